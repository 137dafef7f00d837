/*
 * Chart line for a pending order, drawn dashed, green for a buy and red for a sell, that can be
 * dragged to a new price. renewValue looks the order up again by orderID and, if it is gone, marks
 * the line dead and tells the owner. Otherwise the line follows the order's chart price except
 * while it is being dragged. onPointMove turns the finger's y into a value, and for trailing
 * orders it accepts that value only on one side of the border price. Both methods keep the delete,
 * edit and move handles on the line's pixel row.
 */
package chart;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;
import mobile.forex.android.data.OpenOrder;
import mobile.forex.android.data.OpenOrders;
import mobile.forex.android.data.OpenPositions;

public class ChartOpenOrderValueLine extends ChartOrderLine{
	public static Paint buyLine = new Paint();
	public static Paint sellLine = new Paint();
	static{
		// A 10 px dash and a 4 px gap, shared by both paints.
		DashPathEffect effect = new DashPathEffect(new float[]{10,4}, 0);
		
		buyLine.setColor(Color.rgb(0, 120, 0));
		buyLine.setStrokeWidth(2f);
		buyLine.setStyle(Paint.Style.STROKE); 
		buyLine.setPathEffect(effect); 
		
		sellLine.setColor(Color.rgb(180,0, 0));
		sellLine.setStrokeWidth(2f);
		sellLine.setStyle(Paint.Style.STROKE); 
		sellLine.setPathEffect(effect); 
	}
	/**
	 * This string is read when the class is initialised, so MobileForexApp.context must already be
	 * set by then.
	 */
	static final String orderString = MobileForexApp.context.getResources().getString(R.string.chart_line_order);
	OpenOrder order; 
	
	
	public ChartOpenOrderValueLine(ChartFrame dataOwner, int id, OpenPositions p,
			OpenOrders o, ChartOrderLineListener l) {
		super(dataOwner, id, p, o, l);
	}

	public boolean isMovable()
	{
		return true;
	}

	public Paint getPaint()
	{
		// Returns null until renewValue has found the order.
		return order==null? null : order.buyOrder() ? buyLine : sellLine;
	}
	
	
	public boolean onPointMove(ChartObjectPinPoint point, float x, float y)
	{
		if(!isMovable() || point != movePoint || !isMoving)
			return false;
 
		double d = frame.getYValueFromPixel(y); 
		// The value is rounded up to a whole number, so 101.3 becomes 102.
		d= Math.ceil(d);
		if(order.isOrderTrailing())
		{
			// A trailing sell moves only below the border price and a trailing buy only above it.
			// Otherwise the value stays unchanged, but the handles still realign to yPixels.
			if(d < order.getBorderPriceForTrailing() && !order.isBuy()
					|| d > order.getBorderPriceForTrailing() && order.isBuy())
			{
				setValue(d);
			}
		}
		else
		{
			setValue(d);
		}

		deletePoint.y = yPixels;
		editPoint.y = yPixels;
		movePoint.y = yPixels;
		return true; 
	}

	public boolean renewValue()
	{
		if(isDead)
			return false;
		
		if(orders == null)
		{
			isDead = true;
			owner.orderLineDeleted(this);			
			return false;
		}
		
		order = orders.getOpenOrderBuyNum(orderID);
 
	 
		if(order == null)
		{
			isDead = true;
			owner.orderLineDeleted(this);
			
			return false;			
		}

		if(order.isOrderTrailing())
		{
			name= "T"+orderString;
		}
		else
			name= orderString;
			
		instrumentID = order.getInstrument().getInstrumentID();
				
		// While dragging, the dragged value is applied again, so the market price does not pull
		// the line away from the finger.
		if(isMoving)
			setValue(value);
		else
		{
			double cp = order.getCurrentPriceForChart();
			 
			setValue(cp);
		}
 
		deletePoint.y = yPixels;
		editPoint.y = yPixels;
		movePoint.y = yPixels;
    isBuy = order.buyOrder();

		return true;	
	}
}
