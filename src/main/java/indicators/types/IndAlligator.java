package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import chart.ChartData;

import indicators.core.Indicator;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterInt;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndAlligator extends Indicator {
	/**
	 * These persist between calculate calls. They are written on every bar, newest included.
	 */
	private double jaw_prev = 0.0, teeth_prev = 0.0, lips_prev = 0.0;

	public IndAlligator() {
		lines = new LineProperty[3];

		parameters = new IndicatorParameter[4];
		parameters[0] = new IndicatorParameterInt(1, 350);
		parameters[1] = new IndicatorParameterInt(1, 350);
		parameters[2] = new IndicatorParameterInt(1, 350);
		parameters[3] = new IndicatorParameterInt(1, 350);

		nValues = 3;
		nDrawnLines = nValues;
		valuesSizeDifference = 0;

		indicatorInitialize();
	}

	@Override
	public void draw(Canvas canvas, int firstBarIndex, int lastBarIndex) {
		if (chart == null)
			return;
		drawDefault(canvas, firstBarIndex, lastBarIndex, true);
	}

	// lines:
	// ALLIGATOR jaws
	// ALLIGATOR Teeth
	// ALLIGATOR Lips
	@Override
	public void calculate(int startBarIndex) {
		double jaws_value, T_value, L_value;
		int i;
		int n1 = ((IndicatorParameterInt) parameters[0]).getValue(); // parameter 1
		int n2 = ((IndicatorParameterInt) parameters[1]).getValue(); // parameter 2
		int n3 = ((IndicatorParameterInt) parameters[2]).getValue(); // parameter 3
		int n4 = ((IndicatorParameterInt) parameters[3]).getValue(); // parameter 4

		int endBarIndex;
		if (!checkCalculationAvailable())
			return;
		boolean defaultCalculation = (startBarIndex != -1);

		endBarIndex = checkRecalcuation(startBarIndex);

		// Any start index other than -1 still recomputes from the oldest stored bar, since the
		// local running values start at zero on each call.
		if (defaultCalculation)
			endBarIndex = values.size() - 1;

		prepareValuesSize();

		int currentBarCount = values.size();
		jaws_value = 0.0;
		T_value = 0.0;
		L_value = 0.0;
		for (i = endBarIndex; i >= 0; i--) {
			ChartData bar = chart.getBar(i);
			double ph = (bar.hi + bar.lo) / 2.0;
			// j counts bars from the oldest up to i inclusive, so the oldest bar has j = 1.
			int j = currentBarCount - i;

			if (j >= n2) {
				// teeth_prev holds the previous iteration's T_value, so this equals T + (ph - T) /
				// n2; for example n2 = 8, T = 1.10 and ph = 1.18 give 1.11.
				T_value = ((teeth_prev * n2) - T_value + ph) / n2;
			} else
				T_value = 0.0;

			if (j >= n3) {
				L_value = ((lips_prev * n3) - L_value + ph) / n3;
			} else
				L_value = 0.0;

			// Here k stops at j, so each line still short of its own period divides the sum of the
			// j bars seen so far by j; medians 1.10, 1.12 and 1.14 give 1.12.
			if (j < n1) {
				jaws_value = 0;
				int k;
				for (k = 0; k < n1; k++) {
					if (i + k >= currentBarCount)
						break;
					ChartData barK = chart.getBar(i + k);
					ph = (barK.hi + barK.lo) / 2.0;
					jaws_value += ph;
					if (j < n2 && k < n2)
						T_value += ph;
					if (j < n3 && k < n3)
						L_value += ph;
				}
				if (k != 0)
					jaws_value /= k;
				if (j < n2)
					T_value /= k != 0 && k < n2 ? k : n2;
				if (j < n3)
					L_value /= k != 0 && k < n3 ? k : n3;
			} else
				jaws_value = ((jaw_prev * n1) - jaws_value + ph) / n1;

			// The second, third and fourth parameters also set the jaw, teeth and lips shifts. A
			// lower index is newer, so each value lands that many bars ahead, and for the newest
			// bars the target index is below zero.
			setValue(jaws_value, i - n2, 0);
			setValue(T_value, i - n3, 1);
			setValue(L_value, i - n4, 2);

			jaw_prev = jaws_value;
			teeth_prev = T_value;
			lips_prev = L_value;
		}
	}

	@Override
	public void setDefaultParameters() {
		((IndicatorParameterInt) parameters[0]).setDefault(resources.getString(R.string.i_parameter_Period) + " 1", 13, 1, 350);
		((IndicatorParameterInt) parameters[1]).setDefault(resources.getString(R.string.i_parameter_Period) + " 2", 8, 1, 350);
		((IndicatorParameterInt) parameters[2]).setDefault(resources.getString(R.string.i_parameter_Period) + " 3", 5, 1, 350);
		((IndicatorParameterInt) parameters[3]).setDefault(resources.getString(R.string.i_parameter_Period) + " 4", 3, 1, 350);
		lines[0].setProperty(resources.getString(R.string.i_parameter_Jaw_line), 2, Color.BLUE, 0);
		lines[1].setProperty(resources.getString(R.string.i_parameter_Teeth_line), 2, Color.rgb(0, 180, 0), 0);
		lines[2].setProperty(resources.getString(R.string.i_parameter_Lips_line), 2, Color.RED, 0);
	}

	@Override
	public void findMinMaxInFrame(int firstBarIndex, int lastBarIndex) {
		findMinMaxInFrameCommon(firstBarIndex, lastBarIndex, nValues, true);
	}

}
