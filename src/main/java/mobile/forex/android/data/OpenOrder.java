/*
 * Represents one pending order: its side, volume, instrument, prices, dates, trailing flags and
 * group, with text helpers for display and chart helpers that divide prices by the instrument's
 * pip size. For a trailing order, openPrice holds the trailing distance in pips and peak holds the
 * tracked price. calckDataOpenOrder copies the bid or ask from Quotes into currentPrice, then
 * recalcPeak moves peak. Orders are passed between components as Parcels, copied with
 * cloneOpenOrder and sorted by order id.
 */
package mobile.forex.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;
import mobile.forex.android.manage.Utils;

public class OpenOrder extends BaseData implements StopLimitInterface, Parcelable, Comparable<OpenOrder>{

	/**
	 * orderId, side and lotsVolume are boxed; the getters, compareTo and writeToParcel unbox them,
	 * which throws NullPointerException for any that was never set.
	 */
	private Integer orderId;
	private String accountId;
	private Integer side;
	private Integer lotsVolume;
	private InstrumentData instrument;
	private double openPrice;
	private double stopPrice;
	private double limitPrice;
	private double openOrderDate;
	private boolean isOrderActive;
	private double orderExpireDate;
	private boolean isOrderTrailing;
	private boolean isStopTrailing;
	private int orderGroupId;
	private double activationPrice;
	private double currentPrice;
	private double peak;
	
	

