/*
 * Reads an order's stop and limit prices, its side and its stop trailing settings.
 */
package mobile.forex.android.data;

public interface StopLimitInterface 
{
	public double getLimit();
	public double getStop();
	public boolean buyOrder();
	public String getStopString();
	public boolean isStopTrailing();
	public double getStopBoundPrice();
	
}
