/*
 * Holds a chat user's id, name and color; toString returns the name, or null when none is set.
 */
package mobile.forex.android.data;

public class ChatUser
{
	public int id;
	
	public String name;
	
	public int color;
	
	@Override
	public String toString() {
		return name;
	}
}
