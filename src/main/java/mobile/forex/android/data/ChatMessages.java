/*
 * Collects ChatMessage objects in insertion order; getChatMessages returns the live list, so
 * callers can see and change the stored messages.
 */
package mobile.forex.android.data;

import java.util.ArrayList;

public class ChatMessages extends PersistBaseData {
	
	private ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
	
	public void addChatMessage(ChatMessage chatMessage) {
		chatMessages.add(chatMessage);
	}
	
	public ArrayList<ChatMessage> getChatMessages() {
		return chatMessages;
	}

}
