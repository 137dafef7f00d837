/*
 * Computes the Chaikin oscillator. A running accumulation total is built from where each bar
 * closes within its range, weighted by volume, and the oscillator is the difference between a fast
 * and a slow exponential average of that total, drawn as a green and red histogram. Each bar also
 * keeps both averages and the running total. This lets a partial recalculation continue from the
 * bar at current_index + 1 instead of restarting from zero.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import indicators.core.IndicatorExternal;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterInt;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndChaikin extends IndicatorExternal {

	public IndChaikin() {
		lines = new LineProperty[0];
		
		parameters = new IndicatorParameter[2];
		parameters[0] = new IndicatorParameterInt(1, 350);		
		parameters[1] = new IndicatorParameterInt(1, 350);

		// The slots are 0 for the oscillator, 1 for the fast average, 2 for the slow average and 3
		// for the accumulation total.
		nValues = 4;
		valuesSizeDifference = 0;
		
		indicatorInitialize();
	}

	@Override
	public void draw(Canvas canvas, int graphics_start, int graphics_width) {
		if( chart == null)
			return;
		
		if( isNeedDraw() ){
			drawHistogram(canvas, graphics_start, graphics_width, 0, Color.GREEN, Color.RED);
		}
		
		super.draw(canvas, graphics_start, graphics_width);
	}
	
	@Override
	public void calculate(int from_index) {
		if( !checkCalculationAvailable() )
			return;
		
		int 	fast 	= ((IndicatorParameterInt)parameters[0]).getValue();
		int 	slow 	= ((IndicatorParameterInt)parameters[1]).getValue();
		
		boolean fullRecalcuation = (from_index == -1);
	
		int current_index = checkRecalcuation(from_index);
		
		double af, al, ado;
		double fastEMA = 0, slowEMA = 0;

		// Carried state is read before prepareValuesSize, and only when current_index + 1 lies
		// inside the existing list. A full recalculation (from_index -1) starts from zero.
		int valuesSize = values.size();
		
		// continue from the previously calculated bar when possible
		if( fullRecalcuation || current_index >= valuesSize-1 ){
			fastEMA = 0;
			slowEMA = 0;
			ado = 0;
		} 
		else{
			fastEMA = values.get(current_index+1)[1];
			slowEMA = values.get(current_index+1)[2];
			ado = values.get(current_index+1)[3];
		}
		
		prepareValuesSize();
		
		int area_size = values.size();
		

		double hi, lo;
		
		// Example: fast 3 gives af 0.5, and slow 10 gives al = 2 / 11 ≈ 0.182.
		af = 2.0 / (fast + 1);
		al = 2.0 / (slow + 1);
		
		while( current_index >= 0 ){
			
				hi = chart.getBar(current_index).hi;
				lo = chart.getBar(current_index).lo;
				
				// A bar whose high equals its low leaves the total unchanged instead of dividing
				// by zero. Example: hi 10, lo 6, close 9 and volume 100 add (3 - 1) / 4 * 100 =
				// 50.
				if (hi - lo != 0.0) {
					ado = ado + ((chart.getBar(current_index).close - lo) - (hi - chart.getBar(current_index).close)) / (hi - lo) * chart.getBar(current_index).volume;
				}
				values.get(current_index)[3] = ado;
				
				fastEMA = fastEMA + af * (ado - fastEMA);
				slowEMA = slowEMA + al * (ado - slowEMA);
				
				values.get(current_index)[0] = fastEMA - slowEMA;
				values.get(current_index)[1] = fastEMA;
				values.get(current_index)[2] = slowEMA;

			current_index--;
		}
	
	}

	@Override
	public void setDefaultParameters() {		
		((IndicatorParameterInt)parameters[0]).setDefault(
				resources.getString(R.string.i_parameter_Fast_line), 3, 1, 350);
		((IndicatorParameterInt)parameters[1]).setDefault(
				resources.getString(R.string.i_parameter_Slow_line), 10, 1, 350);
	}

	@Override
	public void findMinMaxInFrame(int frame_start_index, int frame_end_index) {
		// Only slot 0 sets the scale, and the two clamps make the range always include 0.
		findMinMaxInFrameCommon(frame_start_index, frame_end_index, 1, false);
		if(frame_indicator.maxValue < 0)
			frame_indicator.maxValue = 0;
		if(frame_indicator.minValue > 0)
			frame_indicator.minValue = 0;
	}

}
