/*
 * Computes two percentage lines per bar: support and resistance. Each line measures how far, on
 * average, pivot closes at higher indexes sit from the bar's own close. calculate walks from the
 * restart index down to 0. For each bar it scans the following higher-index bars and tests each
 * one as a pivot against a window of strength bars on either side. It then averages the ratios of
 * the first minLength pivots of each kind. draw hands the two stored columns to drawDefault and
 * then draws child indicators.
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

public class IndSupportResistance extends IndicatorExternal
{
   public IndSupportResistance()
   {
      // lines colors and size
      lines = new LineProperty[2];

      // parameters
      parameters = new IndicatorParameter[2];

      parameters[0] = new IndicatorParameterInt(1, 350); // minLengthS
      parameters[1] = new IndicatorParameterInt(1, 350); // strengthS

      nValues = 2;
      nDrawnLines = 2;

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

      int minLength = ((IndicatorParameterInt) parameters[0]).getValue();
      int strength = ((IndicatorParameterInt) parameters[1]).getValue();
      double tmp;

      boolean incremental = (startBar != -1);

      int startCalculatingIdx = checkRecalcuation(startBar);
      // Incremental passes start strength bars higher. A pivot test on bar j compares bars down to
      // j - strength, so results up to strength bars above the restart index can depend on bars
      // being recalculated.
      if (incremental)
         startCalculatingIdx += strength;

      values.size();

      // prepare more mem for new data
      prepareValuesSize();
      int newSize = values.size();

      for (int i = startCalculatingIdx; i >= 0; i--)
      {
         // Candidates begin one bar above i, so the bar being valued is never its own pivot.
         int j = i + 1;

         ChartData firstBar = chart.getBar(i);

         int sCount = 0;
         int rCount = 0;
         double S = 0, R = 0;
         while (true)
         {
            ChartData bar = chart.getBar(j);
            boolean isLowestLow = true;
            boolean isHighestHi = true;
            // A flag stays true only if no in-range window bar other than j closes below (or
            // above) the close of bar j.
            for (int k = j - strength; k <= j + strength; k++)
            {
               // Window bars outside the stored range are skipped, so pivots near either end are
               // judged on a shorter window. Equal closes clear neither flag, so a flat window
               // counts as both support and resistance.
               if (k < newSize && k >= 0 && k != j)
               {
                  ChartData k_bar = chart.getBar(k);
                  if (k_bar.close < bar.close)
                     isLowestLow = false;
                  if (k_bar.close > bar.close)
                     isHighestHi = false;
               }

               // Once both flags are false nothing can restore them, so the rest of the window is
               // not checked.
               if (!isLowestLow && !isHighestHi)
                  break;
            }

            // Only the first minLength pivots of each kind count, i.e. the ones nearest to bar i.
            if (isLowestLow && sCount < minLength)
            {
               // Ratios are relative to bar i's close: close 1.10 with pivot closes 1.078 and
               // 1.045 gives 0.98 and 0.95.
               tmp = (double) bar.close / firstBar.close;
               S += tmp;
               sCount++;
            }

            if (isHighestHi && rCount < minLength)
            {
               tmp = (double) bar.close / firstBar.close;
               R += tmp;
               rCount++;
            }

            j++;
            // The scan stops when both quotas are full or the data runs out, so near the end fewer
            // pivots may be averaged.
            if ((sCount == minLength && rCount == minLength) || j >= newSize)
            {
               break;
            }
         }

         final double EPS = 1e-8;
         // With no pivots the line is 0. Otherwise the mean ratio becomes a percentage: ratios
         // 0.98 and 0.95 average 0.965, giving 100 * (1 - 0.965) = 3.5.
         double sPercent = (Math.abs(sCount) <= EPS) ? 0 : 100 * (1 - S / sCount);
         // The value is negative whenever the averaged resistance closes lie above bar i's close.
         double rPercent = (Math.abs(rCount) <= EPS) ? 0 : 100 * (1 - R / rCount);

         values.get(i)[0] = sPercent;
         values.get(i)[1] = rPercent;
      }
   }

   // --------------------------------------------------------------------------------------------
   @Override
   public void setDefaultParameters()
   {
      ((IndicatorParameterInt) parameters[0]).setDefault(resources.getString(R.string.i_parameter_Length), 6, 1, 350);
      ((IndicatorParameterInt) parameters[1]).setDefault(resources.getString(R.string.i_parameter_Strength), 1, 1, 350);

      lines[0].setProperty(resources.getString(R.string.i_parameter_Support_line), 2, Color.BLUE, 0);
      lines[1].setProperty(resources.getString(R.string.i_parameter_Resistance_line), 2, Color.RED, 0);
   }

   @Override
   public void findMinMaxInFrame(int leftFrameBar, int nBarsInFrame)
   {
      findMinMaxInFrameCommon(leftFrameBar, nBarsInFrame, nDrawnLines, false);
   }
}
