/*
 * Lazily creates one shared instance holding the instrument id and group id arrays, both null
 * until filled. Both static methods are synchronized, and after clear the next getInstance returns
 * a new instance with null arrays.
 */
package mobile.forex.android.data;

public class QuoteByGroupCorrespond  extends PersistBaseData{
	public int []idInstrument;
	public int []idGroup;
	
	private static QuoteByGroupCorrespond quoteByGroupCorrespond=null;
	
	public static synchronized QuoteByGroupCorrespond getInstance(){
		if(quoteByGroupCorrespond==null){
			quoteByGroupCorrespond=new QuoteByGroupCorrespond();
		}
		return quoteByGroupCorrespond;
	}
	
	public static synchronized void clear(){
		quoteByGroupCorrespond=null;
	}	
}
