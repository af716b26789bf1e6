/*
 * Read-only record of one subscriber's selection on a poll question: the question's id and name,
 * the chosen answer as text, who chose it and a status string.
 */
package application.resources.response;

import application.resources.BaseResource;

/**
 * A subscriber's selection on a poll question.
 */
public class PollSelection extends BaseResource {

	private String question_id;
	private String question_name;
	private String selected_ans;
	private String customer_name;
	private String status;

	public String getQuestion_id() {
		return question_id;
	}

	public String getQuestion_name() {
		return question_name;
	}

	public String getSelected_ans() {
		return selected_ans;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public String getStatus() {
		return status;
	}
}
