package mobile.forex.android.data;

/**
 * One entry of ChatMessagesQuery. The field defaults mean "not set".
 */
public class ChatMessageQuery extends PersistBaseData {

	/**Сессия пользователя*/
	public int session_id;
	
	/**id комнаты*/
	public int room_id;
	
	/**id сообщения*/
	public int message_id = -1;
	
	/**Заданный текст сообщения. Если не задан текст сообщения то равен null*/
	public String message_text = null;
	
	/**id пользователя кому предназначено сообщение*/
	public int user_id = 0;
}
