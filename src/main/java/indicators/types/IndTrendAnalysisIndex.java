/*
 * Averages the close over averageLength bars for each bar and stores that average in column 1.
 * Column 0, the drawn line, is the spread between the highest and lowest of that average and the
 * positive averages stored for up to indexLength - 1 higher bars, as a percentage of the close.
 * Because calculate walks from the restart index down to 0, each bar reads averages already
 * written by this pass or an earlier one.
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

public class IndTrendAnalysisIndex extends IndicatorExternal
{
   public IndTrendAnalysisIndex()
   {
      // lines colors and size
      lines = new LineProperty[1];

      // parameters
      parameters = new IndicatorParameter[2];

      parameters[0] = new IndicatorParameterInt(1, 350); // averageLength
      parameters[1] = new IndicatorParameterInt(1, 350); // indexLength

      nValues = 2;
      nDrawnLines = 1;

      valuesSizeDifference = 0;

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

      int averageLength = ((IndicatorParameterInt) parameters[0]).getValue();
      int indexLength = ((IndicatorParameterInt) parameters[1]).getValue();

      int startCalculatingIdx = checkRecalcuation(startBar);

      values.size();

      // prepare more mem for new data
      prepareValuesSize();
      int newSize = values.size();

      for (int i = startCalculatingIdx; i >= 0; i--)
      {
         ChartData bar = chart.getBar(i);

         double average = 0;
         double MAX = 0, MIN = 1.1e44;

         // One loop covers both windows, so it runs for the longer of the two lengths.
         int iters = Math.max(indexLength, averageLength);
         int k = 0;
         for(; k < iters; k++)
         {
            if (i + k >= newSize)
               break;

            ChartData sub_bar = chart.getBar(i + k);

            // k starts at 1 here so bar i's own old value is left out. Only positive stored
            // averages count, so bars holding 0 are ignored.
            if (k > 0 && k < indexLength)
            {
               if (values.get(i + k)[1] > 0)
               {
                  if (values.get(i + k)[1] > MAX)
                     MAX = values.get(i + k)[1];

                  if (values.get(i + k)[1] < MIN)
                     MIN = values.get(i + k)[1];
               }
            }

            if (k < averageLength)
               average += sub_bar.close;
         }

         double tendency = 0;
         double index = 0;
         // k stays 0 only when bar i already lies outside the stored range; both outputs then stay
         // 0.
         if(k != 0)
         {
            // k can exceed averageLength when indexLength is longer, so the divisor is capped.
            // Near the end of the data fewer closes are summed and k itself is the divisor.
            average /= (k > averageLength) ? averageLength : k;

            // The current average always joins the extremes, so with no usable stored averages MAX
            // and MIN both become it and a positive average yields 0.
            if (average > MAX)
               MAX = average;

            if (average < MIN)
               MIN = average;

            // Example: stored averages 1.100, 1.102, 1.098 and 1.101, a current average of 1.104
            // and a close of 1.105 give (1.104 - 1.098) * 100 / 1.105, about 0.543.
            tendency = (MAX - MIN) * 100 / bar.close;
            index = average;
         }

         values.get(i)[0] = tendency;
         values.get(i)[1] = index;
      }
   }

   // --------------------------------------------------------------------------------------------
   @Override
   public void setDefaultParameters()
   {
      ((IndicatorParameterInt) parameters[0]).setDefault(resources.getString(R.string.i_parameter_Average_length), 28, 1, 350);
      ((IndicatorParameterInt) parameters[1]).setDefault(resources.getString(R.string.i_parameter_Length), 5, 1, 350);

      lines[0].setProperty(resources.getString(R.string.i_parameter_Line), 2, Color.BLUE, 0);
   }

   @Override
   public void findMinMaxInFrame(int leftFrameBar, int nBarsInFrame)
   {
      findMinMaxInFrameCommon(leftFrameBar, nBarsInFrame, nDrawnLines, false);
   }
}
