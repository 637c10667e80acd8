import java.awt.Component;
import java.awt.Panel;

/**
 * The window host: the component that the canvas wraps, and the threads the client starts.
 */
public class AppletHost extends Panel {

	static Component panel;

	static Component canvas;

	void startThread(Runnable task, int priority, byte guard) {
		Thread thread = new Thread(task);
		// Daemon threads don't keep the JVM running once the non-daemon threads end.
		thread.setDaemon(true);
		thread.setPriority(priority);
		thread.start();
	}
}
