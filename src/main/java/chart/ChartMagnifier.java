/*
 * Keeps a static list of circular magnifier lenses, one per touch pointer, and each lens redraws
 * an enlarged patch of the shared bitmapToMagnify near the finger. showMagnifier adds a lens for a
 * new pointer, movePointer recentres the sampled patch on the finger and moves the lens to an
 * offset that stays inside viewBounds, and releasePointer removes the lens. Draw paints every lens
 * and, when a chart frame is attached, horizontal and vertical crosshair lines through the touch
 * point, labelled by that frame. bitmapToMagnify and viewBounds are static, so all lenses share
 * them.
 */
package chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class ChartMagnifier {
	public static Bitmap bitmapToMagnify = null;
	public static Rect viewBounds = new Rect();

	/**
	 * The source square has a half size of radiusOfImage and the lens has a radius of
	 * radiusOfMagnifier, so 50 and 75 give a 1.5x zoom.
	 */
	public int radiusOfImage = 50;
	public int radiusOfMagnifier = 75;
	private final int CROSS_COLOR = 0xFF7740E5;

	private final float STROKE_WIDTH = 2f;

	Rect srcRect = new Rect();
	Rect dstRect = new Rect();
	Path magnifierShape = new Path();
	RectF magnifierStroke = new RectF();
	int pointerID = -1;
	
	ChartHorizontalLine xLine = new ChartHorizontalLine(0.0, null);
	ChartVerticalLine yLine = new ChartVerticalLine(0.0, null);
	
	boolean isSetPosXLine = false;
	boolean isSetPosYLine = false;

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint crossPaint = new Paint();
	Paint crossPaintInneer = new Paint();
	private ChartFrame frame = null;

	static ArrayList<ChartMagnifier> magnifiers = new ArrayList<ChartMagnifier>(
			0);

	/**
	 * Only the lens position is set here; srcRect and the crosshair flags stay unset until
	 * movePointer calls setMagnifyCenter.
	 */
	private ChartMagnifier(int x, int y, int pointerID, ChartFrame f) {
		setChartFrameForMagnifier(f);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(STROKE_WIDTH * 2f);
		paint.setAlpha(220);
		paint.setStyle(Style.STROKE);

		crossPaint.setColor(CROSS_COLOR);
		crossPaint.setStrokeWidth(STROKE_WIDTH * 1.5f);
		crossPaint.setStyle(Style.STROKE);

		crossPaintInneer.setColor(CROSS_COLOR);
		crossPaintInneer.setStrokeWidth(STROKE_WIDTH * 0.75f);
		crossPaintInneer.setStyle(Style.STROKE);

		setMagnifierPosition(x, y);

		this.pointerID = pointerID;
	}

	/**
	 * With a null frame the crosshair lines keep no frame, and setMagnifyCenter then never enables
	 * them.
	 */
	private void setChartFrameForMagnifier(ChartFrame f) {
		if(f==null)
			return;
		frame = f;
		xLine.frame = frame;
		yLine.frame = this.frame;
	}

	/**
	 * Samples a square of side 2*radiusOfImage around the finger, so a touch at (200,300) gives
	 * (150,250,250,350). Setting both flags enables the crosshair drawing in drawMagnifier.
	 */
	private void setMagnifyCenter(int x, int y) {
		srcRect.set(x - radiusOfImage, y - radiusOfImage,
				x + radiusOfImage, y + radiusOfImage);

		if(frame!=null)
		{
			xLine.setYPixels(y);
			xLine.setXPixels(x);
			xLine.setValue(xLine.value);
			isSetPosXLine=true;
			
			yLine.setXPixels(x);
			yLine.setYPixels(y);
			isSetPosYLine=true;
		}
	}

	/**
	 * dstRect and magnifierStroke hold the same square that bounds the circle. Reset is needed
	 * because addCircle appends, so without it the clip path would collect every earlier circle.
	 */
	private void setMagnifierPosition(int x, int y) {
		dstRect.set(x - radiusOfMagnifier, y - radiusOfMagnifier, x
				+ radiusOfMagnifier, y + radiusOfMagnifier);

		magnifierShape.reset();
		magnifierShape.addCircle(x, y, radiusOfMagnifier, Path.Direction.CW);

		magnifierStroke.set(x - radiusOfMagnifier, y - radiusOfMagnifier, x
				+ radiusOfMagnifier, y + radiusOfMagnifier);
	}

	/**
	 * The lens is built before the duplicate check, so a repeated pointer ID keeps the existing
	 * lens and the new one is dropped.
	 */
	public static void showMagnifier(int x, int y, int pointerID, ChartFrame f) {
		ChartMagnifier magnifier = new ChartMagnifier(x, y, pointerID, f);

		for (ChartMagnifier i : magnifiers) {
			if (i.pointerID == pointerID)
				return;
		}

		magnifiers.add(magnifier);
	}

	static boolean movePointer(int x, int y, int pointerID) {
		for (ChartMagnifier m : magnifiers) {
			if (m.pointerID == pointerID) {
				m.setMagnifyCenter(x, y);

				// The lens sits 100 px up and left of the finger and flips to the other side near
				// an edge. For example, with finger y=120 and top bound 0, top=20 and 20-75<0, so
				// top becomes 220. In a short view the bottom check can then pull it back by 200.
				int top = y - 100;
				int left = x - 100;

				if (top - m.radiusOfMagnifier < ChartMagnifier.viewBounds.top)
					top = y + 100;
				if (top + m.radiusOfMagnifier > ChartMagnifier.viewBounds.bottom)
					top = top - 200;
				if (left - m.radiusOfMagnifier < ChartMagnifier.viewBounds.left)
					left = x + 100;
				if (left + m.radiusOfMagnifier > ChartMagnifier.viewBounds.right)
					left = left - 200;

				m.setMagnifierPosition(left, top);
				
				return true;
			}
		}
		return false;
	}

	static boolean releasePointer(int x, int y, int pointerId) {
		for (ChartMagnifier m : magnifiers) {
			if (m.pointerID == pointerId) {
				// Returning right after remove ends the for-each loop before its iterator advances
				// over the changed list.
				magnifiers.remove(m);
				return true;
			}
		}

		return false;
	}

	private void drawMagnifier(Canvas canvas) {
		
		canvas.save();
		
		// The crosshairs are drawn before clipping, so they span the whole chart rather than only
		// the lens.
		if(isSetPosXLine)
		{
			xLine.updateValue();
			xLine.frame.drawHorizontalLine(canvas, xLine, 1.0 / frame.getView().getChart().getMultiplier(), frame.getView().getChart().getFormat(), crossPaint);
		}
		if(isSetPosYLine)
		{
			yLine.updateValue();
			yLine.frame.drawVerticalLine(canvas, yLine,
					frame.getTimeFormatUpRow() , crossPaint);
		}
		boolean isClip = false;
		
		try {
			 canvas.clipPath(magnifierShape);
			 isClip = true;
		} catch (Exception e) {
			// clipping unsupported, the frame is drawn as a rounded rectangle instead
		}
		
		canvas.drawBitmap(bitmapToMagnify, srcRect, dstRect, paint);
		
		// The inner cross is inset 2 px from each edge of the lens square.
		canvas.drawLine(dstRect.exactCenterX(), dstRect.top + 2,
				dstRect.exactCenterX(), dstRect.bottom - 2, crossPaintInneer);
		canvas.drawLine(dstRect.left + 2, dstRect.exactCenterY(),
				dstRect.right - 2, dstRect.exactCenterY(), crossPaintInneer);
		// The paint strokes 4 px wide, so a circle at radius-2 keeps the whole stroke inside the
		// clipped circle.
		if(isClip)
		{
			canvas.drawCircle(magnifierStroke.centerX(), magnifierStroke.centerY(), radiusOfMagnifier-2 , paint);			
		}
		else
		{
			canvas.drawRoundRect(magnifierStroke, 5, 5 ,paint);
		}
		// restore drops the clip, so the next lens and later drawing are not confined to this
		// circle.
		canvas.restore();		
	}

	/**
	 * Lenses are drawn in list order, so a later lens covers an earlier one where they overlap.
	 */
	static void Draw(Canvas canvas)
	{
		for (ChartMagnifier m : magnifiers) {
			m.drawMagnifier(canvas);
		}
	}
}
