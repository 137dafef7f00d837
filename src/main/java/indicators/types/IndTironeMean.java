/*
 * Computes five levels per bar from three inputs: the highest high and the lowest low of a window
 * of length bars, and the bar's close. The window starts at that bar and reaches into higher
 * indexes. calculate fills all five columns from the restart index down to 0. draw calls
 * drawDefault with no isNeedDraw check and draws no children.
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

public class IndTironeMean extends Indicator
{
   public IndTironeMean()
   {
      // lines colors and size
      lines = new LineProperty[5];

      // parameters
      parameters = new IndicatorParameter[1];

      parameters[0] = new IndicatorParameterInt(1, 350); // length

      nValues = 5;
      nDrawnLines = 5;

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
         ChartData bar = chart.getBar(i);

         // MAX starts at 0 and MIN at 1e44, so the first window bar's high and low replace them.
         double MAX = 0, MIN = 1e44;
         for (int k = 0; k < length; k++)
         {
            // Near the end of the data the window is cut short instead of reading past the stored
            // range.
            if (i + k >= newSize)
               break;

            ChartData sub_bar = chart.getBar(i + k);

            if (sub_bar.hi > MAX)
               MAX = sub_bar.hi;

            if (sub_bar.lo < MIN)
               MIN = sub_bar.lo;
         }

         // Example: high 1.20, low 1.10 and close 1.15 give a midpoint of 1.15 and a range of
         // 0.10. The five columns are then 1.25, 1.20, 1.15, 1.10 and 1.05.
         double midpoint = (MAX + MIN + bar.close) / 3;
         values.get(i)[0] = midpoint + (MAX - MIN);
         // Column 1 mirrors the low through the midpoint, mid + (mid - low); column 3 does the
         // same for the high.
         values.get(i)[1] = 2 * midpoint - MIN;
         values.get(i)[2] = midpoint;
         values.get(i)[3] = 2 * midpoint - MAX;
         values.get(i)[4] = midpoint - (MAX - MIN);
      }
   }

   // --------------------------------------------------------------------------------------------
   @Override
   public void setDefaultParameters()
   {
      ((IndicatorParameterInt) parameters[0]).setDefault(resources.getString(R.string.i_parameter_Length), 20, 1, 350);

      lines[0].setProperty(resources.getString(R.string.i_parameter_TironeMean_line1), 2, Color.RED, 0);
      lines[1].setProperty(resources.getString(R.string.i_parameter_TironeMean_line2), 2, Color.BLUE, 0);
      lines[2].setProperty(resources.getString(R.string.i_parameter_TironeMean_line3), 2, Color.rgb(0, 180, 0), 0);
      lines[3].setProperty(resources.getString(R.string.i_parameter_TironeMean_line4), 2, 0xFFFF00FF, 0);
      lines[4].setProperty(resources.getString(R.string.i_parameter_TironeMean_line5), 2, Color.rgb(160, 160, 0), 0);
   }

   @Override
   public void findMinMaxInFrame(int leftFrameBar, int nBarsInFrame)
   {
      findMinMaxInFrameCommon(leftFrameBar, nBarsInFrame, nDrawnLines, false);
   }
}
