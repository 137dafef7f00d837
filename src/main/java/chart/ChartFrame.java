/*
 * Maps bar indexes, times and pixels horizontally, and values and pixels vertically, for one pane.
 * It also draws the pane's grid, scale labels, time captions, name and the markers of lines beyond
 * the range. The horizontal maps read the current position and chart from graphView, so
 * setGraphView should come before drawing; until then the position is 0 and every time is -1. The
 * vertical scale needs checkUserScale before correctMinMax, which turns the checked range and
 * height() into yScale. The paints take their text sizes and colour from the view in setGraphView.
 */
package chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;

import graphobjects.core.GraphObject;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import mobile.forex.android.ComboBox;
import mobile.forex.android.R;
import mobile.forex.android.manage.Utils;

/**
 * One pane of the chart: the price pane of a Chart or the pane of an external indicator. Bar
 * indexes are those of Chart.getBar; index i = bar - currentPosition is the i-th slot from the right
 * edge, so i = 0 is the newest visible bar. Values are in the pane's units (scaled prices for the
 * main pane).
 */
public class ChartFrame extends RectF {

	// free pixels between the newest slot and the right edge (GraphView: barWidth = (grWidth - 3) / nBars)
	static final float RIGHT_GAP = 3;

	/**
	 * Defaults of 1..0 with yScale 1 keep getYPixels and getYValueFromPixel finite and invertible
	 * before any scale is set.
	 */
	public double maxValue = 1;
	public double minValue = 0;
	// value units per pixel
	public double yScale = 1;

	/**
	 * hCandleWidth follows barWidth through setBarWidth at 35% of it, so a width of 10 gives 3.5.
	 */
	public float barWidth = 0;
	public float hCandleWidth = 0;

	public boolean bottomCaptions = false;
	public DecimalFormat yLabelFormat = new DecimalFormat("#.##");
	public Paint whiteMarks = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphView graphView = null;

	private String name = "";
	/**
	 * Horizontal and vertical lines share this count, so their markers stack in one sequence until
	 * the next reset.
	 */
	private int numLinesOutsideBounds = 0;

	private Paint gridPaint = new Paint();
	private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint minimisedNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Starting at MIN_VALUE makes the first call to updateTimeFormats build the formats.
	 */
	private int formatPeriod = Integer.MIN_VALUE;
	private DateFormat upRowFormat;
	private DateFormat downRowFormat;

	public ChartFrame() {
		super();
		whiteMarks.setColor(Color.WHITE);
		whiteMarks.setStyle(Paint.Style.FILL);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setColor(Color.LTGRAY);
		labelPaint.setColor(Color.BLACK);
		namePaint.setColor(Color.BLACK);
		minimisedNamePaint.setColor(Color.BLACK);
	}

	public void setGraphView(GraphView view) {
		graphView = view;
		whiteMarks.setTextSize(view.font_small);
		labelPaint.setTextSize(view.font_small);
		namePaint.setTextSize(view.font_normal);
		minimisedNamePaint.setTextSize(view.font_normal);

		// The theme colour replaces the constructor's black, and the grid gets alpha 60 of 255 so
		// that it stays faint.
		int color = view.getResources().getColor(R.color.graphFrameColor);
		labelPaint.setColor(color);
		namePaint.setColor(color);
		gridPaint.setColor(color);
		gridPaint.setAlpha(60);
	}

	public GraphView getView() {
		return graphView;
	}

	public void setFrameName(String s) {
		name = s == null ? "" : s;
	}

	public void addToName(String s) {
		name += s;
	}

	public void setBarWidth(float width) {
		barWidth = width;
		hCandleWidth = width * 0.35f;
	}

	// ---------------- horizontal: bars and times ----------------

	private int position() {
		return graphView == null ? 0 : graphView.currentPosition;
	}

	private float slot() {
		// A zero or negative width falls back to one pixel per slot, so the maps below never
		// divide by zero.
		return barWidth > 0 ? barWidth : 1;
	}

