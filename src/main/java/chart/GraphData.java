/*
 * Holds a fixed array of chart bars for one instrument and period, with leading slots reserved for
 * bars built from live quotes. Each reserved bar uses the bar at the next index as its
 * predecessor, both for its time and for its opening price.
 */
package chart;

import mobile.forex.android.data.BaseData;
import mobile.forex.android.data.QuoteData;
import mobile.forex.android.manage.Utils;

public class GraphData extends BaseData {

	ChartData[] values;

	public int  		periodValue = -1;	     // period in minutes
	public int			instrumentID;
	public int 			multiplyer;


	private int  reservedBarsForQuotes = 0;

	/**
	 * With the ten reserved slots, 100 bars give an array of 110.
	 */
	public GraphData(int i_bars, int instrid, int _period, int mult) {
		reservedBarsForQuotes = 10;
		values = new ChartData[i_bars + reservedBarsForQuotes];
		instrumentID = instrid;
		periodValue = _period;
		multiplyer = mult;
	}

	/**
	 * Seeds slot _n with a placeholder bar. hi and lo start at the int extremes so any real price
	 * replaces them, and the period is passed in days (60 minutes → 60/1440 ≈ 0.0417).
	 */
	public boolean setReserverData(int _n) {
		// the bar after _n is read for its time, so it must exist too
		if (_n >= 0 && _n + 1 < values.length) {
			values[_n] = new ChartData();
			values[_n].hi = Integer.MIN_VALUE;
			values[_n].lo = Integer.MAX_VALUE;
			values[_n].open = -1;
			values[_n].close = -1;
			values[_n].time = Utils.addToTimeWithoutWeekend(values[_n+1].time, (double)periodValue/(24.*60));
			values[_n].date = Utils.getDateFromDouble(values[_n].time);
			return true;
		}
		return false;
	}

	public boolean setChartData(ChartData _data, int _n) {
		if (_n >= 0 && _n < values.length) {
			values[_n] = _data;

			// For period 0, hi and lo come only from open and close.
			if (periodValue == 0) {
				if (_data.open > values[_n].close) {
					values[_n].hi = values[_n].open;
					values[_n].lo = values[_n].close;
				}
				else {
					values[_n].hi = values[_n].close;
					values[_n].lo = values[_n].open;
				}
			}
			_data.date = Utils.getDateFromDouble(_data.time);
			return true;
		}
		return false;
	}

	public int getNumReserverdBars() {
		return reservedBarsForQuotes;
	}

	public int count() {
		return values.length;
	}

	/**
	 * Fills the highest unused reserved slot, which must already hold a bar, then lowers the
	 * counter so the next quote fills the slot below: with 10 reserved, slot 9 is filled first,
	 * then slot 8.
	 */
	public void addFromQuote(QuoteData qd) {
		ChartData last_data = values[reservedBarsForQuotes - 1];
		if (periodValue == 0) {
			last_data.open = qd.bid;
			last_data.close = qd.bid + qd.spread;
		}
		else {
			last_data.open = values[reservedBarsForQuotes].close;
			last_data.close = qd.bid;
		}
		last_data.hi = Math.max(last_data.open, last_data.close);
		last_data.lo = Math.min(last_data.open, last_data.close);

		if (periodValue == 0) {
			last_data.time = qd.date;
			last_data.date = Utils.getDateFromDouble(last_data.time);
		}
		reservedBarsForQuotes --;
	}

}
