/*
 * Holds one open trading position: its order and account fields, stop and limit settings, and
 * values recomputed from live quotes. calckDataOpenPositions takes the instrument's quote from a
 * Quotes set, stores it as the current price, and turns the price difference times volume into a
 * money P/L. When the instrument names a conversion instrument, that P/L is converted with the
 * conversion instrument's ask. For trailing stops it then calls recalcPeak, which moves the stored
 * peak in the position's favour only. The class also formats values through Utils and app
 * resources, copies itself field by field, and writes itself to a Parcel in a fixed field order.
 */
package mobile.forex.android.data;

import android.os.Parcel;
import android.os.Parcelable;

import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;
import mobile.forex.android.manage.Utils;

public class OpenPosition extends BaseData implements Parcelable, Comparable<OpenPosition>, StopLimitInterface {
    /**
     * Identity of the position; compareTo orders by it and OpenPositions.getOpenPositionBuyNum
     * finds positions by it.
     */
    private int orderId;
    /**
     * Gates isStopActive and isLimitActive; setOrderState clears it only for state 4 and sets it
     * for every other value.
     */
    private boolean isStopLimitActive;
    private double openDateTime; // Дата/время открытия позиции
    /**
     * Only 1 counts as buy in isBuy, so every other value, not just 2, is handled as a sell.
     */
    private int side; // 1-buy 2-sell
    private String accountNum;
    /**
     * Resolved from an integer id through AllInstrumentsData; most price formatters, getVolume and
     * writeToParcel call it without a null check.
     */
    private InstrumentData instrument;
    private double openPrice; // Цена открытия позиции
    private int lotsVolume; // объем позиции
    private double overnightPrice; // цена пролонгации
    private double openCommision;
    private String reason;
    private double limitPrice;
    /**
     * For a trailing stop this holds a distance in points rather than a price: recalcPeak
     * multiplies it by the points per pip, and getStopStringNatural prints it as an integer.
     */
    private double stopPrice;
    private boolean isTrailing; // trailing_type = 2;
    private double stopLimitExpireDate;
    private int orderGroupId;
    private double stopLimitActivationPrice;
    // Calckulat
    private double currentPrice = 0;
    /**
     * Last ask of the conversion instrument; it is kept between calls, so a recalculation without
     * a fresh quote reuses it.
     */
    private double currentPlidPrice = 0;
    private double currentProffitLoss = 0;
    /**
     * Set once the money P/L has been computed; until then getCurrentProffitLossString returns an
     * empty string.
     */
    private boolean isCalckulatedPribMoney = false;
    /**
     * Trailing stop level in price units; 0 means not set yet, and recalcPeak then takes the first
     * computed level.
     */
    private double peak;
    // Formatted
    private String reasonDescription;

