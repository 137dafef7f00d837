/*
 * Draws nine vertical lines from the top to the bottom of the frame. The horizontal gap between
 * points[0] and points[1] is the unit, and the ratios in additionalValues give the multiples.
 * Nothing is drawn until points[1] is placed.
 */
package graphobjects.types;

import graphobjects.core.GraphObject;

import java.text.DecimalFormat;

import mobile.forex.android.R;

public class GObjFibonacciTimezone extends GraphObject {

	public GObjFibonacciTimezone() {
		super();
		this.nPoints = 2;
		this.nDrawnLines = 9;
		this.nAdditional = 9;
		Initialize();
		this.alwaysContinued = true;
	}

	@Override
	public void setDefaultParameters() {
		// The ratios are whole numbers, so this pattern names them without decimals.
		DecimalFormat f = new DecimalFormat("##");
		float vals[] = {0.000f, 1.000f,2.000f,3.000f,5.000f,8.000f, 13.000f, 21.000f,34.000f};
		for(int i = 0; i < nAdditional; i++) {
			additionalValues.get(i).setValue(vals[i]);
			lines[i].name = resources.getString(R.string.i_parameter_Line) + " " + f.format(vals[i]);
		}
		
	}

	@Override
	protected boolean PrepareDraw() {
		float x0, y0, x1, y1;
		x0 = points[0].getX();
		y0 = points[0].getY();

		x1 = points[1].getX();
		y1 = points[1].getY();
		

		if(points[1].isPlaced()) { 

			movePoint.setX((x0 + x1) / 2);
	        movePoint.setY((y0 + y1) / 2);
	        deletePoint.setY(frame.top + 3 * this.getPinPointSize());
	    	// The gap is signed, so if points[1] is left of points[0] the lines go leftward.
	    	// Example: x0=100 and x1=120 give lines at 100, 120, 140, 160, 200 and 260 for the
	    	// first six ratios.
	    	float dist = x1 - x0;
	        for (int i = 0; i < additionalValues.size(); i++) {
	    		float x = dist * additionalValues.get(i).getValue() + x0;
	    		lineWithBounds(x,  frame.top, x, frame.bottom, i);
	    		// Pins the delete handle to the ratio-0 line, three handle sizes below the frame
	    		// top.
	    		if(i == 0)
	    			deletePoint.setX(x);
			}
			return true;
		}
		return false;
	}

}
