// Stand-in for the broker's trading server: market and pending orders, open positions, requotes and price queries, fills and stop/limit execution from the feed, and the events 2, 3 and 4.
package stubs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import mobile.forex.android.net.NetService;

public class Orders {
	public static final int LEVERAGE = 500;
	public static final long REQUOTE_MS = 12000;
	public static final long QUOTE_MS = 7000;
	public static final long DEALER_MS = 1500;
	public static final int EV_ORDERS = 2, EV_OPENED = 3, EV_CLOSED = 4;

	public static class Position {
		public int id;
		public int instrument;
		public boolean buy;
		public int lots;
		public double openPrice;
		public double openTime;
		public double stop;
		public double limit;
		public boolean trailing;
		public double expiry;
		public int group;
		public boolean active = true;
		public double activation;
		public boolean activationAbove;
		public double peak;
		public String reason = "Asking";
	}

	public static class Pending {
		public int id;
		public int instrument;
		public boolean buy;
		public int lots;
		public double price;
		public double stop;
		public double limit;
		public int type;
		public int trailing;
		public double createTime;
		public double expiry;
		public int group;
		public boolean active = true;
		public double activation;
		public boolean activationAbove;
		public boolean fillAbove;
		public double peak;
	}

	// one record per order the server handled, with the type byte and the status it gave, as it books it in the ledger (Ledger.order)
	public static class Executed {
		public int orderId;
		public int type;
		public int status;
		public boolean buy;
		public int instrument;
		public int lots;
		public double price;
		public double marketPrice;
		public double clientRate;
		public double stop;
		public double limit;
		public double expiry;
		public int trailing;
		public int group;
		public double createTime;
		public double time;
	}

	// one account's open trading state; its closes, ended orders and balance are the ledger's (server.ledger)
	public static class Book {
		public final StubData.Account account;
		public final List<Position> positions = new ArrayList<>();
		public final List<Pending> orders = new ArrayList<>();

		Book(StubData.Account a) {
			account = a;
		}
	}

	static class Offer {
		int id;
		StubData.Account account;
		int instrument;
		boolean buy;
		int lots;
		double stop;
		double limit;
		int type;
		boolean trailing;
		boolean active;
		double activation;
		double sell;
		double buyPrice;
		long time;
	}

	private final TradingServer server;
	private final Map<Integer, Book> books = new HashMap<>();
	private final Map<Integer, Offer> offers = new HashMap<>();
	private int nextId = 50001;
	private int nextOffer = 701;
	public int queryCount;

	public Orders(TradingServer server) {
		this.server = server;
	}

	public synchronized Book book(StubData.Account a) {
		Book b = books.get(a.number);
		if (b == null)
			books.put(a.number, b = new Book(a));
		return b;
	}

	// a position or pending order standing on the account before the client logs in (what the dealer's desk sets up)
	public synchronized Position seedPosition(StubData.Account a, int instrument, boolean buy, int lots, double price) {
		Position p = new Position();
		p.id = nextId++;
		p.instrument = instrument;
		p.buy = buy;
		p.lots = lots;
		p.openPrice = price;
		p.openTime = now();
		book(a).positions.add(p);
		return p;
	}

	public synchronized Pending seedOrder(StubData.Account a, int instrument, boolean buy, int lots, double price) {
		Pending o = new Pending();
		o.id = nextId++;
		o.instrument = instrument;
		o.buy = buy;
		o.lots = lots;
		o.type = 20;
		o.createTime = now();
		o.price = price;
		PriceFeed.Quote q = quote(instrument);
		o.fillAbove = price > (buy ? ask(q) : bid(q));
		book(a).orders.add(o);
		return o;
	}

	// --- prices from the feed ---

	private PriceFeed.Quote quote(int instrument) {
		return server.feed.quote(instrument);
	}

	private static double bid(PriceFeed.Quote q) {
		return PriceFeed.price(q.bid, q.instrument.pips);
	}

	private static double ask(PriceFeed.Quote q) {
		return PriceFeed.price(q.bid + q.spread, q.instrument.pips);
	}

