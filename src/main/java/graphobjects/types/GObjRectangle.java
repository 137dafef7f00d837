/*
 * Draws an axis-aligned rectangle with corners at the two pin points. The same four corners form
 * its selection area, with a move handle at the centre and a delete handle at the middle of the
 * edge through point 1.
 */
package graphobjects.types;

import chart.ChartObjectPinPoint;

import graphobjects.core.GraphObject;

public class GObjRectangle extends GraphObject {

	public GObjRectangle() {
		hasArea = true;
		nPoints = 2;
		nDrawnLines = 1;
		nAdditional = 0;
		Initialize();
	}

	@Override
	protected boolean PrepareDraw() {
		float px1 = points[0].getX();
		float py1 = points[0].getY();
		float px2 = points[1].getX();
		float py2 = points[1].getY();

		if (!points[1].isPlaced()) return false;

		selectionBounds[0].setXY(px1, py1, 0);
		selectionBounds[0].setXY(px2, py1, 1);
		selectionBounds[0].setXY(px2, py2, 2);
		selectionBounds[0].setXY(px1, py2, 3);

		movePoint.setX((px1 + px2) / 2);
		movePoint.setY((py1 + py2) / 2);
		deletePoint.setX(movePoint.getX());
		deletePoint.setY(py2);

		linePaths[0].reset();
		linePaths[0].moveTo(px1, py1);
		linePaths[0].lineTo(px2, py1);
		linePaths[0].lineTo(px2, py2);
		linePaths[0].lineTo(px1, py2);
		linePaths[0].close();

		// The rectangle is hidden only when both corners lie beyond the same frame edge.
		if (px1 < frame.left && px2 < frame.left ||
				px1 > frame.right && px2 > frame.right ||
				py1 < frame.top && py2 < frame.top ||
				py1 > frame.bottom && py2 > frame.bottom)
			return false;

		return true;
	}

	@Override
	public void setDefaultParameters() {

	}
}
