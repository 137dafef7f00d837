/*
 * Computes a Parabolic SAR series over the chart's bars and draws the bars flagged as visible as
 * connected line segments. calculate() scans from index values.size()-2 toward 0 for a bar whose
 * high and low are both strictly above, or both strictly below, those of the bar at index+1. It
 * seeds a SAR there and then fills each lower index from the SAR already stored at index+1. Each
 * entry keeps the SAR in slot 0 and a 0/1 visibility flag in slot 1. draw() uses the flag to break
 * the line, and findMinMaxInFrame() widens the frame's scale with nonzero SARs.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

import chart.ChartData;

import indicators.core.Indicator;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterFloat;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

// ---------------------------------------------------------------------------------------------------------
// parabolic SAR. lines:0=SAR, parameters: 0=acceleration factor
// values: 0=SAR, 1=flag. if SAR is visible for bar = 1, else = 0
// ---------------------------------------------------------------------------------------------------------
public class IndParabolicSAR extends Indicator
{
     
public IndParabolicSAR() {

    // per class constants
    this.lines = new LineProperty[1];
    this.parameters = new IndicatorParameter[1];

    // Sole input, the acceleration factor: calculate() uses it as the starting step, as the
    // per-bar increment and as the step restored after each reversal.
    parameters[0] = new IndicatorParameterFloat(0.001f, 1.0f);

    this.nValues = 2;
    this.nDrawnLines = 1;
    this.valuesSizeDifference = 0;

    indicatorInitialize();
}

/**
 * Builds a Path from runs of consecutive bars whose flag is nonzero and strokes each run when it
 * ends, so hidden bars leave gaps in the line.
 */
public void draw(Canvas canvas, int first_bar, int last_bar)  {
    if (chart == null) return;

    int i;
    Double value[];
    boolean empty = true;
    int last_bar1 = (last_bar + 1);
    float x_line, y;

    int line_idx = 0;
    Path linePath = linePaths[line_idx];
    lines[line_idx].Apply(linePaint);

    for (i = first_bar; i < last_bar1; i++) {
       // The visible range can reach past either end of the stored values; such indices are
       // skipped rather than read.
       if ((i < 0) || (i >= values.size())) continue;

       value = (Double[]) values.get(i);
       if ((value == null) || (value[0] == null) || (value[1] == null)) continue;

       x_line = frame_indicator.getXForIndex(i - first_bar);
       y = frame_indicator.getYPixels(value[0]);

       if (Math.abs(value[1]) > 0.00000001D) {
          if (empty) {
             linePath.reset();
             linePath.moveTo(x_line, y);
             empty = false;
          } else if (value[0] > 0.00000001D) {
             linePath.lineTo(x_line, y);
          }
       } else if (!empty) {
          if (value[0] > 0.00000001D) {
            linePath.lineTo(x_line, y);
          }
          canvas.drawPath(linePath, linePaint);
          empty = true;
       }

       // Flush an open run at the end of the range or of the data, since no hidden bar follows to
       // close it.
       if (!empty && ((i == last_bar) || (i == (values.size() - 1)))) {
            canvas.drawPath(linePath, linePaint);
            empty = true;
       }
    }
}

/**
 * The trend direction, extreme point (vEpExt) and step (cur_af) live in locals carried from one
 * index to the next lower one, so the whole series is rebuilt from the start bar on each call.
 */
