/*
 * Carries the server time as one double value.
 */
package mobile.forex.android.data;

public class ServerTime extends PersistBaseData {

	public double server_time;
}
