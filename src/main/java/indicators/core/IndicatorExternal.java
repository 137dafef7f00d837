/*
 * An abstract indicator drawn in its own chart frame that can be minimised to a caption bar,
 * selected with an animated highlight, dragged by a pin point, and docked onto another indicator
 * as its child. Touch input arrives through the pin point callbacks: onPointMove either undocks a
 * child or offsets the frame, and onPointRelease asks the graph view which indicator lies under
 * the release point and docks this one onto it. One Timer field drives the highlight animation;
 * each Animator checks under the instance lock that it still owns the current timer, so starting a
 * new animation retires the old task. setFrameBounds lays out the frame except during a drag,
 * after which a pending correction recentres it on the move pin.
 */
package indicators.core;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;
import android.view.View;

import chart.ChartFrame;
import chart.ChartObjectPinPoint;

import graphobjects.core.GraphObject;
import graphobjects.core.GraphObjectPoint;

import java.util.Timer;
import java.util.TimerTask;

import mobile.forex.android.R;

public abstract class IndicatorExternal extends Indicator implements ChartObjectPinPoint.ChartPointListener, Cloneable
{
	/**
	 * Size of the last drawn minimise bitmap, used for hit testing; while both are 0 (before the
	 * first draw) checkMinimiseButtonPress can never match, since x must be both above and below
	 * frame left.
	 */
	transient private int minimiseButtonWidth = 0;
	transient private int minimiseButtonHeight = 0;
	
	transient private boolean isPressed = false;
	private     boolean isMinimised = false;
	private     boolean isSelected = false;
	/**
	 * True while the frame is being dragged; it stops setFrameBounds from overwriting the dragged
	 * position with the layout position.
	 */
	transient private boolean isMoved = false;
	/**
	 * Set on a child that has just been undocked by a drag, so the next setFrameBounds call
	 * recentres its frame on the move pin.
	 */
	transient private boolean isNeedCorrectBounds = false;
	
	private static final transient int MINIMISE_NORMAL_COLOR = Color.BLUE;
	/**
	 * Pressed-state colour returned by getMinimiseColor.
	 */
	private static final transient int MINIMISE_TAPEDL_COLOR = 0xff0000af;
	
	/**
	 * -1 means no docked child; this ID is what saveIndicatorToSettings stores.
	 */
	public transient long child_id = -1;
	/**
	 * Docked child indicator, drawn inside this frame and kept to the same bounds by
	 * updateChildIndicator.
	 */
	public transient IndicatorExternal child_indicator_tmp = null;

	private static final float SELECTION_FRAME_WIDTH = 8.0f;
	private transient Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public         transient boolean isChild = false;

	protected ChartObjectPinPoint movePoint = null;
	
	/**
	 * animFrame runs from 0 to this value: selection counts up to it and deselection or deletion
	 * counts down to 0, one step per 40 ms tick.
	 */
	private static final int MAX_ANIMATION_FRAMES = 10;
	private int animFrame = 0;
	private Timer animTimer;

	
	/**
	 * Starts the fade-out with animFrame reset to full, so the fade always plays all 10 steps
	 * (about 400 ms) wherever a previous animation stood.
	 */
	public synchronized void deleteIndicatorAnim(View viewToInvalidate)
	{
		setSelect(false);
		if (animTimer != null)
		{
			animTimer.cancel();
			animTimer.purge();
		}
		// The timer must be assigned before the Animator is built, because the Animator captures
		// animTimer in its field initializer; otherwise it would compare against the old timer and
		// stop on its first tick.
		animTimer = new Timer();
		animFrame = MAX_ANIMATION_FRAMES;
		animTimer.scheduleAtFixedRate(new Animator(viewToInvalidate, -1, 0), 0, 40);
	}
	
	
	
	

	@Override
	public boolean isNeedDraw() { return !isMinimised();	}
	
	
	/**
	 * Colour depends only on the pressed flag.
	 */
	public int getMinimiseColor() {return isPressed ?    MINIMISE_TAPEDL_COLOR : MINIMISE_NORMAL_COLOR;	}
	
