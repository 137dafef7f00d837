/*
 * Order reply: a status, a query id and the broker price.
 */
package mobile.forex.android.data.deal;

import mobile.forex.android.data.BaseData;

public class OrderResponse extends BaseData{
	
	public int status;
	public int queryID;
	public double broker_price;
}