	// fractional bar whose slot centre is at x
	private double barForX(float x) {
		// This is the inverse of xForBar. With right 300, slot 10 and position 5, x 292 gives 5 +
		// (297 - 292) / 10 - 0.5 = 5, the centre of bar 5's slot.
		return position() + (right - RIGHT_GAP - x) / (double) slot() - 0.5;
	}

	private float xForBar(double bar) {
		return (float) (right - RIGHT_GAP - (bar - position() + 0.5) * slot());
	}

	public float getXForIndex(int i) {
		return right - RIGHT_GAP - (i + 0.5f) * slot();
	}

	public float getXForBar(int t) {
		return getXForIndex(t - position());
	}

	public int barIndexForX(float x) {
		// Adding 0.5 before the floor rounds to the nearest centre, so an x within half a slot of
		// a bar's centre returns that bar.
		return (int) Math.floor(barForX(x) + 0.5);
	}

	// time of a bar; getDateForBar extrapolates outside the data
	private double timeForBar(Chart c, int bar) {
		// -1 marks a missing chart, and captions skip times at or below 0.
		if (c == null)
			return -1;
		return c.getDateForBar(bar);
	}

	public double getXValueFromPixel(float x) {
		Chart c = graphView == null ? null : graphView.getChart();
		double f = barForX(x);
		int k = (int) Math.floor(f);
		double t0 = timeForBar(c, k);
		// Interpolates linearly towards the older bar k+1: f = 5.25 gives T(5) + 0.25 * (T(6) -
		// T(5)).
		return t0 + (f - k) * (timeForBar(c, k + 1) - t0);
	}

	// the time of the bar under x
	public double getTimeValueFromPixel(float x) {
		return timeForBar(graphView == null ? null : graphView.getChart(), barIndexForX(x));
	}

	public float getXPixelsFromValue(double time) {
		Chart c = graphView == null ? null : graphView.getChart();
		// times fall as the bar grows: find lo, hi with T(lo) >= time > T(hi)
		int lo = position();
		int hi = lo + 1;
		// Gallops with doubling steps until T(lo) >= time > T(hi). A time newer than T(lo) moves
		// the pair towards smaller bars, and one older than T(hi) moves it towards larger ones.
		// The cap bounds this to 28 doublings.
		for (int step = 1; step < (1 << 28); step *= 2) {
			if (timeForBar(c, lo) < time) {
				hi = lo;
				lo -= step;
			} else if (timeForBar(c, hi) >= time) {
				lo = hi;
				hi += step;
			} else
				break;
		}
		// Bisects while keeping that bracket, until lo and hi are adjacent bars.
		while (hi - lo > 1) {
			int mid = lo + (hi - lo) / 2;
			if (timeForBar(c, mid) >= time)
				lo = mid;
			else
				hi = mid;
		}
		double t0 = timeForBar(c, lo);
		double t1 = timeForBar(c, hi);
		// With T(lo) 100, T(hi) 90 and time 95, the result is bar lo + 0.5. When the two times are
		// not decreasing, as with no chart where both are -1, bar lo itself is used.
		return xForBar(t0 > t1 ? lo + (t0 - time) / (t0 - t1) : lo);
	}

	// ---------------- vertical: values ----------------

	public float getYPixels(double v) {
		// With max 110 and yScale 0.1, v 105 gives top + 50, and larger values sit higher.
		return (float) (top + (maxValue - v) / yScale);
	}

	public double getYValueFromPixel(float y) {
		return maxValue - (y - top) * yScale;
	}

	public void resetScales() {
		// Infinite bounds make the range invalid, and an untouched range is turned back into 1..0
		// by checkUserScale.
		maxValue = Double.NEGATIVE_INFINITY;
		minValue = Double.POSITIVE_INFINITY;
	}

	public void checkUserScale() {
		// The negated test also catches NaN bounds.
		if (!(maxValue >= minValue) || Double.isInfinite(maxValue) || Double.isInfinite(minValue)) {
			maxValue = 1;
			minValue = 0;
		}
		// A flat range is widened by one unit on each side, so 5..5 becomes 4..6 and yScale stays
		// positive.
		if (maxValue == minValue) {
			maxValue += 1;
			minValue -= 1;
		}
	}

