/*
 * Computes an exponential moving average of the chosen price. It walks from the recalculation
 * start down to 0, and each result becomes the base for the next lower index. A partial
 * recalculation therefore seeds from the stored value at current_index + 1, while a full one
 * starts from 0. The single line is drawn by drawDefault and sets the frame scale.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import indicators.core.Indicator;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterInt;
import indicators.core.IndicatorParameterPriceType;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndEMA extends Indicator {
	
	public IndEMA(){
		lines = new LineProperty[1];
		
		parameters = new IndicatorParameter[2];
		parameters[0] = new IndicatorParameterInt(1, 350);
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

		drawDefault(canvas, graphics_start, graphics_width, false);
	}
	
	@Override
	public void calculate(int from_index) {
		if( !checkCalculationAvailable() )
			return;
		
		int period = ((IndicatorParameterInt)parameters[0]).getValue();
		int price_type = ((IndicatorParameterPriceType)parameters[1]).getValue();
		
		boolean fullRecalcuation = (from_index == -1);
		
		int current_index = checkRecalcuation(from_index);
		
		double alpha;
		
		double result = 0.0;
		
		// The seed is read before prepareValuesSize, and only when current_index + 1 is inside the
		// existing list.
		if( fullRecalcuation == false && current_index < values.size()-1 ){
			result = values.get(current_index+1)[0];
		}

		prepareValuesSize();
		values.size();
		
		// Example: period 14 gives alpha = 2 / 15 ≈ 0.133.
		alpha = 2.0 / ((double) (period + 1));

		while( current_index >= 0){
			
			// Each step closes that fraction of the gap to the price. From a zero seed, a first
			// price of 100 gives 13.33, and a second price of 100 gives about 24.9.
			double p = chart.getBar(current_index).priceWithType(price_type);

			// EMA:= EMA + alpha*(price - EMA)
			result = result + alpha * (p - result);

			values.get(current_index)[0] = result;
			current_index--;
		}
	}

	@Override
	public void setDefaultParameters() {
		((IndicatorParameterInt)parameters[0]).setDefault(
				resources.getString(R.string.i_parameter_Average_length), 14, 1, 350);		
		((IndicatorParameterPriceType)parameters[1]).setDefault(
				resources.getString(R.string.i_parameter_Price_type), 1);		
		lines[0].setProperty(resources.getString(R.string.i_parameter_Line), 2, Color.BLUE, 0);
	}
	
	@Override
	public void findMinMaxInFrame(int frame_start_index, int frame_end_index) {
		findMinMaxInFrameCommon(frame_start_index, frame_end_index, nValues, false);
	}
}
