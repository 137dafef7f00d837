// Stand-in for the broker's trading server: speaks the client's TCP protocol on 127.0.0.1 and serves stubs/http/ over HTTP.
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import mobile.forex.android.net.NetService;

public class TradingServer {
	public static final int DEFAULT_PORT = 1443;
	public static final int DEFAULT_HTTP_PORT = 8089;
	public static final File DIR = new File("stubs");
	public static final int QUOTE_PERIOD_MS = 1000;

	public final StubData data;
	public final PriceFeed feed;
	public final Charts charts;
	public final ChatNews chat;
	public final Orders orders;
	public final Accounts accounts;
	private final ServerSocket serverSocket;
	private final HttpServer http;
	private final Timer timer = new Timer("stub-feed", true);
	private final List<Session> sessions = new CopyOnWriteArrayList<>();

	private TradingServer(int port, int httpPort) throws IOException {
		data = StubData.load(new File(DIR, "stub-data.properties"));
		feed = new PriceFeed(data.instruments.values());
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
		charts = new Charts(feed, data.instruments);
		chat = new ChatNews(this, new File(DIR, "chat-news.properties"));
		orders = new Orders(this);
		accounts = new Accounts(data);
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		http.createContext("/", this::serveFile);
		http.start();
		Thread acceptor = new Thread(this::accept, "stub-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				feed.tick();
				charts.record(feed);
				orders.onTick();
				pushQuotes();
			}
		}, QUOTE_PERIOD_MS, QUOTE_PERIOD_MS);
	}

	public static TradingServer start(int port) throws IOException {
		return start(port, DEFAULT_HTTP_PORT);
	}

	// port 0 picks a free port: see getPort() and getHttpPort()
	public static TradingServer start(int port, int httpPort) throws IOException {
		return new TradingServer(port, httpPort);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_HTTP_PORT;
		TradingServer server = start(port, httpPort);
		System.out.println("stub trading server on 127.0.0.1:" + server.getPort() + ", http on " + server.getHttpPort());
		Thread.currentThread().join();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		timer.cancel();
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		http.stop(0);
		dropConnections();
	}

	public void dropConnections() {
		for (Session s : sessions)
			s.close();
	}

	public int getConnectionCount() {
		return sessions.size();
	}

	public List<Session> getSessions() {
		return sessions;
	}

	void remove(Session s) {
		sessions.remove(s);
		chat.disconnected(s);
	}

	void pushToLoggedIn(Reply payload) {
		for (Session s : sessions)
			if (s.account != null)
				s.send(NetService.SYSTEM_MESSAGE, 1, 0, payload);
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Session s = new Session(this, socket);
				sessions.add(s);
				Thread t = new Thread(s, "stub-session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
			}
		}
	}

	private void pushQuotes() {
		for (Session s : sessions) {
			if (!s.subscribed.isEmpty())
				s.send(NetService.QUOTATIONS, 1, 0, feed.quotations(s.subscribed));
		}
	}

	// SYSTEM_MESSAGE (10) with one event to every session of the account: B+20 count, 24-byte records from B+24
	void push(StubData.Account a, int event) {
		Reply p = new Reply().putInt(1).putInt(0).putInt(0).putInt(event).putDouble(PriceFeed.ole(System.currentTimeMillis())).putInt(0);
		for (Session s : sessions)
			if (s.account == a)
				s.send(NetService.SYSTEM_MESSAGE, 1, 0, p);
	}

	private void serveFile(HttpExchange ex) throws IOException {
		File f = new File(new File(DIR, "http"), new File(ex.getRequestURI().getPath()).getName());
		if (f.isFile()) {
			byte[] b = Files.readAllBytes(f.toPath());
			ex.sendResponseHeaders(200, b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		} else {
			ex.sendResponseHeaders(404, -1);
		}
		ex.close();
	}

	// one handler per request; add later commands as further cases
	void dispatch(Session s, Request r) {
		try {
			switch (r.key) {
			case NetService.LOGIN:
				login(s, r);
				break;
			case NetService.SEND_CLIENT_INFO:
				sendClientInfo(s, r);
				break;
			case NetService.INSTRUMENTS:
				instruments(s, r);
				break;
			case NetService.GET_QUOTE_GROUP_LIST:
				quoteGroupList(s, r);
				break;
			case NetService.GET_QUOTE_GROUP_CORRESPOND:
				quoteGroupCorrespond(s, r);
				break;
			case NetService.SET_USER_PROFILE:
				setUserProfile(s, r);
				break;
			case NetService.QUOTATIONS:
				quotations(s, r);
				break;
			case NetService.GET_LO_HI:
				loHi(s, r);
				break;
			case NetService.GET_GRAPH:
				graph(s, r);
				break;
			case NetService.GET_CHAT_SETTINGS:
				chat.settings(s, r);
				break;
			case NetService.SET_CHAT_USER_NICK:
				chat.setNick(s, r);
				break;
			case NetService.CHAT_LOGON:
				chat.logon(s, r);
				break;
			case NetService.GET_CHAT_ROOMS:
				chat.rooms(s, r);
				break;
			case NetService.GET_USERS_IN_ROOM:
				chat.usersInRoom(s, r);
				break;
			case NetService.GET_CHAT_MESSAGE:
				chat.messages(s, r);
				break;
			case NetService.SEND_MESSAGE:
				chat.send(s, r);
				break;
			case NetService.GET_NEWS_HEADLINES:
				chat.headlines(s, r);
				break;
			case NetService.GET_NEWS_BODIES:
				chat.body(s, r);
				break;
			case NetService.SEND_ORDER_TO_BROKER:
				orders.sendOrder(s, r);
				break;
			case NetService.DEAL_QUERY_QUOTES:
				orders.queryQuotes(s, r);
				break;
			case NetService.CONFIRM_NEW:
				orders.confirmNew(s, r);
				break;
			case NetService.CONFIRM_QUOTE:
				orders.confirmQuote(s, r);
				break;
			case NetService.GET_OPEN_POS:
				orders.openPositions(s, r);
				break;
			case NetService.GET_OPENING_ORDERS:
				orders.openOrders(s, r);
				break;
			case NetService.GHANGE_STOP_LIMIT:
				orders.changeStopLimit(s, r);
				break;
			case NetService.GHANGE_PARAM_GTC_ORDER:
				orders.changeOrder(s, r);
				break;
			case NetService.DEL_OPENING_ORDERS:
				orders.deleteOrder(s, r);
				break;
			case NetService.REGISTER_DEMO_ACCOUNT:
				accounts.registerDemo(s, r);
				break;
			case NetService.REGISTER_REAL_ACCOUNT_EN:
				accounts.registerRealEn(s, r);
				break;
			case NetService.REGISTER_REAL_ACCOUNT_RU:
				accounts.registerRealRu(s, r);
				break;
			case NetService.POST_NEWUSERINFO:
				accounts.postNewUserInfo(s, r);
				break;
			case NetService.GET_ACCOUNT_PROMOS:
				accounts.accountPromos(s, r);
				break;
			case NetService.CREATE_ACCOUNT_PROMO:
				accounts.createAccountPromo(s, r);
				break;
			case NetService.GET_SERVER_TIME:
				accounts.serverTime(s, r);
				break;
			default:
				s.reply(r, 1, new Reply());
			}
		} catch (RuntimeException e) {
			s.reply(r, 1, new Reply());
		}
	}

	// LOGIN and REPEATED_LOGIN: B+20 char[20] user, B+40 char[20] password, B+60 char[20] version, B+119 int access type
	private void login(Session s, Request r) {
		StubData.Account a = data.accounts.get(r.getChars(20, 20));
		if (a == null || !a.password.equals(r.getChars(40, 20))) {
			s.account = null;
			s.reply(r, 3, new Reply());
			return;
		}
		s.account = a;
		s.reply(r, 0, new Reply().putInt(a.number).putInt(a.type).putZeros(39).putInt(r.getInt(119)));
	}

	private void sendClientInfo(Session s, Request r) {
		s.clientInfo = r.getStrings();
		s.reply(r, 0, new Reply());
	}

	// int count, then 65-byte records from B+24
	private void instruments(Session s, Request r) {
		Reply p = new Reply().putInt(data.instruments.size());
		for (StubData.Instrument i : data.instruments.values()) {
			p.putInt(i.id).putChars(i.name, 20).putDouble(i.pips).putInt(i.lot).putZeros(8);
			p.putInt(i.plid).putZeros(12).putInt(i.plinv).putZeros(1);
		}
		s.reply(r, 0, p);
	}

	private void quoteGroupList(Session s, Request r) {
		Reply p = new Reply().putInt(data.groups.size()).putInt(3);
		for (StubData.Group g : data.groups.values())
			p.putInt(g.id).putCString(g.nameRu).putCString(g.nameEn);
		s.reply(r, 0, p);
	}

	private void quoteGroupCorrespond(Session s, Request r) {
		Reply p = new Reply().putInt(data.instruments.size()).putInt(2);
		for (StubData.Instrument i : data.instruments.values())
			p.putInt(i.id).putInt(i.group);
		s.reply(r, 0, p);
	}

	// B+20 char[25] "SEND_RATE_INSTRUMENT", B+45 cstr of comma-separated instrument ids ("888" = none)
	private void setUserProfile(Session s, Request r) {
		Set<Integer> ids = new TreeSet<>();
		for (String id : r.getCString(45).split(",")) {
			try {
				if (data.instruments.containsKey(Integer.parseInt(id.trim())))
					ids.add(Integer.parseInt(id.trim()));
			} catch (NumberFormatException e) {
			}
		}
		s.subscribed = ids;
		s.reply(r, 0, new Reply());
	}

	private void quotations(Session s, Request r) {
		s.reply(r, 0, feed.quotations(s.subscribed));
	}

	private void loHi(Session s, Request r) {
		s.reply(r, 0, feed.loHi());
	}

	private void graph(Session s, Request r) {
		Reply p = charts.graph(r);
		s.reply(r, p == null ? 1 : 0, p == null ? new Reply() : p);
	}
}
