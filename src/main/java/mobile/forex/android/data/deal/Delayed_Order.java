/*
 * Holds the parameters of a pending order for one instrument, which is fixed at construction. The
 * constructor resets the stop, limit and flag fields through setDefaultValues, and later calls can
 * repeat that reset. The activation price is stored only after the instrument has rounded it.
 */
package mobile.forex.android.data.deal;

import mobile.forex.android.data.BaseData;
import mobile.forex.android.data.InstrumentData;

public class Delayed_Order extends BaseData{

	public int orderId;	// номер ордера
	public int volume; 	// размер ордера
	public int groupId; // группа 
	public boolean isBuy; // сторона, на которой выставлен ордер
	public double limit;  // TakeProfit
	public double stop;	  // StopLoss 
	public double price;  // запрашиваемая цена
	public boolean is_order_trailing;
	public boolean is_order_open_only;
	public boolean is_order_active = true;
	private double order_price_activation = 0;  // цена активации ордера
	public boolean is_period_valid = false;
	public String vaild_period_date;
	public String vaild_period_time;
	public int group_number = 0;
	public boolean is_stop_limit_trailing = false;
	
	
	private InstrumentData instrument;
	public InstrumentData getInstrument() {
		return instrument;
	}

	public double getOrder_price_activation() {
		return order_price_activation;
	}

	public void setOrder_price_activation(double order_price_activation) {
		// Needs a non-null instrument, because the value is passed through the instrument's
		// getDoubleQuotesValue before it is stored.
		this.order_price_activation = instrument.getDoubleQuotesValue(order_price_activation);
	}


	/**
	 * конструктор класса
	 * @param instrument инструмент
	 */
	public Delayed_Order(InstrumentData instrument)
	{
		this.instrument = instrument;
		setDefaultValues();
	}

	/**
	 * функция установки значений по умолчанию
	 */
	public void setDefaultValues()
	{
		// Leaves orderId, volume, groupId, isBuy, price and the validity date and time untouched,
		// so a reset keeps the order's identity and size.
		limit=0;
		stop=0;
		is_order_trailing = false;
		is_order_open_only = false;
		is_order_active  = true;
		order_price_activation = 0;
		is_period_valid = false;
		group_number = 0;
		is_stop_limit_trailing = false;
	}

}
