/*
 * Draws a closed triangle through three pin points, using the same vertices as its selection area,
 * with a move handle at the centroid and a delete handle at the midpoint of the edge from point 0
 * to point 1.
 */
package graphobjects.types;

import chart.ChartObjectPinPoint;

import graphobjects.core.GraphObject;
import graphobjects.core.Polygon;

public class GObjTriangle extends GraphObject {

	public GObjTriangle() {
		hasArea = true;
		nPoints = 3;
		nDrawnLines = 1;
		nAdditional = 0;
		Initialize();

		// The first selection bound becomes a three-vertex polygon, matching the three setXY calls
		// in PrepareDraw.
		float[] x = new float[3];
		float[] y = new float[3];
		selectionBounds[0] = new Polygon(x, y, 3);
	}

	@Override
	protected boolean PrepareDraw() {
		float px1 = points[0].getX();
		float py1 = points[0].getY();
		float px2 = points[1].getX();
		float py2 = points[1].getY();
		float px3 = points[2].getX();
		float py3 = points[2].getY();

		if (!points[1].isPlaced()||!points[2].isPlaced()) return false;

		movePoint.setX((px1 + px2+px3) / 3);
		movePoint.setY((py1 + py2+py3) / 3);
		deletePoint.setX((px1 + px2) / 2);
		deletePoint.setY((py1 + py2) / 2);

		selectionBounds[0].setXY(px1, py1, 0);
		selectionBounds[0].setXY(px2, py2, 1);
		selectionBounds[0].setXY(px3, py3, 2);

		linePaths[0].reset();
		linePaths[0].moveTo(px1, py1);
		linePaths[0].lineTo(px2, py2);
		linePaths[0].lineTo(px3, py3);
		linePaths[0].close();

		// The triangle is hidden only when all three vertices lie beyond the same frame edge.
		if (px1 < frame.left && px2 < frame.left&&px3<frame.left ||
				px1 > frame.right && px2 > frame.right&&px3 > frame.right ||
				py1 < frame.top && py2 < frame.top &&py3 < frame.top||
				py1 > frame.bottom && py2 > frame.bottom&&py3 > frame.bottom)
			return false;

		return true;
	}

	@Override
	public void setDefaultParameters() {

	}
}
