/*
 * Draws a rotated ellipse from three handles: points[0] is the centre and the move handle, and the
 * distances to points[1] and points[2] give the two semi-axes. While one axis handle is dragged,
 * placePoint keeps the other at right angles to it around the centre, at the length held in
 * secondRadius. onPointTouch records that length before placing, and onPointRelease saves the
 * object to settings and clears the length again. PrepareDraw builds the oval path, the rotated
 * selection rectangle and the delete handle from the three points.
 */
package graphobjects.types;

import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import chart.ChartMagnifier;
import chart.ChartObjectPinPoint;

import graphobjects.core.GraphObject;
import graphobjects.core.GraphObjectPoint;

import mobile.forex.android.R;
import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.Utils;

public class GObjEllipse extends GraphObject {

	Matrix transform = new Matrix();
	RectF ellipseRect = new RectF();
	
	/**
	 * Length kept for the axis handle that is not being dragged; a negative value means not yet
	 * recorded, and onPointRelease sets it back to -10.
	 */
	float secondRadius = -10;
	
	public GObjEllipse() {
		super();
		this.hasArea = true;
		this.nPoints = 3;
		this.nDrawnLines = 1;
		this.nAdditional = 0;
		Initialize();
		this.movePoint = points[0];
		this.movePoint.drawable = resources.getDrawable(R.drawable.move_arrow);
	}

	/**
	 * Shifts every point by the offset from the current centre to (x, y), calling the base
	 * placePoint so this class's perpendicular logic does not run for each point.
	 */
	@Override
	protected void moveObject(float x, float y) {

        float dX = movePoint.getX() - x;
        float dY = movePoint.getY() - y;

        for(GraphObjectPoint pnt : points) {
       		super.placePoint(pnt, pnt.getX() - dX, pnt.getY() - dY);
        }
	}
	
	/**
	 * The centre moves the whole shape only once all three points are placed; before that it is
	 * positioned alone.
	 */
	@Override
	protected void placePoint(ChartObjectPinPoint tPoint, float x, float y) {
		if(tPoint == deletePoint) {
			super.placePoint(tPoint, x, y);
			return;
		}
		
		if(tPoint == points[0]) {
			if(points[0].isPlaced() && points[1].isPlaced() && points[2].isPlaced())
				moveObject(x, y);
			else
				super.placePoint(tPoint, x, y);
			return;
		}

		float x0, y0, x1, y1, x2, y2;
		x0 = points[0].getX();
		y0 = points[0].getY();
		
		if(tPoint == points[1]) {
			tPoint.setX(x);
			tPoint.setY(y);
			
			x1 = points[1].getX();
			y1 = points[1].getY();
	        // The angle uses y0 - y1 because screen y grows downward; the offset (sin, cos) * k2
	        // is then perpendicular to the centre-to-points[1] vector (cos, -sin).
	        double theta1 = Math.atan2(y0 - y1, x1 - x0);
	        if (points[2].isPlaced()) {
	        	float k2 = secondRadius;
	        	points[2].setX(points[0].getX() + (float)Math.sin(theta1) * k2);
	        	points[2].setY(points[0].getY() + (float)Math.cos(theta1) * k2);
	        }
		}
		
		if(tPoint == points[2]) {
			x1 = points[1].getX();
			y1 = points[1].getY();
			// Covers a drag that arrived without onPointTouch: the length of the other axis is
			// taken from points[1] as it stands now.
			if (secondRadius < 0) {
				secondRadius = Utils.distance(x0, y0, x1, y1);
			}
			tPoint.setX(x);
			tPoint.setY(y);
	        x2 = points[2].getX();
	        y2 = points[2].getY();
	        // Mirrors the points[1] case: points[1] is put at the negated perpendicular offset
	        // from the centre, so it keeps its length and stays at right angles to points[2].
	        double theta1 = Math.atan2(y0 - y2, x2 - x0);
	        if (points[2].isPlaced()) {
	        	float k2 = secondRadius;
	        	points[1].setX(points[0].getX() - (float)Math.sin(theta1) * k2);
	        	points[1].setY(points[0].getY() - (float)Math.cos(theta1) * k2);
	        }
		}
	}
	
