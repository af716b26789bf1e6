package application.resources;

/**
 * One entry of the activity, home practice, notice or absent lists. It arrives Base64-encoded
 * as JSON in a response row's data slot.
 */
public class Activity extends BaseResource {

	private String title;
	private String description;
	private String activity_date_str;
	private String notice_date_str;
	private String date_str;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getActivity_date_str() {
		return activity_date_str;
	}

	public String getNotice_date_str() {
		return notice_date_str;
	}

	public String getDate_str() {
		return date_str;
	}
}
