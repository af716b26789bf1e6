/*
 * Holds one poll question: its question text, a selected answer and its id, running yes and no
 * counts, a status, its creator's name and a creation time. The inherited id and name are exposed
 * through overriding accessors, and the other fields through plain getters and setters with no
 * checks.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class Poll extends BaseResource {

	/**
	 * These overrides, together with the name pair below, only read and write the inherited id and
	 * name fields, adding no behaviour.
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	String question_name;

	public String getQuestion_name() {
		return question_name;
	}

	public void setQuestion_name(String question_name) {
		this.question_name = question_name;
	}

	public String getSelect_ans_id() {
		return select_ans_id;
	}

	public void setSelect_ans_id(String select_ans_id) {
		this.select_ans_id = select_ans_id;
	}

	public String getSelected_ans() {
		return selected_ans;
	}

	public void setSelected_ans(String selected_ans) {
		this.selected_ans = selected_ans;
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

	String select_ans_id;
	String selected_ans;
	/**
	 * The counts are ints and the creation time a long, so all three read as 0 until set, and
	 * nothing here keeps the counts from going negative or ties them to selected_ans.
	 */
	int total_yes_count;
	int total_no_count;
	long creation_time;
	String status;
	String g_created_by_name;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getG_created_by_name() {
		return g_created_by_name;
	}

	public void setG_created_by_name(String g_created_by_name) {
		this.g_created_by_name = g_created_by_name;
	}
		@Override
	public JSONObject convert2JSONObject() throws JSONException {
		return null;
	}

	@Override
	public void convertJSONObject2Resource(JSONObject json)
			throws JSONException {

	}

}
