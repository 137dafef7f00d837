/*
 * A plain holder of a headline's id, text, date string and flag, read and written only through its
 * accessors.
 */
package mobile.forex.android.data;

/**
 * One news headline; also the request for headlines or a body by id.
 */
public class NewsHeader extends BaseData {

	private Integer newsId;

	private String header;

	/**
	 * This is only a flag; a body's text is held by NewsEntry.
	 */
	private boolean content;

	private String datetime;

	public Integer getNewsId() {
		return newsId;
	}

	public void setNewsId(Integer newsId) {
		this.newsId = newsId;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public boolean isContent() {
		return content;
	}

	public void setContent(boolean content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
}
