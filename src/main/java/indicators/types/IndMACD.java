/*
 * Computes MACD for every bar and draws it as a histogram with a signal line over it. calculate
 * walks bars from beginIndex down to index 0, higher indices being older bars. At each bar it
 * updates short and long exponential averages of the close, their difference, and an exponential
 * signal of that difference, storing four columns per bar. A partial recalculation resumes the
 * running averages from the columns stored for the bar just older than beginIndex.
 * findMinMaxInFrame keeps zero inside the vertical range so the histogram's baseline stays
 * visible.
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

public class IndMACD extends IndicatorExternal{
	
	
	public IndMACD(){
		
		lines = new LineProperty[2];
		parameters = new IndicatorParameter[3];
		parameters[0] = new IndicatorParameterInt(1,350);
		parameters[1] = new IndicatorParameterInt(1,350);
		parameters[2] = new IndicatorParameterInt(1,350);
		nValues = 4;
		nDrawnLines = 2;
		valuesSizeDifference = 0;
		indicatorInitialize();
	}
	@Override
	public void draw(Canvas c, int drawBeginIndex, int drawEndIndex){
		
		
		if(chart == null) return;
		
		if(isNeedDraw()){	
			// The histogram, taken from column 2 with green and red passed as its colors, is
			// painted first so the lines drawn next appear on top of it.
			drawHistogram(c, drawBeginIndex, drawEndIndex, 2, Color.GREEN, Color.RED);
			drawDefault(c, drawBeginIndex, drawEndIndex, false);
		}
		super.draw(c, drawBeginIndex, drawEndIndex);
	}
	
	@Override
	public void calculate(int beginIndex){
		if(!checkCalculationAvailable())return;
		
		//values: 0-Signal 1-MACD 2-Histogram 3-Short EMA
		
		//calculate EMAs
		//calculate MACD line
		//calculate signal
		//calculate histogram
		
		int shortEMADelta = ((IndicatorParameterInt)parameters[0]).getValue();
		int longEMADelta = ((IndicatorParameterInt)parameters[1]).getValue();
		int signalLineDelta = ((IndicatorParameterInt)parameters[2]).getValue();
		double shortEMA, longEMA, signalLine, MACD;
		
		// Read before checkRecalcuation overwrites beginIndex, because -1 marks a full
		// recalculation.
		boolean calculateRecent = (beginIndex != -1);
		beginIndex = checkRecalcuation(beginIndex);//for the case we need to calculate only last barCount entries
		int barCount = chart.barCount();
		int valuesLength = values.size();
		
		//fill last items
		shortEMA = (chart.getBar(barCount - 1).hi + chart.getBar(barCount - 1).lo) / 2.0;
		longEMA = shortEMA;
		signalLine = 0;
		if(calculateRecent && beginIndex+1 < valuesLength){
			signalLine = values.get(beginIndex+1)[0];
			shortEMA = values.get(beginIndex+1)[3];
			// The long average is not stored; since column 1 holds shortEMA minus longEMA,
			// subtracting it from the stored column 3 restores it.
			longEMA = shortEMA - values.get(beginIndex+1)[1];
		}
		
		prepareValuesSize();
		double kShort,kLong,kSignal,valueForEMAs,valueForSignal;
		// Smoothing factor 2/(n+1): the defaults 12, 26 and 9 give about 0.154, 0.074 and 0.2.
		kShort = 2.0/(1+shortEMADelta);
		kLong = 2.0/(1+longEMADelta);
		kSignal = 2.0/(1+signalLineDelta);
		
		
		for(int i = beginIndex; i >= 0; i--){
			
			valueForEMAs = chart.getBar(i).close;
			shortEMA = shortEMA + (valueForEMAs - shortEMA)*kShort;
			longEMA = longEMA + (valueForEMAs - longEMA)*kLong;
			MACD = shortEMA - longEMA;
			valueForSignal = MACD;
			
			signalLine += (valueForSignal - signalLine)*kSignal;
			
			values.get(i)[0] = signalLine;
			values.get(i)[1] = MACD;
			values.get(i)[2] = MACD - signalLine;
			values.get(i)[3] = shortEMA;
		}
	}
	
	@Override
	public void setDefaultParameters(){
		((IndicatorParameterInt)parameters[0]).setDefault(resources.getString(R.string.i_parameter_Short_average_length),12,1,350);
		((IndicatorParameterInt)parameters[1]).setDefault(resources.getString(R.string.i_parameter_Long_average_length),26,1,350);
		((IndicatorParameterInt)parameters[2]).setDefault(resources.getString(R.string.i_parameter_Difference_length),9,1,350);
		
		lines[0].setProperty(resources.getString(R.string.i_parameter_Short_average_line), 2, Color.RED, 0);
		lines[1].setProperty(resources.getString(R.string.i_parameter_Long_average_line), 2, Color.BLUE, 0);
	}
	
	
	@Override
	public void findMinMaxInFrame(int drawBeginIndex, int drawEndIndex){
		findMinMaxInFrameCommon(drawBeginIndex, drawEndIndex, 3, false);
		if(frame_indicator.maxValue < 0) frame_indicator.maxValue = 0;
		if(frame_indicator.minValue > 0) frame_indicator.minValue = 0;
	}
	
	
}
