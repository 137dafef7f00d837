/*
 * Computes a stochastic oscillator from closing prices: %K places each close within the close
 * range of a slow-length window, and %D averages %K over a fast-length window. Both lines are
 * drawn with two horizontal border lines. %D reads %K values stored earlier in the same pass, so
 * indices must be processed from high to low.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import chart.ChartData;
import chart.ChartHorizontalLine;

import indicators.core.IndicatorExternal;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterFloat;
import indicators.core.IndicatorParameterInt;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

// ---------------------------------------------------------------------------------------------------------
// Stochastic. 
//
// lines: 0=%K (slow), 1=%D (fast)
// parameters: 0=length of fast line, 1=length of slow line, 2=lower border, 3=upper border
// values: 0=%K, 1=%D
// ---------------------------------------------------------------------------------------------------------
public class IndStochastic extends IndicatorExternal
{
ChartHorizontalLine upperBound = null;
ChartHorizontalLine lowerBound = null;

 public IndStochastic()  {

   // Three line styles: %K, %D, and one shared by both border lines.
   lines = new LineProperty[3];
   parameters = new IndicatorParameter[4];
   parameters[0] = new IndicatorParameterInt(1, 350);
   parameters[1] = new IndicatorParameterInt(1, 350);
   parameters[2] = new IndicatorParameterFloat(0.0f, 100.0f);
   parameters[3] = new IndicatorParameterFloat(0.0f, 100.0f);

   nDrawnLines = 2;
   nValues = 2;
   valuesSizeDifference = 0;

   indicatorInitialize();

   // Border lines are created from parameters 2 and 3 at construction. draw() refreshes their
   // values each time.
   upperBound = new ChartHorizontalLine(((IndicatorParameterFloat) parameters[2]).getValue(), frame_indicator);
   lowerBound = new ChartHorizontalLine(((IndicatorParameterFloat) parameters[3]).getValue(), frame_indicator);
 }

 public void draw(Canvas canvas, int first_bar, int last_bar)  {

   if (chart == null) return;

   if (isNeedDraw()) {
       drawDefault(canvas, first_bar, last_bar, false);

       if ((upperBound != null) && (lowerBound != null)) {
	   lines[2].Apply(linePaint);

	   upperBound.setValue(((IndicatorParameterFloat) parameters[2]).getValue());
	   lowerBound.setValue(((IndicatorParameterFloat) parameters[3]).getValue());

	   frame_indicator.drawHorizontalLine(canvas, upperBound, 1.0f, labelFormat, linePaint);
	   frame_indicator.drawHorizontalLine(canvas, lowerBound, 1.0f, labelFormat, linePaint);
       }
   }

   super.draw(canvas, first_bar, last_bar);
 }

 public void calculate(int new_bar_index_in)  {

	if (!checkCalculationAvailable()) return;

        int line_fast = ((IndicatorParameterInt) parameters[0]).getValue();
        int line_slow = ((IndicatorParameterInt) parameters[1]).getValue();

        // set range of bars to calculate
        new_bar_index_in = checkRecalcuation(new_bar_index_in);

	int end_bar_index = values.size();
        prepareValuesSize();

	end_bar_index = values.size();

        int i, j;
        ChartData chart_data;

        double percent_d;
        double lowest_minimum, highest_maximum;
        double percent_k, sum_k, difference;

	for (i = new_bar_index_in; i >= 0; --i) {
	      chart_data = chart.getBar(i);

	      // Highest and lowest are taken from closes only, starting with this bar's close.
	      lowest_minimum = chart_data.close;
              highest_maximum = lowest_minimum;

	      // Window covers line_slow bars from i upward, truncated at the end of the data.
	      for (j = 1; j < line_slow; ++j) {
		   if ((i + j) >= end_bar_index) break;
		   ChartData i_chart_data = chart.getBar(i + j);
		   if (i_chart_data.close < lowest_minimum) { lowest_minimum = i_chart_data.close; }
		   if (i_chart_data.close > highest_maximum) { highest_maximum = i_chart_data.close; }
	      }

              percent_k = 0.0D;
              // avoid division by zero
              difference = highest_maximum - lowest_minimum ;
              // A flat window (range under 1e-8) leaves %K at 0 instead of dividing by zero.
              if (Math.abs(difference) >= 0.00000001D) {
		   // For example, a close of 1.1050 in a range of 1.1000 to 1.1100 gives (0.0050 / 0.0100)
		   // * 100 = 50.
		   percent_k = ((chart_data.close - lowest_minimum) / difference) * 100.0D;
              }

	      sum_k = percent_k;

	      // Higher indices already hold %K from this pass, or from earlier calls above the restart
	      // index, which is why the outer loop runs downward.
	      for (j = 1; j < line_fast; ++j) {
		   if ((i + j) >= end_bar_index) break;
		sum_k += values.get(i + j)[0];		
	     }
	
             // j is the number of %K values summed, including this bar's. For example, 80, 60 and
             // 70 with line_fast 3 give %D 70.
             percent_d = sum_k/(double) j;

	     values.get(i)[0] = percent_k;
	     values.get(i)[1] = percent_d;
	   }
 }

 public void setDefaultParameters() {

    ((IndicatorParameterInt) parameters[0]).setDefault(this.resources.getString(R.string.i_parameter_Fast_line), 10, 1, 350);
    ((IndicatorParameterInt) parameters[1]).setDefault(this.resources.getString(R.string.i_parameter_Slow_line), 20, 1, 350);
    ((IndicatorParameterFloat) parameters[2]).setDefault(this.resources.getString(R.string.i_parameter_Lower_border), 25.0f, 0.0f, 350.0f);
    ((IndicatorParameterFloat) parameters[3]).setDefault(this.resources.getString(R.string.i_parameter_Upper_border), 75.0f, 0.0f, 350.0f);

    lines[0].setProperty(this.resources.getString(R.string.i_parameter_Slow_line), 2, Color.BLUE, 0);
    lines[1].setProperty(this.resources.getString(R.string.i_parameter_Fast_line), 2, Color.RED, 0);
    lines[2].setProperty(this.resources.getString(R.string.i_parameter_Border_Line), 1, Color.BLUE, 0);
 }

 public void findMinMaxInFrame(int first_bar, int last_bar)  {
	// Scaling covers both %K and %D.
	findMinMaxInFrameCommon(first_bar, last_bar, 2, false);
  }
}
