package mobile.forex.android.data.deal;

import mobile.forex.android.data.BaseData;
import mobile.forex.android.data.InstrumentData;

/**
 * Market or query-price order bound to one instrument, which is fixed at construction.
 */
public class Market_and_QueryPrice_Order extends BaseData{

	public int orderId;	// номер ордера
	public int volume; 	// размер ордера
	public int groupId; // группа 
	public boolean isBuy; // сторона, на которой выставлен ордер
	public double limit;  // TakeProfit
	public double stop;	  // StopLoss 
	public double price;  // запрашиваемая цена
	public boolean is_order_open_only;
	public boolean is_stop_limit_active = true;
	private double stop_limit_price_activation = 0;  // цена активации стоп/лимита
	public long time_send_market_order = 0;

	//дополнительные поля
	public String expireDate;
	public boolean is_stop_limit_trailing = false;

	
	
	private InstrumentData instrument;
	public InstrumentData getInstrument() {
		return instrument;
	}

	public double getStop_limit_price_activation() {
		return stop_limit_price_activation;
	}

	public void setStop_limit_price_activation(double stop_limit_price_activation) {
		// Normalised through the instrument, so instrument must not be null.
		this.stop_limit_price_activation = instrument.getDoubleQuotesValue(stop_limit_price_activation);
	}


	/**
	 * конструктор класса
	 * @param instrument инструмент
	 */
	public Market_and_QueryPrice_Order(InstrumentData instrument)
	{
		this.instrument = instrument;
		// instrument is assigned before the defaults are set.
		setDefaultValues();
	}

	/**
	 * функция установки значений по умолчанию
	 */
	public void setDefaultValues()
	{
		// time_send_market_order, expireDate and the order identity fields are left untouched.
		limit=0;
		stop=0;
		is_order_open_only = false;
		is_stop_limit_trailing = false;
		is_stop_limit_active  = true;
		// Set directly without going through getDoubleQuotesValue.
		stop_limit_price_activation = 0;
	}

	
	
}
