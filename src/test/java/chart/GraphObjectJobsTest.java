/*
 * Places, edits, moves and deletes drawn chart objects by the same screens and touches a user
 * would use, and checks what Settings stores for the instrument. Each test opens the chart through
 * ChartTestBase. Objects are added by the objects button and the tool list, and their points are
 * placed by taps. Pixel positions are given as fractions of the chart frame. Pins and selection
 * are static, so they are cleared before and after each test to keep tests apart.
 */
package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import graphobjects.core.GraphObject;
import graphobjects.core.GraphObjectList;
import graphobjects.core.GraphObjectParametersActivity;
import graphobjects.core.GraphObjectPoint;
import graphobjects.core.GraphObjectSelectActivity;
import graphobjects.types.GObjLinearRegressionChannel;
import mobile.forex.android.R;
import mobile.forex.android.data.Settings;

/** Drawn objects on the chart through the real screens and touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphObjectJobsTest extends ChartTestBase {

	@After
	public void forgetPins() {
		// the next test is a new process: no pins on show, nothing selected
		ChartObjectPinPoint.allPoints.clear();
		// These statics outlive a test in the same JVM; -1 leaves no object or indicator selected
		// for the next one.
		GraphActivity.selectedObjectIndex = -1;
		GraphActivity.selected_indicator_id = -1;
	}

	GraphActivity open() throws Exception {
		// a new process has no pins on show
		ChartObjectPinPoint.allPoints.clear();
		return openChart();
	}

	/** The objects button, Add, and the named tool; the screen closes and the chart waits for points. */
	void addObject(String name) throws Exception {
		click(R.id.graph_button_objects);
		GraphObjectSelectActivity sel = host.waitFor(GraphObjectSelectActivity.class, 3000);
		sel.findViewById(R.id.indicator_add_button).performClick();
		ListView list = (ListView) host.waitFor(GraphObjectList.class, 3000).findViewById(R.id.select_one_item_list_view);
		// The tool is chosen by its shown name rather than by list position.
		IndicatorJobsTest.tapItem(list, name);
		// The chart can take the points only once neither the select screen nor the tool list is
		// on top.
		waitUntil(() -> !(top() instanceof GraphObjectSelectActivity || top() instanceof GraphObjectList), 3000);
		host.pump(100);
	}

	/**
	 * The class names in the order the tool list shows them, so position k in the list must create
	 * the class named at k.
	 */
	static List<String> toolNames() {
		List<String> names = new ArrayList<>();
		for (String n : new String[] { "GObjVerticalLine", "GObjHorizontalLine", "GObjLine", "GObjRectangle", "GObjTriangle", "GObjEllipse",
				"GObjAndrewsFork", "GObjEquidistantChannel", "GObjGannFans", "GObjFibonacciFans", "GObjFibonacciTimezone",
				"GObjFibonacciLevels", "GObjFibonacciExpansion", "GObjFibonacciChannel", "GObjLinearRegressionChannel" })
			names.add(n);
		return names;
	}

	/** Taps the chart at (x, y). */
	void tap(float x, float y) throws Exception {
		// Down and up with no clock advance between them, so the touch is a tap and never a long
		// press.
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		host.pump(50);
	}

	float fx(float f) {
		// A fraction of the frame becomes a pixel, e.g. with left 10 and width 400, fx(0.3f) is
		// 130. fy does the same with top and height.
		return view.getChart().frame.left + f * view.getChart().frame.width();
	}

	float fy(float f) {
		return view.getChart().frame.top + f * view.getChart().frame.height();
	}

	@Test
	public void eachToolIsPlacedByTappingItsPoints() throws Exception {
		open();
		host.screenshot("objects_empty");
		ListView names = null;
		// Three tap positions as (x, y) fractions of the frame; a tool with fewer points uses the
		// first ones.
		float[][] at = { { 0.3f, 0.3f }, { 0.6f, 0.5f }, { 0.45f, 0.7f } };
		int n = 0;
		for (int k = 0; k < 15; k++) {
			click(R.id.graph_button_objects);
			GraphObjectSelectActivity sel = host.waitFor(GraphObjectSelectActivity.class, 3000);
			sel.findViewById(R.id.indicator_add_button).performClick();
			ListView list = (ListView) host.waitFor(GraphObjectList.class, 3000).findViewById(R.id.select_one_item_list_view);
			assertEquals(15, list.getCount());
			list.performItemClick(null, k, k);
			waitUntil(() -> !(top() instanceof GraphObjectSelectActivity || top() instanceof GraphObjectList), 3000);
			host.pump(100);
			// The tool just chosen is appended, so it is the last object in the list.
			GraphObject obj = view.graphObjects.get(view.graphObjects.size() - 1);
			assertEquals(toolNames().get(k), obj.getClass().getSimpleName());
			for (int p = 0; p < obj.getNumPoints(); p++) {
				// the price and time under the finger become the point's
				ChartFrame f = view.getChart().frame;
				// The expected price and time are worked out from the frame before the tap, for
				// the same pixel the tap uses.
				double price = f.getYValueFromPixel(fy(at[p][1]));
				double time = f.getXValueFromPixel(fx(at[p][0]));
				if (obj instanceof GObjLinearRegressionChannel) {
					// its points snap to the close of the bar under the finger
					price = view.getChart().getBar(f.barIndexForX(fx(at[p][0]))).close;
					// The expected time is the bar's x plus a quarter of a bar width, turned back
					// into a time.
					time = f.getXValueFromPixel(f.getXForBar(f.barIndexForX(fx(at[p][0]))) + f.barWidth / 4f);
				}
				tap(fx(at[p][0]), fy(at[p][1]));
				GraphObjectPoint pt = obj.getPoint(p);
				assertEquals(price, pt.getPrice(), 0.01);
				assertEquals(time, pt.getDate(), 1e-6);
			}
			host.screenshot("object_" + k);
		}
		// All 15 objects must be stored for the instrument, each with its first point placed.
		List<GraphObject> saved = Settings.getSettings().loadGraphObject(view.getIDInstrument());
		assertEquals(15, saved.size());
		for (int k = 0; k < 15; k++)
			assertTrue(saved.get(k).getPoint(0).isPlaced());
	}

	static ChartObjectPinPoint pin(GraphObject obj, String name) throws Exception {
		// Reads the object's pin held in the private field of that name.
		java.lang.reflect.Field f = GraphObject.class.getDeclaredField(name);
		f.setAccessible(true);
		return (ChartObjectPinPoint) f.get(obj);
	}

	@Test
	public void anObjectIsMovedEditedAndDeletedAfterConfirmation() throws Exception {
		open();
		host.screenshot("line_none");
		addObject("Trend line");
		tap(fx(0.3f), fy(0.3f));
		tap(fx(0.6f), fy(0.6f));
		GraphObject line = view.graphObjects.get(0);
		// The wait lets the chart settle after the second point, before the pins' positions are
		// read.
		host.pump(600);
		host.screenshot("line_placed");
		GraphObjectPoint a = line.getPoint(0), b = line.getPoint(1);
		double a0 = a.getPrice(), b0 = b.getPrice(), ta = a.getDate();

		// the move pin sits in the middle: dragging it moves both points
		ChartObjectPinPoint move = pin(line, "movePoint");
		float mx = move.getX(), my = move.getY();
		float dy = -40;
		// The expected price shift is the difference between the prices at the two pixel heights,
		// so the check does not depend on the frame's scale.
		double dPrice = view.getChart().frame.getYValueFromPixel(my + dy) - view.getChart().frame.getYValueFromPixel(my);
		drag(mx, my, mx + 30, my + dy, 4, 20);
		host.screenshot("line_moved");
		assertEquals(a0 + dPrice, a.getPrice(), 0.5);
		assertEquals(b0 + dPrice, b.getPrice(), 0.5);
		// The drag also goes 30 px to the right, so the first point's time must grow.
		assertTrue(a.getDate() > ta);
		// a point dragged alone
		float bx = b.getX(), by = b.getY();
		double bTarget = view.getChart().frame.getYValueFromPixel(by + 30);
		double aPrice = a.getPrice();
		drag(bx, by, bx, by + 30, 3, 20);
		assertEquals(bTarget, b.getPrice(), 0.5);
		// Only the dragged point moves; the other keeps its price exactly.
		assertEquals(aPrice, a.getPrice(), 1e-9);
		GraphObject saved = Settings.getSettings().loadGraphObject(view.getIDInstrument()).get(0);
		assertEquals(b.getPrice(), saved.getPoint(1).getPrice(), 1e-9);
		assertEquals(a.getDate(), saved.getPoint(0).getDate(), 1e-9);

		// a long press on the line opens its settings: price and time of point 1, line width; Back drops the edits
		GraphObjectParametersActivity params = null;
		android.view.View screen = null;
		EditText price = null;
		double kept = a.getPrice();
		// The first pass edits the price and leaves by Back, which must drop the edit. The second
		// pass opens the screen again and leaves params, screen and price on it for the edits
		// below.
		for (boolean back : new boolean[] { true, false }) {
			// The long press lands 20 % of the way from point a to point b, on the line but clear
			// of its pins.
			float lx = a.getX() + (b.getX() - a.getX()) * 0.2f, ly = a.getY() + (b.getY() - a.getY()) * 0.2f;
			touch(MotionEvent.ACTION_DOWN, lx, ly);
			advance(1000);
			touch(MotionEvent.ACTION_UP, lx, ly);
			params = host.waitFor(GraphObjectParametersActivity.class, 3000);
			screen = params.getWindow().getDecorView();
			price = (EditText) screen.findViewById(R.id.graph_point_price_input);
			if (back) {
				price.setText("1.0700");
				params.findViewById(R.id.button_back).performClick();
				waitUntil(() -> !(top() instanceof GraphObjectParametersActivity), 3000);
				host.pump(200);
				host.screenshot("line_edit_dropped");
				assertEquals(kept, a.getPrice(), 1e-9);
			}
		}
		price.setText("1.0900");
		EditText time = (EditText) screen.findViewById(R.id.graph_point_time_input);
		time.performClick();
		host.pump(100);
		Dialog picker = ShadowDialog.getLatestDialog();
		TimePicker hm = (TimePicker) picker.findViewById(R.id.timePicker);
		hm.setHour(7);
		hm.setMinute(25);
		((TimePicker) picker.findViewById(R.id.timePicker_Sec)).setMinute(42);
		picker.findViewById(R.id.time_picker_ok).performClick();
		assertEquals("07:25:42", time.getText().toString());
		((EditText) screen.findViewById(R.id.lineprop_width_edit)).setText("5");
		host.screenshot("line_settings");
		params.findViewById(R.id.ok_options_button).performClick();
		waitUntil(() -> !(top() instanceof GraphObjectParametersActivity), 3000);
		host.pump(200);
		host.screenshot("line_edited");
		// The price typed as 1.0900 is held as 10900.
		assertEquals(10900, a.getPrice(), 0.01);
		java.util.Date d = mobile.forex.android.manage.Utils.getDateFromDouble(a.getDate());
		assertEquals(7, d.getHours());
		assertEquals(25, d.getMinutes());
		assertEquals(42, d.getSeconds());
		saved = Settings.getSettings().loadGraphObject(view.getIDInstrument()).get(0);
		assertEquals(a.getDate(), saved.getPoint(0).getDate(), 1e-9);
		assertEquals(10900, saved.getPoint(0).getPrice(), 0.01);

		// the cross asks first: Cancel keeps the line, Delete removes it
		assertTrue(line.isSelected);
		host.screenshot("line_selected");
		ChartObjectPinPoint cross = pin(line, "deletePoint");
		// The first pass taps the cross and answers Cancel, which must keep the line. The second
		// answers Delete, which must remove it.
		for (int which : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			tap(cross.getX(), cross.getY());
			AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(shadowOf(confirm).getMessage().toString().contains("Trend line"));
			confirm.getButton(which).performClick();
			host.pump(600);
			assertEquals(which == DialogInterface.BUTTON_NEGATIVE ? 1 : 0, view.graphObjects.size());
		}
		// The removal reaches the stored list asynchronously, so it is awaited rather than
		// asserted at once.
		waitUntil(() -> Settings.getSettings().loadGraphObject(view.getIDInstrument()).isEmpty(), 3000);
		host.screenshot("line_deleted");
	}

	@Test
	public void anObjectMovedAfterAnotherWasDeletedIsSavedInItsNewPlace() throws Exception {
		open();
		host.screenshot("two_none");
		addObject("Horizontal line");
		tap(fx(0.5f), fy(0.2f));
		addObject("Horizontal line");
		tap(fx(0.5f), fy(0.6f));
		host.pump(600);
		host.screenshot("two_lines");
		GraphObject first = view.graphObjects.get(0), second = view.graphObjects.get(1);
		// the first one: select, cross, Delete
		view.deselectObject();
		// Tapping at 0.3 of the width on the first line's level selects that line, away from the
		// 0.5 where its point was placed.
		tap(fx(0.3f), fy(0.2f));
		host.pump(600);
		host.screenshot("two_first_selected");
		assertTrue(first.isSelected);
		ChartObjectPinPoint cross = pin(first, "deletePoint");
		tap(cross.getX(), cross.getY());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> view.graphObjects.size() == 1, 3000);
		// the second one: select, drag its point up
		tap(fx(0.3f), fy(0.6f));
		host.pump(600);
		host.screenshot("two_second_selected");
		assertTrue(second.isSelected);
		GraphObjectPoint p = second.getPoint(0);
		// The remaining line's point is dragged 50 px up, and the one stored object must carry the
		// price it has after the drag.
		drag(p.getX(), p.getY(), p.getX(), p.getY() - 50, 4, 20);
		double moved = p.getPrice();
		List<GraphObject> saved = Settings.getSettings().loadGraphObject(view.getIDInstrument());
		assertEquals(1, saved.size());
		assertEquals(moved, saved.get(0).getPoint(0).getPrice(), 1e-9);
	}
}
