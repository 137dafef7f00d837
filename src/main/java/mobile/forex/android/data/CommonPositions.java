/*
 * Holds CommonPosition records in insertion order. getCommonPositions returns the backing list
 * itself, so changes made by callers show up here.
 */
package mobile.forex.android.data;

import java.util.ArrayList;

public class CommonPositions extends PersistBaseData {
	private ArrayList<CommonPosition> commonPositions = new ArrayList<CommonPosition>();
	
	public void addCommonPosition(CommonPosition newCommonPosition)
	{
		commonPositions.add(newCommonPosition);
	}
	
	public ArrayList<CommonPosition> getCommonPositions()
	{
		return commonPositions;
	}
}