public void calculate(int new_bar_index_in) {

       if (!checkCalculationAvailable()) return;

       double acceleration_factor = ((IndicatorParameterFloat) parameters[0]).getValue();

       new_bar_index_in = checkRecalcuation(new_bar_index_in);

       int new_bar_index, end_bar_index, i;
       int sar_bar_index, cur_bar_index, ext_bar_index;

       double vEpExt = 0.0D;
       double vAfIncr = acceleration_factor;

       double cur_af = vAfIncr;
       double next_sar_value;
       // These are sentinels that the first compared low and high replace. Afterwards they hold
       // the lowest low and highest high of the current trend, which become the SAR after a
       // reversal.
       double min_value = 1.0E22D;
       double max_value = -1.0E22D;

       // long position is assumed when no trend bar is found
       boolean vLongPosition = true;

       ChartData chart_data;
       ChartData next_chart_data;
       ChartData after_next_chart_data;

       end_bar_index = values.size();
       prepareValuesSize();

       end_bar_index = values.size();

       // Fewer than three values leave no room for the index+2 lookups below.
       if (end_bar_index < 3) return;

       new_bar_index = end_bar_index - 2;

       for (i = new_bar_index; (i > 0); --i) {
           chart_data = chart.getBar(i);
           next_chart_data = chart.getBar(i+1);

           if (min_value > chart_data.lo) min_value = chart_data.lo;
           if (max_value < chart_data.hi) max_value = chart_data.hi;

           if (chart_data.hi > next_chart_data.hi && chart_data.lo > next_chart_data.lo) { vLongPosition = true; break; }

           if (chart_data.hi < next_chart_data.hi && chart_data.lo < next_chart_data.lo) { vLongPosition = false; break; }
       }
       // Without a break, the loop ends with i at 0 and the long direction assumed.
       new_bar_index = i ;

       // clear values
       for (i = new_bar_index; i < end_bar_index; i++) {   
	      values.get(i)[0] = 0.0D;
	      values.get(i)[1] = 0.0D;
       }

       chart_data = chart.getBar(new_bar_index);
       next_chart_data = chart.getBar(new_bar_index+1);

       if (vLongPosition)  {
             // Long seed: the SAR starts at the low of the bar at index+1, and the extreme point
             // at this bar's high.
             values.get(new_bar_index)[0] = (double) next_chart_data.lo;

	     // Flag is 1 when the SAR is at or below the previous SAR yet above this bar's high, or at
	     // or above it yet below the low. The same test follows every SAR write below.
	     if ((values.get(new_bar_index+1)[0] >= values.get(new_bar_index)[0] && values.get(new_bar_index)[0] > chart_data.hi) ||
		 		(values.get(new_bar_index+1)[0] <= values.get(new_bar_index)[0] && values.get(new_bar_index)[0] < chart_data.lo)) {
				values.get(new_bar_index)[1] = 1.0D;
	     } else {
                    values.get(new_bar_index)[1] = 0.0D;
	     }

             vEpExt = chart_data.hi;
       } else {
           values.get(new_bar_index)[0] = (double) next_chart_data.hi;

	     if ((values.get(new_bar_index+1)[0] >= values.get(new_bar_index)[0] && values.get(new_bar_index)[0] > chart_data.hi) ||
		 		(values.get(new_bar_index+1)[0] <= values.get(new_bar_index)[0] && values.get(new_bar_index)[0] < chart_data.lo)) {
			    values.get(new_bar_index)[1] = 1.0D;
	      } else {
                   values.get(new_bar_index)[1] = 0.0D;
	      }

           vEpExt = chart_data.lo;
       }

       // sar_bar_index is at most new_bar_index-1, which is at most values.size()-3, so the reads
       // at +1 and +2 stay inside the data.
       for (sar_bar_index = new_bar_index - 1; (sar_bar_index >= 0); --sar_bar_index) {
            cur_bar_index  = sar_bar_index+1;
            ext_bar_index  = sar_bar_index+2;
            chart_data = chart.getBar(sar_bar_index);
            next_chart_data = chart.getBar(cur_bar_index);
            after_next_chart_data = chart.getBar(ext_bar_index);

            // price crossed the previous SAR: reverse, SAR jumps to the extreme of the previous trend
            if ( (vLongPosition  && (chart_data.lo < values.get(cur_bar_index)[0])) ||
                 (!vLongPosition && (chart_data.hi > values.get(cur_bar_index)[0])) ) {
                 // After the flip, cur_af returns to the parameter value, and the new trend's
                 // extreme point and min/max tracker start from this bar.
                 vLongPosition = !vLongPosition;

                 cur_af = acceleration_factor;
                 if (!vLongPosition) {
                    vEpExt = chart_data.lo;
                    min_value = chart_data.lo;
		            values.get(sar_bar_index)[0] = max_value;

		            if ((values.get(cur_bar_index)[0] >= values.get(sar_bar_index)[0] && values.get(sar_bar_index)[0] > chart_data.hi) ||
				    (values.get(cur_bar_index)[0] <= values.get(sar_bar_index)[0] && values.get(sar_bar_index)[0] < chart_data.lo)) {
					values.get(sar_bar_index)[1] = 1.0D;
		            } else {
                            values.get(sar_bar_index)[1] = 0.0D;
                    }
                 } else {
                   vEpExt = chart_data.hi;
                   max_value = chart_data.hi;
		           values.get(sar_bar_index)[0] = min_value;

		           if ((values.get(cur_bar_index)[0] >= values.get(sar_bar_index)[0] && values.get(sar_bar_index)[0] > chart_data.hi) ||
				 (values.get(cur_bar_index)[0] <= values.get(sar_bar_index)[0] && values.get(sar_bar_index)[0] < chart_data.lo)) {
				values.get(sar_bar_index)[1] = 1.0D;
		   } else {
                      values.get(sar_bar_index)[1] = 0.0D;
                  }
                 }
            } else {
               if (vLongPosition) {

                 // Step toward the extreme point: previous SAR 1.1000, extreme 1.1100 and step
                 // 0.02 give 1.1000 + 0.02 * 0.0100 = 1.1002.
                 next_sar_value = values.get(cur_bar_index)[0] + cur_af * (vEpExt - values.get(cur_bar_index)[0]);

		   // The step grows only when this bar's high beats the extreme so far, and never past
		   // 0.2. Starting at 0.02 it climbs to 0.20; starting at 0.03 it stops at 0.18, because
		   // 0.21 exceeds the cap.
		   if ((vEpExt < chart_data.hi)) {
		            if ((cur_af + vAfIncr) <= 0.2D)
		              cur_af += vAfIncr;
		     }

                 if (chart_data.hi < next_chart_data.hi && (sar_bar_index == end_bar_index - 2)) {
                   next_sar_value = values.get(cur_bar_index)[0];
                   }

                 // A long SAR may not rise above the lows of the bars at index+1 and index+2.
                 if (next_sar_value > next_chart_data.lo) { next_sar_value = next_chart_data.lo; }

                 if (next_sar_value > after_next_chart_data.lo) { next_sar_value = after_next_chart_data.lo; }

                 // If the clamped SAR is still above this bar's low, the long trend reverses here
                 // and the SAR moves to max_value.
                 if (next_sar_value > chart_data.lo) {
                      vLongPosition = !vLongPosition;

                      vEpExt = chart_data.lo;
                      cur_af = acceleration_factor;
                      min_value = chart_data.lo;
                      values.get(sar_bar_index)[0] = max_value;

		              if ((values.get(cur_bar_index)[0] >= values.get(sar_bar_index)[0] && values.get(sar_bar_index)[0] > chart_data.hi) ||
				 (values.get(cur_bar_index)[0] <= values.get(sar_bar_index)[0] && values.get(sar_bar_index)[0] < chart_data.lo)) {
				values.get(sar_bar_index)[1] = 1.0D;
		            } else {
                           values.get(sar_bar_index)[1] = 0.0D;
                        }
                 } else {

		   // A new high becomes the extreme point only after the step was computed from the old
		   // one.
		   if (vEpExt < chart_data.hi) {
		     vEpExt = chart_data.hi;
		     max_value = chart_data.hi;
		   }

		   values.get(sar_bar_index)[0] = next_sar_value;

		   if ((values.get(cur_bar_index)[0] >= values.get(sar_bar_index)[0] && values.get(sar_bar_index)[0] > chart_data.hi) ||
			   (values.get(cur_bar_index)[0] <= values.get(sar_bar_index)[0] && values.get(sar_bar_index)[0] < chart_data.lo)) {
                         values.get(sar_bar_index)[1] = 1.0D;
		   } else {
                         values.get(sar_bar_index)[1] = 0.0D;
                   }  
                 }
              } else {

                // Short trend mirrors the long one: the extreme point is the lowest low, so the
                // SAR moves down toward it and is clamped below by the two highs at index+1 and
                // index+2.
                next_sar_value = values.get(cur_bar_index)[0] + cur_af * (vEpExt - values.get(cur_bar_index)[0]);

                if ((vEpExt > chart_data.lo)) {
                       if ((cur_af + vAfIncr) <= 0.2D) {
                         cur_af += vAfIncr;
                       }
                }

                if (chart_data.lo < next_chart_data.lo && sar_bar_index == end_bar_index - 2) {
                   next_sar_value = values.get(cur_bar_index)[0];
                }

                if (next_sar_value < next_chart_data.hi) { next_sar_value = next_chart_data.hi; }

		        if (next_sar_value < after_next_chart_data.hi) { next_sar_value = after_next_chart_data.hi; }

                // If the clamped SAR is still below this bar's high, the trend turns long and the
                // SAR moves to min_value.
                if (next_sar_value < chart_data.hi) {
                  vLongPosition = !vLongPosition;

                  vEpExt = chart_data.hi;
                  cur_af = acceleration_factor;
                  max_value = chart_data.hi;
                  values.get(sar_bar_index)[0] = min_value;

    				if ((values.get(cur_bar_index)[0] >= values.get(sar_bar_index)[0] && values.get(sar_bar_index)[0] > chart_data.hi) ||
    				   (values.get(cur_bar_index)[0] <= values.get(sar_bar_index)[0] && values.get(sar_bar_index)[0] < chart_data.lo)) {
              			values.get(sar_bar_index)[1] = 1.0D;
    		  	} else {
                      values.get(sar_bar_index)[1] = 0.0D;
                }
                } else {
                    if (vEpExt > chart_data.lo) {
                       vEpExt = chart_data.lo;
                       min_value = chart_data.lo;
                    }

                  values.get(sar_bar_index)[0] = next_sar_value;

		          if ((values.get(cur_bar_index)[0] >= values.get(sar_bar_index)[0] && values.get(sar_bar_index)[0] > chart_data.hi) ||
				 (values.get(cur_bar_index)[0] <= values.get(sar_bar_index)[0] && values.get(sar_bar_index)[0] < chart_data.lo)) {
				values.get(sar_bar_index)[1] = 1.0D;
		     } else {
                     values.get(sar_bar_index)[1] = 0.0D;
                 }
                }
            }
         }
      }
 }

public void setDefaultParameters() {

    ((IndicatorParameterFloat) parameters[0]).setDefault(this.resources.getString(R.string.i_parameter_Acceleration_factor), 0.02f, 0.001f, 0.5f);

    lines[0].setProperty(this.resources.getString(R.string.i_parameter_Line), 2, Color.BLUE, 3);
}

 /**
  * Widens the frame's current min/max instead of replacing them, so the scale covers both the
  * chart and the SAR values.
  */
 public void findMinMaxInFrame(int first_bar, int last_bar)  {

   if (frame_indicator == null) return;

   double min_value = frame_indicator.minValue;
   double max_value = frame_indicator.maxValue;

   int i ;

   for (i = first_bar; (i < last_bar) ; i++) {
	       Double values[] = getValues(i);
	       if (values == null) continue;
	       // Zero marks a cleared entry and would otherwise pull the minimum down to 0.
	       if ((values[0] == null) || (values[0] == 0.0D)) continue;
	       if ((values[0].doubleValue() > max_value)) max_value = values[0].doubleValue();
	       if ((values[0].doubleValue() < min_value)) min_value = values[0].doubleValue();
  }

  frame_indicator.maxValue = max_value;
  frame_indicator.minValue = min_value;
}
}
