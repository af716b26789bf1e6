package application.resources;

/**
 * One entry of a complaint's history: what was done, by whom and when.
 */
public class ComplaintLog {

	private String log_type;
	private String log_description;
	private String user_name;
	private String action;
	private long log_time;

	public String getLog_type() {
		return log_type;
	}

	public String getLog_description() {
		return log_description;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getAction() {
		return action;
	}

	public long getLog_time() {
		return log_time;
	}
}
