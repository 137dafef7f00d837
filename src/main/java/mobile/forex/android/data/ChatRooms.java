/*
 * Persistable list of ChatRoom objects in insertion order; getChatRooms exposes the live list, not
 * a copy.
 */
package mobile.forex.android.data;

import java.util.ArrayList;

public class ChatRooms extends PersistBaseData
{
	private ArrayList<ChatRoom> chatRoom = new ArrayList<ChatRoom>();
	
	public ArrayList<ChatRoom> getChatRooms() {
		return chatRoom;
	}
	
	public void addChatRoom(ChatRoom croom) {
		chatRoom.add(croom);
	}
}
