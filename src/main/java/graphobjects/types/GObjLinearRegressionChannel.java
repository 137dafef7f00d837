/*
 * Draws a linear regression channel between two bars: a mid line through the two pin points, plus
 * upper and lower lines offset by the largest deviation of a close price from the fitted line. Pin
 * points snap to bar closes in placePoint, which also reruns calculate to refresh maxDy.
 * PrepareDraw turns maxDy into a pixel offset, and onPointRelease saves maxDy with the other
 * settings.
 */
package graphobjects.types;

import android.content.SharedPreferences;

import chart.ChartData;
import chart.ChartObjectPinPoint;

import graphobjects.core.GraphObject;
import graphobjects.core.GraphObjectPoint;

import mobile.forex.android.R;
import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.Utils;

public class GObjLinearRegressionChannel extends GraphObject {
	/**
	 * Bar indices of points 0 and 1, clamped to the chart's bar range in placePoint.
	 */
	int bar1;
	int bar2;
	double maxDy;

	public GObjLinearRegressionChannel() {
		maxDy = -1e40;
		nPoints = 2;
		nDrawnLines = 3;
		nAdditional = 0;
		Initialize();
	}

	@Override
	public void setDefaultParameters() {
		lines[0].name = resources.getString(R.string.mid_line_string);
		lines[1].name = resources.getString(R.string.upper_line_string);
		lines[2].name = resources.getString(R.string.lower_line_string);
	}

	@Override
	public void SaveToSettingsGraphObject(SharedPreferences.Editor se, int index) {
		super.SaveToSettingsGraphObject(se, index);
		String prefix = "GraphObject_" + instrumentID + "_" + index;
		// maxDy is stored as its raw double bits in a long under the object's key prefix.
		long maxdyL = Double.doubleToLongBits(maxDy);
		se.putLong(prefix + "_maxDY", maxdyL);
	}

	@Override
	protected void loadFromSettingsGraphObject(SharedPreferences se, String prefix) {
		super.loadFromSettingsGraphObject(se, prefix);
		long maxdyL = se.getLong(prefix + "_maxDY", 0);
		maxDy = Double.longBitsToDouble(maxdyL);
	}

	@Override
	protected void placePoint(ChartObjectPinPoint p, float x, float y) {
		// The move and delete handles keep the base behaviour. A pin point snaps to the bar under
		// x, clamped to 0..barCount-1, and is placed a quarter bar width right of that bar's x, at
		// its close price.
		if (p != movePoint && p != deletePoint) {
			int t = frame.barIndexForX(x);
			if (t < 0) t = 0;
			if (t >= chart.barCount()) t = chart.barCount() - 1;
			if (p == points[0]) bar1 = t;
			if (p == points[1]) bar2 = t;
			p.setX(frame.getXForBar(t) + frame.barWidth / 4f);
			p.setY(frame.getYPixels(chart.getBar(t).close));
			calculate();
		} else super.placePoint(p, x, y);

	}

	@Override
	protected void moveObject(float newcenterx, float newcentery) {
		// Each point is shifted by the handle's offset and re-snapped by placePoint, so calculate
		// runs once per point.
		float cx = movePoint.getX() - newcenterx, cy = movePoint.getY() - newcentery;
		for (GraphObjectPoint p : points)
			placePoint(p, p.getX() - cx, p.getY() - cy);
	}

	@Override
	public boolean onPointRelease(ChartObjectPinPoint Point, float X, float Y) {
		placePoint(Point, X, Y);
		SharedPreferences.Editor se = Settings.getSettings().getEditor();
		SaveToSettingsGraphObject(se, objectIndex);
		se.commit();
		return false;
	}

	void calculate() {
		int t1 = Math.min(bar1, bar2);
		int t2 = Math.max(bar1, bar2);
		if (t1 < 0) t1 = 0;
		if (t2 >= chart.barCount()) t2 = chart.barCount() - 1;
		double n = t2 - t1;
		// If both points are on the same bar there is no span, and maxDy keeps its previous value.
		if (n == 0) return;
		double s1 = 0, s2 = 0, s11 = 0, s12 = 0; //sx;sxy;sy;sx2
		// The step is n, so only bars t1 and t2 are sampled, and 2 below is their count. Example:
		// times 100 and 200 with closes 1.0 and 2.0 give a = 100/10000 = 0.01 and b = 0, the line
		// through both closes.
		for (int t = t1; t <= t2; t += n) {
			ChartData b = chart.getBar(t);
			if (b == null) continue;
			double y = b.close, x = b.time;
			s1 += x;
			s2 += y * x;
			s11 += y;
			s12 += x * x;
		}
		double a = (s2 * 2 - s11 * s1) / (s12 * 2 - s1 * s1);
		double b = (s11 - s1 * a) / 2;
		double mx = -1;
		for (int t = t1; t <= t2; t++) {
			ChartData bar = chart.getBar(t);
			if (bar == null) continue;
			double y = bar.close;
			double y1 = a * bar.time + b;
			if (Math.abs(y1 - y) > mx) mx = Math.abs(y1 - y);
		}
		maxDy = mx;
	}

	@Override
	protected boolean PrepareDraw() {
		float px1 = points[0].getX();
		float py1 = points[0].getY();
		float px2 = points[1].getX();
		float py2 = points[1].getY();

		if (!points[1].isPlaced()) return false;

		movePoint.setX((px1 + px2) / 2);
		movePoint.setY((py1 + py2) / 2);
		double a = Math.atan2(py2 - py1, px2 - px1);
		float l = Utils.distance(px1, py1, px2, py2);
		deletePoint.setX(px1 + l * 0.75f * (float) Math.cos(a));
		deletePoint.setY(py1 + l * 0.75f * (float) Math.sin(a));

		// Converts the price deviation to pixels using the frame's y scale.
		float dy1 = (float) (maxDy / frame.yScale);
		float dx = 0, dy = 0;
		if (filledOrContinued) {
			dx = 20000 * (float) Math.cos(a);
			dy = 20000 * (float) Math.sin(a);
			px1 -= dx;
			py1 -= dy;
			px2 += dx;
			py2 += dy;
		}

		lineWithBounds(px1, py1, px2, py2, 0);
		lineWithBounds(px1, py1 - dy1, px2, py2 - dy1, 1);
		lineWithBounds(px1, py1 + dy1, px2, py2 + dy1, 2);

		return true;
	}
}
