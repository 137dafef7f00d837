/*
 * Models a draggable horizontal price level inside a ChartFrame, keeping its price value and its y
 * pixel in step through the frame's conversions. Inside the frame it is drawn as a line with a
 * value label in the right margin. Above or below the frame it is drawn as a triangular marker at
 * the frame edge, positioned by setXPixels. checkValueBeyoundBounds decides which case applies and
 * also resets xPixels, which isBeyoundBounds reads, so it runs ahead of setXPixels and Draw.
 */
package chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;

import graphobjects.core.GraphObject;

import java.text.DecimalFormat;

public class ChartHorizontalLine {

	double value = 0.0;
	float yPixels = 0f;
	/**
	 * NEGATIVE_INFINITY marks a line inside the frame; a finite value is the marker's x for a line
	 * outside it.
	 */
	float xPixels = 0f;
 	public int pointerIndex;
	
	Path beyondBoundsMarker = new Path();
	Path linePath = new Path();
	
	public static final short LINE_BELOW = -1;
	public static final short LINE_INSIDE = 0;
	public static final short LINE_ABOVE = 1;
	
	ChartFrame frame = null;
	
	String label;
	Rect labelBound = new Rect();
	
	/**
	 * Only yPixels is computed here; linePath stays empty until setValue builds it.
	 */
	public ChartHorizontalLine(double value, ChartFrame frame) {
		super();
		this.value = value;
		this.frame = frame;
		if (frame != null) {
			this.yPixels = frame.getYPixels(value);
		}
	}

	public double getValue() {
		return value;
	}

	/**
	 * Rebuilds the path across the frame's full width at the new y.
	 */
	public void setValue(double value) {
		this.value = value;
		this.yPixels = this.frame.getYPixels(value);
		linePath.reset();
		linePath.moveTo(this.frame.left, this.yPixels);
		linePath.lineTo(this.frame.right, this.yPixels);
	}
	
	public float getYPixels () {
		return yPixels;
	}
	
	/**
	 * Used while dragging: the pixel drives the value, but linePath is not rebuilt here.
	 */
	public void setYPixels(float yPixels) {
		this.yPixels = yPixels;
		this.value = frame.getYValueFromPixel(yPixels);
	}
	
	public void updateValue() {
		this.value = frame.getYValueFromPixel(yPixels);
	}
	
	public int checkValueBeyoundBounds() {
		if (yPixels <= frame.top) {
			return LINE_ABOVE;
		}
		if (yPixels >= frame.bottom) {
			return LINE_BELOW;
		}
		xPixels = Float.NEGATIVE_INFINITY;
		return LINE_INSIDE;
	}
	
	/**
	 * Builds a triangle whose apex touches the frame edge and whose base lies inward. With a
	 * marker size of 20 and a line above the frame, the apex is at (val, top) and the base runs
	 * from val-10 to val+10 at top+20. Lines inside the frame leave the marker unchanged.
	 */
	public void setXPixels(float val) {
		float markerHalfSize = GraphObject.getBeyondMarkerSize() / 2f;
		if (yPixels <= frame.top) {
			beyondBoundsMarker.reset();
			beyondBoundsMarker.moveTo(val, frame.top);
			beyondBoundsMarker.lineTo(val - markerHalfSize, frame.top + markerHalfSize * 2);
			beyondBoundsMarker.lineTo(val + markerHalfSize, frame.top + markerHalfSize * 2);
			beyondBoundsMarker.close();
			xPixels = val;
		} else if (yPixels >= frame.bottom) {
			beyondBoundsMarker.reset();
			beyondBoundsMarker.moveTo(val, frame.bottom);
			beyondBoundsMarker.lineTo(val - markerHalfSize, frame.bottom - markerHalfSize * 2);
			beyondBoundsMarker.lineTo(val + markerHalfSize, frame.bottom - markerHalfSize * 2);
			beyondBoundsMarker.close();
			xPixels = val;
		}
	}
	
	/**
	 * The label box runs from one pixel right of the frame to space_right and is one pixel taller
	 * than the text on each side.
	 */
	public void Draw(Canvas canvas, DecimalFormat format, double multiplier, Paint paint, Paint textPaint) {
		if (yPixels > frame.top && yPixels < frame.bottom) {
			canvas.drawPath(linePath, paint);
			label = format.format(value * multiplier);
			textPaint.getTextBounds(label, 0, label.length(), labelBound);
			float halfLabelHeignt = labelBound.height()/2f;
			Paint.Style prevStyle = paint.getStyle();
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawRect(frame.right + 1, yPixels - halfLabelHeignt - 1, frame.right + frame.getView().space_right, yPixels + halfLabelHeignt + 1, paint);
			canvas.drawText(label, frame.right + frame.getView().digit_small_height, yPixels + halfLabelHeignt, textPaint);
			paint.setStyle(prevStyle);
		} else {
			// The marker is filled at a quarter of the paint's alpha, e.g. 200 becomes 50, then
			// outlined at full alpha with the caller's style restored.
			Paint.Style prevStyle = paint.getStyle();
			int alpha = paint.getAlpha();
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setAlpha(alpha/4);
			canvas.drawPath(beyondBoundsMarker, paint);
			paint.setStyle(prevStyle);
			paint.setAlpha(alpha);
			canvas.drawPath(beyondBoundsMarker, paint);
		}
	}
	
	public boolean isBeyoundBounds() {
		return xPixels != Float.NEGATIVE_INFINITY;
	}
	
	/**
	 * Lines outside the frame are tested at their position clamped to the frame edge, where the
	 * marker sits. For lines inside, each pointer's x is first copied into xPixels, so only
	 * vertical distance counts. A hit records that pointer in pointerIndex.
	 */
	boolean checkLineTouch(MotionEvent event, float eventTolerance) {
		float prevXPixels = xPixels;
		float prevYPixels = yPixels; 
		int value_beyoundBounds = checkValueBeyoundBounds();
		if (value_beyoundBounds == LINE_ABOVE) {
			yPixels = frame.top;
		} else if (value_beyoundBounds == LINE_BELOW) {
			yPixels = frame.bottom;
		}
		
		boolean takeTouchX = !isBeyoundBounds();
		int eventsCount = event.getPointerCount();
		for (int pointer = 0; pointer < eventsCount; pointer++) {
			float eventX = event.getX(pointer);
			float eventY = event.getY(pointer);
			if (takeTouchX){
				this.xPixels = eventX;
			}
			if ((float) Math.sqrt((this.xPixels - eventX) * (this.xPixels - eventX) + (this.yPixels - eventY) * (this.yPixels - eventY)) <= eventTolerance) {
				pointerIndex = pointer;
				xPixels = prevXPixels;
				return true;
			}
		}
		xPixels = prevXPixels;
		yPixels = prevYPixels;
		return false;
	}
}
