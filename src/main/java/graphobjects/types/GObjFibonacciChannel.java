/*
 * Draws nine lines parallel to the base line through points[0] and points[1]. Each one is shifted
 * along the direction from points[0] towards points[2] by one of the ratios in additionalValues
 * times twice that distance. The default ratios, and the line names built from them, come from
 * setDefaultParameters. Nothing is drawn until points 1 and 2 are placed.
 */
package graphobjects.types;

import graphobjects.core.GraphObject;

import java.text.DecimalFormat;

import mobile.forex.android.R;
import mobile.forex.android.manage.Utils;

public class GObjFibonacciChannel extends GraphObject {

	public GObjFibonacciChannel() {
		super();
		this.nPoints = 3;
		this.nDrawnLines = 9;
		this.nAdditional = 9;
		Initialize();
	}
	
	@Override
	public void setDefaultParameters() {
		// The pattern drops trailing zeros, so 0.236 is named 0.236, 1.000 is named 1 and 0.000 is
		// named 0; the loop reads nAdditional entries, matching the nine ratios.
		DecimalFormat f = new DecimalFormat("#.###");
		float vals[] = {0.000f, 0.236f, 0.382f, 0.500f, 0.764f, 1.000f, 1.618f, 2.618f, 4.235f };

		for(int i = 0; i < nAdditional; i++) {
			additionalValues.get(i).setValue(vals[i]);
			lines[i].name = resources.getString(R.string.i_parameter_Line) + " " + f.format(vals[i]);
		}
		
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
		        //секущая линия
		        movePoint.setX((x0 + x1) / 2);
		        movePoint.setY((y0 + y1) / 2);
			 double theta1 = Math.atan2(y1-y0, x1-x0);
		        float ll = Utils.distance(x0, y0, x2, y2) * 2;
		        double theta2 = Math.atan2(y2-y0, x2-x0);
		        // All three points move back or forward 20000 pixels along the base direction,
		        // keeping the base vector dx, dy and the level offsets unchanged while lengthening
		        // every line.
		        if(filledOrContinued) {
		        	float L = 20000;
		        	x0 -= L * Math.cos(theta1);
		        	y0 -= L * Math.sin(theta1);
		        	x1 += L * Math.cos(theta1);
		        	y1 += L * Math.sin(theta1);
		        	x2 -= L * Math.cos(theta1);
		        	y2 -= L * Math.sin(theta1);	        	
		        }
		        float dx = x1 - x0;
		        float dy = y1 - y0;
		        deletePoint.setX((x2 + x2 + dx) / 2);
		        deletePoint.setY((y2 + y2 + dy) / 2);
		        float x3, y3;
				// Ratio 0 gives the base line itself, and ratio 0.5 passes through points[2].
				// Example: points[0]=(0,0), points[2]=(0,5) give ll=10, so the 0.5 line starts at
				// (0,5).
				for (int i = 0; i < additionalValues.size(); i++) {
					float L = ll * additionalValues.get(i).getValue();
					x3 = (float) (x0 + L * Math.cos(theta2));
					y3 = (float) (y0 + L * Math.sin(theta2));
					lineWithBounds(x3 , y3, x3 + dx, y3 + dy, i);
				}
				return true;

			    
		}
		return false;
	}

}
