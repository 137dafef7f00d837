/*
 * Keeps the instrument list in a static ArrayList shared across the program and offers static
 * lookups on it, plus a lazily created singleton instance. The list does not belong to the
 * instance, so clear() drops only the instance and the instruments stay listed. Of all the
 * methods, only getInstance and clear are synchronized.
 */
package mobile.forex.android.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AllInstrumentsData extends PersistBaseData
{	
	private static AllInstrumentsData instruments = null;
	
	private static ArrayList<InstrumentData> instrumentsList = new ArrayList<InstrumentData>();
	
	public static synchronized AllInstrumentsData getInstance() {		
		if (null == instruments)
			instruments = new AllInstrumentsData();
		
		return instruments;
	}
	
	public static synchronized void clear() {
		instruments = null;
	}
	
	public static List<InstrumentData> getInstrumentsList() {
		// Returns a shallow copy: callers may add or remove entries without touching the shared
		// list, but the InstrumentData objects are shared.
		return (ArrayList<InstrumentData>)instrumentsList.clone();
	}
	
	/**
	 * No duplicate check; adding the same instrument twice lists it twice.
	 */
	public static void addInstrument(InstrumentData instrument) {		
		instrumentsList.add(instrument);
	}
	
	/**
	 * Linear scan returning the first instrument with a matching ID, or null if none matches.
	 */
	public static InstrumentData getInstrument(int instrumentID)
	{
		for (InstrumentData mbi : instrumentsList)
		{
			if (mbi.getInstrumentID() == instrumentID)
				return mbi;
		}
		
		return null;
	}
	
	public static boolean isExistInstrument(InstrumentData instrument) {
		return instrumentsList.contains(instrument);
	}
	
	/**
	 * Keeps the input elements that are in the shared list, in input order and with repeats.
	 * Returns null, not an empty list, for null input or when nothing matches; e.g. [A, null, X]
	 * with only A listed gives [A].
	 */
	public static Collection<InstrumentData> clonNeedInstrument(Collection<InstrumentData> equs_insts)
	{
		Collection<InstrumentData> negotiations = null;
		
		if (equs_insts == null)
			return negotiations;
				
		for (InstrumentData instrument : equs_insts)
		{
			if (instrument == null)
				continue;			
			
			if (!isExistInstrument(instrument))
				continue;
			
			if (negotiations == null)
				negotiations = new ArrayList<InstrumentData>();

			negotiations.add(instrument);			
		}
		
		return negotiations;
	}
    
    /**
     * Judges by the first instrument only: true when its getLo() is above 0, false for an empty
     * list.
     */
    public static boolean isPresentLoHi() {
        int countIns = instrumentsList.size();
        if (countIns < 1)
            return false;

        return (instrumentsList.get(0).getLo() > 0) ? true : false;
    }
}