	public Integer getOrderId() {
		return orderId;
	}


	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}


	public String getAccountId() {
		return accountId;
	}


	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}


	public int getSide() {
		return side;
	}

	public void setSide(int side) {
		this.side = side;
	}
	
	public boolean isBuy(){
		// Side 1 means buy; any other value is treated as sell.
		return side==1;
	}
	
	public String getSideDescriptionNeed(boolean b){
		return MobileForexApp.context.getResources().getString(b?R.string.side_name_buy2:R.string.side_name_sell2);
	}
	
	public String getSideDescriptionNeed(){
		return getSideDescriptionNeed(isBuy());
	}
	
	public int getSideColor(){
		return MobileForexApp.context.getResources().getColor(isBuy()?R.color.buyColor:R.color.sellColor);
	}


	public Integer getLotsVolume() {
		return lotsVolume;
	}


	public void setLotsVolume(Integer volume) {
		this.lotsVolume = volume;
	}
	
	public int getVolume(){
		// Needs instrument to be set, as do the other helpers that dereference it.
		return lotsVolume * instrument.getImm_instrument();
	}
	
	public String getVolumeString(){
		return ""+Utils.getStringFromIntWithSeparate(getVolume());
	}


	public InstrumentData getInstrument() {
		return instrument;
	}


	public void setInstrument(int instrument) {
		this.instrument = AllInstrumentsData.getInstrument(instrument);
	}


	public double getOpenPrice() {
		return openPrice;
	}


	public void setOpenPrice(double openPrice) {
		this.openPrice = openPrice;
	}
	
	public String getOpenPriceString(){
		if(isOrderTrailing){
			// A trailing order shows its tracked peak after "T" instead of openPrice, which holds
			// a distance.
			return "T"+ instrument.getStringQuotesValue(peak);
			
		}else{
			return instrument.getStringQuotesValue(openPrice);
		}
	}
	
	public String getOpenPriceStringNatural(){
		if(isOrderTrailing){
			// The trailing distance is shown as a whole number of pips, with the fraction
			// truncated.
			return String.valueOf((int)openPrice);
		}else{
			return instrument.getStringQuotesValue(openPrice);
		}
	}


	public double getStopPrice() {
		return stopPrice;
	}


	public void setStopPrice(double stopPrice) {
		// Negative values are clamped to 0, which isStopActive and isLimitActive read as not set.
		this.stopPrice = (stopPrice<0?0:stopPrice);
	}
	
	public boolean isStopActive(){
		// A trailing stop counts as active even when stopPrice is 0.
		return stopPrice > 0 || isStopTrailing;
	}
	
	public String getStopString(){
		if(isStopTrailing){
			// A trailing stop prints its distance with no decimals after "T"; a fixed stop prints
			// as a quote.
			return "T"+Utils.getStringFromDouble(stopPrice,0);
		}else{
			return instrument.getStringQuotesValue(stopPrice);
		}
	}
	
	public String getStopStringNatural(){
		if(isStopTrailing){
			return String.valueOf((int)getStopPrice());
		}else{
			return instrument.getStringQuotesValue(stopPrice);
		}
	}


	public double getLimitPrice() {
		return limitPrice;
	}


	public void setLimitPrice(double limitPrice) {
		this.limitPrice = (limitPrice<0?0:limitPrice);
	}
	
	public boolean isLimitActive(){
		return limitPrice != 0;
	}
	
	public String getLimitString(){
		return instrument.getStringQuotesValue(limitPrice);
	}


	public double getOpenOrderDate() {
		return openOrderDate;
	}


	public void setOpenOrderDate(double openOrderDate) {
		this.openOrderDate = openOrderDate;
	}
	
	public String getOrderDateString(){
		return Utils.getDateFromDouble(openOrderDate, Utils.DateType.YYYYMMDD);
	}
	
	public String getOrderTimeString(){
		return Utils.getTimeFromDouble(openOrderDate, true);
	}
	
	public String getOrderDateTimeString(){
		return getOrderDateString() + " " + getOrderTimeString();
	}


	public boolean isOrderActive() {
		return isOrderActive;
	}


	public void setIsOrderActive(String isOrderActive) {
			// Empty text counts as active; otherwise only a first letter of d or D marks the order
			// inactive.
			this.isOrderActive = isOrderActive.length() <= 0 || isOrderActive.toUpperCase().charAt(0) != 'D';
	}

	public void setIsOrderActive(boolean isOrderActive) {
		this.isOrderActive = isOrderActive;
	}
	
	public String getOrderActiveDescription(){
		return MobileForexApp.context.getResources().getString(isOrderActive?R.string.l_opening_order_status_accepted:R.string.l_opening_order_status_disabled);
	}


	public double getOrderExpireDate() {
		return orderExpireDate;
	}


	public void setOrderExpireDate(double orderExpireDate) {
		this.orderExpireDate = orderExpireDate;
	}
	
	public boolean isSetOrderExpireDate(){
		// An expiry that is not later than the open date is treated as unset.
		return orderExpireDate > openOrderDate;
	}
	
	/**
	 * With no expiry set, the date and time fields default to one day from now and the current
	 * time, while getOrderExpireDateTimeString returns an empty string.
	 */
	public String getOrderExpireDateString(){
		if(isSetOrderExpireDate()){
			return Utils.getDateFromDouble(orderExpireDate, Utils.DateType.YYYYMMDD);
		}else{
			// one day ahead
			return Utils.getCurrentDate(System.currentTimeMillis()+86400000L);
		}
	}
	
	public String getOrderExpireTimeString(){
		if(isSetOrderExpireDate()){
			return Utils.getTimeFromDouble(orderExpireDate,false);
		}else{
			return Utils.getCurrentTime();
		}
	}
	
	public String getOrderExpireDateTimeString(){
		if(isSetOrderExpireDate()){
			return getOrderExpireDateString() + " " + Utils.getTimeFromDouble(orderExpireDate, true);
		}else{
			return "";
		}
	}


	public boolean isOrderTrailing() {
		return isOrderTrailing;
	}
	
	public boolean isStopTrailing() {
		return isStopTrailing;
	}
	
	public void setTrailings(int _trailing){
		// Bit 0 marks a trailing order and bit 1 a trailing stop, so 3 sets both flags and 0
		// clears both.
		isOrderTrailing = (_trailing & 1) != 0;
		isStopTrailing = (_trailing & 2) != 0;
	}

	public void setIsOrderTrailing(boolean isOrderTrailing) {
		this.isOrderTrailing = isOrderTrailing;
	}
	
	public void setIsStopTrailing(boolean isStopTrailing) {
		this.isStopTrailing= isStopTrailing;
	}


	public Integer getOrderGroupId() {
		return orderGroupId;
	}


	public void setOrderGroupId(Integer orderGroupId) {
		this.orderGroupId = orderGroupId;
	}
	
	public String getOrderGroupString(){
		// A zero or negative group id is shown as an empty string.
		return orderGroupId<=0?"":String.valueOf(orderGroupId);
	}


	public double getCurrentPrice() {
		return currentPrice;
	}
	
	public double getCurrentPriceForChart() {
		// Chart values are prices divided by pip size, e.g. 1.2500 with pips 0.0001 becomes 12500;
		// a trailing order charts its peak.
		return !isOrderTrailing?openPrice/instrument.getPips():peak/instrument.getPips();
	}
	
	public double getBorderPriceForTrailing() {
		return currentPrice/instrument.getPips();
	}



	public void setCurrentPrice(double currentPrice) {
		this.currentPrice = currentPrice;
	}
	
	public String getCurrentPriceString(){
		return instrument.getStringQuotesValue(currentPrice);
	}


	public double getActivationPrice() {
		return activationPrice;
	}


	public void setActivationPrice(double activationPrice) {
		this.activationPrice = activationPrice;
	}
	
	public String getActivationPriceString(){
		// The activation price is shown only for an inactive order.
		if(isOrderActive){
			return "";
		}else{
			return instrument.getStringQuotesValue(activationPrice);
		}
	}


	public double getPeak() {
		return peak;
	}
	
	public double getStop() {
		// A trailing stop is a distance from the charted price: a buy at 12500 with stop 30 gives
		// 12470 and a sell gives 12530; a fixed stop is converted from price the same way getLimit
		// converts the limit.
		return isStopTrailing?isBuy()?getCurrentPriceForChart()-stopPrice:getCurrentPriceForChart()+stopPrice:stopPrice/instrument.getPips();
	}
	
	public double getLimit(){
		return limitPrice/instrument.getPips();
	}
	
	public boolean buyOrder(){
		return isBuy();
	}
	
	public double getStopBoundPrice(){
		return getCurrentPriceForChart();
	}
	
	
	
	public void setPeak(double peak) {
		// For a trailing order, currentPrice is derived from the new peak minus or plus the
		// distance: a buy with peak 1.2500, pips 0.0001 and openPrice 20 gives 1.2480, and a sell
		// gives 1.2520.
		this.peak = peak;
		if(isOrderTrailing){
			currentPrice = peak;
			if(isBuy()){
				currentPrice -= instrument.getPips() * openPrice;
			}else{
				currentPrice += instrument.getPips() * openPrice;
			}
		}
	}


	public String getInstrumentName(){
		return instrument.getQuotationName().toUpperCase();
	}


	public OpenOrder() {
		
	}
	
	public int describeContents() {
		return 0;
	}


	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in OpenOrder(Parcel) exactly; the instrument
		// is written as its id.
		dest.writeInt(orderId);
		dest.writeString(accountId);
		dest.writeInt(side);
		dest.writeInt(lotsVolume);
		dest.writeInt(instrument.getInstrumentID());
		dest.writeDouble(openPrice);
		dest.writeDouble(stopPrice);
		dest.writeDouble(limitPrice);
		dest.writeDouble(openOrderDate);
		dest.writeInt(isOrderActive?1:0);
		dest.writeDouble(orderExpireDate);
		dest.writeInt(isOrderTrailing?1:0);
		dest.writeInt(isStopTrailing?1:0);
		dest.writeInt(orderGroupId);
		dest.writeDouble(activationPrice);
		dest.writeDouble(currentPrice);
		dest.writeDouble(peak);
	}
	
	public static final Parcelable.Creator<OpenOrder> CREATOR
	= new Parcelable.Creator<OpenOrder>() {
		public OpenOrder createFromParcel(Parcel in) {
			return new OpenOrder(in);
		}

		public OpenOrder[] newArray(int size) {
			return new OpenOrder[size];
		}
	};

	public OpenOrder(Parcel in){
		orderId = in.readInt();
		accountId = in.readString();
		side = in.readInt();
		lotsVolume = in.readInt();
		// The id is turned back into an instrument object through AllInstrumentsData.
		instrument = AllInstrumentsData.getInstrument(in.readInt());
		openPrice = in.readDouble();
		stopPrice = in.readDouble();
		limitPrice = in.readDouble();
		openOrderDate = in.readDouble();
		isOrderActive = in.readInt()==1;
		orderExpireDate = in.readDouble();
		isOrderTrailing = in.readInt()==1;
		isStopTrailing = in.readInt()==1;
		orderGroupId = in.readInt();
		activationPrice = in.readDouble();
		currentPrice = in.readDouble();
		peak = in.readDouble();
	}
	
	public void calckDataOpenOrder(Quotes quotes){
		if(quotes != null){
			// Sells take the bid and buys take the ask; with no quotes, or no quote for this
			// instrument, currentPrice stays as it was.
			QuoteData quote = quotes.get(instrument);
			if (quote != null) {
				if (!isBuy()) {
					setCurrentPrice(quote.getBid());
				}else {
					setCurrentPrice(quote.getAsk());
				}
			}
		}
		if(isOrderTrailing){
			recalcPeak();
		}
	}
	
	public void recalcPeak(){
		// Without a price yet the peak is left unchanged.
		if(getCurrentPrice()<=0) return;
		try{
			// Prices and pip size are scaled by 10000 and rounded to integers before comparing; a
			// stored peak of 0 means not yet set.
			long newPeak = (int)Utils.roundUp(getCurrentPrice()*10000,0);
			long pips = (int)Utils.roundUp(instrument.getPips()*10000,0);
			long prevPeak = (int)Utils.roundUp(peak*10000,0);
			long calcPeak;
			// For a sell the peak is price minus distance and only moves up; for a buy it is price
			// plus distance and only moves down. E.g. a buy at 1.2500 with pips 0.0001 and
			// distance 20 gives 12520, so peak 1.2520; a later 1.2490 gives 12510 and the peak
			// drops to 1.2510, while a rise leaves it unchanged.
			if(!isBuy()){
				calcPeak = newPeak - ((int)openPrice)*pips;
				if(prevPeak < calcPeak || prevPeak == 0) prevPeak = calcPeak;
			}else{
				calcPeak = newPeak + ((int)openPrice)*pips;
				if(calcPeak < prevPeak || prevPeak == 0) prevPeak = calcPeak;
			}
			peak = prevPeak/10000.0;
		}catch(Exception e){
			// какие то не правильно заданные пипсы
		}
	}
	
	/**
	 * Copies every field; the instrument object is shared, not copied.
	 */
	public OpenOrder cloneOpenOrder(){
		OpenOrder oo = new OpenOrder();
		oo.orderId = orderId;
		oo.accountId = accountId;
		oo.side = side;
		oo.lotsVolume = lotsVolume;
		oo.instrument = instrument;
		oo.openPrice = openPrice;
		oo.stopPrice = stopPrice;
		oo.limitPrice = limitPrice;
		oo.openOrderDate = openOrderDate;
		oo.isOrderActive = isOrderActive;
		oo.orderExpireDate = orderExpireDate;
		oo.isOrderTrailing = isOrderTrailing;
		oo.isStopTrailing = isStopTrailing;
		oo.orderGroupId = orderGroupId;
		oo.activationPrice = activationPrice;
		oo.currentPrice = currentPrice;
		oo.peak = peak;
		return oo;
	}

	// сортировка по идентификатору
	public int compareTo(OpenOrder arg0) {
		// A lower id sorts first; both ids must be non-null.
		if(arg0.getOrderId().equals(getOrderId())){
			return 0;
		}else if(arg0.getOrderId()<getOrderId()){
			return 1;
		}else{
			return -1;
		}
	}


}
