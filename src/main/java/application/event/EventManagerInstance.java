package application.event;

import application.event.interfaces.Condition;
import application.event.interfaces.Event;
import application.event.interfaces.EventExceptionHandler;
import application.event.interfaces.GenericEventListener;
import application.event.internals.EventManagerExtension;
import application.event.internals.EventSubscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * This Class provides access to all important methods for managing events.
 */
public class EventManagerInstance {

	/**
	 * Stays null unless set; the register and trigger hooks below run only when an extension is
	 * present.
	 */
	private EventManagerExtension eventManagerExtension;

	// put handler methods into thread pool to execute them asynchronously without blocking event sender
	private ExecutorService scheduler = Executors.newCachedThreadPool();
	// timer for future and periodic events
	private Timer timer = new Timer();

	// default exception handler prints stack trace to standard error
	private EventExceptionHandler exceptionHandler = new EventExceptionHandler() {
	    // Runs on a pool thread for any Exception a listener throws. Errors are not caught here
	    // and end up in the discarded Future.
	    public void handleException(Exception e) {
	        e.printStackTrace(System.err);
	    }
	};

	// hash map of all registered subscriptions, keyed by event class name and then by subscription hash code
	protected Map<String, Map<Integer, EventSubscription>> eventSubscriptionLists = new HashMap<String, Map<Integer, EventSubscription>>();
	// hash map which creates a list of all registered listeners for a given context
	private Map<Object, List<EventSubscription>> contextSubscriptionsMap = new HashMap<Object, List<EventSubscription>>();

	/**
	 * Register a generic event listener for an event.
	 *
	 * @param receiver
	 *            the event listener.
	 * @param eventClass
	 *            the event type.
	 */
	public synchronized void registerEventListener(GenericEventListener receiver, Class<? extends Event> eventClass) {
		// A null context means this subscription is never recorded per context, so
		// unregisterAllEventListenersForContext cannot reach it.
		registerEventListener(null, receiver, eventClass, null);
	}

	/**
	 * Register a generic event listener for an event.
	 * 
	 * @param context
	 * 			  the context of the event listener.
	 * @param receiver
	 *            the event listener.
	 * @param eventClass
	 *            the event type.
	 */
	public synchronized void registerEventListener(Object context, GenericEventListener receiver, Class<? extends Event> eventClass) {
		registerEventListener(context, receiver, eventClass, null);
	}

	/**
	 * Unregister all registered event subscriptions.
	 */
	public synchronized void unregisterAllEventSubscriptions() {
		// Only the event-class map is replaced. Context lists keep their entries.
		eventSubscriptionLists = new HashMap<String, Map<Integer, EventSubscription>>();
	}

	/**
	 * Register an event listener for a specific event type and under a specific
	 * condition.
	 * 
	 * @param receiver
	 *            the event listener.
	 * @param eventClass
	 *            the event type.
	 * @param condition
	 *            the condition object.
	 */
	public synchronized void registerEventListener(GenericEventListener receiver, Class<? extends Event> eventClass,
			Condition condition) {
		registerEventListener(null, receiver, eventClass, condition);
	}

	/**
	 * Register an event listener for a specific event type and under a specific
	 * condition.
	 * 
	 * @param context
	 * 			  the context of the event listener.
	 * @param receiver
	 *            the event listener.
	 * @param eventClass
	 *            the event type.
	 * @param condition
	 *            the condition object.
	 */
	public synchronized void registerEventListener(Object context, GenericEventListener receiver, Class<? extends Event> eventClass,
			Condition condition) {

		// search correct list of subscriptions for registered event
		Map<Integer, EventSubscription> eventSubscriptionList = eventSubscriptionLists.get(eventClass.getName());

		// if no list exists, create a new one
		if (eventSubscriptionList == null) {
			eventSubscriptionList = new HashMap<Integer, EventSubscription>();
			eventSubscriptionLists.put(eventClass.getName(), eventSubscriptionList);
		}

		// create new event subscription and add it to the list
		EventSubscription subscription = new EventSubscription(receiver, eventClass, condition);
		// Keyed by hash code: a later subscription with an equal hash code does not replace the
		// one already stored.
		if (!eventSubscriptionList.containsKey(subscription.hashCode())) {
			eventSubscriptionList.put(subscription.hashCode(), subscription);
		}

		// Runs even when the subscription was already present, so a context list can hold the same
		// subscription more than once.
		manageContext(context, subscription);

		if (eventManagerExtension != null) {
			// The extension receives the live map itself, not a snapshot.
			eventManagerExtension.afterRegisterEventListener(receiver, eventClass, condition, eventSubscriptionLists);
		}
	}
	
