/*
 * Quote query reply: order id, status, and buy and sell prices.
 */
package mobile.forex.android.data.deal;

import mobile.forex.android.data.BaseData;

public class QueryQuotesResponse extends BaseData{
	public int orderID;
	public int status;
	public double buy_price;
	public double sell_price;
}