	// an amount in the instrument's quote currency in the account's currency, as the client converts P/L
	private double toAccount(double amount, StubData.Instrument i) {
		if (i.plid == 0)
			return amount;
		PriceFeed.Quote p = quote(i.plid);
		return i.plinv == 0 ? amount * ask(p) : amount / ask(p);
	}

	public double profit(Position p, double price) {
		StubData.Instrument i = server.data.instruments.get(p.instrument);
		double diff = p.buy ? price - p.openPrice : p.openPrice - price;
		return Math.round(toAccount(diff * p.lots * i.lot, i) * 100) / 100.0;
	}

	private double closePrice(Position p) {
		PriceFeed.Quote q = quote(p.instrument);
		return p.buy ? bid(q) : ask(q);
	}

	public double margin(int instrument, int lots) {
		StubData.Instrument i = server.data.instruments.get(instrument);
		return toAccount(lots * i.lot * ask(quote(instrument)), i) / LEVERAGE;
	}

	// the open positions' P/L at the feed's prices
	public synchronized double floating(Book b) {
		double sum = 0;
		for (Position p : b.positions)
			sum += profit(p, closePrice(p));
		return sum;
	}

	// margin the open positions hold (leverage 1:LEVERAGE)
	public synchronized double marginUsed(Book b) {
		double sum = 0;
		for (Position p : b.positions)
			sum += margin(p.instrument, p.lots);
		return sum;
	}

	// the ledger's balance (closed positions included) + floating - margin
	public synchronized double freeMargin(Book b) {
		return server.ledger.balance(b.account.number) + floating(b) - marginUsed(b);
	}

	private static double now() {
		return PriceFeed.ole(System.currentTimeMillis());
	}

	// --- requests ---

	// SEND_ORDER_TO_BROKER (wire 11): B+20 instrument, B+24 side, B+25 price, B+33 lots, B+37 stop, B+45 limit, B+53 type,
	// B+54 position id, B+58 expiry, B+66 trailing bits, B+67 group, B+71 active, B+72 activation
	public void sendOrder(Session s, Request r) {
		int type = r.body[53];
		if (type == 1)
			close(s, r);
		else if (type == 20 || type == 21)
			pending(s, r);
		else
			market(s, r);
	}

	private void answerOrder(Session s, Request r, int id, double price, int status) {
		s.reply(r, 0, new Reply().putInt(id).putDouble(price).putShort(status));
	}

	private void market(Session s, Request r) {
		int instrument = r.getInt(20);
		boolean buy = r.body[24] != 0;
		double price = NetService.getDouble(r.body, 25);
		int lots = r.getInt(33);
		PriceFeed.Quote q = quote(instrument);
		if (q == null || lots <= 0) {
			answerOrder(s, r, 0, 0, -3);
			return;
		}
		double market = buy ? ask(q) : bid(q);
		Offer o = new Offer();
		o.account = s.account;
		o.instrument = instrument;
		o.buy = buy;
		o.lots = lots;
		o.stop = NetService.getDouble(r.body, 37);
		o.limit = NetService.getDouble(r.body, 45);
		o.type = r.body[53];
		o.trailing = r.body[66] == 2;
		o.active = r.body[71] != 0;
		o.activation = NetService.getDouble(r.body, 72);
		// the client's price is its last quote: further than five feed steps from the market (or none), the dealer requotes
		int tolerance = 5 * Math.max(1, q.instrument.bid / 5000);
		if (Math.abs(price - market) > tolerance * q.instrument.pips) {
			synchronized (this) {
				o.id = nextOffer++;
				o.buyPrice = o.sell = market;
				o.time = System.currentTimeMillis();
				offers.put(o.id, o);
			}
			record(s.account, o.id, o.type, 2, o, price, market);
			answerOrder(s, r, o.id, market, 2);
			return;
		}
		// within the tolerance the deal is done at the price the client saw
		int[] result = open(o, price, price);
		answerOrder(s, r, result[0], price, result[1]);
		if (result[1] == 10)
			server.push(s.account, EV_OPENED);
	}