	/**
	 * A null context is ignored. Contexts are map keys, so their equals and hashCode decide which
	 * registrations share a list.
	 */
	private void manageContext(Object context, EventSubscription subscription) {
		if (context != null) {
			// get context subscription list
			List<EventSubscription> contextSubscriptions = this.contextSubscriptionsMap.get(context);
			if (contextSubscriptions == null) {
				// new context, create list
				contextSubscriptions = new ArrayList<EventSubscription>();
				this.contextSubscriptionsMap.put(context, contextSubscriptions);
			}
			// add subscription to context subscription list
			contextSubscriptions.add(subscription);
		}
	}

	/**
	 * Remove an event listener for an event type with no condition.
	 * 
	 * @param receiver
	 *            the event listener.
	 * @param eventClass
	 *            the event type.
	 */
	public synchronized void unregisterEventListener(GenericEventListener receiver, Class<? extends Event> eventClass) {
		// Only the entry whose key equals the hash code of a condition-less subscription for this
		// receiver and class is removed.
		EventSubscription subscription = new EventSubscription(receiver, eventClass, null);
		Map<Integer, EventSubscription> eventSubscriptionList = eventSubscriptionLists.get(eventClass.getName());
		if (eventSubscriptionList != null && eventSubscriptionList.containsKey(subscription.hashCode())) {
			eventSubscriptionList.remove(subscription.hashCode());
		}
	}
	
	/**
	 * Unregister all event listeners for the given context
	 * @param context
	 *            the context of the event listeners.
	 */
	public synchronized void unregisterAllEventListenersForContext(Object context) {
		// The context's list is taken out of contextSubscriptionsMap. Each entry is
		// removed through the condition-less lookup.
		List<EventSubscription> contextSubscriptions = contextSubscriptionsMap.remove(context);
		if (contextSubscriptions == null) {
			return;
		}
		// Remove all subscriptions stored for this context.
		for (EventSubscription eventSubscription : contextSubscriptions) {
			// The monitor is reentrant, so calling another synchronized method while holding it
			// does not block.
			unregisterEventListener(eventSubscription.getReceiver(), eventSubscription.getEventClass());
		}
	}

	/**
	 * Wait for an event to be triggered.
	 * 
	 * @param eventType
	 *            the class of the event
	 * @param timeout
	 *            the maximum time to wait.
	 * @return Did the event trigger before the timeout?
	 */
	public boolean waitUntilTriggered(Class<? extends Event> eventType, long timeout) {
		// Not synchronized. The watcher can block up to the timeout, and holding this monitor
		// meanwhile would stall registration and triggering on other threads.
		return new EventWatcher(this, eventType).waitUntilTriggeredThenUnregister(timeout);
	}

	/**
	 * Wait for an event to be triggered.
	 * 
	 * @param eventType
	 *            the class of the event
	 * @param timeout
	 *            the maximum time to wait.
	 * @param condition
	 *            the condition to filter the events.
	 * @return Did the event trigger before the timeout?
	 */
	public boolean waitUntilTriggered(Class<? extends Event> eventType, long timeout, Condition condition) {
		return new EventWatcher(this, eventType, condition).waitUntilTriggeredThenUnregister(timeout);
	}

	/**
	 * Trigger an event with no special conditions.
	 * 
	 * @param sender,
	 *            which triggered the event.
	 * @param event,
	 *            the type of the event.
	 */
	public synchronized void triggerEvent(Object sender, Event event) {
		triggerEvent(sender, event, null);
	}

	/**
	 * Trigger an event.
	 * 
	 * @param sender,
	 *            which triggered the event.
	 * @param event,
	 *            the type of the event.
	 * @param conditionalExpression,
	 *            the condition the event is evaluated tested against.
	 */
	public synchronized void triggerEvent(Object sender, Event event, Object conditionalExpression) {
		// Lookup is by the exact runtime class name, so listeners for a superclass or interface
		// are not reached.
		Map<Integer, EventSubscription> eventSubscriptionList = eventSubscriptionLists.get(event.getClass().getName());
		if (eventSubscriptionList != null && !eventSubscriptionList.isEmpty()) {
			for (EventSubscription subscription : eventSubscriptionList.values()) {
				// Also requires the same Class object, which excludes a class of the same name
				// from another class loader.
				if (subscription.getEventClass() == event.getClass()) {
					// Subscriptions that have a condition are skipped whenever
					// conditionalExpression is null.
					if (subscription.getCondition() == null) {
						// no condition -> fire event
						invokeHandlerMethodAsynchronously(sender, event, subscription.getReceiver());
					} else if (conditionalExpression != null) {
						// check if triggered event matches
						if (subscription.getCondition().matches(sender, event, conditionalExpression)) {
							invokeHandlerMethodAsynchronously(sender, event, subscription.getReceiver());
						}
					}
				}
			}
		}

		if (eventManagerExtension != null) {
			// Called once the handlers are submitted, not once they have run.
			eventManagerExtension.afterTriggerEvent(sender, event, conditionalExpression);
		}
	}

