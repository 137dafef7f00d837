/*
 * Vertical time marker on a chart frame. It keeps a time value and its x pixel in step and draws
 * the line with a date label below the frame, or a faded triangular marker when the time lies
 * outside the frame. yPixels also serves as a flag: checkValueBeyoundBounds sets it to negative
 * infinity when the line is inside, and isBeyoundBounds reads that back. linePath is rebuilt only
 * by setXPixels, so that must be called before an inside line is drawn.
 */
package chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.text.DateFormat;

import mobile.forex.android.manage.Utils;

public class ChartVerticalLine
{

	/**
	 * Results of checkValueBeyoundBounds: 1 for left of the frame, -1 for right, 0 for inside.
	 */
	public static final short LINE_BEYOND_LEFT = 1;
	public static final short LINE_BEYOND_RIGHT = -1;
	public static final short LINE_INSIDE = 0;
	public static final float beyoundBoundsMarkerSize = 15.f;

	double value_time = 0;
	float yPixels = 0;
	float xPixels = 0;
	String label;
	Path linePath;
	ChartFrame frame = null;
	Rect labelBound = new Rect();
	Path beyondBoundsMarker = new Path();

	public double getValueBar()
	{
		return value_time;
	}

	public ChartVerticalLine(double val_x, ChartFrame aFrame)
	{

		linePath = new Path();
		value_time = val_x;

		frame = aFrame;

		if (frame != null)
		{
			xPixels = frame.getXPixelsFromValue(value_time);
		}
	}

	private void setLinePath()
	{
		linePath.reset();

		linePath.moveTo(xPixels, frame.top);
		linePath.lineTo(xPixels, frame.bottom);

	}

	public float getXPixels()
	{
		return xPixels;
	}

	public void setXPixels(float newPos)
	{
		xPixels = newPos;
		value_time = frame.getTimeValueFromPixel(xPixels);
		setLinePath();
	}
	
	public void updateValue()
	{
		value_time =  frame.getTimeValueFromPixel(xPixels);
		
	}
	
	/**
	 * Only has an effect when xPixels lies outside the frame. It rebuilds a triangle of size
	 * beyoundBoundsMarkerSize from newPos and the crossed frame edge, and stores newPos, which
	 * replaces the inside sentinel.
	 */
	public void setYPixels(float newPos)
	{
		if (xPixels <= frame.left)
		{
			beyondBoundsMarker.reset();
			beyondBoundsMarker.moveTo(newPos, frame.left);
			beyondBoundsMarker.lineTo(newPos - beyoundBoundsMarkerSize / 2.0f, frame.left
					+ beyoundBoundsMarkerSize);
			beyondBoundsMarker.lineTo(newPos + beyoundBoundsMarkerSize / 2.0f, frame.left
					+ beyoundBoundsMarkerSize);
			beyondBoundsMarker.close();
			yPixels = newPos;

		} else if (xPixels >= frame.right)
		{
			beyondBoundsMarker.reset();
			beyondBoundsMarker.moveTo(newPos, frame.right);
			beyondBoundsMarker.lineTo(newPos - beyoundBoundsMarkerSize / 2.0f, frame.right
					- beyoundBoundsMarkerSize);
			beyondBoundsMarker.lineTo(newPos + beyoundBoundsMarkerSize / 2.0f, frame.right
					- beyoundBoundsMarkerSize);
			beyondBoundsMarker.close();
			yPixels = newPos;
		}
	}

	/**
	 * Besides classifying the line, an inside result resets yPixels to negative infinity, which
	 * makes isBeyoundBounds return false.
	 */
	public int checkValueBeyoundBounds()
	{
		
		
		if (xPixels <= frame.left)
			return LINE_BEYOND_LEFT;
		else if (xPixels >= frame.right)
			return LINE_BEYOND_RIGHT;
		else
		{
			yPixels = Float.NEGATIVE_INFINITY;
			return LINE_INSIDE;
		}
	}

	public void Draw(Canvas canvas, DateFormat df, Paint linePaint, Paint textPaint)
	{
		if (xPixels > frame.left && xPixels < frame.right)
		{
			canvas.drawPath(linePath, linePaint);

			// The label box is centred on the line below frame.bottom. With a label 10 px high,
			// the box spans bottom+1 to bottom+14, and the text baseline sits at bottom+14.
			label = df.format(Utils.getDateFromDouble(value_time));

			textPaint.getTextBounds(label, 0, label.length(), labelBound);

			float width = labelBound.width() / 2.0f;
			
			Paint.Style origStyle = linePaint.getStyle(); 

			linePaint.setStyle(Paint.Style.FILL_AND_STROKE);

			canvas.drawRect(xPixels - width - 1, frame.bottom + 1, xPixels + width + 1, frame.bottom
					+ 4 + labelBound.height(), linePaint);

			canvas.drawText(label, xPixels - width, frame.bottom + 4 + labelBound.height(),
					textPaint);
			
			linePaint.setStyle(origStyle);

		} else
		{
			// The off-screen marker is filled at a quarter of the paint's alpha and then drawn
			// again at full alpha in the paint's own style. The style and alpha are restored
			// between the two calls.
			Paint.Style origStyle = linePaint.getStyle(); 
			int alpha = linePaint.getAlpha(); 
			
			linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			linePaint.setAlpha(alpha/4);
			
			canvas.drawPath(beyondBoundsMarker, linePaint);
			
			linePaint.setStyle(origStyle);
			linePaint.setAlpha(alpha);
			
			
			canvas.drawPath(beyondBoundsMarker, linePaint);
		}

	}

	/**
	 * yPixels starts at 0, so a new line counts as beyond bounds until checkValueBeyoundBounds
	 * reports it inside.
	 */
	public boolean isBeyoundBounds()
	{
		return yPixels != Float.NEGATIVE_INFINITY;
	}

}
