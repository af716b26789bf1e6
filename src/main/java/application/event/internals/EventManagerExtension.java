package application.event.internals;

import application.event.interfaces.Condition;
import application.event.interfaces.Event;
import application.event.interfaces.GenericEventListener;

import java.util.Map;

/**
 * Hooks that EventManagerInstance calls after a registration and after a trigger, when one is set.
 */
public interface EventManagerExtension {

	/**
	 * @param eventSubscriptionLists
	 *            the manager's live map of subscriptions, keyed by event class name and then by
	 *            subscription hash code.
	 */
	void afterRegisterEventListener(GenericEventListener receiver, Class<? extends Event> eventClass, Condition condition,
			Map<String, Map<Integer, EventSubscription>> eventSubscriptionLists);

	void afterTriggerEvent(Object sender, Event event, Object conditionalExpression);
}