	/**
	 * Trigger an event in the future.
	 * 
	 * @param sender,
	 *            the source of the event.
	 * @param event,
	 *            the type of the event.
	 * @param delay,
	 *            delay before event is triggered.
	 * @param timeUnit,
	 *            what kind of time is used.
	 */
	public synchronized void triggerFutureEvent(final Object sender, final Event event, long delay, TimeUnit timeUnit) {
		triggerFutureEvent(sender, event, null, delay, timeUnit);
	}

	/**
	 * Trigger an event in the future.
	 * 
	 * @param sender,
	 *            the source of the event.
	 * @param event,
	 *            the type of the event.
	 * @param conditionalExpression,
	 *            the condition the event is evaluated tested against.
	 * @param delay,
	 *            delay before event is triggered.
	 * @param timeUnit,
	 *            what kind of time is used.
	 */
	public synchronized void triggerFutureEvent(final Object sender, final Event event,
			final Object conditionalExpression, long delay, TimeUnit timeUnit) {
		// The Timer's single thread calls the synchronized triggerEvent. Delays under one
		// millisecond truncate, so 500 µs becomes 0. A negative delay, or a call after shutdown,
		// makes schedule throw.
		timer.schedule(new TimerTask() {
			public void run() {
				triggerEvent(sender, event, conditionalExpression);
			}
		}, TimeUnit.MILLISECONDS.convert(delay, timeUnit));
	}

	/**
	 * Trigger an event periodic.
	 * 
	 * @param sender,
	 *            the source of the event.
	 * @param event,
	 *            the type of the event.
	 * @param delay,
	 *            delay before event is triggered.
	 * @param period,
	 *            the interval between two event.
	 * @param timeUnit,
	 *            what kind of time is used.
	 */
	public synchronized void triggerPeriodicEvent(final Object sender, final Event event, long delay, long period,
			TimeUnit timeUnit) {
		triggerPeriodicEvent(sender, event, null, delay, period, timeUnit);
	}

	/**
	 * Trigger an event periodic.
	 * 
	 * @param sender,
	 *            the source of the event.
	 * @param event,
	 *            the type of the event.
	 * @param conditionalExpression,
	 *            the condition the event is evaluated tested against.
	 * @param delay,
	 *            delay before event is triggered.
	 * @param period,
	 *            the interval between two event.
	 * @param timeUnit,
	 *            what kind of time is used.
	 */
	public synchronized void triggerPeriodicEvent(final Object sender, final Event event,
			final Object conditionalExpression, long delay, long period, TimeUnit timeUnit) {
		// For example, 2 SECONDS gives 2000. Sub-millisecond values truncate to 0.
		long delayMs = TimeUnit.MILLISECONDS.convert(delay, timeUnit);
		long periodMs = TimeUnit.MILLISECONDS.convert(period, timeUnit);

		// The period must be above 0 ms, or scheduleAtFixedRate throws. At fixed rate, runs missed
		// after a stall are made up in quick succession.
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				triggerEvent(sender, event, conditionalExpression);
			}
		}, delayMs, periodMs);
	}

	/**
	 * Submit the event handler to the thread pool for asynchronous execution.
	 */
	private void invokeHandlerMethodAsynchronously(final Object sender, final Event event,
			final GenericEventListener receiver) {
		// The cached pool adds threads as needed with no upper bound. After shutdown, submit
		// throws RejectedExecutionException.
		scheduler.submit(new Runnable() {
			public void run() {
				try {
					receiver.eventTriggered(sender, event);
				} catch (Exception e) {
					// The field is read when the task runs, so replacing the handler affects tasks
					// already queued.
					exceptionHandler.handleException(e);
				}
			}
		});
	}

	public EventManagerExtension getEventManagerExtension() {
		return eventManagerExtension;
	}

	public void setEventManagerExtension(EventManagerExtension eventManagerExtension) {
		this.eventManagerExtension = eventManagerExtension;
	}

	/**
	 * Set custom exception handler.
	 */
	public void setEventExceptionHandler(EventExceptionHandler eventExceptionHandler) {
		// Must not be null, because handler tasks call it without a check.
		this.exceptionHandler = eventExceptionHandler;
	}

	/**
	 * Get current exception handler strategy.
	 */
	public EventExceptionHandler getEventExceptionHandler() {
		return this.exceptionHandler;
	}

	/**
	 * Abort all jobs (future and periodic events) and running handlers.
	 */
	public void shutdown() {
		// Pending future and periodic events are dropped, and running handlers are interrupted.
		// Neither the timer nor the pool can be restarted, so later scheduling or dispatch throws.
		timer.cancel();
		scheduler.shutdownNow();
	}
}
