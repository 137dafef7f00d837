/*
 * Computes a detrended price oscillator. Each bar's price has subtracted from it the average of
 * the chosen price over up to period bars that start period / 2 + 1 indices beyond the current
 * one. calculate walks from the recalculation start down to 0 and writes one value per bar; when
 * that average is near zero, the bar gets 0.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import indicators.core.IndicatorExternal;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterInt;
import indicators.core.IndicatorParameterPriceType;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndDetrendedPriceOsc extends IndicatorExternal {

	public IndDetrendedPriceOsc(){
		lines = new LineProperty[1];
		
		parameters = new IndicatorParameter[2];
		parameters[0] = new IndicatorParameterInt();
		parameters[1] = new IndicatorParameterPriceType();

		nValues = 1;
		nDrawnLines = 1;
		
		valuesSizeDifference = 0;
		
		indicatorInitialize();
	}
	
	@Override
	public void draw(Canvas canvas, int graphics_start, int graphics_width) {
		if( chart == null)
			return;
		
		if( isNeedDraw() ){
			drawDefault(canvas, graphics_start, graphics_width, false);
		}
		
		super.draw(canvas, graphics_start, graphics_width);
	}

	@Override
	public void calculate(int from_index) {
		if( !checkCalculationAvailable() )
			return;
		
		int 	period 		= ((IndicatorParameterInt)parameters[0]).getValue();
		int 	price_type 	= ((IndicatorParameterPriceType)parameters[1]).getValue();

		int current_index = checkRecalcuation(from_index);
		
		prepareValuesSize();
		int values_size = values.size();
		double result;

		while( current_index >= 0){
			
			// average price shifted back by period / 2 + 1 bars
			double MB = 0;
			int i;
			for (i = 0; i < period; i++) {
				
				// Example: period 14 gives an offset of 8, so the window is current_index + 8
				// through current_index + 21. It stops at values_size, leaving in i the number of
				// bars summed.
				if (current_index + period / 2 + 1 + i >= values_size)
					break;

				MB += chart.getBar(current_index + period / 2 + 1 + i).priceWithType(price_type);
			}
			if (i != 0)
				MB = MB / i;

			// An average at or near zero, including the case where no bar fell in the window (i =
			// 0), yields 0 instead of a difference.
			if (Math.abs(MB) >= 0.00000001){
				
				int price = 0;
				// The price comes from the bar's integer fields by type code: 0 is open, 1 close,
				// 2 high and 3 low. Any other code leaves price at 0.
				switch(price_type){
				case 0:
					price = chart.getBar(current_index).open;
					break;
				case 1:
					price = chart.getBar(current_index).close;
					break;
				case 2:
					price = chart.getBar(current_index).hi;
					break;
				case 3:
					price = chart.getBar(current_index).lo;
					break;
				}
				
				result = price - MB;
				values.get(current_index)[0] = result;
			}
			else
				values.get(current_index)[0] = 0.0;
			
			current_index--;
		}

	}

	@Override
	public void setDefaultParameters() {

		((IndicatorParameterInt)parameters[0]).setDefault(
				resources.getString(R.string.i_parameter_Length), 14, 1, 350);
		((IndicatorParameterPriceType)parameters[1]).setDefault(
				resources.getString(R.string.i_parameter_Price_type), 1);

		lines[0].setProperty(resources.getString(R.string.i_parameter_Line), 2, Color.BLUE, 0);
	}

	@Override
	public void findMinMaxInFrame(int frame_start_index, int frame_end_index) {
		findMinMaxInFrameCommon(frame_start_index, frame_end_index, nValues, false);
	}

}
