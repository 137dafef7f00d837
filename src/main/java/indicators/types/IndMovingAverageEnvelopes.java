/*
 * Draws two bands a fixed percentage above and below a simple moving average of the close.
 * calculate averages up to Length closes, starting at each bar and going toward older bars, then
 * shifts that average up and down by the two percentage parameters. Unlike the other indicators
 * here, it draws whenever a chart is set, with no isNeedDraw check and no call to super.draw.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import indicators.core.Indicator;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterFloat;
import indicators.core.IndicatorParameterInt;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndMovingAverageEnvelopes extends Indicator{
	/*
	 * stores values:
	 * 0 - upper envelope
	 * 1 - lower envelope
	 */
	
	
	public IndMovingAverageEnvelopes(){
		
		lines = new LineProperty[2];
		parameters = new IndicatorParameter[3];
		parameters[0] = new IndicatorParameterInt(1,350);
		// Both shifts are limited to the range 0 to 1, that is, at most a 1% band on each side.
		parameters[1] = new IndicatorParameterFloat(0.0f,1.0f);
		parameters[2] = new IndicatorParameterFloat(0.0f,1.0f);
		nValues = 2;
		nDrawnLines = 2;
		valuesSizeDifference = 0;
		indicatorInitialize();
	}
	@Override
	public void draw(Canvas c, int drawBeginIndex, int drawEndIndex){
		
		if(chart == null) return;
		
		drawDefault(c, drawBeginIndex, drawEndIndex, false);
	}
	
	@Override
	public void calculate(int beginIndex){
		if(!checkCalculationAvailable())return;
		
		
		int length = ((IndicatorParameterInt)parameters[0]).getValue();
		float upshift = ((IndicatorParameterFloat)parameters[1]).getValue();
		float downshift = ((IndicatorParameterFloat)parameters[2]).getValue();
		beginIndex = checkRecalcuation(beginIndex);//for the case we need to calculate only last barCount entries
		int valuesLength = values.size();
		
		prepareValuesSize();
		valuesLength = values.size();
		
		for(int i = beginIndex; i>=0; i--){
			
			double val = 0;
			int i2;
			for(i2=0;i2<length;i2++){
				if(i+i2 >= valuesLength) break;
				val += chart.getBar(i + i2).close; 
				
			}
			// i2 is the number of closes actually summed, which is fewer than Length near the
			// oldest end; if none were summed, the average stays 0 and so do both bands.
			if(i2!=0) val = val/(double)i2;
			// The shifts are percentages, not fractions: an average of 1.2000 with the default
			// 0.07 gives 1.20084 and 1.19916.
			values.get(i)[0] = val + upshift/100.0*val;
			values.get(i)[1] = val - downshift/100.0*val;
		}
	}
	
	@Override
	public void setDefaultParameters(){
		
		((IndicatorParameterInt)parameters[0]).setDefault(resources.getString(R.string.i_parameter_Length),20,1,350);
		((IndicatorParameterFloat)parameters[1]).setDefault(resources.getString(R.string.i_parameter_Up_shift),0.07f,0.0f,1.0f);
		((IndicatorParameterFloat)parameters[2]).setDefault(resources.getString(R.string.i_parameter_Down_shift),0.07f,0.0f,1.0f);
		
		lines[0].setProperty(resources.getString(R.string.i_parameter_Upper_line), 2, Color.RED, 0);
		lines[1].setProperty(resources.getString(R.string.i_parameter_Lower_line), 2, Color.RED, 0);
	}
	
	
	@Override
	public void findMinMaxInFrame(int drawBeginIndex, int drawEndIndex){
		findMinMaxInFrameCommon(drawBeginIndex, drawEndIndex, nValues, false);
	}
	
	
}
