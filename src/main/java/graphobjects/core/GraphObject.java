/*
 * Abstract base for an object drawn on a chart, such as a line, channel or shape. It holds
 * draggable control points, one style per drawn line, extra numeric parameters and optional price
 * labels. Subclasses set nPoints, nDrawnLines, nPriceValues and nAdditional before calling
 * Initialize, and implement setDefaultParameters and PrepareDraw, which fills linePaths,
 * selectionBounds (often through lineWithBounds) and price_values. drawObject runs PreparePoints,
 * then PrepareDraw, then strokes the paths, while the pin-point callbacks move points and save
 * them to SharedPreferences under the prefix "GraphObject_<instrument>_<index>". Selecting,
 * deselecting and deleting are animated by a Timer whose Animator steps animFrame between 0 and
 * maxFrames and redraws the view.
 */
package graphobjects.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import chart.Chart;
import chart.ChartFrame;
import chart.ChartMagnifier;
import chart.ChartObjectPinPoint;

import indicators.core.IndicatorParameterFloat;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;
import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.LineProperty;
import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.Utils;

public abstract class GraphObject implements Serializable, Cloneable,
		ChartObjectPinPoint.ChartPointListener, CompoundButton.OnCheckedChangeListener

{

	/**
	 * Transient, so Java serialization skips it; it is assigned only through setChart.
	 */
	protected transient Chart chart;

	/**
	 * Copied from chart.frame in setChart and used to convert prices to pixels and to clip points
	 * and price labels to the plot area.
	 */
	public transient ChartFrame frame;

	/**
	 * Index used in the settings key whenever a point release saves the object.
	 */
	public int objectIndex;

	/**
	 * Must be set before Initialize, because it sizes the points array.
	 */
	protected int nPoints;

	/**
	 * When greater than zero, Initialize allocates price_values, which turns on the price labels
	 * and the show-price checkbox.
	 */
	protected int nPriceValues;

	protected GraphObjectPoint[] points;
	protected LineProperty[] lines;

	/**
	 * Sizes lines, linePaths and selectionBounds together, so index i means the same drawn line in
	 * all three.
	 */
	protected int nDrawnLines;

	/**
	 * Not part of points; dragging it shifts every control point by the same offset through
	 * moveObject.
	 */
	protected ChartObjectPinPoint movePoint;

	/**
	 * Touching it asks the owner to delete this object instead of opening the magnifier.
	 */
	protected ChartObjectPinPoint deletePoint;

	protected ArrayList<IndicatorParameterFloat> additionalValues;

	/**
	 * Starts as the subclass count for Initialize, and is overwritten by the stored count when
	 * settings are loaded.
	 */
	protected int nAdditional;

	public boolean isSelected;

	/**
	 * Pointer index within the MotionEvent, not the pointer ID, of the touch that last hit a
	 * selection polygon.
	 */
	public int pointerIndex;

	/**
	 * Used in the settings key and to look up the instrument's pips for point input views.
	 */
	protected int instrumentID;

	/**
	 * Receives tap, long-touch, delete-request and deleted notifications for this object.
	 */
	public GraohObjectListener owner;

	protected transient Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	protected transient Paint selectionPaint = new Paint(
			Paint.ANTI_ALIAS_FLAG);

	/**
	 * One Path per drawn line, rebuilt by subclasses during PrepareDraw.
	 */
	protected transient Path[] linePaths = null;

	/**
	 * Hit-test quadrilaterals, one per drawn line, matched to linePaths by index.
	 */
	protected transient Polygon[] selectionBounds = null;

	/**
	 * Prices labelled at the right edge by drawObjectClipOut and filled through addPriceValue;
	 * null when nPriceValues is 0.
	 */
	protected transient double[] price_values = null;

	/**
	 * Half-width of the hit-test band around each line: 3 mm converted to pixels once, when the
	 * class loads.
	 */
	protected static final float threshold = Utils.convertMmToPixel(3.0f);

	private static final long serialVersionUID = 4388419630605119131L;

	protected String objectPrefix;

	/**
	 * Non-null while an animation runs; drawing checks this to scale the pins and the highlight by
	 * animFrame.
	 */
	private Timer animTimer;

	private int animFrame;

	/**
	 * At the 10 ms timer period, 40 frames make an animation of about 400 ms.
	 */
	private static final int maxFrames = 40;

	/**
	 * Extra highlight stroke width, in pixels, over the line's own width at full selection.
	 */
	final float selectionWidth = 8;

	/**
	 * Reused for each text measurement in drawObjectClipOut so no Rect is allocated per frame.
	 */
	private transient Rect labelBound = new Rect();

	/**
	 * Implemented by the owner that manages this object's lifecycle on the chart.
	 */
	public interface GraohObjectListener {
		void onGraphObjectTapCallback(GraphObject object, int pointerID);

		void onGraphObjectLongTouchCallback(GraphObject graphObject,
				int pointerID);

		void requestDeleteGraphObject(GraphObject graphObject);

		void graphObjectDeletedCallback(GraphObject graphObject);
	}

	/**
	 * With hasArea it makes drawObject fill the paths; its checkbox is captioned as filled when
	 * hasArea is true and as continued otherwise.
	 */
	protected boolean filledOrContinued = false;
	protected boolean hasArea = false;

	protected static final float longLine = 20000f;

	/**
	 * Sets up the paints only; points, lines and paths do not exist until Initialize runs.
	 */
	public GraphObject() {
		animFrame = 0;

		selectionPaint.setStyle(Paint.Style.STROKE);
		selectionPaint.setStrokeWidth(10);
		selectionPaint.setColor(Color.rgb(200, 200, 0));

		linePaint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * Read from the application context when the class loads, so that context must exist before
	 * GraphObject is first used.
	 */
	protected static final Resources resources = MobileForexApp.context
			.getResources();

	/**
	 * When true, building the parameters window forces filledOrContinued on and disables its
	 * checkbox.
	 */
	protected boolean alwaysContinued = false;
	protected boolean isShowPriceForHorisontalLine = true;

	/**
	 * Builds all per-object arrays from the subclass counts, so those counts must be set first.
	 * Lines start blue and 2 px thick, and additional values start with the range -10000 to 10000;
	 * setDefaultParameters runs afterwards so subclass defaults override them.
	 */
	protected void Initialize() {
		this.points = new GraphObjectPoint[nPoints];
		for (int i = 0; i < nPoints; i++) {
			Drawable drawable = resources
					.getDrawable(R.drawable.options_point);
			points[i] = new GraphObjectPoint(this, drawable);
		}

		this.lines = new LineProperty[nDrawnLines];
		for (int i = 0; i < this.lines.length; i++) {
			lines[i] = new LineProperty();
			lines[i].setThickness(2);
			lines[i].setColor(Color.BLUE);
			lines[i].name = resources.getString(R.string.i_parameter_Line);
		}
		this.additionalValues = new ArrayList<IndicatorParameterFloat>(0);
		for (int i = 0; i < nAdditional; i++) {
			additionalValues.add(new IndicatorParameterFloat(-10000f, 10000f));
		}

		// At this call linePaths, price_values, movePoint, deletePoint and selectionBounds are
		// still null, so subclass defaults can use only points, lines and additionalValues.
		setDefaultParameters();
		linePaths = new Path[nDrawnLines];
		for (int i = 0; i < nDrawnLines; i++) {
			linePaths[i] = new Path();
		}

		if (nPriceValues > 0)
			price_values = new double[nPriceValues];

		Drawable drawable = resources.getDrawable(R.drawable.move_arrow);
		movePoint = new GraphObjectPoint(this, drawable);
		Drawable drawable2 = resources.getDrawable(R.drawable.close_cross);
		deletePoint = new GraphObjectPoint(this, drawable2);

		CreateBoundsArray();
	}

	public abstract void setDefaultParameters();

	/**
	 * Its result is stored in isDrawPrepared, which gates both the path drawing and the price
	 * labels.
	 */
	protected abstract boolean PrepareDraw();

	/**
	 * Each point recomputes its values here before PrepareDraw reads them.
	 */
	public void PreparePoints() {

		for (GraphObjectPoint p : points)
			p.updateValues();
	}

	/**
	 * Each polygon starts with all four vertices at zero until boundsForLine sets them.
	 */
	public void CreateBoundsArray() {
		selectionBounds = new Polygon[nDrawnLines];
		for (int i = 0; i < nDrawnLines; i++) {
			float a[] = new float[4];
			float b[] = new float[4];
			selectionBounds[i] = new Polygon(a, b, 4);
		}
	}

	/**
	 * Looks up the string resource "go_<SimpleName>". getIdentifier returns 0 when no such
	 * resource exists, and then the simple class name minus its first four characters is used, so
	 * a class named ABCDTrend would show as "Trend".
	 */
	public String getName() {
		String classname = "go_" + this.getClass().getSimpleName();
		int rid = resources.getIdentifier(classname, "string",
				"mobile.forex.android");
		if (rid > 0)
			return resources.getString(rid);
		else
			return getClass().getSimpleName().substring(4);

	}

	/**
	 * Looks for "go_<SimpleName>_short" and falls back to the full name from getName.
	 */
	public String getShortName() {
		String classname = "go_" + this.getClass().getSimpleName() + "_short";
		int rid = resources.getIdentifier(classname, "string",
				"mobile.forex.android");
		if (rid > 0)
			return resources.getString(rid);
		else
			return getName();

	}

	/**
	 * Builds a table with an optional show-price checkbox, the filled/continued checkbox, one row
	 * per point, line style and additional value, then a hidden spacer. Both checkboxes write
	 * straight into the fields, and nothing is saved here.
	 */
	public View CreateParametersWindow(Activity activity) {

		LayoutInflater vi = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View parameters_window = vi.inflate(
				R.layout.parameters_window, null);

		TableLayout parametersTable = (TableLayout) parameters_window
				.findViewById(R.id.options_parameter_table);

		// Non-null only when the subclass set nPriceValues above zero.
		if (price_values != null) {
			TableRow option_row = (TableRow) vi.inflate(R.layout.options_row,
					null);
			FrameLayout frame = (FrameLayout) option_row
					.findViewById(R.id.options_input_frame);
			TextView caption = (TextView) option_row
					.findViewById(R.id.options_name_text);

			caption.setText("");
			ViewGroup parameter_view = (ViewGroup) vi.inflate(
					R.layout.object_settings_checkbox, null);

			TextView CheckName = (TextView) parameter_view
					.findViewById(R.id.options_name_text);
			CheckName
					.setText(resources
							.getString(R.string.show_price_for_horisontal_line_string));

			final CheckBox showPriceForHorisontalLine = (CheckBox) parameter_view
					.findViewById(R.id.check_filled_or_continued);

			showPriceForHorisontalLine
					.setChecked(isShowPriceForHorisontalLine);
			showPriceForHorisontalLine
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							// An anonymous listener is used because the class's own
							// onCheckedChanged already serves the filled/continued checkbox.
							isShowPriceForHorisontalLine = isChecked;
						}
					});

			frame.addView(parameter_view);
			parametersTable.addView(option_row);
			TableRow.LayoutParams params = (TableRow.LayoutParams) frame
					.getLayoutParams();
			params.setMargins(5, 0, 0, 0);

		}

		{
			TableRow option_row = (TableRow) vi.inflate(R.layout.options_row,
					null);
			FrameLayout frame = (FrameLayout) option_row
					.findViewById(R.id.options_input_frame);
			TextView caption = (TextView) option_row
					.findViewById(R.id.options_name_text);

			caption.setText("");

			ViewGroup parameter_view = (ViewGroup) vi.inflate(
					R.layout.object_settings_checkbox, null);

			TextView CheckName = (TextView) parameter_view
					.findViewById(R.id.options_name_text);
			CheckName
					.setText(resources
							.getString(hasArea ? R.string.filled_string
									: R.string.continued_string));

			final CheckBox filledOrContinuedCheck = (CheckBox) parameter_view
					.findViewById(R.id.check_filled_or_continued);
			// Applied before setChecked so the disabled checkbox shows the forced value.
			if (alwaysContinued) {
				filledOrContinued = true;
				filledOrContinuedCheck.setEnabled(false);
			}
			filledOrContinuedCheck.setChecked(filledOrContinued);
			// Routes changes to onCheckedChanged, which sets filledOrContinued.
			filledOrContinuedCheck.setOnCheckedChangeListener(this);

			frame.addView(parameter_view);
			parametersTable.addView(option_row);
			TableRow.LayoutParams params = (TableRow.LayoutParams) frame
					.getLayoutParams();
			params.setMargins(5, 0, 0, 0);

		}

		int id = 1;
		for (GraphObjectPoint p : points) {
			TableRow option_row = (TableRow) vi.inflate(R.layout.options_row,
					null);
			FrameLayout frame = (FrameLayout) option_row
					.findViewById(R.id.options_input_frame);
			TextView caption = (TextView) option_row
					.findViewById(R.id.options_name_text);
			caption.setText(resources.getString(R.string.point_string) + " "
					+ String.valueOf(id));
			// The instrument is fetched by instrumentID, which must already be set, for example by
			// LoadFromSettings.
			frame.addView(p.getParameterInputView(activity, AllInstrumentsData
					.getInstrument(instrumentID).getPips()));
			parametersTable.addView(option_row);

			id++;
		}

		for (LineProperty l : lines) {
			TableRow option_row = (TableRow) vi.inflate(R.layout.options_row,
					null);
			FrameLayout frame = (FrameLayout) option_row
					.findViewById(R.id.options_input_frame);
			TextView caption = (TextView) option_row
					.findViewById(R.id.options_name_text);
			caption.setText(l.name.substring(0));
			frame.addView(l.getPropertySettingsView(activity));
			parametersTable.addView(option_row);

		}

		id = 1;
		for (IndicatorParameterFloat p : this.additionalValues) {

			TableRow l = (TableRow) vi.inflate(R.layout.options_row, null);
			FrameLayout frame = (FrameLayout) l
					.findViewById(R.id.options_input_frame);
			TextView caption = (TextView) l.findViewById(R.id.options_name_text);
			caption.setText(resources.getString(R.string.additional_value_string)
					+ " " + String.valueOf(id));

			View view = p.getParameterInputView(activity);
			frame.addView(view);

			// The cast is valid only after addView, which gives a view without params the
			// FrameLayout's default layout params.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view
					.getLayoutParams();
			layoutParams.setMargins(5, 5, 5, 5);

			parametersTable.addView(l);
			id++;
		}

		// invisible one-pixel spacer row at the end of the table
		TableRow option_row = (TableRow) vi.inflate(R.layout.options_row, null);

		TextView caption = (TextView) option_row
				.findViewById(R.id.options_name_text);
		// INVISIBLE, unlike GONE, keeps the view in the layout, so this text still takes width in
		// the name column while its height stays at one pixel.
		caption.setText(resources.getString(R.string.upper_line_string) + " 2");
		caption.setVisibility(View.INVISIBLE);
		caption.setHeight(1);
		parametersTable.addView(option_row);

		TextView caption1 = (TextView) parameters_window
			.findViewById(R.id.name_options_caption);
		caption1.setText(getName());
		return parameters_window;
	}

	/**
	 * A null chart is ignored and the previous chart is kept. Only the control points get the new
	 * frame; movePoint and deletePoint do not.
	 */
	public void setChart(Chart newChart) {
		if (newChart == null)
			return;

		chart = newChart;
		frame = chart.frame;
		for (GraphObjectPoint p : points)
			p.setFrame(frame);

	}

	protected void setObjectInstrumentID(int newID) {
		instrumentID = newID;
	}

	/**
	 * For instrument 3 and index 0 the prefix is "GraphObject_3_0". The stored class name is
	 * instantiated through its public no-arg constructor, and then the state is read. Any
	 * exception, including a missing class entry (which reads as ""), returns null.
	 */
	public static GraphObject LoadFromSettings(SharedPreferences settings,
			int objectIndex, int objectInstrument) {

		String objectPrefix = "GraphObject_" + String.valueOf(objectInstrument)
				+ "_" + String.valueOf(objectIndex);

		String className = settings.getString(objectPrefix + "_class", "");
		Class<?> objClass;

		try {
			objClass = Class.forName(className);
			Constructor<?> objConst = objClass.getConstructor();
			GraphObject graphObject = (GraphObject) objConst.newInstance();
			graphObject.setObjectInstrumentID(objectInstrument);
			// Remembered so that reloadFromSettings can read the same keys later; only this method
			// sets objectPrefix.
			graphObject.objectPrefix = objectPrefix;
			graphObject.loadFromSettingsGraphObject(settings, objectPrefix);

			return graphObject;

		} catch (Exception e) {

			return null;
		}
	}

	public void reloadFromSettings(SharedPreferences settings) {
		loadFromSettingsGraphObject(settings, objectPrefix);
	}

	/**
	 * The stored point and line counts are not read; the array lengths made by Initialize decide
	 * how many entries are loaded. Both flags default to false when absent, even though
	 * isShowPriceForHorisontalLine starts as true.
	 */
	protected void loadFromSettingsGraphObject(SharedPreferences settings,
			String objectPrefix) {

		{
			for (int i = 0; i < points.length; i++) {
				String thePrefix = objectPrefix + "_point_" + String.valueOf(i);
				points[i].getValuesFromSettings(settings, thePrefix);
			}
		}

		isShowPriceForHorisontalLine = settings.getBoolean(objectPrefix
				+ "_show_price_horisontal_line", false);

		filledOrContinued = settings.getBoolean(objectPrefix
				+ "_fill_or_continue", false);

		{
			for (int i = 0; i < lines.length; i++) {
				String thePrefix = objectPrefix + "_lineStyle_"
						+ String.valueOf(i);
				lines[i].getValuesFromSettings(settings, thePrefix);
			}
		}

		nAdditional = settings.getInt(objectPrefix + "_nAdditional", 0);
		// Trims from the front. With 3 values and a stored count of 1, the first two are dropped
		// and the old third object becomes index 0, reloaded from "_additional_0".
		while (nAdditional < additionalValues.size())
			additionalValues.remove(0);

		for (int i = 0; i < nAdditional; i++) {
			String thePrefix = objectPrefix + "_additional_"
					+ String.valueOf(i);
			if (i < additionalValues.size())
				additionalValues.get(i).getValuesFromSettings(settings,
						thePrefix);
			else {
				// Stored entries beyond the current list are appended as new parameters read from
				// their own keys.
				IndicatorParameterFloat newAdd = new IndicatorParameterFloat();
				newAdd.getValuesFromSettings(settings, objectPrefix
						+ "_additional_" + String.valueOf(i));
				additionalValues.add(newAdd);
			}
		}

	}

	/**
	 * Builds the prefix from instrumentID and the given index, not from objectPrefix, and writes
	 * keys that match the loader. The caller must commit or apply the editor.
	 */
	public void SaveToSettingsGraphObject(SharedPreferences.Editor editor,
			int objectIndex) {
		String objectPrefix = "GraphObject_" + String.valueOf(instrumentID)
				+ "_" + String.valueOf(objectIndex);

		editor.putString(objectPrefix + "_class", getClass().getName());
		
		editor.putBoolean(objectPrefix + "_show_price_horisontal_line",
				isShowPriceForHorisontalLine);
		editor.putBoolean(objectPrefix + "_fill_or_continue", filledOrContinued);

		{ // saving points

			editor.putInt(objectPrefix + "_nPoints", points.length);

			int i = 0;
			for (GraphObjectPoint p : points) {
				String thePrefix = objectPrefix + "_point_" + String.valueOf(i);
				p.SaveToSettings(editor, thePrefix);
				i++;
			}

		}

		{ // saving lines styles

			editor.putInt(objectPrefix + "_nLineStyles", lines.length);

			int i = 0;
			for (LineProperty p : lines) {
				String thePrefix = objectPrefix + "_lineStyle_"
						+ String.valueOf(i);
				p.SaveToSettings(editor, thePrefix);
				i++;
			}

		}

		{

			editor.putInt(objectPrefix + "_nAdditional",
					additionalValues.size());

			int i = 0;
			for (IndicatorParameterFloat p : additionalValues) {
				String thePrefix = objectPrefix + "_additional_"
						+ String.valueOf(i);
				p.SaveToSettings(editor, thePrefix);
				i++;
			}
		}
	}

	/**
	 * super.clone copies fields shallowly. Lines, points and additional values then get fresh
	 * copies, and the selectionBounds array is copied while its Polygon elements stay shared.
	 * Paths, paints, price_values, the move and delete points and animTimer are shared with the
	 * original.
	 */
	@Override
	public GraphObject clone() throws CloneNotSupportedException {
		GraphObject tmp;
		tmp = (GraphObject) super.clone();
		tmp.lines = lines.clone();
		tmp.points = points.clone();
		tmp.additionalValues = new ArrayList<IndicatorParameterFloat>(0);
		tmp.selectionBounds = selectionBounds.clone();

		for (int i = 0; i < additionalValues.size(); i++) {
			IndicatorParameterFloat pOld = additionalValues.get(i);
			IndicatorParameterFloat pNew = new IndicatorParameterFloat(
					pOld.minValue, pOld.maxValue);
			pNew.setValue(pOld.getValue());
			tmp.additionalValues.add(pNew);
		}

		for (int i = 0; i < lines.length; i++) {
			tmp.lines[i] = lines[i].clone();
		}
		for (int i = 0; i < points.length; i++) {
			tmp.points[i] = points[i].clone();
		}

		return tmp;

	}

	@Override
	public boolean onPointTap(ChartObjectPinPoint point, float x, float y) {
		return false;

	}

	/**
	 * The delete pin only requests deletion. Any other pin opens the magnifier at the touch
	 * position for that pointer.
	 */
	@Override
	public boolean onPointTouch(ChartObjectPinPoint point, float x, float y) {
        if (point==deletePoint) {
        	owner.requestDeleteGraphObject(this);
        	return false;
        }

        
        ChartMagnifier.showMagnifier((int)x, (int)y, point.getPointerID(), frame);

		return false;
	}

	/**
	 * moveObject must run before placePoint: it measures the offset from the move pin's old
	 * position. With the pin at (100,50) and the finger at (110,45), every point shifts by +10 in
	 * x and -5 in y; placing the pin first would make that offset zero.
	 */
	@Override
	public boolean onPointMove(ChartObjectPinPoint point, float x, float y) {

		if (point == movePoint) {
			moveObject(x, y);
		}

		placePoint(point, x, y);

		return false;
	}

	/**
	 * Ends a drag by saving the whole object and committing at once, so each release writes to
	 * storage. Releasing the delete pin saves nothing.
	 */
	@Override
	public boolean onPointRelease(ChartObjectPinPoint point, float x, float y) {

		if (point == deletePoint) {
			return false;
		}

		if (point == movePoint) {
			moveObject(x, y);

			SharedPreferences.Editor editor = Settings.getSettings().getEditor();
			SaveToSettingsGraphObject(editor, objectIndex);
			editor.commit();

			return false;

		}

		placePoint(point, x, y);
		
		SharedPreferences.Editor editor = Settings.getSettings().getEditor();
		SaveToSettingsGraphObject(editor, objectIndex);
		editor.commit();
		
		return false;
	}

	@Override
	public boolean onPointLongTouch(ChartObjectPinPoint point, float x, float y) {

		owner.onGraphObjectLongTouchCallback(this, point.getPointerID());

		return false;
	}

	/**
	 * No bounds check; i must be below nPoints.
	 */
	public GraphObjectPoint getPoint(int i) {
		return points[i];
	}

	/**
	 * Sets up the static price-label fill paint; assigning the field declared further down is
	 * legal in Java.
	 */
	static
	{
		fillPaintPrice = new Paint(Paint.ANTI_ALIAS_FLAG);
		GraphObject.fillPaintPrice.setColor(Color.BLUE);
		GraphObject.fillPaintPrice.setStyle(Paint.Style.FILL);
		
	}
	
	/**
	 * Recomputed on every call: 4 mm in pixels.
	 */
	public static float getPinPointSize()
	{
		
		return Utils.convertMmToPixel(4);
	}
	
	public static float getBeyondMarkerSize()
	{
		return Utils.convertMmToPixel(2.5f);
	}

	/**
	 * While animating, pin size grows linearly with animFrame, so frame 20 of 40 gives half size.
	 * Control points are drawn only when placed and inside the frame; the move and delete pins are
	 * always drawn.
	 */
	public void drawPoints(Canvas canvas) {
		float pinPointSize2 = getPinPointSize();
		
		for (GraphObjectPoint p : points) {

			if (p == movePoint)
				continue;

			if (animTimer != null)
				p.size = animFrame * pinPointSize2 / maxFrames;
			else
				p.size = pinPointSize2;

			if (p.isPlaced()) {
				if (p.getX() >= frame.left && p.getX() <= frame.right
						&& p.getY() >= frame.top && p.getY() <= frame.bottom)
					p.Draw(canvas);
			}
						
		}
		
		if (animTimer != null) {
			movePoint.size = animFrame * pinPointSize2 / maxFrames;
			deletePoint.size = animFrame * pinPointSize2 / maxFrames;
		}
		else {
			movePoint.size = pinPointSize2;
			deletePoint.size = pinPointSize2;
		}
		
		movePoint.Draw(canvas);
		deletePoint.Draw(canvas);
		

	}
	
	/**
	 * Static, so all graph objects share one label background paint.
	 */
	protected static transient Paint fillPaintPrice;
	

	/**
	 * Relies on drawObject having run earlier in the same pass, through isDrawPrepared. Each price
	 * whose pixel y lies strictly inside the frame gets a filled box in the right margin with the
	 * price divided by the chart multiplier and formatted.
	 */
	public void drawObjectClipOut(Canvas canvas) {
		if (!isDrawPrepared|| price_values==null ||!isShowPriceForHorisontalLine)
			return;
		
		frame.whiteMarks.getTextBounds("1234", 0, 4, labelBound);
		// Half the height of the digit text bounds, used to center the label on the price's y
		// position.
		float toBottom = labelBound.height()/2.0f;
		
		DecimalFormat format = frame.getView().getChart().getFormat();
		double multi = frame.getView().getChart().getMultiplier();
		
		for (double val:price_values)
		{
			float top = frame.getYPixels(val);
			if (top>frame.top && top<frame.bottom)
			{
				float left = frame.right+1;
				float right = this.frame.right+frame.getView().space_right;
				float bottom = top+toBottom;
				// With top at y=200 and toBottom at 6, the box spans 193 to 207, one pixel beyond
				// the text bounds on each side.
				top-=toBottom+1;
				
				canvas.drawRect(left, top, right, bottom + 1, fillPaintPrice);
				
				canvas.drawText(format.format(val/multi), 
						this.frame.right+frame.getView().digit_small_height, 
						bottom, frame.whiteMarks);
			}
		}

	}
	
	/**
	 * Each path i is drawn with style lines[i], with the highlight drawn first so that it lies
	 * under the line. Points are also drawn while a deselect animation runs, so they shrink away
	 * instead of vanishing.
	 */
	public void drawObject(Canvas canvas) {
		PreparePoints();

		isDrawPrepared = PrepareDraw();
		if (isDrawPrepared) {
			int i = 0;
			
			for (Path p : linePaths) {
				lines[i].Apply(linePaint);
				drawSelected(canvas, p, linePaint);

				if (hasArea && filledOrContinued) {

					linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
					linePaint.setAlpha(fillAlpha);

				}

				canvas.drawPath(p, linePaint);
				i++;
			}

		}

		if (isSelected || animTimer != null) {
			drawPoints(canvas);
		}

	}

	public int getNumPoints() {
		return nPoints;
	}

	/**
	 * Tests each pointer against each polygon and stops at the first hit. It records the pointer
	 * index but gives the owner the pointer ID, because the two can differ in multi-touch events.
	 */
	public boolean checkObjectTap(MotionEvent event) {
		for (int i = 0; i < event.getPointerCount(); i++) {
			float X = event.getX(i);
			float Y = event.getY(i);
			for (Polygon s : selectionBounds) {
				if (s.contains(X, Y)) {

					this.pointerIndex = i;

					if (owner != null)
						owner.onGraphObjectTapCallback(this, event
								.getPointerId(i));

					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Places the point and binds it to the given touch pointer.
	 */
	public void setPoint(int index, float X, float Y, int pointerID)
	{
		placePoint(points[index],X,Y);
		points[index].setPointerID(pointerID);
	}

	public boolean checkObjectLongTouch(MotionEvent event) {
		for (int i = 0; i < event.getPointerCount(); i++) {
			float X = event.getX(i);
			float Y = event.getY(i);
			for (Polygon s : selectionBounds) {
				if (s.contains(X, Y)) {

					this.pointerIndex = i;

					if (owner != null)
						owner.onGraphObjectLongTouchCallback(this, event
								.getPointerId(i));

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * The point callbacks and moveObject all go through this method, so an override changes how
	 * each of them places points.
	 */
	protected void placePoint(ChartObjectPinPoint point, float x, float y) {
		point.setX(x);
		point.setY(y);
	}

	/**
	 * The offset is the move pin's old position minus the new one, and it is subtracted from each
	 * point, so all points follow the pin.
	 */
	protected void moveObject(float x, float y) {
		float dx = movePoint.getX() - x;
		float dy = movePoint.getY() - y;
		for (GraphObjectPoint p : points)
			placePoint(p, p.getX() - dx, p.getY() - dy);
	}

	/**
	 * Does nothing if already selected. animFrame is not reset, so an interrupted fade-out grows
	 * back from its current frame to maxFrames.
	 */
	public synchronized void selectGObj(View view, float x, float y) {
		if (isSelected) {
			return;
		}

		isSelected = true;

		ChartObjectPinPoint.showPoint(deletePoint);
		ChartObjectPinPoint.showPoint(movePoint);

		for (GraphObjectPoint p : points) {
			ChartObjectPinPoint.showPoint(p);
		}

		// Cancels any running animation so that only one Animator changes animFrame at a time.
		if (animTimer != null) {
			animTimer.cancel();
			animTimer.purge();
		}

		animTimer = new Timer();

		animTimer.scheduleAtFixedRate(new Animator(view, 1, maxFrames, false),
				0, 10);
	}

	/**
	 * Counts animFrame down to 0, every 10 ms, from wherever it currently is.
	 */
	public synchronized void deselect(View view) {
		if (!isSelected)
			return;

		isSelected = false;

		ChartObjectPinPoint.hidePoint(deletePoint);
		ChartObjectPinPoint.hidePoint(movePoint);

		for (GraphObjectPoint p : points) {
			ChartObjectPinPoint.hidePoint(p);
		}

		if (animTimer != null) {
			animTimer.cancel();
			animTimer.purge();
		}

		animTimer = new Timer();
		animTimer.scheduleAtFixedRate(new Animator(view, -1, 0, false), 0,
				10);
	}

	/**
	 * Always restarts from maxFrames. Each tick scales line thickness by 0.8 and fillAlpha by 4/5
	 * in integer steps (150, 120, 96, 76 and so on, down to 0 after about 19 ticks), and the owner
	 * is told once the count reaches 0.
	 */
	public synchronized void deleteAnim(View view) {
		ChartObjectPinPoint.hidePoint(deletePoint);
		ChartObjectPinPoint.hidePoint(movePoint);
		for (GraphObjectPoint p : points) {
			ChartObjectPinPoint.hidePoint(p);
		}

		isSelected = false;

		if (animTimer != null) {
			animTimer.cancel();
			animTimer.purge();
		}

		animTimer = new Timer();
		animFrame = maxFrames;
		animTimer.scheduleAtFixedRate(new Animator(view, -1, 0, true), 0,
				10);

	}

	/**
	 * Works without animation and without touching the timer, hiding only the move pin and the
	 * control points.
	 */
	public void deselect() {
		isSelected = false;

		ChartObjectPinPoint.hidePoint(movePoint);
		for (GraphObjectPoint p : points)
			ChartObjectPinPoint.hidePoint(p);
	}

	/**
	 * Works without animation, showing only the move pin and the control points.
	 */
	public void select(float x, float y) {
		isSelected = true;

		ChartObjectPinPoint.showPoint(movePoint);
		for (GraphObjectPoint p : points)
			ChartObjectPinPoint.showPoint(p);
	}

	/**
	 * Offsets both ends by threshold at right angles to the segment. For (0,0) to (10,0) the angle
	 * is 0, so xinc is 0 and yinc is threshold, giving a band threshold pixels above and below the
	 * line; for (0,0) to (0,10) the band lies to its left and right.
	 */
	public void boundsForLine(float x1, float y1, float x2, float y2, int nLine) {
		double angle = Math.atan2(y1 - y2, x2 - x1);
		float xinc = (float) (threshold * Math.sin(angle));
		float yinc = (float) (threshold * Math.cos(angle));

		selectionBounds[nLine].setXY(x1 + xinc, y1 + yinc, 0);
		selectionBounds[nLine].setXY(x2 + xinc, y2 + yinc, 1);
		selectionBounds[nLine].setXY(x2 - xinc, y2 - yinc, 2);
		selectionBounds[nLine].setXY(x1 - xinc, y1 - yinc, 3);
	}

	public void lineWithBounds(float x1, float y1, float x2, float y2, int nLine) {
		linePaths[nLine].reset();
		linePaths[nLine].moveTo(x1, y1);
		linePaths[nLine].lineTo(x2, y2);
		boundsForLine(x1, y1, x2, y2, nLine);
	}

	/**
	 * While animating, alpha is 180*animFrame/40 and the extra width is 8*animFrame/40, so frame
	 * 20 gives alpha 90 and 4 extra pixels.
	 */
	protected void drawSelected(Canvas canvas, Path p, Paint linePaint) {
		if (animTimer != null) {

			selectionPaint.setAlpha(180 * animFrame / maxFrames);

			selectionPaint.setStrokeWidth(linePaint.getStrokeWidth()
					+ animFrame * selectionWidth / maxFrames);
			canvas.drawPath(p, selectionPaint);
		} else if (isSelected) {
			selectionPaint.setAlpha(180);
			selectionPaint.setStrokeWidth(linePaint.getStrokeWidth()
					+ selectionWidth);
			canvas.drawPath(p, selectionPaint);
		}

	}

	/**
	 * nPriceValue must be below nPriceValues; price_values is null when that count is 0.
	 */
	public void addPriceValue(double price, int nPriceValue) {
		price_values[nPriceValue] = price;
	}

	/**
	 * Runs on the Timer thread and redraws through postInvalidate, which may be called from
	 * outside the UI thread.
	 */
	private class Animator extends TimerTask {

		private int increment;

		private int stopFrame;

		/**
		 * Captured when the Animator is built, after the new Timer has been assigned, so it
		 * records the timer that will run this task.
		 */
		private final Timer ownTimer = animTimer;

		View viewToInvalidate;

		public Animator(View v, int direction, int endFrame, boolean toDelete) {
			this.increment = direction;
			this.stopFrame = endFrame;

			this.viewToInvalidate = v;

			this.toDelete = toDelete;
		}

		boolean toDelete;

		@Override
		public void run() {
			animFrame += increment;

			if (toDelete) {
				for (LineProperty line : lines)
					line.setThickness(line.getThickness() * 0.8f);

				fillAlpha = fillAlpha * 4 / 5;
			}

			viewToInvalidate.postInvalidate();

			// Stops on reaching stopFrame in the direction of travel: 40 when counting up, 0 when
			// counting down.
			if (animFrame >= stopFrame && increment > 0
					|| animFrame <= stopFrame && increment < 0) {
				// This callback runs on the Timer thread, not the UI thread.
				if (toDelete)
					owner.graphObjectDeletedCallback(GraphObject.this);

				synchronized (GraphObject.this) {
					// If a newer animation has replaced the timer, this finished task must not
					// cancel or clear the newer one.
					if (animTimer != ownTimer)
						return;

					animTimer.cancel();
					animTimer.purge();
					animTimer = null;
				}

			}

		}

	}

	/**
	 * Serves only the filled/continued checkbox; the show-price checkbox has its own listener.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		filledOrContinued = isChecked;

	}

	
	/**
	 * opacity for filled objects
	 */
	int fillAlpha = 150;

	/**
	 * Holds the result of the last PrepareDraw, so price labels drawn before any drawObject call
	 * are skipped.
	 */
	boolean isDrawPrepared = false;
}
