// Stand-in for the broker's trading server: accounts, quote groups and instruments seeded from stubs/stub-data.properties.
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class StubData {
	public static class Account {
		public String login;
		public String password;
		public int number;
		public int type;
		public double balance;
		public String currency;
	}

	public static class Group {
		public int id;
		public String nameRu;
		public String nameEn;
	}

	public static class Instrument {
		public int id;
		public String name;
		public int group;
		public double pips;
		public int lot;
		public int plid;
		public int plinv;
		public int bid;
		public int spread;
	}

	// registration adds accounts while sessions read them
	public final Map<String, Account> accounts = new java.util.concurrent.ConcurrentSkipListMap<>();
	public final Map<Integer, Group> groups = new TreeMap<>();
	public final Map<Integer, Instrument> instruments = new TreeMap<>();

	public static StubData load(File file) throws IOException {
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			p.load(r);
		}
		StubData d = new StubData();
		for (String key : p.stringPropertyNames()) {
			String name = key.substring(key.indexOf('.') + 1);
			String[] v = p.getProperty(key).split(key.startsWith("group.") ? "\\|" : ",");
			if (key.startsWith("account.")) {
				Account a = new Account();
				a.login = name;
				a.password = v[0];
				a.number = Integer.parseInt(v[1]);
				a.type = Integer.parseInt(v[2]);
				a.balance = Double.parseDouble(v[3]);
				a.currency = v[4];
				d.accounts.put(a.login, a);
			} else if (key.startsWith("group.")) {
				Group g = new Group();
				g.id = Integer.parseInt(name);
				g.nameRu = v[0];
				g.nameEn = v[1];
				d.groups.put(g.id, g);
			} else if (key.startsWith("instrument.")) {
				Instrument i = new Instrument();
				i.id = Integer.parseInt(name);
				i.name = v[0];
				i.group = Integer.parseInt(v[1]);
				i.pips = Double.parseDouble(v[2]);
				i.lot = Integer.parseInt(v[3]);
				i.plid = Integer.parseInt(v[4]);
				i.plinv = Integer.parseInt(v[5]);
				i.bid = Integer.parseInt(v[6]);
				i.spread = Integer.parseInt(v[7]);
				d.instruments.put(i.id, i);
			}
		}
		return d;
	}
}
