// Stand-in for the broker's trading server: demo and real account registration, new-user info, promo codes per account and the server time.
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Accounts {
	private final StubData data;
	// login -> the strings of its registration request
	public final Map<String, List<String>> registrations = new ConcurrentSkipListMap<>();
	// account number -> its promo codes
	public final Map<Integer, List<String>> promoCodes = new ConcurrentSkipListMap<>();
	// POST_NEWUSERINFO requests: account number, date and time, phone or city, flag, version
	public final List<List<String>> newUserInfo = new CopyOnWriteArrayList<>();

	public Accounts(StubData data) {
		this.data = data;
	}

	// REGISTER_DEMO_ACCOUNT: login, password, email, name, surname, "country|promo", competition flag "1"/"0"
	void registerDemo(Session s, Request r) {
		List<String> f = r.getStrings();
		register(s, r, f, f.get(0), f.get(1), "1".equals(f.get(6)) ? 1 : 0, 10000);
	}

	// REGISTER_REAL_ACCOUNT_EN: 70 strings, [32] login, [33] online password
	void registerRealEn(Session s, Request r) {
		List<String> f = r.getStrings();
		register(s, r, f, f.get(32), f.get(33), 10, 0);
	}

	// REGISTER_REAL_ACCOUNT_RU: 31 strings, [22] login, [23] online password
	void registerRealRu(Session s, Request r) {
		List<String> f = r.getStrings();
		register(s, r, f, f.get(22), f.get(23), 10, 0);
	}

	// success: result 0, B+20 rows, B+24 fields, B+28 0, B+32 cstr account number; a taken or empty login: result 1
	private void register(Session s, Request r, List<String> fields, String login, String password, int type, double balance) {
		StubData.Account a;
		synchronized (this) {
			if (login.isEmpty() || password.isEmpty() || data.accounts.containsKey(login)) {
				s.reply(r, 1, new Reply());
				return;
			}
			a = new StubData.Account();
			a.login = login;
			a.password = password;
			a.type = type;
			a.balance = balance;
			a.currency = "USD";
			a.number = 100001;
			for (StubData.Account o : data.accounts.values())
				a.number = Math.max(a.number, o.number + 1);
			data.accounts.put(login, a);
			registrations.put(login, fields);
		}
		s.reply(r, 0, new Reply().putInt(1).putInt(1).putInt(0).putCString("" + a.number));
	}

	void postNewUserInfo(Session s, Request r) {
		newUserInfo.add(r.getStrings());
		s.reply(r, 0, new Reply());
	}

	// GET_ACCOUNT_PROMOS: B+20 count, B+24 fields, then {cstr account; cstr code; cstr account} per code of the logged-in account
	void accountPromos(Session s, Request r) {
		List<String> codes;
		synchronized (promoCodes) {
			codes = s.account == null ? new ArrayList<>() : new ArrayList<>(promoCodes.getOrDefault(s.account.number, new ArrayList<>()));
		}
		Reply p = new Reply().putInt(codes.size()).putInt(3);
		for (String c : codes)
			p.putCString("" + s.account.number).putCString(c).putCString(s.account.login);
		s.reply(r, 0, p);
	}

	// CREATE_ACCOUNT_PROMO: one string, the code; B+28 cstr "0" created, "1" the code exists already, other text an error
	void createAccountPromo(Session s, Request r) {
		List<String> f = r.getStrings();
		String code = f.isEmpty() ? "" : f.get(0).trim();
		String result;
		synchronized (promoCodes) {
			if (s.account == null)
				result = "not logged in";
			else if (code.isEmpty())
				result = "empty code";
			else if (promoCodes.values().stream().anyMatch(l -> l.stream().anyMatch(code::equalsIgnoreCase)))
				result = "1";
			else {
				promoCodes.computeIfAbsent(s.account.number, k -> new ArrayList<>()).add(code);
				result = "0";
			}
		}
		s.reply(r, 0, new Reply().putInt(1).putInt(1).putCString(result));
	}

	// GET_SERVER_TIME (sub 3002, both senders): B+28 double, the server's time as an OLE date
	void serverTime(Session s, Request r) {
		s.reply(r, 0, new Reply().putInt(1).putInt(1).putDouble(PriceFeed.ole(System.currentTimeMillis())));
	}
}
