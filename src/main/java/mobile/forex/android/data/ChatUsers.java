/*
 * Persistable list of ChatUser objects in insertion order; getChatUsers exposes the live list, not
 * a copy.
 */
package mobile.forex.android.data;

import java.util.ArrayList;

public class ChatUsers extends PersistBaseData
{
	private ArrayList<ChatUser> chatUser = new ArrayList<ChatUser>();
	
	public ArrayList<ChatUser> getChatUsers() {
		return chatUser;
	}
	
	public void addChatUser(ChatUser cuser) {
		chatUser.add(cuser);
	}
}
