// Stand-in for the broker's trading server: closed positions, order history, net positions, account state, deposits, withdrawals, withdrawal fees and user info, answered from the Ledger.
package stubs;

import java.math.BigDecimal;
import java.util.List;

/**
 * Money commands of a real account go to billing, which cannot be had: the stub records them as pending transfers
 * in the ledger (no money moves) and answers as the client expects. A demo account's deposits and withdrawals are
 * booked at once.
 */
public class Reports {
	static final int MAX_ROWS = 400;

	private final Ledger ledger;
	private final StubData data;

	public Reports(Ledger ledger, StubData data) {
		this.ledger = ledger;
		this.data = data;
	}

	static boolean isReal(StubData.Account a) {
		return a.type >= 10;
	}

	static boolean isContest(StubData.Account a) {
		return a.type == 1 || a.type == 3;
	}

	// GET_CLOSES_POS: "transfers" flag (2 = transfers only, which are no positions), from, to
	void closedPositions(Session s, Request r) {
		List<String> v = r.getStrings();
		if (s.account == null) {
			s.reply(r, 1, new Reply().putInt(0).putInt(0));
			return;
		}
		// the client rounds the times of its period to the nearest second: the period reaches half a second either side
		double half = 0.5 / 86400;
		List<Ledger.Closed> list = ledger.closedIn(s.account.number, Ledger.ole(v.get(1)) - half, Ledger.ole(v.get(2)) + half);
		if (v.get(0).equals("2"))
			list.clear();
		list = list.subList(Math.max(0, list.size() - MAX_ROWS), list.size());
		Reply p = new Reply().putInt(list.size()).putInt(15);
		for (Ledger.Closed c : list) {
			p.putInt(c.positionId).putCString("" + s.account.number).putCString(c.buy ? "buy" : "sell");
			p.putInt(c.lots).putInt(c.instrumentId).putDouble(c.openPrice).putDouble(c.closePrice);
			p.putDouble(c.openTime).putDouble(c.closeTime).putDouble(c.overnight).putDouble(c.commission);
			p.putInt(c.openOrderId).putInt(c.closeOrderId).putDouble(c.profit).putCString(c.reason);
		}
		s.reply(r, 0, p);
	}

	// GET_HISTORY: "transfers" flag, from, to; orders created in the period
	void history(Session s, Request r) {
		List<String> v = r.getStrings();
		if (s.account == null) {
			s.reply(r, 1, new Reply().putInt(0).putInt(0));
			return;
		}
		List<Ledger.Order> list = ledger.ordersIn(s.account.number, Ledger.ole(v.get(1)), Ledger.ole(v.get(2)));
		if (v.get(0).equals("2"))
			list.clear();
		list = list.subList(Math.max(0, list.size() - MAX_ROWS), list.size());
		Reply p = new Reply().putInt(list.size()).putInt(24);
		for (Ledger.Order o : list) {
			p.putInt(o.trailing).putInt(o.group).putDouble(o.expiry).putInt(o.typeId).putInt(o.statusId);
			p.putDouble(o.clientRate).putDouble(o.doneTime).putInt(o.orderId).putZeros(4).putCString(o.buy ? "BUY" : "SELL");
			p.putDouble(o.price).putInt(o.lots).putInt(o.instrumentId).putDouble(o.stop).putDouble(o.limit);
			p.putDouble(o.createTime).putCString(o.typeText).putDouble(o.marketPrice).putCString("" + s.account.number);
			p.putInt(o.positionId).putCString(o.statusText).putCString("").putZeros(8);
		}
		s.reply(r, 0, p);
	}

	// GET_COMMON_POSIOTION: from, to
	void netPositions(Session s, Request r) {
		List<String> v = r.getStrings();
		if (s.account == null) {
			s.reply(r, 1, new Reply().putInt(0).putInt(0));
			return;
		}
		List<Ledger.Net> list = ledger.net(s.account.number, Ledger.ole(v.get(0)), Ledger.ole(v.get(1)));
		Reply p = new Reply().putInt(list.size()).putInt(18);
		for (Ledger.Net n : list) {
			p.putCString(data.instruments.get(n.instrumentId).name).putCString(n.buy ? "BUY" : "SELL");
			p.putInt(n.volume).putDouble(n.avgPrice).putDouble(n.currentPrice).putDouble(n.openProfit).putDouble(n.closedProfit);
			p.putDouble(n.stop).putDouble(n.maxLoss).putDouble(n.limit).putDouble(n.maxTake);
			p.putDouble(Ledger.round(n.openProfit + n.closedProfit)).putInt(n.instrumentId).putInt(0).putInt(1);
			p.putDouble(n.lastClosePrice).putInt(0).putDouble(0);
		}
		s.reply(r, 0, p);
	}

