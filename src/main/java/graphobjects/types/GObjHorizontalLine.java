/*
 * Draws a horizontal line at pin point 0's y across the full frame width, with a selection band of
 * ±threshold pixels, a move handle at mid-frame and a delete handle near the left edge.
 */
package graphobjects.types;

import graphobjects.core.GraphObject;

public class GObjHorizontalLine extends GraphObject {

	public GObjHorizontalLine() {
		nPoints = 1;
		nDrawnLines = 1;
		nAdditional = 0;
		Initialize();
		alwaysContinued = true;
	}

	@Override
	protected boolean PrepareDraw() {
		float py = points[0].getY();
		selectionBounds[0].setXY(frame.left, py + threshold, 0);
		selectionBounds[0].setXY(frame.right, py + threshold, 1);
		selectionBounds[0].setXY(frame.right, py - threshold, 2);
		selectionBounds[0].setXY(frame.left, py - threshold, 3);

		movePoint.setX(frame.left + frame.width() / 2);
		movePoint.setY(py);
		deletePoint.setY(py);
		deletePoint.setX(frame.left + getPinPointSize() * 3);

		linePaths[0].reset();
		linePaths[0].moveTo(frame.left, py);
		linePaths[0].lineTo(frame.right, py);

		// Selection bounds, handles and path are set before this check, so they stay current even
		// when the line is off screen.
		if (py < frame.top || py > frame.bottom) return false;

		return true;
	}

	@Override
	public void setDefaultParameters() {

	}
}
