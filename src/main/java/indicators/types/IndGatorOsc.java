/*
 * Builds three smoothed averages of the bar midpoint (hi+lo)/2, sjma, sxma and slma, with periods
 * 1, 2 and 3. It stores them shifted toward index 0 by periods 2, 3 and 4 in slots 3, 4 and 2.
 * From those it derives slot 0 as |slot3 - slot4| and slot 1 as -|slot4 - slot2|. The fields
 * jaw_prev, teeth_prev and lips_prev hold the last averages and persist between calls. draw paints
 * slot 0 above zero and slot 1 below it, then a zero line.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import chart.ChartData;
import chart.ChartHorizontalLine;

import indicators.core.IndicatorExternal;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterInt;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndGatorOsc extends IndicatorExternal {
	
	public IndGatorOsc() {
		
		lines = new LineProperty[2];
		
		parameters = new IndicatorParameter[4];
		parameters[0] = new IndicatorParameterInt(1, 350);
		parameters[1] = new IndicatorParameterInt(1, 350);
		parameters[2] = new IndicatorParameterInt(1, 350);
		parameters[3] = new IndicatorParameterInt(1, 350);

		nValues = 5;
		valuesSizeDifference = 0;
		
		indicatorInitialize();
		
		zeroLine = new ChartHorizontalLine(0.0, frame_indicator);
	}
	
	private double jaw_prev = 0;
	private double teeth_prev = 0;
	private double lips_prev = 0;
	
	ChartHorizontalLine zeroLine = null;
	
	@Override
	public void draw(Canvas canvas, int startIndex, int endIndex) {
		
		if(this.chart == null) return;
		
		if(this.values == null) return;
		
		if(this.values.size() == 0) return;
		
		if(isNeedDraw()) {
			
			// Despite its name, this is the y pixel of value 0, and every bar is drawn from it.
			float zerox = frame_indicator.getYPixels(0.0);
			
			LineProperty line = lines[0];
			LineProperty line2 = lines[0];
			
			for(int i = startIndex; i < endIndex; i++) {
				
				if(i >= values.size()) continue;
				if(i < 0) continue;
				
				Double[] vals = values.get(i);
				
				Double[] vals_next = null;
				
				if(i < (values.size() - 1)) {
				
					vals_next = values.get(i + 1);
					
					if(vals != null && vals[0] != null && vals[1] != null) {
						
						// A bar whose absolute value exceeds the one at i + 1 takes lines[0],
						// otherwise lines[1]. At the last index the colours from the previous
						// iteration are reused.
						line = (Math.abs(vals[0]) > Math.abs(vals_next[0])) ? lines[0] : lines[1];
						line2 = (Math.abs(vals[1]) > Math.abs(vals_next[1])) ? lines[0] : lines[1];
					}
				}

				if(vals == null) continue;
				if(vals[0] == null) continue;
				if(vals[1] == null) continue;

				float x = frame_indicator.getXForIndex(i - startIndex);

				line.Apply(fillPaint);
				canvas.drawRect(x - frame_indicator.hCandleWidth, 
								zerox,
								x + frame_indicator.hCandleWidth,
								frame_indicator.getYPixels(vals[0]), fillPaint);
				
				line2.Apply(fillPaint);
				canvas.drawRect(x - frame_indicator.hCandleWidth, 
								zerox,
								x + frame_indicator.hCandleWidth,
								frame_indicator.getYPixels(vals[1]), fillPaint);
				
				vals[0].doubleValue();
				vals[1].doubleValue();
			}
			
			linePaint.setColor(Color.BLACK);
			linePaint.setStrokeWidth(1.0f);
			linePaint.setPathEffect(null);
			
			this.zeroLine.setValue(0.0);
			frame_indicator.drawHorizontalLine(canvas, this.zeroLine, 0.0,  this.labelFormat, this.linePaint); 
		}
		
		super.draw(canvas, startIndex, endIndex);
	}
	
	@Override
	public void calculate(int startIndex) {

		if(!checkCalculationAvailable()) return;
		
		int period1 = ((IndicatorParameterInt)parameters[0]).getValue();
		int period2 = ((IndicatorParameterInt)parameters[1]).getValue();
		int period3 = ((IndicatorParameterInt)parameters[2]).getValue();
		int period4 = ((IndicatorParameterInt)parameters[3]).getValue();
		
		boolean isFromTick = (startIndex != -1);
		
		int i;
		int j;
		
		startIndex = this.checkRecalcuation(startIndex);
		
		int nbars = values.size();
		
		if(isFromTick) { 
			
			// On an update the start moves to the last existing bar, using the size taken before
			// prepareValuesSize, so every average is rebuilt from the highest index.
			startIndex = nbars - 1;
		}
		
		this.prepareValuesSize();
		
		nbars = values.size();
		
		ChartData bar;
		
		double max;
		
		// the averages carry over from one bar to the next
		double sxma = 0;
		double sjma = 0;
		double slma = 0;
		
		for(i = startIndex; i >= 0; i--) {
			
			bar = chart.getBar(i);
			
			max = (bar.hi + bar.lo) / 2.0;

			// Computes the previous value times the period, minus the previous value, plus the
			// midpoint, all over the period. With p = 8, a previous value of 1.2000 and a midpoint
			// of 1.2080, this gives 1.2010.
			if(nbars - i >= period2) sxma = (teeth_prev * (double)period2 - sxma + max) / (double)period2;
			else sxma = 0;
			
			if(nbars - i >= period3) slma = (lips_prev * (double)period3 - slma + max) / (double)period3;
			else slma = 0;
			
			// While fewer than period1 bars lie from i to the highest index, sjma is a plain mean
			// of the available bars, and sxma and slma are seeded the same way when they are short
			// too. With 100 bars, i = 95 and periods 13, 8, 5, the loop stops at j = 5: sjma and
			// sxma become means of 5 bars, while slma uses the recursion.
			if((nbars - i) < period1) {
				
				sjma = 0;
				
				for(j = 0; j < period1; j++) {
					
					if(i + j >= nbars) break;
					
					bar = chart.getBar(i + j);
					
					max = (bar.hi + bar.lo) / 2.0;
					
					sjma += max;
					
					if((nbars - i) < period2) {
						
						if(j < period2) sxma += max;
					}
					
					if((nbars - i) < period3) {
						
						if(j < period3) slma += max;
					}
				}
				
				if(j != 0) sjma = sjma / (double)j;
				
				if((nbars - i) < period2) sxma = sxma / ((j != 0 && j < period2) ? (double)j : (double)period2);
				if((nbars - i) < period3) slma = slma / ((j != 0 && j < period3) ? (double)j : (double)period3);
			}
			else {
				
				sjma = (jaw_prev * (double)period1 - sjma + max) / (double)period1;
			}
			
			// Slot 3 at i was written when the loop stood at i + period2, so this bound limits the
			// differences to rows where that shifted value exists.
			if(i < (nbars - period2)) {
				
				values.get(i)[0] = Math.abs(values.get(i)[3] - values.get(i)[4]);
				values.get(i)[1] = -Math.abs(values.get(i)[4] - values.get(i)[2]);
			}
			
			if( (i - period2) >= 0 ) {
				
				values.get(i - period2)[3] = sjma;
			}
			
			jaw_prev = sjma;
			teeth_prev = sxma;
			lips_prev = slma;
			
			if( (i - period3) >= 0 ) {

				values.get(i - period3)[4] = sxma;
			}
			
			if( (i - period4) >= 0 ) {
				
				values.get(i - period4)[2] = slma;
			}
		}
	}

	@Override
	public void setDefaultParameters() {
		
		((IndicatorParameterInt)parameters[0]).setDefault(resources.getString(R.string.i_parameter_Period) + " 1", 13, 1, 350);
		((IndicatorParameterInt)parameters[1]).setDefault(resources.getString(R.string.i_parameter_Period) + "2", 8, 1, 350);
		((IndicatorParameterInt)parameters[2]).setDefault(resources.getString(R.string.i_parameter_Period) + " 3", 5, 1, 350);
		((IndicatorParameterInt)parameters[3]).setDefault(resources.getString(R.string.i_parameter_Period) + " 4", 3, 1, 350);
		
		lines[0].setProperty(resources.getString(R.string.i_parameter_Increasing_line), 2.0f, Color.RED, 0);
		lines[1].setProperty(resources.getString(R.string.i_parameter_Decreasing_line), 2.0f, Color.BLUE, 0);
	}
	
	@Override
	public void findMinMaxInFrame(int startIndex, int endIndex) {

		// Only the two histogram slots set the range, which is then widened to include zero.
		this.findMinMaxInFrameCommon(startIndex, endIndex, 2, false);
		
		if(frame_indicator.maxValue < 0.0) frame_indicator.maxValue = 0.0;
		if(frame_indicator.minValue > 0.0) frame_indicator.minValue = 0.0;
	}
}
