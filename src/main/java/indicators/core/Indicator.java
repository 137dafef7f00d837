package indicators.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import chart.Chart;
import chart.ChartFrame;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import mobile.forex.android.MobileForexApp;
import mobile.forex.android.R;
import mobile.forex.android.data.LineProperty;
import mobile.forex.android.manage.Manager;

/**
 * This class is a parent for all indicators with shared methods and variables.
 * 
 * In short description it stores values represented as array( 2 arrays: for negative indexes of the bars and for positive).<br>
 * Any indicator value can be retrieved with getValues() method. To choose value index from array please check the documentation of the indicator itself.<br>
 * All values are calculated from the begin of the bars array(first bar) or from specified index(used after a new bar appears). This provide incremental calculations for indicators.<br>
 * After the calculation of the indicator values you can draw them with this class methods.<br>
 * Indicators themselves can be saved, loaded and cloned.
 *
 */
public abstract class Indicator implements Serializable, Cloneable
{
	private static final long serialVersionUID = 3975720097796073142L;
	public static final int CALCULATE_FROM_BEGIN=-1;
	protected static final double EPS_ZERO=0.00000001;
	private long id=-1;
	protected int valuesSizeDifference;
	protected LineProperty[] lines;
	protected IndicatorParameter[] parameters;

	protected static final Resources resources= MobileForexApp.context.getResources();
	
	protected transient Chart chart;
	
	/**
	 * Transient fields are skipped by serialization and their initializers do not run on
	 * deserialization, so after reading these are null until set again.
	 */
	protected transient ArrayList<Double[]> negativeValues;
	protected transient ArrayList<Double[]> values;
	public transient ChartFrame frame_indicator;
	
	protected transient Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected transient Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected transient DecimalFormat labelFormat = new DecimalFormat("#.##");
	protected transient Path[] linePaths = null;
	
	protected int nValues;
	protected int nDrawnLines;
	
	public long getID()
	{
		return id;
	}
	
	public void setID(long _id)
	{
		id =_id;
	}
	
	public String getName()
	{
		// Looks up string "i_<SimpleName>" in the app package and falls back to the class's simple
		// name.
		int res_id=resources.getIdentifier("i_"+this.getClass().getSimpleName(), "string", "mobile.forex.android");
		if(res_id>0) return resources.getString(res_id);
		return this.getClass().getSimpleName();
	}
	
	public String getShortName()
	{
		// Falls back to the full name from getName, not to the class name.
		int res_id=resources.getIdentifier("i_"+this.getClass().getSimpleName()+"_short", "string", "mobile.forex.android");
		if(res_id>0) return resources.getString(res_id);
		return getName();
	}
	
	
	/**
	 * Sets value for the bar shift and index of the line.
	 * 
	 * @param value - new Value
	 * @param bar - bar shift
	 * @param buffer - index of the line
	 */
	protected void setValue(double value,int bar,int buffer)
	{
		if(bar>=0)
		{
			// Grows the list until the bar fits. Skipped bars get rows of 0.0, not null, so a
			// write at bar 10 into an empty list creates 11 rows.
			while(values.size()<=bar)
			{
				Double new_values[] = new Double[nValues];
				for(int i=0;i<nValues;i++)new_values[i]=0.0;//default value is 0
				values.add(new_values);
			}
			values.get(bar)[buffer]=value;
		}
		else
		{
			//negative bars are stored in negativeValues at index 1-bar
			int bar_index=1-bar;
			// A negative bar maps to row 1-bar, so bar -1 uses row 2 and bar -3 uses row 4, which
			// grows the list to 5 rows with 0.0 in every unwritten slot.
			while(negativeValues.size()<=bar_index)
			{
				Double new_values[] = new Double[nValues];
				for(int i=0;i<nValues;i++)new_values[i]=0.0;//default value is 0
				negativeValues.add(new_values);
			}
			negativeValues.get(bar_index)[buffer]=value;
		}
	}
	
	protected void indicatorInitialize()
	{
		linePaint.setStyle(Paint.Style.STROKE);

		fillPaint.setStyle(Paint.Style.FILL);
		
		labelFormat.setMinimumFractionDigits(2);
		labelFormat.setMaximumFractionDigits(2);
		
		// The subclass must allocate lines, and set nValues and nDrawnLines, before this runs.
		// Each slot gets a fresh LineProperty, which setDefaultParameters may then change.
		for(int i=0;i<lines.length;i++) lines[i]=new LineProperty();
		
		values=new ArrayList<Double[]>();
		negativeValues = new ArrayList<Double[]>();
		
		setDefaultParameters();
		
		// Paths are reused on every draw to avoid per-frame allocation. The array length must not
		// be less than nDrawnLines.
		linePaths = new Path[nDrawnLines];
		for(int i=0;i<nDrawnLines;i++)linePaths[i] = new Path();
	}
	
