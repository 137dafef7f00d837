/*
 * Holds one instrument's bar series for a chart and draws it into a ChartFrame as a line, bars or
 * candles. setDataToChart attaches a GraphData and derives the instrument, the period index and
 * the label format from it. getBar and the count methods then index its values array while hiding
 * the reserved bars at its start. FindMinMaxInFrame widens the frame's price range over a window
 * before drawData maps each bar through the frame's pixel conversions. Charts are cached per id by
 * getChartByID, and the three static paints are shared by every instance.
 */
package chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.text.DecimalFormat;
import java.util.Hashtable;

import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;
import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.BaseData;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.QuoteData;
import mobile.forex.android.manage.Utils;

public class Chart extends BaseData {

	public ChartFrame frame;
	
	
	
	private GraphData graph_data = null;
	private InstrumentData curInstrument = null;
	private int idPeriod = -1;
	private int periodValue = -1;
	
	/**
	 * Filled lazily by getChartByID; this class never removes entries.
	 */
	private static Hashtable<Integer, Chart> chartsTable = new Hashtable<Integer, Chart>();
	static Paint linePaint = new Paint();
	static Paint strokePaint = new Paint();
	/**
	 * drawData resets fillPaint's colour for every candle, so this is mutable state shared by all
	 * charts.
	 */
	static Paint fillPaint = new Paint();
	static final Resources resources = MobileForexApp.context.getResources();
	
	static {
		fillPaint.setStyle(Paint.Style.FILL);
		
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(1);
		strokePaint.setColor(resources.getColor(R.color.graphLineCandleColor));
		
		
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(3);
		linePaint.setColor(resources.getColor(R.color.graphLineCandleColor));	
	}
	
	Path linePath = new Path();
	
	/**
	 * Private, so instances come only from getChartByID or _getChart; the frame starts unnamed,
	 * with captions on its bottom edge.
	 */
	private Chart() {
		super();
		frame = new ChartFrame();
		frame.setFrameName("");
		frame.bottomCaptions = true;
	}
	
	/**
	 * Index i counts from the first non-reserved bar: with 5 reserved bars, getBar(0) returns
	 * values[5] and getBar(-5) returns values[0]. Anything outside the array yields null, as does
	 * a chart without data.
	 */
	public ChartData getBar(int i) {
		if (graph_data == null) {
			return null;
		}
		if (graph_data.values == null) {
			return null;
		}
		i = i + graph_data.getNumReserverdBars(); // прибавляем количество зарезервированных баров
		if (i >= 0 && i < graph_data.values.length) {
			return graph_data.values[i];
		} else {
			return null;
		}
	}
	
	/**
	 * Same checks as getBar, but i indexes values directly, reserved bars included.
	 */
	public ChartData getBarWithReserved(int i) {
		if (graph_data == null) {
			return null;
		}
		if (graph_data.values == null) {
			return null;
		}
		if (i >= 0 && i < graph_data.values.length) {
			return graph_data.values[i];
		} else {
			return null;
		}
	}
	
	public static final int chart_id_graph = 51234;
	public static final int chart_id_charts = 51235;
	
	/**
	 * Finds the position of the data's periodValue in GraphView.ID_PERIODS; if no entry matches,
	 * idPeriod keeps its previous value. The instrument looked up from instrumentID then supplies
	 * the frame title and the y-axis label format.
	 */
	public void setDataToChart(GraphData data) {
		graph_data = data;
		for (int prID = 0; prID < GraphView.ID_PERIODS.length; prID++) {
			if (graph_data.periodValue == GraphView.ID_PERIODS[prID]) {
				idPeriod = prID;
				break;
			}
		}
		periodValue = graph_data.periodValue;
		curInstrument = AllInstrumentsData.getInstrument(graph_data.instrumentID);
		this.frame.setFrameName(curInstrument.getQuotationName());
		this.frame.yLabelFormat = curInstrument.getFormat();
	}
	
	public InstrumentData getInstrument(){
		return curInstrument;
	}
	
	public int getInstrumentID(){
		if (curInstrument != null) {
			return curInstrument.getInstrumentID();
		}
		return -1;
	}
	
	public int getPeriodValue(){
		return periodValue;
	}
	
	public int getPeriodID(){
		return idPeriod;
	}
	
	public void setInstrument(InstrumentData instrument) {
		curInstrument = instrument;
	}
	