	public void drawChartFrame(Canvas canvas, Paint framePaint)
	{
		if (animTimer != null)
		{
			// Alpha and extra stroke width scale with animFrame; at frame 5 of 10 the alpha is 5 *
			// 180 / 10 = 90 and the stroke is the frame width plus 4.
			selectionPaint.setAlpha(animFrame * 180 / MAX_ANIMATION_FRAMES);
			selectionPaint.setStrokeWidth(framePaint.getStrokeWidth() + (animFrame / (float)MAX_ANIMATION_FRAMES) * SELECTION_FRAME_WIDTH);
			canvas.drawRect(frame_indicator, selectionPaint);
		}
		else if (isSelected)
		{
			selectionPaint.setAlpha(180);
			selectionPaint.setStrokeWidth(framePaint.getStrokeWidth() + SELECTION_FRAME_WIDTH);
			canvas.drawRect(frame_indicator, selectionPaint);
		}
		// The normal frame outline is drawn last so it stays visible on top of the wider
		// highlight.
		canvas.drawRect(frame_indicator, framePaint);
	}

	@Override
    public void draw(Canvas canvas, int priceBarWidth, int numPricesIndicator)
    {
		// A minimised indicator draws only a caption bar stretched over its whole frame, plus its
		// name.
		if (isMinimised)
		{


			NinePatchDrawable npdCaption = (NinePatchDrawable) resources.getDrawable(R.drawable.win_ind_caption);
			npdCaption.setBounds((int)frame_indicator.left, (int)frame_indicator.top, (int)frame_indicator.right, (int)frame_indicator.bottom);
			npdCaption.draw(canvas);
			
			frame_indicator.drawMinimiseIndicatorName(canvas);
		}
		else
		{
			// The child is drawn first so this indicator's button, name and pin appear above it.
			if (child_indicator_tmp != null)
			{
				child_indicator_tmp.draw(canvas, priceBarWidth, numPricesIndicator);
			}

			// Children share their parent's frame, so only a non-child draws the minimise button,
			// the name and the move pin.
			if (!isChildIndicator())
			{
				drawMinimiseButton(canvas);
				frame_indicator.drawIndicatorName(canvas, minimiseButtonWidth);
				
				if (isSelected || animTimer != null)
				{
					if (movePoint != null)
					{
						float pinSize = GraphObject.getPinPointSize();
						// During an animation the pin scales with animFrame, e.g. frame 5 gives
						// half the normal pin size.
						if (animTimer != null)
							movePoint.size = pinSize * animFrame / (float)MAX_ANIMATION_FRAMES; 
						else
							movePoint.size = pinSize;
						movePoint.Draw(canvas);
					}
				}
			}
		}
	}

	@Override
	protected void indicatorInitialize()
	{
		super.indicatorInitialize();
		selectionPaint.setStyle(Paint.Style.STROKE);
		selectionPaint.setStrokeWidth(10.0f);
		selectionPaint.setColor(Color.rgb(200,200,0));
		// A fresh frame named with the short name; setChildIndicator later appends the child's
		// name.
		frame_indicator = new ChartFrame();
		frame_indicator.addToName(getShortName());
		frame_indicator.yLabelFormat = labelFormat;
		
		Drawable bmp = resources.getDrawable(R.drawable.move_arrow);
		// The move pin is created with this indicator as its owner; clone rebuilds it the same
		// way.
		movePoint = new GraphObjectPoint(this, bmp);
	}

	private void drawMinimiseButton(Canvas canvas)
	{
		if (frame_indicator == null)
			return;
		


		Bitmap bmp = frame_indicator.getBitmapMinimizeIndicator(isPressed);
		canvas.drawBitmap(bmp, frame_indicator.left, frame_indicator.top, null);
		
		// Stored for checkMinimiseButtonPress, so hit testing follows the bitmap actually drawn.
		minimiseButtonWidth  = bmp.getWidth();
		minimiseButtonHeight = bmp.getHeight();
    }

