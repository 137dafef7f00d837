/*
 * Renders a trading chart as an Android View: the main price frame with grids and bars, stacked
 * external indicator frames, user-drawn graph objects, a current-price line, and horizontal lines
 * for open positions and pending orders. Each onDraw first paints everything into an offscreen
 * bitmap in drawToCanvas, then copies that bitmap to the screen; ChartMagnifier reads the same
 * bitmap. TouchListener sees touches first and handles minimise buttons, graph object points, pin
 * points and one- or two-finger zoom. Events it returns false for go on to a GestureDetector,
 * which drives scroll, fling, tap and long press. Taps and drags on order lines open confirmation
 * dialogs, and confirmed edits are sent through MessageController. The visible window is the pair
 * currentPosition and nBars, kept within the chart's bar range.
 */
package chart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;

import graphobjects.core.GraphObject;
import graphobjects.core.GraphObject.GraohObjectListener;
import graphobjects.core.GraphObjectPoint;

import indicators.core.Indicator;
import indicators.core.IndicatorExternal;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import mobile.forex.android.ChangeDelayOrderSettings;
import mobile.forex.android.ChangeMarketOrderSettings;
import mobile.forex.android.ComboBox;
import mobile.forex.android.DealContainer;
import mobile.forex.android.MainTabBar;
import mobile.forex.android.OpenOrdersTable;
import mobile.forex.android.OpenPositionsTable;
import mobile.forex.android.R;
import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.InstrumentData;
import mobile.forex.android.data.OpenOrder;
import mobile.forex.android.data.OpenOrders;
import mobile.forex.android.data.OpenPosition;
import mobile.forex.android.data.OpenPositions;
import mobile.forex.android.data.QuoteData;
import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.MessageController;

public class GraphView extends View implements OnGestureListener, ChartOrderLine.ChartOrderLineListener, GraohObjectListener
{
	/**
	 * True when the screen size class is SCREENLAYOUT_SIZE_SMALL; space_bottom then drops its
	 * extra 2 pixels.
	 */
	boolean isSmallDisplay;

	/**
	 * Width in pixels of the price label strip to the right of the plot. updateSpaceRight widens
	 * it to fit the instrument's high price and the external indicator labels. It also marks the
	 * strip where one-finger vertical zoom is accepted.
	 */
	public float space_right;
	protected float space_bottom;

	public float font_normal;
	public float font_small;

	/**
	 * These widths are static, so each GraphView's initSizes overwrites them for all instances;
	 * they are measured at font_normal and rounded to the nearest pixel.
	 */
	public static int LEN_SMALL_POINT = 0; // размер точки .
	public static int LEN_SMALL_0 = 0; // размер цифры 0
	public static int LEN_SMALL_NEG = 0; // размер минуса -
	public static int LEN_SMALL_COLON = 0; // размер двоеточия :

	/**
	 * Horizontal pixels per bar, kept equal to (grWidth - 3) / nBars; it also sets the scroll and
	 * zoom thresholds.
	 */
	float barWidth;

	// -------------------------
	// размеры графика ---------
	// -------------------------
	public final static int FRACTAL_SPACE = 4;
	// отступ между графиками дополнительных индикаторов
	public final static int OTSTUP_BETWEEN_INDICATORS = 5;
	// отступ снизу под областью дополнительных индикаторов
	public final static int INDICATOR_SPACE_BOTTOM = 4;

	/**
	 * Pixel height of the digits at font_normal, measured in initSizes.
	 */
	public int digit_normal_height; // высота текста с цифрами
	public int digit_small_height;

	protected float space_left;
	protected float space_top;

	/**
	 * Plot area size in pixels. grWidth is the view width minus the left and right spaces.
	 * grHeight is computed in setGraphicHeight after the indicator area is taken out.
	 */
	protected float grWidth;
	protected float grHeight;

	public final static int k_scale = 10;

	public final static byte max_indicators = 5;
	// максимальное количество отдельных (внешних) индикаторов
	public final static byte max_external_indicators = 2;

	final public static short NUM_RECIVE_BAR = 350;

	public final DecimalFormat defFormatter = new DecimalFormat("#.##");
	// chart data
	private Chart chart_data = null;
	/**
	 * Lowered by one each time updateGraphData applies a delivered data set.
	 */
	public int numRequestGraphData = 0;

	protected GraphActivity graph_activity;
	// visual type of graph data
	public int typeGraph = 2;

	/**
	 * When false, setOpenPositions and setOpenOrders ignore new data, and renewOrderLines sends
	 * every order line to orderLineDeleted.
	 */
	public boolean isShowOpenPosition = true;

	// data
	int currentPosition = 0;
	/**
	 * Number of visible bars; bars from currentPosition to currentPosition + nBars are drawn.
	 * setNBars keeps it above 5 and keeps each bar at least 3 pixels wide.
	 */
	int nBars = 30;

	// indicators
	public ArrayList<Indicator> indicators_all = new ArrayList<Indicator>();
	/**
	 * The entries of indicators_all whose isExternal is true, rebuilt by updateIndicators; each
	 * one gets its own frame below the main chart.
	 */
	public ArrayList<IndicatorExternal> indicators_external = new ArrayList<IndicatorExternal>();
	// общая высота области под графики индикаторов
	public float indicator_area_height;
	// высота области под отдельный график индикатора (у всех индикаторов одинаковая)
	private float one_indicator_area_height;
	// высота свернутого индикатора
	public int indicator_minimised_height;
	
	/**
	 * Order in this list is both the drawing order and each object's objectIndex, which
	 * updateGraphObjects reassigns after any change.
	 */
	public ArrayList<GraphObject> graphObjects = new ArrayList<GraphObject>();
	/**
	 * Index in graphObjects where the next tap search starts; deselectObject resets it to 0.
	 */
	private int selectedObjIndex;

	// bitmaps
	public Bitmap indicator_minimesed_normal_bmp = null;
	/**
	 * getBitmapMinimizeIndicator decodes both minimise button bitmaps on first use and reuses them
	 * after that.
	 */
	public Bitmap indicator_minimesed_pressed_bmp = null;

	// values
	ChartHorizontalLine currentPriceLine = new ChartHorizontalLine(0, null);
	/**
	 * Blue stroke used only for the current price line.
	 */
	Paint currentPricePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// orders view
	private OpenPositions openPositions = null;
	private OpenOrders pendingOrders = null;
	/**
	 * Holds the value, stop and limit lines for the chart's instrument. Lines are added here and
	 * removed only on the UI thread in endDeleteLineAnim.
	 */
	private ArrayList<ChartOrderLine> orderLines = new ArrayList<ChartOrderLine>();
	/**
	 * Index where onSingleTapUp begins its wrap-around search over orderLines, so repeated taps on
	 * overlapping lines cycle through them.
	 */
	private int selectedLineIndex = 0;

	private Paint mFillPaint;
	private Paint mMainPaint;

	/**
	 * The view has no width yet, so only sizes from display metrics are set here. setNBars runs
	 * with grWidth 0, giving a barWidth of -3 / 30, which is below 3, so nBars stays at 30. Real
	 * widths arrive in onSizeChanged.
	 */
	public GraphView(Context context)
	{
		super(context);
		if (context instanceof GraphContainer)
		{
			// A hosting context that implements GraphContainer becomes the target of
			// renewGraphData requests; setGraphContainer can replace it later.
			parent_activity = (GraphContainer) context;
		}

		isSmallDisplay = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL);

		// Font sizes of 16 and 12 dp and the 4 dp left and top margins are converted to pixels for
		// this display.
		font_normal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		font_small = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

