package mobile.forex.android.data;

/**
 * One system event record. SysMessagesData collects these.
 */
public class SysMessageData {
	public int sysEventID; // Код системного события
	public int dopParametr; // Дополнительный параметр
}
