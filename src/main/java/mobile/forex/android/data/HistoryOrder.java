/*
 * Holds one account order's history record and turns its raw numeric codes and prices into display
 * strings. Setters fill the fields, then the String and Description getters format them: prices go
 * through the order's InstrumentData for quote precision, and dates go through Utils. Type and
 * status ids are looked up as string resources through MobileForexApp.context, falling back to the
 * raw orderType and orderStatus text for unlisted ids. Type ids 4 and 5 switch several getters to
 * a different layout, blanking client and market rate and filling bid and ask instead. Records
 * travel between Android components as Parcels, sort by order id, and can be copied with
 * cloneHistoryOrder.
 */
package mobile.forex.android.data;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;
import mobile.forex.android.manage.Utils;

public class HistoryOrder extends PersistBaseData implements Parcelable, Comparable<HistoryOrder> {
	private int orderId;
	private int typeId;
	private int statusId;
	private double acceptOrCancelDate;
	private int closeOrderId;
	private double orderExpireDate;
	private int groupNumber;
	private double clientRate;
	private double createDate;
	private boolean isBuy;
	private double price;
	private int lotsVolume;
	/**
	 * Resolved from an id by setInstrument and by the Parcel constructor; every price, volume and
	 * name getter reads it, so it must be set before any of them is called.
	 */
	private InstrumentData instrument;
	private double stop;
	private double limit;
	private double marketPrice;
	private String accountNum;
	/**
	 * Both trailing flags are set together by setTrailing; a set flag makes the price or stop
	 * string print with a leading T instead of quote formatting.
	 */
	boolean isStopTrailing;
	boolean isPriceTrailing;

	/**
	 * Raw text returned by getTypeDescription when typeId has no string resource; orderStatus
	 * plays the same role for getStatusDescription.
	 */
	private String orderType;
	private String orderStatus;
	
	public boolean isPriceTrailing() {
		return isPriceTrailing;
	}
	public boolean isStopTrailing() {
		return isStopTrailing;
	}
	/**
	 * Bit 0 marks the price as trailing and bit 1 the stop, and other bits are ignored; for
	 * example trailing = 3 sets both flags and trailing = 2 sets only the stop.
	 */
	public void setTrailing(int trailing) {
		isPriceTrailing = ((trailing & 1) != 0);
		isStopTrailing = ((trailing & 2) != 0);
	}
	/**
	 * Returns an empty string when neither flag is set.
	 */
	public String getTrailingDescription() {
		Resources res = MobileForexApp.context.getResources();
		String ret = "";
		if (isPriceTrailing && isStopTrailing) {
			ret = res.getString(R.string.l_history_order_trailing_price_and_stop);
		}
		else if (isPriceTrailing) {
			ret = res.getString(R.string.l_history_order_trailing_price);
		}
		else if (isStopTrailing) {
			ret = res.getString(R.string.l_history_order_trailing_stop);
		}
		return ret;
	}

