/*
 * Collects ClosePosition records in insertion order and totals their profit or loss.
 */
package mobile.forex.android.data;

import java.util.ArrayList;
import java.util.Collections;

public class ClosePositions extends PersistBaseData{
	private ArrayList<ClosePosition> closePositions = new ArrayList<ClosePosition>();
	
	public void addClosePosition(ClosePosition newClosePosition)
	{
		closePositions.add(newClosePosition);
	}
	
	public ArrayList<ClosePosition> getClosePositions()
	{
		return closePositions;
	}
	
	public int getCount() {
		return closePositions.size();
	}
	
	/**
	 * Returns null instead of throwing for an out-of-range index, such as -1 or getCount().
	 */
	public ClosePosition get(int i) {
		ClosePosition position = null;
		if(i >= 0 && i < closePositions.size()) {
			position = closePositions.get(i);
		}
		return position;
	}
	
	/**
	 * Sums takeOrLoss over every record. An empty list gives 0.
	 */
	public double getTotalProffitLoss() {
		double total = 0;
		for(ClosePosition position: closePositions) {
			total += position.getTakeOrLoss();
		}
		return total;
	}
	
	/**
	 * Sorts the list in place by ascending positionId, using ClosePosition.compareTo.
	 */
	public void sort() {
		Collections.sort(closePositions);
	}
}
