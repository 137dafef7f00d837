/*
 * Draggable chart handle, drawn as a Drawable centred at (x,y) and held in the static allPoints
 * list while shown. The static check*Points methods walk each pointer of a MotionEvent and give it
 * to at most one registered point. A touch within threshhold binds that pointer's ID to the point,
 * later moves go only to the point holding that ID, and a release unbinds it. Every hit calls the
 * matching ChartPointListener method on owner. touchFound is cleared at the start of each pass, so
 * a point claims at most one pointer per event.
 */
package chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

import mobile.forex.android.manage.Utils;

public class ChartObjectPinPoint implements Cloneable {
	protected static Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Bitmap bmp = null;
	/**
	 * Both sizes are converted from millimetres to pixels. The 3 mm hit radius is wider than the
	 * 1.25 mm half width of the drawn icon, so touches slightly outside the icon still count.
	 */
	public float size = Utils.convertMmToPixel(2.5f);
	float beginHeight = 1.0f;
	float beginWidth = 1.0f;
	public float threshhold = Utils.convertMmToPixel(3.0f);
	public Drawable drawable = null;
	protected float x;
	protected float y;
	public boolean isShown;
	public ChartPointListener owner = null;
	/**
	 * Integer.MIN_VALUE means no pointer is bound. MotionEvent pointer IDs are non-negative, so
	 * this value never matches one.
	 */
	public int associatedPointer = Integer.MIN_VALUE;

	protected boolean touchFound;
	protected static ArrayList<ChartObjectPinPoint> allPoints = new ArrayList<ChartObjectPinPoint>(
			0);

	public interface ChartPointListener {
		public boolean onPointMove(ChartObjectPinPoint point, float x, float y);

		public boolean onPointRelease(ChartObjectPinPoint point, float x,
				float y);

		public boolean onPointTap(ChartObjectPinPoint point, float x, float y);

		public boolean onPointTouch(ChartObjectPinPoint point, float x, float y);

		public boolean onPointLongTouch(ChartObjectPinPoint point, float x,
				float y);
	}

	/**
	 * drawable must not be null, because setFilterBitmap is called on it unconditionally.
	 */
	public ChartObjectPinPoint(ChartPointListener owner, Drawable drawable) {
		this.owner = owner;
		this.drawable = drawable;
		if(drawable instanceof BitmapDrawable)
		{
			((BitmapDrawable)drawable).setAntiAlias(true);
		}
		this.drawable.setFilterBitmap(true);
	}

	/**
	 * Adding a point that is already shown does nothing, so it is never listed twice.
	 */
	public static void showPoint(ChartObjectPinPoint point) {
		if (allPoints.contains(point))
			return;

		allPoints.add(point);
	}

	static public void hidePoint(ChartObjectPinPoint point) {
		if (!allPoints.contains(point))
			return;

		allPoints.remove(point);
	}

	protected static void resetTouchesFound() {
		for (Iterator<ChartObjectPinPoint> it = allPoints.iterator(); it
				.hasNext();) {
			ChartObjectPinPoint p = (ChartObjectPinPoint) it.next();
			p.touchFound = false;
		}
	}

	public static void checkTouchPoint(float x, float y, int pointerID) {
	}

