package application.event.internals;

import application.event.interfaces.Condition;
import application.event.interfaces.Event;
import application.event.interfaces.GenericEventListener;

/**
 * One listener registered for one event class, with an optional condition. Two subscriptions of
 * the same listener, event class and condition are equal and have the same hash code, so a
 * subscription built anew finds the stored one.
 */
public class EventSubscription {

	private final GenericEventListener receiver;
	private final Class<? extends Event> eventClass;
	private final Condition condition;

	public EventSubscription(GenericEventListener receiver, Class<? extends Event> eventClass, Condition condition) {
		this.receiver = receiver;
		this.eventClass = eventClass;
		this.condition = condition;
	}

	public GenericEventListener getReceiver() {
		return receiver;
	}

	public Class<? extends Event> getEventClass() {
		return eventClass;
	}

	/**
	 * @return the condition, or null when every event of the class reaches the listener.
	 */
	public Condition getCondition() {
		return condition;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof EventSubscription)) {
			return false;
		}
		EventSubscription other = (EventSubscription) o;
		return equal(receiver, other.receiver) && equal(eventClass, other.eventClass) && equal(condition, other.condition);
	}

	@Override
	public int hashCode() {
		int hash = receiver == null ? 0 : receiver.hashCode();
		hash = 31 * hash + (eventClass == null ? 0 : eventClass.hashCode());
		hash = 31 * hash + (condition == null ? 0 : condition.hashCode());
		return hash;
	}

	private static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