	/**
	 * True if any pointer of the event lies strictly inside the minimise button at the frame's
	 * top-left corner.
	 */
	public boolean checkMinimiseButtonPress(MotionEvent arg1)
	{
		if (isMinimised() || isChildIndicator() || frame_indicator == null)
			return false;
		
		for (int i = 0; i < arg1.getPointerCount(); i++)
		{
			float x = arg1.getX(i) ;
	        float y = arg1.getY(i) ;
	        if (x < frame_indicator.left + minimiseButtonWidth && y > frame_indicator.top && y < frame_indicator.top + minimiseButtonHeight && x > frame_indicator.left)
	        	return true;
		}
        return false;
	}

	/**
	 * For a minimised indicator a tap anywhere on the caption frame counts as a restore press.
	 */
	public boolean checkMinimisedIndicatorPress(MotionEvent arg1)
	{
		if (!isMinimised() || isChildIndicator() || frame_indicator == null)
			return false;
		
		for (int i = 0; i < arg1.getPointerCount(); i++)
		{
			float x = arg1.getX(i) ;
	        float y = arg1.getY(i) ;
	        if (frame_indicator.contains(x, y))
	        return true;
		}
        return false;
	}

	public boolean isSelected() { return isSelected; }
	
	/**
	 * Counts animFrame down from its current value to 0, so a selection cut short reverses
	 * smoothly instead of jumping.
	 */
	public synchronized void deselect(View viewToInvalidate)
	{
		setSelect(false);
		
		if (animTimer != null)
		{
			animTimer.cancel();
			animTimer.purge();
		}
		animTimer = new Timer();
		animTimer.scheduleAtFixedRate(new Animator(viewToInvalidate, -1, 0), 0, 40);
	}
	
	/**
	 * Counts animFrame up from its current value to 10 and clears the pressed flag of the minimise
	 * button.
	 */
	public synchronized void selectIndicator(View viewToInvalidate)
	{
		setSelect(true);
		setPressedForMinimiseMaximise(false);
		
		if (animTimer != null)
		{
			animTimer.cancel();
			animTimer.purge();
		}
		animTimer = new Timer();
		animTimer.scheduleAtFixedRate(new Animator(viewToInvalidate, 1, 10), 0, 40);
	}
	
	/**
	 * Keeps the selected flag and the pin's visibility in step.
	 */
	private void setSelect(boolean isSel)
	{
		isSelected = isSel;
		if (movePoint != null)
		{
			if (isSelected)
				ChartObjectPinPoint.showPoint(movePoint);

			else
				ChartObjectPinPoint.hidePoint(movePoint);
		}
	}
	
	/**
	 * Chooses the hit test matching the current state: caption frame when minimised, minimise
	 * button otherwise.
	 */
	public boolean checkPressedForMinimiseMaximise(MotionEvent arg1)
	{
		if (isMinimised)
			return checkMinimisedIndicatorPress(arg1);
		else
			return checkMinimiseButtonPress(arg1);
	}
	
	public boolean checkTapIndicator(MotionEvent arg1)
	{
		if (isMinimised() || isChildIndicator() || frame_indicator == null)
			return false;
		
		for (int i = 0; i < arg1.getPointerCount(); i++)
		{
			float x = arg1.getX(i);
			float y = arg1.getY(i) ;
			if (frame_indicator.contains(x, y))
				return true;
		}
		return false;
	}
	
	/**
	 * Same rule as the MotionEvent version, for one point.
	 */
	public boolean checkTapIndicator(float x, float y)
	{
		return isMinimised() || isChildIndicator() || frame_indicator == null ? false : frame_indicator.contains(x, y);
	}

	public void changeMinimiseMaximiseState() { setMinimise(!isMinimised); }
	
	/**
	 * Changing the state clears the pressed flag, and minimising also drops the selection; setting
	 * the same state again leaves the pressed flag alone.
	 */
	public void setMinimise(boolean isMin)
	{
		if (isMinimised != isMin)
			setPressedForMinimiseMaximise(false);

		isMinimised = isMin;
		if (isMinimised)
			setSelect(false);
	}
	
