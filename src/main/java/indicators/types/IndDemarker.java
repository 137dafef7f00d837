/*
 * Computes the DeMarker oscillator, which lies between 0 and 1. Over up to period adjacent bar
 * pairs starting at the current bar, it averages the rises of the high and the falls of the low
 * against the bar at the next higher index, then stores rises / (rises + falls). Two horizontal
 * reference lines, taken from parameters 1 and 2, are redrawn at every paint in the line's own
 * style.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import chart.ChartHorizontalLine;

import indicators.core.IndicatorExternal;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterFloat;
import indicators.core.IndicatorParameterInt;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndDemarker extends IndicatorExternal {

	/**
	 * These are created once in the constructor, and draw refreshes their levels from the
	 * parameters before each paint.
	 */
	ChartHorizontalLine lowerBound = null, upperBound = null;
	
	public IndDemarker(){
		lines = new LineProperty[1];
		
		parameters = new IndicatorParameter[3];
		parameters[0] = new IndicatorParameterInt();
		parameters[1] = new IndicatorParameterFloat();
		parameters[2] = new IndicatorParameterFloat();
		
		nValues = 1;
		nDrawnLines = 1;

		valuesSizeDifference = -1;
		
		indicatorInitialize();
		
		upperBound = new ChartHorizontalLine(((IndicatorParameterFloat)parameters[1]).getValue(), frame_indicator);
		lowerBound = new ChartHorizontalLine(((IndicatorParameterFloat)parameters[2]).getValue(), frame_indicator);
	}
	
	@Override
	public void draw(Canvas canvas, int graphics_start, int graphics_width) {
		if( chart == null)
			return;

		if( isNeedDraw() ){
			drawDefault(canvas, graphics_start, graphics_width, false);
		
			if( upperBound != null && lowerBound != null ){
				lines[0].Apply(linePaint);
				upperBound.setValue(((IndicatorParameterFloat)parameters[1]).getValue());
				lowerBound.setValue(((IndicatorParameterFloat)parameters[2]).getValue());
				frame_indicator.drawHorizontalLine(canvas, upperBound, 1.0f, labelFormat, linePaint);
				frame_indicator.drawHorizontalLine(canvas, lowerBound, 1.0f, labelFormat, linePaint);
			}
		}
		
		super.draw(canvas, graphics_start, graphics_width);
	}
	
	@Override
	public void calculate(int from_index) {
		if( !checkCalculationAvailable() )
			return;
		
		int 	period 		= ((IndicatorParameterInt)parameters[0]).getValue();
		
		int current_index = checkRecalcuation(from_index);
		
		int i;
		double vi, ai, wi, si;
			
		int values_size = values.size();
		prepareValuesSize();
		int values_size_new = values.size();
		
		while( current_index >= 0){
			vi = 0;
			ai = 0;

			for (i = 0; i < period; i++) {
				// The loop stops when the pair's second index reaches the list size, so i counts
				// the pairs used; it stays 0 if even the first pair falls outside.
				if (current_index + i + 1 >= values_size_new)
					break;

				// wi is the rise of the high over the next-index bar, or 0.
				if (chart.getBar(current_index + i).hi > chart.getBar(current_index + i + 1).hi)
					wi = chart.getBar(current_index + i).hi - chart.getBar(current_index + i + 1).hi;
				else
					wi = 0;

				// ai adds the amount by which the low fell below the next-index bar's low.
				if (chart.getBar(current_index + i).lo < chart.getBar(current_index + i + 1).lo)
					ai += chart.getBar(current_index + i + 1).lo - chart.getBar(current_index + i).lo;

				vi += wi;
			}

			// When no pair was used, both sums are already 0, so the division is skipped; si is
			// then 0 and the value becomes 0.
			if (i != 0) {
				vi = vi / i;
				ai = ai / i;
			}

			si = vi + ai;

			// Example: period 2 with highs 5, 4, 4.5 and lows 3, 3.5, 3.2 at current_index, +1 and
			// +2. The first pair gives wi 1 and ai 0.5, and the second gives nothing. So vi 0.5,
			// ai 0.25 and the value is 0.5 / 0.75 ≈ 0.667.
			if (si >= 0.00000001) {
				values.get(current_index)[0] = vi / si; /* Attention to */
			} /* possible division by 0 */
			else {
				values.get(current_index)[0] = 0.0;
			}
			
			current_index--;
				
		}
	}

	@Override
	public void setDefaultParameters() {
		((IndicatorParameterInt)parameters[0]).setDefault(
				resources.getString(R.string.i_parameter_Length), 14, 1, 350);
		((IndicatorParameterFloat)parameters[1]).setDefault(
				resources.getString(R.string.i_parameter_Lower_border), 0.3f, 0, 1);
		((IndicatorParameterFloat)parameters[2]).setDefault(
				resources.getString(R.string.i_parameter_Upper_border), 0.7f, 0, 1);
		lines[0].setProperty(resources.getString(R.string.i_parameter_Line), 2, Color.BLUE, 0);
	}
	
	@Override
	public void findMinMaxInFrame(int frame_start_index, int frame_end_index) {
		findMinMaxInFrameCommon(frame_start_index, frame_end_index, nValues, false);
	}


}
