/*
 * Draws two parallel lines: a base line through points[0] and points[1], and a copy of it shifted
 * along the direction from points[0] towards points[2]. The shift is twice the distance from
 * points[0] to points[2]. Nothing is drawn until points 1 and 2 are placed.
 */
package graphobjects.types;

import graphobjects.core.GraphObject;

import mobile.forex.android.R;
import mobile.forex.android.manage.Utils;

public class GObjEquidistantChannel extends GraphObject {
	public GObjEquidistantChannel() {
		super();
		this.nPoints = 3;
		this.nDrawnLines = 2;
		this.nAdditional = 0;
		Initialize();
	}
	
	@Override
	public void setDefaultParameters() {
		lines[0].name = resources.getString(R.string.base_line_string);
		lines[1].name = resources.getString(R.string.equidistant_line_string);
	}

	@Override
	protected boolean PrepareDraw() {
		float x0, y0, x1, y1, x2, y2;
		x0 = points[0].getX();
		y0 = points[0].getY();

		x1 = points[1].getX();
		y1 = points[1].getY();
		
		x2 = points[2].getX();
		y2 = points[2].getY();

		if(points[1].isPlaced() && points[2].isPlaced()) {

			double theta1 = Math.atan2(y1-y0, x1-x0);

	        //секущая линия
	        movePoint.setX((x0 + x1) / 2);
	        movePoint.setY((y0 + y1) / 2);
	        // Example: points[0]=(0,0), points[1]=(10,0), points[2]=(0,5) give ll=10 and an upward
	        // direction, so the parallel line runs from (0,10) to (10,10).
	        float ll = Utils.distance(x0, y0, x2, y2) * 2;
	        double theta2 = Math.atan2(y2-y0, x2-x0);
	        // Pushes both base ends 20000 pixels outward along the base direction; the parallel
	        // line's start is then taken from the moved start, so it lengthens with the base.
	        if(filledOrContinued) {
	        	float L = 20000;
	        	x0 -= L * Math.cos(theta1);
	        	y0 -= L * Math.sin(theta1);
	        	x1 += L * Math.cos(theta1);
	        	y1 += L * Math.sin(theta1);	        	
	        }
	        float Bx = (float) (x0 + (ll * Math.cos(theta2)));
	        float By = (float) (y0 + (ll * Math.sin(theta2)));
	        float dx = x1 - x0;
	        float dy = y1 - y0;
	        // Puts the delete handle at the midpoint of the parallel line.
	        deletePoint.setX((Bx + Bx + dx) / 2);
	        deletePoint.setY((By + By + dy) / 2);
	        
	        float x3 = x1 - x0;
			float y3 = y1 - y0;
			lineWithBounds(x0, y0, x1, y1, 0);
			lineWithBounds(Bx , By, Bx + x3, By + y3, 1);
			return true;
		}
		return false;
	}
 
}
