package mobile.forex.android.data;

/**
 * The body of one news item.
 */
public class NewsEntry extends BaseData {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
