package indicators.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import chart.Chart;
import chart.ChartData;
import chart.GraphData;
import indicators.core.Indicator;
import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.InstrumentData;

/** Indicator values on bars made here, checked by hand. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorCalcTest {

	/** Bars from closes given oldest first (opens are the previous close, volume 10, 20, 30...); bar 0 is the newest. */
	static Chart chart(int... closes) {
		if (AllInstrumentsData.getInstrument(901) == null)
			AllInstrumentsData.addInstrument(new InstrumentData(901, "TST/USD", 1, 1, 0, false));
		int n = closes.length;
		GraphData data = new GraphData(n, 901, 60, 1);
		for (int k = 0; k < n; k++) {
			ChartData b = new ChartData();
			b.close = closes[k];
			b.open = k == 0 ? closes[0] : closes[k - 1];
			b.hi = Math.max(b.open, b.close) + 1;
			b.lo = Math.min(b.open, b.close) - 1;
			b.volume = 10 * (k + 1);
			b.time = 46000 + k / 24.0;
			data.setChartData(b, 10 + n - 1 - k);
		}
		for (int r = 9; r >= 0; r--)
			data.setReserverData(r);
		Chart c = Chart._getChart(901, 60);
		c.setDataToChart(data);
		return c;
	}

	static double v(Indicator ind, int bar, int line) {
		return ind.getValues(bar)[line];
	}

	@Test
	public void movingAveragesAndBandsAverageTheLastBars() {
		Chart c = chart(10, 12, 14, 16, 18, 20);
		IndSMA sma = new IndSMA();
		sma.setParameter("Average length", 3);
		sma.setChart(c);
		assertEquals((20 + 18 + 16) / 3.0, v(sma, 0, 0), 1e-9);
		assertEquals((16 + 14 + 12) / 3.0, v(sma, 2, 0), 1e-9);
		// near the oldest bar it averages what there is
		assertEquals(11, v(sma, 4, 0), 1e-9);
		assertEquals(10, v(sma, 5, 0), 1e-9);
		// on the open prices
		sma.setParameter("Price type", 0);
		sma.calculate(Indicator.CALCULATE_FROM_BEGIN);
		assertEquals((18 + 16 + 14) / 3.0, v(sma, 0, 0), 1e-9);

		IndBollingerBands bb = new IndBollingerBands();
		bb.setParameter("Average length", 3);
		bb.setChart(c);
		double sd = Math.sqrt((4 + 0 + 4) / 3.0);
		assertEquals(18, v(bb, 0, 0), 1e-9);
		assertEquals(18 + 2 * sd, v(bb, 0, 1), 1e-9);
		assertEquals(18 - 2 * sd, v(bb, 0, 2), 1e-9);
	}

	@Test
	public void oscillatorsFromGainsLossesAndVolume() {
		// changes: +2, -1, +3, -2, +1
		Chart c = chart(10, 12, 11, 14, 12, 13);
		IndRSI rsi = new IndRSI();
		rsi.setParameter("Length", 4);
		rsi.setChart(c);
		// bar 0 looks back at +1, -2, +3, -1: gains 4, losses 3
		assertEquals(100 - 100 / (1 + 4 / 3.0), v(rsi, 0, 0), 1e-9);
		assertEquals(4, v(rsi, 0, 1), 1e-9);
		assertEquals(3, v(rsi, 0, 2), 1e-9);
		// only rises: 100
		assertEquals(100, v(rsi, 4, 0), 1e-9);
		// the oldest bar has nothing before it
		assertNull(rsi.getValues(5));

		IndMomentum cmo = new IndMomentum();
		cmo.setParameter("Length", 4);
		cmo.setChart(c);
		// rises 4 and falls 3 in the same window: above zero
		assertEquals((4 - 3) / 7.0 * 100, v(cmo, 0, 0), 1e-9);

		IndOnBalanceVolume obv = new IndOnBalanceVolume();
		obv.setChart(c);
		// volumes 20 (up), 30 (down), 40 (up), 50 (down), 60 (up), summed from the oldest
		assertEquals(20, v(obv, 4, 0), 1e-9);
		assertEquals(20 - 30 + 40 - 50 + 60, v(obv, 0, 0), 1e-9);
	}

	/** Smoothed average of the medians of the oldest `bars` bars; their plain mean while there are fewer than n. */
	static double smma(int[] closes, int n, int bars) {
		double s = 0;
		for (int j = 1; j <= bars; j++) {
			double median = (closes[j - 1] + closes[Math.max(0, j - 2)]) / 2.0;
			s = (s * (Math.min(j, n) - 1) + median) / Math.min(j, n);
		}
		return s;
	}

	@Test
	public void alligatorAndGatorSmoothUpToTheNewestBars() {
		int[] closes = new int[30];
		for (int k = 0; k < closes.length; k++)
			closes[k] = 100 + k + (k * 7) % 11;
		Chart c = chart(closes);
		IndAlligator alligator = new IndAlligator();
		alligator.setChart(c);
		IndGatorOsc gator = new IndGatorOsc();
		gator.setChart(c);
		// defaults: jaw 13 bars moved 8 forward, teeth 8 moved 5, lips 5 moved 3
		for (int bar = 0; bar < 3; bar++) {
			double jaw = smma(closes, 13, 30 - bar - 8), teeth = smma(closes, 8, 30 - bar - 5), lips = smma(closes, 5, 30 - bar - 3);
			assertEquals(jaw, v(alligator, bar, 0), 1e-9);
			assertEquals(teeth, v(alligator, bar, 1), 1e-9);
			assertEquals(lips, v(alligator, bar, 2), 1e-9);
			assertEquals(Math.abs(jaw - teeth), v(gator, bar, 0), 1e-9);
			assertEquals(-Math.abs(teeth - lips), v(gator, bar, 1), 1e-9);
		}
	}
}
