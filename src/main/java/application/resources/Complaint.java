/*
 * Holds one complaint as the server sends it: the unit, category and type each as an id beside a
 * name, with assignee, contact numbers, priority and state. Only description, priority, status and
 * close_comment have setters, so those four are the values code can change on a received
 * complaint.
 */
package application.resources;

/**
 * A resident's complaint about a unit, with its category, type, assignee and state.
 */
public class Complaint extends BaseResource {

	private String unit_id;
	private String unit_name;
	private String complaint_category_id;
	private String complaint_category_name;
	private String complaint_type_id;
	private String complaint_type_name;
	private String description;
	private String assign_to_id;
	private String assign_to_name;
	private String service_men_mobile_no;
	private String customer_name;
	private String customer_admin_mobile_no;
	private String priority;
	private String status;
	private String close_comment;
	/**
	 * creation_time and last_update_time are primitive long, so a time missing from the JSON reads
	 * as 0, not null.
	 */
	private long creation_time;
	private long last_update_time;

	public String getUnit_id() {
		return unit_id;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public String getComplaint_category_id() {
		return complaint_category_id;
	}

	public String getComplaint_category_name() {
		return complaint_category_name;
	}

	public String getComplaint_type_id() {
		return complaint_type_id;
	}

	public String getComplaint_type_name() {
		return complaint_type_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAssign_to_id() {
		return assign_to_id;
	}

	public String getAssign_to_name() {
		return assign_to_name;
	}

	public String getService_men_mobile_no() {
		return service_men_mobile_no;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public String getCustomer_admin_mobile_no() {
		return customer_admin_mobile_no;
	}

	public String getPriority() {
		return priority;
	}

	/**
	 * Priority and status are free text; no value is checked here.
	 */
	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getClose_comment() {
		return close_comment;
	}

	public void setClose_comment(String close_comment) {
		this.close_comment = close_comment;
	}

	public long getCreation_time() {
		return creation_time;
	}

	public long getLast_update_time() {
		return last_update_time;
	}
}
