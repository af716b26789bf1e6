package application.event.interfaces;

/**
 * Listener of events, called on a pool thread for each event of the class it is registered for.
 */
public interface GenericEventListener {

	void eventTriggered(Object sender, Event event);
}
