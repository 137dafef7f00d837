// Stand-in for the broker's trading server: the feed's price history (a generated past, then minute bars and ticks recorded as the feed moves) and the GET_GRAPH bars made from it.
package stubs;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class Charts {
	public static final int MAX_BARS = 350;
	static final long MINUTE = 60000L;
	static final long DAY = 86400000L;
	// minute bars are kept for this many days back (350 four-hour bars need about 60 weekdays), days before them for 31 years
	static final int MINUTE_DAYS = 84;
	static final int PAST_DAYS = 31 * 366;

	public static class Bar {
		public long time; // start of the bar, ms UTC
		public int open, close, hi, lo, volume;

		Bar(long time, int open, int close, int hi, int lo, int volume) {
			this.time = time;
			this.open = open;
			this.close = close;
			this.hi = hi;
			this.lo = lo;
			this.volume = volume;
		}
	}

	public static class Tick {
		public final long time;
		public final int bid, spread;

		Tick(long time, int bid, int spread) {
			this.time = time;
			this.bid = bid;
			this.spread = spread;
		}
	}

	static class History {
		final List<Bar> days = new ArrayList<>(); // before the first minute, oldest first
		final List<Bar> minutes = new ArrayList<>(); // oldest first, the last one is the current minute
		final ArrayDeque<Tick> ticks = new ArrayDeque<>(); // oldest first
	}

	private final Map<Integer, History> histories = new TreeMap<>();
	private final Map<Integer, StubData.Instrument> instruments;

	public Charts(PriceFeed feed, Map<Integer, StubData.Instrument> instruments) {
		this.instruments = instruments;
		Random random = new Random(7);
		for (PriceFeed.Quote q : feed.snapshot())
			histories.put(q.instrument.id, generate(q, feed.now(), random));
	}

	// 1970-01-01 was a Thursday: day 0 is Monday, 5 and 6 the weekend
	static boolean weekend(long t) {
		return Math.floorMod(Math.floorDiv(t, DAY) + 3, 7) >= 5;
	}

	// walks back from the feed's price, drawn towards the start price, on weekdays only
	private static History generate(PriceFeed.Quote q, long now, Random random) {
		History h = new History();
		int base = q.instrument.bid;
		long minute = now - now % MINUTE;
		int price = q.bid;
		int step = Math.max(1, base / 5000);
		ArrayList<Bar> back = new ArrayList<>();
		long firstDay = minute - minute % DAY - MINUTE_DAYS * DAY;
		for (long t = minute - MINUTE; t >= firstDay; t -= MINUTE) {
			if (weekend(t))
				continue;
			price = back(price, base, 3 * step, 0.002, random);
			back.add(bar(t, price, back.isEmpty() ? q.bid : back.get(back.size() - 1).open, step, random));
		}
		for (int i = back.size() - 1; i >= 0; i--)
			h.minutes.add(back.get(i));
		h.minutes.add(new Bar(minute, q.bid, q.bid, q.bid, q.bid, 1));
		int dayStep = Math.max(1, base / 200);
		back.clear();
		int close = h.minutes.get(0).open;
		price = close;
		for (long t = firstDay - DAY; t > firstDay - PAST_DAYS * DAY; t -= DAY) {
			if (weekend(t))
				continue;
			price = back(price, base, dayStep, 0.02, random);
			Bar b = bar(t, price, close, dayStep / 2, random);
			back.add(b);
			close = b.open;
		}
		for (int i = back.size() - 1; i >= 0; i--)
			h.days.add(back.get(i));
		price = q.bid;
		ArrayDeque<Tick> ticks = new ArrayDeque<>();
		for (int i = 1; i <= MAX_BARS; i++) {
			ticks.addFirst(new Tick(now - i * 1000L, price, q.spread));
			price = back(price, base, step, 0.002, random);
		}
		h.ticks.addAll(ticks);
		return h;
	}

	private static int back(int price, int base, int step, double pull, Random random) {
		int p = price + random.nextInt(2 * step + 1) - step + (int) Math.round((base - price) * pull);
		return Math.max(base / 2, Math.min(base * 2, p));
	}

	private static Bar bar(long t, int open, int close, int wick, Random random) {
		int hi = Math.max(open, close) + random.nextInt(wick + 1);
		int lo = Math.min(open, close) - random.nextInt(wick + 1);
		return new Bar(t, open, close, hi, Math.max(1, lo), 1 + random.nextInt(100));
	}

	/** Called after each feed tick: the tick goes into the tick list and into the current minute bar. */
	public void record(PriceFeed feed) {
		for (PriceFeed.Quote q : feed.snapshot()) {
			long now = Math.round((q.time - 25569) * DAY);
			long minute = now - now % MINUTE;
			History h = histories.get(q.instrument.id);
			if (h == null)
				continue;
			synchronized (h) {
				h.ticks.addLast(new Tick(now, q.bid, q.spread));
				while (h.ticks.size() > MAX_BARS)
					h.ticks.removeFirst();
				Bar last = h.minutes.get(h.minutes.size() - 1);
				if (last.time < minute) {
					h.minutes.add(new Bar(minute, q.bid, q.bid, q.bid, q.bid, 1));
				} else {
					last.close = q.bid;
					last.hi = Math.max(last.hi, q.bid);
					last.lo = Math.min(last.lo, q.bid);
					last.volume = Math.min(65535, last.volume + 1);
				}
			}
		}
	}

	static long dayStart(long t) {
		return t - Math.floorMod(t, DAY);
	}

	static long weekStart(long t) {
		ZonedDateTime d = Instant.ofEpochMilli(dayStart(t)).atZone(ZoneOffset.UTC);
		return d.minusDays(d.getDayOfWeek().getValue() - 1).toInstant().toEpochMilli();
	}

	static long monthStart(long t) {
		ZonedDateTime d = Instant.ofEpochMilli(dayStart(t)).atZone(ZoneOffset.UTC);
		return d.withDayOfMonth(1).toInstant().toEpochMilli();
	}

	// the start of the period of `minutes` that holds t
	static long periodStart(long t, int minutes) {
		if (minutes == 10080)
			return weekStart(t);
		if (minutes == 43200)
			return monthStart(t);
		long p = minutes * MINUTE;
		return t - Math.floorMod(t, p);
	}

	// merges bars (oldest first) into bars of the period, oldest first
	static List<Bar> aggregate(List<Bar> bars, int minutes) {
		List<Bar> out = new ArrayList<>();
		Bar cur = null;
		for (Bar b : bars) {
			long start = periodStart(b.time, minutes);
			if (cur == null || cur.time != start) {
				cur = new Bar(start, b.open, b.close, b.hi, b.lo, b.volume);
				out.add(cur);
			} else {
				cur.close = b.close;
				cur.hi = Math.max(cur.hi, b.hi);
				cur.lo = Math.min(cur.lo, b.lo);
				cur.volume = Math.min(65535, cur.volume + b.volume);
			}
		}
		return out;
	}

	/** Bars of the period in minutes (0 = ticks: open = bid, close = ask), newest first, at most count. */
	public List<Bar> bars(int instrumentId, int period, int count) {
		History h = histories.get(instrumentId);
		List<Bar> all;
		synchronized (h) {
			if (period <= 0) {
				all = new ArrayList<>();
				for (Tick t : h.ticks)
					all.add(new Bar(t.time, t.bid, t.bid + t.spread, Math.max(t.bid, t.bid + t.spread), Math.min(t.bid, t.bid + t.spread), 1));
			} else if (period < 1440) {
				all = aggregate(h.minutes, period);
			} else {
				List<Bar> days = new ArrayList<>(h.days);
				days.addAll(aggregate(h.minutes, 1440));
				all = aggregate(days, period);
			}
		}
		List<Bar> res = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0 && res.size() < count; i--)
			res.add(all.get(i));
		return res;
	}

	// GET_GRAPH: B+20 int instrument, B+24 int period in minutes, B+28 int count, B+32 double start date (0)
	// reply: int instrument, int period, int multiplier round(1/pips), int width (0 = ushort prices), int count,
	// 4 unused bytes, then count bars newest first {double time; open; close; hi; lo; ushort volume}
	public Reply graph(Request r) {
		int id = r.getInt(20);
		int period = r.getInt(24);
		int count = Math.max(1, Math.min(MAX_BARS, r.getInt(28)));
		StubData.Instrument instrument = instruments.get(id);
		if (instrument == null || !histories.containsKey(id))
			return null;
		List<Bar> bars = bars(id, period, count);
		int width = 0;
		for (Bar b : bars)
			if (b.lo < 0 || b.hi > 65535 || b.open > 65535 || b.close > 65535)
				width = 1;
		Reply p = new Reply().putInt(id).putInt(period).putInt((int) Math.round(1 / instrument.pips)).putInt(width).putInt(bars.size()).putZeros(4);
		for (Bar b : bars) {
			p.putDouble(PriceFeed.ole(b.time));
			if (width == 0)
				p.putShort(b.open).putShort(b.close).putShort(b.hi).putShort(b.lo);
			else
				p.putInt(b.open).putInt(b.close).putInt(b.hi).putInt(b.lo);
			p.putShort(b.volume);
		}
		return p;
	}
}
