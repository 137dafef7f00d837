/*
 * Holds a polygon as parallel x and y coordinate arrays and answers point-in-polygon queries with
 * an even-odd crossing test. The constructor keeps the array references, so the setters and
 * transformPoints change the caller's arrays in place, and the caller's own changes show up here.
 * contains walks only the first polySides vertices, while transformPoints and debugDraw walk the
 * whole length of polyX.
 */
package graphobjects.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class Polygon {
	private float polyX[];
	private float polyY[];
	private int polySides;

    public Polygon(float [] x, float[] y, int nPoly) {
		polyX = x; polyY = y; polySides = nPoly;
	}
    
	/**
	 * Casts a ray from (x, y) towards negative x and flips the flag for each edge it crosses.
	 * Example: square (0,0),(10,0),(10,10),(0,10) and point (5,5): only the two vertical edges
	 * span y=5, only the one at x=0 lies left of 5, so one flip gives true.
	 */
	public boolean contains(float x, float y) {
		boolean oddTransitions = false;
	    for (int i=0,j=polySides-1; i<polySides; j=i++) {
	      if ((polyY[i]<y && polyY[j]>=y) || (polyY[j]<y && polyY[i]>=y)) {
	    	  // The test above makes the edge's two y values differ, so this division never
	    	  // divides by zero.
	    	  if (polyX[i]+(y-polyY[i])/(polyY[j]-polyY[i])*(polyX[j]-polyX[i])<x) 
	    		  oddTransitions = !oddTransitions;
	      }
	    }
	    return oddTransitions;
	}
	
	public void setX(float x, int number) {
		polyX[number] = x;
	}
	
	public void setY(float y, int number) {
		polyY[number] = y;
	}
	
	public void setXY(float x, float y, int number) {
		polyX[number] = x;
		polyY[number] = y;
	}
	
	/**
	 * Packs the vertices as x0,y0,x1,y1,... because mapPoints works on interleaved pairs in place,
	 * then unpacks the mapped pairs back into the arrays; polyY must be at least as long as polyX.
	 */
	public void transformPoints(Matrix transform) {
		float[] points = new float[polyX.length * 2];
		int counter = 0;
		for(int i=0; i < points.length; i+=2) {
			points[i] = polyX[counter];
			points[i + 1] = polyY[counter];
			counter++;
		}
		transform.mapPoints(points);
		counter = 0;
		for(int i=0; i < polyX.length; i++) {
			polyX[i] = points[counter];
			polyY[i] = points[counter + 1];
			counter+=2;
		}
	}
	
	/**
	 * Needs at least one vertex; fills the closed outline in blue at alpha 130 out of 255, so what
	 * lies beneath stays visible.
	 */
	public void debugDraw(Canvas cv) {
		Path path = new Path();
		path.moveTo(polyX[0], polyY[0]);
		for(int i=1; i < polyX.length; i++) {
			path.lineTo(polyX[i], polyY[i]);
		}
		path.close();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLUE);
		paint.setAlpha(130);
		cv.drawPath(path, paint);
	}
}
