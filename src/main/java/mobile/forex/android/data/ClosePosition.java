/*
 * Holds one closed trade as a mutable record: ids, prices, open and close times, overnight charge,
 * commission and the resulting profit or loss, all set through plain setters. Only setReason does
 * real work. It keeps the raw reason code and maps known codes to localized short and long labels
 * read from the application's resources. compareTo orders records by positionId alone, which is
 * what ClosePositions.sort relies on.
 */
package mobile.forex.android.data;

import android.content.res.Resources;

import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;
import mobile.forex.android.manage.Utils;

public class ClosePosition extends PersistBaseData implements Comparable<ClosePosition> {

	private int positionId;
	private String accountId;
	private String positionType;
	private int lotsVolume;
	private int instrumentId;
	private double openPrice;
	private double closePrice;
	private String openDateTime;
	private String closeDateTime;
	private double closeTime;
	private double overnightPrice;
	private double commision;
	private int openOrderId;
	private int closeOrderId;
	private double takeOrLoss;
	private String reason;
	
	/**
	 * Long label filled by setReason. For MARGIN and for unrecognised codes it keeps the raw text
	 * that was passed in.
	 */
	private String reasonFull;
	
	/**
	 * The reason exactly as passed to setReason, before any localization or upper-casing.
	 */
	private String engReason;
	
	public int getPositionId() {
		return positionId;
	}
	public void setPositionId(int positionId) {
		this.positionId = positionId;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getPositionType() {
		return positionType;
	}
	public void setPositionType(String positionType) {
		this.positionType = positionType;
	}
	public int getLotsVolume() {
		return lotsVolume;
	}
	public void setLotsVolume(int lotsVolume) {
		this.lotsVolume = lotsVolume;
	}
	public int getInstrumentId() {
		return instrumentId;
	}
	public void setInstrumentId(int instrumentId) {
		this.instrumentId = instrumentId;
	}
	public double getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(double openPrice) {
		this.openPrice = openPrice;
	}

	public double getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(double closePrice) {
		this.closePrice = closePrice;
	}

	public String getOpenDateTime() {
		return openDateTime;
	}

	public void setOpenDateTime(String openDateTime) {
		this.openDateTime = openDateTime;
	}

	public String getCloseDateTime() {
		return closeDateTime;
	}

	public void setCloseDateTime(String closeDateTime) {
		this.closeDateTime = closeDateTime;
	}

	public double getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(double closeTime) {
		this.closeTime = closeTime;
	}

	public double getOvernightPrice() {
		return overnightPrice;
	}
	
	/**
	 * Passes 2 as the precision argument to Utils.getStringFromDouble. The stored double itself is
	 * left unchanged.
	 */
	public String getOvernightPriceString() {
		return Utils.getStringFromDouble(overnightPrice, 2);
	}

	public void setOvernightPrice(double overnightPrice) {
		this.overnightPrice = overnightPrice;
	}

	public double getCommision() {
		return commision;
	}

	public void setCommision(double commision) {
		this.commision = commision;
	}

	public int getOpenOrderId() {
		return openOrderId;
	}

	public void setOpenOrderId(int openOrderId) {
		this.openOrderId = openOrderId;
	}

	public int getCloseOrderId() {
		return closeOrderId;
	}

	public void setCloseOrderId(int closeOrderId) {
		this.closeOrderId = closeOrderId;
	}

	public double getTakeOrLoss() {
		return takeOrLoss;
	}

	public void setTakeOrLoss(double takeOrLoss) {
		this.takeOrLoss = takeOrLoss;
	}

	public String getReason() {
		return reason;
	}
	
	public String getEngReason() {
		return engReason;
	}

	/**
	 * Matching is case-insensitive because each code is compared against an upper-cased copy. A
	 * null reason fails at toUpperCase. MobileForexApp.context must already be set, because
	 * resources are fetched before any comparison.
	 */
	public void setReason(String reason)
	{	
		// For example, "stop" is kept here as "stop", while reason becomes the localized short
		// STOP label.
		this.engReason = reason;				
		
		Resources res = MobileForexApp.context.getResources();
		String reason_uc = reason.toUpperCase();
		
		// This is the default. Only the GTC, STOP, LIMIT and ASKING branches overwrite it.
		reasonFull = reason;
		
		if (reason_uc.compareTo("GTC") == 0)
		{
			this.reason = res.getString(R.string.l_close_position_reason_short_gtc);
			reasonFull  = res.getString(R.string.l_close_position_reason_long_gtc);
		}
		else if (reason_uc.compareTo("STOP") == 0)
		{
			this.reason = res.getString(R.string.l_close_position_reason_short_stop);
			reasonFull  = res.getString(R.string.l_close_position_reason_long_stop);
		}
		else if (reason_uc.compareTo("LIMIT") == 0)
		{
			this.reason = res.getString(R.string.l_close_position_reason_short_limit);
			reasonFull  = res.getString(R.string.l_close_position_reason_long_limit);
		}		
		else if (reason_uc.compareTo("ASKING") == 0)
		{
			this.reason = res.getString(R.string.l_close_position_reason_short_asking);
			reasonFull  = res.getString(R.string.l_close_position_reason_long_asking);
		}		
		else if (reason_uc.compareTo("MARGIN") == 0)
		{
			// Only the short label is localized here, so getFullReason returns the raw input, such
			// as "margin".
			this.reason = res.getString(R.string.l_close_position_reason_short_margin);			
		}
		
		else
			this.reason = reason;
				
	}
	
	public String getFullReason()
	{
		return reasonFull;
	}


	/**
	 * Orders by positionId ascending. If this has id 7 and another has 5, the result is 1, so 5
	 * sorts first. Equal ids give 0 whatever the other fields hold.
	 */
	@Override
	public int compareTo(ClosePosition another) {
		if(another.getPositionId() == this.getPositionId()) return 0;
		else if (another.getPositionId() < this.getPositionId()) return 1;
		else return -1;
	}

}