	public boolean isMinimised() { return isMinimised; }
	
	
	public void setPressedForMinimiseMaximise(boolean isPress)
	{
		isPressed = isPress;
	}

	public boolean isPressedForMinimiseMaximise()
	{
		return isPressed;
	}

	@Override
	public void loadDefaultParameters(Resources res)
	{
		super.loadDefaultParameters(res);
	}
	
	@Override
	public void saveIndicatorToSettings(SharedPreferences.Editor editor, int number)
	{
		// Number 3 becomes prefix "Indicator_3", so the keys written include
		// "Indicator_3_isMinimised" and "Indicator_3_childIndicatorId".
		saveIndicatorToSettings(editor, "Indicator_" + String.valueOf(number));
	}
	
	@Override
	public void saveIndicatorToSettings(SharedPreferences.Editor editor, String prefix)
	{
		super.saveIndicatorToSettings(editor, prefix);
		editor.putBoolean(prefix + "_isMinimised", isMinimised);
		editor.putLong(prefix + "_childIndicatorId", child_id);
	}

	@Override
	public boolean isChildIndicator()
	{
		return isChild;
	}

	/**
	 * Example: left 0, right 100, horzShift 20 with a child docked and not minimised gives frame
	 * 20..100 and a pin at x 60, the middle of the shifted frame.
	 */
	public void setFrameBounds(float left, float top, float right, float bottom, float horzShift)
	{
		if (!isMoved && !isChildIndicator())
		{
			// a docked child indicator shifts the frame's left edge
			float other_left = left;
			
			if (child_indicator_tmp != null && !isMinimised())
				other_left = horzShift + left;
			
			frame_indicator.set(other_left, top, right, bottom);
			
			if (movePoint != null)
			{
				movePoint.setX((other_left + right) /2.0f);
				movePoint.setY((top + bottom) /2.0f);
			}
			
			// Runs after the frame is set, so the child copies the new bounds.
			updateChildIndicator();
		}
		
		// The frame keeps the layout's width and height but is centred on the pin, e.g. a 100 x 60
		// layout with the pin at (200, 150) gives 150..250 by 120..180.
		if (isNeedCorrectBounds && isMoved)
		{
			isNeedCorrectBounds = false;
			float half_w = (right - left) / 2.0f;
			float half_h = (bottom - top) / 2.0f;
			frame_indicator.set(movePoint.getX() - half_w, movePoint.getY() - half_h, movePoint.getX() + half_w, movePoint.getY() + half_h);
		}
	}
	
	private void updateChildIndicator()
	{
		if (child_indicator_tmp != null)
		{
			
			
			
			
				// The child takes an exact copy of this frame's bounds.
				child_indicator_tmp.frame_indicator.set(frame_indicator);
		}
	}
	
	public void setMoved(boolean isMoved)
	{
		this.isMoved = isMoved;
	}
	
	protected void placePoint(ChartObjectPinPoint point, float x, float y)
	{
		point.setX(x);
		point.setY(y);
		
	}
	
	/**
	 * The graph view is notified before any change; only an indicator with an ID of 0 or more is
	 * docked, and null or a negative ID undocks the current child and resets the name to this
	 * indicator's short name.
	 */
	public void setChildIndicator(IndicatorExternal indicator)
	{
		frame_indicator.graphView.setChangeIndicatorParameters();
		
		if (indicator != null && indicator.getID() >= 0)
		{
			child_indicator_tmp = indicator;
			child_id = indicator.getID();
			indicator.isChild = true;
			// Appends to the existing name, so the frame shows both names separated by a comma.
			frame_indicator.addToName(", " + indicator.getShortName());
		}
		else 
		{
			if (child_indicator_tmp != null)
				child_indicator_tmp.isChild = false;

			child_indicator_tmp = null;
			child_id = -1;
			frame_indicator.setFrameName("");
			frame_indicator.addToName(getShortName());
		}
	}
	