	// margin in percent of the range, above and below
	public void correctMinMax(float margin) {
		// A margin of 10 on 4..6 adds 0.2 on each side, giving 3.8..6.2, and the frame's height
		// must already be set.
		double d = (maxValue - minValue) * margin / 100;
		maxValue += d;
		minValue -= d;
		float h = height();
		yScale = (maxValue - minValue) / (h > 0 ? h : 1);
		// A NaN or zero scale falls back to 1, since getYPixels divides by it.
		if (!(yScale > 0))
			yScale = 1;
	}

	// ---------------- lines ----------------

	public void resetNumLinesOutsideBounds() {
		numLinesOutsideBounds = 0;
	}

	public void drawHorizontalLine(Canvas canvas, ChartHorizontalLine line, double multiplier, DecimalFormat format, Paint paint) {
		// Each out-of-range line takes the next marker slot, stepping left from the right edge by
		// the marker size. Without resetNumLinesOutsideBounds before each pass, the markers drift
		// off the pane.
		if (line.checkValueBeyoundBounds() != ChartHorizontalLine.LINE_INSIDE) {
			numLinesOutsideBounds++;
			line.setXPixels(right - numLinesOutsideBounds * GraphObject.getBeyondMarkerSize());
		}
		line.Draw(canvas, format, multiplier, paint, whiteMarks);
	}

	public void drawVerticalLine(Canvas canvas, ChartVerticalLine line, DateFormat format, Paint paint) {
		if (line.checkValueBeyoundBounds() != ChartVerticalLine.LINE_INSIDE) {
			numLinesOutsideBounds++;
			// Vertical lines stack their markers downward from the top, using the same counter.
			line.setYPixels(top + numLinesOutsideBounds * ChartVerticalLine.beyoundBoundsMarkerSize);
		}
		line.Draw(canvas, format, paint, whiteMarks);
	}

	// ---------------- time formats ----------------

	private void updateTimeFormats() {
		int period = graphView == null ? -1 : graphView.getPeriodValue();
		if (period == formatPeriod)
			return;
		formatPeriod = period;
		// Period 0 shows seconds, values below 1440 the time of day, values below 43200 day and
		// month, and larger ones the month name, each over a date or year row. Without a view the
		// period is -1, which takes the time-of-day branch.
		if (period == 0) {
			upRowFormat = new SimpleDateFormat("HH:mm:ss");
			downRowFormat = new SimpleDateFormat("dd.MM.yy");
		} else if (period < 1440) {
			upRowFormat = new SimpleDateFormat("HH:mm");
			downRowFormat = new SimpleDateFormat("dd.MM.yy");
		} else if (period < 43200) {
			upRowFormat = new SimpleDateFormat("dd.MM");
			downRowFormat = new SimpleDateFormat("yyyy");
		} else {
			upRowFormat = new SimpleDateFormat("MMM");
			downRowFormat = new SimpleDateFormat("yyyy");
		}
	}

	public DateFormat getTimeFormatUpRow() {
		updateTimeFormats();
		return upRowFormat;
	}

	// ---------------- grid ----------------

	public void drawVerticalGrid(Canvas canvas, int i0, int i1, boolean main) {
		updateTimeFormats();
		Chart c = graphView.getChart();
		Date sample = Utils.getDateFromDouble(timeForBar(c, i0));
		// The first bar's labels serve as the width sample for every caption.
		float w = Math.max(labelPaint.measureText(upRowFormat.format(sample)), labelPaint.measureText(downRowFormat.format(sample)));
		// lines every step bars, on fixed bars so that they move with the chart
		int step = Math.max(1, (int) Math.ceil(w * 1.5f / slot()));
		float row = graphView.digit_normal_height;

		for (int bar = i0; bar < i1; bar++) {
			// The double modulo keeps the remainder non-negative for bars to come: bar -3 with
			// step 6 gives 3.
			if (((bar % step) + step) % step != 0)
				continue;
			// x is measured from i0, so i0 is treated as the rightmost slot.
			float x = getXForIndex(bar - i0);
			canvas.drawLine(x, top, x, bottom, gridPaint);

			if (!main || !bottomCaptions)
				continue;
			double t = timeForBar(c, bar);
			if (t <= 0)
				continue;
			String up = upRowFormat.format(Utils.getDateFromDouble(t));
			String down = downRowFormat.format(Utils.getDateFromDouble(t));
			float wUp = labelPaint.measureText(up) / 2;
			float wDown = labelPaint.measureText(down) / 2;
			// A caption that would cross either side is dropped rather than clipped.
			if (x - Math.max(wUp, wDown) < left || x + Math.max(wUp, wDown) > right)
				continue;
			canvas.drawText(up, x - wUp, bottom + row + 1, labelPaint);
			canvas.drawText(down, x - wDown, bottom + 2 * row + 2, labelPaint);
		}
	}

