/*
 * Keeps a running accumulation/distribution total as its one drawn value: each bar adds its volume
 * weighted by where its close sits within its high-low range. calculate adds from older to newer
 * bars (index 0 is newest), and on incremental calls it continues from the total stored one bar
 * older.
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

public class IndAccumulationDistribution extends IndicatorExternal {

	public IndAccumulationDistribution() {
		lines = new LineProperty[1];

		parameters = new IndicatorParameter[1];
		parameters[0] = new IndicatorParameterInt(1, 350);

		nValues = 1;
		nDrawnLines = nValues;
		valuesSizeDifference = -1;

		indicatorInitialize();
	}

	@Override
	public void draw(Canvas canvas, int firstBarIndex, int lastBarIndex) {
		if (chart == null)
			return;

		// This line is drawn only when isNeedDraw allows it, while the parent draw always runs
		// afterwards.
		if (isNeedDraw())
			drawDefault(canvas, firstBarIndex, lastBarIndex, false);

		super.draw(canvas, firstBarIndex, lastBarIndex);
	}

	// lines:
	// AccumulationDistribution line
	@Override
	public void calculate(int startBarIndex) {
		int i, endBarIndex;
		double ac, range;
		boolean defaultCalculation = (startBarIndex != -1);

		if (!checkCalculationAvailable()) {
			return;
		}
		endBarIndex = checkRecalcuation(startBarIndex);

		ac = 0;
		// Resuming reads the total stored at endBarIndex + 1, so that bar must already hold a
		// value.
		if (defaultCalculation)
			ac = values.get(endBarIndex + 1)[0];

		prepareValuesSize();

		for (i = endBarIndex; i >= 0; i--) {
			ChartData bar = chart.getBar(i);
			range = bar.hi - bar.lo;
			// Zero range or zero volume leaves the total unchanged and avoids dividing by zero;
			// for example hi 10, lo 8, close 9.5 and volume 100 add (1.5 - 0.5) / 2 * 100 = 50.
			if (bar.volume * range > 0.0)
				ac += ((bar.close - bar.lo) - (bar.hi - bar.close)) / (range) * bar.volume;

			values.get(i)[0] = ac;
		}

	}

	@Override
	public void setDefaultParameters() {
		((IndicatorParameterInt) parameters[0]).setDefault(resources.getString(R.string.i_parameter_Length), 20, 1, 350);
		lines[0].setProperty(resources.getString(R.string.i_parameter_Line), 2, Color.BLUE, 0);
	}

	@Override
	public void findMinMaxInFrame(int firstBarIndex, int lastBarIndex) {
		findMinMaxInFrameCommon(firstBarIndex, lastBarIndex, nValues, false);
	}

}
