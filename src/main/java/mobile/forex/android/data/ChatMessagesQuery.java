/*
 * Batches ChatMessageQuery objects in insertion order as persistable data; the getter returns the
 * live list rather than a copy, so callers share and can change it.
 */
package mobile.forex.android.data;

import java.util.ArrayList;

public class ChatMessagesQuery extends PersistBaseData {

	private ArrayList<ChatMessageQuery> chatMessagesQuery = new ArrayList<ChatMessageQuery>();
	
	public void addChatMessageQuery(ChatMessageQuery chatMessageQuery) {
		chatMessagesQuery.add(chatMessageQuery);
	}
	
	public ArrayList<ChatMessageQuery> getChatMessagesQuery() {
		return chatMessagesQuery;
	}
}
