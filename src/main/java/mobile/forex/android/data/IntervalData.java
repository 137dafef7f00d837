package mobile.forex.android.data;

/**
 * Request for a report over a period between two dates.
 */
public class IntervalData extends PersistBaseData {

	private String startDate;

	private String endDate;

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
