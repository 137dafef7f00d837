/*
 * Computes three levels per bar that divide the range between the highest high and the lowest low
 * of a window of length bars. The window starts at that bar and extends to higher indexes.
 * calculate stores the levels from the restart index down to 0. draw calls drawDefault directly,
 * with no isNeedDraw check and no children.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import chart.ChartData;

import indicators.core.Indicator;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterInt;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndTironeMidpoint extends Indicator
{
   public IndTironeMidpoint()
   {
      // lines colors and size
      lines = new LineProperty[3];

      // parameters
      parameters = new IndicatorParameter[1];

      parameters[0] = new IndicatorParameterInt(1, 350); // length

      nValues = 3;
      nDrawnLines = 3;

      valuesSizeDifference = 0;

      indicatorInitialize();
   }

   // --------------------------------------------------------------------------------------------
   @Override
   public void draw(Canvas c, int leftFrameBar, int nBarsInFrame)
   {
      if (chart == null)
         return;

      drawDefault(c, leftFrameBar, nBarsInFrame, false);
   }

   // --------------------------------------------------------------------------------------------
   @Override
   public void calculate(int startBar)
   {
      if (!checkCalculationAvailable())
         return;

      int length = ((IndicatorParameterInt) parameters[0]).getValue();

      int startCalculatingIdx = checkRecalcuation(startBar);

      values.size();

      // prepare more mem for new data
      prepareValuesSize();
      int newSize = values.size();

      for (int i = startCalculatingIdx; i >= 0; i--)
      {
         // The starting values 0 and 1e44 are replaced by the first window bar's high and low.
         double MAX = 0, MIN = 1e44;
         for (int k = 0; k < length; k++)
         {
            // At the end of the data the window shrinks to the bars that exist.
            if (i + k >= newSize)
               break;

            ChartData sub_bar = chart.getBar(i + k);

            if (sub_bar.hi > MAX)
               MAX = sub_bar.hi;

            if (sub_bar.lo < MIN)
               MIN = sub_bar.lo;
         }

         // Example: high 1.30 and low 1.00 give a diff of 0.30 and levels of 1.20, 1.15 and 1.10.
         // The outer levels each sit a third of the range inside the extremes, and the middle one
         // sits at half.
         double diff = MAX - MIN;
         values.get(i)[0] = MAX - diff / 3;
         values.get(i)[1] = MIN + diff / 2;
         values.get(i)[2] = MIN + diff / 3;
      }
   }

   // --------------------------------------------------------------------------------------------
   @Override
   public void setDefaultParameters()
   {
      ((IndicatorParameterInt) parameters[0]).setDefault(resources.getString(R.string.i_parameter_Length), 20, 1, 350);

      lines[0].setProperty(resources.getString(R.string.i_parameter_TironeMid_line1), 2, Color.RED, 0);
      lines[1].setProperty(resources.getString(R.string.i_parameter_TironeMid_line2), 2, Color.BLUE, 0);
      lines[2].setProperty(resources.getString(R.string.i_parameter_TironeMid_line3), 2, Color.rgb(0, 180, 0), 0);
   }

   @Override
   public void findMinMaxInFrame(int leftFrameBar, int nBarsInFrame)
   {
      findMinMaxInFrameCommon(leftFrameBar, nBarsInFrame, nDrawnLines, false);
   }
}
