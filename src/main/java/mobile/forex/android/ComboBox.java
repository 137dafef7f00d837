/*
 * Turns a button into a drop-down picker. It holds a list of display strings, optional parallel
 * string and int value arrays, and one selected index shared by all of them. Clicking the button
 * builds a popup list anchored below it. Picking a row stores the index, shows the item as the
 * button text, closes the popup and passes the click on to an outside listener. Items come from an
 * XML resource array, from addValues, or start empty, and every getter checks the index against
 * its own array.
 */
package mobile.forex.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

public class ComboBox extends Button
{
	private int list_array_id = -1;
	/**
	 * Selected index into items, values_str and values_int, which are read as parallel arrays; -1
	 * means nothing is selected.
	 */
	private int position = -1;
	private AdapterView.OnItemClickListener onItemClickListener = null;
	private String items[];
	private String values_str[] = null;
	private int values_int[] = null;
	private PopupWindow pw;
	private int max_item_length = 0;
	private Context context;


	private void setComboText(String text)
	{
		this.setText(text);
	}


	private void setComboItems(String[] items)
	{
		this.items = items;
		max_item_length = 0;
		// Keeps max_item_length in step with the new items, e.g. {"EUR", "USDJPY"} gives 6.
		for (String s : items)
			if (s.length() > max_item_length)
				max_item_length = s.length();
	}