	// opens a position for an accepted offer; {position id, status}
	private int[] open(Offer o, double price, double clientRate) {
		Book b = book(o.account);
		synchronized (this) {
			PriceFeed.Quote q = quote(o.instrument);
			if (!stopLimitOk(o.buy, price, o.stop, o.limit, o.trailing, q.spread * q.instrument.pips)) {
				record(o.account, 0, o.type, 14, o, clientRate, price);
				return new int[] { 0, 14 };
			}
			if (freeMargin(b) < margin(o.instrument, o.lots)) {
				record(o.account, 0, o.type, 13, o, clientRate, price);
				return new int[] { 0, 13 };
			}
			Position p = new Position();
			p.id = nextId++;
			p.instrument = o.instrument;
			p.buy = o.buy;
			p.lots = o.lots;
			p.openPrice = price;
			p.openTime = now();
			setStopLimit(p, o.stop, o.limit, o.trailing, o.active, o.activation);
			synchronized (b) {
				b.positions.add(p);
			}
			record(o.account, p.id, o.type, 10, o, clientRate, price);
			return new int[] { p.id, 10 };
		}
	}

	// a stop stands on the losing side and a limit on the winning side of the price, at least gap away; 0 or -1 = not set
	private static boolean stopLimitOk(boolean buy, double price, double stop, double limit, boolean trailing, double gap) {
		boolean stopOk = stop <= 0 || trailing || (buy ? stop <= price - gap : stop >= price + gap);
		return stopOk && (limit <= 0 || (buy ? limit >= price + gap : limit <= price - gap));
	}

	// -1 for both = neither set; 0 = that one not set
	private void setStopLimit(Position p, double stop, double limit, boolean trailing, boolean active, double activation) {
		p.stop = Math.max(0, stop);
		p.limit = Math.max(0, limit);
		p.trailing = trailing && p.stop > 0;
		p.peak = p.trailing ? closePrice(p) + (p.buy ? -1 : 1) * p.stop * quote(p.instrument).instrument.pips : 0;
		p.active = active;
		p.activation = active ? 0 : activation;
		p.activationAbove = p.activation > closePrice(p);
	}

	private void record(StubData.Account a, int orderId, int type, int status, Offer o, double clientRate, double price) {
		Executed e = new Executed();
		e.orderId = orderId;
		e.type = type;
		e.status = status;
		e.buy = o.buy;
		e.instrument = o.instrument;
		e.lots = o.lots;
		e.price = price;
		e.marketPrice = price;
		e.clientRate = clientRate;
		e.stop = o.stop;
		e.limit = o.limit;
		e.trailing = o.trailing ? 2 : 0;
		e.createTime = e.time = now();
		record(a, e, status == 10 ? orderId : 0);
	}

	// books the order in the ledger's order history, with the position it opened, closed or changed (0 if none)
	private void record(StubData.Account a, Executed e, int positionId) {
		server.ledger.order(a.number, e, positionId);
	}

	// CONFIRM_NEW (89): the requote's id; the position opens at the requoted price
	public void confirmNew(Session s, Request r) {
		List<String> p = r.getStrings();
		Offer o;
		synchronized (this) {
			o = p.isEmpty() ? null : offers.remove(parse(p.get(0)));
		}
		int status;
		if (o == null || o.account != s.account)
			status = -1;
		else if (System.currentTimeMillis() - o.time > REQUOTE_MS)
			status = 15;
		else
			status = open(o, o.buy ? o.buyPrice : o.sell, o.buy ? o.buyPrice : o.sell)[1];
		s.reply(r, 0, status(status));
		if (status == 10)
			server.push(s.account, EV_OPENED);
	}

