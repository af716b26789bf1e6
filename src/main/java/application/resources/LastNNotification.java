package application.resources;

/**
 * One of the latest notifications sent to the subscriber.
 */
public class LastNNotification {

	private String subject;
	private String message;
	private String creation_time;

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public String getCreation_time() {
		return creation_time;
	}
}
