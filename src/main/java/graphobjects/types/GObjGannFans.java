/*
 * Draws a Gann fan from two pin points: a base ray from point 0 through point 1, plus two rays per
 * ratio, all starting at point 0 and about 20000 pixels long so they run off the screen.
 * PrepareDraw sets the move and delete handles and doubles the base angle. It then picks one of
 * three angle ranges to spread the rays and passes each ray to lineWithBounds with its index: 0
 * for the base, 1 to 4 and 5 to 8 for the ray pairs.
 */
package graphobjects.types;

import chart.ChartObjectPinPoint;

import graphobjects.core.GraphObject;
import graphobjects.core.GraphObjectPoint;

import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;
import mobile.forex.android.manage.Utils;

public class GObjGannFans extends GraphObject {
	/**
	 * Ratios are in degrees out of 90; each one gives a ray at ratio/90 and another at (90 -
	 * ratio)/90 of the span chosen in PrepareDraw.
	 */
	final float[] ratios = new float[]{7.5f, 15f, 18.75f, 26.25f};

	public GObjGannFans() {
		nPoints = 2;
		nDrawnLines = 9;
		nAdditional = 0;
		Initialize();
		alwaysContinued = true;
	}

	@Override
	public void setDefaultParameters() {
		lines[0].name = resources.getString(R.string.base_line_string);
		for (int i = 0; i < ratios.length; i++)
			lines[i + 1].name = resources.getString(R.string.i_parameter_Line) + " " + ratios[i];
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

		// Screen y grows downward, so py1 - py2 makes an upward base positive; a negative result
		// is wrapped into 0..2π, and s = -1 flips every ray.
		double angle = 2 * Math.atan2(py1 - py2, px2 - px1);
		float s;
		if (angle < 0) {
			angle += Math.PI * 2;
			s = -1;
		} else s = 1;

		float bigL = s * 20000f;

		lineWithBounds(px1, py1, px1 + bigL * (float) Math.cos(angle / 2), py1 - bigL * (float) Math.sin(angle / 2), 0);

		for (int i = 0; i < 4; i++) {
			// Example: a base at 30 degrees doubles to 60, which is below 90, so ratio 7.5 gives
			// rays at 7.5/90 of 60 = 5 degrees and 82.5/90 of 60 = 55 degrees.
			if (angle < Math.PI / 2)
			{
				double ca = ratios[i] / 90.0;
				lineWithBounds(px1, py1, px1 + bigL * (float) Math.cos(ca * angle), py1 - bigL * (float) Math.sin(ca * angle), i + 1);
				ca = (90 - (double) ratios[i]) / 90.0;
				lineWithBounds(px1, py1, px1 + bigL * (float) Math.cos(ca * angle), py1 - bigL * (float) Math.sin(ca * angle), i + 5);
			} else if (angle > Math.PI * 3/2)
			{
				double ca = ratios[i] / 90.0;
				double aa2 = Math.PI * 2 - angle;
				lineWithBounds(px1, py1, px1 + bigL * (float) Math.cos(Math.PI - aa2 * ca), py1 - bigL * (float) Math.sin(Math.PI - aa2 * ca), i + 1);
				ca = (90 - (double) ratios[i]) / 90.0;
				aa2 = Math.PI * 2 - angle;
				lineWithBounds(px1, py1, px1 + bigL * (float) Math.cos(Math.PI - aa2 * ca), py1 - bigL * (float) Math.sin(Math.PI - aa2 * ca), i + 5);
			}
			else
			{
				double ca = ratios[i] / 90.0;
				double aa2 = Math.PI - angle;
				lineWithBounds(px1, py1, px1 + bigL * (float) Math.cos(Math.PI / 2 - aa2 * ca), py1 - bigL * (float) Math.sin(Math.PI / 2 - aa2 * ca), i + 1);
				ca = (90 - (double) ratios[i]) / 90.0;
				aa2 = Math.PI - angle;
				lineWithBounds(px1, py1, px1 + bigL * (float) Math.cos(Math.PI / 2 - aa2 * ca), py1 - bigL * (float) Math.sin(Math.PI / 2 - aa2 * ca), i + 5);
			}
		}
		return true;
	}
}
