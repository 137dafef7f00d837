/*
 * Draws a horizontal chart line tied to an open position or pending order, with a name label, a
 * buy/sell arrow, a selection highlight and tappable pin-point controls for delete, edit and (for
 * movable lines) drag. Subclasses supply the price through renewValue and the colour through
 * getPaint. Both run inside the constructor, via updateArrays, before the paints and text metrics
 * are set up. Touch events reach the line through the ChartPointListener methods and
 * checkTapLine/checkLongTouchLine, and are reported to the ChartOrderLineListener owner. select,
 * deselect and deleteAnim start a Timer-driven Animator that steps animFrame, and the draw methods
 * scale sizes and alpha by that frame.
 */
package chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import graphobjects.core.GraphObject;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;
import mobile.forex.android.data.OpenOrder;
import mobile.forex.android.data.OpenOrders;
import mobile.forex.android.data.OpenPosition;
import mobile.forex.android.data.OpenPositions;
import mobile.forex.android.manage.Utils;

/**
 * Abstract base for order-related lines; it is the listener for its own pin points, so every
 * control event arrives back here.
 */
public abstract class ChartOrderLine extends ChartHorizontalLine  implements ChartObjectPinPoint.ChartPointListener
{
	
	/**
	 * Callbacks to whoever owns the line; owner is called without a null check, so it must be
	 * non-null before any touch or animation ends.
	 */
	public interface ChartOrderLineListener
	{		
		public void orderLineEndMoveCallback(ChartOrderLine sender, double value);
		public void orderLineTapCallback(ChartOrderLine sender, int pointerID);
		public void orderLineLongTouchCallback(ChartOrderLine sender, int pointerID);
		public void orderLineDeleteCallback(ChartOrderLine sender);
		public void orderLineEditCallback(ChartOrderLine sender);
		public void orderLineDeleted(ChartOrderLine sender);
		public void endDeleteLineAnim(ChartOrderLine deletedLine);
	}
	
	/**
	 * Animation length in steps; at the 10 ms timer period, a full 0→40 run takes about 400 ms.
	 */
	public static final int maxFrames = 40;
	/**
	 * Pixel tolerance for hitting the line, equal to 3 mm on screen.
	 */
	public static final float threshold = Utils.convertMmToPixel(3);
	public static final float controlSize = GraphObject.getPinPointSize();
	
	public Paint selectionPaint = new Paint();
	public Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint linePaint = null;
	
	protected String name;
	protected int animFrame = 0;
	Timer animTimer = null;
	/**
	 * Captured when a drag on movePoint begins, so the pre-drag price stays readable through
	 * getValueBeforeMove.
	 */
	protected double valueBeforeMoving;
	protected int orderID = 0;
	protected OpenPositions positions = null;
	protected OpenOrders orders = null;
	public boolean showControls = false;
	public boolean isSelected = false;
	public boolean isMoving = false;
	protected float nameWidth = 0;
	protected float nameHeight = 0;
	protected boolean moveAllowed = false;
	float arrowHeight = 0;
	float arrowWidth = 1;
	protected boolean isBuy = false;
	public ChartOrderLineListener owner = null;
	/**
	 * Set by subclass renewValue once the backing order is gone; after that renewValue returns
	 * false at once, so the owner is told about the deletion only once.
	 */
	boolean isDead = false;

	/**
	 * Extra stroke width, in pixels, that the selection halo adds on top of the line's own width
	 * at full animation.
	 */
	float selectionWidth = 8f; 
	
	Path arrowPath = new Path();
	
	protected int instrumentID = 0;
	
	ChartObjectPinPoint deletePoint;
	ChartObjectPinPoint editPoint;
	ChartObjectPinPoint movePoint;
	
	
	