		space_left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FRACTAL_SPACE, getResources().getDisplayMetrics());
		space_top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FRACTAL_SPACE, getResources().getDisplayMetrics());

		// init ---------------------
		initPaints();
		// initSizes measures text at font_normal and font_small, so it must run after both fonts
		// are set.
		initSizes();

		// setting onGesture
		setOnTouchListener(new TouchListener());
		// The TouchListener runs before onTouchEvent. Only events it returns false for reach this
		// GestureDetector, which calls back onScroll, onFling, onSingleTapUp and onLongPress.
		mDetector = new GestureDetector(this);

		setNBars(nBars);
		setDrawingCacheEnabled(true);
		setDrawingCacheBackgroundColor(Color.WHITE);
	}

	public void setActivity(GraphActivity activity)
	{
		graph_activity = activity;
	}

	private void initPaints()
	{
		mMainPaint = new Paint();
		mMainPaint.setColor(getResources().getColor(R.color.graphFrameColor));
		mMainPaint.setStyle(Style.STROKE);

		mFillPaint = new Paint();
		mFillPaint.setColor(getResources().getColor(R.color.graphBackGroundColor));
		mFillPaint.setStyle(Style.FILL);

		currentPricePaint.setColor(Color.BLUE);
		currentPricePaint.setStyle(Style.STROKE);
	}

	/**
	 * Returns the pressed or the normal minimise button image, decoding it from resources on first
	 * use and caching it in a field.
	 */
	Bitmap getBitmapMinimizeIndicator(boolean isClicked)
	{
		if (isClicked)
		{
			if (indicator_minimesed_pressed_bmp == null)
				indicator_minimesed_pressed_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.button_minimise_pressed);
			return indicator_minimesed_pressed_bmp;
		} else
		{
			if (indicator_minimesed_normal_bmp == null)
				indicator_minimesed_normal_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.button_minimise_normal);
			return indicator_minimesed_normal_bmp;
		}
	}

	/**
	 * Recomputes space_right, grWidth and barWidth. When an instrument is set, the default width
	 * (five zeros, a point and 3 pixels) is replaced by the measured width of its high price plus
	 * 2, even if that is narrower. Any wider external indicator label then raises it. Example: a
	 * 60 px price label gives 62; an indicator label of 68 px gives 70, which wins.
	 */
	void updateSpaceRight()
	{
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Style.FILL);
		p.setTextSize(font_normal);

		space_right = 3 + 5 * LEN_SMALL_0 + LEN_SMALL_POINT;

		InstrumentData instrument = null;
		if (chart_data != null)
			instrument = chart_data.getInstrument();

		if (instrument != null)
		{
			space_right = p.measureText(instrument.getFormat().format(instrument.getHi())) + 2;
		}

		if (indicators_external != null)
		{
			float w = 0;

			for (IndicatorExternal indicator : indicators_external)
			{
				// The width of a zero in the indicator's y-axis format is taken as the width of
				// its labels.
				w = 2 + p.measureText(indicator.frame_indicator.yLabelFormat.format(0));
				if (w > space_right)
					space_right = w;
			}
		}

		// barWidth has to follow grWidth so that nBars bars still fill the plot after the label
		// strip changes.
		grWidth = getWidth() - space_left - space_right;
		barWidth = (grWidth - 3) / nBars;
	}

	/**
	 * Measures text once per construction. It sets the character widths in the static LEN_SMALL
	 * fields and the digit heights for both fonts. From these it derives space_bottom and the
	 * height of a collapsed indicator.
	 */
	private void initSizes()
	{
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Style.FILL);
		p.setTextSize(font_normal);

		LEN_SMALL_POINT = (int) (p.measureText(".") + 0.5f);
		LEN_SMALL_COLON = (int) (p.measureText(":") + 0.5f);
		LEN_SMALL_0 = (int) (p.measureText("0") + 0.5f);
		LEN_SMALL_NEG = (int) (p.measureText("-") + 0.5f);

		// ширина надписей справа 5 цифр и 1 точка + 3 пикселя для пробела
		space_right = 3 + 5 * LEN_SMALL_0 + LEN_SMALL_POINT;

		Rect bounds = new Rect();

		// высота цифр
		String goodString = "0123456789";
		// With an end index of 9, getTextBounds measures only the first nine characters,
		// "012345678".
		p.getTextBounds(goodString, 0, 9, bounds);
		// This height also sets space_bottom to three rows of digits plus 2 pixels. Example: 20 px
		// digits give 62 px, or 60 px on a small display.
		digit_normal_height = bounds.height();

		// высота под надписи под графиком
		// (даты) и под маленькими графиками
		// 3 строки
		space_bottom = digit_normal_height * 3 + (isSmallDisplay ? 0 : 2);

		goodString = "ggg";
		p.getTextBounds(goodString, 0, 2, bounds);
		// The height of "gg" (characters 0 to 2 of the string), descenders included, plus 4 pixels
		// becomes the height of a collapsed indicator strip.
		indicator_minimised_height = bounds.height() + 4;

		p.setTextSize(font_small);
		goodString = "/0123456789";
		// Measures the first ten characters, "/012345678", at font_small.
		p.getTextBounds(goodString, 0, 10, bounds);
		digit_small_height = bounds.height();
	}

	/**
	 * Allocates an offscreen ARGB_8888 bitmap the size of the view and wraps a Canvas around it.
	 * drawToCanvas paints into it, and ChartMagnifier reads the same bitmap for its zoomed view.
	 * It is recreated on each size change; createBitmap rejects a zero width or height.
	 */
	private void updateBitmap()
	{
		viewContent = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		viewCanvas = new Canvas(viewContent);
		ChartMagnifier.bitmapToMagnify = viewContent;
	}

	/**
	 * Host that can request chart data again. updateQuotes calls it when the bar at -1 is missing,
	 * or when a new bar was built on a period whose ID is not 0.
	 */
	public static interface GraphContainer
	{
		void renewGraphData();
	}

	/**
	 * Implemented by activities that supply the click listeners confirmDeleteLine passes to the
	 * close-position and delete-order helpers.
	 */
	public static interface OpenPositionWaitListener
	{
		OpenOrdersTable.MyOnClick getOpenOrderWaitListener();

		OpenPositionsTable.MyOnClick getOpenPositionWaitListener();
	}

	public void setGraphContainer(GraphContainer container)
	{
		parent_activity = container;
	}

	private GraphContainer parent_activity;

	/**
	 * Binds this view to the shared Chart with the given ID. Every existing order line and the
	 * current price line are pointed at its frame, so lines made for the previous chart draw into
	 * the new one.
	 */
	public void setChart(int id)
	{
		chart_data = Chart.getChartByID(id);
		chart_data.frame.setGraphView(this);

		Iterator<ChartOrderLine> i = orderLines.iterator();
		while (i.hasNext())
		{
			ChartOrderLine line = i.next();
			line.frame = chart_data.frame;
		}

		currentPriceLine.frame = chart_data.frame;
	}

	/**
	 * Hands the instrument combo box to the main frame for positioning; drawToCanvas repeats this
	 * on every draw.
	 */
	public void setComboPosition(ComboBox combo)
	{
		this.chart_data.frame.setComboPosition(combo);
	}

	/**
	 * Does nothing until setChart has run. Otherwise it applies the delivered bars, then appends
	 * each internal indicator's short name to its frame name. Next it recalculates every
	 * indicator, rebuilds the order lines and schedules a redraw, in that order.
	 */
	public void updateGraphData(GraphData data)
	{
		if (chart_data == null)
			return;

		chart_data.setDataToChart(data);

		for (Indicator indicator : indicators_all)
		{
			if (!indicator.isExternal())
				indicator.frame_indicator.addToName(", " + indicator.getShortName());
		}

		// -1 is passed after a full data load, while updateQuotes passes 3 after a single quote.
		calculateIndicators(-1);

		renewOrderLines();

		--numRequestGraphData;

		postInvalidate();
	}

	/**
	 * Replaces the indicator list and rebuilds the state of the external indicators in passes. The
	 * passes bind each indicator to the chart and this view, collect the external ones, reset
	 * their child links and frame names, and then relink children. A null list leaves everything
	 * unchanged. The last step lets space_right fit the new label formats.
	 */
	public void updateIndicators(ArrayList<Indicator> indicators)
	{
		if (indicators == null)
			return;

		indicators_all = indicators;

		indicators_external.clear();
		InstrumentData instrument = getInstrument();
		if (instrument != null)
		{
			chart_data.frame.setFrameName(instrument.getQuotationName());
		}

		for (Indicator indicator : indicators_all)
		{
			if (indicator == null)
				continue;
			indicator.setChart(chart_data);
			indicator.frame_indicator.setGraphView(this);
		}

		// External indicators keep their order from indicators_all, and that order sets their
		// top-to-bottom order on screen.
		for (Indicator indicator : indicators_all)
		{
			if (indicator.isExternal())
				indicators_external.add((IndicatorExternal) indicator);
		}

		for (IndicatorExternal indicator : indicators_external)
		{
			// Every external indicator starts again as a top-level one with no child and a fresh
			// frame name, so links from the previous list do not survive the relinking below.
			indicator.isChild = false;
			indicator.child_indicator_tmp = null;

			indicator.frame_indicator.setFrameName("");
			indicator.frame_indicator.addToName(indicator.getShortName());

			indicator.setMoved(false);
			indicator.setPressedForMinimiseMaximise(false);
		}

		// A child_id is kept only if it names an external indicator that is not yet a child, and
		// the first indicator in list order wins. Example: if A and C both name B, A links B and
		// marks it as a child, and C's child_id becomes -1.
		for (IndicatorExternal indicator : indicators_external)
		{
			if (indicator.child_id >= 0)
			{
				indicator.child_indicator_tmp = getIndicatorByID(indicator.child_id);
				if (indicator.child_indicator_tmp == null || indicator.child_indicator_tmp.isChild)
				{
					indicator.child_id = -1;
					indicator.child_indicator_tmp = null;
					continue;
				}
				indicator.child_indicator_tmp.isChild = true;
				// The parent's frame name then lists both short names, separated by a comma.
				indicator.frame_indicator.addToName(", " + indicator.child_indicator_tmp.getShortName());
			}
		}

		updateSpaceRight();
	}

	/**
	 * Linear search over the external indicators only; returns null when none has that ID.
	 */
	public IndicatorExternal getIndicatorByID(long id)
	{
		for (IndicatorExternal indicator : indicators_external)
		{
			if (indicator.getID() == id)
				return indicator;
		}

		return null;
	}

	// пересчитывает значения индикаторов
	public void calculateIndicators(int transaction)
	{
		if (indicators_all == null)
			return;

		for (Indicator indicator : indicators_all)
		{
			indicator.calculate(transaction);
		}
	}

	/**
	 * Accepts a new bar count only if it is above 5 and leaves each bar at least 3 pixels wide;
	 * otherwise barWidth is recomputed from the old count. Example: grWidth 303 gives barWidth 3
	 * for 100 bars, which is accepted. For 150 bars it gives 2, which is refused, and nBars keeps
	 * its value.
	 */
	public void setNBars(int value)
	{
		if (value <= 5)
			return;

		barWidth = (grWidth - 3) / value;

		if (barWidth < 3)
		{
			barWidth = (grWidth - 3) / nBars;
			return;
		}

		nBars = value;
	}

	/**
	 * Converts a pixel width into a bar count for setNBars to check; grWidth 303 and width 6 ask
	 * for 50 bars. The int cast truncates, so the resulting bars are never narrower than
	 * requested.
	 */
	public void setBarWidth(float width)
	{
		setNBars((int) ((grWidth - 3) / width));
	}

	public ChartData getChartData(int index)
	{
		return chart_data.getBar(index);
	}

	/**
	 * -1 means that no chart is bound; getPeriodValue and getIDInstrument use the same convention.
	 */
	public int getIDPeriod()
	{
		if (chart_data == null)
			return -1;
		else
			return chart_data.getPeriodID();
	}

	public int getPeriodValue()
	{
		if (chart_data == null)
			return -1;
		else
			return chart_data.getPeriodValue();
	}

	public InstrumentData getInstrument()
	{
		if (chart_data == null)
			return null;
		else
			return chart_data.getInstrument();
	}

	public int getIDInstrument()
	{
		if (chart_data == null)
			return -1;
		else
			return chart_data.getInstrumentID();
	}

	public void setPeriodValue(int periodValue)
	{
		chart_data.setPeriodValue(periodValue);
	}

	// периоды в минутах по id
	public static final int ID_PERIODS[] = { 0, 1, 5, 15, 30, 60, 240, 1440, 10080, 43200 };

	/**
	 * Maps a period ID to minutes through ID_PERIODS and ignores IDs outside the table; ID 5, for
	 * example, selects 60.
	 */
	public void setIDPeriod(int idPeriod)
	{
		if (idPeriod >= ID_PERIODS.length || idPeriod < 0)
			return;
		chart_data.setPeriodValue(ID_PERIODS[idPeriod]);
	}

	/**
	 * Switches the instrument first so updateSpaceRight measures the new price format, then sets
	 * the period from ID_PERIODS.
	 */
	public void setIDPeriodAndInstrument(int idPeriod, int idInstrument)
	{
		if (chart_data == null)
			return;

		chart_data.setInstrument(AllInstrumentsData.getInstrument(idInstrument));
		updateSpaceRight();

		if (idPeriod < ID_PERIODS.length)
			chart_data.setPeriodValue(ID_PERIODS[idPeriod]);
	}

	public void setChartInstrument(InstrumentData data)
	{
		if (chart_data == null)
			return;

		chart_data.setInstrument(data);
		updateSpaceRight();
	}

	// ---------------------------------------------------
	// order lines
	// ---------------------------------------------------

	public void renewOrderLines()
	{
		// With order display off, every line goes to orderLineDeleted, which only starts its
		// removal animation. The list itself shrinks later in a Runnable posted by
		// endDeleteLineAnim, so calling it inside this loop leaves the iteration intact.
		if (!isShowOpenPosition)
		{
			for (ChartOrderLine line : orderLines)
			{
				orderLineDeleted(line);
			}
			return;
		}

		// Existing lines first refresh their backing data; lines whose instrument no longer
		// matches the chart are animated out.
		for (ChartOrderLine line : orderLines)
		{
			line.updateArrays(openPositions, pendingOrders);
			if (line.getIDInstrument() != getIDInstrument())
				orderLineDeleted(line);
		}

		// Lines are then added for each position and order on the chart's instrument. The set
		// methods skip kinds that are already present, so repeated calls add nothing twice.
		if (openPositions != null)
			for (OpenPosition position : openPositions.getOpenPositions())
			{
				if (position.getInstrument().getInstrumentID() == getIDInstrument())
					setOpenPositionLine(position);
			}
		if (pendingOrders != null)
			for (OpenOrder order : pendingOrders.getOpenOrders())
			{
				if (order.getInstrument().getInstrumentID() == getIDInstrument())
					setOpenOrderLine(order);
			}
	}

	/**
	 * Makes sure an open position has one value line, plus a stop line and a limit line when those
	 * prices are above zero. Line kinds are matched by exact class, and lines with another order
	 * ID are ignored. A price of 0 means that no stop or limit line is added.
	 */
	void setOpenPositionLine(OpenPosition position)
	{
		if (chart_data == null)
			return;

		int id = position.getOrderId();

		boolean isPresentValue = false;
		boolean isPresentStop = false;
		boolean isPresentLimit = false;

		for (ChartOrderLine line : orderLines)
		{
			if (line.orderID != id)
				continue;
			if (line.getClass() == ChartOpenPositionValueLine.class)
				isPresentValue = true;
			if (line.getClass() == ChartStopLine.class)
				isPresentStop = true;
			if (line.getClass() == ChartLimitLine.class)
				isPresentLimit = true;
		}

		if (!isPresentValue)
		{
			ChartOpenPositionValueLine line = new ChartOpenPositionValueLine(chart_data.frame, id, openPositions, null, this);
			orderLines.add(line);
		}
		if (!isPresentStop && position.getStopPrice() > 0)
		{
			ChartStopLine line = new ChartStopLine(chart_data.frame, id, openPositions, null, this);
			orderLines.add(line);
		}
		if (!isPresentLimit && position.getLimitPrice() > 0)
		{
			ChartLimitLine line = new ChartLimitLine(chart_data.frame, id, openPositions, null, this);
			orderLines.add(line);
		}
	}

	/**
	 * Same as setOpenPositionLine but for pending orders: the value line is a
	 * ChartOpenOrderValueLine, and each line is given the order collection instead of the position
	 * collection.
	 */
	public void setOpenOrderLine(OpenOrder order)
	{
		if (chart_data == null)
			return;

		int id = order.getOrderId();

		boolean isPresentValue = false;
		boolean isPresentStop = false;
		boolean isPresentLimit = false;

		for (ChartOrderLine line : orderLines)
		{
			if (line.orderID != id)
				continue;

			if (line.getClass() == ChartOpenOrderValueLine.class)
				isPresentValue = true;
			if (line.getClass() == ChartStopLine.class)
				isPresentStop = true;
			if (line.getClass() == ChartLimitLine.class)
				isPresentLimit = true;
		}

		if (!isPresentValue)
		{
			ChartOpenOrderValueLine line = new ChartOpenOrderValueLine(chart_data.frame, id, null, pendingOrders, this);
			orderLines.add(line);
		}
		if (!isPresentStop && order.getStopPrice() > 0)
		{
			ChartStopLine line = new ChartStopLine(chart_data.frame, id, null, pendingOrders, this);
			orderLines.add(line);
		}
		if (!isPresentLimit && order.getLimitPrice() > 0)
		{
			ChartLimitLine line = new ChartLimitLine(chart_data.frame, id, null, pendingOrders, this);
			orderLines.add(line);
		}
	}

	/**
	 * The stored positions feed renewOrderLines, which rebuilds the lines at once; only the redraw
	 * is deferred.
	 */
	public void setOpenPositions(OpenPositions positions)
	{
		if (!isShowOpenPosition)
			return;
		openPositions = positions;
		renewOrderLines();
		postInvalidate();
	}

	public void setOpenOrders(OpenOrders orders)
	{
		if (!isShowOpenPosition)
			return;
		pendingOrders = orders;
		renewOrderLines();
		postInvalidate();
	}

	public boolean isPresentChartData()
	{
		return chart_data.barCount() > 0;
	}

	// ----------------------------------
	// ---------- drawing ---------------
	// ----------------------------------

	public void setNewQoute(QuoteData q)
	{
		// Quotes for any other instrument are dropped.
		if (q.getInstrument().getInstrumentID() == chart_data.getInstrumentID())
			updateQuotes(q);
	}

	/**
	 * Offscreen copy of the whole view, created in updateBitmap. drawToCanvas paints into
	 * viewCanvas, and onDraw copies viewContent to the screen.
	 */
	Bitmap viewContent = null;
	Canvas viewCanvas = null;
	Paint pp = new Paint();

	/**
	 * Paints the whole chart into the offscreen canvas in a fixed order: layout, frame bounds,
	 * scales, grids, price data, indicators, current price, graph objects and order lines, so
	 * later items overlay earlier ones. Frame bounds are set before findMinMaxValues and the
	 * grids, which scale into those rectangles. It relies on setChart and setActivity having run;
	 * onDraw catches any exception it throws.
	 */
	private void drawToCanvas(Canvas canvas)
	{
		if (viewContent == null || viewCanvas == null)
			return;

		// ПОЧТИ ВСЕ В ПИКСЕЛЯХ
		setGraphicHeight(); // вычисляем размеры графиков

		// границы окна для рисования графиков
		float x0 = space_left;
		float y0 = space_top;
		// The visible range starts at currentPosition and spans nBars bars; position 470 with 30
		// bars gives i0 470 and i1 500.
		int i0 = currentPosition;
		int i1 = currentPosition + nBars;

		// очищаем фон
		canvas.drawRect(0, 0, getWidth(), getHeight(), mFillPaint);

		// ----------------------------------------------------------
		// нарисуем обводку основного графика ----------
		// ----------------------------------------------------------
		// передаем все границы, координаты и отступы
		chart_data.frame.set(x0, y0, x0 + grWidth, y0 + grHeight);
		chart_data.frame.setBarWidth(barWidth);
		canvas.drawRect(chart_data.frame, mMainPaint);

		// Indicator frames start below the main plot and its strip of date labels.
		float y_ind = y0 + grHeight + space_bottom;

		// отрисовка рамок внешних индикаторов
		for (IndicatorExternal ind_ext : indicators_external)
		{
			if (ind_ext.isMinimised())
				continue;

			// Expanded top-level indicators are stacked with equal height. A child indicator gets
			// no frame here but still receives the bar width.
			if (!ind_ext.isChildIndicator())
			{
				ind_ext.setFrameBounds(x0, y_ind, x0 + grWidth, y_ind + one_indicator_area_height - INDICATOR_SPACE_BOTTOM, space_right);
				ind_ext.drawChartFrame(canvas, mMainPaint);

				y_ind += one_indicator_area_height + OTSTUP_BETWEEN_INDICATORS;
			}
			ind_ext.frame_indicator.setBarWidth(barWidth);
		}

		// свернутые индикаторы располагаются ниже
		for (IndicatorExternal ind_ext : indicators_external)
		{
			// Collapsed indicators, children included, each take a strip of
			// indicator_minimised_height after all the expanded frames.
			if (!ind_ext.isMinimised())
				continue;

			ind_ext.setFrameBounds(x0, y_ind, x0 + grWidth, y_ind + indicator_minimised_height, space_right);
			ind_ext.frame_indicator.setBarWidth(barWidth);

			y_ind += indicator_minimised_height + OTSTUP_BETWEEN_INDICATORS;
		}

		// находим максимум минимум и шаг для сетки
		findMinMaxValues(i0, i1);

		// ---------------------------------------
		// координаты сетки
		if (chart_data.barCount() > 0)
		{
			chart_data.frame.drawVerticalGrid(canvas, i0, i1, true);
			chart_data.frame.drawHorizontalGrid(canvas, chart_data.getMultiplier(), true);
		}
		chart_data.frame.resetNumLinesOutsideBounds();

		// рисуем основной график
		chart_data.drawData(canvas, i0, i1, typeGraph);

		// сетки внешних индикаторов
		for (IndicatorExternal ind_ext : indicators_external)
		{
			if (chart_data.barCount() > 0 && ind_ext.isNeedDraw() && !ind_ext.isChildIndicator())
			{
				ind_ext.frame_indicator.drawHorizontalGrid(canvas, 1, false);

				if (ind_ext.child_indicator_tmp != null)
					ind_ext.child_indicator_tmp.frame_indicator.drawHorizontalGridLeft(canvas);

				ind_ext.frame_indicator.drawVerticalGrid(canvas, i0, i1, false);

			}

			ind_ext.frame_indicator.resetNumLinesOutsideBounds();
		}

		// теперь рисуем индикаторы -------------------------------------------------------------
		for (Indicator ind : indicators_all)
		{
			if (ind.isChildIndicator())
				continue;

			ind.draw(canvas, i0, i1);
		}
		
		// рисуем текущую цену
		ChartData lastCdata = chart_data.getBar(0);
		if (lastCdata != null)
		{
			// The current price line follows the close of bar 0 on every draw.
			currentPriceLine.setValue(lastCdata.close);
			chart_data.frame.drawHorizontalLine(canvas, currentPriceLine, 1.0 / chart_data.getMultiplier(), chart_data.getFormat(), currentPricePaint);
		}
		
		
		// графические объекты -----------------------------------------
		canvas.save();

		// обрезка границей основного графика
		canvas.clipRect(chart_data.frame);
		
		// Objects are first drawn clipped to the main frame. The clip is then restored so that
		// drawObjectClipOut can paint the parts of each object outside it. The save and the
		// restore must stay paired.
		for (GraphObject obj : graphObjects)
		{
			obj.drawObject(canvas);
		}
		
		// восстановить обрезку обратно
		canvas.restore();
		
		// рисуем части объектов за границей основного фрейма
		for (GraphObject obj : graphObjects)
		{
			obj.drawObjectClipOut(canvas);
		}
		
		
		// рисуем линии ордеров
		for (ChartOrderLine line : orderLines)
		{
			// Each line reads its value again before drawing, so price changes in the order data
			// show without rebuilding the lines.
			line.renewValue();
			chart_data.frame.drawHorizontalLine(canvas, line, 1.0 / chart_data.getMultiplier(), chart_data.getFormat(), null);
		}

		chart_data.frame.setComboPosition(graph_activity.instruments_combo);
	}

	@Override
	public void postInvalidate()
	{
		super.postInvalidate();
	}

	private GestureDetector mDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Reached only for events the TouchListener returned false for, because a touch listener
		// that returns true consumes the event.
		return mDetector.onTouchEvent(event);
	}

	/**
	 * First stage of touch handling. On DOWN it checks minimise buttons first, then points for a
	 * graph object being created, then pin points. MOVE and UP drive the magnifier pointers and
	 * pin points, and UP completes a minimise press. Anything not consumed goes to pointer-count
	 * handling, whose false return passes the event on to the GestureDetector.
	 */
	private class TouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{

			int action = event.getAction();
			int mask = action & MotionEvent.ACTION_MASK;

			if (mask == MotionEvent.ACTION_DOWN)
			{
				// Any touch on the chart hides an open instrument combo and stops a running fling.
				if (GraphView.this.graph_activity != null && GraphView.this.graph_activity.instruments_combo.getVisibility() == View.VISIBLE)
					GraphView.this.graph_activity.instruments_combo.setVisibility(View.GONE);

				// останавливаем таймер-скролл
				stopFling();

				// индикаторы -------------------
				if (isExternalIndicatorPressedForMinimiseMaximise())
				{
					// сбрасываем нажатие на все индикаторы
					setIndicatorsNotPressedForMinimiseMaximise();
				}
				// первый палец
				else if (event.getPointerCount() == 1)
				{
					// A DOWN on a minimise button only arms the press and consumes the event; the
					// toggle waits for UP.
					if (checkIndicatorPressMinimiseMaximise(event))
						return true;
				}

				// ставим точку создаваемого графического объекта
				if (graphObjectBeingCreated != null)
				{
					if (event.getPointerCount() > 0)
					{
						// Only the first pointer places a point, and a magnifier opens at the same
						// spot with the same pointer ID.
						placeGraphObjectPoint(event.getX(0), event.getY(0), event.getPointerId(0));
						
						ChartMagnifier.showMagnifier((int) event.getX(0), (int) event.getY(0), event.getPointerId(0), chart_data.frame);
						
						return true;
					}
				}
				if (ChartObjectPinPoint.checkTouchPoints(event))
					return true;

			}
			if (mask == MotionEvent.ACTION_MOVE)
			{
				// While a minimise button is pressed, moves are consumed so the chart does not
				// scroll.
				if (isExternalIndicatorPressedForMinimiseMaximise())
				{
					return true;
				}
				
				boolean isPointsMoved = false;
				
				// Every pointer is offered to the magnifier, and a redraw is scheduled if any of
				// them moved it.
				for(int i = 0; i < event.getPointerCount(); i++)
				{
					if(ChartMagnifier.movePointer((int) event.getX(i), (int) event.getY(i), event.getPointerId(i)))
						isPointsMoved = true;
				}
				
				// Dragged pin points take priority: the event is consumed and never reaches scroll
				// handling.
				if(ChartObjectPinPoint.checkMovePoints(event))
				{
					postInvalidate();
					return true;
				}
				
				if(isPointsMoved == true)
					postInvalidate();
			}
			if (mask == MotionEvent.ACTION_CANCEL)
			{
				if (isExternalIndicatorPressedForMinimiseMaximise())
				{
					// сбрасываем нажатие на все индикаторы
					setIndicatorsNotPressedForMinimiseMaximise();
					return true;
				}
			}
			if (mask == MotionEvent.ACTION_UP)
			{
				// On UP the indicator is toggled only if the finger is still over a minimise
				// button; otherwise the press is just cleared.
				if (isExternalIndicatorPressedForMinimiseMaximise())
				{
					// если свернуть/развернуть не удалось - просто сбрасываем
					if (!checkIndicatorDoMinimiseMaximise(event))
					{
						// сбрасываем нажатие на все индикаторы
						setIndicatorsNotPressedForMinimiseMaximise();
					}

					return true;
				}

				boolean isPointsMoved = false;
				
				for(int i = 0; i < event.getPointerCount(); i++)
				{
					if(ChartMagnifier.releasePointer((int) event.getX(i), (int) event.getY(i), event.getPointerId(i)) == true)
						isPointsMoved = true;
				}
				
				if(ChartObjectPinPoint.checkReleasePoints(event) == true)
					isPointsMoved = true;
				
				if(isPointsMoved == true)
					postInvalidate();
			}

			// Remaining events are routed by pointer count. One finger may zoom on the price
			// strip, and two fingers pinch-zoom. With three or more, the event is passed on when
			// any pointer lies on the main frame or an indicator frame, and consumed otherwise.
			int pointerCount = event.getPointerCount();
			switch (pointerCount)
			{
				case 1:
					return handleScaleOneTouch(event);
				case 2:
					return handleScale(event);
				default:
					for (int i = 0; i < event.getPointerCount(); i++)
					{
						float x = event.getX(i);
						float y = event.getY(i);

						// если в пределах основного графика
						if (chart_data.frame.contains(x, y))
							return false;

						boolean isContains = false;
						for (IndicatorExternal ind : indicators_external)
						{
							if (ind.frame_indicator.contains(x, y))
							{
								isContains = true;
								break;
							}
						}

						if (isContains == true)
							return false;
					}
					return true;
			}
		}
	}

	/**
	 * Runs on each size change, including the first layout, and is where the plot gets its real
	 * dimensions. The bitmap is reallocated to w by h and the magnifier bounds follow. Width, bar
	 * width and heights are then recomputed with the current nBars.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		updateBitmap();
		ChartMagnifier.viewBounds.set(0, 0, w, h);

		grWidth = getWidth() - space_left - space_right;
		barWidth = (grWidth - 3) / nBars;

		setGraphicHeight();
	}

	// вычисляет высоту основного графика и области индикаторов
	public void setGraphicHeight()
	{
		// Example: a 1000 px view with one expanded indicator gives a 280 px indicator frame (28%)
		// and an indicator area of 285 - 5 + 4 = 284. With two expanded indicators each frame is
		// 240 px (24%) and the area is 489. The integer percentages truncate.
		grHeight = getHeight() - space_top - space_bottom;

		int countNormal = 0;
		int countMinimised = 0;

		for (IndicatorExternal ind_ext : indicators_external)
		{
			if (ind_ext.isMinimised())
			{
				countMinimised++;
				continue;
			}
			if (!ind_ext.isChildIndicator())
				countNormal++;
		}

		// When the indicators are squeezed, this 28% of the view height is what the main plot
		// keeps.
		int maxIndicatorHeight = getHeight() * 28 / 100;

		// Once more than one external indicator exists, collapsed ones included, each expanded
		// frame gets 24% instead of 28%.
		if (countNormal + countMinimised > 1)
			one_indicator_area_height = getHeight() * 24 / 100;
		else
			one_indicator_area_height = maxIndicatorHeight;

		indicator_area_height = (one_indicator_area_height + OTSTUP_BETWEEN_INDICATORS) * countNormal + (indicator_minimised_height + OTSTUP_BETWEEN_INDICATORS) * countMinimised
				- OTSTUP_BETWEEN_INDICATORS + INDICATOR_SPACE_BOTTOM;

		// индикаторы не помещаются - сжимаем их
		if (indicator_area_height + maxIndicatorHeight > grHeight)
		{
			// Squeezed case: the main plot keeps 28%, and the expanded frames share what remains
			// after the gaps and the collapsed strips. Example: grHeight 700 with two expanded
			// indicators on a 1000 px view gives an area of 420 and frames of (420 - 5 - 4) / 2 =
			// 205.5.
			indicator_area_height = grHeight - maxIndicatorHeight;
			one_indicator_area_height = (indicator_area_height - (countNormal - 1) * OTSTUP_BETWEEN_INDICATORS
					- countMinimised * (indicator_minimised_height + OTSTUP_BETWEEN_INDICATORS) - INDICATOR_SPACE_BOTTOM) / countNormal;
		}

		if (indicator_area_height < 0)
			indicator_area_height = 0;

		// Clamping keeps negative heights out of the frame rectangles on very short views.
		grHeight -= indicator_area_height;
		if (grHeight < 0)
			grHeight = 0;
	}

	// -------------------------------------
	// поиск минимума и максимума

	void findMinMaxValues(int i0, int i1)
	{
		// Scales are rebuilt from scratch on each draw. They are reset, filled from the visible
		// bars and indicators, and widened for selected order lines. The user scale and
		// correctMinMax are applied last.
		chart_data.frame.resetScales();

		chart_data.FindMinMaxInFrame(i0, i1);
		// находим максимум минимум для индикаторов
		for (Indicator ind : indicators_all)
		{
			// Internal indicators share the main frame, which was reset above, so only external
			// ones reset their own scale.
			if (ind.isExternal())
				ind.frame_indicator.resetScales();
			ind.findMinMaxInFrame(i0, i1);

			if (ind.isExternal())
			{
				ind.frame_indicator.checkUserScale();
				ind.frame_indicator.correctMinMax(5);
			}
		}

		// добавим коррекцию для выделенных линий ордера
		for (ChartOrderLine line : orderLines)
		{
			// A selected order line stays in view because its value plus or minus 1 is forced into
			// the range. Example: max 120 and a selected line at 125 give a max of 126. Lines with
			// a value of 0 or below are ignored.
			if (!line.isSelected)
				continue;
			if (line.value <= 0)
				continue;

			// границы
			if (line.value + 1 > chart_data.frame.maxValue)
				chart_data.frame.maxValue = line.value + 1;

			if (line.value - 1 < chart_data.frame.minValue)
				chart_data.frame.minValue = line.value - 1;
		}

		// Passed to correctMinMax for the main frame, as 5 is for each external frame.
		float t = 5;

		chart_data.frame.checkUserScale();

		chart_data.frame.correctMinMax(t);
	}

	/**
	 * Redraws into the offscreen bitmap, copies the bitmap to the screen, then draws the magnifier
	 * on top. The copy happens even when drawing failed, so a failed draw still shows whatever the
	 * bitmap holds.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			if (viewCanvas != null)
				drawToCanvas(viewCanvas);
		} catch (Exception e)
		{
			// ошибки отрисовки игнорируются
		}

		if (viewContent != null)
			canvas.drawBitmap(viewContent, 0, 0, pp);

		try
		{
			ChartMagnifier.Draw(canvas);
		} catch (Exception e)
		{
			// ошибки отрисовки игнорируются
		}
	}

	// ---------------------------------------------
	// обновление последнего бара по котировке
	// ---------------------------------------------
	public void updateQuotes(QuoteData q)
	{
		if (chart_data == null)
			return;
		// если нет баров то выходим
		if (chart_data.barCount() == 0)
			return;

		// The time of bar -1 decides whether the quote belongs to the current bar. When getBar(-1)
		// returns null, the host reloads all data.
		ChartData lastData = chart_data.getBar(-1);
		if (lastData == null)
		{
			// последние данные отсутствуют - запрашиваем заново
			if (parent_activity != null)
				parent_activity.renewGraphData();
			return;
		}

		// если котировка попадает в текущий бар
		if (lastData.time > q.date)
		{
			// The quote becomes the close of bar 0 and stretches hi or lo if needed. Example: hi
			// 1.3050 and bid 1.3062 set hi to 1.3062.
			ChartData fLast = chart_data.getBar(0);
			fLast.close = q.bid;

			// и соответственно обновить хай и лоу
			fLast.hi = Math.max(fLast.hi, fLast.close);
			fLast.lo = Math.min(fLast.lo, fLast.close);
			calculateIndicators(3);

			postInvalidate();
		} else
		{
			// Otherwise a new bar is built from the quote, and the indicators are recalculated
			// right away.
			chart_data.addFromQuote(q);

			// ну пересчитываем сразу
			calculateIndicators(3);

			postInvalidate();

			// если период не минутный - перезапрашиваем данные
			if (chart_data.getPeriodID() != 0)
			{
				// For period ID 0 the bar built from the quote is kept; any other period has the
				// host reload the data.
				if (parent_activity != null)
					parent_activity.renewGraphData();
			}
		}
	}

	/**
	 * Zooms by delta bars, then clamps currentPosition to the valid range. It returns true and
	 * redraws only when setNBars accepted the change. Example: with 10 reserved bars, 500 bars and
	 * 40 visible, the position must lie between -9 and 460.
	 */
	public boolean changeBarNum(int delta)
	{
		if (delta == 0)
			return false;

		int oldNBars = nBars;

		setNBars(nBars + delta);

		// мы что то изменили..
		boolean isChanged = false;
		if (oldNBars != nBars)
		{
			isChanged = true;

			int min = -chart_data.reservedBarCount(); // левым баром могут
			// быть только нули
			min += 1; // первый правый сдвиг на 1

			if (currentPosition < min)
				currentPosition = min;

			int max = chart_data.barCount() - nBars;
			if (currentPosition > max)
				currentPosition = max;

			postInvalidate();
		}

		return isChanged;
	}

	// сдвиг всей картинки на delta точек
	// возвращает true если позиция изменилась
	public boolean moveCurrentPosition(int delta)
	{
		if (delta == 0)
			return false;
		// The shift is clamped to the same range as in changeBarNum: no lower than 1 -
		// reservedBarCount and no higher than barCount - nBars. Example: 500 bars, 30 visible,
		// position 465 and delta 10 give 470. The upper clamp is applied last, so it wins when
		// barCount is below nBars.
		int oldPos = currentPosition;

		currentPosition += delta;

		if (currentPosition < 1 - chart_data.reservedBarCount())
			currentPosition = 1 - chart_data.reservedBarCount();

		int countOnScreen = nBars;

		if (currentPosition > chart_data.barCount() - countOnScreen)
			currentPosition = chart_data.barCount() - countOnScreen;

		if (oldPos != currentPosition)
		{
			postInvalidate();
			return true;
		}
		return false;
	}

	// ===== масштабирование двумя пальцами ===========

	@Override
	public boolean onDown(MotionEvent e)
	{
		// A DOWN that carries two pointers starts a pinch: handleScale stores the finger distance
		// and zooms nothing.
		if (e.getPointerCount() == 2)
		{
			return handleScale(e);
		}
		return true;
	}

	// скроллинг по инерции

	Timer flingTimer = null;

	/**
	 * Cancels the running fling timer, if there is one, and drops its queued tasks. The field
	 * keeps the cancelled timer, and cancel can be called on it again.
	 */
	public void stopFling()
	{
		if (flingTimer != null)
		{
			flingTimer.cancel();
			flingTimer.purge();
		}
	}

	@Override
	public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY)
	{
		// A new fling replaces any running one. A Timer runs FlingHandler every 100 ms with a
		// deceleration of 170 per tick, using only the horizontal velocity.
		stopFling();

		// Включаем таймер инерции
		flingTimer = new Timer();
		flingTimer.scheduleAtFixedRate(new FlingHandler(velocityX, 170f), 0, 100);

		return true;
	}

	/**
	 * A long press goes first to selected graph objects, then to selected order lines. If none of
	 * them takes it, a magnifier opens under each pointer.
	 */
	@Override
	public void onLongPress(MotionEvent e)
	{
		for (GraphObject obj : graphObjects)
		{
			if (!obj.isSelected)
				continue;
			
			if(obj.checkObjectLongTouch(e))
				return;
		}
		
		for (ChartOrderLine line : orderLines)
		{
			if (!line.isSelected)
				continue;

			if (line.checkLongTouchLine(e))
				return;
		}

		for(int i = 0; i < e.getPointerCount(); i++)
		{
			ChartFrame cf = chart_data.frame;
			
			ChartMagnifier.showMagnifier((int) e.getX(i), (int) e.getY(i), e.getPointerId(i), cf);
		}
		

		postInvalidate();

	}

	/**
	 * Horizontal scroll distance not yet turned into whole bars.
	 */
	float scrollMovedX = 0;
	/**
	 * Pixels per bar for scroll and fling. onScroll sets it to barWidth, so a fling before the
	 * first scroll uses 20.
	 */
	float moveThreshold = 20f;

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{

		// компенсация для предотвращения дрожи при скроле
		scrollMovedX += distanceX;
		// Example: barWidth 12 and an accumulated distanceX of 13 move the position by -1. An
		// accumulation of -13 gives floor(-1.08) = -2 and a move of +2. The remainder is dropped
		// after each move.
		moveThreshold = barWidth;
		if (Math.abs(scrollMovedX) > moveThreshold)
		{

			moveCurrentPosition(-(int) Math.floor(scrollMovedX / moveThreshold));
			scrollMovedX = 0;
		}

		return true;
	}

	public void onShowPress(MotionEvent e)
	{
	}

	/**
	 * Handles a tap in priority order: pin points, order lines, graph objects, the current price
	 * line, then external indicators. Selected indicators are cleared first, and if any was
	 * selected the tap counts as handled even when nothing else is hit.
	 */
	public boolean onSingleTapUp(MotionEvent event)
	{
		if (ChartObjectPinPoint.checkTapPoints(event))
			return true;

		boolean isBackg = false;

		// снимаем выделение со всех индикаторов
		if (!indicators_external.isEmpty())
		{
			if (deselectAllIndicators() >= 0)
				isBackg = true;
		}

		// проверяем, нажали ли на линию ордера,
		// начиная с последней выделенной
		if (!orderLines.isEmpty())
		{
			// The search starts at the last selected index and wraps once around the list, so
			// overlapping lines are taken in turn. A hit on a selected line deselects its group,
			// and the search goes on. A hit on an unselected line selects it and ends the tap.
			int i = selectedLineIndex;
			do
			{
				try
				{
					ChartOrderLine line = orderLines.get(i);
					
					// если мы ткнули нужную линию
					if (line.checkTapLine(event))
					{
						// если она была выделена
						if (line.isSelected)
						{
							// снимаем выделение
							deselectOrderLine(line);
						}
						// если нет то выделяем ее
						else
						{
							// сбрасываем все
							deselectAllOrderLines();
							// выделяем одну
							selectOrderLine(line, event.getX(line.pointerIndex));
							selectedLineIndex = orderLines.indexOf(line);
							return true;
						}
					}
				}
				catch (Exception e)
				{
					// An exception from one line is printed, and the search continues with the
					// next line.
					e.printStackTrace();
				}
				i++;
				if (i >= orderLines.size())
					i = 0;

			} while (i != selectedLineIndex);

			// Reached when no unselected line was hit, so every order line ends up deselected.
			deselectAllOrderLines();
		}

		// таким же образом проверяем графические объекты
		if (!graphObjects.isEmpty())
		{
			// Same wrap-around search over the graph objects, starting from selectedObjIndex.
			int i = selectedObjIndex;
			do
			{
				try
				{
					GraphObject obj = graphObjects.get(i);
					
					// если мы ткнули нужный объект
					if (obj.checkObjectTap(event))
					{
						// если он был выделен
						if (obj.isSelected)
						{
							// снимаем выделение
							deselectObject();
						}
						// если нет то выделяем его
						else
						{
							// сбрасываем все
							deselectObject();
							// выделяем один
							selectGraphObject(obj, event.getX(obj.pointerIndex), event.getY(obj.pointerIndex));
							selectedObjIndex = graphObjects.indexOf(obj);
							return true;
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				i++;
				if (i >= graphObjects.size())
					i = 0;

			} while (i != selectedObjIndex);

			deselectObject();
		}
		
		// если по текущей цене ткнули - переходим к сделкам
		if (currentPriceLine.checkLineTouch(event, 20))
			goToDeals();

		if (!indicators_external.isEmpty())
		{
			for (IndicatorExternal ind : indicators_external)
			{
				// All indicators were deselected above, so the tapped one is selected again here
				// even if it was selected before the tap.
				if (ind.checkTapIndicator(event))
				{
					if (ind.isSelected() == false)
					{
						// выделяем
						ind.selectIndicator(this);
					}
					postInvalidate();
					return true;
				}
			}
		}

		if (isBackg)
		{
			postInvalidate();
			return true;
		}

		return false;
	}

	/**
	 * Deselects every selected external indicator and returns the ID of the last one deselected in
	 * list order, or -1 if none was selected.
	 */
	public long deselectAllIndicators()
	{
		long result = -1;

		for (IndicatorExternal ind : indicators_external)
		{
			if (ind.isSelected() == true)
			{
				ind.deselect(this);
				result = ind.getID();
			}
		}
		return result;
	}

	private void selectGraphObject(GraphObject graphObject, float x, float y)
	{
		graphObject.selectGObj(this, x, y);
	}

	/**
	 * Deselects every selected graph object and resets the tap search start to 0. Returns the list
	 * index of the last one deselected, or -1.
	 */
	public int deselectObject()
	{
		int result = -1;

		for (GraphObject graphObject : graphObjects)
		{
			if (graphObject.isSelected)
			{
				graphObject.deselect(this);
				
				result = graphObjects.indexOf(graphObject);
			}
		}
		
		selectedObjIndex = 0;

		return result;
	}

	/**
	 * Pinch zoom from the first two pointers. A non-MOVE event only stores the finger distance. A
	 * MOVE changes the bar count once the distance has shifted by more than 30% of a bar width.
	 * Example: barWidth 10 gives a threshold of 3; fingers spreading from 100 to 110 px give a
	 * delta of -10, and ceil(-3.33) = -3 bars.
	 */
	public boolean handleScale(MotionEvent event)
	{
		float x1 = event.getX(0);
		float y1 = event.getY(0);
		float x2 = event.getX(1);
		float y2 = event.getY(1);

		float dx = x1 - x2;
		float dy = y1 - y2;
		float tdist = (float) Math.sqrt(dx * dx + dy * dy);

		if ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_MOVE)
		{
			scaleTouchDistance = tdist;
			return false;
		}

		float delta = scaleTouchDistance - tdist;
		scaleThreshold = barWidth * 0.3f;

		if (Math.abs(delta) > scaleThreshold)
		{

			// изменение может быть больше 1 бара
			int d = (int) Math.ceil(delta / scaleThreshold);

			// The base distance moves only after a change, so small moves add up until they pass
			// the threshold.
			scaleTouchDistance = tdist;
			return changeBarNum(d);
		}
		return false;
	}

	float scaleTouchDistance = 0;
	float scaleThreshold = 5f;

	// ---------------------------------------------
	// scale for one finger
	// ---------------------------------------------

	float prevYTouchScale = -10;
	/**
	 * Start X and last Y of a one-finger zoom; -10 means that no gesture has started yet.
	 */
	float startXStartTouchScale = -10;

	/**
	 * Vertical drag zoom on the right label strip. The finger must stay within 20 px horizontally
	 * of where it went down and be at or right of width - space_right. Dragging down gives a
	 * positive delta and more bars. Example: barWidth 10 and a 7 px drag down give ceil(7 / 3) = 3
	 * extra bars.
	 */
	public boolean handleScaleOneTouch(MotionEvent event)
	{
		float x = event.getX(0);
		float y = event.getY(0);

		int mask = event.getAction() & MotionEvent.ACTION_MASK;

		// просто запоминаем координату
		if (mask == MotionEvent.ACTION_DOWN)
		{
			startXStartTouchScale = x;
			prevYTouchScale = y;
		}
		// только при движении
		if (mask != MotionEvent.ACTION_MOVE)
			return false;

		if (Math.abs(x - startXStartTouchScale) > 20)
			return false;
		if (x < (getWidth() - space_right))
			return false;

		float delta = y - prevYTouchScale;
		scaleThreshold = barWidth * 0.3f;

		if (Math.abs(delta) > scaleThreshold)
		{

			// изменение может быть больше 1 бара
			int d = (int) Math.ceil(delta / scaleThreshold);

			prevYTouchScale = y;
			return changeBarNum(d);
		}
		return false;
	}

	// прокрутка по инерции с начальной скоростью и замедлением
	private class FlingHandler extends TimerTask
	{
		/**
		 * Velocity in pixels per second from the GestureDetector; each 100 ms tick adds a tenth of
		 * it to the distance travelled.
		 */
		float flingVelocity, flingAcceleration = -100;
		float flingTraveled = 0;

		public FlingHandler(float startVelicity, float acceleration)
		{
			flingVelocity = startVelicity;

			// The deceleration always opposes the start velocity: a start of 1000 gives -170 per
			// tick, and -1000 gives +170.
			flingAcceleration = -acceleration * Math.signum(startVelicity);
			flingTraveled = 0;
		}

		@Override
		public void run()
		{
			// Определяем в начале знак, для сравнения в конце
			float velocitySgn = Math.signum(flingVelocity);

			// замедляем скорость
			flingVelocity += flingAcceleration;

			// накапливаем пройденное расстояние
			flingTraveled += flingVelocity / 10;
			// Example: start velocity 1000 and moveThreshold 12. The first tick brings the
			// velocity to 830 and the distance to 83, so floor(83 / 12) = 6 bars move. After six
			// ticks the velocity reaches -20, its sign flips and the fling stops.
			if (Math.abs(flingTraveled) > moveThreshold)
			{
				final int barsMoved = (int) Math.floor(flingTraveled / moveThreshold);

				// This runs on the Timer thread, so the position change is posted to the UI
				// thread, where drawing reads currentPosition.
				post(new Runnable()
				{
					public void run()
					{
						moveCurrentPosition(barsMoved);
					}
				});

				flingTraveled = 0;
			}

			// скорость сменила знак - останавливаемся
			if (Math.signum(flingVelocity) != velocitySgn)
			{
				stopFling();
			}
		}

	}

	// -------------------------------------------
	// показать или сбросить нажатые индикаторы
	// -------------------------------------------

	private void setIndicatorsNotPressedForMinimiseMaximise()
	{
		// Clears every minimise press, scheduling a redraw for each indicator that was pressed.
		if (indicators_external.isEmpty())
			return;

		for (IndicatorExternal external_ind : indicators_external)
		{
			if (external_ind.isPressedForMinimiseMaximise())
			{
				external_ind.setPressedForMinimiseMaximise(false);
				postInvalidate();
			}
		}
	}

	/**
	 * On UP, toggles the indicator whose minimise button is under the event, redraws, and records
	 * the change through setChangeIndicatorParameters. Returns false when no button is hit.
	 */
	private boolean checkIndicatorDoMinimiseMaximise(MotionEvent e)
	{
		IndicatorExternal findedIndicator = getIndicatorPressedMinimisemaximise(e);

		if (findedIndicator != null)
		{
			findedIndicator.changeMinimiseMaximiseState();
			postInvalidate();

			setChangeIndicatorParameters();
			return true;
		}
		return false;
	}

	/**
	 * On DOWN, only marks the indicator that was hit as pressed, so it draws in the pressed state.
	 */
	private boolean checkIndicatorPressMinimiseMaximise(MotionEvent e)
	{
		IndicatorExternal findedIndicator = getIndicatorPressedMinimisemaximise(e);

		if (findedIndicator != null)
		{
			findedIndicator.setPressedForMinimiseMaximise(true);
			postInvalidate();
			return true;
		}
		return false;
	}

	/**
	 * Returns the first external indicator in list order whose minimise button contains the event,
	 * or null.
	 */
	private IndicatorExternal getIndicatorPressedMinimisemaximise(MotionEvent e)
	{
		if (indicators_external.isEmpty())
			return null;

		for (IndicatorExternal external_ind : indicators_external)
		{
			if (external_ind.checkPressedForMinimiseMaximise(e))
				return external_ind;
		}
		return null;
	}

	// -------------------------------------------
	// true если хоть один внешний индикатор
	// нажат для сворачивания/разворачивания
	// -------------------------------------------

	private boolean isExternalIndicatorPressedForMinimiseMaximise()
	{
		if (indicators_external.isEmpty())
			return false;

		for (IndicatorExternal external_ind : indicators_external)
		{
			if (external_ind.isPressedForMinimiseMaximise())
				return true;
		}
		return false;
	}

	/**
	 * Returns the first external indicator other than current whose area contains the point, or
	 * null.
	 */
	public IndicatorExternal getTapedIndicator(IndicatorExternal current, float x, float y)
	{
		for (IndicatorExternal ind : indicators_external)
		{
			if (ind == current)
				continue;

			if (ind.checkTapIndicator(x, y))
			{
				return ind;
			}
		}
		return null;
	}

	// отмечаем изменение параметров индикаторов
	public void setChangeIndicatorParameters()
	{
		// флаг что было изменение
		if (graph_activity != null)
		{
			// With an activity the change is only flagged; without one the indicator profiles are
			// saved at once.
			graph_activity.isChangeIndicatorParameters = true;
		}
		// иначе сохраняем сразу
		else
		{
			Settings s = Settings.getSettings();

			s.saveIndicatorsProfiles();
		}
	}

	/**
	 * Deselects all selected order lines and restarts the tap search from index 0.
	 */
	public void deselectAllOrderLines()
	{
		for (ChartOrderLine line : orderLines)
		{
			if (line.isSelected)
				line.deselect(this);
		}
		selectedLineIndex = 0;
	}

	/**
	 * Lines that share an order ID form one group, so the value, stop and limit lines of an order
	 * are deselected together.
	 */
	public void deselectOrderLine(ChartOrderLine from_line)
	{
		// ищем все связанные линии
		for (ChartOrderLine line : orderLines)
		{
			if (line.orderID != from_line.orderID)
				continue;
			line.deselect(this);
		}
		selectedLineIndex = 0;
	}

	/**
	 * Selects the whole group of lines that share the tapped line's order ID, passing the same tap
	 * X to each.
	 */
	public void selectOrderLine(ChartOrderLine from_line, float tapX)
	{
		// ищем все связанные линии
		for (ChartOrderLine line : orderLines)
		{
			if (line.orderID != from_line.orderID)
				continue;
			if (line == from_line)
				line.select(this, true, tapX);
			else
				line.select(this, true, tapX);
		}
	}

	void goToDeals()
	{
		MainTabBar.gotoTab(DealContainer.class);
	}

	/**
	 * Deleting a value line closes the position or deletes the pending order through the table
	 * helpers. The activity's wait listener is passed along when it implements
	 * OpenPositionWaitListener. Deleting a stop or limit line opens a confirmation dialog whose
	 * listener moves the line to 0 through confirmMoveLine. setOpenPositionLine and
	 * setOpenOrderLine draw no stop or limit line at a price of 0.
	 */
	public void confirmDeleteLine(ChartOrderLine line)
	{
		if (line.getClass() == ChartOpenPositionValueLine.class)
		{
			OpenPosition position = line.getOpenPosition();

			OpenPositionsTable.MyOnClick listener = null;
			if (graph_activity instanceof OpenPositionWaitListener)
				listener = ((OpenPositionWaitListener) graph_activity).getOpenPositionWaitListener();

			OpenPositionsTable.closeOpenPosition(position, graph_activity, listener);
		} else if (line.getClass() == ChartOpenOrderValueLine.class)
		{
			OpenOrder order = line.getPendingOrder();

			OpenOrdersTable.MyOnClick listener = null;
			if (graph_activity instanceof OpenPositionWaitListener)
				listener = ((OpenPositionWaitListener) graph_activity).getOpenOrderWaitListener();

			OpenOrdersTable.delOpeningOrder(order, graph_activity, listener);
		} else if (line.getClass() == ChartStopLine.class || line.getClass() == ChartLimitLine.class)
		{
			Resources res = graph_activity.getResources();

			String className = "";
			if (line.getClass() == ChartStopLine.class)
				className = res.getString(R.string.m_stop);
			else
				className = res.getString(R.string.m_limit);

			String positionClassName = "";

			OpenPosition position = line.getOpenPosition();
			OpenOrder order = line.getPendingOrder();

			if (position != null)
				positionClassName = res.getString(R.string.m_position);
			else if (order != null)
				positionClassName = res.getString(R.string.m_order);

			// The header names the kind of line. The body adds whether it belongs to a position or
			// an order, and the order ID.
			String header = String.format(res.getString(R.string.m_graph_dlg_delete_order_header), className);
			String text = String.format(res.getString(R.string.m_graph_dlg_delete_order_label), className, positionClassName, String.valueOf(line.orderID));

			graph_activity.show_Dialog(header, text, res.getString(R.string.yes), res.getString(R.string.no), new MoveLineDialogListener(line, 0));
		}
	}

	// слушаем удаление с кнопки
	@Override
	public void orderLineDeleteCallback(ChartOrderLine line)
	{
		confirmDeleteLine(line);
		return;
	}

	/**
	 * Opens the matching edit screen, with the data as an extra, under CHANGE_LINE_RESULT. A line
	 * with an open position goes to the market order screen even if it also has a pending order.
	 */
	@Override
	public void orderLineEditCallback(ChartOrderLine line)
	{
		OpenPosition position = line.getOpenPosition();
		if (position != null)
		{
			Intent intent = new Intent(graph_activity, ChangeMarketOrderSettings.class);
			intent.putExtra("open_position_data", position);
			graph_activity.startActivityForResult(intent, GraphView.CHANGE_LINE_RESULT);

			return;
		}
		OpenOrder order = line.getPendingOrder();
		if (order != null)
		{
			Intent intent = new Intent(graph_activity, ChangeDelayOrderSettings.class);
			intent.putExtra("open_order_data", order);
			graph_activity.startActivityForResult(intent, GraphView.CHANGE_LINE_RESULT);
		}
	}

	/**
	 * The tap search index is reset before the animation starts, so a later tap search begins at
	 * the first line rather than at the removed line's index.
	 */
	@Override
	public void orderLineDeleted(ChartOrderLine line)
	{
		// после окончания анимации линия удаляется в endDeleteLineAnim

		selectedLineIndex = 0;
		line.deleteAnim(this);
	}

	// Called on the line's Timer thread: the list is changed on the UI thread, where it is walked.
	@Override
	public void endDeleteLineAnim(final ChartOrderLine line)
	{
		post(new Runnable()
		{
			public void run()
			{
				if (orderLines.contains(line))
				{
					orderLines.remove(line);
				}
			}
		});
	}

	/**
	 * Applies a confirmed value to the clone returned by cloneOpenPosition or cloneOpenOrder,
	 * sends it through MessageController and shows a wait dialog stored as currentDialog. A
	 * position takes only stop and limit changes. A pending order also takes a new open price from
	 * its value line.
	 */
	public void confirmMoveLine(ChartOrderLine line, double value)
	{
		OpenPosition position = line.getOpenPosition();

		if (position != null)
		{
			position = position.cloneOpenPosition();

			if (line.getClass() == ChartStopLine.class)
				position.setStopPrice(value);
			else if (line.getClass() == ChartLimitLine.class)
			{
				position.setLimitPrice(value);
			}

			MessageController.sendCommUItoM(146, position, graph_activity);

			Resources res = graph_activity.getResources();

			graph_activity.currentDialog = graph_activity.show_Dialog(res.getString(R.string.m_wait), res.getString(R.string.wait_server), getResources().getString(
					R.string.close));

		} else
		{
			OpenOrder order = line.getPendingOrder();

			if (order != null)
			{
				order = order.cloneOpenOrder();
				if (line.getClass() == ChartStopLine.class)
					order.setStopPrice(value);
				else if (line.getClass() == ChartLimitLine.class)
				{
					order.setLimitPrice(value);
				} else if (line.getClass() == ChartOpenOrderValueLine.class)
				{
					order.setOpenPrice(value);
				}
				MessageController.sendCommUItoM(147, order, graph_activity);

				Resources res = graph_activity.getResources();

				graph_activity.currentDialog = graph_activity.show_Dialog(res.getString(R.string.m_wait), res.getString(R.string.wait_server), getResources().getString(
						R.string.close));

			}
		}
	}

	/**
	 * Called when a drag ends. The line's value times the instrument's pips gives the new price,
	 * which is formatted and shown in a confirmation dialog. The dialog's listener carries that
	 * price to confirmMoveLine.
	 */
	@Override
	public void orderLineEndMoveCallback(ChartOrderLine line, double value)
	{
		double newValue = getInstrument().getPips() * value;
		Resources res = graph_activity.getResources();
		String valueText = chart_data.getFormat().format(newValue);

		String positionClassName = "";
		String className = "";

		if (line.getClass() == ChartStopLine.class)
		{
			className = res.getString(R.string.m_stop);
			ChartStopLine stopLine = (ChartStopLine) line;
			// для трейлинг-стопа показываем расстояние
			if (stopLine.order.isStopTrailing())
			{
				// For a trailing stop, the dialog shows a distance instead of a price. The move in
				// line units is added to the current stop value, negated for a sell order.
				// Example: a buy line moved from 12345 to 12300 gives a delta of 45, so a stop of
				// 20 shows as T65.
				double delta = line.getValueBeforeMove() - newValue / getInstrument().getPips();
				if (!stopLine.order.buyOrder())
					delta = delta * -1.0;
				newValue = stopLine.getStopPrice() + delta;
				valueText = "T" + (int) newValue;
			}
		}
		if (line.getClass() == ChartLimitLine.class)
			className = res.getString(R.string.m_limit);
		if (line.getClass() == ChartOpenOrderValueLine.class)
		{
			className = res.getString(R.string.m_open_price);
			OpenOrder order = line.getPendingOrder();
			// для трейлинг-ордера показываем расстояние
			if (order.isOrderTrailing())
			{
				// Trailing pending orders follow the same rule, but the sign is flipped for buy
				// orders instead of sell orders.
				double delta = line.getValueBeforeMove() - newValue / getInstrument().getPips();
				if (order.isBuy())
					delta = delta * -1.0;
				newValue = order.getOpenPrice() + delta;
				valueText = "T" + (int) newValue;
			}
		}

		if (line.getOpenPosition() != null)
			positionClassName = res.getString(R.string.m_position);
		else if (line.getPendingOrder() != null)
			positionClassName = res.getString(R.string.m_order);

		String header = String.format(res.getString(R.string.m_graph_dlg_change_order_header), className);
		String text = String.format(res.getString(R.string.m_graph_dlg_change_order_label), className, positionClassName, String.valueOf(line.orderID), valueText);

		graph_activity.show_Dialog(header, text, res.getString(R.string.yes), res.getString(R.string.no), new MoveLineDialogListener(line, newValue));
	}

	// dialog listener ---------------------------------------

	private class MoveLineDialogListener implements DialogInterface.OnClickListener
	{
		private ChartOrderLine movingLine;
		double newValue;

		public MoveLineDialogListener(ChartOrderLine from_line, double newValue)
		{
			movingLine = from_line;
			this.newValue = newValue;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			confirmMoveLine(movingLine, newValue);
		}
	}

	// ------------------------------------------
	// ------------------------------------------
	// graphic object add methods
	// ------------------------------------------
	// ------------------------------------------

	GraphObject graphObjectBeingCreated = null;
	/**
	 * Index of the next point to place on graphObjectBeingCreated.
	 */
	int currentGraphObjectPoint = 0;

	/**
	 * Optionally replaces the object list, then binds each object to the current chart and this
	 * view and sets its objectIndex to its position. indexOf returns the first match, so an object
	 * held twice gets the lower index.
	 */
	public void updateGraphObjects(ArrayList<GraphObject> objects)
	{
		if (objects != null)
			graphObjects = objects;

		for (GraphObject obj : graphObjects)
		{
			obj.setChart(chart_data);
			obj.owner = this;
			obj.objectIndex = graphObjects.indexOf(obj);
		}

		postInvalidate();
	}

	/**
	 * Arms creation mode: each following DOWN in TouchListener places one point until the object
	 * has all its points.
	 */
	public void createGraphObject(GraphObject object)
	{
		graphObjectBeingCreated = object;
		currentGraphObjectPoint = 0;
	}

	/**
	 * The first point also selects the object at the touch, and points are then set in order.
	 * Example: for a two-point object, the first DOWN sets point 0, and the second sets point 1
	 * and clears graphObjectBeingCreated.
	 */
	public void placeGraphObjectPoint(float x, float y, int pointerID)
	{
		if(currentGraphObjectPoint == 0)
		{
			graphObjectBeingCreated.selectGObj(this, x, y);
		}
		
		// выставляем координаты очередной точки

		GraphObjectPoint obj = graphObjectBeingCreated.getPoint(currentGraphObjectPoint);
		graphObjectBeingCreated.setPoint(currentGraphObjectPoint, x, y, pointerID);

		ChartObjectPinPoint.showPoint(obj);

		currentGraphObjectPoint++;

		if (currentGraphObjectPoint >= graphObjectBeingCreated.getNumPoints())
		{
			graphObjectBeingCreated = null;
		}

		postInvalidate();
	}

	/**
	 * Time of the first visible bar, or 0 when there is no chart or no bar at that position.
	 */
	public double getCurrentBeginTime()
	{
		if (chart_data == null)
			return 0;
		ChartData data = chart_data.getBar(currentPosition);
		if (data == null)
			return 0;

		return data.time;
	}

	public Chart getChart()
	{
		return chart_data;
	}

	@Override
	public void onGraphObjectLongTouchCallback(GraphObject object, final int pointerIndex)
	{
		graph_activity.showGraphObjectSettings(object, graphObjects);
		return;
	}

	/**
	 * Only starts the removal animation; removing the object from the list and saving are done by
	 * graphObjectDeletedCallback.
	 */
	public void deleteGraphObject(GraphObject object)
	{
		object.deleteAnim(this);
	}

	/**
	 * Asks before deleting; only the dialog's positive button leads to deleteGraphObject.
	 */
	@Override
	public void requestDeleteGraphObject(GraphObject graphObject)
	{
		Resources res = this.getResources();

		graph_activity.show_Dialog(res.getString(R.string.l_graph_object_delete_caption), res.getString(R.string.l_graph_object_delete_label) + "\"" + graphObject.getName()
				+ "\"?", res.getString(R.string.l_indicator_delete_button), res.getString(R.string.cancel), new DeleteGraphObjectDialog(graphObject));
	}

	private class DeleteGraphObjectDialog implements DialogInterface.OnClickListener
	{
		GraphObject obj;

		public DeleteGraphObjectDialog(GraphObject obj)
		{
			this.obj = obj;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				deleteGraphObject(obj);
			}
			dialog.dismiss();
			return;
		}
	}

	@Override
	public void orderLineTapCallback(ChartOrderLine line, int pointerIndex)
	{
	}

	@Override
	public void orderLineLongTouchCallback(ChartOrderLine line, int pointerIndex)
	{
	}

	@Override
	public void onGraphObjectTapCallback(GraphObject object, int pointerIndex)
	{
	}

	@Override
	public void graphObjectDeletedCallback(GraphObject object)
	{
		// Removing the object renumbers the rest and redraws. The list is then saved under the
		// chart's instrument ID whether or not the object was found.
		if (graphObjects.contains(object))
		{
			graphObjects.remove(object);
			// the objects after it move down one place: their indexes are the keys they save under
			updateGraphObjects(null);
		}

		// сохраняем графические объекты
		Settings.getSettings().saveGraphObjects(graphObjects, this.getIDInstrument());
	}

	/**
	 * Selects the object at the index with a touch point of (0, 0). Out-of-range indexes, such as
	 * the -1 from deselectObject, do nothing.
	 */
	public void reselectObject(int index)
	{
		if (index >= 0 && index < graphObjects.size())
			selectGraphObject(graphObjects.get(index), 0, 0);
	}

	/**
	 * Reselects an external indicator by ID and ignores negative IDs such as the -1 from
	 * deselectAllIndicators.
	 */
	public void reselectIndicator(long id)
	{
		if ((!indicators_all.isEmpty()) && id >= 0)
		{
			IndicatorExternal ie = getIndicatorByID(id);
			if (ie != null)
				ie.selectIndicator(this);
		}
	}

	/**
	 * Request code for the edit screens started in orderLineEditCallback.
	 */
	public static final int CHANGE_LINE_RESULT = 23235;
	public static final int GRAPH_OBJEC_OPTIONS_RESULT = 346;

}