	OnClickListener click_listener = new OnClickListener()
	{
		public void onClick(View v)
		{
			// A new popup is built on every click, as wide as the button and 200 px tall, so it
			// always shows the current items.
			pw = new PopupWindow(getPopupLayout(), getWidth(), 200, true);
			pw.setOutsideTouchable(true);
			pw.setFocusable(true);
			// PopupWindow only reacts to outside touches when it has a background, so an empty
			// drawable is set.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setWindowLayoutMode(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

			pw.showAsDropDown(ComboBox.this);
		}
	};


	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener)
	{
		this.onItemClickListener = itemClickListener;
	}

	AdapterView.OnItemClickListener itemClickListner = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The selection is stored before dismissing, so the button text is already updated
			// when the outside listener runs.
			setPosition(position);

			pw.dismiss();

			if (onItemClickListener != null)
				onItemClickListener.onItemClick((AdapterView<?>) parent, ComboBox.this, position, id);
		}
	};


	public int getPosition()
	{
		return position;
	}


	public String getPositionValue()
	{
		if (items != null)
			if (position >= 0 && position < items.length)
				return items[position];

		return null;
	}


	public String getValueStr()
	{
		// values_str may be shorter than items; an index past its end gives null.
		if (values_str != null)
			if (position >= 0 && position < values_str.length)
				return values_str[position];

		return null;
	}

	public String getValueStrWithoutNull()
	{
		String value = getValueStr();
		
		if(value == null)
			return("");
		
		return(value);		
	}


	public int getValueInt()
	{
		if (values_int != null)
			if (position >= 0 && position < values_int.length)
				return values_int[position];

		// -1 stands for both "no int values" and "index out of range".
		return -1;
	}


	public int getItemsCount()
	{
		// Gives -1 for no array, which differs from 0 for an empty one.
		if (items == null)
			return -1;

		return items.length;
	}


	public void addValues(String[] values)
	{
		setComboItems(values);
	}


	public void addValues(Object[] values)
	{
		// Each element becomes its toString text, e.g. Integer 5 gives "5".
		String vals[] = new String[values.length];

		int i = 0;
		for (Object o : values)
			vals[i++] = o.toString();

		setComboItems(vals);
	}


	public void addValues(String[] values_names, String[] values_str)
	{
		// Position and button text are left as they were, so callers usually call setPosition
		// afterwards.
		setComboItems(values_names);

		this.values_str = values_str;
	}


	public void addValues(String[] values_names, int[] values_int)
	{
		setComboItems(values_names);

		this.values_int = values_int;
	}


	public void addValues(String[] values_names, String[] values_str, int[] values_int)
	{
		setComboItems(values_names);

		this.values_str = values_str;
		this.values_int = values_int;
	}


	public void setPosition(int position)
	{
		// Any invalid index clears the selection, e.g. setPosition(3) with three items gives -1
		// and empty text.
		if (items == null || (position < 0 || position >= items.length))
		{
			this.position = -1;
			setComboText("");

			return;
		}

		this.position = position;
		setComboText((items[position]));
	}


	// use it wisely -> slow
	public int setPositionByName(String name)
	{
		// Matches ignoring case with a linear scan. The first match wins, and no match clears the
		// selection.
		String name_lower = name.toLowerCase();

		if (items != null)
		for (int i = 0; i < items.length; ++i)
			if (items[i].toLowerCase().compareTo(name_lower) == 0)
			{
				position = i;
				setComboText((items[i]));

				return position;
			}

		position = -1;
		setComboText("");

		return position;
	}


	// use it wisely -> slow
	public int setPositionByValue(String value)
	{
		if (values_str != null)
			for (int i = 0; i < values_str.length; ++i)
				if (values_str[i].equalsIgnoreCase(value))
					if (i < items.length)
					{
						position = i;
						setComboText((items[i]));

						return position;
					}

		position = -1;
		setComboText("");

		return position;
	}


	public void addValues(int array_res)
	{
		setComboItems(getResources().getStringArray(array_res));
	}


	private void init(AttributeSet attrs)
	{
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ComboBox);
		// Without the listArray attribute the empty array resource is used. The catch below
		// handles a failing lookup by using no items.
		list_array_id = a.getResourceId(R.styleable.ComboBox_listArray, R.array.empty_array);
		a.recycle();

		try
		{
			setComboItems(getResources().getStringArray(list_array_id));
		}
		catch (Exception e)
		{
			setComboItems(new String[] {});
		}
	}


	private void createComboBox()
	{
		// Selects the first item. With no items this leaves -1 and empty text.
		setPosition(0);

		setOnClickListener(click_listener);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.combo_box));
	}


	public void resize()
	{
		setMinimumWidth(getNeedPopuWindowWidth());
	}


	private int getNeedPopuWindowWidth()
	{
		int width;
		int position_button_width = 0;
		int need_window_width = 0;
		TextPaint p = getPaint();

		float size = p.getTextSize();
		// Measures the widest item at 18sp plus 16dp, then at the button's own size plus 34dp, and
		// returns the larger. E.g. at density 1, 100 px and 80 px wide give max(116, 114) = 116.
		float text_size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0f, getResources().getDisplayMetrics());

		Rect space = new Rect();

		p.setTextSize(text_size);

		int free_x = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()) + 0.5f);
		for (String s : items)
		{
			p.getTextBounds(s, 0, s.length(), space);

			if (space.width() > position_button_width)
				position_button_width = space.width();
		}
		position_button_width += free_x;

		// getPaint is the button's own paint, so its text size must be restored before drawing.
		p.setTextSize(size);

		free_x = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34.0f, getResources().getDisplayMetrics()) + 0.5f);
		for (String s : items)
		{
			p.getTextBounds(s, 0, s.length(), space);

			if (space.width() > need_window_width)
				need_window_width = space.width();
		}
		need_window_width += free_x;

		width = Math.max(position_button_width, need_window_width);

		return width;
	}


	private View getPopupLayout()
	{
		View layout;

		LayoutInflater layoutInflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = layoutInflator.inflate(R.layout.combo_box_popup, null);

		ListView lv = (ListView) layout.findViewById(R.id.popup_menu_list_view);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.combo_box_dropdown_item);
		for (String s : items)
			adapter.add(s);
		lv.setAdapter(adapter);
		lv.setFocusable(true);
		lv.setOnItemClickListener(itemClickListner);
		lv.setItemsCanFocus(true);
		lv.setSelection(position);

		return layout;
	}


	public ComboBox(Context context)
	{
		super(context);
		// Kept for inflating the popup layout and building its adapter.
		this.context = context;

		list_array_id = R.array.empty_array;
		setComboItems(new String[] {});
		setComboText("");
		createComboBox();
	}


	public ComboBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;

		// init info from attrs element
		init(attrs);

		// create ComboBox
		createComboBox();
	}
}