	public ChartOrderLine(ChartFrame aFrame, int aOrderID, OpenPositions aPositions, OpenOrders aOrders, ChartOrderLineListener aOwner)
	{
		// The initial value 0 is a placeholder; renewValue, reached through updateArrays below,
		// sets the real price.
		super(0, aFrame);
		orderID = aOrderID;
		
		owner = aOwner;
		
		
		
		selectionPaint.setStyle(Paint.Style.STROKE);
		
		selectionPaint.setStrokeWidth(10.f);
		
		selectionPaint.setColor(Color.rgb(200, 200, 0));
		
		
		Drawable box = MobileForexApp.context.getResources().getDrawable(R.drawable.close_cross);
		Drawable options = MobileForexApp.context.getResources().getDrawable(R.drawable.options_point);
		
		deletePoint = new ChartObjectPinPoint(this, box);
		editPoint = new ChartObjectPinPoint(this, options);
		
		// movePoint is created only for movable lines; every later use of movePoint is guarded by
		// isMovable().
		if(isMovable())
		{
			
			
			Drawable move = MobileForexApp.context.getResources().getDrawable(R.drawable.move_arrow);
			movePoint = new ChartObjectPinPoint(this, move);
		}
		
		// Must run before getPaint(), because subclasses choose their colour from the order that
		// renewValue loads.
		updateArrays(aPositions, aOrders);
		
		linePaint = getPaint();
		
		// getPaint may return null when no order was found, so a semi-transparent black paint is
		// used instead.
		if(linePaint == null)
		{
			linePaint = new Paint();
			linePaint.setColor(Color.BLACK);
			linePaint.setAlpha(120);
		}
		
		namePaint.setTextSize(frame.getView().font_normal);
		namePaint.setTextAlign(Paint.Align.RIGHT);
		
		namePaint.setColor(linePaint.getColor());
		
		// The arrow is sized from the bounds of the glyph "P" in the name font, so it scales with
		// the text size.
		Rect bounds = new Rect();
		namePaint.getTextBounds("P", 0, 1, bounds);
		
		arrowWidth = bounds.width();
		arrowHeight = bounds.height();
	}
	

	
	/**
	 * Replaces the data sources and reloads the value; a false result means the subclass found no
	 * order and has already marked the line dead.
	 */
	public boolean updateArrays(OpenPositions openPos, OpenOrders openOrd)
	{
		orders = openOrd;
		positions = openPos;
		if(!renewValue())
			return false;
		
		return true;
	}
	
	public abstract boolean renewValue();
	
	public abstract Paint getPaint();
	
	
	
	public OpenPosition getOpenPosition()
	{
		if(positions != null)
			return positions.getOpenPositionBuyNum(orderID);
		else
			return null;
	}
	public OpenOrder getPendingOrder()
	{
		if(orders != null)
			return orders.getOpenOrderBuyNum(orderID);
		else
			return null;
	}
	

	public double getValueBeforeMove()
	{
		return valueBeforeMoving;
	}
	
	
	public abstract boolean isMovable();
	
	
	@Override
	public boolean onPointLongTouch(ChartObjectPinPoint firedPoint, float x, float y)
	{
		return false;
	}
	
	@Override
	public boolean onPointTap(ChartObjectPinPoint firedPoint, float x, float y)
	{
		if(firedPoint == deletePoint)
		{
			owner.orderLineDeleteCallback(this);
			return true;
		}
		else if(firedPoint == editPoint)
		{
			owner.orderLineEditCallback(this);
			return true;
		}

		return false;
	}
	
	@Override
	public boolean onPointTouch(ChartObjectPinPoint firedPoint, float x, float y)
	{
		
		// Starting a drag records the current value and shows the magnifier at the touch point for
		// the pointer bound to movePoint.
		if(isMovable() && firedPoint == movePoint)
		{
			this.isMoving = true;
			valueBeforeMoving = value;
			
			ChartMagnifier.showMagnifier((int)x, (int)y, firedPoint.associatedPointer, frame);
			return true;
		}
		else
			return false;
		
	}
	@Override
	public boolean onPointMove(ChartObjectPinPoint firedPoint, float x, float y)
	{
		
		if(isMovable() && firedPoint == movePoint && isMoving)
		{
			// The price under the finger is rounded up to a whole number (for example 1.2 becomes
			// 2) before it is applied. The three controls then follow the line's new pixel row.
			double valToSet = frame.getYValueFromPixel(y);
			valToSet = Math.ceil(valToSet);
			setValue(valToSet);	
			deletePoint.y = yPixels;
			editPoint.y  = yPixels;
			movePoint.y = yPixels;
			return true;
		}
		else
			return false;
		
	}
	@Override
	public boolean onPointRelease(ChartObjectPinPoint firedPoint, float x, float y)
	{
		
		if(isMovable() && firedPoint == movePoint && isMoving)
		{
			// Applies the release position through onPointMove, which may be a subclass override
			// with extra rules, before it ends the drag and reports the final value.
			this.onPointMove(firedPoint, x, y);
			isMoving = false;
			
			owner.orderLineEndMoveCallback(this, value);
			
			return true;
		}
		else
			return false;		

	
	}
	
	
	/**
	 * Tests the event against the line with the 3 mm tolerance and, on a hit, reports the tap to
	 * the owner with this.pointerIndex.
	 */
	public boolean checkTapLine(MotionEvent event)
	{
		if(this.checkLineTouch(event, threshold))
		{
			owner.orderLineTapCallback(this, this.pointerIndex);
			return true;
		}
		else
			return false;
	}
	
