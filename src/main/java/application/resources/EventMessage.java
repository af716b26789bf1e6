package application.resources;

/**
 * Posted on the EventBus; the notification names what happened, e.g. "drawer_update".
 */
public class EventMessage {

	private final String notification;

	public EventMessage(String notification) {
		this.notification = notification;
	}

	public String getNotification() {
		return notification;
	}
}
