package application.event.interfaces;

/**
 * Receives what an event listener throws while it handles an event.
 */
public interface EventExceptionHandler {

	void handleException(Exception e);
}
