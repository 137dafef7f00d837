/*
 * Describes one tradable instrument: its id, name, pip size and multipliers, plus the latest bid
 * and ask and a running low/high range. The pip size fixes the number of decimals once in the
 * constructor, while each setCur_ask call recomputes the digits before the point from the
 * formatted ask. getStringQuotesValue uses both counts to format any price for this instrument.
 * Instances are equal and hash by instrument id, and sort by quote group id, then by instrument
 * id.
 */
package mobile.forex.android.data;

import java.text.DecimalFormat;

import mobile.forex.android.manage.Utils;

public class InstrumentData extends BaseData implements Comparable<InstrumentData> {

	public QuoteGroup quoteGroup = null;
	private int instrumentID;
	private String quotationName;
	private double pips;
	private int imm_instrument;
	private int plid_instrument;
	private boolean plinv_instrument;

	private int numDigitsAfterPoint;
	private int numDigitsBeforePoint = 0;

	private double cur_bid = 0.0d;
	private double cur_ask = 0.0d;
	/**
	 * Zero means no value yet: setLoHi, setCur_bid and setCur_ask replace 0.0 with the first value
	 * they get, and the string getters print 0.0 as empty.
	 */
	private double Lo = 0.0d;
	private double Hi = 0.0d;
	
	private DecimalFormat format = new DecimalFormat("#.####");

	public double getLo() {
		return Lo;
	}

	public double getHi() {
		return Hi;
	}
	
	public void clearLoHi() {
		Hi = Lo = 0.0;
	}
	
	/**
	 * Only widens the range: Lo drops to l if lower and Hi rises to h if higher, so clearLoHi must
	 * be called to start a new range.
	 */
	public void setLoHi(double l, double h) {
		if (Lo == 0.0d || l < Lo)
			Lo = l;
		if (Hi == 0.0d || h > Hi)
			Hi = h;
	}
	
	public String getStringLo() {
		return Lo == 0.0d ? "" : getStringQuotesValue(Lo);
	}
	public String getStringHi() {
		return Hi == 0.0d ? "" : getStringQuotesValue(Hi);
	}
	
	public InstrumentData(int instrumentID, String quotationName, double pips,
			int imm_instrument, int plid_instrument, boolean plinv_instrument) {
		this.instrumentID = instrumentID;
		this.quotationName = quotationName;
		this.pips = pips;
		this.imm_instrument = imm_instrument;
		this.plid_instrument = plid_instrument;
		this.plinv_instrument = plinv_instrument;
		this.numDigitsAfterPoint = calckNumFractDigitsValPar();
		// Minimum and maximum fraction digits both equal the pip decimals, which overrides the
		// four-place limit of the pattern; with 0.01 pips, prices print with exactly two decimals.
		format.setMaximumFractionDigits(this.numDigitsAfterPoint);
		format.setMinimumFractionDigits(this.numDigitsAfterPoint);
	}
	
	public String getZeroInstrumentValue() {
		return Utils.getQuotesStringValue(0, pips);
	}
	
	public int getNumDigitsAfterPoint() {
		return this.numDigitsAfterPoint;
	}
	
	public String getStringQuotesValue(double value) {
		value = Utils.roundUp(value, getNumDigitsAfterPoint());
		return Utils.getStringFromDouble(value, getNumDigitsBeforePoint(), getNumDigitsAfterPoint());
	}

	public double getDoubleQuotesValue(double value) {
		value = value < 0 ? 0 :  Utils.roundUp(value, getNumDigitsAfterPoint());
		return value;
	}
	
	/**
	 * String forms convert through Utils.getCorrectDouble and then reuse the double forms, so
	 * rounding, and the clamp of negatives to 0, apply the same way.
	 */
	public String getStringQuotesValue(String value) {
		return getStringQuotesValue(Utils.getCorrectDouble(value,0.0));
	}

	public double getDoubleQuotesValue(String value) {
		return getDoubleQuotesValue(Utils.getCorrectDouble(value,0.0));
	}

	// Counts decimal places of the pip size; 0.1 absorbs floating-point error.
	private int calckNumFractDigitsValPar() {
		int numdigits = 0;
		double pip = this.pips;
		// Worked example: pips 0.0001 is multiplied up four times, through 0.001, 0.01 and 0.1 to
		// about 1.0, before (int)(0.1 + pip) reaches 1, giving 4 decimals. The loop ends only once
		// pip reaches 0.9, so pips must be positive.
		while ((int) (0.1 + pip) <= 0) {
			numdigits++;
			pip *= 10;
		}
		return numdigits;
	}

	public int getNumDigitsBeforePoint() {
		return this.numDigitsBeforePoint;
	}

	/**
	 * Counts integer digits as the index of the point in the ask as formatted by
	 * getStringQuotesValue; a non-positive ask, or a string with no point, gives 0.
	 */
	private int calckNumIntDigitsValPar() {
		if (cur_ask <= 0)
			return 0;
		String str = getStringQuotesValue(cur_ask);
		int ind = str.indexOf('.');
		if (ind >= 0)
			return ind;
		return 0;
	}

	@Override
	public int hashCode() {
		return instrumentID;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InstrumentData other = (InstrumentData) obj;
		if (instrumentID != other.instrumentID)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return getQuotationName();
	}

	@Override
	public int compareTo(InstrumentData another) {
		// Both instruments need a non-null quoteGroup, or this throws NullPointerException; groups
		// sort by ascending id, and instruments within a group by ascending instrument id.
		int idAnotherQuoteGroup = another.quoteGroup.getIdQuoteGroup();
		int idAnotherInstrument = another.getInstrumentID();
		return this.quoteGroup.getIdQuoteGroup() == idAnotherQuoteGroup ?
			idAnotherInstrument == this.instrumentID ?
				0
				: idAnotherInstrument < this.instrumentID ? 1 : -1
			:  idAnotherQuoteGroup < this.quoteGroup.getIdQuoteGroup() ? 1 : -1;
	}

	public int getInstrumentID() {
		return instrumentID;
	}

	public String getQuotationName() {
		return quotationName;
	}
	
	public double getPips() {
		return pips;
	}

	public int getImm_instrument() {
		return imm_instrument;
	}

	public int getPlid_instrument() {
		return plid_instrument;
	}

	public boolean isPlinv_instrument() {
		return plinv_instrument;
	}
	

	/**
	 * A bid only lowers Lo and an ask only raises Hi, so a bid never moves Hi.
	 */
	public void setCur_bid(double cur_bid) {
		if (Lo == 0.0d || cur_bid < Lo)
			Lo = cur_bid;
		this.cur_bid = cur_bid;
	}

	public void setCur_ask(double cur_ask) {
		if (Hi == 0.0d || cur_ask > Hi)
			Hi = cur_ask;
		this.cur_ask = cur_ask;
		// Recomputed after cur_ask is stored, because calckNumIntDigitsValPar reads cur_ask.
		this.numDigitsBeforePoint = calckNumIntDigitsValPar();
	}

	public double getCur_bid() {
		return cur_bid;
	}

	public double getCur_ask() {
		return cur_ask;
	}

	public DecimalFormat getFormat() {
		return format;
	}

}
