/*
 * Holds the current list of open orders. It refreshes their prices from quotes in one pass, finds
 * or removes orders by id with a linear scan, gives bounds-checked access by index and sorts by
 * order id. cloneOpenOrders builds a copy whose orders are separate objects, so prices
 * recalculated in one list do not change the other.
 */
package mobile.forex.android.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class OpenOrders extends PersistBaseData {
	
	private ArrayList<OpenOrder> openOrders;
	
	public OpenOrders(){
		openOrders = new ArrayList<OpenOrder>();
	}
	
	public void addOpenOrder(OpenOrder openOrder){
		openOrders.add(openOrder);
	}
	
	public ArrayList<OpenOrder> getOpenOrders() {
		// The live list is returned, so changes made through it affect this object.
		return openOrders;
	}
	
	public OpenOrders cloneOpenOrders(){
		OpenOrders clone = new OpenOrders();
		for(OpenOrder oo:openOrders){
			clone.addOpenOrder(oo.cloneOpenOrder());
		}
		return clone;
	}
	
	public void calckDataOpenOrders(Quotes quotes){
		for(OpenOrder openOrder:openOrders){
			openOrder.calckDataOpenOrder(quotes);
		}
	}

	public OpenOrder getOpenOrderBuyNum(int orderNum) {
		Iterator<OpenOrder> it=openOrders.iterator();
		while(it.hasNext()) {
			OpenOrder current = it.next();
			// The boxed id is unboxed for this comparison, so ids compare by value; the first
			// match is returned, or null if none matches.
			if (current.getOrderId()==orderNum) {
				return current;
			}
		}
		return null;
	}
	
	public boolean delOpenOrderBuyNum(int orderNum){
		OpenOrder openOrder = getOpenOrderBuyNum(orderNum);
		if(openOrder == null){
			return false;
		}else{
			// Returns false when no order has that id.
			return openOrders.remove(openOrder);
		}
	}
	
	public int getCount(){
		return openOrders.size();
	}
	
	public OpenOrder get(int i){
		// Indexes out of range return null instead of throwing.
		if(i>=0 && i<openOrders.size()){
			return openOrders.get(i);
		}
		else{
			return null;
		}
	}

	public void sort(){
		Collections.sort(openOrders);
	}
}
