// Stand-in for the broker's trading server: chat (users and nicks, sessions, rooms, messages) and news, seeded from stubs/chat-news.properties.
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import mobile.forex.android.net.NetService;

public class ChatNews {
	public static final int EVENT_NEWS = 5;
	public static final int EVENT_CHAT = 21;
	// most messages one GET_CHAT_MESSAGE reply carries, so that it stays well inside 64 KiB
	public static final int MAX_MESSAGES = 50;
	public static final int BODY_PART = 200;
	private static final String[] COLOURS = { "3366CC", "CC3333", "339933", "FFCC00", "9933CC", "FF6600" };

	public static class User {
		public int id;
		public String login;
		public String nick;
		public String colour;
		public boolean banned;
	}

	public static class Room {
		public int id;
		public String name;
		public String owner;
	}

	public static class Message {
		public int id;
		public int room;
		public User from;
		public User to;
		public double time;
		public int status;
		public String text;
	}

	public static class ChatSession {
		public int id;
		public User user;
		public int room;
		public Session connection;
	}

	public static class News {
		public int id;
		public double time;
		public String title;
		public String body;
	}

	public final Map<String, User> users = new TreeMap<>();
	public final Map<Integer, Room> rooms = new TreeMap<>();
	public final List<Message> messages = new ArrayList<>();
	public final Map<Integer, ChatSession> sessions = new TreeMap<>();
	public final TreeMap<Integer, News> news = new TreeMap<>();
	private final TradingServer server;
	private final List<Object[]> pending = new ArrayList<>();
	private int nextSession = 7001;

	public ChatNews(TradingServer server, File file) throws IOException {
		this.server = server;
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		Map<Integer, String[]> seeded = new TreeMap<>();
		for (String key : new TreeMap<>(p).keySet().toArray(new String[0])) {
			String name = key.substring(key.indexOf('.') + 1);
			String[] v = p.getProperty(key).split("\\|", -1);
			if (key.startsWith("nick.")) {
				User u = addUser(name, v[0]);
				u.banned = v.length > 1 && v[1].equals("banned");
			} else if (key.startsWith("room.")) {
				Room r = new Room();
				r.id = Integer.parseInt(name);
				r.name = v[0];
				r.owner = v[1];
				rooms.put(r.id, r);
			} else if (key.startsWith("message.")) {
				seeded.put(Integer.parseInt(name), v);
			} else if (key.startsWith("news.")) {
				News n = new News();
				n.id = Integer.parseInt(name);
				n.time = ole(v[0]);
				n.title = v[1];
				n.body = v[2];
				news.put(n.id, n);
			}
		}
		for (String[] v : seeded.values())
			for (User u : users.values())
				if (u.nick.equals(v[1]))
					post(Integer.parseInt(v[0]), u, null, 0, v[2]);
	}