    public OpenPosition() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * must change both, or every later value is read from the wrong slot.
     */
    public OpenPosition(Parcel in) {
        orderId = in.readInt();
        isStopLimitActive = (in.readInt() == 1 ? true : false);
        openDateTime = in.readDouble();
        side = in.readInt();
        accountNum = in.readString();
        // Only the instrument id travels in the Parcel, so the instrument is looked up again in
        // AllInstrumentsData on the receiving side.
        instrument = AllInstrumentsData.getInstrument(in.readInt());
        openPrice = in.readDouble();
        lotsVolume = in.readInt();
        overnightPrice = in.readDouble();
        openCommision = in.readDouble();
        reason = in.readString();
        limitPrice = in.readDouble();
        stopPrice = in.readDouble();
        isTrailing = (in.readInt() == 1 ? true : false);
        stopLimitExpireDate = in.readDouble();
        orderGroupId = in.readInt();
        stopLimitActivationPrice = in.readDouble();
        currentPrice = in.readDouble();
        currentPlidPrice = in.readDouble();
        currentProffitLoss = in.readDouble();
        isCalckulatedPribMoney = (in.readInt() == 1 ? true : false);
        peak = in.readDouble();
        reasonDescription = in.readString();
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    /**
     * Divides the open price by the instrument's pip size, giving the open price in pip units;
     * getStopBoundPrice returns this value.
     */
    public double getCurrentPriceForChart() {
        return openPrice / instrument.getPips();
    }

    /**
     * Besides storing the price, it seeds the instrument's ask with this price when the instrument
     * has no positive ask yet.
     */
    public void setCurrentPrice(double price) {
        currentPrice = price;
        if(instrument != null) {
            if (instrument.getCur_ask() <= 0)
                instrument.setCur_ask(price);
        }
    }

    public void setOrderState(int orderState) {
        setIsStopLimitActive(orderState != 4);
    }

    public void setIsStopLimitActive(boolean active) {
        isStopLimitActive = active;
    }

    public String getOpenDateTime() {
        // Joins the date and the time from Utils with two spaces; getOpenDate and getOpenTime
        // return the two parts on their own.
        return Utils.getDateFromDouble(openDateTime, Utils.DateType.YYYYMMDD) + "  " + Utils.getTimeFromDouble(openDateTime, true);
    }

    public String getOpenDate() {
        return Utils.getDateFromDouble(openDateTime, Utils.DateType.YYYYMMDD);
    }

    public String getOpenTime() {
        return Utils.getTimeFromDouble(openDateTime, true);
    }

    public void setOpenDateTime(double dateTime) {
        openDateTime = dateTime;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public boolean isBuy() {
        return (side == 1);
    }

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public double getCurrentProffitLoss() {
        return currentProffitLoss;
    }

    public void setCurrentProffitLoss(double currentProffitLoss) {
        this.currentProffitLoss = currentProffitLoss;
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

    public int getLotsVolume() {
        return lotsVolume;
    }

    public void setLotsVolume(int lotsVolume) {
        this.lotsVolume = lotsVolume;
    }

    public double getOvernightPrice() {
        return overnightPrice;
    }

    public void setOvernightPrice(double overnightPrice) {
        this.overnightPrice = overnightPrice;
    }

    public double getOpenCommision() {
        return openCommision;
    }

    public void setOpenCommision(double openCommision) {
        this.openCommision = openCommision;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Also derives reasonDescription: "GTC" and "ASKING", in any letter case, map to localized
     * strings, and any other reason is shown as it is.
     */
    public void setReason(String reason) {
        this.reason = reason;

        // Calls toUpperCase on the argument, so a null reason throws NullPointerException before
        // reasonDescription is set.
        String reasonString = reason.toUpperCase();
        if (reasonString.compareTo("GTC") == 0) {
            reasonDescription = MobileForexApp.context.getResources().getString(R.string.l_open_position_description_reason_gtc);
        } else if (reasonString.compareTo("ASKING") == 0) {
            reasonDescription = MobileForexApp.context.getResources().getString(R.string.l_open_position_description_reason_asking);
        } else {
            reasonDescription = reason;
        }
    }

    public double getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(double limitPrice) {
        this.limitPrice = limitPrice;
    }

    public double getStopPrice() {
        return stopPrice;
    }

    public void setStopPrice(double stopPrice) {
        this.stopPrice = stopPrice;
    }

    /**
     * Truncates the value to int, so only a type in the range 2.0 to just under 3.0 turns trailing
     * on; any other value turns it off.
     */
    public void setIsTrailing(double type_trailing) {
        setIsTrailing( (int)type_trailing == 2 );
    }

    public void setIsTrailing(boolean isTrailing) {
        this.isTrailing = isTrailing;
    }

    public void setStopLimitExpireDate(double stopLimitExpireDate) {
        this.stopLimitExpireDate = stopLimitExpireDate;
    }

    public double getStopLimitExpireDate() {
        return stopLimitExpireDate;
    }

    public int getOrderGroupId() {
        return orderGroupId;
    }

    public void setOrderGroupId(int orderGroupId) {
        this.orderGroupId = orderGroupId;
    }

    /**
     * Returns an empty string for group ids of 0 or below, the same result as
     * getOrderGroupNumString.
     */
    public String getOrderGroupString() {
        if(orderGroupId <= 0)
            return "";
        else
            return String.valueOf(orderGroupId);
    }

    public double getPeak() {
        return peak;
    }

    public void setPeak(double peak) {
        this.peak = peak;
    }

    public double getStopLimitActivationPrice() {
        return stopLimitActivationPrice;
    }

    public void setStopLimitActivationPrice(double stopLimitActivationPrice) {
        this.stopLimitActivationPrice = stopLimitActivationPrice;
    }

    public boolean getIsTrailing() {
        return isTrailing;
    }

    // Свойствами позиции
    public boolean isStopLimitActive() {
        return isStopLimitActive;
    }

    public boolean isProffit() {
        // A P/L of exactly zero counts as profit, so getProffitLossColor shows it in the profit
        // colour.
        return (currentProffitLoss >= 0);
    }

    public boolean isPresentComission() {
        return openCommision != 0.0;
    }

    public boolean isSetDateStopLimitExpire() {
        return stopLimitExpireDate != 0.0;
    }

    public int getVolume() {
        // Units come from lots times the instrument's multiplier; for example, 3 lots with a
        // multiplier of 10000 give 30000, which calckDataOpenPositions uses for the money P/L.
        return lotsVolume * instrument.getImm_instrument();
    }

    // Отображение данных

    public String getSideDescriptionNeed() {
        return getSideDescriptionNeed(this.isBuy());
    }

    public String getSideDescriptionNeed(boolean isBuy) {
        return MobileForexApp.context.getResources().getString(isBuy ? R.string.side_name_buy2 : R.string.side_name_sell2);
    }

    public String getSideDescriptionDo() {
        return MobileForexApp.context.getResources().getString(isBuy() ? R.string.side_name_buy : R.string.side_name_sell);
    }

    public String getInstrumentName() {
        String instrName;
        // A missing instrument gives an empty name instead of an exception.
        if (instrument == null) instrName = "";
        else instrName = instrument.getQuotationName();

        return instrName.toUpperCase();
    }

    public String getProffitLossInPunkt() {
        return Utils.getStringFromDouble(Utils.calckPrib_Punct(currentPrice, openPrice, side, instrument), 0, 0);
    }

    @Override
    public String getStopString() {
        // A trailing stop shows the current peak price prefixed with "T"; a fixed stop shows the
        // stored stop price.
        if(isTrailing)
            return "T" + instrument.getStringQuotesValue(getPeak());
        else
            return instrument.getStringQuotesValue(stopPrice);
    }

    /**
     * Возвращает стоп-лосс строкой. Для трейлинга - в пунктах, целым числом.
     * @return строку цены стоп-лосса
     */
    public String getStopStringNatural() {
        if(isTrailing)
            return String.valueOf((int)getStopPrice());
        else
            return instrument.getStringQuotesValue(stopPrice);
    }

    public String getVolumeString() {
        return  "" + Utils.getStringFromIntWithSeparate(getVolume());
    }

    public String getLimitString() {
        return instrument.getStringQuotesValue(limitPrice);
    }

    public String getCurrentProffitLossString() {
        // Formatted only after calckDataOpenPositions has produced a money value at least once.
        if(isCalckulatedPribMoney)
            return Utils.getStringFromDouble(currentProffitLoss, 0, 2);
        else
            return "";
    }

    public String getOpenPriceString() {
        return instrument.getStringQuotesValue(openPrice);
    }

    public String getCurrentPriceString() {
    	return instrument.getStringQuotesValue(currentPrice);
    }
    
    public String getOvernightPriceString() {
        return Utils.getStringFromDouble(overnightPrice, 0, 2);
    }

    public String getStopLimitActivationPriceString() {
        return instrument.getStringQuotesValue(stopLimitActivationPrice);
    }

    public String getDateStopLimitExpireString() {
        // With no expiry set, the default shown is the current time plus 24 hours, that is, the
        // same moment tomorrow.
        if (isSetDateStopLimitExpire())
            return Utils.getDateFromDouble(stopLimitExpireDate, Utils.DateType.YYYYMMDD);
        else
            return Utils.getCurrentDate(System.currentTimeMillis() + 24 * 3600 * 1000);
    }

    public String getTimeStopLimitExpireString() {
        // With no expiry set, the current time is shown.
        if (isSetDateStopLimitExpire())
            return Utils.getTimeFromDouble(stopLimitExpireDate, false);
        else
            return Utils.getCurrentTime();
    }

    public String getOrderGroupNumString() {
        if(orderGroupId > 0)
            return String.valueOf(orderGroupId);
        else
            return "";
    }

    public boolean isStopActive() {
        // A trailing stop counts as set even when stopPrice is 0; in either case it is reported
        // active only while the stop/limit flag is on.
        return (isTrailing || getStopPrice()!=0) && isStopLimitActive;
    }

    public boolean isLimitActive() {
        return getLimitPrice()!=0 && isStopLimitActive;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public int getSideColor() {
        return MobileForexApp.context.getResources().getColor(isBuy() ? R.color.buyColor : R.color.sellColor);
    }

    public int getProffitLossColor() {
        return MobileForexApp.context.getResources().getColor((isProffit() ? R.color.profitColor : R.color.lossColor));
    }

    /**
     * Выполняет персчет пика в позициях с трейлингом.
     */
    public void recalcPeak() {
        // Any exception, for example from a null instrument, is swallowed and leaves peak
        // unchanged.
        try {
            double currentBid = getCurrentPrice();

            // Prices are scaled by 10000 and rounded to integers, so one pip of 0.0001 becomes one
            // unit and comparisons are done on whole numbers.
            int currentActivatePriceInt = (int) Utils.roundUp(currentBid * 10000, 0);
            int pointsOneValue = (int) Utils.roundUp(instrument.getPips() * 10000, 0);
            int peakInt = (int) Utils.roundUp(peak * 10000, 0);
            int currentStopSTOPInt;
            if (isBuy()) { //покупка вверх- текущая цена, положительное
                // The cast binds to stopPrice alone, so the point distance is truncated before it
                // is multiplied. Example: a buy at bid 1.2345 with pip 0.0001 and stopPrice 20
                // gives 12345 - 20*1 = 12325.
                currentStopSTOPInt = currentActivatePriceInt - (int) this.stopPrice * pointsOneValue;

                // For a buy the peak only rises: it starts at 12325 (peak 1.2325), moves to 12340
                // when the bid reaches 1.2360, and stays when the bid falls back.
                if (peakInt < currentStopSTOPInt || peakInt==0)
                    peakInt = currentStopSTOPInt;
            } else { //продажа вниз
                currentStopSTOPInt = currentActivatePriceInt;
                currentStopSTOPInt += (int) this.stopPrice * pointsOneValue;

                // For a sell the level is the ask-side price plus the distance, and the peak only
                // falls, or takes the first value when it is 0.
                if (currentStopSTOPInt < peakInt || peakInt == 0)
                    peakInt = currentStopSTOPInt;
            }
            peak = peakInt / 10000.0;
        } catch (Exception ignored) {
        }
    }

    /**
     * Пересчет данных после изменения котировок. Только для OpenPosition!
     */
    public void calckDataOpenPositions(Quotes quotes) {
        if(quotes != null) {
            QuoteData quoteData = quotes.get(instrument);
            if(quoteData != null) {
                // A buy is valued at the bid and a sell at the ask, the prices at which each could
                // be closed.
                if(isBuy()) {
                    setCurrentPrice(quoteData.getBid());
                } else {
                    setCurrentPrice(quoteData.getAsk());
                }
            }
        }

        // Skips the money calculation while no positive price has ever been received.
        if (getCurrentPrice() > 0) {
            double currentPriceDiff = isBuy() ? getCurrentPrice() - getOpenPrice() : getOpenPrice() - getCurrentPrice();
            // Example: a buy opened at 1.2000, now at 1.2050, with volume 10000 gives 0.0050 *
            // 10000 = 50.0 in the quote currency.
            double prib = currentPriceDiff * getVolume();

            boolean calckulated = true;

            // Перевод в валюту на которою счет, если требуется
            if (getInstrument().getPlid_instrument() != 0) {
                // Multiplies by the conversion instrument's ask. In the example, an ask of 0.8
                // turns 50.0 into 40.0.
                if (getInstrument().isPlinv_instrument() == true) { //умножить на котировке валюта первая-база
                    InstrumentData instrumentPlid = AllInstrumentsData.getInstrument(getInstrument().getPlid_instrument());
                    if (instrumentPlid != null) {
                        if(quotes != null) {
                            QuoteData quoteData = quotes.get(instrumentPlid);
                            if(quoteData != null)
                                currentPlidPrice = quoteData.getAsk();
                        }

                        // The ask may be one kept from an earlier call. With no positive ask at
                        // all, the result is marked uncalculated.
                        if (currentPlidPrice > 0) {
                            prib = prib * currentPlidPrice;
                        } else {
                            calckulated = false;
                        }
                    } else {
                        calckulated = false;
                    }
                } else { // pl_instrument делить позицию на него
                    InstrumentData instrument = AllInstrumentsData.getInstrument(getInstrument().getPlid_instrument());
                    if (instrument != null) {
                        if(quotes != null) {
                            QuoteData quoteData = quotes.get(instrument);
                            if(quoteData != null)
                                currentPlidPrice = quoteData.getAsk();
                        }

                        if (currentPlidPrice > 0) {
                            prib = prib / currentPlidPrice;
                        } else {
                            calckulated = false;
                        }
                    } else {
                        calckulated = false;
                    }
                }
            } else {
                currentPlidPrice = 0;
            }

            // When conversion fails, the previous P/L and flag are left as they were rather than
            // being overwritten with an unconverted value.
            if(calckulated) {
                setCurrentProffitLoss(Utils.roundUp(prib, 2));
                isCalckulatedPribMoney = calckulated;
            }
        }

        // Runs even when no price was available, in which case recalcPeak works from a current
        // price of 0.
        if (getIsTrailing())
            recalcPeak();
    }

    /**
     * Copies every field, including computed values and the formatted reason; the clone refers to
     * the same InstrumentData object.
     */
    public OpenPosition cloneOpenPosition() {
        OpenPosition openPosition = new OpenPosition();

        openPosition.orderId = orderId;
        openPosition.isStopLimitActive=isStopLimitActive;
        openPosition.openDateTime=openDateTime; // Дата/время открытия позиции
        openPosition.side=side; // 1-buy 2-sell
        openPosition.accountNum=accountNum;
        openPosition.instrument=instrument;
        openPosition.openPrice=openPrice; // Цена открытия позиции
        openPosition.lotsVolume=lotsVolume; // объем позиции
        openPosition.overnightPrice=overnightPrice; // цена пролонгации
        openPosition.openCommision=openCommision;
        openPosition.reason=reason;
        openPosition.limitPrice=limitPrice;
        openPosition.stopPrice=stopPrice;
        openPosition.isTrailing=isTrailing; // trailing_type = 2;
        openPosition.stopLimitExpireDate=stopLimitExpireDate;
        openPosition.orderGroupId=orderGroupId;
        openPosition.stopLimitActivationPrice=stopLimitActivationPrice;
        openPosition.currentPrice= currentPrice;
        openPosition.currentPlidPrice = currentPlidPrice;
        openPosition.currentProffitLoss=currentProffitLoss;
        openPosition.isCalckulatedPribMoney=isCalckulatedPribMoney;
        openPosition.peak = peak;
        openPosition.reasonDescription = reasonDescription;

        return openPosition;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the layout that the Parcel constructor reads back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderId);
        dest.writeInt(isStopLimitActive?1:0);
        dest.writeDouble(openDateTime);
        dest.writeInt(side);
        dest.writeString(accountNum);
        // Only the id is written, and the instrument must be non-null here.
        dest.writeInt(instrument.getInstrumentID());
        dest.writeDouble(openPrice);
        dest.writeInt(lotsVolume);
        dest.writeDouble(overnightPrice);
        dest.writeDouble(openCommision);
        dest.writeString(reason);
        dest.writeDouble(limitPrice);
        dest.writeDouble(stopPrice);
        dest.writeInt(isTrailing?1:0);
        dest.writeDouble(stopLimitExpireDate);
        dest.writeInt(orderGroupId);
        dest.writeDouble(stopLimitActivationPrice);
        dest.writeDouble(currentPrice);
        dest.writeDouble(currentPlidPrice);
        dest.writeDouble(currentProffitLoss);
        dest.writeInt(isCalckulatedPribMoney?1:0);
        dest.writeDouble(peak);
        dest.writeString(reasonDescription);
    }

    public static final Parcelable.Creator<OpenPosition> CREATOR = new Parcelable.Creator<OpenPosition>() {
        public OpenPosition createFromParcel(Parcel in) {
            return new OpenPosition(in);
        }

        public OpenPosition[] newArray(int size) {
            return new OpenPosition[size];
        }
    };

    /**
     * Orders positions by ascending orderId, so OpenPositions.sort lists them by order number;
     * equal ids compare as 0.
     */
    public int compareTo(OpenPosition compareToOpenPosition) {
        int result;
        if (compareToOpenPosition.getOrderId() == getOrderId()) {
            result = 0;
        } else if (compareToOpenPosition.getOrderId() < getOrderId()) {
            result = 1;
        } else {
            result = -1;
        }
        return result;
    }

    @Override
    public double getStop() {
        // Returns the level in pip units: the peak for a trailing stop, the stop price otherwise.
        return isTrailing ? peak / instrument.getPips() : stopPrice / instrument.getPips();
    }

    @Override
    public double getLimit() {
        return limitPrice / instrument.getPips();
    }

    @Override
    public boolean isStopTrailing() {
        return isTrailing;
    }

    @Override
    public boolean buyOrder() {
        return isBuy();
    }

    @Override
    public double getStopBoundPrice() {
        return getCurrentPriceForChart();
    }
}
