/*
 * Keeps a list of quotes and merges incoming batches into it, matching quotes through QuoteData
 * equality, updating matches in place and appending the rest. addNewQuotes also copies each
 * touched quote's bid and ask onto its instrument. Lookups scan the list linearly, and cloneQuotes
 * copies a subset for chosen instruments.
 */
package mobile.forex.android.data;

import java.util.ArrayList;
import java.util.Collection;

public class Quotes extends BaseData
{
	public ArrayList<QuoteData> quotes = new ArrayList<QuoteData>();
	
	/**
	 * Returns true when an equal quote was already present and was updated in place, and false
	 * when new_quote was appended.
	 */
	public boolean addQuote(QuoteData new_quote)
	{
		boolean isContains = false;
		
		int idx = quotes.indexOf(new_quote);
		
		if(idx<0)
		{
			quotes.add(new_quote);
		}
		else
		{
			quotes.get(idx).update(new_quote);
			isContains = true;
		}
		
		return isContains;
	}
	
	/** обновляет имеющиеся и заносит новые данные
	 * 
	 * @param newQuotes новые котировки
	 */
	public void addNewQuotes(Quotes newQuotes)
	{
		
		// Quotes absent from the batch become UNCHANGED. Matched ones are updated and removed from
		// newQuotes, so the argument is consumed and only unmatched quotes reach the second loop.
		for (QuoteData quote : quotes) 
		{
			int idx = newQuotes.quotes.indexOf(quote);
			if (idx < 0) 
			{
				//работа с котировками, по которым нет ротаций. делаем UNCHANGED
				quote.setState(QuoteData.States.UNCHANGED);
			}
			else 
			{
				//работа с котировками, у которых есть ротации
				quote.update(newQuotes.quotes.get(idx));
				newQuotes.quotes.remove(idx);
				quote.instrument.setCur_bid(quote.getBid());
				quote.instrument.setCur_ask(quote.getAsk());
			}
		}
		
		for (QuoteData quote : newQuotes.quotes) 
		{
			this.addQuote(quote);
			quote.instrument.setCur_bid(quote.getBid());
			quote.instrument.setCur_ask(quote.getAsk());
		}
	}
	
	public QuoteData get(InstrumentData instrument)
	{
		for (QuoteData quote : quotes) 
		{
			if (quote.getInstrument().equals(instrument))
				return quote;
		}
		return null;
	}

	public QuoteData get(int  instrumentId)
	{
		for (QuoteData quote : quotes) 
		{
			if (quote.getInstrument().getInstrumentID() == instrumentId)
				return quote;
		}
		return null;
	}

	
	/**
	 * klonirovanie nabora kotirovok s vydeleniem kotirovok dlja instrumentov instrumentsForClone
	 * @param instrumentsForClone
	 */
	public Quotes cloneQuotes(Collection<InstrumentData> instrumentsForClone)
	{
		// Stays null unless some instrument has a quote, so callers get null rather than an empty
		// set. For example, instruments A and B with only B quoted yield a one-quote clone.
		Quotes cloneQuotes = null; 
		for (InstrumentData instrument : instrumentsForClone) 
		{
			QuoteData quote = get(instrument);
			if (quote!=null)
			{
				if (cloneQuotes==null)
					cloneQuotes = new Quotes();
				
				cloneQuotes.addQuote((QuoteData)quote.clone());
			}
		}
		return cloneQuotes;
	}
	
	@Override
	public String toString()
	{
		// Names are joined with "; " and no trailing separator, so two quotes give "A; B".
		StringBuffer stringBuffer = new StringBuffer(); 
		for (QuoteData quote : quotes) 
		{
			if (stringBuffer.length()>0)
				stringBuffer.append("; ");
			stringBuffer.append(quote.instrument.getQuotationName());
		}
		return stringBuffer.toString();
	}
}
