/*
 * Wraps one AWT EventQueue reference, which stays null until it is assigned.
 */
import java.awt.EventQueue;

public class EventQueueHolder {
	EventQueue eventQueue;
}