	public int getGroupNumber() {
		return groupNumber;
	}
	public void setGroupNumber(int groupNumber) {
		this.groupNumber = groupNumber;
	}
	/**
	 * Zero or negative group numbers print as empty, the same rule getOrderNumString and
	 * getHistoryOrderIdString apply to their ids.
	 */
	public String getGroupNumString() {
		return groupNumber > 0 ? String.valueOf(groupNumber) : "";
	}
	public double getOrderExpireDate() {
		return orderExpireDate;
	}
	/**
	 * An expiry counts as set only if it is later than the creation time, so a zero or default
	 * value reads as no expiry.
	 */
	public boolean isSetOrderExpireDate() {
		return orderExpireDate > createDate;
	}
	/**
	 * Date and time are joined with one space, the same layout used for the create and
	 * accept/cancel dates.
	 */
	public String getOrderExpireDateString() {
		String ret;
		if (isSetOrderExpireDate()) {
			ret = Utils.getDateFromDouble(orderExpireDate, Utils.DateType.YYYYMMDD)
					+ " "
					+ Utils.getTimeFromDouble(orderExpireDate, true);
		} else
			ret = "";

		return ret;
	}
	public void setOrderExpireDate(double orderExpireDate) {
		this.orderExpireDate = orderExpireDate;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	/**
	 * Ids 0 to 5, 10, 11, 20 and 21 have their own resource strings; any other id returns the
	 * orderType text, which is null until setOrderType is called.
	 */
	public String getTypeDescription() {
		String ret = null;
		Resources res = MobileForexApp.context.getResources();
		switch (typeId) {
		case 0:
			ret = res.getString(R.string.l_history_order_type0);
			break;
		case 1:
			ret = res.getString(R.string.l_history_order_type1);
			break;
		case 2:
			ret = res.getString(R.string.l_history_order_type2);
			break;
		case 3:
			ret = res.getString(R.string.l_history_order_type3);
			break;
		case 4:
			ret = res.getString(R.string.l_history_order_type4);
			break;
		case 5:
			ret = res.getString(R.string.l_history_order_type5);
			break;
		case 10:
			ret = res.getString(R.string.l_history_order_type10);
			break;
		case 11:
			ret = res.getString(R.string.l_history_order_type11);
			break;
		case 20:
			ret = res.getString(R.string.l_history_order_type20);
			break;
		case 21:
			ret = res.getString(R.string.l_history_order_type21);
			break;
		default:
			ret = getOrderType();
			break;
		}
		return ret;
	}
	public int getTypeString() {
		return typeId;
	}
	public int getStatusId() {
		return statusId;
	}
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	/**
	 * Ids 0 to 4 and 10 to 22 map to resource strings, with 16 reusing the text of status 2 and 18
	 * that of status 3; any other id returns orderStatus, which is null until set.
	 */
	public String getStatusDescription() {
		String ret = null;
		Resources res = MobileForexApp.context.getResources();
		switch(statusId) {
			case 0:
				ret = res.getString(R.string.l_history_order_status0);
				break;
			case 1:
				ret = res.getString(R.string.l_history_order_status1);
				break;
			case 2:
				ret = res.getString(R.string.l_history_order_status2);
				break;
			case 3:
				ret = res.getString(R.string.l_history_order_status3);
				break;
			case 4:
				ret = res.getString(R.string.l_history_order_status4);
				break;
			case 10:
				ret = res.getString(R.string.l_history_order_status10);
				break;
			case 11:
				ret = res.getString(R.string.l_history_order_status11);
				break;
			case 12:
				ret = res.getString(R.string.l_history_order_status12);
				break;
			case 13:
				ret = res.getString(R.string.l_history_order_status13);
				break;
			case 14:
				ret = res.getString(R.string.l_history_order_status14);
				break;
			case 15:
				ret = res.getString(R.string.l_history_order_status15);
				break;
			case 16:
				ret = res.getString(R.string.l_history_order_status2);
				break;
			case 17:
				ret = res.getString(R.string.l_history_order_status17);
				break;
			case 18:
				ret = res.getString(R.string.l_history_order_status3);
				break;
			case 19:
				ret = res.getString(R.string.l_history_order_status19);
				break;
			case 20:
				ret = res.getString(R.string.l_history_order_status20);
				break;
			case 21:
				ret = res.getString(R.string.l_history_order_status21);
				break;
			case 22:
				ret = res.getString(R.string.l_history_order_status22);
				break;
			default:
				ret = getOrderStatus();
				break;
		}
		return ret;
	}
	public double getClientRate() {
		return clientRate;
	}
	public void setClientRate(double clientRate) {
		this.clientRate = clientRate;
	}
	/**
	 * Blank for type ids 4 and 5, where getAskString shows clientRate instead.
	 */
	public String getClientRateString() {
		return ((typeId == 4) || (typeId == 5)) ? "" : instrument
				.getStringQuotesValue(clientRate);
	}
	public double getAcceptOrCancelDate() {
		return acceptOrCancelDate;
	}
	public void setAcceptOrCancelDate(double acceptOrCancelDate) {
		this.acceptOrCancelDate = acceptOrCancelDate;
	}
	public String getAcceptOrCancelDateString() {
		String ret;
		if (isSetAcceptOrCancelDate()) {
			ret = Utils.getDateFromDouble(acceptOrCancelDate, Utils.DateType.YYYYMMDD)
					+ " "
					+ Utils.getTimeFromDouble(acceptOrCancelDate, true);
		} else
			ret = "";

		return ret;
	}
	/**
	 * Only statuses of 10 and above carry an accept or cancel time; below that the date string is
	 * empty whatever acceptOrCancelDate holds.
	 */
	public boolean isSetAcceptOrCancelDate() {
		return statusId >= 10;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getOrderNumString() {
		return orderId > 0 ? String.valueOf(orderId) : "";
	}
	public boolean isBuy() {
		return isBuy;
	}
	/**
	 * Case and surrounding spaces are ignored, so " buy " gives true and any other text gives
	 * false; a null side throws NullPointerException from trim.
	 */
	public void setIsBuy(String side) {
		this.isBuy = side.trim().toUpperCase().compareTo("BUY") == 0;
	}
	public String getSideDescriptionDo() {
		Resources res = MobileForexApp.context.getResources();
		return res.getString(isBuy() ? R.string.side_name_buy : R.string.side_name_sell);
	}
	public int getSideColor() {
		Resources res = MobileForexApp.context.getResources();
		return res.getColor(isBuy() ? R.color.buyColor : R.color.sellColor);
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	/**
	 * For type ids 4 and 5 the price shows only when statusId is 10, taking clientRate for a buy
	 * and price for a sell, and is empty otherwise; other types always use price. A trailing price
	 * prints as T followed by Utils.getStringFromDouble with 0 as its digit argument, not as a
	 * quote.
	 */
	public String getPriceString() {
		double price;
		if ((typeId == 4) || (typeId == 5)) {
			if (statusId != 10)
				return "";
			// The local price shadows the field, which is why the stored value is read as
			// this.price.
			price = isBuy ? clientRate : this.price;
		} else {
			price = this.price;
		}
		return isPriceTrailing ? ("T"+Utils.getStringFromDouble(price, 0)) : instrument.getStringQuotesValue(price);
	}
	public int getLotsVolume() {
		return lotsVolume;
	}
	public void setLotsVolume(int lotsVolume) {
		this.lotsVolume = lotsVolume;
	}
	/**
	 * Int product of lots and the instrument's imm_instrument multiplier; for example 3 lots with
	 * a multiplier of 100000 give 300000. Products beyond the int range wrap around.
	 */
	public int getVolume() {
		return lotsVolume * instrument.getImm_instrument();
	}
	public String getVolumeString() {
		return "" + Utils.getStringFromIntWithSeparate(getVolume());
	}
	public InstrumentData getInstrument() {
		return instrument;
	}
	public void setInstrument(int instrumentId) {
		this.instrument = AllInstrumentsData
				.getInstrument(instrumentId);
	}
	public String getInstrumentName() {
		return instrument.getQuotationName().toUpperCase();
	}
	public double getStop() {
		return stop;
	}
	public void setStop(double stop) {
		this.stop = stop;
	}
	/**
	 * A zero or negative stop prints empty; a trailing stop gets the same T prefix as a trailing
	 * price, while getLimitString has no trailing form.
	 */
	public String getStopString() {
		return stop > 0 ? (isStopTrailing ? ("T"+Utils.getStringFromDouble(stop, 0)) : instrument.getStringQuotesValue(stop)) : "";
	}
	public double getLimit() {
		return limit;
	}
	public void setLimit(double limit) {
		this.limit = limit;
	}
	public String getLimitString() {
		return limit > 0 ? instrument.getStringQuotesValue(limit) : "";
	}
	public double getCreateDate() {
		return createDate;
	}
	public String getCreateDateString() {
		return Utils.getDateFromDouble(createDate, Utils.DateType.YYYYMMDD) + " "
				+ Utils.getTimeFromDouble(createDate, true);
	}
	public void setCreateDate(double createDate) {
		this.createDate = createDate;
	}
	private String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public double getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getMarketPriceString() {
		return ((typeId == 4) || (typeId == 5)) ? "" : instrument
				.getStringQuotesValue(marketPrice);
	}
	public String getAccountNum() {
		return accountNum;
	}
	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}
	public int getCloseOrderId() {
		return closeOrderId;
	}
	/**
	 * Fills closeOrderId, which is read back through getCloseOrderId and getHistoryOrderIdString.
	 */
	public void setHistoryOrderId(int closeOrderId) {
		this.closeOrderId = closeOrderId;
	}
	public String getHistoryOrderIdString() {
		return closeOrderId > 0 ? String.valueOf(closeOrderId) : "";
	}
	private String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getReasonDescription() {
		return getTypeDescription();
	}
	/**
	 * Bid and ask are filled only for type ids 4 and 5, from price and clientRate, matching the
	 * blanks that getClientRateString and getMarketPriceString leave for those types.
	 */
	public String getBidString() {
		return (typeId == 4) || (typeId == 5) ? instrument.getStringQuotesValue(price) : "";
	}
	public String getAskString() {
		return (typeId == 4) || (typeId == 5) ? instrument.getStringQuotesValue(clientRate) : "";
	}
	/**
	 * Field-by-field copy; the copy and the original share the same instrument reference.
	 */
	public HistoryOrder cloneHistoryOrder() {
		HistoryOrder ho = new HistoryOrder();
		ho.isPriceTrailing = isPriceTrailing;
		ho.isStopTrailing = isStopTrailing;
		ho.groupNumber = groupNumber;
		ho.orderExpireDate = orderExpireDate;
		ho.typeId = typeId;
		ho.statusId = statusId;
		ho.clientRate = clientRate;
		ho.acceptOrCancelDate = acceptOrCancelDate;
		ho.orderId = orderId;
		ho.isBuy = isBuy;
		ho.price = price;
		ho.lotsVolume = lotsVolume;
		ho.instrument = instrument;
		ho.stop = stop;
		ho.limit = limit;
		ho.createDate = createDate;
		ho.orderType = orderType;
		ho.marketPrice = marketPrice;
		ho.accountNum = accountNum;
		ho.closeOrderId = closeOrderId;
		ho.orderStatus = orderStatus;
		return ho;
	}
	
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Booleans are written as 1 or 0 and the instrument as its id. The field order here must match
	 * the Parcel constructor exactly, since values are read back by position.
	 */
	public void writeToParcel(Parcel outParcel, int flags) {
		outParcel.writeInt(isPriceTrailing?1:0);
		outParcel.writeInt(isStopTrailing?1:0);
		outParcel.writeInt(groupNumber);
		outParcel.writeDouble(orderExpireDate);
		outParcel.writeInt(typeId);
		outParcel.writeInt(statusId);
		outParcel.writeDouble(clientRate);
		outParcel.writeDouble(acceptOrCancelDate);
		outParcel.writeInt(orderId);
		outParcel.writeInt(isBuy?1:0);
		outParcel.writeDouble(price);
		outParcel.writeInt(lotsVolume);
		outParcel.writeInt(instrument.getInstrumentID());
		outParcel.writeDouble(stop);
		outParcel.writeDouble(limit);
		outParcel.writeDouble(createDate);
		outParcel.writeString(orderType);
		outParcel.writeDouble(marketPrice);
		outParcel.writeString(accountNum);
		outParcel.writeInt(closeOrderId);
		outParcel.writeString(orderStatus);
	}
	
	/**
	 * Reads fields in the order writeToParcel wrote them and resolves the instrument id back
	 * through AllInstrumentsData.
	 */
	public HistoryOrder(Parcel in) {
		isPriceTrailing = in.readInt() == 1;
		isStopTrailing = in.readInt() == 1;
		groupNumber = in.readInt();
		orderExpireDate = in.readDouble();
		typeId = in.readInt();
		statusId = in.readInt();
		clientRate = in.readDouble();
		acceptOrCancelDate = in.readDouble();
		orderId = in.readInt();
		isBuy = in.readInt() == 1;
		price = in.readDouble();
		lotsVolume = in.readInt();
		instrument = AllInstrumentsData.getInstrument(in.readInt());
		stop = in.readDouble();
		limit = in.readDouble();
		createDate = in.readDouble();
		orderType = in.readString();
		marketPrice = in.readDouble();
		accountNum = in.readString();
		closeOrderId = in.readInt();
		orderStatus = in.readString();
	}
	/**
	 * Leaves every field at its default, so setInstrument must be called before any getter that
	 * formats through the instrument.
	 */
	public HistoryOrder() {
	}
	
	/**
	 * Lets Android rebuild HistoryOrder objects and arrays from Parcels, as Parcelable requires.
	 */
	public static final Parcelable.Creator<HistoryOrder> CREATOR = new Parcelable.Creator<HistoryOrder>() {
		public HistoryOrder createFromParcel(Parcel in) {
			return new HistoryOrder(in);
		}
		
		public HistoryOrder[] newArray(int size) {
			return new HistoryOrder[size];
		}
	};

	/**
	 * Orders ascending by orderId, returning only -1, 0 or 1; equal ids compare as 0 even when
	 * other fields differ.
	 */
	@Override
	public int compareTo(HistoryOrder another) {
		return another.getOrderId() == getOrderId() ? 0 : another.getOrderId() < getOrderId() ? 1 : -1;
	}
}
