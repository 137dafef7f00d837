/*
 * Computes the difference of two exponential averages of the median price, an exponential signal
 * of that difference, and the gap between them. calculate stores the signal, difference, gap and
 * short average for each bar from endBarIndex to 0 (0 is newest). The long average is not stored;
 * an incremental call recovers it from the short average and the difference. draw paints value 2
 * as a histogram before the default line drawing.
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

public class IndAwesome extends IndicatorExternal {
	public IndAwesome() {
		lines = new LineProperty[2];

		parameters = new IndicatorParameter[3];
		parameters[0] = new IndicatorParameterInt(1, 350);
		parameters[1] = new IndicatorParameterInt(1, 350);
		parameters[2] = new IndicatorParameterInt(1, 350);

		nValues = 4;
		nDrawnLines = 2;
		valuesSizeDifference = 0;

		indicatorInitialize();
	}

	@Override
	public void draw(Canvas canvas, int firstBarIndex, int lastBarIndex) {
		if (chart == null) {
			return;
		}

		if (isNeedDraw()) {
			drawHistogram(canvas, firstBarIndex, lastBarIndex, 2, Color.GREEN, Color.RED);
			drawDefault(canvas, firstBarIndex, lastBarIndex, false);
		}
		super.draw(canvas, firstBarIndex, lastBarIndex);
	}

	// lines:
	// signal line
	// difference line
	// histogram (difference minus signal)
	@Override
	public void calculate(int startBarIndex) {
		double value1, value2, signal, hh, g1, g2, g3;

		int i, endBarIndex;
		int n1 = ((IndicatorParameterInt) parameters[0]).getValue();
		int n2 = ((IndicatorParameterInt) parameters[1]).getValue();
		int n3 = ((IndicatorParameterInt) parameters[2]).getValue();

		if (!checkCalculationAvailable()) {
			return;
		}
		boolean defaultCalculation = (startBarIndex != -1);

		endBarIndex = checkRecalcuation(startBarIndex);

		int currentBarCount = chart.barCount();

		signal = 0.0;

		int values_size = values.size();
		// A full pass seeds both averages with the median of the oldest chart bar and starts the
		// signal at 0.
		ChartData bar = chart.getBar(currentBarCount - 1);
		value1 = (bar.lo + bar.hi) / 2;
		value2 = value1;
		if (defaultCalculation && endBarIndex + 1 < values_size) {
			signal = values.get(endBarIndex + 1)[0];
			value2 = values.get(endBarIndex + 1)[3];
			// Value 3 minus value 1 is short minus (short minus long), which gives back the long
			// average.
			value1 = values.get(endBarIndex + 1)[3] - values.get(endBarIndex + 1)[1];
		}

		prepareValuesSize();

		// The defaults 12, 26 and 9 give factors of about 0.154, 0.074 and 0.2.
		g1 = 2.0 / (n1 + 1);
		g2 = 2.0 / (n2 + 1);
		g3 = 2.0 / (n3 + 1);

		for (i = endBarIndex; i >= 0; i--) {
			bar = chart.getBar(i);

			hh = (bar.lo + bar.hi) / 2;
			value2 += (hh - value2) * g1;
			value1 += (hh - value1) * g2;
			hh = value2 - value1;
			signal += (hh - signal) * g3;

			values.get(i)[0] = signal;
			values.get(i)[1] = hh;
			values.get(i)[2] = hh - signal;
			values.get(i)[3] = value2;
		}
	}

	@Override
	public void setDefaultParameters() {
		((IndicatorParameterInt) parameters[0]).setDefault(resources.getString(R.string.i_parameter_Short_average_length), 12, 1, 350);
		((IndicatorParameterInt) parameters[1]).setDefault(resources.getString(R.string.i_parameter_Long_average_length), 26, 1, 350);
		((IndicatorParameterInt) parameters[2]).setDefault(resources.getString(R.string.i_parameter_Difference_length), 9, 1, 350);
		lines[0].setProperty(resources.getString(R.string.i_parameter_Short_average_line), 2, Color.RED, 0);
		lines[1].setProperty(resources.getString(R.string.i_parameter_Long_average_line), 2, Color.BLUE, 0);
	}

	@Override
	public void findMinMaxInFrame(int firstBarIndex, int lastBarIndex) {
		// Only the first three values set the scale, so the short average's price level in value 3
		// does not stretch it. Zero is then forced into the range; for example, values from 0.002
		// to 0.005 scale from 0 to 0.005.
		findMinMaxInFrameCommon(firstBarIndex, lastBarIndex, 3, false);

		if (frame_indicator.maxValue < 0.0)
			frame_indicator.maxValue = 0.0;
		if (frame_indicator.minValue > 0.0)
			frame_indicator.minValue = 0.0;

	}

}
