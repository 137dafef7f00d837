/*
 * Draws nine rays from points[0], all reaching 20000 pixels from it. The vertical part of the
 * vector from points[0] to points[1] is scaled by each ratio in additionalValues to set the ray's
 * direction. Only two points are used, and nothing is drawn until points[1] is placed.
 */
package graphobjects.types;

import graphobjects.core.GraphObject;

import java.text.DecimalFormat;

import mobile.forex.android.R;
import mobile.forex.android.manage.Utils;

public class GObjFibonacciFans extends GraphObject {

	public GObjFibonacciFans() {
		super();
		this.nPoints = 2;
		this.nDrawnLines = 9;
		this.nAdditional = 9;
		Initialize();
		this.alwaysContinued = true;
	}

	@Override
	public void setDefaultParameters() {
		DecimalFormat f = new DecimalFormat("#.###");
		float vals[] = {0.000f, 0.236f, 0.382f, 0.500f, 0.764f, 1.000f, 1.618f, 2.618f, 4.235f};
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

	        double theta1 = Math.atan2(y1-y0, x1-x0);
	        double angle;
	        float lll = Utils.distance(x0, y0, x1, y1);
	        // The delete handle sits three quarters of the way from points[0] to points[1], and
	        // the move handle at their midpoint.
	        deletePoint.setX((float)(x0 + lll * 0.75 * Math.cos(theta1)));
	        deletePoint.setY((float)(y0 + lll * 0.75 * Math.sin(theta1)));
	    	movePoint.setX((x0 + x1) / 2);
	    	movePoint.setY((y0 + y1) / 2);

	    	float k = 20000;
	    	for (int ii = 0; ii < additionalValues.size(); ii++) {
	    		// Ratio 1 points through points[1] and ratio 0 is horizontal. Example: vector
	    		// (100,-50) with ratio 0.5 gives direction (100,-25).
	    		angle = Math.atan2((y1 - y0) * additionalValues.get(ii).getValue(), x1 - x0);
	    		lineWithBounds(x0, y0, x0 + k * (float) Math.cos(angle), y0 + k * (float) Math.sin(angle), ii);
			}
			return true;
		}
		return false;
	}

}
