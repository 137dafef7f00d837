/*
 * Plots each bar's volume as a histogram, with no parameters and no lines. calculate copies bar
 * volume into the single value column from the restart index down to 0. findMinMaxInFrame widens
 * the frame range so it includes zero.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import chart.ChartData;

import indicators.core.IndicatorExternal;
import indicators.core.IndicatorParameter;

import mobile.forex.android.data.LineProperty;

public class IndTickVolume extends IndicatorExternal
{
   public IndTickVolume()
   {
      // lines colors and size
      lines = new LineProperty[0];

      // parameters
      parameters = new IndicatorParameter[0];

      nValues = 1;
      nDrawnLines = 0;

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
         drawHistogram(c, leftFrameBar, nBarsInFrame, 0, Color.GREEN, Color.RED);

      // draw children
      super.draw(c, leftFrameBar, nBarsInFrame);
   }

   // --------------------------------------------------------------------------------------------
   @Override
   public void calculate(int startBar)
   {
      if (!checkCalculationAvailable())
         return;

      int startCalculatingIdx = checkRecalcuation(startBar);
      values.size();

      // prepare more mem for new data
      prepareValuesSize();
      values.size();

      if (chart == null)
         return;

      for (int i = startCalculatingIdx; i >= 0; i--)
      {
         ChartData bar = chart.getBar(i);
         // values holds doubles, so the volume is widened here.
         values.get(i)[0] = (double) bar.volume;
      }
   }

   // --------------------------------------------------------------------------------------------
   @Override
   public void setDefaultParameters()
   {
   }

   @Override
   public void findMinMaxInFrame(int leftFrameBar, int nBarsInFrame)
   {
      // nDrawnLines is 0 for this indicator, so the single value column is passed through nValues.
      findMinMaxInFrameCommon(leftFrameBar, nBarsInFrame, nValues, false);
      // Zero is forced into the range: volumes spanning 120 to 900 give a frame of 0 to 900, and a
      // range lying wholly below zero would end at 0.
      if (frame_indicator.maxValue < 0)
         frame_indicator.maxValue = 0;
      if (frame_indicator.minValue > 0)
         frame_indicator.minValue = 0;
   }
}
