/*
 * Holds one instrument's quote as an integer bid and spread counted in pips, with a date and a
 * movement state. Prices are turned into decimals by multiplying by the instrument's pip size.
 * update copies a newer quote for the same instrument in place and records whether the bid rose,
 * fell or stayed. Equality, hash and ordering depend on the instrument alone, so quotes can be
 * looked up or sorted by instrument.
 */
package mobile.forex.android.data;

import mobile.forex.android.manage.Utils;

public class QuoteData extends BaseData implements Cloneable, Comparable<BaseData>{
    public enum States { UNCHANGED, RAISED, LOWERED }
		
    private States state;
    public InstrumentData instrument;
    public int bid; 
    public short spread;
    public double date;
    
    /**
     * Throws IllegalArgumentException for a null instrument or one that AllInstrumentsData does
     * not know.
     */
    public QuoteData(InstrumentData instrument, States cState) {
        if (!chekInstrument(instrument)) {
            throw new IllegalArgumentException("Quote create for incorrect instrument.");
        }
        
        this.instrument = instrument;
        this.setState(cState);
    }
    
    private boolean chekInstrument(InstrumentData instrument) {
    	if ((instrument == null) || (!AllInstrumentsData.isExistInstrument(instrument)))
    	  return false;
    	return true;
    }
    
    public InstrumentData getInstrument() {
    	return instrument;
    }
    
    public double getBid() {
    	// Example: bid 12345 with pip 0.0001 gives 1.2345.
    	return bid * (instrument.getPips()); 
    }
    
    public double getAsk() {
    	// The ask is the bid plus the spread in pips: bid 12345 and spread 3 give 12348, that is
    	// 1.2348.
    	return (bid + spread) * (instrument.getPips());	
    }  
        
	public String getStringBid() {
		return Utils.getQuotesStringValue(bid, instrument.getPips()); 
	}
	
	public String getStringAsk() {
		return Utils.getQuotesStringValue(bid + spread, instrument.getPips());
	}

	public String getTime(boolean withSeconds) {
		return Utils.getTimeFromDouble(date, withSeconds);
	}

	public String getFullDate() {
		return Utils.getDateFromDouble(date, Utils.DateType.YYYYMMDD);
	}
    
    /**
     * Shallow copy through Object.clone, so the copy shares the instrument; if cloning is refused,
     * null is returned.
     */
    protected Object clone() {
    	Object o = null;
        try {
            o = super.clone();
        } catch(CloneNotSupportedException e) {}
        return o;
    }

	public void setState(States state) {
		this.state = state;
	}

	public States getState() {
		return state;
	}
	
	/**
	 * Throws IllegalArgumentException when the update is for another instrument id, before
	 * anything changes.
	 */
	public void update(QuoteData quotationUpdate) {
		if (quotationUpdate.instrument.getInstrumentID() != instrument.getInstrumentID())
			throw new IllegalArgumentException("Wrong quotation update. ");

		// The state is decided by comparing against the old bid, so it must be set before the bid
		// is overwritten.
		if (this.bid < quotationUpdate.bid) 
			this.setState(States.RAISED);
		else if(this.bid > quotationUpdate.bid) 
			this.setState(States.LOWERED);
		else 
			this.setState(States.UNCHANGED);

		this.bid = quotationUpdate.bid;
		this.spread = quotationUpdate.spread;
		this.date = quotationUpdate.date;
	}
	
	public String toString(){
		return instrument.getQuotationName() + ": " + getStringBid() + "/" + getStringAsk();
	}

	@Override
	public int hashCode() {
		// Hashes on the instrument only, matching equals, so two quotes for the same instrument
		// are equal whatever their prices.
		return (instrument == null) ? 0 : instrument.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QuoteData other = (QuoteData) obj;
		if (instrument == null) {
			if (other.instrument != null)
				return false;
		} else if (!instrument.equals(other.instrument))
			return false;
		return true;
	}
	
	
	/**
	 * Compares by instrument against either a QuoteData or a bare InstrumentData; any other
	 * BaseData sorts as smaller than this quote.
	 */
	public int compareTo(BaseData o) {
		if(o instanceof QuoteData){
			return this.instrument.compareTo(((QuoteData) o).instrument);
		}
		if(o instanceof InstrumentData){
			return this.instrument.compareTo(((InstrumentData) o));
		}
		return 1;
	}
	
}
