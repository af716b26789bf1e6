package application.event.interfaces;

/**
 * Marker for anything that can be triggered through EventManagerInstance. Listeners are found by
 * the exact class of the event.
 */
public interface Event {
}
