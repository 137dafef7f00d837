/*
 * Drives the chart screen through a Robolectric host with native graphics and checks what it shows
 * and stores. Each test opens the chart through ChartTestBase, then changes it by the settings
 * screen, touches, or the stub feed's quotes and clock. Drawing is checked by swapping the view's
 * canvas for a Recorder that counts line, rectangle and path calls by paint. The bars are compared
 * with the stub server's, and the settings are read back both from Settings and after a restart of
 * the host.
 */
package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mobile.forex.android.AppHost;
import mobile.forex.android.ChartSettings;
import mobile.forex.android.ComboBox;
import mobile.forex.android.MainTabBar;
import mobile.forex.android.R;
import mobile.forex.android.data.Settings;
import stubs.Orders;
import stubs.PriceFeed;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest extends ChartTestBase {
	/** Paints the view, noting the chart's lines, rectangles and paths with their paints. */
	static class Recorder extends Canvas {
		final List<String> calls = new ArrayList<>();

		Recorder(Bitmap b) {
			super(b);
		}

		String paint(Paint p) {
			return String.format("%08X/%.0f", p.getColor(), p.getStrokeWidth());
		}

		@Override
		public void drawLine(float x0, float y0, float x1, float y1, Paint p) {
			calls.add("line " + paint(p));
			super.drawLine(x0, y0, x1, y1, p);
		}

		@Override
		public void drawRect(float l, float t, float r, float b, Paint p) {
			calls.add("rect " + paint(p));
			super.drawRect(l, t, r, b, p);
		}

		@Override
		public void drawPath(Path path, Paint p) {
			calls.add("path " + paint(p));
			super.drawPath(path, p);
		}

		long count(String call) {
			return calls.stream().filter(call::equals).count();
		}
	}

	Recorder render() {
		// The view paints the chart into viewCanvas, so that canvas must be replaced before draw
		// for the chart's calls to reach the Recorder. The canvas passed to draw is a throwaway
		// bitmap the size of the view.
		Recorder r = new Recorder(view.viewContent);
		view.viewCanvas = r;
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		return r;
	}

	/** Chart settings: picks type, timeframe and instrument in their combos, sets the box and confirms. */
	void applySettings(String type, String scale, String instrument, boolean showPositions) throws Exception {
		// The mark is taken before anything changes, so awaitBars can tell the old bars from the
		// ones a new timeframe or instrument brings.
		Object mark = dataMark();
		click(R.id.graph_button_settings);
		ChartSettings s = host.waitFor(ChartSettings.class, 5000);
		String s0 = ((ComboBox) s.findViewById(R.id.chart_settings_scale)).getPositionValue();
		String i0 = ((ComboBox) s.findViewById(R.id.chart_settings_instrument)).getPositionValue();
		choose((ComboBox) s.findViewById(R.id.chart_settings_type), type);
		choose((ComboBox) s.findViewById(R.id.chart_settings_scale), scale);
		choose((ComboBox) s.findViewById(R.id.chart_settings_instrument), instrument);
		CheckBox box = (CheckBox) s.findViewById(R.id.chart_settings_show_open_position);
		// performClick toggles the box, so it is clicked only when its state differs from the
		// wanted one; clicking unconditionally would undo an already matching setting.
		if (box.isChecked() != showPositions)
			box.performClick();
		s.findViewById(R.id.chart_settings_ok).performClick();
		waitUntil(() -> host.top() != s, 5000);
		// New bars are awaited only when timeframe or instrument changed. The other settings are
		// not expected to replace the bars, and awaitBars would then wait out its time and fail.
		if (!scale.equals(s0) || !instrument.equals(i0))
			awaitBars(mark);
		host.pump(100);
	}

	@Test
	public void chartSettingsChangeInstrumentTypeTimeframeAndPositionsAndPersist() throws Exception {
		// start clears the stored settings, so the chart opens with the defaults checked below:
		// positions shown and typeGraph 2.
		start();
		// Added to the stub's book before login, so the account has an open position on instrument
		// 5 at the current bid for the chart to draw as an order line.
		Orders.Position p = new Orders.Position();
		p.id = 90003;
		p.instrument = 5;
		p.lots = 1;
		p.openPrice = PriceFeed.price(host.server.feed.quote(5).bid, 0.0001);
		book().positions.add(p);
		tabs = host.login("demo", "demo123");
		Object mark = dataMark(Chart.getChartByID(Chart.chart_id_charts));
		MainTabBar.gotoTab(GraphActivity.class);
		awaitChart(mark);
		assertTrue(view.isShowOpenPosition);
		assertEquals(2, view.typeGraph);
		applySettings("Bars", "M15", "EUR/GBP", true);
		waitUntil(() -> lines().size() == 1, 5000);
		applySettings("Bars", "M15", "EUR/GBP", false);
		assertEquals(1, view.typeGraph);
		assertEquals(15, view.getPeriodValue());
		assertEquals(5, view.getIDInstrument());
		assertFalse(view.isShowOpenPosition);
		waitUntil(() -> lines().isEmpty(), 5000);
		assertBarsAgree();
		Settings settings = Settings.getSettings();
		assertEquals(1, settings.getChartType());
		// The stored scale is 3 while getPeriodValue gives 15 for the same M15 choice, so the two
		// are not interchangeable.
		assertEquals(3, settings.getChartScale());
		assertEquals(5, settings.getCurrentInstrumentID());
		assertFalse(settings.getChartIsShowOpenPosition());

		// the screen offers what the chart shows
		click(R.id.graph_button_settings);
		ChartSettings s = host.waitFor(ChartSettings.class, 5000);
		assertEquals("Bars", ((ComboBox) s.findViewById(R.id.chart_settings_type)).getPositionValue());
		assertEquals("M15", ((ComboBox) s.findViewById(R.id.chart_settings_scale)).getPositionValue());
		assertEquals("EUR/GBP", ((ComboBox) s.findViewById(R.id.chart_settings_instrument)).getPositionValue());
		assertFalse(((CheckBox) s.findViewById(R.id.chart_settings_show_open_position)).isChecked());

		// and the next start shows the chart so
		host.stop();
		// AppHost.start is called directly rather than start, which would clear the stored
		// settings this part checks.
		host = AppHost.start();
		tabs = host.login("demo", "demo123");
		mark = dataMark(Chart.getChartByID(Chart.chart_id_charts));
		MainTabBar.gotoTab(GraphActivity.class);
		awaitChart(mark);
		assertEquals(1, view.typeGraph);
		assertEquals(15, view.getPeriodValue());
		assertEquals(5, view.getIDInstrument());
		assertFalse(view.isShowOpenPosition);
		assertBarsAgree();
	}

	@Test
	public void drawsLinesBarsAndCandles() throws Exception {
		openChart();
		String black3 = "FF000000/3";
		int visible = 0, bodies = 0;
		// The loop runs over the nBars bars on screen, from currentPosition on. A bar with open
		// equal to close has no body, so bodies counts only bars that should get body rectangles.
		for (int i = view.currentPosition; i < view.currentPosition + view.nBars; i++) {
			ChartData d = view.getChart().getBar(i);
			visible++;
			bodies += d.open != d.close ? 1 : 0;
		}

		Recorder r = render();
		// In the candle type each body is one filled rectangle in one of two colors plus one black
		// outline rectangle, so both counts must equal bodies.
		assertEquals(bodies, r.count("rect FF00A000/0") + r.count("rect FFD50000/0"));
		assertEquals(bodies, r.count("rect FF000000/1"));
		host.screenshot("chart_candles");

		applySettings("Line", "H1", "EUR/USD", true);
		r = render();
		assertEquals(0, view.typeGraph);
		// The line type draws the whole series as a single three-pixel black path, with no bar
		// lines or bodies.
		assertEquals(1, r.count("path " + black3));
		assertEquals(0, r.count("line " + black3) + r.count("rect FF00A000/0") + r.count("rect FFD50000/0"));
		host.screenshot("chart_line");

		applySettings("Bars", "H1", "EUR/USD", true);
		r = render();
		// The bar type draws three black lines for each visible bar and no path or bodies.
		assertEquals(3 * visible, r.count("line " + black3));
		assertEquals(0, r.count("path " + black3) + r.count("rect FF00A000/0") + r.count("rect FFD50000/0"));
		host.screenshot("chart_bars");
	}

	/** The price range of the visible bars, widened by 5 % above and below, is the frame's scale. */
	void assertScaleFollowsVisibleBars() {
		// Rendering first brings the frame's scale up to date with the current position and bar
		// count.
		render();
		double hi = Double.NEGATIVE_INFINITY, lo = Double.POSITIVE_INFINITY;
		for (int i = view.currentPosition; i < view.currentPosition + view.nBars; i++) {
			ChartData d = view.getChart().getBar(i);
			// Slots that are null or whose hi is Integer.MIN_VALUE hold no prices and are left out
			// of the range.
			if (d != null && d.hi != Integer.MIN_VALUE) {
				hi = Math.max(hi, d.hi);
				lo = Math.min(lo, d.lo);
			}
		}
		ChartFrame f = view.getChart().frame;
		// For hi 11000 and lo 10800 the range is 200, so maxValue must be 11010 and minValue
		// 10790.
		assertEquals(hi + (hi - lo) * 0.05, f.maxValue, 1e-6);
		assertEquals(lo - (hi - lo) * 0.05, f.minValue, 1e-6);
	}

	@Test
	public void scrollsFlingsAndZooms() throws Exception {
		openChart();
		assertEquals(0, view.currentPosition);
		assertScaleFollowsVisibleBars();
		ChartFrame f = view.getChart().frame;
		float y = f.centerY();

		// dragging right brings older bars in, dragging left newer ones
		drag(f.left + 20, y, f.left + 20 + 8 * f.barWidth, y, 8, 40);
		// An eight-bar drag is allowed to land between 6 and 10 bars, since the touch handling
		// need not move by exactly one bar per bar width.
		int pos = view.currentPosition;
		assertTrue("moved by " + pos, pos >= 6 && pos <= 10);
		assertScaleFollowsVisibleBars();
		drag(f.right - 20, y, f.right - 20 - 4 * f.barWidth, y, 4, 40);
		assertTrue(view.currentPosition < pos && view.currentPosition >= pos - 5);
		// not past the reserved slots for the bars to come
		drag(f.right - 20, y, f.left + 20, y, 10, 30);
		drag(f.right - 20, y, f.left + 20, y, 10, 30);
		// Two full-width drags to the left go as far as scrolling allows; the stop is at 1 minus
		// the reserved count. For example, with 3 reserved slots it is -2.
		assertEquals(1 - view.getChart().reservedBarCount(), view.currentPosition);

		// a quick swipe goes on after the finger leaves, and stops
		pos = view.currentPosition;
		// Three bar widths at 10 ms a step is fast enough to count as a swipe. The position must
		// then keep rising by more than 5 bars after the finger is up, and stay put once the
		// motion has run out.
		drag(f.left + 20, y, f.left + 20 + 3 * f.barWidth, y, 3, 10);
		int afterSwipe = view.currentPosition;
		waitUntil(() -> view.currentPosition > afterSwipe + 5, 3000);
		host.pump(3000);
		int stopped = view.currentPosition;
		host.pump(500);
		assertEquals(stopped, view.currentPosition);
		assertScaleFollowsVisibleBars();

		// pinch: fingers apart show fewer, wider bars
		int n = view.nBars;
		float cx = f.centerX();
		touch(MotionEvent.ACTION_DOWN, cx - 20, y);
		// The second finger's index is packed into the action with ACTION_POINTER_INDEX_SHIFT. The
		// fingers then spread from 40 px apart to 140 px over five moves.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, y, cx + 20, y);
		for (int i = 1; i <= 5; i++) {
			advance(20);
			touch(MotionEvent.ACTION_MOVE, cx - 20 - 10 * i, y, cx + 20 + 10 * i, y);
		}
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 70, y, cx + 70, y);
		touch(MotionEvent.ACTION_UP, cx - 70, y);
		assertTrue(view.nBars < n);
		assertScaleFollowsVisibleBars();
		// After the pinch, the bar width is the drawing width less 3 px, shared out over the
		// visible bars.
		assertEquals((view.grWidth - 3) / view.nBars, f.barWidth, 0.01);

		// one finger down the price strip shows more bars, up fewer; outside the strip it scrolls instead
		n = view.nBars;
		// x is the middle of the price strip on the right edge of the view.
		float sx = view.getWidth() - view.space_right / 2;
		drag(sx, y - 60, sx, y + 60, 12, 20);
		assertTrue(view.nBars > n);
		n = view.nBars;
		drag(sx, y + 60, sx, y - 30, 9, 20);
		assertTrue(view.nBars < n);
		n = view.nBars;
		// The same vertical drag in the middle of the chart must leave the bar count alone.
		drag(cx, y - 60, cx, y + 60, 12, 20);
		assertEquals(n, view.nBars);
		// no narrower bars than 3 px
		for (int i = 0; i < 20; i++)
			drag(sx, y - 60, sx, y + 60, 6, 20);
		assertTrue(view.nBars > n && view.barWidth >= 3);
		assertScaleFollowsVisibleBars();
		host.screenshot("chart_zoomed_out");
	}

	@Test
	public void quotesMoveTheLastBarAndANewPeriodStartsANewBar() throws Exception {
		openChart();
		Object m1 = dataMark();
		// The chart is switched to the second timeframe button and its bars are awaited before
		// quotes are watched.
		click(R.id.graph_timeframe2);
		awaitBars(m1);
		Chart c = view.getChart();
		// the last bar closes at each new bid, and the current-price line shows it
		int[] bid = new int[1];
		// The bid is read on each try, so the assertions below use the very bid that bar 0 closed
		// at.
		waitUntil(() -> {
			bid[0] = host.server.feed.snapshot().get(0).bid;
			return c.getBar(0).close == bid[0] && c.getBar(0).time > c.getBar(1).time;
		}, 5000);
		render();
		assertEquals(bid[0], view.currentPriceLine.value, 0);
		assertEquals(view.getInstrument().getFormat().format(PriceFeed.price(bid[0], 0.0001)), view.currentPriceLine.label);
		assertTrue(c.getBar(0).hi >= bid[0] && c.getBar(0).lo <= bid[0]);

		// the feed's clock jumps to the next bar's time: the chart starts that bar and asks for the bars again
		Object mark = dataMark();
		// Index -1 is the first reserved slot, which holds the time the next bar will have.
		double next = c.getBar(-1).time;
		double last = c.getBar(0).time;
		// The bar's day-number time is converted to epoch milliseconds the same way
		// assertBarsAgree does. Adding 1500 ms and subtracting the real clock sets the feed's
		// clock just past the start of that bar.
		host.server.feed.shift = Math.round((next - 25569) * 86400000L) + 1500 - System.currentTimeMillis();
		waitUntil(() -> dataMark() != mark && Math.abs(c.getBar(0).time - next) < 1e-6, 8000);
		assertEquals(last, c.getBar(1).time, 1e-6);
		assertBarsAgree();
	}

	@Test
	public void longPressShowsTheMagnifierWithPriceAndTime() throws Exception {
		openChart();
		ChartFrame f = view.getChart().frame;
		render();
		// x is the centre of the bar at index 5 and y the middle of the frame. The render above
		// makes getXForIndex match what is on screen.
		int x = Math.round(f.getXForIndex(5)), y = (int) f.centerY();
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Moving the looper's clock 700 ms lets the long-press timeout fire while the finger is
		// still down.
		advance(700);
		assertEquals(1, ChartMagnifier.magnifiers.size());
		touch(MotionEvent.ACTION_MOVE, x, y + 1);
		render();
		ChartMagnifier m = ChartMagnifier.magnifiers.get(0);
		// xLine carries the price under the finger, and its label is that price divided by the
		// chart's multiplier and formatted. yLine carries the time of the bar under the finger.
		assertEquals(f.getYValueFromPixel(y + 1), m.xLine.value, 1e-6);
		assertEquals(view.getChart().getFormat().format(m.xLine.value / view.getChart().getMultiplier()), m.xLine.label);
		ChartData bar = view.getChart().getBar(5);
		assertEquals(bar.time, m.yLine.value_time, 1e-6);
		assertEquals(new java.text.SimpleDateFormat("HH:mm").format(bar.date), m.yLine.label);
		host.screenshot("chart_magnifier");
		touch(MotionEvent.ACTION_UP, x, y + 1);
		assertTrue(ChartMagnifier.magnifiers.isEmpty());
	}
}
