/*
 * Draws a polyline through the three points, plus nine horizontal lines across the frame. The
 * price of each horizontal line is the price at points[2] plus a ratio times the price change from
 * points[0] to points[1]. Slot 0 holds the polyline and slots 1 to 9 hold the levels, which is why
 * names and lines are indexed i + 1.
 */
package graphobjects.types;

import graphobjects.core.GraphObject;

import java.text.DecimalFormat;

import mobile.forex.android.R;

public class GObjFibonacciExpansion extends GraphObject {


	public GObjFibonacciExpansion() {
		super();
		this.nPoints = 3;
		this.nDrawnLines = 10;
		this.nAdditional = 9;
		Initialize();
		this.alwaysContinued = true;
	}
	
	

	@Override
	public void setDefaultParameters() {
		lines[0].name = resources.getString(R.string.base_line_string);
		DecimalFormat f = new DecimalFormat("#.###");
		float vals[] = {0.000f, 0.236f, 0.382f, 0.500f, 0.764f, 1.000f, 1.618f, 2.618f, 4.235f };
		for(int i = 0; i < nAdditional; i++) {
			additionalValues.get(i).setValue(vals[i]);
			lines[i + 1]
					.name = resources.getString(R.string.i_parameter_Line) + " " + f.format(vals[i]);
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
			
			// The path is built directly as the polyline, while boundsForLine is given only the
			// segment from points[0] to points[1].
			linePaths[0].reset();
			linePaths[0].moveTo(x0, y0);
			linePaths[0].lineTo(x1, y1);
			linePaths[0].lineTo(x2, y2);
			boundsForLine(x0, y0, x1, y1, 0);
			
			deletePoint.setX(frame.left + 3 * this.getPinPointSize());
	        movePoint.setX((x0 + x2) / 2);
	        movePoint.setY((y0 + y2) / 2);

	        // Example: prices 1.10, 1.20 and 1.15 give a change of 0.10, so ratio 0 sits at 1.15
	        // and ratio 0.5 at 1.20.
	        double deltaPrice = points[1].getPrice() - points[0].getPrice();
			for (int i = 0; i < additionalValues.size(); i++) {
				double linePrice = points[2].getPrice() + additionalValues.get(i).getValue() * deltaPrice;
				float lineY = frame.getYPixels(linePrice);
				lineWithBounds(frame.left, lineY, frame.right, lineY, i + 1);
				// The delete handle sits three handle sizes inside the left frame edge, on the
				// ratio-0 line, which is level with the price at points[2].
				if(i == 0)
					deletePoint.setY(lineY);
			}
			return true;
		}
		return false;
	}

}