	/**
	 * Same index lookup as setDataToChart, leaving graph_data and the instrument untouched.
	 */
	public void setPeriodValue(int value) {
		for (int prID = 0; prID < GraphView.ID_PERIODS.length; prID++) {
			if (value == GraphView.ID_PERIODS[prID]) {
				idPeriod = prID;
				break;
			}
		}
		this.periodValue = value;
	}
	
	public int getMultiplier(){
		if (graph_data != null)
			return graph_data.multiplyer;
		else
			return 1;
	}
	
	/**
	 * The instrument's own format wins; without an instrument, prices show exactly two decimals,
	 * e.g. 1.5 as 1.50.
	 */
	public DecimalFormat getFormat() {
		DecimalFormat format = new DecimalFormat("#.##");
	    //Следующие строчки показывают сколько цифр показывать после запятой.
	    format.setMinimumFractionDigits(2);
	    format.setMaximumFractionDigits(2);
	    if (curInstrument != null){
	    	return curInstrument.getFormat();
	    } else {
	    	return format;
	    }
	}
	
	/**
	 * Builds a fresh chart that is not cached; only idPeriod is resolved here, so periodValue
	 * stays -1 and no data is attached.
	 */
	public static Chart _getChart(int instrumentID, int periodValue) {
		Chart res = new Chart();
		
		for (int prID = 0; prID < GraphView.ID_PERIODS.length; prID++) {
			if (periodValue == GraphView.ID_PERIODS[prID]) {
				res.idPeriod = prID;
				break;
			}
		}
		
		res.curInstrument = AllInstrumentsData.getInstrument(instrumentID);
		return res;
	}
	
	/**
	 * Returns the cached chart for chartID, creating and storing an empty one on the first
	 * request, so repeated calls share one instance.
	 */
	public static Chart getChartByID(int chartID) {
		Chart res = null;
		if (chartsTable.containsKey(chartID)) {
			res = chartsTable.get(chartID);
		}
		if (res == null) {
			res = new Chart();
			chartsTable.put(chartID, res);
		}
		return res;
	}
	
	/**
	 * Visible bars exclude the reserved prefix: 120 stored values with 20 reserved gives 100.
	 */
	public int barCount(){
		if (graph_data == null) return 0;
		int n= graph_data.values.length - graph_data.getNumReserverdBars();
		return n;
	}
	
	public int reservedBarCount(){
		if (graph_data == null) return 0;
		return graph_data.getNumReserverdBars();
	}
	
	public int totalBarCount(){
		if (graph_data == null) return 0;
		return graph_data.values.length;
	}
	
	/**
	 * Only widens the frame's current maxValue/minValue over bars ind1 to ind2-1 (getBar
	 * indexing), so a caller wanting a narrower range must reset it first; missing bars are
	 * skipped.
	 */
	public void FindMinMaxInFrame(int ind1, int ind2){
		double max = this.frame.maxValue;
		double min = this.frame.minValue;
		for (int i = ind1; i < ind2; i++) {
			ChartData bar = getBar(i);
			if (bar == null){
				continue;
			}
			if (bar.hi > max) max = bar.hi;
			if (bar.lo < min) min = bar.lo;
		}
		this.frame.maxValue = max;
		this.frame.minValue = min;
	}
	
