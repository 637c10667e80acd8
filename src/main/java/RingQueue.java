import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * The 128-slot ring of keys pressed on the canvas; DiskStream.pollQueue takes them out in order.
 * The indices are stored encoded: readIndex is read as readIndex * -617300027 and writeIndex as
 * writeIndex * -831669733.
 */
public class RingQueue implements KeyListener {

	static Object lock = new Object();
	static int readIndex;
	static int writeIndex;
	static int[] keyCodes = new int[128];
	static char[] keyChars = new char[128];

	/**
	 * Stores the key code so that pollQueue's -1328684379 * code gives it back, and the typed
	 * character beside it.
	 */
	@Override
	public void keyPressed(KeyEvent event) {
		// Slot, code and index change together under the lock, so a reader holding it never sees
		// half a key.
		synchronized (lock) {
			int slot = writeIndex * -831669733;
			keyCodes[slot] = event.getKeyCode() * 1441215789;
			keyChars[slot] = event.getKeyChar();
			// & 127 wraps the slot back to 0 after 127.
			writeIndex = (slot + 1 & 127) * -230387693;
		}
	}

	@Override
	public void keyReleased(KeyEvent event) {
	}

	@Override
	public void keyTyped(KeyEvent event) {
	}
}
