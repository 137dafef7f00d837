/*
 * Collects HistoryOrder records in insertion order, with bounds-checked access and sorting by
 * ascending order id.
 */
package mobile.forex.android.data;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryOrders extends PersistBaseData {
	private ArrayList<HistoryOrder> historyOrders = new ArrayList<HistoryOrder>();
	
	public void addHistoryOrder(HistoryOrder ho) {
		historyOrders.add(ho);
	}
	
	public ArrayList<HistoryOrder> getHistoryOrders() {
		return historyOrders;
	}
	
	public int getCount() {
		return historyOrders.size();
	}
	
	/**
	 * An out-of-range index returns null rather than throwing.
	 */
	public HistoryOrder get(int index) {
		return index < 0 || index >= historyOrders.size() ? null : historyOrders.get(index);
	}
	
	public void sort() {
		Collections.sort(historyOrders);
	}
}
