package application.resources;

/**
 * A notice on the notice board.
 */
public class Notice extends BaseResource {

	private String notice_title;
	private String notice_description;
	/**
	 * Boxed, so it is null when the server sends no creation time.
	 */
	private Long creation_time;
	private String customer_mobile_no;

	public String getNotice_title() {
		return notice_title;
	}

	public void setNotice_title(String notice_title) {
		this.notice_title = notice_title;
	}

	public String getNotice_description() {
		return notice_description;
	}

	public void setNotice_description(String notice_description) {
		this.notice_description = notice_description;
	}

	public Long getCreation_time() {
		return creation_time;
	}

	public String getCustomer_mobile_no() {
		return customer_mobile_no;
	}
}
