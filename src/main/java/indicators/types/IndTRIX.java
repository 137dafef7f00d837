/*
 * Computes TRIX by smoothing the close through three chained exponential moving averages. Each
 * bar's value is the relative change of the third average from the bar above it. calculate runs
 * from the restart index down to 0 and stores the three average states beside the result. An
 * incremental pass then resumes from the stored states of the next higher bar instead of reseeding
 * from the close.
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

public class IndTRIX extends IndicatorExternal
{
   public IndTRIX()
   {
      // lines colors and size
      lines = new LineProperty[1];

      // parameters
      parameters = new IndicatorParameter[1];

      parameters[0] = new IndicatorParameterInt(1, 350); // averageLength

      nValues = 4;
      nDrawnLines = 1;

      valuesSizeDifference = 0;

      indicatorInitialize();

      // Labels show values scaled by 100000 with an E-5 suffix, so 0.000123 is shown as
      // 12.3000E-5.
      labelFormat.setMultiplier(100000);
      labelFormat.setMinimumFractionDigits(4);
      labelFormat.setMaximumFractionDigits(4);
      labelFormat.setPositiveSuffix("E-5");
      labelFormat.setNegativeSuffix("E-5");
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

      boolean incremental = (startBar != -1);

      int startCalculatingIdx = checkRecalcuation(startBar);

      ChartData bar = chart.getBar(startCalculatingIdx);

      // A full pass seeds all three averages with the starting bar's close, so the first computed
      // value is 0.
      double ema1 = bar.close;
      double ema2 = bar.close;
      double ema3_n1 = bar.close;

      int size = values.size();

      // Stored states are read back only when a higher bar exists to read them from.
      if (incremental && startCalculatingIdx < size - 1)
      {
         ema1 = values.get(startCalculatingIdx + 1)[1];
         ema2 = values.get(startCalculatingIdx + 1)[2];
         ema3_n1 = values.get(startCalculatingIdx + 1)[3];
      }

      // prepare more mem for new data
      prepareValuesSize();
      values.size();

      // The default period of 18 gives a factor of 2 / 19, about 0.105.
      double a = 2.0 / (averageLength + 1);

      for (int i = startCalculatingIdx; i >= 0; i--)
      {
         ChartData current_bar = chart.getBar(i);

         ema1 = ema1 + a * (current_bar.close - ema1);
         ema2 = ema2 + a * (ema1 - ema2);
         // ema3 is kept apart from ema3_n1 so the ratio below can compare it with the previous
         // bar's third average.
         double ema3 = ema3_n1 + a * (ema2 - ema3_n1);

         double trix = (ema3 - ema3_n1) / ema3_n1;

         values.get(i)[0] = trix;

         values.get(i)[1] = ema1;
         values.get(i)[2] = ema2;
         // Columns 1 to 3 are not drawn; they hold the state that later incremental passes read
         // back. ema3_n1 advances to this bar for the next iteration.
         values.get(i)[3] = ema3_n1 = ema3;
      }
   }

   // --------------------------------------------------------------------------------------------
   @Override
   public void setDefaultParameters()
   {
      ((IndicatorParameterInt) parameters[0]).setDefault(resources.getString(R.string.i_parameter_Average_length), 18, 1, 350);

      lines[0].setProperty(resources.getString(R.string.i_parameter_Line), 2, Color.BLUE, 0);
   }

   @Override
   public void findMinMaxInFrame(int leftFrameBar, int nBarsInFrame)
   {
      findMinMaxInFrameCommon(leftFrameBar, nBarsInFrame, nDrawnLines, false);
   }
}
