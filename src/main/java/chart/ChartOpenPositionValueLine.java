/*
 * Solid, non-movable chart line for an open position, green for a buy and red for a sell.
 * renewValue looks the position up by orderID and, if it is missing, marks the line dead and
 * notifies the owner. Otherwise the line follows the position's current chart price and records
 * its instrument and side.
 */
package chart;

import android.graphics.Color;
import android.graphics.Paint;

import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;
import mobile.forex.android.data.OpenOrders;
import mobile.forex.android.data.OpenPosition;
import mobile.forex.android.data.OpenPositions;

public class ChartOpenPositionValueLine extends ChartOrderLine {

	public static Paint buyLine = new Paint();
	public static Paint sellLine = new Paint();

	OpenPosition position = null;

	static {
		buyLine.setColor(Color.rgb(0, 120, 0));
		buyLine.setStrokeWidth(2f);
		buyLine.setStyle(Paint.Style.STROKE);

		sellLine.setColor(Color.rgb(180, 0, 0));
		sellLine.setStrokeWidth(2f);
		sellLine.setStyle(Paint.Style.STROKE);
	}

	public ChartOpenPositionValueLine(ChartFrame dataOwner, int id, OpenPositions p,
			OpenOrders o, ChartOrderLineListener l) {
		super(dataOwner, id, p, o, l);
		// Unlike the order line, the label is fixed once here and does not change with trailing
		// state.
		name = MobileForexApp.context.getResources().getString(
				R.string.chart_line_position);
	}

	public Paint getPaint() {
		return position == null ? null : position.isBuy() ? buyLine : sellLine;
	}

	public boolean isMovable() {
		return false;
	}

	public boolean renewValue() {
		if (isDead) 
			return false;

		if (positions == null) {
			isDead = true;
			owner.orderLineDeleted(this);
			return false;
		}

		position = positions.getOpenPositionBuyNum(orderID);

		if (position == null) {
			isDead = true;
			owner.orderLineDeleted(this);
			return false;
		}

		// While isMoving is set, the current value is kept instead of the market price.
		if (isMoving)
			setValue(value);
		else {
			double cp = position.getCurrentPriceForChart();

			setValue(cp);
		}

		instrumentID = position.getInstrument().getInstrumentID();

		// Only the delete and edit handles are realigned here; the move handle is left where it
		// is.
		deletePoint.y = yPixels;
		editPoint.y = yPixels;
		isBuy = position.buyOrder();

		return true;
	}
}
