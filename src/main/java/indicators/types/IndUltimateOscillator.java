/*
 * Computes the Ultimate Oscillator. For each of three periods it sums every bar's buying pressure
 * and true range, using the bar at the next higher index as the previous bar. It then combines the
 * three pressure-to-range ratios with weights 4, 2 and 1. One scan over the longest period fills
 * all three sums. Results are written from the restart index down to 0.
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

public class IndUltimateOscillator extends IndicatorExternal
{
   public IndUltimateOscillator()
   {
      // lines colors and size
      lines = new LineProperty[1];

      // parameters
      parameters = new IndicatorParameter[3];

      parameters[0] = new IndicatorParameterInt(1, 350); // period1
      parameters[1] = new IndicatorParameterInt(1, 350); // period2
      parameters[2] = new IndicatorParameterInt(1, 350); // period3

      nValues = 1;
      nDrawnLines = 1;

      valuesSizeDifference = -1;

      indicatorInitialize();
   }

   // --------------------------------------------------------------------------------------------
   @Override
   public void draw(Canvas c, int leftFrameBar, int nBarsInFrame)
   {
      if (chart == null)
         return;

      if (isNeedDraw())
         drawDefault(c, leftFrameBar, nBarsInFrame, false);

      // draw children
      super.draw(c, leftFrameBar, nBarsInFrame);
   }

   // --------------------------------------------------------------------------------------------
   @Override
   public void calculate(int startBar)
   {
      if (!checkCalculationAvailable())
         return;

      int period1 = ((IndicatorParameterInt) parameters[0]).getValue();
      int period2 = ((IndicatorParameterInt) parameters[1]).getValue();
      int period3 = ((IndicatorParameterInt) parameters[2]).getValue();

      int startCalculatingIdx = checkRecalcuation(startBar);

      values.size();

      // prepare more mem for new data
      prepareValuesSize();
      int newSize = values.size();

      for (int i = startCalculatingIdx; i >= 0; i--)
      {
         // The longest period sets the scan length; the shorter sums stop accumulating once k
         // reaches their own period.
         int averageLength = Math.max(period1, Math.max(period2, period3));

         double buyingPressure1 = 0, range1 = 0;
         double buyingPressure2 = 0, range2 = 0;
         double buyingPressure3 = 0, range3 = 0;

         for (int k = 0; k < averageLength; k++)
         {
            // Each step needs a previous bar at i + k + 1, so the scan stops one bar before the
            // end of the data. The bar at the highest index gets all-zero sums and a result of 0.
            if (i + k + 1 >= newSize)
               break;

            ChartData currentBar = chart.getBar(i + k);
            ChartData next_bar = chart.getBar(i + k + 1);

            // Buying pressure is measured from the lower of this bar's low and the previous close.
            double minMin = Math.min(currentBar.lo, next_bar.close);
            double cbp = currentBar.close - minMin;
            // Example: high 1.12, low 1.10, close 1.11 and previous close 1.09 give buying
            // pressure 1.11 - 1.09 = 0.02 and true range max(0.02, 0.03, -0.01) = 0.03.
            double tr = Math.max(currentBar.hi - currentBar.lo, Math.max(currentBar.hi - next_bar.close, next_bar.close - currentBar.lo));

            if (k < period1)
            {
               buyingPressure1 += cbp;
               range1 += tr;
            }

            if (k < period2)
            {
               buyingPressure2 += cbp;
               range2 += tr;
            }

            if (k < period3)
            {
               buyingPressure3 += cbp;
               range3 += tr;
            }
         }

         final double EPS = 1e-8;
         // A range at or near zero yields a ratio of 0 instead of a division. period1 carries the
         // largest weight and period3 the smallest.
         double average1 = (Math.abs(range1) <= EPS) ? 0 : (buyingPressure1 * 4) / range1;
         double average2 = (Math.abs(range2) <= EPS) ? 0 : (buyingPressure2 * 2) / range2;
         double average3 = (Math.abs(range3) <= EPS) ? 0 : (buyingPressure3 * 1) / range3;

         // Dividing by the weight total 7 and scaling by 100: ratios of 0.6 for all three periods
         // give (2.4 + 1.2 + 0.6) / 7 * 100 = 60. When every close lies within its bar's low and
         // high, each ratio is within 0..1 and the result within 0..100.
         double UO = (average1 + average2 + average3) / 7;
         UO *= 100;

         values.get(i)[0] = UO;
      }
   }

   // --------------------------------------------------------------------------------------------
   @Override
   public void setDefaultParameters()
   {
      ((IndicatorParameterInt) parameters[0]).setDefault(resources.getString(R.string.i_parameter_Period) + " 1", 7, 1, 350);
      ((IndicatorParameterInt) parameters[1]).setDefault(resources.getString(R.string.i_parameter_Period) + " 2", 14, 1, 350);
      ((IndicatorParameterInt) parameters[2]).setDefault(resources.getString(R.string.i_parameter_Period) + " 3", 28, 1, 350);

      lines[0].setProperty(resources.getString(R.string.i_parameter_Line), 2, Color.BLUE, 0);
   }

   @Override
   public void findMinMaxInFrame(int leftFrameBar, int nBarsInFrame)
   {
      findMinMaxInFrameCommon(leftFrameBar, nBarsInFrame, nDrawnLines, false);
   }
}
