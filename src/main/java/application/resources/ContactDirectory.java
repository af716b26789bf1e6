/*
 * Holds one directory contact's values, such as its SIP number, contact type, unit and unit group,
 * together with creation and last-modified times, behind plain getters and setters that read and
 * write the fields directly with no checks.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDirectory extends BaseResource {

	/**
	 * Fields have package access, so other classes in application.resources can set them without
	 * going through the setters.
	 */
	String sip_no;
	String contact_type;
	String unit_group;
	String unit;
	/**
	 * Boxed Long times stay null until set, which lets callers tell an unset time from zero.
	 */
	Long creation_time;
	Long last_modified_time;

	public String getContact_type() {
		return contact_type;
	}

	public void setContact_type(String contact_type) {
		this.contact_type = contact_type;
	}

	public Long getLast_modified_time() {
		return last_modified_time;
	}

	public void setLast_modified_time(Long last_modified_time) {
		this.last_modified_time = last_modified_time;
	}

	public Long getCreation_time() {
		return creation_time;
	}

	public void setCreation_time(Long creation_time) {
		this.creation_time = creation_time;
	}

	public String getSip_no() {
		return sip_no;
	}

	public void setSip_no(String sip_no) {
		this.sip_no = sip_no;
	}

	public String getUnit_group() {
		return unit_group;
	}

	public void setUnit_group(String unit_group) {
		this.unit_group = unit_group;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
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
