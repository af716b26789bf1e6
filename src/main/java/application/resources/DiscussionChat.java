package application.resources;

/**
 * One message in the chat of a discussion.
 */
public class DiscussionChat {

	private String message;
	private String user_name;
	private long creation_time;

	public String getMessage() {
		return message;
	}

	public String getUser_name() {
		return user_name;
	}

	public long getCreation_time() {
		return creation_time;
	}
}
