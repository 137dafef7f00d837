package mobile.forex.android.data;

/**
 * Request for numBars bars of one instrument and period.
 */
public class ChartQuery extends PersistBaseData {	
	
	public int idInstrument;
	
	public int idPeriod;
	
	public int numBars;
	
	public double startDate; //дата цены к которой запрашиваются данные
}