	public boolean checkLongTouchLine(MotionEvent event)
	{
		if(this.checkLineTouch(event, threshold))
		{

			owner.orderLineLongTouchCallback(this, this.pointerIndex);

			return true;
		}
		else
			return false;
	}
	
	/**
	 * Shows the controls and starts the grow animation. name must already be set by renewValue,
	 * because its text bounds are measured here.
	 */
	public synchronized void select(View view, boolean showCtrls, float controlsXPos)
	{
		if(isSelected)
			return;
		
		isSelected = true;
		showControls = showCtrls;
		
		
		if(isMovable())
			ChartObjectPinPoint.showPoint(movePoint);
		ChartObjectPinPoint.showPoint(deletePoint);
		ChartObjectPinPoint.showPoint(editPoint);
		
		deletePoint.x = controlsXPos;
		
		
		Rect bounds = new Rect();
		
		namePaint.getTextBounds(name, 0, name.length(), bounds);
		nameWidth = bounds.width();
		nameHeight = bounds.height();
		
		
		// Keeps the controls clear of the right edge, leaving room for the name text and, if
		// movable, the move control. Example: right=800, name width 60 and controlSize 30 give
		// maxX=710, so a requested x of 750 becomes 710-45=665.
		float maxX = frame.right - bounds.width() - (isMovable() ? controlSize : 0.f);
		
		if(deletePoint.x > maxX)
			deletePoint.x = maxX - 1.5f*controlSize;
		
		// Left clamp, applied after the right clamp: the delete control never sits closer than two
		// control sizes to the left edge.
		if(deletePoint.x < frame.left + 2.f*controlSize)
			deletePoint.x = frame.left + 2.f*controlSize;
		
		// Layout around deletePoint: the edit control sits 1.5 control sizes to its left and the
		// move control 1.5 to its right.
		if(isMovable())
			movePoint.x = deletePoint.x + 1.5f*controlSize;
		
		editPoint.x = deletePoint.x  - 1.5f*controlSize;
		// Any running animation is cancelled first. Its Animator also checks that it still owns
		// animTimer, so a stale task stops on its next tick.
		if (animTimer != null)
		{
			animTimer.cancel();
			animTimer.purge();			
		}
		
		animTimer= new Timer();
		// Counts up from the current animFrame, not from 0, so a select during a shrinking
		// animation grows again from the frame it had reached.
		animTimer.scheduleAtFixedRate(new Animator(view, 1, maxFrames, false), 0, 10);
	}
	