	/**
	 * Sets the default parameters for the indicator.
	 */
	abstract public void setDefaultParameters();
	
	/**
	 * Sets the indicator parameter with name value. Any primitive parameter can be set(IndicatorParameterInt, 
	 * or IndicatorParameterFloat or IndicatorParameterPriceType)
	 * @param name - the parameter name
	 * @param value - new value of the parameter
	 */
	public void setParameter(String name,double value)//any primitive parameter can be set(int, float or PriceType)
	{
		for(IndicatorParameter parameter:parameters)
			if(parameter.name.equals(name))
			{
				// The checks are independent. Int and price-type values are truncated, so 2.9
				// becomes 2. Every parameter with the name is set, and an unknown name changes
				// nothing.
				if(parameter instanceof IndicatorParameterInt) 
					((IndicatorParameterInt)parameter).setValue((int)value);
				if(parameter instanceof IndicatorParameterPriceType) 
					((IndicatorParameterPriceType)parameter).setValue((int)value);
				if(parameter instanceof IndicatorParameterFloat) 
					((IndicatorParameterFloat)parameter).setValue((float)value);
			}
	}
	
	/**
	 * Sets the indicator parameter whose name is given by a string resource.
	 * @param name_id - the string resource identifier of the parameter name
	 * @param value - value of the parameter
	 */
	public void setParameter(int name_id,double value)
	{
		setParameter(resources.getString(name_id), value);
	}
	
	
	
	/**
	 * Sets the chart of the Indicator. Non-external indicators use the chart frame as frame_indicator.
	 * The values are recalculated when the chart is new or its instrument or period changed.
	 * @param _chart - to be used for this indicator
	 */
	public void setChart(Chart _chart)
	{
		if(_chart==null)return;
		
		boolean init_complete=false;
		
		// Recalculation happens only for the first chart or when the instrument or period changes.
		// Rebinding the frame and appending the short name still run on every call for
		// non-external indicators.
		if(chart==null||(_chart.getInstrumentID()!=chart.getInstrumentID())||(_chart.getPeriodValue()!=chart.getPeriodValue()))
			init_complete=true;
		
		chart=_chart;
		if(!this.isExternal())
		{
			frame_indicator=chart.frame;
			frame_indicator.addToName(", "+getShortName());
		}
		
		if(init_complete)
			calculate(-1);
	}
	
	/**
	 * Checks if indicator is external. External indicators are those which have its own chart frame.<br>
	 * Regular indicators draw over the main chart, where an indicator is attached to.
	 * @return true - if indicator is external, false - otherwise.
	 */
	public boolean isExternal()
	{
		return false;
	}

	public boolean isNeedDraw() //default true
	{
		return true;
	}
	
	/**
	 * Checks if indicator is child.
	 * @return true - if the indicator is the child, false - otherwise
	 */
	public boolean isChildIndicator()
	{
		return false;
	}
	
	public abstract void calculate(int index);
	
	public void draw(Canvas canvas,int start,int end){return;}
	
	public abstract void findMinMaxInFrame(int start,int end);
	
	/** Call this method from other methods to finds the chart frame_indicator minValue and maxValue
	 * @param start - index of the bar to start from
	 * @param end - index of the last bar
	 * @param n_values - number of values to browse (some lines should be excluded, so n_values==nDrawnLines) 
	 * @param skipZero - whether to skip zero values or not.
	 */
	protected void findMinMaxInFrameCommon(int start,int end,int n_values,boolean skipZero)
	{
		
		if(frame_indicator==null) return;
		// Starts from the frame's current bounds, so calls for several indicators can only widen
		// the range.
		double minV=frame_indicator.minValue;
		double maxV=frame_indicator.maxValue;
		
		for(int index=start;index<end;index++)
		{
			Double[] temp_values=getValues(index);
			if(temp_values==null) continue;
			// Rows shorter than n_values are read only up to their length.
			int n_value=Math.min(n_values, temp_values.length);
				for(int i=0;i<n_value;i++)
				{
					Double value=temp_values[i];
					if(value==null) continue;
					// Unboxes the Double, so only an exact 0.0 is skipped.
					if(skipZero&&(value==0)) continue; 
					if(temp_values[i]>maxV) maxV=temp_values[i];
					if(temp_values[i]<minV) minV=temp_values[i];
				}
		}
		frame_indicator.maxValue=maxV;
		frame_indicator.minValue=minV;
	}
	
