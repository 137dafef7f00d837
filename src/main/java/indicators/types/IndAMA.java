/*
 * Computes an adaptive moving average of one selected price and stores it as the only drawn value.
 * calculate walks from endBarIndex down to 0, where lower indexes are newer bars. For each bar it
 * moves the average toward that bar's price by a weight set by the bar's change compared with the
 * changes summed earlier in the same call.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import chart.ChartData;

import indicators.core.Indicator;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterInt;
import indicators.core.IndicatorParameterPriceType;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndAMA extends Indicator {

	public IndAMA() {
		lines = new LineProperty[1];
		parameters = new IndicatorParameter[3];

		parameters[0] = new IndicatorParameterInt(1, 350);
		parameters[1] = new IndicatorParameterInt(1, 350);
		parameters[2] = new IndicatorParameterPriceType();

		nValues = 1;
		nDrawnLines = nValues;
		valuesSizeDifference = 0;

		indicatorInitialize();
	}

	@Override
	public void draw(Canvas canvas, int firstBarIndex, int lastBarIndex) {
		if (chart == null)
			return;
		drawDefault(canvas, firstBarIndex, lastBarIndex, false);
	}

	// lines:
	// AMA
	@Override
	public void calculate(int startBarIndex) {
		double first, second;
		int i, endBarIndex;
		int n = ((IndicatorParameterInt) parameters[0]).getValue();
		int f = ((IndicatorParameterInt) parameters[1]).getValue();
		int priceType = ((IndicatorParameterPriceType) parameters[2]).getValue();

		if (!checkCalculationAvailable()) {
			return;
		}
		boolean defaultCalculation = (startBarIndex != -1);

		endBarIndex = checkRecalcuation(startBarIndex);

		int values_size = values.size();
		ChartData bar = chart.getBar(endBarIndex);
		double ama, slowsc, fastsc, sumdelta, signal, noise, signalCurrent, price;
		ama = bar.priceWithType(priceType);
		// The stored average and price of the next older bar are used only when resuming and
		// endBarIndex < values_size - 2. Otherwise price is 0, so the first signal is the whole
		// price while sumdelta is still 0; that gives noise 0 and leaves ama at its seed price.
		if (defaultCalculation && endBarIndex < values_size - 2) {
			ama = values.get(endBarIndex + 1)[0];
			price = chart.getBar(endBarIndex + 1).priceWithType(priceType);
		} else
			price = 0.0;

		sumdelta = 0;

		prepareValuesSize();

		// With the defaults n = 2 and f = 30, slowsc is 2/3 and fastsc is 2/31, about 0.065.
		slowsc = 2.0 / (n + 1.0);
		fastsc = 2.0 / (f + 1.0);

		for (i = endBarIndex; i >= 0; i--) // --- main loop
		{
			signalCurrent = chart.getBar(i).priceWithType(priceType);

			signal = Math.abs(signalCurrent - price);
			// sumdelta restarts at zero on each call, so noise compares the current change with
			// the earlier changes of this call only; the small threshold avoids dividing by zero.
			if (sumdelta >= 0.00000001)
				noise = signal / sumdelta;
			else
				noise = 0;
			noise = Math.abs(noise);
			sumdelta += signal;
			// Noise 0 gives a weight of slowsc squared, 0.444 with the defaults, and noise 1 gives
			// fastsc squared, about 0.0042.
			first = ((fastsc - slowsc) * noise + slowsc);
			second = first * first;

			// Estimate AMA
			ama = ama + second * (signalCurrent - ama);

			values.get(i)[0] = ama;
			price = signalCurrent;
		}
	}

	@Override
	public void setDefaultParameters() {
		((IndicatorParameterInt) parameters[0]).setDefault(resources.getString(R.string.i_parameter_Slow_line), 2, 1, 350);
		((IndicatorParameterInt) parameters[1]).setDefault(resources.getString(R.string.i_parameter_Fast_line), 30, 1, 350);
		((IndicatorParameterPriceType) parameters[2]).setDefault(resources.getString(R.string.i_parameter_Price_type), 1);
		lines[0].setProperty(resources.getString(R.string.i_parameter_Line), 2, Color.BLUE, 0);
	}

	@Override
	public void findMinMaxInFrame(int firstBarIndex, int lastBarIndex) {
		findMinMaxInFrameCommon(firstBarIndex, lastBarIndex, nValues, false);
	}
}
