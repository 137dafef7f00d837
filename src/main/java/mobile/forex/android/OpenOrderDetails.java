/*
 * Displays the details of one open order, passed in as a Parcelable under OPEN_ORDER_DATA, and
 * keeps them current from messages on mHandler. Code 103 carries quotes used to recalculate the
 * order. Code 151 carries the order list, from which the same order id is read again, and the
 * screen closes when it is gone. Tapping the open price, stop or limit field opens
 * ChangeDelayOrderSettings with the order, and the cancel button finishes. getNeedInstruments
 * reports the order's instrument.
 */
package mobile.forex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import java.util.Collection;
import java.util.TreeSet;

import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.OpenOrder;
import mobile.forex.android.data.OpenOrders;
import mobile.forex.android.data.Quotes;
import mobile.forex.android.manage.Manager;

public class OpenOrderDetails extends BaseActivity implements View.OnClickListener {
 
	/**
	 * Order shown on screen. It is recalculated in place on each code-103 message and replaced by
	 * the fresh copy from each code-151 message.
	 */
	private OpenOrder openOrder; 
	
	/**
	 * Set returned by getNeedInstruments. It holds only the order's instrument, or nothing when no
	 * order was passed in.
	 */
	private TreeSet<InstrumentData> instrumentNeeds = new TreeSet<InstrumentData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.open_order_details);
		
		Button openOrderDetailsOpen = (Button)(findViewById(R.id.open_order_details_open));
		openOrderDetailsOpen.setOnClickListener(this);

		Button buttonStop = (Button)(findViewById(R.id.open_order_details_stop));
		buttonStop.setOnClickListener(this);

		Button buttonLimit = (Button)(findViewById(R.id.open_order_details_limit));
		buttonLimit.setOnClickListener(this);

		Button buttonCancel = (Button)(findViewById(R.id.open_order_cancel_button));
		buttonCancel.setOnClickListener(this);

		Intent intent = getIntent();
		// setNeededInstruments runs after the order is read, so the set can include its
		// instrument.
		openOrder = (OpenOrder)(intent.getExtras().getParcelable(OPEN_ORDER_DATA));
		showOpenOrderDetails();
		
		setNeededInstruments();		
	}


	private void setNeededInstruments() {
		instrumentNeeds = new TreeSet<InstrumentData>();
		if (openOrder != null) {
			instrumentNeeds.add(openOrder.getInstrument());
		}
	}


	public void onClick(View view) {
		switch(view.getId()) {
			// The open price, stop and limit fields all lead to the same settings screen.
			case R.id.open_order_details_open:
			case R.id.open_order_details_stop:
			case R.id.open_order_details_limit: {
				changeDelayOrderSettings();
				break;
			}
			case R.id.open_order_cancel_button: {
				finish();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Manager.addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public static final String OPEN_ORDER_DATA = "open_order_data";
	
	/**
	 * Stop and limit values use the normal font colour when active and the disabled colour
	 * otherwise. The order number is converted to text because it is numeric.
	 */
	public void showOpenOrderDetails() {
		setTextViewValue(R.id.open_order_details_instrument, openOrder.getInstrumentName());
		setTextViewValue(R.id.open_order_details_volume, openOrder.getVolumeString());
		setTextViewValue(R.id.open_order_details_side, openOrder.getSideDescriptionNeed(), openOrder.getSideColor());
		
		setTextViewValue(R.id.open_order_details_open, openOrder.getOpenPriceString());
		setTextViewValue(R.id.open_order_details_current, openOrder.getCurrentPriceString());
		setTextViewValue(R.id.open_order_details_stop, openOrder.getStopString(), getResources().getColor(openOrder.isStopActive() ? R.color.tableDetailNormalFontColor : R.color.tableDetailDisabledFontColor));
		setTextViewValue(R.id.open_order_details_limit, openOrder.getLimitString(), getResources().getColor(openOrder.isLimitActive() ? R.color.tableDetailNormalFontColor : R.color.tableDetailDisabledFontColor));
		
		setTextViewValue(R.id.open_order_details_setdate, openOrder.getOrderDateTimeString());
		setTextViewValue(R.id.open_order_details_expiredate, openOrder.getOrderExpireDateTimeString());
		setTextViewValue(R.id.open_order_details_status, openOrder.getOrderActiveDescription());
		
		setTextViewValue(R.id.open_order_details_activationprice, openOrder.getActivationPriceString());
		setTextViewValue(R.id.open_order_details_groupnumber, openOrder.getOrderGroupString());
		setTextViewValue(R.id.open_order_details_orderumber, String.valueOf(openOrder.getOrderId()));
	}
	

	private void changeDelayOrderSettings() {
		Intent intent = new Intent(this, ChangeDelayOrderSettings.class);
		// The order as currently held, including any updates from mHandler, is passed on as the
		// Parcelable extra.
		intent.putExtra(OPEN_ORDER_DATA, openOrder);
		startActivity(intent);
	}
	
	/**
	 * Обработчик сообщений с серверной части 
	 */
	final Handler mHandler = new Handler() {
		/**
		 * Обработчик сообщений
		 */
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 103:
				Quotes quotes = (Quotes) message.obj;
				if (openOrder != null) {
					// Recalculates the order's derived values from the new quotes, then redraws
					// every field.
					openOrder.calckDataOpenOrder(quotes);
					showOpenOrderDetails();
				}
				break;
			case 151 :
				OpenOrders openOrders = (OpenOrders)message.obj;
				OpenOrder openOrderNow = openOrders.getOpenOrderBuyNum(openOrder.getOrderId());
				// The order is looked up by its id. If the list no longer contains it, the screen
				// closes. Otherwise the fresh copy replaces the shown one and is redrawn.
				if (openOrderNow == null) {
					finish();
				}
				
				if (openOrderNow != null) {
					openOrder = openOrderNow;
					showOpenOrderDetails();
				}
				
				break;
			default:
			}
			
		}
	};

	public Handler getHandler() {
		return mHandler;
	}

	public Collection<InstrumentData> getNeedInstruments() {
		return instrumentNeeds;
	}
	
}