	/**
	 * Creates the view with input rows for the indicator parameters and line properties.
	 * @param _context
	 * @return View - parameters_window
	 */
	public View createParametersWindow(Activity _context)
	{
		LayoutInflater _inflater=(LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View parameters_window = _inflater.inflate(R.layout.parameters_window,null);
		TableLayout options_parameter_table=(TableLayout)parameters_window.findViewById(R.id.options_parameter_table);
		TableRow tr_common;
		FrameLayout options_input_frame_layout;
		TextView options_name_text;
		
		for(IndicatorParameter parameter:parameters)
		{
			tr_common=(TableRow)_inflater.inflate(R.layout.options_row,null);
			options_input_frame_layout=(FrameLayout)tr_common.findViewById(R.id.options_input_frame);
			options_name_text=(TextView)tr_common.findViewById(R.id.options_name_text);
			options_name_text.setText(parameter.name.substring(0));
			options_input_frame_layout.addView(parameter.getParameterInputView(_context));
			options_parameter_table.addView(tr_common);
		}
		
		for(LineProperty property:lines)
		{
			tr_common=(TableRow)_inflater.inflate(R.layout.options_row,null);
			options_input_frame_layout=(FrameLayout)tr_common.findViewById(R.id.options_input_frame);
			options_name_text=(TextView)tr_common.findViewById(R.id.options_name_text);
			options_name_text.setText(property.name.substring(0));
			options_input_frame_layout.addView(property.getPropertySettingsView(_context));    
			options_parameter_table.addView(tr_common);
		}
		return parameters_window;
	}
	
	/**
	 * Loads parameters, line properties and other values from the specified SharedPreferences.
	 * The index should be the same as was provided to saveIndicatorToSettings().
	 * @param settings - where to get the settings of the indicator from
	 * @param index - index to be used as a suffix for loading this indicator settings.
	 * @return the loaded indicator, or null if it could not be loaded
	 */
	public static Indicator loadIndicatorsFromSettings(SharedPreferences settings,int index)
	{
		return loadIndicatorsFromSettings(settings, "Indicator_"+String.valueOf(index));
	}
	
	/**
	 * Loads parameters, line properties and other values from the specified SharedPreferences.
	 * The suffix should be the same as was provided to saveIndicatorToSettings().
	 * @param _settings - where to get the settings of the indicator from
	 * @param _keySuffix - suffix to be used for loading this indicator settings.
	 * @return the loaded indicator, or null if it could not be loaded
	 */
	public static Indicator loadIndicatorsFromSettings(SharedPreferences _settings,String _keySuffix)
	{
		Indicator indicator;
		String indicator_class_name = _settings.getString(_keySuffix+"_class", "");
		try 
		{
 			// Needs a public no-argument constructor. Any exception during loading, including one
 			// from a parameter or line reader, makes the method return null.
 			indicator=(Indicator)(Class.forName(indicator_class_name).getConstructor().newInstance());
			indicator.id=_settings.getLong(_keySuffix+"_id", -1);
			Manager.getInstance().checkIndicatorID(indicator.id);
			// Parameters and lines are read by position using the new instance's own array
			// lengths, e.g. key "Indicator_3_parameter_0". The order must match
			// saveIndicatorToSettings.
			for(int i=0;i<indicator.parameters.length;i++)
			{
				String suf=_keySuffix+"_parameter_"+String.valueOf(i);
				indicator.parameters[i].getValuesFromSettings(_settings,suf);
			}
			for(int i=0;i<indicator.lines.length;i++)
			{
				String suf=_keySuffix+"_lineStyle_"+String.valueOf(i);
				indicator.lines[i].getValuesFromSettings(_settings,suf);
			}
			// Absent keys give a non-minimised indicator and a child id of -1.
			if(indicator.isExternal())
			{
				((IndicatorExternal)indicator).setMinimise(_settings.getBoolean(_keySuffix+"_isMinimised", false));
				((IndicatorExternal)indicator).child_id=_settings.getLong(_keySuffix+"_childIndicatorId", -1);
			}
		}catch(Exception ex)
		{
			return null;
		}
 		return indicator; 
	} 
	
	/**
	 * Saves parameters, line properties and other values of the indicator to SharedPreferences. 
	 * @param settings - SharedPreferences where to save the Indicator settings to, to be used later to restore it.
	 * @param index - index to be used as suffix for this indicator settings
	 */
	public void saveIndicatorToSettings(Editor settings,int index)
	{
		saveIndicatorToSettings(settings,"Indicator_"+String.valueOf(index));
	}
	
	public void saveIndicatorToSettings(Editor settings,String suffix)
	{
		String suf="";
		settings.putString(suffix+"_class",	this.getClass().getName());
		settings.putLong(suffix+"_id", id);
		// The counts are written, but loading uses the lengths of the freshly built instance
		// instead.
		settings.putInt(suffix+"_nParameters",parameters.length);
		for(int i=0;i<parameters.length;i++)
		{
			suf=suffix+"_parameter_"+String.valueOf(i);
			parameters[i].SaveToSettings(settings,suf);
		}
		settings.putInt(suffix+"_nLineStyles",lines.length);
		for(int i=0;i<lines.length;i++)
		{
			suf=suffix+"_lineStyle_"+String.valueOf(i);
			lines[i].SaveToSettings(settings,suf);
		}
	}
	
	/**
	 * Loads default values for the parameters and line names of the indicator.
	 * @param resources - resources of the application
	 */
	public void loadDefaultParameters(Resources resources)//load default indicator's values from resources
	{
		String indicator_name=this.getClass().getSimpleName();
		for(int i=0;i<parameters.length;i++)
		{
			parameters[i].loadDefault(resources, indicator_name,i);
		}
		
		for(int i=0;i<lines.length;i++)
		{
			// String array "<SimpleName>_lines" supplies names by position. Lines beyond its
			// length, or all lines when it is absent, keep their current names.
			int resource_id=resources.getIdentifier(indicator_name+"_lines", "array", "mobile.forex.android");
			if(resource_id!=0&&i<resources.getStringArray(resource_id).length)
				lines[i].name=resources.getStringArray(resource_id)[i];
		}
	}
	
	/**
	 * Clones the array, together with all Double values.
	 * @param source - values array
	 * @return  - ArrayList<Double[]> - full copy of the source array
	 */
	public static ArrayList<Double[]> cloneList(ArrayList<Double[]> source)
	{
		ArrayList<Double[]> dest=new ArrayList<Double[]>(source.size());
		for(Double[] t:source)
		{
			Double[] x=new Double[t.length];
			for(int i=0;i<x.length;i++)x[i]=new Double(t[i]);
			dest.add(t.clone());
		}
		return dest;
	}
	
	@Override
	public Indicator clone() throws CloneNotSupportedException
	{
		Indicator cloned=(Indicator)super.clone();
		// super.clone copies references, so chart, paints, linePaths and frame_indicator stay
		// shared with the original. Only lines, parameters and the value lists get their own
		// copies.
		cloned.lines=lines.clone();
		cloned.parameters=parameters.clone();
		for(int i=0;i<parameters.length;i++)cloned.parameters[i]=parameters[i].clone();
		for(int i=0;i<lines.length;i++)cloned.lines[i]=lines[i].clone();
		cloned.values=cloneList(values);
		cloned.negativeValues=cloneList(negativeValues);
		return cloned;
	}
	
	/**
	 * Only CALCULATE_FROM_BEGIN clears values. It returns the last row index, so 100 bars with a
	 * difference of 0 gives 99. Any other start index is returned unchanged.
	 */
	protected int checkRecalcuation(int startIndex)
	{
		if (startIndex == CALCULATE_FROM_BEGIN) //recalculate all
		{
			values.clear();
			startIndex=chart.barCount()-1+valuesSizeDifference;
		}
		return startIndex;
	}
	
	/**
	 * Appends 0.0 rows from the current size up to barCount+valuesSizeDifference and keeps
	 * existing rows. With 98 rows, 100 bars and a difference of 2 it adds rows 98 to 101.
	 * negativeValues is always emptied here.
	 */
	protected void prepareValuesSize()
	{
		int start=values.size();
		negativeValues.clear();
		int end=chart.barCount()+valuesSizeDifference;
		for (int i = start; i <end; i++) 
		{
			Double[] new_values = new Double[nValues];
			for(int k=0;k<nValues;k++)new_values[k]=0.0;//default value is 0;
			values.add(new_values);
		}
	}
	
	/**
	 * Gets the array of values for the specified bar index.
	 * @param index bar index:
     *    for closed bars is >=0;
     *    negative indexes are stored separately, at position 1-index
	 * @return Double[] array of values of line indexes, or null if there are none
	 */
	public Double[] getValues(int index)
	{
		if(index>=0)
		{//all closed bars
			if(index<values.size())
				return	values.get(index);
		}
		else
		{
			// Same mapping as setValue: index -1 reads row 2 and index -2 reads row 3.
			int neg_index=1-index;
			if(neg_index<negativeValues.size())
				return	negativeValues.get(neg_index);
		}
		return null;
	}
	
	/**
	 * Draws all lines of the indicator to canvas.
	 * @param canvas - where to draw at
	 * @param start - index of first bar to draw
     * @param end - index of the last bar
     * @param skipZero - whether to skip zero values or not.
	 */
	public void drawDefault(Canvas canvas,int start, int end, boolean skipZero)
	{
		if(values.size()==0) return;
		canvas.save();
		canvas.clipRect(frame_indicator);
		// Makes the end bar inclusive.
		end++;
		int index;
		Double[] temp_values;
		for (int i = 0; i < nDrawnLines; i++)
		{
			boolean first_value=true;
			lines[i].Apply(linePaint);
			Path path=linePaths[i];
			
			for (index = start; index < end; index++)
			{
				temp_values=getValues(index);
				if(temp_values==null) continue;
				// Rows must hold at least nDrawnLines values, since line i reads slot i.
				if(skipZero&&(temp_values[i]==0)) 
					continue; 
				if(first_value)
				{
					first_value=false;
					// Reset happens only once a value is found. A line with no drawable values
					// keeps and redraws its previous path.
					path.reset();
					float y = frame_indicator.getYPixels(temp_values[i]);
					// X is measured from the first drawn bar, not from bar 0.
					path.moveTo(frame_indicator.getXForIndex(index-start), y);
				}
				else
				{
					path.lineTo(frame_indicator.getXForIndex(index-start), frame_indicator.getYPixels(temp_values[i]));
				}
			}
			if (path != null) 
			{
				canvas.drawPath(path, linePaint);
			}
		}
		canvas.restore();
	}
	
	public void drawHistogram(Canvas canvas,int start,int end,int line_index,int positive_color,int negative_color)
	{
		if(values.size()==0) return;
		canvas.save();
		canvas.clipRect(frame_indicator);
		end++;
		
		linePaint.setColor(Color.BLACK);
		linePaint.setPathEffect(null);
		linePaint.setStrokeWidth(1.0f);
		float y_zero_line=frame_indicator.getYPixels(0);
		Double[] temp_values;
		
		for (int i = start; i < end; i++) 
		{
			// Only indexes inside values are drawn, so negative bars never appear in the
			// histogram.
			if(i<0||i>=values.size())continue;
			
			temp_values=getValues(i);
			if(temp_values==null) continue;

			Double value=temp_values[line_index];
			if(value==null) continue;
			
			// A zero value keeps the fill colour left by the previous bar.
			if(value>0)fillPaint.setColor(positive_color);
			else if(value<0)fillPaint.setColor(negative_color);
			
			float temp_x=frame_indicator.getXForIndex(i-start);
			// The same rectangle is drawn twice: filled in the sign colour, then outlined with the
			// black 1px stroke set above.
			canvas.drawRect(temp_x-frame_indicator.hCandleWidth, y_zero_line, 
					temp_x+frame_indicator.hCandleWidth, frame_indicator.getYPixels(value),fillPaint);
			canvas.drawRect(temp_x-frame_indicator.hCandleWidth, y_zero_line, 
					temp_x+frame_indicator.hCandleWidth, frame_indicator.getYPixels(value),linePaint);
		}
		canvas.restore();
	}
	
	protected boolean checkCalculationAvailable()
	{
		if(chart==null) return false;
		// At least 1-valuesSizeDifference bars are required, so a difference of -14 needs 15 bars.
		// The next line covers a positive difference on an empty chart.
		if(chart.barCount()<=-valuesSizeDifference)return false;//not enough bars to calculate
		if(chart.barCount()==0) return false;
		return true;
	}

	
	
}
