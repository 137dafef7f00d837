/*
 * Computes five lines per bar. Slots 0 and 1 are midpoints of the highest high and lowest low over
 * period1 and period2 bars starting at the bar. Slot 2 is the close, copied period2 indices
 * higher. Slots 3 and 4 are placed period2 indices lower: the mean of the first two midpoints, and
 * the period3 midpoint. Bars are walked from higher indices down to 0, and each window reaches
 * toward higher indices, cut short where bars run out.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import chart.ChartData;

import indicators.core.Indicator;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterInt;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndIchimoku extends Indicator {

	public IndIchimoku() {

		lines = new LineProperty[5];
		
		parameters = new IndicatorParameter[3];
		parameters[0] = new IndicatorParameterInt(1, 350);
		parameters[1] = new IndicatorParameterInt(1, 350);
		parameters[2] = new IndicatorParameterInt(1, 350);
		
		nValues = 5;
		nDrawnLines = 5;
		valuesSizeDifference = 0;
		
		indicatorInitialize();
	}
	
	@Override
	public void draw(Canvas canvas, int startIndex, int endIndex) {
		
		if(this.chart == null) return;
	
		drawDefault(canvas, startIndex, endIndex, true);
	}
	
	@Override
	public void calculate(int startIndex) {

		
		if(!checkCalculationAvailable()) return;
		
		int period1 = ((IndicatorParameterInt)parameters[0]).getValue();
		int period2 = ((IndicatorParameterInt)parameters[1]).getValue();
		int period3 = ((IndicatorParameterInt)parameters[2]).getValue();
		
		boolean isFromTick = (startIndex != -1);
		
		int i;
		int j;
		
		startIndex = this.checkRecalcuation(startIndex);
		
		int nbars = values.size();
		
		if(isFromTick) {
			
			// Restarting period2 bars higher lets the loop rewrite slots 3 and 4 from startIndex -
			// period2 + 1 up to startIndex. Those slots are filled from bars above the old start.
			startIndex = startIndex + period2;
			
			if(startIndex >= nbars) startIndex = nbars - 1;
		}
		
		this.prepareValuesSize();
		
		nbars = values.size();
		
		ChartData bar;
		
		double max1;
		double max2;
		double max3;
		
		double min1;
		double min2;
		double min3;
		
		for(i = startIndex; i >= 0; i--) {
			
			bar = chart.getBar(i);
			
			min1 = Double.MAX_VALUE;
			min2 = Double.MAX_VALUE;
			min3 = Double.MAX_VALUE;
			
			max1 = Double.MIN_VALUE;
			max2 = Double.MIN_VALUE;
			max3 = Double.MIN_VALUE;
			
			int maxPeriod = Math.max(period3, Math.max(period1, period2));
			
			ChartData bar1;
			
			// One pass over the longest window fills all three ranges. With defaults 9, 26 and 52,
			// bars i to i+8 feed every range, while bars i+26 to i+51 feed only the period3 range.
			for(j = 0; j < maxPeriod; j++) {
				
				if(i + j >= nbars) break;
				
				bar1 = chart.getBar(i + j);
				
				if(j < period3) {
				
					if(bar1.lo < min3) min3 = bar1.lo;
					if(bar1.hi > max3) max3 = bar1.hi;
				}
				
				if(j < period2) {
				
					if(bar1.lo < min2) min2 = bar1.lo;
					if(bar1.hi > max2) max2 = bar1.hi;
				}
				
				if(j < period1) {
				
					if(bar1.lo < min1) min1 = bar1.lo;
					if(bar1.hi > max1) max1 = bar1.hi;
				}
			}
			
			double sma1 = (max1 + min1) / 2.0;
			double sma2 = (max2 + min2) / 2.0;	
			double sma3 = bar.close;
			
			double spa = (sma1 + sma2) / 2.0;
			double spb = (max3 + min3) / 2.0;		
			
			values.get(i)[0] = sma1;
			values.get(i)[1] = sma2;
			
			// No bar maps into slots 3 and 4 for the top period2 indices, so they are set to zero
			// rather than left holding earlier results.
			if(i >= nbars - period2) {
				
				values.get(i)[3] = 0.0;
				values.get(i)[4] = 0.0;
			}
			
			if(i + period2 < nbars) values.get(i + period2)[2] = sma3;
			
			if(i - period2 >= 0) {
				
				values.get(i - period2)[3] = spa;
				values.get(i - period2)[4] = spb;
			}
		}
	}
	
	@Override
	public void setDefaultParameters() {
		
		((IndicatorParameterInt)parameters[0]).setDefault(resources.getString(R.string.i_parameter_Period) + " 1", 9, 1, 350);
		((IndicatorParameterInt)parameters[1]).setDefault(resources.getString(R.string.i_parameter_Period) + " 2", 26, 1, 350);
		((IndicatorParameterInt)parameters[2]).setDefault(resources.getString(R.string.i_parameter_Period) + " 3", 52, 1, 350);
		
		lines[0].setProperty(resources.getString(R.string.i_parameter_Tenkan_sen_line), 2.0f, Color.RED, 0);
		lines[1].setProperty(resources.getString(R.string.i_parameter_Kijun_sen_line), 2.0f, Color.BLUE, 0);
		lines[2].setProperty(resources.getString(R.string.i_parameter_Chinkou_span_line), 2.0f, Color.rgb(0, 180, 0), 0);
		lines[3].setProperty(resources.getString(R.string.i_parameter_Senkou_span_a_line), 2.0f, Color.MAGENTA, 0);
		lines[4].setProperty(resources.getString(R.string.i_parameter_Senkou_span_b_line), 2.0f, Color.rgb(180, 180, 0), 0);
	}
	
	@Override
	public void findMinMaxInFrame(int startIndex, int endIndex) {

		findMinMaxInFrameCommon(startIndex, endIndex, nValues, true);
	}
}
