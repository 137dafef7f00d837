/*
 * Pairs a chat session ID with a ban flag as persistable data.
 */
package mobile.forex.android.data;

public class ChatLogon extends PersistBaseData {
	
	public int sessionID;
	
	public boolean isBan;
}
