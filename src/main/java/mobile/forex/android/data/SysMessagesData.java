/*
 * Accumulates system messages in the order they are added; getSysMessages returns the list itself,
 * not a copy.
 */
package mobile.forex.android.data;

import java.util.ArrayList;

public class SysMessagesData extends PersistBaseData {
	private ArrayList<SysMessageData> sysMessages = new ArrayList<SysMessageData>();

	public void addSysMessage(SysMessageData sysMessage) {
		sysMessages.add(sysMessage);
	}

	public ArrayList<SysMessageData> getSysMessages() {
		return sysMessages;
	}
}
