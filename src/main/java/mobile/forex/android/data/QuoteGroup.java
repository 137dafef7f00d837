/*
 * Holds a quote group's id and two names, all fixed at construction, plus a public, mutable list
 * of the instruments that belong to the group.
 */
package mobile.forex.android.data;

import java.util.ArrayList;

public class QuoteGroup extends BaseData 
{

	private int idQuoteGroup;
	private String nameQuoteGroup;
	private String nameQuoteGroup_en;
	
	/**
	 * Starts empty and is filled by callers; nothing in this class adds to it or reads it.
	 */
	public ArrayList<InstrumentData> instruments = new ArrayList<InstrumentData>();

	//конструктор
	public QuoteGroup(int idQuoteGroup, String nameQuoteGroup, String nameQuoteGroup_en)
	{
		this.idQuoteGroup = idQuoteGroup;
		this.nameQuoteGroup = nameQuoteGroup;
		this.nameQuoteGroup_en = nameQuoteGroup_en;
	}
	
	public int getIdQuoteGroup()
	{
		return idQuoteGroup;
	}

	public String getNameQuoteGroup()
	{
		return nameQuoteGroup;
	}

	public String getNameQuoteGroup_en()
	{
		return nameQuoteGroup_en;
	}
	
}
