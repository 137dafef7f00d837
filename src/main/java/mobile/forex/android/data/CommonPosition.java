/*
 * A mutable record for one open position, with settings, prices and profit-or-loss figures, each
 * set and read through its own plain accessor pair. No field is computed from another, and nothing
 * is validated or range-checked. Any consistency between related values must therefore be kept by
 * whoever fills the record. Examples are the three take-or-loss figures, or a stop price and its
 * maximum loss amount. It is collected by CommonPositions.
 */
package mobile.forex.android.data;

public class CommonPosition extends PersistBaseData {
	private int instrumentId;
	/**
	 * isTrailing and isActive are stored as int exactly as given. The class does not restrict them
	 * to 0 and 1.
	 */
	private int isTrailing;
	private int groupId;
	private int isActive;
	private double closePositionPrice;

	private String instrumentName;
	/**
	 * currentTakeOrLoss, takeOrLossOpenPos and takeOrLossClosePos are set independently. None of
	 * them is derived from the others here.
	 */
	private double currentTakeOrLoss;
	private double takeOrLossOpenPos;
	private double takeOrLossClosePos;
	private int totalQuoteVolume;
	private double avgQuotePrice;
	private double currentQuotePrice;
	/**
	 * stopPrice is stored separately from maxLossAmount. Setting one does not update the other.
	 */
	private double stopPrice;
	private double maxLossAmount;
	/**
	 * Likewise, limitPrice and maxTakeAmount are stored separately, and neither is recalculated
	 * from the other.
	 */
	private double limitPrice;
	private double maxTakeAmount;
	
	/**
	 * positionType is a free string. Unlike ClosePosition.setReason, no mapping or case handling
	 * is applied to it.
	 */
	private String positionType;
	private double activationPrice;

	public String getInstrumentName() {
		return instrumentName;
	}

	public void setInstrumentName(String instrumentName) {
		this.instrumentName = instrumentName;
	}

	public String getPositionType() {
		return positionType;
	}

	public void setPositionType(String positionType) {
		this.positionType = positionType;
	}

	public int getTotalQuoteVolume() {
		return totalQuoteVolume;
	}

	public void setTotalQuoteVolume(int totalQuoteVolume) {
		this.totalQuoteVolume = totalQuoteVolume;
	}

	public double getAvgQuotePrice() {
		return avgQuotePrice;
	}

	public void setAvgQuotePrice(double avgQuotePrice) {
		this.avgQuotePrice = avgQuotePrice;
	}

	public double getCurrentQuotePrice() {
		return currentQuotePrice;
	}

	public void setCurrentQuotePrice(double currentQuotePrice) {
		this.currentQuotePrice = currentQuotePrice;
	}

	public double getTakeOrLossOpenPos() {
		return takeOrLossOpenPos;
	}

	public void setTakeOrLossOpenPos(double takeOrLossOpenPos) {
		this.takeOrLossOpenPos = takeOrLossOpenPos;
	}

	public double getTakeOrLossClosePos() {
		return takeOrLossClosePos;
	}

	public void setTakeOrLossClosePos(double takeOrLossClosePos) {
		this.takeOrLossClosePos = takeOrLossClosePos;
	}

	public double getStopPrice() {
		return stopPrice;
	}

	public void setStopPrice(double stopPrice) {
		this.stopPrice = stopPrice;
	}

	public double getMaxLossAmount() {
		return maxLossAmount;
	}

	public void setMaxLossAmount(double maxLossAmount) {
		this.maxLossAmount = maxLossAmount;
	}

	public double getLimitPrice() {
		return limitPrice;
	}

	public void setLimitPrice(double limitPrice) {
		this.limitPrice = limitPrice;
	}

	public double getMaxTakeAmount() {
		return maxTakeAmount;
	}

	public void setMaxTakeAmount(double maxTakeAmount) {
		this.maxTakeAmount = maxTakeAmount;
	}

	public double getCurrentTakeOrLoss() {
		return currentTakeOrLoss;
	}

	public void setCurrentTakeOrLoss(double currentTakeOrLoss) {
		this.currentTakeOrLoss = currentTakeOrLoss;
	}

	public int getInstrumentId() {
		return instrumentId;
	}

	public void setInstrumentId(int instrumentId) {
		this.instrumentId = instrumentId;
	}

	public int getIsTrailing() {
		return isTrailing;
	}

	public void setIsTrailing(int isTrailing) {
		this.isTrailing = isTrailing;
	}

	public int getIsActive() {
		return isActive;
	}

	public void setIsActive(int isActive) {
		this.isActive = isActive;
	}

	public double getClosePositionPrice()
	{
		return closePositionPrice;
	}

	public void setClosePositionPrice(double closePositionPrice)
	{
		this.closePositionPrice = closePositionPrice;
	}

	public int getGroupId()
	{
		return groupId;
	}

	public void setGroupId(int groupId)
	{
		this.groupId = groupId;
	}

	public double getActivationPrice()
	{
		return activationPrice;
	}

	public void setActivationPrice(double activationPrice)
	{
		this.activationPrice = activationPrice;
	}
}
