/*
 * Draws a median line and two side lines from three chart points. The median starts at points[0]
 * and runs through the midpoint of points[1] and points[2]. The side lines start at points[1] and
 * points[2] and run parallel to it. Nothing is drawn until points 1 and 2 are both placed.
 */
package graphobjects.types;

import graphobjects.core.GraphObject;

import mobile.forex.android.R;
import mobile.forex.android.manage.Utils;

public class GObjAndrewsFork extends GraphObject {
	public GObjAndrewsFork() {
		super();
		this.nPoints = 3;
		this.nDrawnLines = 3;
		this.nAdditional = 0;
		Initialize();
	}
	
	@Override
	public void setDefaultParameters() {
		lines[0].name = resources.getString(R.string.mid_line_string);
		lines[1].name = resources.getString(R.string.side_line_string) + " 1";
		lines[2].name = resources.getString(R.string.side_line_string) + " 2";
	}

	/**
	 * With D the distance from points[0] to the midpoint M, the median runs 4*D from points[0] and
	 * each side line runs 3*D. Example: points (0,0),(10,-5),(10,5) give M=(10,0) and D=10, so the
	 * median ends at (40,0) and the side lines end at (40,-5) and (40,5).
	 */
	@Override
	protected boolean PrepareDraw() {
		float x0 = points[0].getX(), y0 = points[0].getY();
		float x1 = points[1].getX(), y1 = points[1].getY();
		float x2 = points[2].getX(), y2 = points[2].getY();
		
		if(points[1].isPlaced() && points[2].isPlaced()) {
			double angle, x, y;
			double Z = 3;
	
			//Calculating point of middle line
			x = (x1+x2) / 2;
			y = (y1+y2) / 2;
			angle = Math.atan2(y-y0, x-x0);
			
			//distance between x0, y0 and the middle point
			float B = Utils.distance(x0, y0, (float) x, (float) y);
			// When filled or continued, D is replaced by a fixed 20000/3, so all three lines
			// become far longer than the span of the chart points.
			if (this.filledOrContinued) B = (float) (20000 / Z);
			// The move handle sits on M and the delete handle halfway between points[0] and M;
			// both are set before any line is computed.
			movePoint.setX((float) x);
			movePoint.setY((float) y);
			deletePoint.setX((float) ((x0 + x)/2));
			deletePoint.setY((float) ((y0 + y)/2));

			float x3 = (float) (x0 + B * (Z + 1)*Math.cos(angle));
			float y3 = (float) (y0 + B * (Z + 1)*Math.sin(angle));
			x = Z * B*Math.cos(angle);
			y = Z * B*Math.sin(angle);
	
			float x4 = (float) (x1 + x);
			float y4 = (float) (y1 + y);
			float x5 = (float) (x2 + x);
			float y5 = (float) (y2 + y);
			lineWithBounds(x0, y0, x0 + x3 - x0, y0 + y3 - y0, 0); 
			lineWithBounds(x1, y1, x4, y4, 1);
			lineWithBounds(x2, y2, x5, y5, 2);
			
			return true;
		}
		return false;
	}

}
