/*
 * Carries one discussion topic: its topic text, posts, creator name, user type, creation and
 * last-discussion times, and a day, month and year kept as separate numbers. It is a plain value
 * holder; each getter returns its field and each setter replaces it, with nothing validated or
 * derived.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionForum extends BaseResource {

	/**
	 * These overrides just return and assign the inherited id field, adding no behaviour of their
	 * own.
	 */
	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	private String topic;
	private String posts;
	/**
	 * last_discussion_time and creation_time have package access, unlike the private fields around
	 * them, so classes in this package can assign them directly.
	 */
	Long last_discussion_time;
	private String g_created_by_name;
	Long creation_time;
	/**
	 * The log date parts are boxed Longs, so an unset part reads as null, not zero.
	 */
	private Long log_day, log_month, log_year;
	private String tsi_user_type;

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getPosts() {
		return posts;
	}

	public void setPosts(String posts) {
		this.posts = posts;
	}

	public Long getLast_discussion_time() {
		return last_discussion_time;
	}

	public void setLast_discussion_time(Long last_discussion_time) {
		this.last_discussion_time = last_discussion_time;
	}

	public String getG_created_by_name() {
		return g_created_by_name;
	}

	public void setG_created_by_name(String g_created_by_name) {
		this.g_created_by_name = g_created_by_name;
	}

	public Long getCreation_time() {
		return creation_time;
	}

	public void setCreation_time(Long creation_time) {
		this.creation_time = creation_time;
	}

	public Long getLog_day() {
		return log_day;
	}

	public void setLog_day(Long log_day) {
		this.log_day = log_day;
	}

	public Long getLog_year() {
		return log_year;
	}

	public void setLog_year(Long log_year) {
		this.log_year = log_year;
	}

	public Long getLog_month() {
		return log_month;
	}

	public void setLog_month(Long log_month) {
		this.log_month = log_month;
	}

	public String getTsi_user_type() {
		return tsi_user_type;
	}

	public void setTsi_user_type(String tsi_user_type) {
		this.tsi_user_type = tsi_user_type;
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