	// DEAL_QUERY_QUOTES (wire 12): B+20 instrument, B+24 lots, B+28 stop, B+36 limit, B+44 type 4/5, B+53 trailing, B+54 active, B+55 activation
	public void queryQuotes(Session s, Request r) {
		Offer o = new Offer();
		o.account = s.account;
		o.instrument = r.getInt(20);
		o.lots = r.getInt(24);
		o.stop = NetService.getDouble(r.body, 28);
		o.limit = NetService.getDouble(r.body, 36);
		o.type = r.body[44];
		o.trailing = r.body[53] == 2;
		o.active = r.body[54] != 0;
		o.activation = NetService.getDouble(r.body, 55);
		PriceFeed.Quote q = quote(o.instrument);
		// the dealer takes a moment to quote; this session's later requests wait, so answers keep their order
		try {
			Thread.sleep(DEALER_MS);
		} catch (InterruptedException e) {
		}
		synchronized (this) {
			queryCount++;
			if (q == null || o.lots <= 0) {
				s.reply(r, 0, new Reply().putInt(0).putDouble(0).putDouble(0).putShort(-3));
				return;
			}
			o.id = nextOffer++;
			o.sell = bid(q);
			o.buyPrice = ask(q);
			o.time = System.currentTimeMillis();
			offers.put(o.id, o);
		}
		s.reply(r, 0, new Reply().putInt(o.id).putDouble(o.sell).putDouble(o.buyPrice).putShort(3));
	}

	// CONFIRM_QUOTE (111): quote id, side "1" buy / "0" sell; the position opens at the quoted price
	public void confirmQuote(Session s, Request r) {
		List<String> p = r.getStrings();
		Offer o;
		synchronized (this) {
			o = p.isEmpty() ? null : offers.remove(parse(p.get(0)));
		}
		int status;
		if (o == null || o.account != s.account)
			status = -1;
		else if (System.currentTimeMillis() - o.time > QUOTE_MS)
			status = 15;
		else {
			o.buy = p.size() > 1 && p.get(1).equals("1");
			double price = o.buy ? o.buyPrice : o.sell;
			status = open(o, price, price)[1];
		}
		s.reply(r, 0, status(status));
		if (status == 10)
			server.push(s.account, EV_OPENED);
	}

	private void pending(Session s, Request r) {
		Pending o = new Pending();
		o.instrument = r.getInt(20);
		o.buy = r.body[24] != 0;
		o.price = NetService.getDouble(r.body, 25);
		o.lots = r.getInt(33);
		o.stop = Math.max(0, NetService.getDouble(r.body, 37));
		o.limit = Math.max(0, NetService.getDouble(r.body, 45));
		o.type = r.body[53];
		o.expiry = NetService.getDouble(r.body, 58);
		o.trailing = r.body[66] & 3;
		o.group = r.getInt(67);
		o.active = r.body[71] != 0;
		o.activation = NetService.getDouble(r.body, 72);
		o.createTime = now();
		if (o.expiry <= 35937.0)
			o.expiry = 0;
		PriceFeed.Quote q = quote(o.instrument);
		int status;
		synchronized (this) {
			if (q == null || o.lots <= 0)
				status = -3;
			else if (o.expiry != 0 && o.expiry <= o.createTime)
				status = 15;
			else if ((o.trailing & 1) == 0 && !placePrice(o, q))
				status = 14;
			else if ((o.trailing & 1) == 0 && !stopLimitOk(o.buy, o.price, o.stop, o.limit, (o.trailing & 2) != 0, q.spread * q.instrument.pips))
				status = 14;
			else {
				o.id = nextId++;
				double market = o.buy ? ask(q) : bid(q);
				o.peak = (o.trailing & 1) != 0 ? market + (o.buy ? 1 : -1) * o.price * q.instrument.pips : market;
				o.activationAbove = o.activation > market;
				Book b = book(s.account);
				synchronized (b) {
					b.orders.add(o);
				}
				status = 1;
			}
			Executed e = executed(o, status);
			e.marketPrice = q == null ? 0 : o.buy ? ask(q) : bid(q);
			record(s.account, e, 0);
		}
		answerOrder(s, r, o.id, o.price, status);
		if (status == 1)
			server.push(s.account, EV_ORDERS);
	}

	// a pending price must stand at least five feed steps away from the market; the side it stands on says how it fills
	private static boolean placePrice(Pending o, PriceFeed.Quote q) {
		double market = o.buy ? ask(q) : bid(q);
		if (o.price <= 0 || Math.abs(o.price - market) < 5 * Math.max(1, q.instrument.bid / 5000) * q.instrument.pips)
			return false;
		o.fillAbove = o.price > market;
		return true;
	}

