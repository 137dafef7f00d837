package mobile.forex.android.data;

/**
 * Root of received data, carrying only the packet number.
 */
public class BaseData
{
	/**Номер пакета*/
	public int packet_number;
}
