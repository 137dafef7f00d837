/*
 * Computes the rate of change as a percentage: the close at each index against the close length
 * indices higher. It draws the result with the shared default line drawing, followed by the base
 * class's draw.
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

// ---------------------------------------------------------------------------------------------------------
// ROC. parameters: 0=length of analysed bars
//                  values: 0=ROC
// ---------------------------------------------------------------------------------------------------------
public class IndROC extends IndicatorExternal
{
 public IndROC()  {

   lines = new LineProperty[1];
   parameters = new IndicatorParameter[1];

   parameters[0] = new IndicatorParameterInt(1, 350);

   nValues = 1;
   nDrawnLines = 1;
   valuesSizeDifference = 0;

   indicatorInitialize();

   // Values are small percentages, so labels always show exactly three decimals.
   labelFormat.setMaximumFractionDigits(3);
   labelFormat.setMinimumFractionDigits(3);
  }

 public void draw(Canvas canvas, int first_bar, int last_bar)  {

   if (chart == null) return;

   if (isNeedDraw()) drawDefault(canvas, first_bar, last_bar, false);
   super.draw(canvas, first_bar, last_bar);
  }

 public void calculate(int new_bar_index_in)  {

	if (!checkCalculationAvailable()) return;

        int length = ((IndicatorParameterInt) parameters[0]).getValue();

        // set range of bars to calculate
        new_bar_index_in = checkRecalcuation(new_bar_index_in);

        int i;
        ChartData chart_data_to_compare;
        ChartData chart_data;
	int end_bar_index = values.size();
        prepareValuesSize();

	// Read again after prepareValuesSize() so that the bounds match the prepared list.
	end_bar_index = values.size();

	int last_bar = end_bar_index - 1;
        int index_to_compare;

	// The index returned by checkRecalcuation() is where the downward pass begins.
	for (i = new_bar_index_in; i >= 0; --i) {
              index_to_compare = i + length;
              // Near the end of the data, the comparison index is clamped to the last bar, so the
              // look-back shrinks. At the last bar itself the result is 0.
              if (index_to_compare >= end_bar_index) index_to_compare = last_bar;
              chart_data_to_compare = chart.getBar(index_to_compare);
              chart_data = chart.getBar(i);
              // For example, a close of 1.1000 against 1.0890 gives (0.0110 / 1.0890) * 100 ≈
              // 1.010.
              values.get(i)[0] = (((double) chart_data.close - chart_data_to_compare.close) / chart_data_to_compare.close) * 100.0D;
	}
 }

 public void setDefaultParameters() {

    ((IndicatorParameterInt) parameters[0]).setDefault(this.resources.getString(R.string.i_parameter_Length), 10, 1, 350);

    lines[0].setProperty(this.resources.getString(R.string.i_parameter_Line), 2, Color.BLUE, 0);
 }

 public void findMinMaxInFrame(int first_bar, int last_bar)  {
	findMinMaxInFrameCommon(first_bar, last_bar, nDrawnLines, false);
  }
}
