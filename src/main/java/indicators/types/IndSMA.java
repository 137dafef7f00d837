/*
 * Computes a simple moving average of a chosen price type over a fixed number of bars at and above
 * each index. The result is drawn as a single line.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import indicators.core.Indicator;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterInt;
import indicators.core.IndicatorParameterPriceType;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

// ---------------------------------------------------------------------------------------------------------
// SMA. parameters: 0=length of analysed bars, 1=price type
//
// values: 0=SMA
// ---------------------------------------------------------------------------------------------------------
public class IndSMA extends Indicator
{
 public IndSMA()  {

   lines = new LineProperty[1];
   parameters = new IndicatorParameter[2];
   parameters[0] = new IndicatorParameterInt(1, 350);
   parameters[1] = new IndicatorParameterPriceType();

   nDrawnLines = 1;
   nValues = 1;
   valuesSizeDifference = 0;

   indicatorInitialize();
  }

 public void draw(Canvas canvas, int first_bar, int last_bar)  {

   if (chart == null) return;

   // Draws unconditionally, without the isNeedDraw() check or a base draw call used by the
   // external indicators.
   drawDefault(canvas, first_bar, last_bar, false);  
  }

 public void calculate(int new_bar_index_in)  {

	if (!checkCalculationAvailable()) return;

        int length = ((IndicatorParameterInt) parameters[0]).getValue();
        int price_type = ((IndicatorParameterPriceType) parameters[1]).getValue();

        // set range of bars to calculate
        new_bar_index_in = checkRecalcuation(new_bar_index_in);

        int i, j;
	int end_bar_index = values.size();
        double sum;
	prepareValuesSize();

	end_bar_index = values.size();

	for (i = new_bar_index_in; i >= 0; --i) {
	       sum = 0.0D ;
	       // Window is bars i through i+length-1, truncated at the end of the data.
	       for (j = 0; j < length; ++j) {
		  if ((i + j) >= end_bar_index) break;
		  // priceWithType() picks the price (for example close or another variant) named by
		  // parameter 1.
		  sum += chart.getBar(i + j).priceWithType(price_type);
	       }

	       // Divides by the number of bars actually summed: with length 14 and only 3 bars left,
	       // the sum is divided by 3. A j of 0 leaves the sum at 0.
	       if (j != 0) { sum = sum / (double) j; }

	       values.get(i)[0] = sum;
	   }
 }

 public void setDefaultParameters() {

    ((IndicatorParameterInt) parameters[0]).setDefault(this.resources.getString(R.string.i_parameter_Average_length), 14, 1, 350);
    ((IndicatorParameterPriceType) parameters[1]).setDefault(this.resources.getString(R.string.i_parameter_Price_type), 1);

    lines[0].setProperty(this.resources.getString(R.string.i_parameter_Line), 2, Color.RED, 0);
 }

 public void findMinMaxInFrame(int first_bar, int last_bar)  {
   findMinMaxInFrameCommon(first_bar, last_bar, nDrawnLines, false);
 }
}
