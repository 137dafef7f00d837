/*
 * Computes the commodity channel index. For each bar it measures how far the typical price (high +
 * low + close) / 3 lies from its mean over up to period bars, in units of 0.015 times the mean
 * absolute deviation. The single series is drawn by drawDefault. Two horizontal border lines,
 * whose levels come from parameters 1 and 2, are drawn on top in the style of the second line
 * property. calculate walks from the recalculation start down to 0 and reads the current bar plus
 * the next period - 1 higher indices.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import chart.ChartData;
import chart.ChartHorizontalLine;

import indicators.core.IndicatorExternal;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterFloat;
import indicators.core.IndicatorParameterInt;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndCCI extends IndicatorExternal{

	/**
	 * Both are created once in the constructor; draw resets their levels from the parameters
	 * before every paint, so edited borders show without rebuilding the objects.
	 */
	ChartHorizontalLine lowerBound = null, upperBound = null;
	
	public IndCCI() {
		lines = new LineProperty[2];
		
		parameters = new IndicatorParameter[3];
		parameters[0] = new IndicatorParameterInt(1, 350);
		parameters[1] = new IndicatorParameterFloat(-100, 100);
		parameters[2] = new IndicatorParameterFloat(-100, 100);

		nValues = 1;
		nDrawnLines = 1;
		
		valuesSizeDifference = 0;
		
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
				// lines[1] is not a computed series, since nDrawnLines is 1; its style goes into
				// linePaint so both borders share it.
				lines[1].Apply(linePaint);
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
		
		int current_index = checkRecalcuation(from_index);
		
		int 	period 		= ((IndicatorParameterInt)parameters[0]).getValue();

		int bars_count = chart.barCount();
		
		prepareValuesSize();
		
		while( current_index >= 0 ){
			
			int i;
			double p;
			double aver;
			double aver_p;
			double dev;
			
			ChartData bar = chart.getBar(current_index);
			p = (bar.hi + bar.lo + bar.close)/3.0;
			
			/* mean typical price, including the current bar */
			aver = p;
			// The loop starts at 1 because the current bar is already counted, which keeps i at
			// least 1, so the divisions below never divide by zero, even when no higher index
			// exists.
			for (i = 1; i < period; i++) {
				int position = current_index + i;
				
				if( position >= bars_count )
					break;
				
				aver += (chart.getBar(position).hi + chart.getBar(position).lo + chart.getBar(position).close) / 3.0;
			}
			
			// Example: period 3 with typical prices 12 for the current bar and 10 and 8 for the
			// next two indices gives aver 10 and aver_p 2.
			aver = aver / i;
			
			aver_p = p - aver;
			
			/* mean absolute deviation from the mean */
			dev = Math.abs(aver_p);
			for (i = 1; i < period; i++) {
				int position = current_index + i;
				
				if( position >= bars_count )
					break;
				
				dev += Math.abs((chart.getBar(position).hi + chart.getBar(position).lo + chart.getBar(position).close)/3.0 - aver);
			}
			
			// Continuing the example: the absolute deviations 2, 0 and 2 give dev = 4 / 3 ≈ 1.333.
			dev = dev/i;

			if (Math.abs(dev) <= 0.00000001) {
				values.get(current_index)[0] = 0.0; /* Attention to */
			} else { /* possible division by 0 */
				// Continuing the example: 2 / (0.015 * 1.333) = 2 / 0.02 = 100, which equals the
				// default upper border.
				values.get(current_index)[0] = (aver_p / (0.015 * dev));
			}
			
			current_index--;
		}
		
	}

	@Override
	public void setDefaultParameters() {
		
		((IndicatorParameterInt)parameters[0]).setDefault(
				resources.getString(R.string.i_parameter_Average_length), 20, 1, 350);
		
		((IndicatorParameterFloat)parameters[1]).setDefault(
				resources.getString(R.string.i_parameter_Upper_border), 100, -300, 300);
		
		((IndicatorParameterFloat)parameters[2]).setDefault(
				resources.getString(R.string.i_parameter_Lower_border), -100, -300, 300);
		
		lines[0].setProperty(resources.getString(R.string.i_parameter_CCI_Line), 2, Color.RED, 0);
		lines[1].setProperty(resources.getString(R.string.i_parameter_Border_Line), 1, Color.BLUE, 0);
	}

	@Override
	public void findMinMaxInFrame(int frame_start_index, int frame_end_index) {
		findMinMaxInFrameCommon(frame_start_index, frame_end_index, nValues, false);
	}
	
}
