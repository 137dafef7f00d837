package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import chart.ChartData;

import indicators.core.IndicatorExternal;
import indicators.core.IndicatorParameter;
import indicators.core.IndicatorParameterInt;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndMomentum extends IndicatorExternal{
	/*
	 *  0 - main Momentum
	 *  1 - rising close change
	 *  2 - falling close change, negated
	 */
	
	
	public IndMomentum(){
		
		lines = new LineProperty[1];
		parameters = new IndicatorParameter[1];
		parameters[0] = new IndicatorParameterInt(1,350);
		nValues = 3;
		nDrawnLines = 1;
		valuesSizeDifference = 0;
		indicatorInitialize();
	}
	@Override
	public void draw(Canvas c, int drawBeginIndex, int drawEndIndex){
		
		
		if(chart == null) return;
		
		if(isNeedDraw()){
			drawDefault(c, drawBeginIndex, drawEndIndex, false);
		}
		super.draw(c, drawBeginIndex, drawEndIndex);
	}
	
	@Override
	public void calculate(int beginIndex){
		if(!checkCalculationAvailable()) return;
		
		// for each bar, split the close change against the previous bar into a falling and a rising part
		double above = 0;
		double below = 0;
		
		
		int length = ((IndicatorParameterInt)parameters[0]).getValue();
		beginIndex = checkRecalcuation(beginIndex);//for the case we need to calculate only last barCount entries
		int valuesLength = values.size();
		
		prepareValuesSize();
		valuesLength = values.size();
		
		// Runs from the oldest bar toward index 0, so column 1 and 2 entries at i+1 and beyond are
		// already written in this pass when the window sums read them.
		for(int i = beginIndex; i >= 0; i--){
			int previousIndex = i+1;
			// The oldest entry has no previous bar and is compared with itself, giving a change of
			// 0.
			if(previousIndex >= valuesLength){
				previousIndex = valuesLength - 1;
			}
			double delta = chart.getBar(i).close - chart.getBar(previousIndex).close;
			// Changes within 1e-8 count as no move and zero both columns.
			if(Math.abs(delta) <= 0.00000001){
				above = 0;
				below = 0;
			}else{
				// A rising close stores the change in column 1, and a falling close stores the
				// change negated in column 2, so neither column is ever negative.
				if(delta > 0) {
					above = delta;
					below = 0;
				}else if(delta < 0){
					above = 0;
					below = -delta;
				}
			}
			double upmove = 0;
			double downmove = 0;
			values.get(i)[1] = above;
			values.get(i)[2] = below;
			
			for(int i2 = 0; i2 < length; i2++){
				// The window shrinks to the entries left at the end of the list.
				if(i+i2 >= valuesLength){
					break;
				}else{
					upmove += values.get(i+i2)[1];
					downmove += values.get(i+i2)[2];
				}
			}
				// Example: a column 1 sum of 1 and a column 2 sum of 3 give (1-3)/4*100 = -50.
				double CMO = (upmove + downmove) == 0 ? 0 : (upmove - downmove)/(upmove + downmove)*100.0;
				values.get(i)[0] = CMO;
			
		}
		
	}
	
	
	@Override
	public void setDefaultParameters(){
		
		((IndicatorParameterInt)parameters[0]).setDefault(resources.getString(R.string.i_parameter_Length),20,1,350);
		lines[0].setProperty(resources.getString(R.string.i_parameter_Line), 2, Color.BLUE, 0);
	}
	
	
	@Override
	public void findMinMaxInFrame(int drawBeginIndex, int drawEndIndex){
		findMinMaxInFrameCommon(drawBeginIndex, drawEndIndex, 1, false);
	}
	
	
}
