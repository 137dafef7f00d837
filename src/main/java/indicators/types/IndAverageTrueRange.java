/*
 * Computes two lines from each bar's true range against the next older bar's close. One is an
 * exponential average with factor 2/(n+1); the other is a plain mean over up to n bars, starting
 * at the current bar. calculate walks from endBarIndex to 0 (0 is newest). The exponential line
 * resumes from the value stored one bar older, while the plain mean is rebuilt for every bar.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import chart.ChartData;

import indicators.core.IndicatorExternal;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterInt;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndAverageTrueRange extends IndicatorExternal {
	public IndAverageTrueRange() {
		lines = new LineProperty[2];

		parameters = new IndicatorParameter[1];
		parameters[0] = new IndicatorParameterInt(1, 350);

		nValues = 2;
		nDrawnLines = nValues;

		valuesSizeDifference = -1;
		indicatorInitialize();
	}

	@Override
	public void draw(Canvas canvas, int firstBarIndex, int lastBarIndex) {
		if (chart == null)
			return;

		if (isNeedDraw())
			drawDefault(canvas, firstBarIndex, lastBarIndex, false);

		super.draw(canvas, firstBarIndex, lastBarIndex);
	}

	// lines:
	// AverageTrueRangeline
	// AverageLine
	@Override
	public void calculate(int startBarIndex) {
		int i, j, endBarIndex;
		double aa, bb, atr;
		int n = ((IndicatorParameterInt) parameters[0]).getValue();
		boolean defaultCalculation = (startBarIndex != -1);

		if (!checkCalculationAvailable())
			return;
		endBarIndex = checkRecalcuation(startBarIndex);

		aa = 0;
		int values_size = values.size();
		// Unless the call resumes with endBarIndex below values_size - 2, the exponential line
		// starts at 0 and climbs toward the true range.
		if (defaultCalculation && endBarIndex < values_size - 2)
			aa = values.get(endBarIndex + 1)[0];

		prepareValuesSize();

		int currentBarCount = values.size();
		atr = 2.0 / (n + 1.0);

		for (i = endBarIndex; i >= 0; i--) {
			ChartData bar1 = chart.getBar(i);
			ChartData bar2 = chart.getBar(i + 1);
			// For example, hi 1.2050, lo 1.2000 and a previous close of 1.1990 give max(0.0050,
			// 0.0060, 0.0010) = 0.0060.
			bb = Math.max(Math.abs(bar1.hi - bar1.lo), Math.max(Math.abs(bar1.hi - bar2.close), Math.abs(bar1.lo - bar2.close)));
			aa += (bb - aa) * atr;

			bb = 0;
			for (j = 0; j < n; j++) {
				// Each sample needs an older bar, so near the oldest bar fewer than n ranges are
				// averaged and the divisor is the count actually taken; if none are taken the mean
				// stays 0.
				if (i + j + 1 >= currentBarCount)
					break;

				bar1 = chart.getBar(i + j);
				bar2 = chart.getBar(i + j + 1);
				bb += (double) Math.max(Math.abs(bar1.hi - bar1.lo), Math.max(Math.abs(bar1.hi - bar2.close), Math.abs(bar1.lo - bar2.close)));
			}
			if (j != 0)
				bb /= j;

			values.get(i)[0] = aa;
			values.get(i)[1] = bb;
		}
	}

	@Override
	public void setDefaultParameters() {
		((IndicatorParameterInt) parameters[0]).setDefault(resources.getString(R.string.i_parameter_Average_length), 14, 1, 350);
		lines[0].setProperty(resources.getString(R.string.i_parameter_ATR_line), 2, Color.RED, 0);
		lines[1].setProperty(resources.getString(R.string.i_parameter_Average_line), 2, Color.BLUE, 0);
	}

	@Override
	public void findMinMaxInFrame(int firstBarIndex, int lastBarIndex) {
		findMinMaxInFrameCommon(firstBarIndex, lastBarIndex, nValues, false);
	}

}
