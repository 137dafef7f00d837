/*
 * Computes a per-bar force value, volume times the change in close from the bar at the next index,
 * and smooths it with a fast and a slow exponential average. It stores the slow average in slot 0
 * and the fast one in slot 1. calculate walks from startIndex down to 0 and carries both averages
 * from bar to bar, so higher indices are the earlier bars. draw paints slot 1 as a histogram.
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

public class IndElderForce extends IndicatorExternal {
	
	public IndElderForce() {
		
		lines = new LineProperty[1];
		
		parameters = new IndicatorParameter[2];
		parameters[0] = new IndicatorParameterInt(1, 350);
		parameters[1] = new IndicatorParameterInt(1, 350);
		
		nValues = 2;
		nDrawnLines = 1;
		valuesSizeDifference = -1;
		
		indicatorInitialize();
	}
	
	@Override
	public void draw(Canvas canvas, int startIndex, int endIndex) {
		
		if(this.chart == null) return;
		
		if(isNeedDraw()) {
			
			drawHistogram(canvas, startIndex, endIndex, 1, Color.GREEN, Color.RED);
			drawDefault(canvas, startIndex, endIndex, false);
		}
		
		super.draw(canvas, startIndex, endIndex);
	}
	
	@Override
	public void calculate(int startIndex) {

		if(!checkCalculationAvailable()) return;
			
		int periodFast = ((IndicatorParameterInt)parameters[0]).getValue();
		int periodSlow = ((IndicatorParameterInt)parameters[1]).getValue();
			
		// A startIndex other than -1 marks an update, and the averages then resume from the values
		// already stored at startIndex + 1 instead of from 0.
		boolean isFromTick = (startIndex != -1);
		int i;
		
		startIndex = this.checkRecalcuation(startIndex);
		
		double fastEMA = 0.0;
		double slowEMA = 0.0;
		
		if(isFromTick) {
			
			i = startIndex + 1;
				
			if(i < values.size()) {
				
				fastEMA = values.get(i)[1];
				slowEMA = values.get(i)[0];
			}
		}
		
		int n = values.size();
		
		this.prepareValuesSize();
		
		n = values.size();
		
		// Smoothing factors are 2/(p+1). Periods 5 and 14 give about 0.333 and 0.133, so starting
		// from 0 a force of 30 moves the fast average to 10 and the slow one to 4.
		double kfast = 2.0 / ((double)periodFast + 1.0);
		double kslow = 2.0 / ((double)periodSlow + 1.0);
		
		ChartData bar, bar_prev;
		
		for(i = startIndex; i >= 0; i--) {
			
			bar = chart.getBar(i);
			bar_prev = chart.getBar(i + 1);
			
			double vol = bar.volume * (bar.close - bar_prev.close);
			
			fastEMA = fastEMA + (vol - fastEMA) * kfast;
			slowEMA = slowEMA + (vol - slowEMA) * kslow;
			
			values.get(i)[1] = fastEMA;
			values.get(i)[0] = slowEMA;
		}
	}

	@Override
	public void setDefaultParameters() {
		
		((IndicatorParameterInt)parameters[0]).setDefault(resources.getString(R.string.i_parameter_Fast_line), 5, 1, 350);
		((IndicatorParameterInt)parameters[1]).setDefault(resources.getString(R.string.i_parameter_Slow_line), 14, 1, 350);
		
		lines[0].setProperty(resources.getString(R.string.i_parameter_Average_line), 2.0f, Color.BLUE, 0);
	}
	
	@Override
	public void findMinMaxInFrame(int startIndex, int endIndex) {

		this.findMinMaxInFrameCommon(startIndex, endIndex, nValues, false);
		
		// Keeps zero inside the vertical range even when every shown value has the same sign.
		if(frame_indicator.maxValue < 0.0) frame_indicator.maxValue = 0.0;
		if(frame_indicator.minValue > 0.0) frame_indicator.minValue = 0.0;
	}
}
