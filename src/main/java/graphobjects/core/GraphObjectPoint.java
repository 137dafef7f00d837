/*
 * A draggable chart point that keeps its position both as values (date as a double, and price) and
 * as pixels (x, y), converting between them through the attached ChartFrame whenever either side
 * is set. Without a frame only the side being set changes, so setFrame or updateValues must run to
 * bring the pixels in line. getParameterInputView builds the editing form, and the point is stored
 * in SharedPreferences under two keys derived from a prefix. A price of negative infinity marks a
 * point not yet placed.
 */
package graphobjects.core;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import chart.ChartFrame;
import chart.ChartObjectPinPoint;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import mobile.forex.android.R;
import mobile.forex.android.TimePickerWithSeconds;
import mobile.forex.android.manage.Utils;

/**
 * Point GUI Element in chart
 *
 */
public class GraphObjectPoint extends ChartObjectPinPoint implements TextView.OnEditorActionListener, View.OnClickListener{
	protected double price = Double.NEGATIVE_INFINITY;
	protected double date;
	ChartFrame frame;
	/**
	 * Scale between the stored price and the displayed price: shown = price * instrPips.
	 */
	double instrPips = 1;

	//create datetime, date and time format for conversion
	static SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
	static SimpleDateFormat yearFormat = new SimpleDateFormat ("yyyy/MM/dd");
	static SimpleDateFormat dayFormat = new SimpleDateFormat ("HH:mm:ss");

	public GraphObjectPoint(ChartObjectPinPoint.ChartPointListener l, Drawable _image) {
		super(l, _image);
	}

	/**
	 * The clone gets the same frame reference and the same date and price as this point.
	 */
	public GraphObjectPoint clone() throws CloneNotSupportedException {
		GraphObjectPoint r = (GraphObjectPoint)super.clone();
		r.frame = frame;
		r.price = price;
		r.date = date;
		return r;
	}

	//create view for setting point parameters
	public  View getParameterInputView(Context context, double iPips) {
		// Builds the form anew on each call and records iPips for later price parsing. The date
		// and time fields open pickers, and the price field is parsed as it is typed.
		instrPips = iPips;

		//get current datas from point
		View view = null;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.graph_point_layout, null);

		Date pointData = Utils.getDateFromDouble(date);
		int year = pointData.getYear();

