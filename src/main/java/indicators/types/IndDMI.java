/*
 * Computes the directional movement lines DI+ and DI-. For each bar it compares high, low and
 * close with the bar at the next higher index, turns the up and down moves into fractions of the
 * true range, smooths each with an exponential average and stores them times 100. Every step reads
 * index current_index + 1. The smoothed state is kept in the stored values, so a partial
 * recalculation resumes from the stored pair at that index.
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

public class IndDMI extends IndicatorExternal {

	public IndDMI(){	
		lines = new LineProperty[2];
		
		parameters = new IndicatorParameter[1];
		parameters[0] = new IndicatorParameterInt(1, 350);
		
		nValues = 2;
		nDrawnLines = 2;

		valuesSizeDifference = -1;

		indicatorInitialize();
	}
	
	@Override
	public void draw(Canvas canvas, int graphics_start, int graphics_width) {
		if( chart == null)
			return;

		if( isNeedDraw() ){
			drawDefault(canvas, graphics_start, graphics_width, false);
		}
		
		super.draw(canvas, graphics_start, graphics_width);
	}

	@Override
	public void calculate(int from_index) {
		if( !checkCalculationAvailable() )
			return;
		
		int 	period 		= ((IndicatorParameterInt)parameters[0]).getValue();

		boolean fullRecalcuation = (from_index == -1);
		
		int current_index = checkRecalcuation(from_index);

		// smoothed DI- (el_compl_i) and DI+ (el_compl_i1), as fractions
		double el_compl_i;
		double el_compl_i1;
		double pos_di, neg_di, tr;
		double pos_dm, neg_dm;

		double alpha = 2.0 / (period + 1);
		
		if( fullRecalcuation ){
			el_compl_i = 0;
			el_compl_i1 = 0;
		}
		else{
			// Stored values are percentages and are divided by 100 to restore fractions. Slot 1
			// feeds el_compl_i (DI-) and slot 0 feeds el_compl_i1 (DI+), matching the writes at
			// the end of the loop.
			el_compl_i = values.get(current_index + 1)[1]/100;			
			el_compl_i1 = values.get(current_index + 1)[0]/100;			
		}
		
		prepareValuesSize();
		
		int values_size = values.size();
		
		while( current_index >= 0 ){
			
			ChartData barCurrent = chart.getBar(current_index + 1);
			ChartData barPrev = chart.getBar(current_index);
			
			// Example: barPrev hi 1.2 and lo 1.1, with barCurrent close 1.0, gives tr = max(0.1,
			// 0.2, 0.1) = 0.2.
			tr = Math.max(Math.abs(barPrev.hi - barPrev.lo), Math.max(Math.abs(barPrev.hi - barCurrent.close), Math.abs(barPrev.lo - barCurrent.close)));

			pos_dm = 0;
			neg_dm = 0;
			
			// Only the larger move counts, and only if it is positive; when the two moves are
			// equal, both stay 0. Example: barCurrent hi 1.15 and lo 1.05 give pos_dm 0.05 and
			// neg_dm 0.
			if ((barPrev.hi - barCurrent.hi) > (barCurrent.lo - barPrev.lo) && (barPrev.hi - barCurrent.hi) > 0 )
				pos_dm = (barPrev.hi - barCurrent.hi);
			if ((barCurrent.lo - barPrev.lo) >(barPrev.hi - barCurrent.hi) && (barCurrent.lo - barPrev.lo) > 0 )
				neg_dm = (barCurrent.lo - barPrev.lo);
			
			pos_di = 0;
			neg_di = 0;
			
			// A zero range leaves both ratios at 0 instead of dividing, so the averages simply
			// decay toward 0.
			if ( Math.abs(tr) > 0.00000001 ) {
				pos_di = pos_dm / tr;
				neg_di = neg_dm / tr;
			}
			
			el_compl_i = el_compl_i + alpha * (neg_di - el_compl_i);
			// With period 14, alpha = 2 / 15 ≈ 0.133. Starting from zero, the example gives pos_di
			// 0.25 and DI+ ≈ 0.133 * 0.25 * 100 ≈ 3.33.
			el_compl_i1 = el_compl_i1 + alpha * (pos_di - el_compl_i1);

			values.get(current_index)[0] = el_compl_i1 * 100.0;
			values.get(current_index)[1] = el_compl_i * 100.0;

			current_index--;
		}

	}

	@Override
	public void setDefaultParameters() {
		((IndicatorParameterInt)parameters[0]).setDefault(
				resources.getString(R.string.i_parameter_Length), 14, 1, 350);
	
		lines[0].setProperty(resources.getString(R.string.i_parameter_DIplus_line), 2, Color.RED, 0);
		lines[1].setProperty(resources.getString(R.string.i_parameter_DIminus_line), 2, Color.BLUE, 0);		
	}
	
	@Override
	public void findMinMaxInFrame(int frame_start_index, int frame_end_index) {
		findMinMaxInFrameCommon(frame_start_index, frame_end_index, nValues, false);
	}
	

}
