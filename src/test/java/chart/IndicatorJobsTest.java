/*
 * Tests that drive the chart's indicator screens as a user would and check what the chart holds
 * afterwards. The helpers open the indicator select screen from the chart, add entries from the
 * indicator list, read named rows from table layouts and find a row's settings or delete button.
 * Each test then checks the chart view's indicator lists and frames, with values recomputed here
 * from the stub's bars. Pins and selection live in static fields, so they are reset after every
 * test and again around the simulated restart.
 */
package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import graphobjects.core.GraphObjectList;
import graphobjects.core.GraphObjectSelectActivity;
import indicators.core.Indicator;
import indicators.core.IndicatorExternal;
import indicators.core.IndicatorList;
import indicators.core.IndicatorParametersActivity;
import indicators.core.IndicatorProfileEdit;
import indicators.core.IndicatorProfilesActivity;
import indicators.core.IndicatorSelectActivity;
import indicators.types.IndEMA;
import mobile.forex.android.AppHost;
import mobile.forex.android.ComboBox;
import mobile.forex.android.MainTabBar;
import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;
import stubs.Charts;

/** Indicators on the chart through the real screens: add, edit, remove, panes, profiles, restart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndicatorJobsTest extends ChartTestBase {

	/**
	 * Static fields keep their values from one test to the next in the same class loader, so they
	 * are reset here; -1 is the index meaning none.
	 */
	@After
	public void forgetPins() {
		// the next test is a new process: no pins on show, nothing selected
		ChartObjectPinPoint.allPoints.clear();
		GraphActivity.selectedObjectIndex = -1;
		GraphActivity.selected_indicator_id = -1;
	}

	/**
	 * Clicks the chart's action button, then pumps until the select screen is in front; waitFor
	 * throws an AssertionError if that takes more than 3 s.
	 */
	IndicatorSelectActivity openIndicators() throws Exception {
		click(R.id.graph_button_action);
		return host.waitFor(IndicatorSelectActivity.class, 3000);
	}

	/**
	 * Items are compared to text with equals, so only entries whose adapter item is that exact
	 * string can match. Only the first match is clicked, with the position also passed as the id.
	 * Any later duplicate is never reached.
	 */
	static void tapItem(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++)
			if (text.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		// No match is a test failure, not a silent no-op.
		throw new AssertionError(text + " not in the list");
	}

	/** Add, then the named entry of the indicator list. */
	void add(View addButton, String name) throws Exception {
		// The same helper serves both the select screen's and the profile editor's add buttons,
		// since each opens the same IndicatorList.
		addButton.performClick();
		IndicatorList list = host.waitFor(IndicatorList.class, 3000);
		tapItem((ListView) list.findViewById(R.id.ind_add_select_one_item_list_view), name);
		// The short pump lets the host see the list finish and deliver its result to the screen
		// that opened it, before the caller reads that screen's rows.
		host.pump(100);
	}

	void backToChart(IndicatorSelectActivity sel) throws Exception {
		sel.findViewById(R.id.indicator_select_button_goto_graph).performClick();
		// Returning is asynchronous: the select screen only leaves the top once its finish is
		// processed by a pump.
		waitUntil(() -> !(top() instanceof IndicatorSelectActivity), 3000);
		host.pump(200);
	}

	/** The names in a table of rows (ind_one_layout). */
	static List<String> rows(View screen, int tableId) {
		// Children with no indicator_name_text view are skipped, so the result holds only named
		// rows, in on-screen order; an empty table gives an empty list.
		List<String> names = new ArrayList<>();
		ViewGroup table = (ViewGroup) screen.findViewById(tableId);
		for (int i = 0; i < table.getChildCount(); i++) {
			TextView t = (TextView) table.getChildAt(i).findViewById(R.id.indicator_name_text);
			if (t != null)
				names.add(t.getText().toString());
		}
		return names;
	}

	/** The row button (settings or delete) of the row named name. */
	static View rowButton(View screen, int tableId, String name, int buttonId) {
		// Only the first row with an equal name is used; a missing name throws instead of
		// returning null.
		ViewGroup table = (ViewGroup) screen.findViewById(tableId);
		for (int i = 0; i < table.getChildCount(); i++) {
			TextView t = (TextView) table.getChildAt(i).findViewById(R.id.indicator_name_text);
			if (t != null && name.equals(t.getText().toString()))
				return table.getChildAt(i).findViewById(buttonId);
		}
		throw new AssertionError(name + " has no row");
	}

	/**
	 * Plain mean of n consecutive list entries starting at index from, over opens or closes. For
	 * example, from 3 and n 2 averages entries 3 and 4. With n 0 the result is 0/0, NaN.
	 */
	double sma(List<Charts.Bar> bars, int from, int n, boolean open) {
		double s = 0;
		for (int i = from; i < from + n; i++)
			s += open ? bars.get(i).open : bars.get(i).close;
		return s / n;
	}

	@Test
	public void addedIndicatorsAreComputedFromTheBarsAndDrawn() throws Exception {
		openChart();
		IndicatorSelectActivity sel = openIndicators();
		add(sel.findViewById(R.id.indicator_add_button), "Simple Moving Average");
		add(sel.findViewById(R.id.indicator_add_button), "Relative Strength Index");
		assertEquals(List.of("Simple Moving Average", "Relative Strength Index"), rows(sel.getWindow().getDecorView(), R.id.indicatorSelectTableLayout));
		backToChart(sel);

		host.screenshot("indicators_added");
		assertEquals(2, view.indicators_all.size());
		Indicator sma = view.indicators_all.get(0), rsi = view.indicators_all.get(1);
		// bar 1 on: closed bars that the stub sent (bar 0 is live)
		List<Charts.Bar> bars = stubBars();
		Chart c = view.getChart();
		int k = 0;
		// Converts the stub's millisecond time to the chart's day-based time, e.g. 0 ms gives
		// 25569, so the loop stops at the stub bar equal to the chart's bar 1. There is no bound:
		// if no bar matches, get throws.
		while (c.getBar(1).time != (bars.get(k).time / 86400000.0 + 25569))
			k++;
		// The expected value is the mean of 14 closes starting at that bar, so the default average
		// length must stay 14 for this to hold.
		assertEquals(sma(bars, k, 14, false), sma.getValues(1)[0], 1e-6);
		// The same frame object, not an equal copy: the SMA draws over the price chart.
		assertSame(c.frame, sma.frame_indicator);
		assertEquals(List.of(rsi), view.indicators_external);
		// An oscillator gets its own pane under the price frame, taller than 20 px.
		assertTrue(rsi.frame_indicator.top >= c.frame.bottom && rsi.frame_indicator.height() > 20);
		double rsi1 = rsi.getValues(1)[0];
		assertTrue(rsi1 > 0 && rsi1 < 100);
	}

	@Test
	public void eachOfTheListsIndicatorsComputesAndDraws() throws Exception {
		openChart();
		IndicatorSelectActivity sel = openIndicators();
		int n = 0;
		// The list is reopened for each entry and item n is picked by position, so every entry is
		// added once, in list order.
		while (true) {
			sel.findViewById(R.id.indicator_add_button).performClick();
			ListView list = (ListView) host.waitFor(IndicatorList.class, 3000).findViewById(R.id.ind_add_select_one_item_list_view);
			// When n reaches the list's size all entries are added; Back closes the list without a
			// choice.
			if (n == list.getCount()) {
				host.top().onBackPressed();
				break;
			}
			list.performItemClick(null, n, n);
			n++;
			host.waitFor(IndicatorSelectActivity.class, 3000);
		}
		host.waitFor(IndicatorSelectActivity.class, 3000);
		// The count is fixed: adding or removing an indicator type changes this and the other 35
		// below.
		assertEquals(35, n);
		backToChart(sel);
		host.screenshot("indicators_all");
		assertEquals(35, view.indicators_all.size());
		for (Indicator ind : view.indicators_all) {
			String name = ind.getClass().getSimpleName();
			assertNotNull(name, ind.getValues(20));
			// fractals mark only some bars: look over a hundred
			boolean some = false;
			// One bar is not enough, because some indicators leave most bars empty. A value counts
			// when it is neither 0 nor NaN, anywhere in bars 1 to 99.
			for (int bar = 1; bar < 100; bar++)
				for (Double d : ind.getValues(bar))
					some |= d != 0 && !d.isNaN();
			assertTrue(name + " has values", some);
			assertTrue(name + " has a frame", ind.frame_indicator.width() > 0);
		}
	}

	@Test
	public void editedParametersAndLineStyleRedrawTheIndicator() throws Exception {
		openChart();
		IndicatorSelectActivity sel = openIndicators();
		add(sel.findViewById(R.id.indicator_add_button), "Bollinger Bands");
		View screen = sel.getWindow().getDecorView();
		// Back drops an edit
		rowButton(screen, R.id.indicatorSelectTableLayout, "Bollinger Bands", R.id.indicator_setting_button).performClick();
		IndicatorParametersActivity params = host.waitFor(IndicatorParametersActivity.class, 3000);
		// The first parameter field gets 7, and Back is pressed so the edit should be dropped.
		EditText edited = (EditText) ((ViewGroup) params.findViewById(R.id.options_input_frame)).getChildAt(0);
		edited.setText("7");
		params.findViewById(R.id.button_back).performClick();
		host.waitFor(IndicatorSelectActivity.class, 3000);
		rowButton(screen, R.id.indicatorSelectTableLayout, "Bollinger Bands", R.id.indicator_setting_button).performClick();
		params = host.waitFor(IndicatorParametersActivity.class, 3000);
		assertEquals("Bollinger Bands", ((TextView) params.findViewById(R.id.name_options_caption)).getText().toString());
		TableLayout table = (TableLayout) params.findViewById(R.id.options_parameter_table);
		// The table's rows as the test uses them: 0 is the length, 1 the price type, 2 the band
		// shift, 3 the line properties.
		EditText length = (EditText) ((ViewGroup) table.getChildAt(0).findViewById(R.id.options_input_frame)).getChildAt(0);
		// a length past the parameter's range is refused: the field snaps back to the value kept
		length.setText("400");
		// The refusal happens on the editor's Done action, not while typing.
		length.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		// Neither the refused 400 nor the 7 typed before Back is kept.
		assertEquals("4", length.getText().toString());
		length.setText("5");
		EditText shift = (EditText) ((ViewGroup) table.getChildAt(2).findViewById(R.id.options_input_frame)).getChildAt(0);
		shift.setText("1.5");
		ComboBox priceType = (ComboBox) ((ViewGroup) table.getChildAt(1).findViewById(R.id.options_input_frame)).getChildAt(0);
		choose(priceType, "Open");
		View line = table.getChildAt(3);
		((EditText) line.findViewById(R.id.lineprop_width_edit)).setText("4");
		choose((ComboBox) line.findViewById(R.id.lineprop_style), LineProperty.lineDashStyleStrings[LineProperty.LINE_SHORT_DASH]);
		// the colour picker: drag on the hue strip, then OK
		line.findViewById(R.id.lineprop_color_button).performClick();
		host.pump(100);
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		long t = android.os.SystemClock.uptimeMillis();
		// The test expects a hue of 360 × 0.3 = 108° for a touch 70% down the strip, give or take
		// 20°, i.e. hue falling from top to bottom.
		float y = hue.getHeight() * 0.7f;
		hue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		hue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		// The picked colour only reaches the line once OK is pressed.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump(100);
		// The parameters screen's OK saves length 5, Open prices, shift 1.5 and the line style
		// together.
		params.findViewById(R.id.ok_options_button).performClick();
		host.waitFor(IndicatorSelectActivity.class, 3000);
		backToChart(sel);
		host.screenshot("indicator_edited");

		Indicator bb = view.indicators_all.get(0);
		List<Charts.Bar> bars = stubBars();
		int k = 0;
		while (view.getChart().getBar(1).time != (bars.get(k).time / 86400000.0 + 25569))
			k++;
		// Population variance over the 5 opens, dividing by 5 and not 4, so sqrt(var) is the
		// standard deviation the bands use.
		double mean = sma(bars, k, 5, true), var = 0;
		for (int i = k; i < k + 5; i++)
			var += (bars.get(i).open - mean) * (bars.get(i).open - mean) / 5;
		assertEquals(mean, bb.getValues(1)[0], 1e-6);
		assertEquals(mean + 1.5 * Math.sqrt(var), bb.getValues(1)[1], 1e-6);
		android.graphics.Paint p = new android.graphics.Paint();
		// Apply copies the line property onto a fresh Paint, so width, dash and colour can be read
		// back.
		lineOf(bb).Apply(p);
		assertEquals(4f, p.getStrokeWidth(), 0);
		// A short-dash style shows up as a non-null path effect.
		assertNotNull(p.getPathEffect());
		float[] hsv = new float[3];
		Color.colorToHSV(p.getColor(), hsv);
		assertTrue("hue picked " + hsv[0], Math.abs(hsv[0] - 0.3f * 360) < 20);
	}

	static LineProperty lineOf(Indicator ind) throws Exception {
		// Reads Indicator's non-public "lines" array by reflection and returns its first line.
		// Renaming the field makes this throw NoSuchFieldException.
		java.lang.reflect.Field f = Indicator.class.getDeclaredField("lines");
		f.setAccessible(true);
		return ((LineProperty[]) f.get(ind))[0];
	}

	@Test
	public void indicatorsAreRemovedAndTheirPanesMinimisedRestoredAndDocked() throws Exception {
		openChart();
		IndicatorSelectActivity sel = openIndicators();
		for (String name : new String[] { "Relative Strength Index", "Commodity Channel Index", "Momentum" })
			add(sel.findViewById(R.id.indicator_add_button), name);
		rowButton(sel.getWindow().getDecorView(), R.id.indicatorSelectTableLayout, "Momentum", R.id.indicator_delete_button).performClick();
		// Only the deleted row goes; the other two keep their order.
		assertEquals(List.of("Relative Strength Index", "Commodity Channel Index"), rows(sel.getWindow().getDecorView(), R.id.indicatorSelectTableLayout));
		backToChart(sel);
		host.screenshot("panes");
		assertEquals(2, view.indicators_external.size());
		IndicatorExternal rsi = view.indicators_external.get(0), cci = view.indicators_external.get(1);

		// the minimise button in the pane's top left corner
		float x = rsi.frame_indicator.left + 4, y = rsi.frame_indicator.top + 4;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		host.screenshot("panes_minimised");
		assertTrue(rsi.isMinimised());
		// Minimising moves RSI's caption below CCI's pane and shrinks it to under half of CCI's
		// height.
		assertTrue("the minimised caption goes below the other pane", rsi.frame_indicator.top > cci.frame_indicator.bottom);
		assertTrue(rsi.frame_indicator.height() < cci.frame_indicator.height() / 2);
		// a tap on the caption restores it
		x = rsi.frame_indicator.centerX();
		y = rsi.frame_indicator.centerY();
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		host.screenshot("panes_restored");
		assertFalse(rsi.isMinimised());
		assertTrue(rsi.frame_indicator.bottom < cci.frame_indicator.top);

		// a tap selects CCI's pane; its pin dragged onto RSI's pane docks CCI there
		x = cci.frame_indicator.centerX();
		y = cci.frame_indicator.centerY();
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// Selection is checked only after 600 ms of pumping, so that messages the tap posted with
		// a delay have come due.
		host.pump(600);
		assertTrue(cci.isSelected());
		host.screenshot("panes_selected");
		drag(x, y, rsi.frame_indicator.centerX(), rsi.frame_indicator.centerY(), 5, 20);
		host.screenshot("panes_docked");
		// Docking makes CCI the child of RSI, sharing its very frame, and sets the chart's
		// isChangeIndicatorParameters flag.
		assertSame(cci, rsi.child_indicator_tmp);
		assertTrue(cci.isChildIndicator());
		assertEquals(rsi.frame_indicator, cci.frame_indicator);
		assertTrue(chart.isChangeIndicatorParameters);

		// dragging the shared pane's pin takes the docked one out again
		x = rsi.frame_indicator.centerX();
		y = rsi.frame_indicator.centerY();
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		host.pump(600);
		// Dragging the shared pane's pin 60 px upward undocks: RSI loses its child and CCI gets
		// its own pane below.
		drag(x, y, x, y - 60, 5, 20);
		host.screenshot("panes_undocked");
		assertEquals(null, rsi.child_indicator_tmp);
		assertFalse(cci.isChildIndicator());
		assertTrue("two panes again", cci.frame_indicator.top > rsi.frame_indicator.bottom);
	}

	/** In the profiles screen: Add, a name, indicators from the list, Save. */
	void createProfile(IndicatorProfilesActivity profiles, String name, String... indicators) throws Exception {
		// Profiles are edited on their own screen, whose add button is indicator_add_add_button,
		// and saving returns to the profiles list.
		profiles.findViewById(R.id.indicator_profile_add_button).performClick();
		IndicatorProfileEdit edit = host.waitFor(IndicatorProfileEdit.class, 3000);
		((EditText) edit.findViewById(R.id.profile_add_name_edit)).setText(name);
		for (String ind : indicators)
			add(edit.findViewById(R.id.indicator_add_add_button), ind);
		edit.findViewById(R.id.profile_add_save_button).performClick();
		host.waitFor(IndicatorProfilesActivity.class, 3000);
	}

	@Test
	public void profilesAreCreatedEditedSelectedAndDeleted() throws Exception {
		openChart();
		IndicatorSelectActivity sel = openIndicators();
		sel.findViewById(R.id.indicator_add_button).performClick();
		IndicatorList list = host.waitFor(IndicatorList.class, 3000);
		list.findViewById(R.id.ind_add_profile_button).performClick();
		IndicatorProfilesActivity profiles = host.waitFor(IndicatorProfilesActivity.class, 3000);

		// a profile without indicators is refused with a message
		profiles.findViewById(R.id.indicator_profile_add_button).performClick();
		IndicatorProfileEdit edit = host.waitFor(IndicatorProfileEdit.class, 3000);
		((EditText) edit.findViewById(R.id.profile_add_name_edit)).setText("Empty");
		// Saving a profile with a name but no indicators must show the error dialog, not save.
		edit.findViewById(R.id.profile_add_save_button).performClick();
		host.pump(100);
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(chart.getString(R.string.error_need_add_indicator), shadowOf(error).getMessage().toString());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Back from the editor asks for confirmation; its positive button leaves the editor.
		edit.findViewById(R.id.profile_add_button_back).performClick();
		host.pump(100);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.waitFor(IndicatorProfilesActivity.class, 3000);

		createProfile(profiles, "Trend", "Exponential Moving Average", "Bollinger Bands");
		createProfile(profiles, "Oscillators", "Relative Strength Index");
		View screen = profiles.getWindow().getDecorView();
		assertEquals(List.of("Trend", "Oscillators"), rows(screen, R.id.indicatorProfilesSelectTableLayout));
		// edit: Bollinger Bands out of Trend
		rowButton(screen, R.id.indicatorProfilesSelectTableLayout, "Trend", R.id.indicator_setting_button).performClick();
		edit = host.waitFor(IndicatorProfileEdit.class, 3000);
		// The delete acts inside the editor's table and only takes effect on Save.
		rowButton(edit.getWindow().getDecorView(), R.id.profile_add_TableLayout, "Bollinger Bands", R.id.indicator_delete_button).performClick();
		edit.findViewById(R.id.profile_add_save_button).performClick();
		host.waitFor(IndicatorProfilesActivity.class, 3000);
		rowButton(screen, R.id.indicatorProfilesSelectTableLayout, "Oscillators", R.id.indicator_delete_button).performClick();
		assertEquals(List.of("Trend"), rows(screen, R.id.indicatorProfilesSelectTableLayout));
		// Saving the profiles screen returns to the indicator list, which now offers the profiles
		// too.
		profiles.findViewById(R.id.indicator_profile_save_button).performClick();

		// select Trend from the list
		list = host.waitFor(IndicatorList.class, 3000);
		ListView items = (ListView) list.findViewById(R.id.ind_add_select_one_item_list_view);
		// 35 indicators plus the one remaining profile, listed with a " (profile)" suffix.
		assertEquals(36, items.getCount());
		tapItem(items, "Trend (profile)");
		host.waitFor(IndicatorSelectActivity.class, 3000);
		assertEquals(List.of("Trend (profile)"), rows(sel.getWindow().getDecorView(), R.id.indicatorSelectTableLayout));
		backToChart(sel);
		host.screenshot("profile_selected");
		assertEquals(1, view.indicators_all.size());
		// Only the EMA comes in, so the Bollinger Bands removed from Trend stayed removed.
		assertTrue(view.indicators_all.get(0) instanceof IndEMA);

		// its delete button unselects it: the chart drops its indicators
		sel = openIndicators();
		rowButton(sel.getWindow().getDecorView(), R.id.indicatorSelectTableLayout, "Trend (profile)", R.id.indicator_delete_button).performClick();
		// Deleting the profile row empties the table, and the chart then holds no indicators.
		assertEquals(List.of(), rows(sel.getWindow().getDecorView(), R.id.indicatorSelectTableLayout));
		backToChart(sel);
		assertEquals(0, view.indicators_all.size());
	}

	@Test
	public void indicatorsProfilesAndObjectsComeBackAfterARestart() throws Exception {
		// Pins are cleared before this test starts, as the chart object added below must be the
		// only one.
		ChartObjectPinPoint.allPoints.clear();
		openChart();
		host.screenshot("restart_before");
		IndicatorSelectActivity sel = openIndicators();
		add(sel.findViewById(R.id.indicator_add_button), "Simple Moving Average");
		add(sel.findViewById(R.id.indicator_add_button), "Relative Strength Index");
		sel.findViewById(R.id.indicator_add_button).performClick();
		host.waitFor(IndicatorList.class, 3000).findViewById(R.id.ind_add_profile_button).performClick();
		createProfile(host.waitFor(IndicatorProfilesActivity.class, 3000), "Trend", "Exponential Moving Average");
		// host.top() is the profiles screen here, just returned to by createProfile.
		host.top().findViewById(R.id.indicator_profile_save_button).performClick();
		tapItem((ListView) host.waitFor(IndicatorList.class, 3000).findViewById(R.id.ind_add_select_one_item_list_view), "Trend (profile)");
		host.waitFor(IndicatorSelectActivity.class, 3000);
		backToChart(sel);
		host.screenshot("restart_indicators");
		IndicatorExternal rsi = view.indicators_external.get(0);
		// A tap in RSI's pane corner minimises it, so the restart can show whether that state is
		// kept.
		touch(MotionEvent.ACTION_DOWN, rsi.frame_indicator.left + 4, rsi.frame_indicator.top + 4);
		touch(MotionEvent.ACTION_UP, rsi.frame_indicator.left + 4, rsi.frame_indicator.top + 4);
		assertTrue(rsi.isMinimised());
		click(R.id.graph_button_objects);
		host.waitFor(GraphObjectSelectActivity.class, 3000).findViewById(R.id.indicator_add_button).performClick();
		tapItem((ListView) host.waitFor(GraphObjectList.class, 3000).findViewById(R.id.select_one_item_list_view), "Horizontal line");
		waitUntil(() -> !(top() instanceof GraphObjectSelectActivity || top() instanceof GraphObjectList), 3000);
		ChartFrame f = view.getChart().frame;
		// A point a third of the way down the price frame; its price is kept to compare with the
		// line's price after the restart.
		float y = f.top + f.height() / 3;
		double price = f.getYValueFromPixel(y);
		touch(MotionEvent.ACTION_DOWN, f.centerX(), y);
		touch(MotionEvent.ACTION_UP, f.centerX(), y);
		host.pump(100);

		// the program stops and starts again
		host.stop();
		ChartObjectPinPoint.allPoints.clear();
		// Statics reset as a new process would have them, before a new host logs in again.
		GraphActivity.selectedObjectIndex = -1;
		host = AppHost.start();
		tabs = host.login("demo", "demo123");
		// The mark is taken from the chart's data before the chart tab comes up, and awaitChart is
		// given it to wait on.
		Object mark = dataMark(Chart.getChartByID(Chart.chart_id_charts));
		MainTabBar.gotoTab(GraphActivity.class);
		awaitChart(mark);
		host.screenshot("restart_after");
		List<String> kinds = new ArrayList<>();
		for (Indicator ind : view.indicators_all)
			kinds.add(ind.getClass().getSimpleName());
		// Order after the restart: the profile's EMA first, then the SMA and RSI added one by one.
		assertEquals(List.of("IndEMA", "IndSMA", "IndRSI"), kinds);
		// The RSI, third in that order, is still minimised.
		assertTrue(((IndicatorExternal) view.indicators_all.get(2)).isMinimised());
		assertTrue(view.indicators_all.get(1).getValues(1)[0] > 0);
		assertEquals(1, view.graphObjects.size());
		assertEquals("GObjHorizontalLine", view.graphObjects.get(0).getClass().getSimpleName());
		// The line's price matches the tapped point within 0.01.
		assertEquals(price, view.graphObjects.get(0).getPoint(0).getPrice(), 0.01);
		IndicatorSelectActivity again = openIndicators();
		// The select screen lists the profile before the two indicators added on their own.
		assertEquals(List.of("Trend (profile)", "Simple Moving Average", "Relative Strength Index"), rows(again.getWindow().getDecorView(), R.id.indicatorSelectTableLayout));
	}
}
