/*
 * Draws nine horizontal lines across the frame at the price at points[0] plus a ratio times the
 * price change to points[1]. It records each level's price through addPriceValue, and the defaults
 * turn on price display for horizontal lines. Nothing is drawn until points[1] is placed.
 */
package graphobjects.types;

import graphobjects.core.GraphObject;

import java.text.DecimalFormat;

import mobile.forex.android.R;

public class GObjFibonacciLevels extends GraphObject {

	public GObjFibonacciLevels() {
		super();
		this.nPoints = 2;
		this.nDrawnLines = 9;
		this.nAdditional = 9;
		this.nPriceValues = 9;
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
		isShowPriceForHorisontalLine = true;
	}

	@Override
	protected boolean PrepareDraw() {
		float x0, y0, x1, y1;
		x0 = points[0].getX();
		y0 = points[0].getY();

		x1 = points[1].getX();
		y1 = points[1].getY();
		
		if(points[1].isPlaced()) { 
			
	        // Ratio 0 lies at the price of points[0] and ratio 1 at points[1]. Example: 1.10 and
	        // 1.20 give 1.1382 for ratio 0.382.
	        double deltaPrice = points[1].getPrice() - points[0].getPrice();

		    movePoint.setX((x0 + x1) / 2);
		    movePoint.setY((y0 + y1) / 2);

		    // The delete handle sits three handle sizes inside the left frame edge, on the ratio-0
		    // line, level with points[0].
		    deletePoint.setX(frame.left + 3 * this.getPinPointSize());
			
	    	for (int i = 0; i < additionalValues.size(); i++) {
	    		double linePrice = points[0].getPrice() + additionalValues.get(i).getValue() * deltaPrice;
	    		float lineY = frame.getYPixels(linePrice);
		        lineWithBounds(frame.left, lineY, frame.right, lineY, i);
		        // Stores the price under the same index as the line slot, so level i and its price
		        // stay paired.
		        addPriceValue(linePrice, i);
		        if(i == 0)
		        	deletePoint.setY(lineY);
			}
	    	return true;
		}
		return false;
	}

}