	// GET_ACCOUNT_STATE: from, to; one record of 10 doubles, the account, 6 doubles
	void accountState(Session s, Request r) {
		List<String> v = r.getStrings();
		if (s.account == null) {
			s.reply(r, 1, new Reply().putInt(0).putInt(0));
			return;
		}
		Ledger.State st = ledger.state(s.account.number, Ledger.ole(v.get(0)), Ledger.ole(v.get(1)));
		Reply p = new Reply().putInt(1).putInt(17);
		p.putDouble(st.startBalance).putDouble(st.deposited).putDouble(st.withdrawn).putDouble(st.balance).putDouble(st.profit);
		p.putDouble(st.floating).putDouble(st.equity).putDouble(st.margin).putDouble(st.freeMargin).putDouble(st.overnight);
		p.putCString("" + s.account.number).putDouble(st.commission).putZeros(5 * 8);
		s.reply(r, 0, p);
	}

	// ADD_DEPOSIT: amount; int status at B+28: 0 ok, -3 not allowed, -4 contest account
	void addDeposit(Session s, Request r) {
		int status;
		double amount = amount(r);
		if (s.account == null || amount <= 0)
			status = -3;
		else if (isContest(s.account))
			status = -4;
		else {
			ledger.transfer(s.account.number, amount, isReal(s.account), isReal(s.account) ? "deposit request" : "deposit");
			status = 0;
		}
		s.reply(r, 0, new Reply().putInt(1).putInt(1).putInt(status).putInt(0));
	}

	// WITHDRAW: amount; double status at B+28: 0 ok, -1 more than the free margin, -2 below the minimum, -3 not allowed, -5 a request is pending
	void withdraw(Session s, Request r) {
		int status;
		double amount = amount(r);
		if (s.account == null || isContest(s.account))
			status = -3;
		else if (amount <= 0 || isReal(s.account) && amount < ledger.fee(s.account.number)[1])
			status = -2;
		else if (isReal(s.account) && hasPendingWithdrawal(s.account))
			status = -5;
		else if (amount > ledger.freeMargin(s.account.number))
			status = -1;
		else {
			ledger.transfer(s.account.number, -amount, isReal(s.account), isReal(s.account) ? "withdrawal request" : "withdrawal");
			status = 0;
		}
		s.reply(r, 0, new Reply().putInt(1).putInt(1).putDouble(status));
	}

	// VALIDATE_DRAFT (real accounts, before WITHDRAW): amount; double at B+28: 100 ok, 0 unavailable, 1 more than free, 2 no bank details, 5 a request is pending, 6 below the minimum
	void validateDraft(Session s, Request r) {
		int status;
		double amount = amount(r);
		if (s.account == null || !isReal(s.account))
			status = 0;
		else if (amount <= 0 || amount < ledger.fee(s.account.number)[1])
			status = 6;
		else if (amount > ledger.freeMargin(s.account.number))
			status = 1;
		else if (ledger.bank(s.account.number) == null)
			status = 2;
		else if (hasPendingWithdrawal(s.account))
			status = 5;
		else
			status = 100;
		s.reply(r, 0, new Reply().putInt(1).putInt(1).putDouble(status));
	}

	// GET_WITHDRAW_COMMISIONS: a 28-byte body means no fee; else 3 strings, percent, minimum sum
	void withdrawFee(Session s, Request r) {
		double[] fee = s.account == null ? new double[2] : ledger.fee(s.account.number);
		Reply p = new Reply().putInt(fee[0] == 0 && fee[1] == 0 ? 0 : 1).putInt(5);
		if (fee[0] != 0 || fee[1] != 0)
			p.putCString("" + s.account.number).putCString(s.account.currency).putCString("").putCString(decimal(fee[0])).putCString(decimal(fee[1]));
		s.reply(r, 0, p);
	}

	// GET_USER_INFO: from B+32 ten strings with fixed fields between them, then the bank details
	void userInfo(Session s, Request r) {
		String[] bank = s.account == null ? null : ledger.bank(s.account.number);
		if (bank == null)
			bank = new String[] { "", "", "", "", "", "" };
		String login = s.account == null ? "" : s.account.login;
		String number = s.account == null ? "" : "" + s.account.number;
		Reply p = new Reply().putInt(1).putInt(26).putInt(0);
		p.putCString(number).putCString(login).putCString("").putCString("").putCString("").putInt(0);
		p.putCString("").putDouble(0).putCString("").putCString("").putCString("").putInt(0).putDouble(0);
		p.putCString("").putInt(0);
		for (String b : bank)
			p.putCString(b);
		s.reply(r, 0, p);
	}

	private boolean hasPendingWithdrawal(StubData.Account a) {
		for (Ledger.Transfer t : ledger.transfers(a.number))
			if (t.pending && t.amount < 0)
				return true;
		return false;
	}

	private static double amount(Request r) {
		try {
			return Double.parseDouble(r.getStrings().get(0));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String decimal(double v) {
		return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
	}
}
