/*
 * Computes a smoothed directional index plus smoothed up and down direction lines on a 0 to 100
 * scale. For each bar from endBarIndex down to 0 (0 is newest), calculate compares it with the
 * next older bar. It turns the winning directional move into a fraction of the true range, then
 * smooths both fractions and the index with one exponential factor.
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

public class IndAdx extends IndicatorExternal {

	private static final long serialVersionUID = 2487358001498303571L;

	public IndAdx() {
		lines = new LineProperty[3];

		parameters = new IndicatorParameter[1];
		parameters[0] = new IndicatorParameterInt(1, 350);

		nValues = 3;
		nDrawnLines = 3;
		valuesSizeDifference = -1;

		indicatorInitialize();
	}

	@Override
	public void draw(Canvas canvas, int firstBarIndex, int lastBarIndex) {
		if (chart == null)
			return;

		if (isNeedDraw()) {
			drawDefault(canvas, firstBarIndex, lastBarIndex, false);
		}
		super.draw(canvas, firstBarIndex, lastBarIndex);
	}

	// lines:
	// value
	// DX+
	// DX-
	@Override
	public void calculate(int startBarIndex) {
		int i, endBarIndex;
		double adx, dip, dim, p, m, truerange, TempUpMove, TempDownMove;

		int n_value = ((IndicatorParameterInt) parameters[0]).getValue();

		if (!checkCalculationAvailable()) {
			return;
		}

		boolean defaultCalculation = (startBarIndex != -1);

		endBarIndex = checkRecalcuation(startBarIndex);

		// With the default length 14 the factor is 2/15, about 0.133.
		double da = 2.0 / (n_value + 1.0);

		adx = 0;
		dip = 0.0;
		dim = 0.0;

		if (defaultCalculation) {
			adx = values.get(endBarIndex + 1)[0];
			// The direction lines are stored as percentages, so they are scaled back to the
			// fractions the loop smooths.
			dip = values.get(endBarIndex + 1)[1] / 100.0;
			dim = values.get(endBarIndex + 1)[2] / 100.0;
		}

		prepareValuesSize();

		for (i = endBarIndex; i >= 0; i--) {
			// Every step, including the first at endBarIndex, needs the older bar at i + 1.
			ChartData bar1 = chart.getBar(i + 1);
			ChartData bar2 = chart.getBar(i);
			// For example, a previous close of 9.5 with hi 10.5 and lo 9.2 gives max(1.3, 1.0,
			// 0.3) = 1.3.
			truerange = Math.max(Math.abs(bar2.hi - bar2.lo), Math.max(Math.abs(bar2.hi - bar1.close), Math.abs(bar2.lo - bar1.close)));
			TempUpMove = bar2.hi - bar1.hi;
			TempDownMove = bar1.lo - bar2.lo;
			// The negated test also turns a NaN move into zero.
			if (!(TempUpMove > 0))
				TempUpMove = 0;
			if (!(TempDownMove > 0))
				TempDownMove = 0;

			// Only the larger move counts, and moves that are nearly equal both count as zero.
			if (Math.abs(TempUpMove - TempDownMove) <= 0.00000001) {
				TempUpMove = 0;
				TempDownMove = 0;
			} else if (TempUpMove > TempDownMove)
				TempDownMove = 0;
			else if (TempDownMove > TempUpMove)
				TempUpMove = 0;

			p = 0;
			if (Math.abs(truerange) > 0.00000001)
				p = TempUpMove / truerange;
			m = 0;
			if (Math.abs(truerange) > 0.00000001)
				m = TempDownMove / truerange;
			dip += (p - dip) * da;
			dim += (m - dim) * da;
			p = dip + dim;

			// The index smooths the signed difference of the two direction fractions divided by
			// their sum, and uses 0 when that sum is near zero.
			adx += ((Math.abs(p) < 0.00000001 ? 0.0 : 100 * (dip - dim) / p) - adx) * da;

			values.get(i)[0] = adx;
			values.get(i)[1] = dip * 100;
			values.get(i)[2] = dim * 100;
		}

	}

	@Override
	public void setDefaultParameters() {
		((IndicatorParameterInt) parameters[0]).setDefault(resources.getString(R.string.i_parameter_ADX_Length), 14, 1, 350);
		lines[0].setProperty(resources.getString(R.string.i_parameter_ADX_line), 2, Color.BLUE, 0);
		lines[1].setProperty(resources.getString(R.string.i_parameter_DXplus_line), 1, Color.RED, 1);
		lines[2].setProperty(resources.getString(R.string.i_parameter_DXminus_line), 1, Color.rgb(0, 180, 0), 1);
	}

	@Override
	public void findMinMaxInFrame(int firstBarIndex, int lastBarIndex) {
		findMinMaxInFrameCommon(firstBarIndex, lastBarIndex, nValues, false);
	}
}
