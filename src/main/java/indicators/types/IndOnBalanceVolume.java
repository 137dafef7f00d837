/*
 * Computes on-balance volume for every bar and draws it as one line. calculate carries a running
 * total from beginIndex toward index 0, higher indices being older bars. It adds the bar's volume
 * when its close rose against the next older bar and subtracts it when the close fell. A full
 * recalculation starts the total at 0; a partial one resumes from the value stored for the bar
 * just older than beginIndex.
 */
package indicators.types;

import android.graphics.Canvas;
import android.graphics.Color;

import chart.ChartData;

import indicators.core.IndicatorExternal;
import indicators.core.IndicatorParameter;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;

public class IndOnBalanceVolume extends IndicatorExternal{
	//stores 1 value: OnBalanceVolume
	
	public IndOnBalanceVolume(){
		lines = new LineProperty[1];
		parameters = new IndicatorParameter[0];
		nValues = 1;
		nDrawnLines = 1;
		valuesSizeDifference = -1;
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
	
	//on balance volume=if current close is greater than previous close: previous on balance volume+[current volume],if less: previous on balance volume-[current volume],else:previous on balance volume
	@Override
	public void calculate(int beginIndex){
		if(!checkCalculationAvailable())return;
		
		
		// Taken before checkRecalcuation replaces beginIndex, because -1 means a full
		// recalculation.
		boolean calculateRecent = (beginIndex != -1);
		beginIndex = checkRecalcuation(beginIndex);//for the case we need to calculate only last barCount entries
		int valuesLength = values.size();
		
		//fill last items
		double onBalanceVolume = 0;
		if(calculateRecent && beginIndex+1 < valuesLength){
			onBalanceVolume = values.get(beginIndex+1)[0];
		}
		
		prepareValuesSize();
		valuesLength = values.size();
		
	for(int i = beginIndex; i >= 0; i--){
		ChartData curBar = chart.getBar(i);
		ChartData previousBar = chart.getBar(i+1);
		
		if(curBar.close > previousBar.close) onBalanceVolume += curBar.volume;
		if(curBar.close < previousBar.close) onBalanceVolume -= curBar.volume;
		values.get(i)[0] = onBalanceVolume;

	}
				
				
}
	
	
	@Override
	public void setDefaultParameters(){
		
		lines[0].setProperty(resources.getString(R.string.i_parameter_Line), 2, Color.BLUE, 0);
	}
	
	
	@Override
	public void findMinMaxInFrame(int drawBeginIndex, int drawEndIndex){
		findMinMaxInFrameCommon(drawBeginIndex, drawEndIndex, nValues, false);
		// Keeps zero inside the vertical range: a total that is positive everywhere still gets a
		// minimum of 0, and one that is negative everywhere gets a maximum of 0.
		if(frame_indicator.maxValue < 0) frame_indicator.maxValue = 0;
		if(frame_indicator.minValue > 0) frame_indicator.minValue = 0;
	}
	
	
}