	public synchronized void deselect(View view)
	{
		if(!isSelected)
			return;
		
		isSelected = false;
		showControls = false;
		
		if(isMovable())
			ChartObjectPinPoint.hidePoint(movePoint);
		ChartObjectPinPoint.hidePoint(deletePoint);
		ChartObjectPinPoint.hidePoint(editPoint);
		
		if (animTimer != null)
		{
			animTimer.cancel();
			animTimer.purge();			
		}
		
		animTimer= new Timer();
		// Counts down to 0. The controls keep drawing while animTimer is non-null, so they shrink
		// visibly before they disappear.
		animTimer.scheduleAtFixedRate(new Animator(view, -1, 0, false), 0, 10);

	}
	
	
	/**
	 * Returns false and draws nothing when the line is off-screen. While animating, controls are
	 * scaled by animFrame/maxFrames; for example, frame 20 of 40 gives half of controlSize.
	 */
	public boolean drawControls(Canvas canvas)
	{
		if(isBeyoundBounds())
			return false;

		
		if (animTimer != null)
		{  
			if(isMovable())
				movePoint.size = controlSize * animFrame/maxFrames;
			deletePoint.size = controlSize*animFrame/maxFrames; 
			editPoint.size = controlSize * animFrame/maxFrames; 
		}
		else
		{
			if(isMovable())
				movePoint.size = controlSize;
			deletePoint.size = controlSize;
			editPoint.size = controlSize;
		}
		
		// Controls stay drawn during any animation, even after deselect has cleared showControls,
		// so the shrink animation is visible.
		if(showControls || (animTimer != null)) 
		{
			
			if(isMovable())
				movePoint.Draw(canvas);
			deletePoint.Draw(canvas);
			editPoint.Draw(canvas);

		}
		
		return true;
	}
	
	
	/**
	 * Draws a yellow halo under the line, or over the off-screen marker. During animation its
	 * alpha is 180*animFrame/40 and its width grows by up to selectionWidth; for example, frame 20
	 * gives alpha 90 and the line width plus 4.
	 */
	void drawSelection(Canvas canvas)
	{
		if (animTimer != null)
		{  
			selectionPaint.setAlpha(180*animFrame/maxFrames);
			selectionPaint.setStrokeWidth(linePaint.getStrokeWidth() + animFrame/(float)maxFrames*selectionWidth);
			if(!isBeyoundBounds())
			{
				canvas.drawLine(frame.left, yPixels, frame.right,  yPixels, selectionPaint);
			}
			else
				canvas.drawPath(beyondBoundsMarker, selectionPaint);
		}
		else if(isSelected)
		{
			selectionPaint.setAlpha(180);
			selectionPaint.setStrokeWidth(linePaint.getStrokeWidth() + selectionWidth);
			
			if(!isBeyoundBounds())
			{
				canvas.drawLine(frame.left, yPixels, frame.right,  yPixels, selectionPaint);
			}
			else
				canvas.drawPath(beyondBoundsMarker, selectionPaint);
		}
		
	}
	

	/**
	 * Builds a seven-point arrow one glyph wide, flush with the right edge. For a buy line its
	 * base sits 2 px above the line and its tip points up; for a sell line the whole shape is
	 * moved up by arrowHeight and its tip points down to the base row.
	 */
	void drawArrow(Canvas canvas, Paint paint)
	{
		
		
		arrowPath.reset();

		if(isBuy)
		{
			float arrowYFrom = yPixels - 2 + 0;
			
			
			arrowPath.moveTo(frame.right - 0.75f*arrowWidth, arrowYFrom);
			arrowPath.lineTo(frame.right - 0.25f*arrowWidth, arrowYFrom);
			arrowPath.lineTo(frame.right - 0.25f*arrowWidth, arrowYFrom - 0.5f*arrowHeight);
			arrowPath.lineTo(frame.right, arrowYFrom - 0.5f*arrowHeight);
			arrowPath.lineTo(frame.right - 0.5f*arrowWidth, arrowYFrom - arrowHeight);
			arrowPath.lineTo(frame.right - arrowWidth, arrowYFrom - 0.5f*arrowHeight);
			arrowPath.lineTo(frame.right - 0.75f*arrowWidth, arrowYFrom - 0.5f*arrowHeight);
		}
		else
		{
			float arrowYFrom = yPixels - 2 + 0 - arrowHeight;
			
			arrowPath.moveTo(frame.right - 0.75f*arrowWidth, arrowYFrom);
			arrowPath.lineTo(frame.right - 0.25f*arrowWidth, arrowYFrom);
			arrowPath.lineTo(frame.right - 0.25f*arrowWidth, arrowYFrom + 0.5f*arrowHeight);
			arrowPath.lineTo(frame.right, arrowYFrom + 0.5f*arrowHeight);
			arrowPath.lineTo(frame.right - 0.5f*arrowWidth, arrowYFrom + arrowHeight);
			arrowPath.lineTo(frame.right - arrowWidth, arrowYFrom + 0.5f*arrowHeight);
			arrowPath.lineTo(frame.right - 0.75f*arrowWidth, arrowYFrom + 0.5f*arrowHeight);			
		}
		

		
		arrowPath.close();
		
		canvas.drawPath(arrowPath, paint);
		
	}
	
