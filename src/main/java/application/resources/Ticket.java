/*
 * Holds one support ticket as read from the server: ids and display names of its category and
 * type, the customer, the assignee and the assignee's mobile number, and the free-text fields.
 * Only description, priority, status and close comment have setters, so these four can be changed
 * on the object in place while the rest stay as read.
 */
package application.resources;

/**
 * A support ticket with its category, type, assignee and state.
 */
public class Ticket extends BaseResource {

	/**
	 * Each id is kept beside its name, and nothing here keeps the two in step, so a changed id
	 * does not change the name shown.
	 */
	private String ticket_category_id;
	private String ticket_category_name;
	private String ticket_type_id;
	private String ticket_type_name;
	private String customer_name;
	private String assign_to_name;
	private String support_engg_mobile_no;
	private String description;
	private String priority;
	private String status;
	/**
	 * Stays null until a value is read or set through setClose_comment.
	 */
	private String close_comment;

	public String getTicket_category_id() {
		return ticket_category_id;
	}

	public String getTicket_category_name() {
		return ticket_category_name;
	}

	public String getTicket_type_id() {
		return ticket_type_id;
	}

	public String getTicket_type_name() {
		return ticket_type_name;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public String getAssign_to_name() {
		return assign_to_name;
	}

	public String getSupport_engg_mobile_no() {
		return support_engg_mobile_no;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPriority() {
		return priority;
	}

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
}