	/**
	 * For each pointer in order, the first unclaimed point within reach takes it, and the break
	 * stops one pointer from hitting two overlapping points. A tap does not bind the pointer.
	 * Returns true if any point was hit.
	 */
	public static boolean checkTapPoints(MotionEvent data) {
		resetTouchesFound();
		boolean result = false;

		for (int i = 0; i < data.getPointerCount(); i++) {
			for (Iterator<ChartObjectPinPoint> it = allPoints.iterator(); it
					.hasNext();) {
				ChartObjectPinPoint p = (ChartObjectPinPoint) it.next();
				if (p.touchFound)
					continue;
				if (p.checkTap(data.getX(i), data.getY(i))) {
					p.touchFound = true;
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Unlike a tap, checkTouch stores the pointer ID, which is what lets later move and release
	 * events find this point.
	 */
	public static boolean checkTouchPoints(MotionEvent data) {
		resetTouchesFound();

		boolean result = false;

		for (int i = 0; i < data.getPointerCount(); i++) {
			for (Iterator<ChartObjectPinPoint> it = allPoints.iterator(); it
					.hasNext();) {
				ChartObjectPinPoint p = (ChartObjectPinPoint) it.next();
				if (p.touchFound)
					continue;
				if (p.checkTouch(data.getX(i), data.getY(i), data.getPointerId(i))) {
					p.touchFound = true;
					result = true;
					break;
				}
			}
		}

		return result;		
	}

	/**
	 * Moves match by pointer ID rather than by distance, so a drag keeps going even when the
	 * finger leaves the hit circle.
	 */
	public static boolean checkMovePoints(MotionEvent data) {
		resetTouchesFound();

		boolean result = false;

		for (int i = 0; i < data.getPointerCount(); i++) {
			for (Iterator<ChartObjectPinPoint> it = allPoints.iterator(); it
					.hasNext();) {
				ChartObjectPinPoint p = (ChartObjectPinPoint) it.next();
				if (p.touchFound)
					continue;
				if (p.checkMove(data.getX(i), data.getY(i),data.getPointerId(i))) {
					p.touchFound = true;
					result = true;
					break;
				}
			}
		}

		return result;		
	}

	/**
	 * A matching release also clears the binding, so that pointer ID no longer reaches the point
	 * afterwards.
	 */
	public static boolean checkReleasePoints(MotionEvent data) {
		resetTouchesFound();

		boolean result = false;

		for (int i = 0; i < data.getPointerCount(); i++) {
			for (Iterator<ChartObjectPinPoint> it = allPoints.iterator(); it
					.hasNext();) {
				ChartObjectPinPoint p = (ChartObjectPinPoint) it.next();
				if (p.touchFound)
					continue;
				if (p.checkRelease(data.getX(i), data.getY(i),data.getPointerId(i))) {
					p.touchFound = true;
					result = true;
					break;
				}
			}
		}

		return result;		
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * The bounds form a square of side 2*ceil(size/2) around the centre. For example, size 9.4
	 * gives s=5 and a box from x-5 to x+5; the int casts truncate.
	 */
	public void Draw(Canvas canvas) {
		double s = Math.ceil(size / 2f);
		drawable.setBounds((int) (x - s), (int) (y - s), (int) (x + s),
				(int) (y + s));
		drawable.draw(canvas);
	}

	public boolean checkTap(float x, float y) {
		// Plain Euclidean distance, inclusive at the threshold. The listener's return value is
		// ignored, and any hit returns true.
		if (Math.sqrt((x - this.x) * (x - this.x) + (y - this.y)
				* (y - this.y)) <= this.threshhold) {
			owner.onPointTap(this, x, y);
			return true;
		}
		return false;
	}

	public boolean checkTouch(float x, float y, int pointerID) {
		if (Math.sqrt((x - this.x) * (x - this.x) + (y - this.y)
				* (y - this.y)) <= this.threshhold) {
			associatedPointer = pointerID;
			owner.onPointTouch(this, x, y);

			return true;
		}

		return false;
	}

	public boolean checkMove(float x, float y, int pointerID) {
		if (pointerID == associatedPointer) {
			owner.onPointMove(this, x, y);

			return true;
		}

		return false;
	}

	public boolean checkRelease(float x, float y, int pointerID) {
		if (pointerID == associatedPointer) {
			owner.onPointRelease(this, x, y);

			associatedPointer = Integer.MIN_VALUE;

			return true;
		}

		return false;
	}

	/**
	 * Drops the binding without calling onPointRelease, so the owner never hears a release for
	 * this drag.
	 */
	public void breakMove() {
		associatedPointer = Integer.MIN_VALUE;
	}

	public boolean checkLongTouch(float x, float y) {
		if (Math.sqrt((x - this.x) * (x - this.x) + (y - this.y)
				* (y - this.y)) <= this.threshhold) {
			owner.onPointLongTouch(this, x, y);

			return true;
		}

		return false;
	}

	/**
	 * super.clone already copies every field, so the clone shares owner, drawable and bmp. It also
	 * keeps associatedPointer, so it answers the same pointer, but it is not added to allPoints.
	 */
	@Override
	public ChartObjectPinPoint clone() throws CloneNotSupportedException {
		ChartObjectPinPoint r = (ChartObjectPinPoint) super.clone();

		r.x = x;
		r.y = y;
		r.owner = owner;
		r.drawable = drawable; // shared
		r.size = size;
		r.threshhold = threshhold;
		r.associatedPointer = associatedPointer;
		r.bmp = bmp;

		return r;
	}

	public void setPointerID(int ID) {
		associatedPointer = ID;
	}

	public int getPointerID() {
		return associatedPointer;
	}

}
