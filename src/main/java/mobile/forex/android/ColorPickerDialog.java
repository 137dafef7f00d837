package mobile.forex.android;

/**
 * Colour picker callbacks; the picker itself is AmbilWarnaDialog.
 */
public class ColorPickerDialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}
}
