package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mobile.forex.android.manage.Utils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartFrameTest extends ChartTestBase {
	void draw() {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** bar -> x -> bar, x -> time -> x and bar time -> x for bar t. */
	void assertBarMaps(ChartFrame f, Chart c, int t) {
		float x = f.getXForBar(t);
		assertEquals(f.getXForIndex(t - view.currentPosition), x, 1e-3);
		assertEquals(t, f.barIndexForX(x));
		assertEquals(t, f.barIndexForX(x + f.barWidth * 0.45f));
		assertEquals(t, f.barIndexForX(x - f.barWidth * 0.45f));
		double time = c.getDateForBar(t);
		assertEquals(time, f.getXValueFromPixel(x), 1e-7);
		assertEquals(time, f.getTimeValueFromPixel(x + f.barWidth * 0.3f), 1e-9);
		assertEquals(x, f.getXPixelsFromValue(time), 0.01);
		// right of a bar, towards the newer one, the time is between theirs, and maps back to the same x
		float mid = x + f.barWidth / 3;
		double tm = f.getXValueFromPixel(mid);
		assertTrue(tm > time && tm < c.getDateForBar(t - 1));
		assertEquals(mid, f.getXPixelsFromValue(tm), 0.01);
	}

	@Test
	public void mapsValuesBarsTimesAndPixelsBothWays() throws Exception {
		// before any layout, values map without failing (indicator lines are made that early)
		ChartFrame fresh = new ChartFrame();
		assertFalse(Float.isNaN(fresh.getYPixels(5)));
		assertEquals(5, fresh.getYValueFromPixel(fresh.getYPixels(5)), 1e-9);

		openChart();
		draw();
		ChartFrame f = view.getChart().frame;
		Chart c = view.getChart();

		// values: max at the top, min at the bottom, and back
		assertEquals(f.top, f.getYPixels(f.maxValue), 1e-3);
		assertEquals(f.bottom, f.getYPixels(f.minValue), 1e-3);
		assertEquals((f.maxValue - f.minValue) / f.height(), f.yScale, 1e-9);
		for (double v : new double[] { f.minValue, c.getBar(0).close, f.maxValue, f.maxValue + 100 })
			assertEquals(v, f.getYValueFromPixel(f.getYPixels(v)), 1e-3);

		// bars: the newest visible at the right edge, older to the left, one bar width apart
		assertEquals(f.right - 3 - f.barWidth / 2, f.getXForIndex(0), 1e-3);
		assertEquals(f.barWidth, f.getXForIndex(0) - f.getXForIndex(1), 1e-3);
		for (int t : new int[] { 0, 1, 7, 29 })
			assertBarMaps(f, c, t);
		// slots for bars to come, and times past the loaded bars, one period apart without weekends
		assertBarMaps(f, c, -3);
		double last = c.getBar(c.barCount() - 1).time;
		assertEquals(Utils.addToTimeWithoutWeekend(last, -1 / 24.0), c.getDateForBar(c.barCount()), 1e-9);
		assertEquals(Utils.addToTimeWithoutWeekend(last, -3 / 24.0), c.getDateForBar(c.barCount() + 2), 1e-9);
		assertEquals(Utils.addToTimeWithoutWeekend(c.getBar(-10).time, 2 / 24.0), c.getDateForBar(-12), 1e-9);
		// a day chart's step back from Monday noon (2026-12-14) lands on Friday noon
		assertEquals(46367.5, Utils.addToTimeWithoutWeekend(46370.5, -1), 1e-9);

		// scrolled back to the oldest bars, the maps follow the view's position
		drag(f.left + 10, f.centerY(), f.right - 10, f.centerY(), 10, 30);
		for (int i = 0; i < 20 && view.currentPosition < c.barCount() - view.nBars; i++)
			drag(f.left + 10, f.centerY(), f.right - 10, f.centerY(), 10, 30);
		assertEquals(c.barCount() - view.nBars, view.currentPosition);
		draw();
		for (int t : new int[] { view.currentPosition, c.barCount() - 1, c.barCount() + 1, c.barCount() + 4 })
			assertBarMaps(f, c, t);
	}
}
