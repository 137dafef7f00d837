/*
 * Holds one chat message's fields as public values; unlike the list types, it does not extend
 * PersistBaseData.
 */
package mobile.forex.android.data;

public class ChatMessage {

	public int message_id;
	
	/**Статус сообщения*/
	public byte message_status;
	
	public double message_time;
	public String message_user;
	public String message_text;
	
	public int message_color;
	
	public int user_id;
	
	public boolean message_private;
}