	public void drawHorizontalGrid(Canvas canvas, int multiplier, boolean main) {
		drawScale(canvas, multiplier, true);
		if (main)
			canvas.drawText(name, left + 4, top + graphView.digit_normal_height + 4, namePaint);
	}

	public void drawHorizontalGridLeft(Canvas canvas) {
		drawScale(canvas, 1, false);
	}

	// grid lines and labels on the right, or only the labels on the left, at round steps of value / multiplier
	private void drawScale(Canvas canvas, int multiplier, boolean onRight) {
		// Zero is treated as 1 so that the division below is possible.
		if (multiplier == 0)
			multiplier = 1;
		double max = maxValue / multiplier;
		double min = minValue / multiplier;
		// Nothing is drawn for an empty, inverted, NaN or infinite range.
		if (!(max > min) || Double.isInfinite(max - min))
			return;

		float textHeight = graphView.digit_small_height;
		int nLines = Math.max(1, (int) (height() / (4 * textHeight)));
		double raw = (max - min) / nLines;
		// Rounds the raw step up to 1, 2 or 5 times a power of ten. For 102..131 on a 300 px pane
		// with 10 px text, this gives 7 lines, raw 4.14, mag 1 and step 5, with lines at 105 to
		// 130.
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double step = 10 * mag;
		if (mag >= raw)
			step = mag;
		else if (2 * mag >= raw)
			step = 2 * mag;
		else if (5 * mag >= raw)
			step = 5 * mag;

		long n0 = (long) Math.ceil(min / step);
		long n1 = (long) Math.floor(max / step);
		for (long n = n0; n <= n1; n++) {
			double v = n * step;
			// The label shows the divided value, but the pixel needs the undivided one, which is
			// the frame's unit.
			float y = getYPixels(v * multiplier);
			String label = yLabelFormat.format(v);
			if (onRight) {
				canvas.drawLine(left, y, right, y, gridPaint);
				canvas.drawText(label, right + 2, y + textHeight / 2, labelPaint);
			} else {
				canvas.drawText(label, left - 2 - labelPaint.measureText(label), y + textHeight / 2, labelPaint);
			}
		}
	}

	// ---------------- captions ----------------

	public void drawIndicatorName(Canvas canvas, int buttonWidth) {
		canvas.drawText(name, left + buttonWidth + 4, top + graphView.digit_normal_height + 4, namePaint);
	}

	public void drawMinimiseIndicatorName(Canvas canvas) {
		Paint.FontMetrics fm = minimisedNamePaint.getFontMetrics();
		// Moving the baseline by half of ascent plus descent centres the text vertically on the
		// pane.
		canvas.drawText(name, left + 4, centerY() - (fm.ascent + fm.descent) / 2, minimisedNamePaint);
	}

	public Bitmap getBitmapMinimizeIndicator(boolean pressed) {
		return graphView.getBitmapMinimizeIndicator(pressed);
	}

	public void setComboPosition(ComboBox combo) {
		if (combo == null || !(combo.getLayoutParams() instanceof ViewGroup.MarginLayoutParams))
			return;
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) combo.getLayoutParams();
		int x = (int) left;
		int y = (int) top;
		// The params are reassigned only on a change, as setLayoutParams requests a new layout.
		if (lp.leftMargin != x || lp.topMargin != y) {
			lp.leftMargin = x;
			lp.topMargin = y;
			combo.setLayoutParams(lp);
		}
	}
}
