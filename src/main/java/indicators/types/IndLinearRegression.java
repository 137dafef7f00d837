/*
 * Fits a least-squares line of price, taken by the chosen price type, against bar time. Each fit
 * covers up to period bars, starting at the bar and reaching toward higher indices. It stores the
 * line's value at that bar's own time in slot 0. Windows shrink near the highest index, where bars
 * run out.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import chart.ChartData;

import indicators.core.Indicator;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterInt;
import indicators.core.IndicatorParameterPriceType;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndLinearRegression extends Indicator {
			
	public IndLinearRegression() {
		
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
	public void draw(Canvas canvas, int startIndex, int endIndex) {
		
		drawDefault(canvas, startIndex, endIndex, false);
	}
	
	@Override
	public void calculate(int startIndex) {
		
		if(!checkCalculationAvailable()) return;
				
		int period = ((IndicatorParameterInt)parameters[0]).getValue();
		int priceType = ((IndicatorParameterPriceType)parameters[1]).getValue();		
		
		int i;
		int j;
		
		startIndex = this.checkRecalcuation(startIndex);

		int nbars = values.size();
		
		this.prepareValuesSize();
		
		nbars = values.size();
		
		ChartData bar;
		
		double y;
		double x;
		
		double sumY;
		double sumX;
		double sumXY;
		double sumSqrX;
		
		double a;
		double b;
		
		double time;
		
		for(i = startIndex; i >= 0; i--) {
			
			bar = chart.getBar(i);
			
			// Saved first because bar is reassigned inside the window loop.
			time = bar.time;
			
			sumY = 0;
			sumX = 0;
			sumXY = 0;
			sumSqrX = 0;
			
			for(j = 0; j < period; j++) {
				
				if(i + j >= nbars) break;
				
				bar = chart.getBar(i + j);
				
				y = bar.priceWithType(priceType);
				x = bar.time;
				
				sumY += y;
				sumX += x;
				sumXY += (y * x);
				sumSqrX += (x * x);
			}

			// j is the number of bars actually used. A zero denominator, as with a single bar or
			// identical times, gives slope 0 and the mean price, so one bar priced 1.25 yields
			// 1.25.
			double denominator = j * sumSqrX - sumX * sumX;
			a = (denominator != 0) ? (j * sumXY - sumX * sumY) / denominator : 0.0;
			b = (j != 0) ? (sumY - a * sumX)/j : 0.0;
			
			values.get(i)[0] = a * time + b;
		}
	}

	@Override
	public void setDefaultParameters() {
		
		((IndicatorParameterInt)parameters[0]).setDefault(resources.getString(R.string.i_parameter_Length), 14, 1, 350);
		((IndicatorParameterPriceType)parameters[1]).setDefault(resources.getString(R.string.i_parameter_Price_type), 1);
		
		lines[0].setProperty(resources.getString(R.string.i_parameter_Line), 2.0f, Color.BLUE, 0);
	}
	
	@Override
	public void findMinMaxInFrame(int startIndex, int endIndex) {

		findMinMaxInFrameCommon(startIndex, endIndex, nValues, false);
	}
}