		final EditText editTextDate = (EditText) view.findViewById(R.id.graph_point_date_input);
		editTextDate.setText(yearFormat.format(pointData));
		editTextDate.setSingleLine();
		editTextDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Date pointData = Utils.getDateFromDouble(date);
				DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Date pointData = Utils.getDateFromDouble(date);
						pointData.setYear(year-1900);
						pointData.setMonth(monthOfYear);
						pointData.setDate(dayOfMonth);
						setDate(Utils.getDoubleFromDate(pointData));
						pointData = Utils.getDateFromDouble(date);
						editTextDate.setText(yearFormat.format(pointData));
					}
				};
				// Date.getYear counts from 1900 while the picker wants the full year, so 2020 is
				// held as 120 and passed as 120 + 1900; onDateSet subtracts 1900 again.
				DatePickerDialog dialog = new DatePickerDialog(v.getContext(), callBack,
						pointData.getYear() + 1900, pointData.getMonth(), pointData.getDate());
				dialog.show();
			}
		});

		final EditText editTextTime = (EditText) view.findViewById(R.id.graph_point_time_input);
		editTextTime.setText(dayFormat.format(pointData));
		editTextTime.setSingleLine();
		editTextTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Date pointData = Utils.getDateFromDouble(date);
				TimePickerWithSeconds.OnTimeChangedListener callBack = new TimePickerWithSeconds.OnTimeChangedListener() {

					@Override
					public void onTimeChanged(TimePickerWithSeconds view, int hour, int minute, int second) {
						// Keeps the calendar date of the point and replaces hours, minutes and
						// seconds.
						Date pointData = Utils.getDateFromDouble(date);
						pointData.setHours(hour);
						pointData.setMinutes(minute);
						pointData.setSeconds(second);
						setDate(Utils.getDoubleFromDate(pointData));
						editTextTime.setText(dayFormat.format(pointData));
					}
				};
				TimePickerWithSeconds dialog = new TimePickerWithSeconds(v.getContext(), callBack,
																pointData.getHours(), pointData.getMinutes(), pointData.getSeconds());
				dialog.show();
			}
		});

		DecimalFormat df = new DecimalFormat();
		// Six fraction digits for a scale of exactly 0.0001, four otherwise; with 0.0001, a stored
		// price of 12345 shows as 1.2345.
		df.setMaximumFractionDigits(instrPips == 0.0001 ? 6 : 4);
		df.setGroupingUsed(false);

		EditText editTextPrice = (EditText) view.findViewById(R.id.graph_point_price_input);
		editTextPrice.setText(df.format(price * instrPips));
		editTextPrice.setSingleLine();
		editTextPrice.setOnEditorActionListener(this);
		editTextPrice.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Commas become points so 1,2345 parses, and unparsable text leaves the price
					// unchanged. The typed value is divided by instrPips to get back the stored
					// price.
					double _price = Double.valueOf(s.toString().replace(",", "."));
					setPrice(_price / instrPips);
				} catch (Exception e) {
				}
			}
		});

		return view;
	}

	/**
	 * setX and setY update the value side from the pixel side through the frame; without a frame
	 * only the pixel changes.
	 */
	@Override
	public void setX(float value) {
		x = value;
		if (frame != null)
			date = frame.getXValueFromPixel(value);
	}

	@Override
	public void setY(float value) {
		y = value;
		if (frame != null)
			price = frame.getYValueFromPixel(value);
	}

	public double getDate() {
		return date;
	}

	/**
	 * setDate and setPrice are the reverse of setX and setY: they recompute the pixel from the
	 * value.
	 */
	public void setDate(double _date) {
		date = _date;
		if (frame != null)
			x = frame.getXPixelsFromValue(date);
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double _price) {
		price = _price;
		if (frame != null)
			y = frame.getYPixels(price);
	}

	/**
	 * Re-running setPrice and setDate places the point on the new frame's pixel grid.
	 */
	public void setFrame(ChartFrame _frame) {
		frame = _frame;
		setPrice(price);
		setDate(date);
	}

	//save parameter into Settings
	public void SaveToSettings(SharedPreferences.Editor ed, String keyPrefix) {
		// SharedPreferences has no double setter, so both values are saved as their long bit
		// patterns and read back with longBitsToDouble.
		long _date = Double.doubleToLongBits(date);
		long _value = Double.doubleToLongBits(price);
		ed.putLong(keyPrefix + "_date", _date);
		ed.putLong(keyPrefix + "_price", _value);
	}

	//get parameter from Settings
	public void getValuesFromSettings(SharedPreferences sp, String keyPrefix) {
		// Writes the fields directly, so x and y stay stale until setFrame or updateValues runs.
		long date = sp.getLong(keyPrefix + "_date", 0);
		price = Double.longBitsToDouble(sp.getLong(keyPrefix + "_price", 0));
		this.date = Double.longBitsToDouble(date);
	}

	/**
	 * Expects the full date-and-time pattern; text that fails to parse leaves the date unchanged.
	 */
	void setDate(String value) {
		try {
			Date v = dateFormat.parse(value);
			setDate(Utils.getDoubleFromDate(v));
		}
		catch (Exception e) {};
	}

	/**
	 * Replaces year, month and day but keeps the time of day of the current date.
	 */
	void setYear(String value) {
		try {
			Date v = yearFormat.parse(value);
			Date curDate = Utils.getDateFromDouble(date);
			curDate.setYear(v.getYear());
			curDate.setMonth(v.getMonth());
			curDate.setDate(v.getDate());
			setDate(Utils.getDoubleFromDate(curDate));
		}
		catch (Exception e) {};
	}

	/**
	 * Replaces hours and minutes only; the seconds of the current date are kept.
	 */
	void setDay(String value) {
		try {
			Date v = dayFormat.parse(value);
			Date curDate = Utils.getDateFromDouble(date);
			curDate.setHours(v.getHours());
			curDate.setMinutes(v.getMinutes());
			setDate(Utils.getDoubleFromDate(curDate));
		}
		catch (Exception e) {};
	}

	//edit text option
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Done, unspecified and next all commit the field. Returning true consumes the action, and
		// other actions fall through to default handling.
		if ((actionId == EditorInfo.IME_ACTION_DONE) ||
			(actionId == EditorInfo.IME_ACTION_UNSPECIFIED) ||
			(actionId == EditorInfo.IME_ACTION_NEXT)
		) {
			if (v.getId() == R.id.graph_point_date_input)
				setDate(v.getText().toString());
			if (v.getId() == R.id.graph_point_price_input) {
				try {
					setPrice(Double.valueOf(v.getText().toString().replace(',', '.')) / instrPips);
				}
				catch (Exception e) {};
			}

			//close keypad
	        InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			return true;
		}

		return false;
	}

	/**
	 * Unplaced points are skipped; placed ones get their pixels recomputed from date and price.
	 */
	public void updateValues() {
		if (!isPlaced()) return;

		setDate(date);
		setPrice(price);
	}

	public boolean isPlaced() {
		return price != Double.NEGATIVE_INFINITY;
	}

	@Override
	public void onClick(View view) {
		// the date and time inputs use their own click listeners
		if (view.getId() == R.id.graph_point_date_input) {
		}
	}
}
