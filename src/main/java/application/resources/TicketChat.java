/*
 * A chat message with text, sender name and creation time; the complaint, discussion and notice
 * chat classes inherit it unchanged.
 */
package application.resources;

/**
 * One message in the chat of a ticket.
 */
public class TicketChat {

	private String message;
	private String user_name;
	/**
	 * A primitive long, so a missing time reads as 0, not null.
	 */
	private long creation_time;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public long getCreation_time() {
		return creation_time;
	}

	public void setCreation_time(long creation_time) {
		this.creation_time = creation_time;
	}
}