	/**
	 * The delta is measured from the pin's position before placePoint moves it, so onPointMove
	 * must call this first.
	 */
	protected void moveIndicator(float x, float y)
	{
		float dx = x - movePoint.getX();
		float dy = y - movePoint.getY();
		if (child_indicator_tmp != null)
		{
			setMoved(true);
			child_indicator_tmp.setMoved(true);
			child_indicator_tmp.frame_indicator.offset(dx, dy);
		}
		else
		{
			setMoved(true);
			frame_indicator.offset(dx, dy);
		}
	}

	@Override
	public boolean onPointTouch(ChartObjectPinPoint point, float x, float y)
	{
		return false;
	}

	@Override
	public boolean onPointTap(ChartObjectPinPoint point, float x, float y)
	{
		return false;
	}

	@Override
	public boolean onPointLongTouch(ChartObjectPinPoint point, float x, float y)
	{
		return false;
	}

	@Override
	public boolean onPointMove(ChartObjectPinPoint point, float x, float y)
	{
		// Dragging a parent undocks its child and hands the drag over: the child becomes selected,
		// moves by the same touch, takes over the pointer and is recentred on the next layout.
		IndicatorExternal chInd = child_indicator_tmp;
		if (child_indicator_tmp != null)
		{
			setChildIndicator(null);
			setSelect(false);
			chInd.setSelect(true);
			chInd.onPointMove(chInd.movePoint, x, y);
			chInd.movePoint.associatedPointer = point.associatedPointer;
			chInd.isNeedCorrectBounds = true;
		}
		else
		{
			if (point == movePoint)
				moveIndicator(x, y);

			// Runs after moveIndicator so the next move measures its delta from here.
			placePoint(point, x, y);
		}
		return false;
	}

	@Override
	public boolean onPointRelease(ChartObjectPinPoint point, float x, float y)
	{
		if (frame_indicator != null && frame_indicator.graphView != null)
		{
			// Docking happens only when this indicator has no child and the indicator under the
			// release point has none either; the target then becomes the selected parent.
			IndicatorExternal taped = frame_indicator.graphView.getTapedIndicator(this, x, y);
			
			if (child_indicator_tmp == null && taped != null && taped.child_indicator_tmp == null)
			{
			setSelect(false);
				taped.setChildIndicator(this);
			taped.selectIndicator(frame_indicator.graphView);
			}
		}
		
		// Ends the drag so setFrameBounds takes over layout again.
		setMoved(false);
		
		return false;
	}
	
	/**
	 * One tick of the highlight animation, stepping animFrame by increment until stopFrame is
	 * reached.
	 */
	private class Animator extends TimerTask
	{
		View viewToInvalidate;
		private int increment;
		private int stopFrame;
		/**
		 * Captured when the task is built; it identifies which timer this task belongs to.
		 */
		private final Timer ownTimer = animTimer;
		
		public Animator(View viewToInvalidate, int increment, int stopFrame)
		{
			this.increment = increment;
			this.stopFrame = stopFrame;
			this.viewToInvalidate = viewToInvalidate;
		}
		
		@Override
		public void run()
		{
			synchronized (IndicatorExternal.this)
			{
				// A task whose timer has been replaced by a newer animation does nothing.
				if (animTimer != ownTimer)
					return;
				animFrame += increment;
				viewToInvalidate.postInvalidate();
				// E.g. selecting from 0 with increment 1 and stop 10 ends on the tenth tick;
				// animTimer then becomes null and drawChartFrame switches to the steady selection
				// highlight.
				if ((animFrame >= stopFrame && increment > 0) || (animFrame <= stopFrame && increment < 0))
				{
					animTimer.cancel();
					animTimer.purge();
					animTimer = null;
				}
			}
		}
	}
	
	@Override
	public IndicatorExternal clone() throws CloneNotSupportedException
	{
		
		// The clone gets its own move pin owned by the clone, so the two indicators never share
		// the original's pin.
		IndicatorExternal ie = (IndicatorExternal)super.clone();
		if (ie.movePoint != null)
		{
			Drawable bmp = resources.getDrawable(R.drawable.move_arrow);
			ie.movePoint = new GraphObjectPoint(ie, bmp);
		}
		return ie;
	}
	
	@Override
	public boolean isExternal()
	{
		return true;
	}

};