	/**
	 * Records the other axis length before placing, so only the dragged axis changes size; always
	 * returns false.
	 */
	@Override
	public boolean onPointTouch(ChartObjectPinPoint tPoint, float x, float y) {
		if(tPoint == this.deletePoint) {
			return super.onPointTouch(tPoint, x, y);
		}
		
		if(tPoint == points[1]) {
			if(points[2].isPlaced()) {
				secondRadius = Utils.distance(points[0].getX(), points[0].getY(), points[2].getX(), points[2].getY());
			}
		}
		
		if(tPoint == points[2]) {
			secondRadius = Utils.distance(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
		}
		placePoint(tPoint, x, y);
		ChartMagnifier.showMagnifier((int)x, (int)y, tPoint.getPointerID(), frame);
		return false;
	}
	
	@Override
	public boolean onPointRelease(ChartObjectPinPoint tPoint, float x, float y) {
		placePoint(tPoint, x, y);
		SharedPreferences.Editor prefEdit = Settings.getSettings().getEditor();
		SaveToSettingsGraphObject(prefEdit, objectIndex);
		prefEdit.commit();
		// Clears the stored length so the next drag measures it afresh.
		secondRadius = -10;
		return false;
	}
	
	@Override
	public void setDefaultParameters() {
	}

	/**
	 * Builds an axis-aligned rectangle of half-width rad1 and half-height rad2 around the centre,
	 * then rotates the path and the selection corners about the centre. Example: centre (0,0),
	 * points[1] (10,0), points[2] (0,5) give rad1=10, rad2=5 and a rotation of 0 degrees.
	 */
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
			
			//Вычисление радиуса первой окружности
			float rad1 = Utils.distance(x0, y0, x1, y1);
			
			//Вычисление радиуса второй окружности
			float rad2 = Utils.distance(x0, y0, x2, y2);

			
			ellipseRect.bottom = y0 - rad2;
			ellipseRect.top = y0 + rad2;
			ellipseRect.left = x0 - rad1;
			ellipseRect.right = x0 + rad1;

			// Writes the four rectangle corners, in order, into the first selection polygon before
			// it is rotated.
			selectionBounds[0].setXY(ellipseRect.left, ellipseRect.bottom, 0);
			selectionBounds[0].setXY(ellipseRect.right, ellipseRect.bottom, 1);
			selectionBounds[0].setXY(ellipseRect.right, ellipseRect.top, 2);
			selectionBounds[0].setXY(ellipseRect.left, ellipseRect.top, 3);
	       
			double theta1 = Math.atan2(y1 - y0, x1 - x0);

	        deletePoint.setX((x0 + x1) / 2);
	        deletePoint.setY((y0 + y1) / 2);
	        double rotateAngle;
	        // The rectangle's x half-axis is rad1, so rotating by the angle of points[1] aligns
	        // it; rotating by the angle of points[2] minus 90 degrees instead lines the y
	        // half-axis up with points[2].
	        if(rad1 > rad2) {
	        	rotateAngle = Math.atan2(y1 - y0, x1 - x0) * 180 / Math.PI;
	        } else {
	        	rotateAngle = (Math.atan2(y2 - y0, x2 - x0) * 180 / Math.PI) - 90;
	        }

			transform.setRotate((float)rotateAngle, x0, y0);
			selectionBounds[0].transformPoints(transform);
			
			linePaths[0].reset();
			linePaths[0].addOval(ellipseRect, Path.Direction.CW);
			linePaths[0].transform(transform);
			
			// The ellipse is hidden only when the circle around the centre with the longer
			// semi-axis lies wholly beyond a frame edge.
			float outerRad = Math.max(rad1, rad2);
			return !(x0 + outerRad < frame.left ||
				   x0 - outerRad > frame.right ||
				   y0 + outerRad < frame.top ||
				   y0 - outerRad > frame.bottom);

		}
		return false;
	}
 
}
