/*
 * Holds a room's id, name and master nick; toString returns the name, so list widgets show rooms
 * by name.
 */
package mobile.forex.android.data;

public class ChatRoom
{
	public int id;
	
	public String name;
	
	public String nick_master_name;
	
	@Override
	public String toString() {
		return name;
	}
}
