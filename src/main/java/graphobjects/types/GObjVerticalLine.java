/*
 * Draws a vertical line at pin point 0's x over the full frame height, with a selection band of
 * ±threshold pixels, a move handle at mid-height and a delete handle near the top.
 */
package graphobjects.types;

import graphobjects.core.GraphObject;

public class GObjVerticalLine extends GraphObject {

	public GObjVerticalLine() {
		nPoints = 1;
		nDrawnLines = 1;
		nAdditional = 0;
		Initialize();
		alwaysContinued = true;
	}

	@Override
	protected boolean PrepareDraw() {
		float px = points[0].getX();
		selectionBounds[0].setXY(px - threshold, frame.bottom, 0);
		selectionBounds[0].setXY(px + threshold, frame.bottom, 1);
		selectionBounds[0].setXY(px + threshold, frame.top, 2);
		selectionBounds[0].setXY(px - threshold, frame.top, 3);

		movePoint.setY(frame.top + frame.height() / 2);
		movePoint.setX(px);
		deletePoint.setY(frame.top + getPinPointSize() * 3);
		deletePoint.setX(px);

		linePaths[0].reset();
		linePaths[0].moveTo(px, frame.top);
		linePaths[0].lineTo(px, frame.bottom);

		// Selection bounds, handles and path are set before this check, so they stay current even
		// when the line is off screen.
		if (px < frame.left || px > frame.right) return false;

		return true;
	}

	@Override
	public void setDefaultParameters() {

	}
}
