/*
 * Computes RSI from close-to-close gains and losses over a window of bars. Two horizontal border
 * lines are drawn at the user's upper and lower limits. Each entry stores the RSI together with
 * the raw gain and loss sums. Only the RSI line is drawn and used for scaling.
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
// RSI. parameters: 0=length of analysed bars
//                  1=upper limit
//                  2=lower limit
//                  values: 0=RSI, 1=sum of gains, 2=sum of losses
// ---------------------------------------------------------------------------------------------------------
public class IndRSI extends IndicatorExternal
{
ChartHorizontalLine lowerBound = null;
ChartHorizontalLine upperBound = null;

 public IndRSI()  {

   // Two line styles: index 0 for the RSI curve and index 1 shared by both border lines.
   lines = new LineProperty[2];
   parameters = new IndicatorParameter[3];

   parameters[0] = new IndicatorParameterInt(1, 350);
   parameters[1] = new IndicatorParameterFloat(0.0f, 350.0f);
   parameters[2] = new IndicatorParameterFloat(0.0f, 350.0f);

   nDrawnLines = 1;
   nValues = 3;
   valuesSizeDifference = -1;

   indicatorInitialize();

   // Border lines are created once from the parameter values current at construction.
   upperBound = new ChartHorizontalLine(((IndicatorParameterFloat) parameters[1]).getValue(), frame_indicator);
   lowerBound = new ChartHorizontalLine(((IndicatorParameterFloat) parameters[2]).getValue(), frame_indicator);

 }

 public void draw(Canvas canvas, int first_bar, int last_bar)  {

   if (chart == null) return;

   if (isNeedDraw()) {
       drawDefault(canvas, first_bar, last_bar, false);

       if ((upperBound != null) && (lowerBound != null)) {
          lines[1].Apply(linePaint);

          // Values are refreshed from the parameters on every draw, so edited limits show without
          // rebuilding the lines.
          upperBound.setValue(((IndicatorParameterFloat) parameters[1]).getValue());
          lowerBound.setValue(((IndicatorParameterFloat) parameters[2]).getValue());

          frame_indicator.drawHorizontalLine(canvas, upperBound, 1.0f, labelFormat, linePaint);
          frame_indicator.drawHorizontalLine(canvas, lowerBound, 1.0f, labelFormat, linePaint);
       }
   }

   super.draw(canvas, first_bar, last_bar);
 }

 public void calculate(int new_bar_index_in)  {

	if (!checkCalculationAvailable()) return;

        int length = ((IndicatorParameterInt) parameters[0]).getValue();

        // set range of bars to calculate
        new_bar_index_in = checkRecalcuation(new_bar_index_in);

        int i, j;
        ChartData chart_data_prev;
        ChartData chart_data;
	int end_bar_index = values.size();
	double rsi, positive_sum, negative_sum, snr;
	double positive_open_close, negative_open_close;

        prepareValuesSize();

	end_bar_index = values.size();

	// The window for index i covers the moves from bar i+j+1 to bar i+j, for j below length.
	for (i = new_bar_index_in; i >= 0; --i) {
             positive_sum = 0.0D;
             negative_sum = 0.0D;
	     for (j = 0; j < length; ++j) {
		// Stop before i+j+1 would leave the data. At the last index no move is summed, so both
		// sums stay 0 and RSI becomes 100.
		if ((i+ j) >= (end_bar_index-1)) break;
		chart_data_prev = chart.getBar(i + j + 1);
		chart_data = chart.getBar(i + j) ;

		// Each move counts once, as either a gain or a loss, and the other side is clamped to 0.
		positive_open_close = chart_data.close - chart_data_prev.close;
		negative_open_close = chart_data_prev.close - chart_data.close;

		if (positive_open_close < 0.0D) positive_open_close = 0.0D;
		if (negative_open_close < 0.0D) negative_open_close = 0.0D;

		positive_sum += positive_open_close;
		negative_sum += negative_open_close;
            }

	    // With no losses, the ratio is undefined, so RSI is pinned at 100.
	    if (Math.abs(negative_sum) < 0.00000001D) {
	        rsi = 100.0D;
	     } else {
	        snr = positive_sum/negative_sum;
	        // For example, gains of 0.0060 and losses of 0.0020 give snr 3 and RSI 100 - 100/4 =
	        // 75.
	        rsi = 100.0D - (100.0D / (1.0D + snr));
	     }

	     values.get(i)[0] = rsi;
	     values.get(i)[1] = positive_sum;
	     values.get(i)[2] = negative_sum;

            }
 }

 public void setDefaultParameters() {

    ((IndicatorParameterInt) parameters[0]).setDefault(this.resources.getString(R.string.i_parameter_Length), 14, 1, 350);
    ((IndicatorParameterFloat) parameters[1]).setDefault(this.resources.getString(R.string.i_parameter_Upper_border), 70.0f, 0.0f, 100.0f);
    ((IndicatorParameterFloat) parameters[2]).setDefault(this.resources.getString(R.string.i_parameter_Lower_border), 30.0f, 0.0f, 100.0f);

    lines[0].setProperty(this.resources.getString(R.string.i_parameter_RSI_Line), 2, Color.RED, 0);
    lines[1].setProperty(this.resources.getString(R.string.i_parameter_Border_Line), 1, Color.BLUE, 0);
 }

 public void findMinMaxInFrame(int first_bar, int last_bar)  {
	// Scale only on value 0; the raw sums would distort the 0-100 range.
	findMinMaxInFrameCommon(first_bar, last_bar, 1, false);
  }
}