	private static Executed executed(Pending o, int status) {
		Executed e = new Executed();
		e.orderId = o.id;
		e.type = o.type;
		e.status = status;
		e.buy = o.buy;
		e.instrument = o.instrument;
		e.lots = o.lots;
		e.price = e.clientRate = o.price;
		e.stop = o.stop;
		e.limit = o.limit;
		e.expiry = o.expiry;
		e.trailing = o.trailing;
		e.group = o.group;
		e.createTime = o.createTime;
		e.time = now();
		return e;
	}

	// close: B+54 the position's id
	private void close(Session s, Request r) {
		int id = r.getInt(54);
		Book b = book(s.account);
		Position p = null;
		Ledger.Closed c = null;
		synchronized (this) {
			synchronized (b) {
				for (Position x : b.positions)
					if (x.id == id)
						p = x;
			}
			if (p != null)
				c = closePosition(b, p, "Asking", 1);
		}
		if (c == null) {
			answerOrder(s, r, id, 0, -1);
			return;
		}
		answerOrder(s, r, c.closeOrderId, c.closePrice, 10);
		server.push(s.account, EV_CLOSED);
	}

	private synchronized Ledger.Closed closePosition(Book b, Position p, String reason, int type) {
		double price = closePrice(p);
		Ledger.Closed c = new Ledger.Closed();
		c.positionId = p.id;
		c.buy = p.buy;
		c.lots = p.lots;
		c.instrumentId = p.instrument;
		c.openPrice = p.openPrice;
		c.closePrice = price;
		c.openTime = p.openTime;
		c.closeTime = now();
		c.openOrderId = p.id;
		c.closeOrderId = nextId++;
		c.profit = profit(p, price);
		c.reason = reason;
		synchronized (b) {
			b.positions.remove(p);
		}
		server.ledger.closed(b.account.number, c);
		Executed e = new Executed();
		e.orderId = c.closeOrderId;
		e.type = type;
		e.status = reason.equals("Stop") ? 19 : reason.equals("Limit") ? 20 : 10;
		e.buy = !p.buy;
		e.instrument = p.instrument;
		e.lots = p.lots;
		e.price = e.marketPrice = e.clientRate = price;
		e.stop = p.stop;
		e.limit = p.limit;
		e.createTime = e.time = c.closeTime;
		record(b.account, e, p.id);
		return c;
	}

	// GET_OPEN_POS (122)
	public void openPositions(Session s, Request r) {
		Book b = book(s.account);
		Reply p = new Reply();
		int n = 0;
		synchronized (this) {
			for (Position x : b.positions) {
				double price = closePrice(x);
				p.putInt(x.id).putDouble(price).putInt(x.active ? 0 : 4).putDouble(x.openTime).putInt(x.buy ? 1 : 0);
				p.putCString("" + b.account.number).putDouble(profit(x, price)).putInt(x.instrument).putDouble(x.openPrice);
				p.putInt(x.lots).putDouble(0).putDouble(0).putCString(x.reason).putDouble(x.limit).putDouble(x.stop);
				p.putDouble(x.trailing ? 2 : 0).putDouble(x.expiry).putInt(x.group).putDouble(x.peak).putDouble(x.activation);
				n++;
			}
		}
		s.reply(r, 0, new Reply().putInt(n).putInt(20).putBytes(p.toBytes()));
	}

	// GET_OPENING_ORDERS (119)
	public void openOrders(Session s, Request r) {
		Book b = book(s.account);
		Reply p = new Reply();
		int n = 0;
		synchronized (this) {
			for (Pending o : b.orders) {
				p.putInt(o.id).putCString("" + b.account.number).putInt(o.buy ? 1 : 0).putInt(o.lots).putInt(o.instrument);
				p.putDouble(o.price).putDouble(o.stop).putDouble(o.limit).putDouble(o.createTime);
				p.putCString(o.type == 21 ? "GTC open only" : "GTC").putCString(o.active ? "Accepted" : "Disabled");
				p.putDouble(o.expiry).putInt(o.trailing).putInt(o.group).putDouble(o.peak).putDouble(o.activation);
				n++;
			}
		}
		s.reply(r, 0, new Reply().putInt(n).putInt(16).putBytes(p.toBytes()));
	}

