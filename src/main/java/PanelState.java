/**
 * The state and value of the client's panel, as CanvasWrapper.resetClientPanels sets them.
 */
public class PanelState {

	int state;

	int value;

	/**
	 * The guard is ignored; only the state is stored, and setValue works the same way.
	 */
	void setState(int state, int guard) {
		this.state = state;
	}

	void setValue(int value, int guard) {
		this.value = value;
	}
}
