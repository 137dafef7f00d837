package chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.shadows.ShadowLooper;

import mobile.forex.android.AppHost;
import mobile.forex.android.ComboBox;
import mobile.forex.android.MainTabBar;
import mobile.forex.android.R;
import mobile.forex.android.data.Settings;
import stubs.Charts;
import stubs.Orders;

/** Starts the stub, logs in and opens the chart tab; touch, combo and wait helpers for the chart tests. */
public abstract class ChartTestBase {
	AppHost host;
	MainTabBar tabs;
	GraphActivity chart;
	GraphView view;
	long downTime;

	@After
	public void tearDown() throws Exception {
		if (host != null)
			host.stop();
	}

	void login() throws Exception {
		start();
		tabs = host.login("demo", "demo123");
	}

	void start() throws Exception {
		// the settings singleton outlives a test: start from a new device's settings
		Settings.getSettings().getPreferences().edit().clear().commit();
		host = AppHost.start();
	}

	/** Logs in, goes to the chart tab and waits for its bars. */
	GraphActivity openChart() throws Exception {
		login();
		Object mark = dataMark(Chart.getChartByID(Chart.chart_id_charts));
		MainTabBar.gotoTab(GraphActivity.class);
		return awaitChart(mark);
	}

	GraphActivity awaitChart(Object mark) throws Exception {
		waitUntil(() -> tabs.getLocalActivityManager().getCurrentActivity() instanceof GraphActivity, 5000);
		chart = (GraphActivity) tabs.getLocalActivityManager().getCurrentActivity();
		view = (GraphView) ((ViewGroup) chart.findViewById(R.id.graph_content_layout)).getChildAt(0);
		awaitBars(mark);
		return chart;
	}

	// the oldest bar: it changes only when new bars arrive (a quote fills a reserved slot at the other end)
	static Object dataMark(Chart c) {
		return c.getBarWithReserved(c.totalBarCount() - 1);
	}

	Object dataMark() {
		return dataMark(view.getChart());
	}

	/** Waits for bars other than those marked. */
	void awaitBars(Object mark) throws Exception {
		waitUntil(() -> dataMark() != null && dataMark() != mark, 10000);
		host.pump(100);
	}

	void waitUntil(BooleanSupplier condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			assertTrue("condition not met in " + ms + " ms", System.currentTimeMillis() < end);
			host.pump(50);
		}
	}

	Orders.Book book() {
		return host.server.orders.book(host.server.data.accounts.get("demo"));
	}

	@SuppressWarnings("unchecked")
	List<ChartOrderLine> lines() {
		try {
			java.lang.reflect.Field f = GraphView.class.getDeclaredField("orderLines");
			f.setAccessible(true);
			return new ArrayList<>((List<ChartOrderLine>) f.get(view));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The stub's bars for what the chart shows, newest first. */
	List<Charts.Bar> stubBars() {
		return host.server.charts.bars(view.getIDInstrument(), view.getPeriodValue(), 350);
	}

	/** The chart's bars are the stub's, newest first; only the live newest bar may differ. */
	void assertBarsAgree() {
		List<Charts.Bar> bars = stubBars();
		Map<Long, Charts.Bar> byTime = new HashMap<>();
		for (Charts.Bar b : bars)
			byTime.put(b.time, b);
		Chart c = view.getChart();
		assertEquals(Charts.MAX_BARS + 10, c.totalBarCount());
		assertEquals(Math.round(1 / view.getInstrument().getPips()), c.getMultiplier());
		int matched = 0;
		for (int i = 0; i < c.barCount(); i++) {
			ChartData d = c.getBar(i);
			long t = Math.round((d.time - 25569) * 86400000L);
			if (i > 0)
				assertTrue("bar " + i + " not newer than bar " + (i - 1), d.time <= c.getBar(i - 1).time);
			if (t < bars.get(bars.size() - 1).time)
				continue;
			Charts.Bar b = byTime.get(t);
			assertNotNull("bar " + i + " at a time the stub has", b);
			if (i == 0 || t == bars.get(0).time)
				continue;
			assertArrayEquals("bar " + i, new int[] { b.open, b.close, b.hi, b.lo }, new int[] { d.open, d.close, d.hi, d.lo });
			matched++;
		}
		assertTrue(matched > 300);
	}

	void click(int id) throws Exception {
		chart.findViewById(id).performClick();
		host.pump(100);
	}

	/** Opens a combo's drop-down list and taps the item with the given text. */
	void choose(ComboBox combo, String item) throws Exception {
		combo.performClick();
		host.pump(100);
		ListView list = null;
		for (View root : windowRoots()) {
			View v = root.findViewById(R.id.popup_menu_list_view);
			if (v != null)
				list = (ListView) v;
		}
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				host.pump(100);
				return;
			}
		}
		throw new AssertionError(item + " not in the list");
	}

	@SuppressWarnings("unchecked")
	static List<View> windowRoots() throws Exception {
		Class<?> c = Class.forName("android.view.WindowManagerGlobal");
		Object wmg = c.getMethod("getInstance").invoke(null);
		java.lang.reflect.Field f = c.getDeclaredField("mViews");
		f.setAccessible(true);
		return (List<View>) f.get(wmg);
	}

	/** Sends one touch event to the chart, with one pointer per (x, y) pair. */
	void touch(int action, float... xy) {
		int n = xy.length / 2;
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Moves the device's clock on by ms, running what falls due (long-press timeouts, delayed messages). */
	void advance(long ms) throws Exception {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		host.pump(10);
	}

	/** A one-finger drag from (x0, y0) to (x1, y1) in steps moves, stepMs apart on the device's clock. */
	void drag(float x0, float y0, float x1, float y1, int steps, long stepMs) throws Exception {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= steps; i++) {
			advance(stepMs);
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
		host.pump(50);
	}

	Activity top() {
		return host.top();
	}
}
