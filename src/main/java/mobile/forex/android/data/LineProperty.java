/*
 * Holds a chart line's stroke style (width, color and dash pattern), applies it to a Paint, and
 * stores it in SharedPreferences under keys built from a name. It also builds an editing view
 * whose color button, dash ComboBox and width field call back into this same object, so it is both
 * the model and the listener for its own editor. Thickness and dash depend on each other: the dash
 * intervals scale with thickness, so each path that changes thickness calls setDash afterwards to
 * rebuild the DashPathEffect.
 */
package mobile.forex.android.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import mobile.forex.android.ColorPickerDialog;
import mobile.forex.android.ComboBox;
import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class LineProperty implements Cloneable, ColorPickerDialog.OnColorChangedListener, android.view.View.OnClickListener,
	AdapterView.OnItemClickListener, TextView.OnEditorActionListener, AmbilWarnaDialog.OnAmbilWarnaListener, TextWatcher {

	public static final int LINE_SOLID = 0;
	public static final int LINE_SHORT_DASH = 1;
	public static final int LINE_LONG_DASH = 2;
	public static final int LINE_DOTS = 3;
	
	/**
	 * Labels are indexed by the LINE_* constants, so their order must stay solid, short dash, long
	 * dash, dots; getPropertySettingsView and onItemClick both rely on that order.
	 */
	public static final String [] lineDashStyleStrings = new String [] { 
		MobileForexApp.context.getResources().getString(R.string.solid_string), 
		MobileForexApp.context.getResources().getString(R.string.short_dash_string),
		MobileForexApp.context.getResources().getString(R.string.long_dash_string), 
		MobileForexApp.context.getResources().getString(R.string.dots_string) 
		};

	public String name;
	
	float thickness;
	int color;
	int dashStyle;

	/**
	 * Null for a solid line; otherwise built by setDash from dashStyle and the current thickness.
	 */
	DashPathEffect dash;
	
	ColorPickerDialog colorDlg;
	ImageButton colorButton;
	/**
	 * Set by getPropertySettingsView and used as the owner of the color dialog that onClick opens.
	 */
	Activity activity;


	public int getColor() {
		return color;
	}

	
	/**
	 * Thickness is set before the dash so the dash intervals are computed from the new width.
	 */
	public LineProperty(float thickness, int c, int dashStyle) {
		setThickness(thickness);
		setColor(c);
		setDash(dashStyle);
		colorDlg = null;
	}

	public LineProperty() {
		this(1.0f, Color.BLACK, LINE_SOLID);
	}

	/**
	 * Passing a null dash to setPathEffect clears any effect an earlier style left on the Paint.
	 */
	public void Apply(Paint paint) {
		paint.setStrokeWidth(thickness);
		paint.setColor(color);
		paint.setPathEffect(dash);
	}

	
	public void setThickness(float thickness) {
		// Zero or negative widths are ignored, leaving the previous thickness in place.
		if (thickness <= 0.0f) return;
		this.thickness = thickness;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setDash(int dashStyle) {
		// Intervals are multiples of the width, e.g. width 2 gives short dash {8, 4}, long dash
		// {16, 6} and dots {2, 2}; any value outside the LINE_* constants falls to the solid case.
		this.dashStyle = dashStyle;
		float[] intervals;
		switch (dashStyle) {
		case LINE_SHORT_DASH:
			intervals = new float[] { 4 * thickness, 2 * thickness };
			dash = new DashPathEffect(intervals, 0);
			break;
		case LINE_LONG_DASH:
			intervals = new float[] { 8 * thickness, 3 * thickness };
			dash = new DashPathEffect(intervals, 0);
			break;
		case LINE_DOTS:
			intervals = new float[] { thickness, thickness };
			dash = new DashPathEffect(intervals, 0);
			break;
		default:
			dash = null;
			break;
		}
	}


	public void setProperty(float thickness, int c, int dashStyle) {
		setThickness(thickness);
		setColor(c);
		setDash(dashStyle);
	}
	
	public void setProperty(String name, float thickness, int c, int dashStyle) {
		this.name = name;
		setThickness(thickness);
		setColor(c);
		setDash(dashStyle);
	}

	public void getValuesFromSettings(SharedPreferences pref, String name) {
		// Assigned directly rather than through setThickness; setDash runs last so its intervals
		// use the loaded width, and a missing color key yields 0.
		thickness = pref.getFloat(name+"_thickness", 1.0f);
		color = pref.getInt(name+"_color", 0);
		setDash(pref.getInt(name+"_dashStyle", LINE_SOLID));
	}

	public static LineProperty LoadFromSettings(SharedPreferences pref, String name) {
		LineProperty l = new LineProperty();
		l.getValuesFromSettings(pref, name);
		return l;
	}

	/**
	 * Writes the same three keys that getValuesFromSettings reads; committing the editor is left
	 * to the caller.
	 */
	public void SaveToSettings(SharedPreferences.Editor editor, String name) {
		editor.putFloat(name+"_thickness", thickness);
		editor.putInt(name+"_color", color);
		editor.putInt(name+"_dashStyle", dashStyle);
	}


	
	/**
	 * dashStyle must be one of the LINE_* values here, since it indexes lineDashStyleStrings
	 * directly.
	 */
	public View getPropertySettingsView(Activity activity) {
		this.activity = activity;
		 LayoutInflater inflater = 
			 (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View view = inflater.inflate(R.layout.line_property_layout, null);
		 colorButton = (ImageButton)view.findViewById(R.id.lineprop_color_button);
		 colorButton.setImageResource(R.drawable.color_sample_rect);
		 // Tints the sample drawable that was just set with the current color.
		 setButtonColor();
		 colorButton.setOnClickListener(this);
		 ComboBox cb = ((ComboBox) view.findViewById(R.id.lineprop_style));
		 cb.setText(lineDashStyleStrings[dashStyle]);
		 cb.addValues(lineDashStyleStrings);
		 cb.setPosition(dashStyle);
		 cb.setOnItemClickListener(this);
		 EditText edit = ((EditText)view.findViewById(R.id.lineprop_width_edit));
		 edit.setText(String.valueOf(thickness));
		 edit.setOnEditorActionListener(this);
		 // Both listeners parse the width: the text watcher on every edit, the editor action when
		 // input is confirmed.
		 edit.addTextChangedListener(this);		
		 return view;
	}
	

	
	public View getNameView(Context context) {
		TextView view = new TextView(context);
		view.setText(name);
		return view;
		
	}

	


	public void colorChanged(int color) {
		setColor(color);
		setButtonColor();
	}
	
	/**
	 * colorButton stays null until getPropertySettingsView has run, so earlier color changes only
	 * update the field; the MULTIPLY filter tints the sample rectangle with the color.
	 */
	void setButtonColor() {
		if(colorButton != null){
			colorButton.getDrawable().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
			colorButton.invalidate();
		}
	}


	public void onClick(View arg0) {
		AmbilWarnaDialog mAmbilWarnaDialog = new AmbilWarnaDialog(activity, color, this);
		mAmbilWarnaDialog.show();		
	}


	/**
	 * Done, Next and hardware Enter (IME_NULL) commit the width; the field is then rewritten with
	 * the accepted value, so unparsable or non-positive input reverts to the old width, and the
	 * keyboard is hidden. Returning true consumes the action; other actions return false.
	 */
	public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
		if  (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL|| actionId == EditorInfo.IME_ACTION_NEXT
    			) { 
			try{
				setThickness(Float.valueOf(arg0.getText().toString()));
				setDash(dashStyle);
			}catch(NumberFormatException e){
				// invalid input keeps the previous thickness
			}
			arg0.setText(String.valueOf(thickness));
			InputMethodManager imm = ((InputMethodManager)arg0.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE));
			imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
			return true;
		}
		return false;
	}


	public void onItemClick(AdapterView<?> parent, View listItemView, int position,
			long id) {
			// The list position is taken as the dash style, which relies on lineDashStyleStrings
			// being in LINE_* order.
			setDash(position);
		
	}
	
	/**
	 * Object.clone copies fields shallowly, so the copy shares the DashPathEffect, dialog, button
	 * and activity references with this object.
	 */
	public LineProperty clone() throws CloneNotSupportedException {		
		return (LineProperty)super.clone();
	}


	public float getThickness() {
		return thickness;
	}



	/**
	 * Called when the color dialog is confirmed; onCancel leaves the color unchanged.
	 */
	public void onOk(AmbilWarnaDialog dialog, int color) {
		this.color = color;
		setButtonColor();
	}

	public void onCancel(AmbilWarnaDialog dialog) {
	}


	public void afterTextChanged(Editable arg0) {
		// Runs on every keystroke; partial text such as "" or "." fails to parse and is ignored,
		// keeping the previous width.
		try{
			setThickness(Float.valueOf(arg0.toString()));
			setDash(dashStyle);
		}catch(Exception e){};
	}


	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}


	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

}
