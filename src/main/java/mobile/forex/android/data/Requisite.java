/*
 * One requisites form: its ids, titles and field count, and a fields list that is null until
 * assigned.
 */
package mobile.forex.android.data;

import java.util.ArrayList;

public class Requisite {

	public String id;
	public String titlelist;
	public String titleform;
	public int kassa = -11;
	public int countfields;
	
	
	public ArrayList<RequisiteField> requisite_fields = null;
	
    
    
}
