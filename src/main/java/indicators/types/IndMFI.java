/*
 * Computes the money flow index for every bar and draws it as one line. For each bar, calculate
 * compares the typical price (close+hi+lo)/3 of up to Length consecutive bars with that of the
 * next older bar. It sums price times volume into a positive or negative flow and turns the two
 * sums into a 0 to 100 value. Columns 1 to 3 keep the two flow sums and the bar's own volume.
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

public class IndMFI extends IndicatorExternal{
	/*
	 * stores values:
	 * 0 - main MFI line
	 * 1 - pMF
	 * 2 - nMF
	 * 3 - volume
	 */
	
	public IndMFI(){
		
		lines = new LineProperty[1];
		parameters = new IndicatorParameter[1];
		parameters[0] = new IndicatorParameterInt(1,350);
		nValues = 4;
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
	
	@Override
	public void calculate(int beginIndex){
		if(!checkCalculationAvailable())return;
		
		int MFI_length = ((IndicatorParameterInt)parameters[0]).getValue();
		beginIndex = checkRecalcuation(beginIndex);//for the case we need to calculate only last barCount entries
		int valuesLength = values.size();
		
		prepareValuesSize();
		valuesLength = values.size();
		
		double pMF,nMF,volume;
		
		for(int i = beginIndex; i>=0; i--){
			pMF = 0;
			nMF = 0;
			// Bar i+i2+1 is the older bar compared against; the loop stops once it would fall
			// outside the values list, so bars near the oldest end use fewer pairs. With Length
			// 14, bar 0 compares bars 0 to 14.
			for(int i2=0;i2<MFI_length;i2++){
				if(i+i2+1>=valuesLength) break;
				double curPrice = (chart.getBar(i + i2).close + chart.getBar(i + i2).hi + chart.getBar(i + i2).lo)/3.0;
				double prevPrice = (chart.getBar(i + i2+1).close + chart.getBar(i + i2+1).hi + chart.getBar(i + i2+1).lo)/3.0;
				if(curPrice > prevPrice){
					pMF += curPrice * chart.getBar(i + i2).volume;
				}
				// Equal typical prices add to neither sum.
				if(curPrice < prevPrice){
					nMF += curPrice * chart.getBar(i + i2).volume;
				}
			}
			// Example: pMF 300 and nMF 100 give ratio 3 and MFI 100-100/4 = 75. When nMF is within
			// 1e-8 of zero, MFI is 100 if there is any positive flow and 0 otherwise, instead of dividing by zero.
			double MFI = Math.abs(nMF) > 0.00000001 ? 100.0 - 100.0/( 1.0 + pMF/nMF ) : (pMF > 0 ? 100.0 : 0.0);
			
			volume = (double)chart.getBar(i).volume;
			values.get(i)[0] = MFI;
			values.get(i)[1] = pMF;
			values.get(i)[2] = nMF;
			values.get(i)[3] = volume;
		}
		
	}
	
	@Override
	public void setDefaultParameters(){
		((IndicatorParameterInt)parameters[0]).setDefault(resources.getString(R.string.i_parameter_Length),14,1,350);
		lines[0].setProperty(resources.getString(R.string.i_parameter_Line), 2, Color.BLUE, 0);
	}
	
	
	@Override
	public void findMinMaxInFrame(int drawBeginIndex, int drawEndIndex){
		findMinMaxInFrameCommon(drawBeginIndex, drawEndIndex, 1, false);
	}
	
	
}
