/*
 * Holds one account's money figures as doubles, plus a String accountId, each behind a plain
 * getter and setter, and extends PersistBaseData. Values are stored and returned exactly as given.
 * None is computed from another, so setting clientBalance leaves currentBalance unchanged. No
 * check rejects negative or NaN amounts. Until a setter runs, every amount reads 0.0 and accountId
 * reads null.
 */
package mobile.forex.android.data;

public class AccState extends PersistBaseData {
	
	private double clientBalance;

	private double enteredAmount;
	
	private double writeOffAmount;
	
	private double closePositionBalance;
	
	private double takeOrLossAmount;	
	
	private double floatCurrentTakeOrLoss;
	
	private double currentBalance;
	
	private double holdAmount;
	
	private double amountForOpenPositions;
	
	private double writeOffOvernightAmount;
	
	private String accountId;
	
	private double commisionsAmount;
	
	/**
	 * The p5050 amounts form their own group; their setters take parameters named without the
	 * prefix but write the prefixed fields.
	 */
	private double p5050ClientAmount;
    
	private double p5050ClubAmount;
    
	private double p5050ExitWriteOffAmount;
    
	private double p5050EnterAmount;
    
	private double p5050WinsAmount;	
	
	/**
	 * Getters only return the stored field; a caller needing a total or difference must combine
	 * fields itself.
	 */
	public double getClientBalance() {
		return clientBalance;
	}
	
	public void setClientBalance(double clientBalance) {
		this.clientBalance = clientBalance;
	}
	
	public double getEnteredAmount() {
		return enteredAmount;
	}
	
	public void setEnteredAmount(double enteredAmount) {
		this.enteredAmount = enteredAmount;
	}
	
	public double getWriteOffAmount() {
		return writeOffAmount;
	}
	
	public void setWriteOffAmount(double writeOffAmount) {
		this.writeOffAmount = writeOffAmount;
	}
	
	public double getClosePositionBalance() {
		return closePositionBalance;
	}
	
	public void setClosePositionBalance(double closePositionBalance) {
		this.closePositionBalance = closePositionBalance;
	}
	
	public double getTakeOrLossAmount() {
		return takeOrLossAmount;
	}
	
	public void setTakeOrLossAmount(double takeOrLossAmount) {
		this.takeOrLossAmount = takeOrLossAmount;
	}
	
	public double getFloatCurrentTakeOrLoss() {
		return floatCurrentTakeOrLoss;
	}
	
	public void setFloatCurrentTakeOrLoss(double floatCurrentTakeOrLoss) {
		this.floatCurrentTakeOrLoss = floatCurrentTakeOrLoss;
	}
	
	public double getCurrentBalance() {
		return currentBalance;
	}
	
	public void setCurrentBalance(double currentBalance) {
		this.currentBalance = currentBalance;
	}
	
	public double getHoldAmount() {
		return holdAmount;
	}
	
	public void setHoldAmount(double holdAmount) {
		this.holdAmount = holdAmount;
	}
	
	public double getAmountForOpenPositions() {
		return amountForOpenPositions;
	}
	
	public void setAmountForOpenPositions(double amountForOpenPositions) {
		this.amountForOpenPositions = amountForOpenPositions;
	}
	
	public double getWriteOffOvernightAmount() {
		return writeOffOvernightAmount;
	}
	
	public void setWriteOffOvernightAmount(double writeOffOvernightAmount) {
		this.writeOffOvernightAmount = writeOffOvernightAmount;
	}
	
	public String getAccountId() {
		return accountId;
	}
	
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	
	public double getCommisionsAmount() {
		return commisionsAmount;
	}
	
	public void setCommisionsAmount(double commisionsAmount) {
		this.commisionsAmount = commisionsAmount;
	}		

	public double getP5050ClientAmount() {
		return p5050ClientAmount;
	}

	public void setP5050ClientAmount(double clientAmount) {
		p5050ClientAmount = clientAmount;
	}

	public double getP5050ClubAmount() {
		return p5050ClubAmount;
	}

	public void setP5050ClubAmount(double clubAmount) {
		p5050ClubAmount = clubAmount;
	}

	public double getP5050ExitWriteOffAmount() {
		return p5050ExitWriteOffAmount;
	}

	public void setP5050ExitWriteOffAmount(double exitWriteOffAmount) {
		p5050ExitWriteOffAmount = exitWriteOffAmount;
	}

	public double getP5050EnterAmount() {
		return p5050EnterAmount;
	}

	public void setP5050EnterAmount(double enterAmount) {
		p5050EnterAmount = enterAmount;
	}

	public double getP5050WinsAmount() {
		return p5050WinsAmount;
	}

	public void setP5050WinsAmount(double winsAmount) {
		p5050WinsAmount = winsAmount;
	}
}
