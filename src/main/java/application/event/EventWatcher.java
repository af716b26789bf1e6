package application.event;

import application.event.interfaces.Condition;
import application.event.interfaces.Event;
import application.event.interfaces.GenericEventListener;
import application.event.internals.EventSubscription;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Waits for one event of a class: it registers itself as a listener, blocks until an event of that
 * class (matching the condition, if one is given) is triggered or the timeout passes, and then
 * removes its own subscription.
 */
class EventWatcher implements GenericEventListener {

	private final EventManagerInstance eventManager;
	private final Class<? extends Event> eventClass;
	private final Condition condition;
	private final CountDownLatch triggered = new CountDownLatch(1);

	EventWatcher(EventManagerInstance eventManager, Class<? extends Event> eventClass) {
		this(eventManager, eventClass, null);
	}

	EventWatcher(EventManagerInstance eventManager, Class<? extends Event> eventClass, Condition condition) {
		this.eventManager = eventManager;
		this.eventClass = eventClass;
		this.condition = condition;
	}

	public void eventTriggered(Object sender, Event event) {
		triggered.countDown();
	}

	/**
	 * @param timeout
	 *            the maximum time to wait, in milliseconds.
	 * @return Did the event trigger before the timeout?
	 */
	boolean waitUntilTriggeredThenUnregister(long timeout) {
		eventManager.registerEventListener(this, eventClass, condition);
		try {
			return triggered.await(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		} finally {
			unregister();
		}
	}

	/**
	 * Removes this watcher's subscription itself: unregisterEventListener only finds subscriptions
	 * without a condition.
	 */
	private void unregister() {
		synchronized (eventManager) {
			Map<Integer, EventSubscription> subscriptions = eventManager.eventSubscriptionLists.get(eventClass.getName());
			if (subscriptions != null) {
				subscriptions.remove(new EventSubscription(this, eventClass, condition).hashCode());
			}
		}
	}
}
