/*
 * Stop-loss line for an open position or pending order, identified by orderID. It loads its price
 * and direction from whichever source still holds the order, and it marks itself dead and tells
 * the owner when the order or its stop is gone. Dragging is always allowed, but a trailing stop
 * only accepts positions on one side of its bound price. Buy and sell lines use shared dashed
 * green or red paints.
 */
package chart;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;
import mobile.forex.android.data.OpenOrder;
import mobile.forex.android.data.OpenOrders;
import mobile.forex.android.data.OpenPosition;
import mobile.forex.android.data.OpenPositions;
import mobile.forex.android.data.StopLimitInterface;

public class ChartStopLine extends ChartOrderLine
{


	/**
	 * Shared by every stop line, so changing these paints affects all instances. The dash pattern
	 * is 4 px on and 4 px off.
	 */
	public static Paint buyLine = new Paint();
	public static Paint sellLine = new Paint();
	static
	{

		DashPathEffect dashPath = new DashPathEffect(new float[]
		{ 4, 4 }, 0);

		buyLine.setColor(Color.rgb(0, 120, 0));
		buyLine.setStrokeWidth(2);
		buyLine.setStyle(Paint.Style.STROKE);
		buyLine.setPathEffect(dashPath);

		sellLine.setColor(Color.rgb(180, 0, 0));
		sellLine.setStrokeWidth(2);
		sellLine.setStyle(Paint.Style.STROKE);
		sellLine.setPathEffect(dashPath);
	}
	static final String stopString = MobileForexApp.context.getResources().getString(
			R.string.chart_line_stop);

	public double getStopPrice()
	{
		return stopPrice;
	}

	public StopLimitInterface order;
	double stopPrice;

	public ChartStopLine(ChartFrame aFrame, int aOrderID, OpenPositions aPositions,
			OpenOrders aOrders, ChartOrderLineListener aOwner)
	{
		super(aFrame, aOrderID, aPositions, aOrders, aOwner);
	}

	@Override
	public boolean onPointMove(ChartObjectPinPoint firedPoint, float x, float y)
	{

		// Same drag handling as the base class, with one added rule for trailing stops. On a buy
		// order the new value must be below the stop bound price, and on a sell order above it.
		// Otherwise the line stays where it is, while the controls are still placed on its current
		// row.
		if (isMovable() && firedPoint == movePoint && isMoving)
		{
			double valToSet = frame.getYValueFromPixel(y);
			valToSet = Math.ceil(valToSet);
			
			// a trailing stop may only be moved towards its bound price
			if(order.isStopTrailing())
			{
				if((valToSet < order.getStopBoundPrice() && order.buyOrder()) || (valToSet > order.getStopBoundPrice() && !order.buyOrder()))
				{
					setValue(valToSet);
				}
			}
			else
			{
				setValue(valToSet);
			}
			deletePoint.y = yPixels;
			editPoint.y = yPixels;
			movePoint.y = yPixels;
			return true;
		} else
			return false;

	}

	/**
	 * Runs from the base constructor through updateArrays, before this constructor's body. order
	 * and stopPrice have no field initializers, so the values set here are kept.
	 */
	@Override
	public boolean renewValue()
	{
		if (isDead)
			return false;

		if (positions == null && orders == null)
		{
			isDead = true;
			owner.orderLineDeleted(this);
			return false;
		}

		OpenPosition pos = null;
		OpenOrder ord = null;
		order = null;

		// An open position takes priority; pending orders are searched only when no position with
		// this ID exists. A position's name uses the localized stop string, prefixed with "T" for
		// trailing, while a pending order uses the literal "TStop" or "Stop".
		if (positions != null)
		{
			pos = positions.getOpenPositionBuyNum(orderID);

			if (pos != null)
			{
				order = pos;
				this.isBuy = pos.buyOrder();
				instrumentID = pos.getInstrument().getInstrumentID();

				this.stopPrice = pos.getStopPrice();
				
				if(pos.isStopTrailing())
					name = "T" + stopString;
				else
					name = stopString;
			}
		}

		if (order == null && orders != null)
		{
			ord = orders.getOpenOrderBuyNum(orderID);

			if (ord != null)
			{
				order = ord;
				this.instrumentID = ord.getInstrument().getInstrumentID();

				this.stopPrice = ord.getStopPrice();
				
				if(ord.isStopTrailing())
					name = "TStop";
				else
					name = "Stop";
			}

		}

		if (order != null)
		{
			// During a drag the dragged value is kept and only re-applied to refresh the pixel
			// position. Otherwise the order's stop is loaded, and a value at or below 1e-10 means
			// no stop is set, so the line is retired.
			if (isMoving)
			{
				setValue(value);
			} else
			{
				setValue(order.getStop());
				if (value <= 1.0e-10)
				{
					isDead = true;
					owner.orderLineDeleted(this);
					return false;
				}
			}

			this.isBuy = order.buyOrder();

			deletePoint.y = yPixels;
			editPoint.y = yPixels;
			movePoint.y = yPixels;

			return true;
		} else
		{
			isDead = true;
			owner.orderLineDeleted(this);
			return false;
		}

	}

	@Override
	public Paint getPaint()
	{
		if(order == null)
			return null;
		
		if (order.buyOrder())
			return buyLine;
		else
			return sellLine;

	}

	@Override
	public boolean isMovable()
	{
		return true;
	}

}