	/**
	 * The name is right-aligned, so it ends where the arrow begins at frame.right-arrowWidth. It
	 * is drawn only when the line is on screen.
	 */
	protected void drawName(Canvas canvas, Paint paint)
	{
		if(!isBeyoundBounds())
		{
			if(!isSelected && animTimer == null)
			{
				drawArrow(canvas, paint);
				canvas.drawText(name, frame.right-arrowWidth, yPixels - 2, paint);
			}
			else
			{
				// The shared paint is switched to the selection colour at full alpha while
				// selected or animating, and its colour and alpha are restored afterwards so later
				// draws are unaffected.
				int paintColor = paint.getColor();
				int paintAlpha = paint.getAlpha();
				
				paint.setColor(selectionPaint.getColor());
				paint.setAlpha(255);
				
				drawArrow(canvas, paint);
				canvas.drawText(name, frame.right-arrowWidth, yPixels - 2, paint);
				
				paint.setColor(paintColor);
				paint.setAlpha(paintAlpha);
			}
		}
	}
	
	/**
	 * Draw order matters: the halo first so it sits beneath the line, then the line with this
	 * object's own linePaint (the passed paint is not used), then the name and controls on top.
	 */
	@Override
	public void Draw(Canvas canvas, DecimalFormat df, double accuracy, Paint paint, Paint includedPaint)
	{
		
		drawSelection(canvas);
		
		super.Draw(canvas, df, accuracy, linePaint, includedPaint);
		
		
		drawName(canvas, namePaint);
		
		
		drawControls(canvas);
	}
	
	public int getIDInstrument()
	{
		return instrumentID;
	}
	
	/**
	 * Hides the controls at once and fades the halo from full strength down to 0. When the
	 * animation finishes, the owner receives endDeleteLineAnim.
	 */
	public synchronized void deleteAnim(View view)
	{
		if(isMovable())
			ChartObjectPinPoint.hidePoint(movePoint);
		ChartObjectPinPoint.hidePoint(deletePoint);
		ChartObjectPinPoint.hidePoint(editPoint);
		isSelected = false;
		showControls = false;
		
		
		if (animTimer != null)
		{
			animTimer.cancel();
			animTimer.purge();			
		}
		

		animTimer= new Timer();
		animFrame = maxFrames;
		animTimer.scheduleAtFixedRate(new Animator(view, -1, 0, true), 0, 10);
	}
	

	/**
	 * Timer task that moves animFrame by increment every tick until it reaches stopFrame, then
	 * clears animTimer so the draw methods switch to their static, non-animated look.
	 */
	private class Animator extends TimerTask
	{	
		private int increment;
		private int stopFrame;
		View viewToInvalidate;
		boolean toDelete;
		/**
		 * Captures the Timer that was just assigned to animTimer before this task was created.
		 * That lets run() detect when a newer select/deselect/delete has replaced it.
		 */
		private final Timer ownTimer = animTimer;
		
		

		public Animator(View viewToInvalidate, int incremnt, int aStopFrame, boolean aToDelete)
		{
			increment = incremnt;
			stopFrame = aStopFrame;
			this.viewToInvalidate = viewToInvalidate;
			toDelete = aToDelete;
		}

		@Override
		public void run()
		{
			// Locks the same monitor as select, deselect and deleteAnim, so a timer swap and a
			// frame step can never interleave.
			synchronized (ChartOrderLine.this)
			{
				if(animTimer != ownTimer)
				{
					cancel();
					return;
				}
				animFrame += increment;
				viewToInvalidate.postInvalidate();
				// Stops once the frame passes the target in the direction of travel: at or above
				// 40 when growing, at or below 0 when shrinking.
				if( (animFrame >= stopFrame && increment > 0) || (animFrame <= stopFrame && increment < 0))
				{
				
					if(toDelete)
					{
						owner.endDeleteLineAnim(ChartOrderLine.this);
					}
				
					if(animTimer == null)
						return;
				
					animTimer.cancel();
					animTimer.purge();
					animTimer = null;
				}
			}
		}
	}
	
}