	private static double ole(String dateTime) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			return PriceFeed.ole(f.parse(dateTime).getTime());
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(dateTime);
		}
	}

	private User addUser(String login, String nick) {
		User u = new User();
		u.id = users.size() + 1;
		u.login = login;
		u.nick = nick;
		u.colour = COLOURS[(u.id - 1) % COLOURS.length];
		users.put(login, u);
		return u;
	}

	private User userOf(Session s) {
		return s.account == null ? null : users.get(s.account.login);
	}

	private Message post(int room, User from, User to, int status, String text) {
		Message m = new Message();
		m.id = messages.size() + 1;
		m.room = room;
		m.from = from;
		m.to = to;
		m.time = PriceFeed.ole(System.currentTimeMillis());
		m.status = status;
		m.text = text;
		messages.add(m);
		return m;
	}

	private boolean visible(Message m, User u) {
		return m.to == null || m.from == u || m.to == u;
	}

	// event 21 (param room), after the reply, to the connections whose chat session is in the room and may read the message
	private void pushChat(Message m) {
		for (ChatSession cs : sessions.values())
			if (cs.room == m.room && visible(m, cs.user))
				pending.add(new Object[] { cs.connection, m.room });
	}

	private void reply(Session s, Request r, int result, Reply payload) {
		s.reply(r, result, payload);
		Set<String> sent = new LinkedHashSet<>();
		for (Object[] p : pending)
			if (sent.add(System.identityHashCode(p[0]) + "/" + p[1]))
				((Session) p[0]).send(NetService.SYSTEM_MESSAGE, 1, 0, event(EVENT_CHAT, (Integer) p[1]));
		pending.clear();
	}

	// SYSTEM_MESSAGE payload: int count, then from B+24 {int; int; int eventId; double time; int param}
	static Reply event(int eventId, int param) {
		return new Reply().putInt(1).putInt(0).putInt(0).putInt(eventId).putDouble(PriceFeed.ole(System.currentTimeMillis())).putInt(param);
	}

	// GET_CHAT_SETTINGS: a body of 28 bytes means no chat user yet (nick registration)
	public synchronized void settings(Session s, Request r) {
		User u = userOf(s);
		if (u == null) {
			reply(s, r, 0, new Reply().putInt(0).putInt(0));
			return;
		}
		Reply p = new Reply().putInt(1).putInt(12).putInt(u.id).putCString(u.nick).putInt(1).putInt(0).putInt(MAX_MESSAGES);
		// update rate, colour string, notify
		p.putInt(0).putCString(u.colour).putInt(0);
		reply(s, r, 0, p.putInt(u.banned ? 1 : 0).putInt(0).putInt(0).putDouble(PriceFeed.ole(System.currentTimeMillis())));
	}

	// SET_CHAT_USER_NICK: B+28 double 1.0 when the nick is given to the account, 0.0 when it is empty or someone else's
	public synchronized void setNick(Session s, Request r) {
		String nick = r.getStrings().get(0);
		boolean ok = s.account != null && !nick.trim().isEmpty();
		for (User u : users.values())
			if (u.nick.equalsIgnoreCase(nick.trim()) && s.account != null && !u.login.equals(s.account.login))
				ok = false;
		if (ok) {
			User u = userOf(s);
			if (u == null)
				addUser(s.account.login, nick.trim());
			else
				u.nick = nick.trim();
		}
		reply(s, r, 0, new Reply().putInt(1).putInt(1).putDouble(ok ? 1.0 : 0.0));
	}

	// CHAT_LOGON: B+28 session id (0 = no chat user), B+32 banned; the session starts in room 0, where it is announced
	public synchronized void logon(Session s, Request r) {
		User u = userOf(s);
		int id = 0;
		if (u != null && !u.banned) {
			disconnected(s);
			ChatSession cs = new ChatSession();
			cs.id = id = nextSession++;
			cs.user = u;
			cs.connection = s;
			sessions.put(cs.id, cs);
			pushChat(post(0, u, null, 1, ""));
		}
		reply(s, r, 0, new Reply().putInt(1).putInt(2).putInt(id).putInt(u != null && u.banned ? 1 : 0));
	}

	public synchronized void disconnected(Session s) {
		sessions.values().removeIf(cs -> cs.connection == s);
	}

	// the chat session of this connection by id, moved to the room it asks about (leaving and joining are posted)
	private ChatSession session(Session s, int id, int room) {
		ChatSession cs = sessions.get(id);
		if (cs == null || cs.connection != s)
			return null;
		if (cs.room != room && (room == 0 || rooms.containsKey(room))) {
			pushChat(post(cs.room, cs.user, null, 2, ""));
			cs.room = room;
			pushChat(post(room, cs.user, null, 1, ""));
		}
		return cs;
	}

	// GET_CHAT_ROOMS: {int id; cstr name; 8 bytes; cstr owner}, room 0 is the client's own
	public synchronized void rooms(Session s, Request r) {
		Reply p = new Reply().putInt(rooms.size()).putInt(4);
		for (Room room : rooms.values())
			p.putInt(room.id).putCString(room.name).putZeros(8).putCString(room.owner);
		reply(s, r, 0, p);
	}

	// GET_USERS_IN_ROOM (session, room): {int id; cstr nick; cstr colour}
	public synchronized void usersInRoom(Session s, Request r) {
		int room = r.getIntParam(1);
		Set<User> in = new LinkedHashSet<>();
		if (session(s, r.getIntParam(0), room) != null)
			for (ChatSession cs : sessions.values())
				if (cs.room == room)
					in.add(cs.user);
		Reply p = new Reply().putInt(in.size()).putInt(3);
		for (User u : in)
			p.putInt(u.id).putCString(u.nick).putCString(u.colour);
		reply(s, r, 0, p);
	}

	// GET_CHAT_MESSAGE (session, room, last id): the room's messages after the id that the session's user may read (public ones without a session), the last MAX_MESSAGES
	public synchronized void messages(Session s, Request r) {
		int room = r.getIntParam(1);
		int after = r.getIntParam(2);
		ChatSession cs = session(s, r.getIntParam(0), room);
		User u = cs == null ? null : cs.user;
		List<Message> list = new ArrayList<>();
		for (Message m : messages)
			if (m.room == room && m.id > after && visible(m, u))
				list.add(m);
		list = list.subList(Math.max(0, list.size() - MAX_MESSAGES), list.size());
		Reply p = new Reply().putInt(list.size()).putInt(9);
		for (Message m : list) {
			p.putInt(m.from.id).putCString(m.from.nick).putCString(m.from.colour).putInt(m.id).putDouble(m.time);
			p.putInt(m.status).putInt(m.to == null ? 0 : 1).putCString(m.text).putZeros(8);
		}
		reply(s, r, 0, p);
	}

	// SEND_MESSAGE (session, room, recipient user id or 0, text): kept in the room and announced by event 21
	public synchronized void send(Session s, Request r) {
		int room = r.getIntParam(1);
		int to = r.getIntParam(2);
		String text = r.getStrings().get(3);
		ChatSession cs = session(s, r.getIntParam(0), room);
		User recipient = null;
		for (User u : users.values())
			if (u.id == to)
				recipient = u;
		boolean ok = cs != null && !text.isEmpty() && (to == 0 || recipient != null);
		if (ok)
			pushChat(post(room, cs.user, recipient, 0, text));
		reply(s, r, ok ? 0 : 1, new Reply());
	}

	// GET_NEWS_HEADLINES (language, from id): {int id; cstr title; int hasBody; double time}, ascending ids from the id on
	public synchronized void headlines(Session s, Request r) {
		int fromId = r.getIntParam(1);
		List<News> list = new ArrayList<>(news.tailMap(fromId).values());
		Reply p = new Reply().putInt(list.size()).putInt(4);
		for (News n : list)
			p.putInt(n.id).putCString(n.title).putInt(n.body.isEmpty() ? 0 : 1).putDouble(n.time);
		reply(s, r, 0, p);
	}

	// GET_NEWS_BODIES (id): the body in parts {double time; cstr text} of at most BODY_PART characters
	public synchronized void body(Session s, Request r) {
		News n = news.get(r.getIntParam(0));
		String body = n == null ? "" : n.body;
		Reply parts = new Reply();
		int count = 0;
		for (int i = 0; i < body.length(); i += BODY_PART, count++)
			parts.putDouble(n.time).putCString(body.substring(i, Math.min(body.length(), i + BODY_PART)));
		reply(s, r, 0, new Reply().putInt(count).putInt(2).putBytes(parts.toBytes()));
	}

	// a new news item, announced to every logged-in connection by event 5
	public News addNews(String title, String body) {
		News n = new News();
		synchronized (this) {
			n.id = news.isEmpty() ? 1 : news.lastKey() + 1;
			n.time = PriceFeed.ole(System.currentTimeMillis());
			n.title = title;
			n.body = body;
			news.put(n.id, n);
		}
		server.pushToLoggedIn(event(EVENT_NEWS, n.id));
		return n;
	}
}
