/*
 * Carries the tally for one poll question: its id and text, the answer a subscriber picked, and
 * the yes and no counts with a creation time. Unlike Poll it extends nothing, so its own
 * question_id is its only identifier.
 */
package application.resources;

public class PollCount {
	
	String question_name;
	public String getQuestion_name() {
		return question_name;
	}
	
	public void setQuestion_name(String question_name) {
		this.question_name = question_name;
	}
	String question_id;
	public String getQuestion_id() {
		return question_id;
	}

	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}

	public String getSelect_poll_by_sub() {
		return select_poll_by_sub;
	}
	public void setSelect_poll_by_sub(String select_poll_by_sub) {
		this.select_poll_by_sub = select_poll_by_sub;
	}
	public int getTotal_yes_count() {
		return total_yes_count;
	}
	public void setTotal_yes_count(int total_yes_count) {
		this.total_yes_count = total_yes_count;
	}
	public int getTotal_no_count() {
		return total_no_count;
	}
	public void setTotal_no_count(int total_no_count) {
		this.total_no_count = total_no_count;
	}
	public long getCreation_time() {
		return creation_time;
	}
	public void setCreation_time(long creation_time) {
		this.creation_time = creation_time;
	}
	String select_poll_by_sub;
	/**
	 * Counts and the time are primitives that read as 0 until a setter is called.
	 */
	int total_yes_count;
	int total_no_count;
	long creation_time;

}