	// style: 0 - линия, 1 - бары, 2 - свечи
	public void drawData(Canvas canvas, int idx1, int idx2, int style) {
		// save/restore brackets the clip to the frame, so drawing past its edges is cut without
		// affecting later drawing on the canvas.
		canvas.save();
		canvas.clipRect(frame);
		switch (style) {
		case 0: {
			// Дополнительно отрисовываем один бар
			idx2++;
			linePath.reset();
			for (int bar = idx1; bar < idx2; ++bar) {
				ChartData data = getBar(bar);
				// Missing bars and bars whose hi is Integer.MIN_VALUE are skipped; the path joins
				// straight across them.
				if ((data == null) || (data.hi == Integer.MIN_VALUE)){
					continue;
				}
				// x is relative to idx1, so the first index of the range sits in the frame's first
				// slot.
				float xPos = this.frame.getXForIndex(bar - idx1);
				float yPos = this.frame.getYPixels(data.close);
				// The path restarts at the first index of the range, at bar 0, or at the first drawn bar.
				if ((bar == idx1) || (bar == 0) || linePath.isEmpty()) {
					linePath.reset();
					linePath.moveTo(xPos, yPos);		
				} else {
					linePath.lineTo(xPos, yPos);				
				}
			}
			canvas.drawPath(linePath, linePaint);
			
			break;
		}
		case 1: {
			for (int bar = idx1; bar < idx2; ++bar) {
				ChartData data = getBar(bar);
				if ((data == null) || (data.hi == Integer.MIN_VALUE)){
					continue;
				} 
				float xPos = this.frame.getXForIndex(bar - idx1);
				float yClosePos = this.frame.getYPixels(data.close);
				float yOpenPos = this.frame.getYPixels(data.open);
				// With a positive periodValue the vertical stroke spans lo to hi; otherwise it
				// spans only open to close.
				if (periodValue > 0) {
					canvas.drawLine(xPos, this.frame.getYPixels(data.lo), xPos, this.frame.getYPixels(data.hi), linePaint);
				} else {
					canvas.drawLine(xPos, yClosePos, xPos, yOpenPos, linePaint);
				}
				// The close tick points right and the open tick points left, each hCandleWidth
				// long.
				canvas.drawLine(xPos, yClosePos, xPos + this.frame.hCandleWidth, yClosePos, linePaint);
				canvas.drawLine(xPos, yOpenPos, xPos - this.frame.hCandleWidth, yOpenPos, linePaint);
				
			}
			break;
		}
		case 2: {
			for (int bar = idx1; bar < idx2; ++bar) {
				ChartData data = getBar(bar);
				if ((data == null) || (data.hi == Integer.MIN_VALUE)){
					continue;
				} 
				float xPos = this.frame.getXForIndex(bar - idx1);
				float yClosePos = this.frame.getYPixels(data.close);
				float yOpenPos = this.frame.getYPixels(data.open);
				float yLoPos = this.frame.getYPixels(data.lo);
				float yHiPos = this.frame.getYPixels(data.hi);
				
				// One wick joins close to lo and the other joins open to hi, each drawn only when
				// that price is positive.
				if (data.lo > 0) {
					canvas.drawLine(xPos, yClosePos, xPos, yLoPos, strokePaint);
				}
				if (data.hi > 0) {
					canvas.drawLine(xPos, yOpenPos, xPos,  yHiPos, strokePaint);
				}
				// Falling candles (open above close) take the lower colour; all others, flat ones
				// included, take the rise colour.
				if (data.open > data.close) {
					fillPaint.setColor(resources.getColor(R.color.graphLowerCandleColor));
				} else {
					fillPaint.setColor(resources.getColor(R.color.graphRiseCandleColor));
				}
				// A flat candle has no body height, so it is drawn as a horizontal stroke instead.
				if ((data.open == data.close)) {
					canvas.drawLine(xPos - this.frame.hCandleWidth, yOpenPos, 
							xPos + this.frame.hCandleWidth,  yClosePos,
							strokePaint);
				} else {
					// The body is filled first and then outlined with strokePaint, so the outline
					// stays on top.
					canvas.drawRect(xPos - this.frame.hCandleWidth, yOpenPos, 
							xPos + this.frame.hCandleWidth,  yClosePos,	fillPaint);
					canvas.drawRect(xPos - this.frame.hCandleWidth, yOpenPos, 
							xPos + this.frame.hCandleWidth,  yClosePos,	strokePaint);
				}
			}
			break;
		}
		}
		
		canvas.restore();
		
	}
	
	public void addFromQuote(QuoteData quote){
		graph_data.addFromQuote(quote);
	}
	
	/**
	 * Dates before the stored bars are extrapolated from values[0], and dates after them from the
	 * last visible bar. Each offset is a bar count times periodValue / 1440.0, passed to
	 * Utils.addToTimeWithoutWeekend; e.g. index -12 with 10 reserved bars gives an offset of 2
	 * bars. Any exception, such as missing data, returns -1.0.
	 */
	public double getDateForBar(int index) {
		try {
			if (index < - reservedBarCount()) {
				return Utils.addToTimeWithoutWeekend(graph_data.values[0].time, -(double)(index + reservedBarCount()) * graph_data.periodValue / 1440.0);
			} else if (index >= barCount()) {
				return Utils.addToTimeWithoutWeekend(getBar(barCount() - 1).time, -(double)(index - barCount() + 1) * graph_data.periodValue / 1440.0);
			} else {
				return getBar(index).time;
			}
		}
		catch (Exception e) {
			return -1.0d;
		}
	}
	public void addDateToGraph(double addDate, int index) {
	}
}
