// Stand-in for the broker's trading server: the price feed, a bounded random walk of bid (ask = bid + spread) per instrument, with the day's low and high.
package stubs;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class PriceFeed {
	public static class Quote {
		public StubData.Instrument instrument;
		public int bid;
		public int spread;
		public double time;
		public int min;
		public int max;
		public int dayLo;
		public int dayHi;
		public long day;
	}

	private final Map<Integer, Quote> quotes = new TreeMap<>();
	private final Random random = new Random();

	public PriceFeed(Collection<StubData.Instrument> instruments) {
		long now = System.currentTimeMillis();
		for (StubData.Instrument i : instruments) {
			Quote q = new Quote();
			q.instrument = i;
			q.bid = q.dayLo = q.dayHi = i.bid;
			q.spread = i.spread;
			q.min = i.bid - i.bid / 50;
			q.max = i.bid + i.bid / 50;
			q.time = ole(now);
			q.day = now / 86400000L;
			quotes.put(i.id, q);
		}
	}

	public synchronized Quote quote(int id) {
		return quotes.get(id);
	}

	public static double ole(long millis) {
		return millis / 86400000.0 + 25569;
	}

	public static double price(int pips, double point) {
		return BigDecimal.valueOf(point).multiply(BigDecimal.valueOf(pips)).doubleValue();
	}

	public synchronized void tick() {
		long now = System.currentTimeMillis();
		for (Quote q : quotes.values()) {
			int step = Math.max(1, q.instrument.bid / 5000);
			q.bid = Math.max(q.min, Math.min(q.max, q.bid + random.nextInt(2 * step + 1) - step));
			q.time = ole(now);
			if (q.day != now / 86400000L) {
				q.day = now / 86400000L;
				q.dayLo = q.dayHi = q.bid;
			}
			q.dayLo = Math.min(q.dayLo, q.bid);
			q.dayHi = Math.max(q.dayHi, q.bid);
		}
	}

	// QUOTATIONS payload: int8 nSmall, int8 nBig, small {int8 id; double time; uint16 bid; int8 spread}, big {int8 id; double time; int32 bid; int16 spread}
	public synchronized Reply quotations(Collection<Integer> ids) {
		Reply small = new Reply();
		Reply big = new Reply();
		int nSmall = 0;
		int nBig = 0;
		for (int id : ids) {
			Quote q = quotes.get(id);
			if (q == null)
				continue;
			if (q.bid >= 0 && q.bid <= 65535 && q.spread >= -128 && q.spread <= 127) {
				small.putByte(id).putDouble(q.time).putShort(q.bid).putByte(q.spread);
				nSmall++;
			} else {
				big.putByte(id).putDouble(q.time).putInt(q.bid).putShort(q.spread);
				nBig++;
			}
		}
		Reply r = new Reply().putByte(nSmall).putByte(nBig);
		return r.putBytes(small.toBytes()).putBytes(big.toBytes());
	}

	// GET_LO_HI payload: int count, int fields, count x {int id; double hi; double lo}
	public synchronized Reply loHi() {
		Reply r = new Reply().putInt(quotes.size()).putInt(3);
		for (Quote q : quotes.values())
			r.putInt(q.instrument.id).putDouble(price(q.dayHi, q.instrument.pips)).putDouble(price(q.dayLo, q.instrument.pips));
		return r;
	}
}
