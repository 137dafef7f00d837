/*
 * Computes Bollinger bands. For each bar, it takes the mean of the chosen price over a window of
 * up to period bars, then the root mean square deviation around that mean. It stores the mean, the
 * mean plus shift times the deviation, and the mean minus shift times the deviation. calculate
 * walks from the index given by checkRecalcuation down to 0, and each window covers current_index
 * and the next period - 1 higher indices. The three values are drawn as three lines and also set
 * the frame's scale.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import indicators.core.Indicator;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterFloat;
import indicators.core.IndicatorParameterInt;
import indicators.core.IndicatorParameterPriceType;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndBollingerBands extends Indicator {

	public IndBollingerBands(){
		lines = new LineProperty[3];
		
		// calculate depends on this order: index 0 is the window length, 1 is the price type and 2
		// is the band multiplier.
		parameters = new IndicatorParameter[3];
		parameters[0] = new IndicatorParameterInt(1, 350);
		parameters[1] = new IndicatorParameterPriceType();
		parameters[2] = new IndicatorParameterFloat(1.0f, 10.0f);
				
		nValues = 3;
		nDrawnLines = 3;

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
		
		int 	period 		= ((IndicatorParameterInt)parameters[0]).getValue();
		int 	price_type 	= ((IndicatorParameterPriceType)parameters[1]).getValue();
		float 	shift 		= ((IndicatorParameterFloat)parameters[2]).getValue();

		int current_index = checkRecalcuation(from_index);
		
		prepareValuesSize();
		int values_size = values.size();
		
		while( current_index >= 0){

			int i;

			double mb = 0; /* mean value */
			double rms = 0; /* root mean square deviation */		

			// The window stops at values_size, so near the highest indices fewer bars are summed,
			// and i ends as the count actually used.
			for (i = 0; i < period; i++) {
				if (current_index + i >= values_size)
					break;

				mb += chart.getBar(current_index + i).priceWithType(price_type);
			}

			// Dividing by i gives the true mean of a shortened window. Example: period 4 with
			// prices 1, 2, 3, 4 gives mb 2.5.
			mb = mb / i;

			for (i = 0; i < period; i++) {

				if (current_index + i >= values_size)
					break;

				rms += (chart.getBar(current_index + i).priceWithType(price_type) - mb)
						* (chart.getBar(current_index + i).priceWithType(price_type) - mb);
			}

			// This is the population deviation, divided by i rather than i - 1. Continuing the
			// example, the squared deviations 2.25, 0.25, 0.25 and 2.25 sum to 5, and 5 / 4 =
			// 1.25, so rms is about 1.118; with shift 2 the bands are about 4.736 and 0.264.
			rms = Math.sqrt(rms / i);

			values.get(current_index)[0] = mb;
			values.get(current_index)[1] = mb + shift * rms;
			values.get(current_index)[2] = mb - shift * rms;
			
			current_index--;
		}
		
	}

	
	@Override
	public void setDefaultParameters() {
		
		((IndicatorParameterInt)parameters[0]).setDefault(
				resources.getString(R.string.i_parameter_Average_length), 4, 1, 350);
		
		((IndicatorParameterPriceType)parameters[1]).setDefault(
				resources.getString(R.string.i_parameter_Price_type), 1);
		
		((IndicatorParameterFloat)parameters[2]).setDefault(
				resources.getString(R.string.i_parameter_Up_and_down_shift), 2.0f, 0.0f, 10.0f);
		
		lines[0].setProperty(resources.getString(R.string.i_parameter_Central_line), 2, Color.BLUE, 0);
		lines[1].setProperty(resources.getString(R.string.i_parameter_Upper_line), 2, Color.rgb(0,180,0), 0);
		lines[2].setProperty(resources.getString(R.string.i_parameter_Lower_line), 2, Color.RED, 0);
	}

	@Override
	public void findMinMaxInFrame(int frame_start_index, int frame_end_index) {
		findMinMaxInFrameCommon(frame_start_index, frame_end_index, nValues, false);
	}

}
