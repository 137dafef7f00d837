/*
 * Keeps a chart line in step with the limit price of one position or order identified by orderID,
 * drawn as a dashed green line for buys and a dashed red one for sells. renewValue reads the
 * current limit from positions first, then from orders, and moves the line and its delete, edit
 * and move handles to that price. When neither collection holds the id, or no limit is set, the
 * line marks itself dead and reports this to its owner through orderLineDeleted.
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

public class ChartLimitLine extends ChartOrderLine {
	public ChartLimitLine(ChartFrame frame, int instrumentID, OpenPositions positions, OpenOrders orders, ChartOrderLineListener owner) {
		super(frame, instrumentID, positions, orders, owner);
	}

	StopLimitInterface order;
	
	
	
	@Override
	public boolean renewValue() {
		if (isDead) return false;
		if (positions == null && orders == null) { 
			isDead = true;
			owner.orderLineDeleted(this);
			return false;
		}
		order = null;
		if (positions != null) {
			OpenPosition pos = positions.getOpenPositionBuyNum(orderID);
			if (pos != null) {
				order = pos;
				instrumentID = pos.getInstrument().getInstrumentID();
				name = limitString;
			}
		}
		if (order == null && orders != null) {
			OpenOrder or = orders.getOpenOrderBuyNum(orderID);
			if (or != null) {
				order = or;
				instrumentID = or.getInstrument().getInstrumentID();
				name = limitString;
			}
		}
		if (order != null) {
			if (isMoving) {
				this.setValue(value);
			} else {
				this.setValue(order.getLimit());
				if (value <= 1e-10) {
					// если лимит не установлен
					isDead = true;
					owner.orderLineDeleted(this);
					return false;
				}
			}
			deletePoint.y = this.yPixels;
			editPoint.y = this.yPixels;
			movePoint.y = this.yPixels;
			isBuy = order.buyOrder();
		} else {
			isDead = true;
			owner.orderLineDeleted(this);
			return false;
		}
		return true;
	}
	
	static final String limitString;
	public static Paint buyLine = new Paint();
	public static Paint sellLine = new Paint();
	
	static {
		// Both paints share one dash pattern: 4 pixels on, then 4 off.
		DashPathEffect linePathEffect = new DashPathEffect(new float[] {4f, 4f}, 0); 
		buyLine.setColor(Color.rgb(0, 120, 0));
		buyLine.setStrokeWidth(2);
		buyLine.setStyle(Paint.Style.STROKE);
		buyLine.setPathEffect(linePathEffect);
		
		sellLine.setColor(Color.rgb(180, 0, 0));
		sellLine.setStrokeWidth(2);
		sellLine.setStyle(Paint.Style.STROKE);
		sellLine.setPathEffect(linePathEffect);
		
		limitString = MobileForexApp.context.getResources().getString(R.string.chart_line_limit);
	}

	/**
	 * Returns null until renewValue has resolved an order.
	 */
	@Override
	public Paint getPaint() {
		if (order == null){
			return null;
		} else if (order.buyOrder()) {
			return buyLine;
		} else {
			return sellLine;
		}
	}

	@Override
	public boolean isMovable() {
		return true;
	}
}
