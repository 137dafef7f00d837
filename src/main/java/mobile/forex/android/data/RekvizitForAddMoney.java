/*
 * One way of adding money: its name, link, button caption and paired field-name and field-value
 * lists.
 */
package mobile.forex.android.data;

import java.util.ArrayList;

public class RekvizitForAddMoney {

    public String sposobName;
    public String urlName = "";
    public String buttonText = "";
    public ArrayList<String> textFieldName = new ArrayList<String>();
    public ArrayList<String> textFieldValue = new ArrayList<String>();
    public boolean isAuto;
}
