package application.event.interfaces;

/**
 * Filter of a subscription: its listener is called only when the triggered event matches.
 */
public interface Condition {

	/**
	 * @param sender
	 *            the object that triggered the event.
	 * @param event
	 *            the triggered event.
	 * @param conditionalExpression
	 *            the expression given with the trigger, never null here.
	 * @return Should the listener of this subscription be called?
	 */
	boolean matches(Object sender, Event event, Object conditionalExpression);
}
