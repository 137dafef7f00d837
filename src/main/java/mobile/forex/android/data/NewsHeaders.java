/*
 * Collects NewsHeader entries in insertion order; getNewsHeaders returns the live list itself.
 */
package mobile.forex.android.data;

import java.util.ArrayList;

public class NewsHeaders extends PersistBaseData {
	
	private ArrayList<NewsHeader> newsHeaders;
	
	public NewsHeaders(){
		newsHeaders = new ArrayList<NewsHeader>();
	}
	
	public void addNewsHeader(NewsHeader newsHeader){
		newsHeaders.add(newsHeader);
	}
	
	public ArrayList<NewsHeader> getNewsHeaders() {
		return newsHeaders;
	}

}
