package mobile.forex.android.data;

/**Класс настроек*/
public class ChatSettings extends PersistBaseData
{
	/**Перечисление возможных опций показа сообщений*/
	public enum MessageShowOrder
	{
		NEW_ON_TOP, NEW_ON_BOTTOM;
	}
	
	public String userName;
	public int messageColor;
	public int numShownMessages;
	public MessageShowOrder messageOrder;
	
	/**Частота обновления*/
	public int updateRate;
	
	/**Время последнего входа*/
	public double lastLoginTime;
	
	/**Автоматически входить при следующем старте приложения*/
	public boolean autoLogon;
	
	/**Сообщать о новых сообщениях*/
	public boolean notifyNewMessages;
	
	/**
	 * Starts at -1. Fields without an initializer keep Java defaults, so messageOrder is null
	 * until set.
	 */
	public int userID = -1;
	
	public boolean isBanned;
	
	public boolean userIsActive = false;
}