	private static Reply status(double v) {
		return new Reply().putInt(1).putInt(1).putDouble(v);
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	// "YYYY-MM-DD HH:MM:SS" as an OLE date (fields as written, like now()); the default date (1998-05-22) and bad text are 0 (none)
	static double parseDate(String s) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			double d = PriceFeed.ole(f.parse(s.trim()).getTime());
			return d <= 35937.0 ? 0 : d;
		} catch (ParseException e) {
			return 0;
		}
	}

	// GHANGE_STOP_LIMIT (129): position id, stop, limit, expiry, type "2" trailing, active, group, activation.
	// 2 done, 0 too near the market, -2 no such position of this account
	public void changeStopLimit(Session s, Request r) {
		List<String> a = r.getStrings();
		Book b = book(s.account);
		int status;
		synchronized (this) {
			Position p = null;
			if (a.size() >= 8)
				for (Position x : b.positions)
					if (x.id == parse(a.get(0)))
						p = x;
			double stop = a.size() >= 8 ? parseDouble(a.get(1)) : Double.NaN;
			double limit = a.size() >= 8 ? parseDouble(a.get(2)) : Double.NaN;
			if (p == null || Double.isNaN(stop) || Double.isNaN(limit))
				status = -2;
			else {
				boolean trailing = a.get(4).equals("2");
				PriceFeed.Quote q = quote(p.instrument);
				double market = closePrice(p);
				if (!stopLimitOk(p.buy, market, stop, limit, trailing, q.spread * q.instrument.pips))
					status = 0;
				else {
					setStopLimit(p, stop, limit, trailing, a.get(5).equals("1"), parseDouble(a.get(7)));
					p.expiry = parseDate(a.get(3));
					p.group = parse(a.get(6));
					Executed e = new Executed();
					e.orderId = p.id;
					e.type = 2;
					e.status = 10;
					e.buy = p.buy;
					e.instrument = p.instrument;
					e.lots = p.lots;
					e.price = e.marketPrice = e.clientRate = market;
					e.stop = p.stop;
					e.limit = p.limit;
					e.expiry = p.expiry;
					e.trailing = p.trailing ? 2 : 0;
					e.group = p.group;
					e.createTime = e.time = now();
					record(s.account, e, p.id);
					status = 2;
				}
			}
		}
		s.reply(r, 0, status(status));
		if (status == 2)
			server.push(s.account, EV_OPENED);
	}

	// GHANGE_PARAM_GTC_ORDER (131): order id, price, stop, limit, expiry, type bits, active, group, activation.
	// 1 done, 0 too near the market, -2 no such order of this account
	public void changeOrder(Session s, Request r) {
		List<String> a = r.getStrings();
		Book b = book(s.account);
		int status;
		synchronized (this) {
			Pending o = null;
			if (a.size() >= 9)
				for (Pending x : b.orders)
					if (x.id == parse(a.get(0)))
						o = x;
			double price = a.size() >= 9 ? parseDouble(a.get(1)) : Double.NaN;
			if (o == null || Double.isNaN(price))
				status = -2;
			else {
				Pending n = new Pending();
				n.buy = o.buy;
				n.price = price;
				n.trailing = parse(a.get(5)) & 3;
				PriceFeed.Quote q = quote(o.instrument);
				if ((n.trailing & 1) == 0 && !placePrice(n, q))
					status = 0;
				else {
					o.price = price;
					o.fillAbove = n.fillAbove;
					o.trailing = n.trailing;
					o.stop = Math.max(0, parseDouble(a.get(2)));
					o.limit = Math.max(0, parseDouble(a.get(3)));
					o.expiry = parseDate(a.get(4));
					o.active = a.get(6).equals("1");
					o.group = parse(a.get(7));
					o.activation = o.active ? 0 : parseDouble(a.get(8));
					double market = o.buy ? ask(q) : bid(q);
					o.peak = (o.trailing & 1) != 0 ? market + (o.buy ? 1 : -1) * o.price * q.instrument.pips : market;
					o.activationAbove = o.activation > market;
					record(s.account, executed(o, 1), 0);
					status = 1;
				}
			}
		}
		s.reply(r, 0, status(status));
		if (status == 1)
			server.push(s.account, EV_ORDERS);
	}

	// DEL_OPENING_ORDERS (121): order id. 1 cancelled, -2 no such order of this account
	public void deleteOrder(Session s, Request r) {
		List<String> a = r.getStrings();
		Book b = book(s.account);
		Pending o = null;
		synchronized (this) {
			synchronized (b) {
				for (Pending x : b.orders)
					if (!a.isEmpty() && x.id == parse(a.get(0)))
						o = x;
				b.orders.remove(o);
			}
			if (o != null)
				record(s.account, executed(o, 17), 0);
		}
		s.reply(r, 0, status(o == null ? -2 : 1));
		if (o != null)
			server.push(s.account, EV_ORDERS);
	}

	// --- the feed moved: activations, pending fills, stops and limits, expiries ---

	public void onTick() {
		List<int[]> events = new ArrayList<>();
		synchronized (this) {
			for (Book b : books.values()) {
				boolean orders = false, opened = false, closed = false;
				double now = now();
				for (Iterator<Pending> it = b.orders.iterator(); it.hasNext();) {
					Pending o = it.next();
					PriceFeed.Quote q = quote(o.instrument);
					double market = o.buy ? ask(q) : bid(q);
					if (o.expiry > 0 && now > o.expiry) {
						synchronized (b) {
							it.remove();
						}
						record(b.account, executed(o, 15), 0);
						orders = true;
						continue;
					}
					if (!o.active) {
						if (o.activation <= 0 || (o.activationAbove ? market < o.activation : market > o.activation))
							continue;
						o.active = true;
						o.activation = 0;
						orders = true;
					}
					double level = o.price;
					if ((o.trailing & 1) != 0) {
						// trailing: the price is a distance in points; peak is the level that distance from the market, moved only toward it
						level = o.peak = o.buy ? Math.min(o.peak, market + o.price * q.instrument.pips) : Math.max(o.peak, market - o.price * q.instrument.pips);
						if (o.buy ? market < level : market > level)
							continue;
					} else if (o.fillAbove ? market < level : market > level)
						continue;
					synchronized (b) {
						it.remove();
					}
					Offer f = new Offer();
					f.account = b.account;
					f.instrument = o.instrument;
					f.buy = o.buy;
					f.lots = o.lots;
					f.stop = o.stop;
					f.limit = o.limit;
					f.type = o.type;
					f.trailing = (o.trailing & 2) != 0;
					f.active = true;
					int[] res = open(f, market, o.price);
					if (res[1] == 10)
						b.positions.get(b.positions.size() - 1).reason = "GTC";
					orders = true;
					opened |= res[1] == 10;
				}
				for (Position p : new ArrayList<>(b.positions)) {
					double market = closePrice(p);
					PriceFeed.Quote q = quote(p.instrument);
					if (p.expiry > 0 && now > p.expiry) {
						p.stop = p.limit = p.expiry = 0;
						p.trailing = false;
						opened = true;
					}
					if (!p.active) {
						if (p.activation <= 0 || (p.activationAbove ? market < p.activation : market > p.activation))
							continue;
						p.active = true;
						p.activation = 0;
						opened = true;
					}
					double stop = p.stop;
					if (p.trailing)
						stop = p.peak = p.buy ? Math.max(p.peak, market - p.stop * q.instrument.pips) : Math.min(p.peak, market + p.stop * q.instrument.pips);
					String reason = null;
					if (stop > 0 && (p.buy ? market <= stop : market >= stop))
						reason = "Stop";
					else if (p.limit > 0 && (p.buy ? market >= p.limit : market <= p.limit))
						reason = "Limit";
					if (reason != null) {
						closePosition(b, p, reason, 10);
						closed = true;
					}
				}
				if (orders)
					events.add(new int[] { b.account.number, EV_ORDERS });
				if (opened)
					events.add(new int[] { b.account.number, EV_OPENED });
				if (closed)
					events.add(new int[] { b.account.number, EV_CLOSED });
			}
		}
		for (int[] e : events)
			for (StubData.Account a : server.data.accounts.values())
				if (a.number == e[0])
					server.push(a, e[1]);
	}
}
