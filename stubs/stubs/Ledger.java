// Stand-in for the broker's trading server: the account ledger (deposits, withdrawals, closed positions, order history, commissions) and the reports computed from it for a period.
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * One book per account. Times are OLE dates in server time (UTC), as the client shows them. The order side tells
 * the ledger what happened through {@link #closed} and {@link #order}, and shows its open positions through
 * {@link #openBook} (see {@link #join}). {@code StubData.Account.balance} is the opening balance plus the booked
 * transfers and the seeded history; the positions the order side closes count only here, in {@link #balance}, which
 * the order side reads for its free margin.
 */
public class Ledger {
	/** A deposit (amount > 0) or withdrawal (amount < 0). A pending one is a real account's request to billing: recorded, not booked. */
	public static class Transfer {
		public double time;
		public double amount;
		public boolean pending;
		public String comment = "";
	}

	/** A closed position: profit, commission and overnight are money in the account currency (commission and overnight are charges). */
	public static class Closed {
		public int positionId;
		public boolean buy;
		public int lots;
		public int instrumentId;
		public double openPrice;
		public double closePrice;
		public double openTime;
		public double closeTime;
		public double overnight;
		public double commission;
		public int openOrderId;
		public int closeOrderId;
		public double profit;
		public String reason = "Asking";
	}

	/** An order that has ended (executed, cancelled, rejected...): typeId is the order type byte, statusId the status it got. */
	public static class Order {
		public int historyId;
		public int orderId;
		public int positionId;
		public int typeId;
		public int statusId;
		public boolean buy;
		public int lots;
		public int instrumentId;
		public double price;
		public double clientRate;
		public double marketPrice;
		public double stop;
		public double limit;
		public double createTime;
		public double doneTime;
		public double expiry;
		public int trailing;
		public int group;
		public String typeText = "";
		public String statusText = "";
	}

	/** An open position as the order side reports it; profit and margin in the account currency. */
	public static class Open {
		public int instrumentId;
		public boolean buy;
		public int lots;
		public double openPrice;
		public double currentPrice;
		public double profit;
		public double stop;
		public double limit;
		public double margin;
	}

	/** What the order side shows the reports: the account's open positions, and the price a position of a side closes at now. */
	public interface OpenBook {
		List<Open> open(int account);

		double closePrice(int instrumentId, boolean buy);
	}

	/** The account state of a period, in the order GET_ACCOUNT_STATE sends it. */
	public static class State {
		public double startBalance, deposited, withdrawn, balance, profit, floating, equity, margin, freeMargin, overnight, commission;
	}

	/** A net position: one instrument and side. */
	public static class Net {
		public int instrumentId;
		public boolean buy;
		public int volume;
		public double avgPrice, currentPrice, openProfit, closedProfit, stop, maxLoss, limit, maxTake, lastClosePrice;
	}

	static class Book {
		StubData.Account account;
		double opening;
		final List<Transfer> transfers = new ArrayList<>();
		final List<Closed> closed = new ArrayList<>();
		final List<Order> orders = new ArrayList<>();
		double feePercent;
		double feeMin;
		String[] bank;
	}

	private static final DateTimeFormatter PERIOD = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final StubData data;
	private final Map<Integer, Book> books = new TreeMap<>();
	private int nextHistoryId = 1;
	public volatile OpenBook openBook;

	public Ledger(StubData data, PriceFeed feed) {
		this.data = data;
		for (StubData.Account a : data.accounts.values())
			book(a);
		openBook = new OpenBook() {
			public List<Open> open(int account) {
				return Collections.emptyList();
			}

			public double closePrice(int instrumentId, boolean buy) {
				PriceFeed.Quote q = feed.quote(instrumentId);
				return q == null ? 0 : PriceFeed.price(buy ? q.bid : q.bid + q.spread, q.instrument.pips);
			}
		};
	}

	/** The book of an account, made on first use with the account's seeded balance as its opening balance. */
	synchronized Book book(StubData.Account a) {
		Book b = books.get(a.number);
		if (b == null) {
			b = new Book();
			b.account = a;
			b.opening = a.balance;
			books.put(a.number, b);
		}
		return b;
	}

	private synchronized Book book(int account) {
		Book b = books.get(account);
		if (b == null) {
			for (StubData.Account a : data.accounts.values())
				if (a.number == account)
					return book(a);
			throw new IllegalArgumentException("no account " + account);
		}
		return b;
	}

	// ---- what the order side calls ----

	/**
	 * Books a closed position: its profit, commission and overnight count in the ledger's balance. Account.balance is
	 * left alone: the order side reads the ledger's balance.
	 */
	public synchronized void closed(int account, Closed c) {
		book(account).closed.add(c);
	}

	/** The order side's ended order (Orders.record books each one here, with the position it opened, closed or changed, 0 if none). */
	public void order(int account, Orders.Executed e, int positionId) {
		Order o = new Order();
		o.orderId = e.orderId;
		o.positionId = positionId;
		o.typeId = e.type;
		o.statusId = e.status;
		o.buy = e.buy;
		o.lots = e.lots;
		o.instrumentId = e.instrument;
		o.price = e.price;
		o.clientRate = e.clientRate;
		o.marketPrice = e.marketPrice;
		o.stop = e.stop;
		o.limit = e.limit;
		o.createTime = e.createTime;
		o.doneTime = e.time;
		o.expiry = e.expiry;
		o.trailing = e.trailing;
		o.group = e.group;
		order(account, o);
	}

	/** Shows the reports the order side's open positions, at the feed's prices. */
	public void join(Orders orders, PriceFeed feed) {
		openBook = new OpenBook() {
			public List<Open> open(int account) {
				List<Open> list = new ArrayList<>();
				StubData.Account a = book(account).account;
				Orders.Book b = orders.book(a);
				synchronized (b) {
					for (Orders.Position p : b.positions) {
						Open o = new Open();
						o.instrumentId = p.instrument;
						o.buy = p.buy;
						o.lots = p.lots;
						o.openPrice = p.openPrice;
						o.currentPrice = closePrice(p.instrument, p.buy);
						o.profit = orders.profit(p, o.currentPrice);
						o.stop = p.stop;
						o.limit = p.limit;
						o.margin = orders.margin(p.instrument, p.lots);
						list.add(o);
					}
				}
				return list;
			}

			public double closePrice(int instrumentId, boolean buy) {
				PriceFeed.Quote q = feed.quote(instrumentId);
				return q == null ? 0 : PriceFeed.price(buy ? q.bid : q.bid + q.spread, q.instrument.pips);
			}
		};
	}

	/** Records an order that has ended in the order history; gives it its history id. */
	public synchronized void order(int account, Order o) {
		o.historyId = nextHistoryId++;
		book(account).orders.add(o);
	}

	// ---- deposits and withdrawals ----

	public synchronized void transfer(int account, double amount, boolean pending, String comment) {
		Book b = book(account);
		Transfer t = new Transfer();
		t.time = PriceFeed.ole(System.currentTimeMillis());
		t.amount = amount;
		t.pending = pending;
		t.comment = comment;
		b.transfers.add(t);
		if (!pending)
			b.account.balance += amount;
	}

	public synchronized List<Transfer> transfers(int account) {
		return new ArrayList<>(book(account).transfers);
	}

	public synchronized double[] fee(int account) {
		Book b = book(account);
		return new double[] { b.feePercent, b.feeMin };
	}

	/** Bank details: bank name, BIK, settlement account, correspondent account, INN, recipient; null if none are on file. */
	public synchronized String[] bank(int account) {
		return book(account).bank;
	}

	// ---- the reports ----

	public synchronized double balance(int account) {
		return balance(book(account), Double.MAX_VALUE);
	}

	/** The balance booked before the time: opening balance, booked transfers, closed positions. */
	private double balance(Book b, double before) {
		double sum = b.opening;
		for (Transfer t : b.transfers)
			if (!t.pending && t.time < before)
				sum += t.amount;
		for (Closed c : b.closed)
			if (c.closeTime < before)
				sum += c.profit - c.commission - c.overnight;
		return round(sum);
	}

	public double freeMargin(int account) {
		return state(account, 0, Double.MAX_VALUE).freeMargin;
	}

	public synchronized List<Closed> closedIn(int account, double from, double to) {
		List<Closed> list = new ArrayList<>();
		for (Closed c : book(account).closed)
			if (c.closeTime >= from && c.closeTime <= to)
				list.add(c);
		return list;
	}

	public synchronized List<Order> ordersIn(int account, double from, double to) {
		List<Order> list = new ArrayList<>();
		for (Order o : book(account).orders)
			if (o.createTime >= from && o.createTime <= to)
				list.add(o);
		return list;
	}

	// the open book is asked outside this lock: the order side may hold its own lock while it books here
	public State state(int account, double from, double to) {
		return state(account, from, to, openBook.open(account));
	}

	private synchronized State state(int account, double from, double to, List<Open> open) {
		Book b = book(account);
		State s = new State();
		s.startBalance = balance(b, from);
		for (Transfer t : b.transfers) {
			if (t.pending || t.time < from || t.time > to)
				continue;
			if (t.amount > 0)
				s.deposited += t.amount;
			else
				s.withdrawn -= t.amount;
		}
		for (Closed c : closedIn(account, from, to)) {
			s.profit += c.profit;
			s.commission += c.commission;
			s.overnight += c.overnight;
		}
		s.balance = round(s.startBalance + s.deposited - s.withdrawn + s.profit - s.commission - s.overnight);
		for (Open o : open) {
			s.floating += o.profit;
			s.margin += o.margin;
		}
		s.equity = round(balance(b, Double.MAX_VALUE) + s.floating);
		s.freeMargin = round(s.equity - s.margin);
		return s;
	}

	/** Net positions: per instrument and side, the open positions now and the profit of those closed in the period. */
	public List<Net> net(int account, double from, double to) {
		List<Net> list = net(account, from, to, openBook.open(account));
		for (Net n : list)
			if (n.volume == 0)
				n.currentPrice = openBook.closePrice(n.instrumentId, n.buy);
		return list;
	}

	private synchronized List<Net> net(int account, double from, double to, List<Open> open) {
		Map<Integer, Net> nets = new TreeMap<>();
		for (Open o : open) {
			Net n = net(nets, o.instrumentId, o.buy);
			StubData.Instrument i = data.instruments.get(o.instrumentId);
			int units = o.lots * i.lot;
			n.avgPrice = (n.avgPrice * n.volume + o.openPrice * units) / (n.volume + units);
			n.volume += units;
			n.currentPrice = o.currentPrice;
			n.openProfit += o.profit;
			if (o.stop > 0) {
				n.stop = o.stop;
				n.maxLoss += money(i, (o.stop - o.openPrice) * (o.buy ? 1 : -1) * units, o.stop);
			}
			if (o.limit > 0) {
				n.limit = o.limit;
				n.maxTake += money(i, (o.limit - o.openPrice) * (o.buy ? 1 : -1) * units, o.limit);
			}
		}
		for (Closed c : closedIn(account, from, to)) {
			Net n = net(nets, c.instrumentId, c.buy);
			n.closedProfit += c.profit;
			n.lastClosePrice = c.closePrice;
		}
		return new ArrayList<>(nets.values());
	}

	private static Net net(Map<Integer, Net> nets, int instrumentId, boolean buy) {
		int key = instrumentId * 2 + (buy ? 0 : 1);
		Net n = nets.get(key);
		if (n == null) {
			n = new Net();
			n.instrumentId = instrumentId;
			n.buy = buy;
			nets.put(key, n);
		}
		return n;
	}

	/**
	 * Money in the account currency of a price difference times units of the instrument: converted through the
	 * instrument plid (0 none; plinv 0 multiplies by its price, else divides), at price when plid is the instrument
	 * itself, else at the seeded price of plid.
	 */
	public double money(StubData.Instrument i, double quoteMoney, double price) {
		if (i.plid == 0)
			return round(quoteMoney);
		double rate = price;
		if (i.plid != i.id) {
			StubData.Instrument p = data.instruments.get(i.plid);
			rate = PriceFeed.price(p.bid, p.pips);
		}
		return round(i.plinv == 0 ? quoteMoney * rate : quoteMoney / rate);
	}

	public static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** "YYYY-MM-DD HH:MM:SS" (or a bare date) as an OLE date; the client sends local dates, read here as server time. */
	public static double ole(String s) {
		s = s.trim();
		if (s.length() == 10)
			s += " 00:00:00";
		LocalDateTime t = LocalDateTime.parse(s, PERIOD);
		return t.toLocalDate().toEpochDay() + 25569 + t.get(ChronoField.SECOND_OF_DAY) / 86400.0;
	}

	// ---- seed ----

	/**
	 * Reads the seed file (see its comments): it is history, so it is booked on top of the seeded opening balances,
	 * and each seeded closed position also records its opening and closing orders.
	 */
	public void seed(File file) throws IOException {
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		double now = PriceFeed.ole(System.currentTimeMillis());
		for (String key : new java.util.TreeSet<>(p.stringPropertyNames())) {
			String[] k = key.split("\\.");
			StubData.Account a = data.accounts.get(k[1]);
			if (a == null)
				continue;
			Book b = book(a);
			String[] v = p.getProperty(key).split(k[0].equals("bank") ? "\\|" : ",");
			switch (k[0]) {
			case "transfer": {
				Transfer t = new Transfer();
				t.time = when(now, v[0], v[1]);
				t.amount = Double.parseDouble(v[2]);
				t.comment = v[3];
				b.transfers.add(t);
				break;
			}
			case "closed": {
				Closed c = new Closed();
				c.positionId = Integer.parseInt(v[0]);
				c.buy = v[1].equals("buy");
				c.instrumentId = Integer.parseInt(v[2]);
				c.lots = Integer.parseInt(v[3]);
				c.openPrice = Double.parseDouble(v[4]);
				c.closePrice = Double.parseDouble(v[5]);
				c.openTime = when(now, v[6], v[7]);
				c.closeTime = when(now, v[8], v[9]);
				c.overnight = Double.parseDouble(v[10]);
				c.commission = Double.parseDouble(v[11]);
				c.reason = v[12];
				c.openOrderId = c.positionId * 10 + 1;
				c.closeOrderId = c.positionId * 10 + 2;
				StubData.Instrument i = data.instruments.get(c.instrumentId);
				c.profit = money(i, (c.closePrice - c.openPrice) * (c.buy ? 1 : -1) * c.lots * i.lot, c.closePrice);
				b.closed.add(c);
				order(a.number, seededOrder(c, true));
				order(a.number, seededOrder(c, false));
				break;
			}
			case "order": {
				Order o = new Order();
				o.orderId = Integer.parseInt(v[0]);
				o.typeId = Integer.parseInt(v[1]);
				o.statusId = Integer.parseInt(v[2]);
				o.buy = v[3].equals("buy");
				o.instrumentId = Integer.parseInt(v[4]);
				o.lots = Integer.parseInt(v[5]);
				o.price = o.clientRate = Double.parseDouble(v[6]);
				o.marketPrice = Double.parseDouble(v[7]);
				o.createTime = when(now, v[8], v[9]);
				o.doneTime = when(now, v[10], v[11]);
				order(a.number, o);
				break;
			}
			case "fee":
				b.feePercent = Double.parseDouble(v[0]);
				b.feeMin = Double.parseDouble(v[1]);
				break;
			case "bank":
				b.bank = v;
				break;
			}
			a.balance = balance(b, Double.MAX_VALUE);
		}
	}

	/** The order that opened (open) or closed a seeded position: market, or close with the status its reason gives. */
	private static Order seededOrder(Closed c, boolean open) {
		Order o = new Order();
		o.orderId = open ? c.openOrderId : c.closeOrderId;
		o.positionId = c.positionId;
		o.typeId = open ? 0 : 1;
		o.statusId = open ? 10 : c.reason.equals("Stop") ? 19 : c.reason.equals("Limit") ? 20 : c.reason.equals("Margin") ? 21 : 10;
		o.buy = open == c.buy;
		o.lots = c.lots;
		o.instrumentId = c.instrumentId;
		o.price = o.clientRate = o.marketPrice = open ? c.openPrice : c.closePrice;
		o.createTime = o.doneTime = open ? c.openTime : c.closeTime;
		return o;
	}

	/**
	 * days before today and a fraction: that day's start plus the fraction of the day, or for today of the part of
	 * the day that has passed, so that today's entries are always today and in the past.
	 */
	static double when(double now, String days, String fraction) {
		int d = Integer.parseInt(days.trim());
		double f = Double.parseDouble(fraction.trim());
		double today = Math.floor(now);
		return d == 0 ? today + f * (now - today) : today - d + f;
	}
}
