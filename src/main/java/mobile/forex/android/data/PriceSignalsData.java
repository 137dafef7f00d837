/*
 * Collects PriceSignalData entries in insertion order; getPriceSignalsData returns the internal
 * list itself, not a copy.
 */
package mobile.forex.android.data;

import java.util.ArrayList;

public class PriceSignalsData  extends PersistBaseData{
	private ArrayList<PriceSignalData> priceSignalsData;
	
	public PriceSignalsData(){
		priceSignalsData=new ArrayList<PriceSignalData>();
	}
	
	public void addPriceSignalsData(PriceSignalData priceSignalData){
		priceSignalsData.add(priceSignalData);
	}
	
	public ArrayList<PriceSignalData> getPriceSignalsData(){
		return priceSignalsData;
	}
}
