package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import graphobjects.core.GraphObject;
import graphobjects.core.GraphObjectList;
import graphobjects.core.GraphObjectPoint;
import graphobjects.core.GraphObjectSelectActivity;
import graphobjects.types.GObjLinearRegressionChannel;
import mobile.forex.android.R;
import mobile.forex.android.data.Settings;

/** Drawn objects on the chart through the real screens and touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphObjectJobsTest extends ChartTestBase {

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
		IndicatorJobsTest.tapItem(list, name);
		waitUntil(() -> !(top() instanceof GraphObjectSelectActivity || top() instanceof GraphObjectList), 3000);
		host.pump(100);
	}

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
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		host.pump(50);
	}

	float fx(float f) {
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
			GraphObject obj = view.graphObjects.get(view.graphObjects.size() - 1);
			assertEquals(toolNames().get(k), obj.getClass().getSimpleName());
			for (int p = 0; p < obj.getNumPoints(); p++) {
				// the price and time under the finger become the point's
				ChartFrame f = view.getChart().frame;
				double price = f.getYValueFromPixel(fy(at[p][1]));
				double time = f.getXValueFromPixel(fx(at[p][0]));
				if (obj instanceof GObjLinearRegressionChannel) {
					// its points snap to the close of the bar under the finger
					price = view.getChart().getBar(f.barIndexForX(fx(at[p][0]))).close;
					time = f.getXValueFromPixel(f.getXForBar(f.barIndexForX(fx(at[p][0]))) + f.barWidth / 4f);
				}
				tap(fx(at[p][0]), fy(at[p][1]));
				GraphObjectPoint pt = obj.getPoint(p);
				assertEquals(price, pt.getPrice(), 0.01);
				assertEquals(time, pt.getDate(), 1e-6);
			}
			host.screenshot("object_" + k);
		}
		List<GraphObject> saved = Settings.getSettings().loadGraphObject(view.getIDInstrument());
		assertEquals(15, saved.size());
		for (int k = 0; k < 15; k++)
			assertTrue(saved.get(k).getPoint(0).isPlaced());
	}
}
