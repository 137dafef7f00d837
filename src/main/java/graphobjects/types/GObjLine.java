/*
 * Draws a straight line between two pin points, optionally extended far past both ends, with a
 * move handle at the midpoint and a delete handle three quarters of the way from point 0 to point
 * 1.
 */
package graphobjects.types;

import chart.ChartObjectPinPoint;

import graphobjects.core.GraphObject;

import mobile.forex.android.manage.Utils;

public class GObjLine extends GraphObject {

	public GObjLine() {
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

		movePoint.setX((px1 + px2) / 2);
		movePoint.setY((py1 + py2) / 2);
		double a = Math.atan2(py2 - py1, px2 - px1);
		float l = Utils.distance(px1, py1, px2, py2);
		deletePoint.setX(px1 + l * 0.75f * (float) Math.cos(a));
		deletePoint.setY(py1 + l * 0.75f * (float) Math.sin(a));

		float dx = 0, dy = 0;
		// When the line is continued, each end moves 20000 pixels outward along the line's
		// direction, so the line crosses the whole frame.
		if (filledOrContinued) {
			dx = 20000 * (float) Math.cos(a);
			dy = 20000 * (float) Math.sin(a);
			px1 -= dx;
			py1 -= dy;
			px2 += dx;
			py2 += dy;
		}

		lineWithBounds(px1, py1, px2, py2, 0);

		// The line is hidden only when both ends lie beyond the same frame edge.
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
