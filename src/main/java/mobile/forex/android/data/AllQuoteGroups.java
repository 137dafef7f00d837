/*
 * Keeps quote groups in a static list alongside a lazily created singleton, and finds a group by
 * scanning for its id, returning null when absent.
 */
package mobile.forex.android.data;

import java.util.ArrayList;

public class AllQuoteGroups extends PersistBaseData
{	
	private static ArrayList<QuoteGroup> quoteGroupList = new ArrayList<QuoteGroup>();
	private static AllQuoteGroups quoteGroups = null;
	
	public static ArrayList<QuoteGroup> getQuoteGroupList() {
		// Returns the live shared list, so a caller's changes show up in every later lookup.
		return quoteGroupList;
	}
	
	public static synchronized AllQuoteGroups getInstance() {
		if (null == quoteGroups)
			quoteGroups = new AllQuoteGroups();		
		
		return quoteGroups;
	}
	
	/**
	 * Empties the list as well as dropping the instance.
	 */
	public static synchronized void clear() {
		quoteGroupList.clear();
		quoteGroups = null;
	}
	
	public static void addQuoteGroup(QuoteGroup quoteGroup)
	{
		quoteGroupList.add(quoteGroup);
	}
	
	public static QuoteGroup getQuoteGroup(int quoteGroupId)
	{
		for (QuoteGroup qg : quoteGroupList)
		{
			if (qg.getIdQuoteGroup() == quoteGroupId)
				return qg;
		}
		
		return null;
	}

}
