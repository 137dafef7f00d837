/*
 * Describes one field of a requisites form and turns it into an Android view. getControlType maps
 * the type text to a control kind, and getControl builds the matching widget. The key methods give
 * the name under which an editable value is stored.
 */
package mobile.forex.android.data;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import mobile.forex.android.ComboBox;
import mobile.forex.android.manage.Manager;

public class RequisiteField {

	public String requisite_id;
	public enum ControType{STATICTEXT, EDITCONTROL, COMBOBOX, UNKNOWN};
	public ControType control_type = ControType.UNKNOWN; 
	public String text = "";
	public String info = null;
	public int leftposition = -1;
	public int topposition = -1;
	public int rightposition = -1;
	public int bottomposition = -1;
	
	
	public String [] items = null;
	public String [] items_value = null;

	
	/**
	 * Matches case-insensitively; null or any other text gives UNKNOWN.
	 */
	public static ControType getControlType(final String inStr)
	{
		if (inStr!=null)
		{
			if (inStr.equalsIgnoreCase("STATICTEXT"))
				return ControType.STATICTEXT;
			
			if (inStr.equalsIgnoreCase("EDITCONTROL"))
				return ControType.EDITCONTROL;

			if (inStr.equalsIgnoreCase("COMBOBOX"))
				return ControType.COMBOBOX;
		}
			
		return ControType.UNKNOWN;
	}
	
	public TextView getControl(Context context)
	{
		switch (control_type) 
		{
			case EDITCONTROL:
				EditText edit = new EditText(context);
				edit.setHint(text);
				return edit;				
			case COMBOBOX:
				ComboBox combo = new ComboBox(context);
				combo.addValues(items, items_value);
				return combo;				
				
			default:
				TextView txt = new TextView(context);
				// STATICTEXT and UNKNOWN both land here, and a non-null info becomes the link
				// target around text.
				if (info!=null){
					Manager.setHTMLTextOnView(txt, "<a href=" + "\"" + info + "\"" +">" + text + "</a>");
				}else{
					txt.setText(text);
				}
	            txt.setTextColor(Color.WHITE);
				return txt;
		}
	}
	
	public boolean isControlBDKeyPresent()
	{
			// True for edit fields with non-empty info and for every combo box.
			if ((control_type == ControType.EDITCONTROL && info!=null && info.length()>0) ||
				control_type == ControType.COMBOBOX)
				return true;
			
			return false;
	}
	
	public String getControlBDKey()
	{
		// A null info leaves only the id and underscore: id "5" with info "acct" gives "5_acct",
		// and with null info gives "5_".
		return requisite_id + "_" + ((info==null) ? "" : info);
	}

}
