/*
 * Links a source order to an order id for confirmation.
 */
package mobile.forex.android.data.deal;

import mobile.forex.android.data.BaseData;

public class QueryQuotesConfirmOrder extends BaseData{
	
	public Market_and_QueryPrice_Order source_order;
	public int orderID;
}
