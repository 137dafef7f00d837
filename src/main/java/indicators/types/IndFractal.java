/*
 * Marks local extremes: a high above every neighbour's high within strength bars on either side,
 * or a low below every neighbour's low. Slot 0 holds the marker price and slot 1 its direction: +1
 * for a high, -1 for a low, 0 for none. draw reads both slots to place small chevrons, and
 * findMinMaxInFrame leaves the frame range untouched.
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

public class IndFractal extends Indicator {
	
	/**
	 * Marker size in pixels. With 15, the tip sits 3 px from the price and each leg reaches 7.5 px
	 * sideways and 6 px vertically past it.
	 */
	float fractalArrowSize = 15;
	
	public IndFractal() {
		
		lines = new LineProperty[2];

		parameters = new IndicatorParameter[1];
		parameters[0] = new IndicatorParameterInt(1, 350);

		nValues = 2;
		valuesSizeDifference = 0;
		
		indicatorInitialize();
	}
	
	@Override
	public void draw(Canvas canvas, int startIndex, int endIndex) {
		
		if(this.chart == null) return;
		
		if(this.values == null) return;
		
		if(this.values.size() == 0) return;
		
		Double[] vals;
		
		for(int i = startIndex; i < endIndex; i++) {
			
			if(i >= values.size()) continue;
			if(i < 0) continue;
			
			vals = values.get(i);
			
			if(vals == null) continue;
			if(vals[0] == null) continue;
			if(vals[1] == null) continue;
			
			// Canvas y grows downward, so this draws the tip above the price with the legs
			// spreading below it. The next branch flips that shape for lows.
			if(vals[1] > 0) {

				float x = frame_indicator.getXForIndex(i - startIndex);
				float y = frame_indicator.getYPixels(vals[0]);

				lines[0].Apply(linePaint);
				canvas.drawLine(x, y - fractalArrowSize * 0.2f, x + fractalArrowSize/2.0f, y + fractalArrowSize * 0.4f, linePaint);
				canvas.drawLine(x, y - fractalArrowSize * 0.2f, x - fractalArrowSize/2.0f, y + fractalArrowSize * 0.4f, linePaint);
			}
			
			if(vals[1] < 0) {

				float x = frame_indicator.getXForIndex(i - startIndex);
				float y = frame_indicator.getYPixels(vals[0]);

				lines[1].Apply(linePaint);
				canvas.drawLine(x, y + fractalArrowSize * 0.2f, x + fractalArrowSize/2.0f, y - fractalArrowSize * 0.4f, linePaint);
				canvas.drawLine(x, y + fractalArrowSize * 0.2f, x - fractalArrowSize/2.0f, y - fractalArrowSize * 0.4f, linePaint);
			}
		}
	}
	
	@Override
	public void findMinMaxInFrame(int startIndex, int endIndex) {

	}
	
	@Override
	public void calculate(int startIndex) {

		if(!checkCalculationAvailable()) return;
		
		int strength = ((IndicatorParameterInt)parameters[0]).getValue();
		
		int i, k;
		
		startIndex = this.checkRecalcuation(startIndex);
		
		int nbars = values.size();
		
		this.prepareValuesSize();
		
		nbars = values.size();
		
		ChartData bar, bar1;
		boolean isMax, isMin;
		
		for(i = startIndex; i >= 0; i--) {
			
			bar = chart.getBar(i);
			
			isMin = true;
			isMax = true;
			
			// Neighbours outside 0 to nbars - 1 are skipped, so bars near either end are judged on
			// a shorter window.
			for(k = (i - strength); k <= (i + strength); k++) {

				if(k >= nbars) continue;
				if(k < 0) continue;
				
				if(k == i) continue;
				
				bar1 = chart.getBar(k);
				
				// Ties disqualify a bar only when the neighbour has a higher index. With strength
				// 2 and lows 1.10, 1.09, 1.08, 1.09, 1.08 from i-2 to i+2, the equal low at i+2
				// clears isMin.
				if(((bar.lo > bar1.lo) && (k < i)) || ((bar.lo >= bar1.lo) && (k > i))) isMin = false;
				if(((bar.hi < bar1.hi) && (k < i)) || ((bar.hi <= bar1.hi) && (k > i))) isMax = false;
				
				if(!isMin && !isMax) break;
			}
			
			values.get(i)[0] = 0.0;
			values.get(i)[1] = 0.0;
			
			if(isMin) {
				
				values.get(i)[0] = (double) bar.lo;
				values.get(i)[1] = -1.0;
			}
			
			// A bar that qualifies as both a high and a low keeps only the high, because this
			// assignment runs last.
			if(isMax) {
				
				values.get(i)[0] = (double) bar.hi;
				values.get(i)[1] = 1.0;
			}
		}
	}

	@Override
	public void setDefaultParameters() {
		
		((IndicatorParameterInt)parameters[0]).setDefault(resources.getString(R.string.i_parameter_Strength), 2, 1, 350);
		
		lines[0].setProperty(resources.getString(R.string.i_parameter_Up_arrow), 2.0f, Color.rgb(0, 180, 0), 0);
		lines[1].setProperty(resources.getString(R.string.i_parameter_Down_arrow), 2.0f, Color.RED, 0);
	}
}
