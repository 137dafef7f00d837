package mobile.forex.android.data;

/**
 * Received data that remembers whether it has arrived.
 */
public class PersistBaseData extends BaseData
{
	public enum States { NOT_PRESENT, PRESENT };

	private States state = States.NOT_PRESENT;

	public States getState() {
		return state;
	}

	public void setState(States state) {
		this.state = state;
	}
}
