/*
 * Holds one parking allocation: the parking slot number and type, its status, the unit it belongs
 * to with name, group and type, the subscriber with id, name and mobile number, the customer with
 * id and name, and a day, month and year stored as separate numbers. Getters and setters copy
 * values in and out without checks, and the package-access fields can also be written directly by
 * classes in application.resources.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class Parking extends BaseResource {
	
	String subscriber_id;
	String parking_type;
	String unit_id;
	String unit_name;
	String unit_group;
	String unit_type;
	/**
	 * car_parking_no is held as a String, so a slot identifier keeps any leading zeros or letters
	 * it was given.
	 */
	String car_parking_no;
	String subscriber_name;
	String customer_id;
	String customer_name;
	String subscriber_mobile_no;
	String parking_status;
	/**
	 * The log date parts are primitive longs, so a Parking whose date was never set reports 0 for
	 * each part rather than null; this differs from DiscussionForum, which uses boxed Longs for
	 * the same parts.
	 */
	long log_day;
	long log_year;
	long log_month;

	
	public String getParking_status() {
		return parking_status;
	}

	public void setParking_status(String parking_status) {
		this.parking_status = parking_status;
	}

	public String getParking_type() {
		return parking_type;
	}

	public void setParking_type(String parking_type) {
		this.parking_type = parking_type;
	}


	public String getCar_parking_no() {
		return car_parking_no;
	}

	public void setCar_parking_no(String car_parking_no) {
		this.car_parking_no = car_parking_no;
	}

	public String getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public String getUnit_group() {
		return unit_group;
	}

	public void setUnit_group(String unit_group) {
		this.unit_group = unit_group;
	}

	public String getUnit_type() {
		return unit_type;
	}

	public void setUnit_type(String unit_type) {
		this.unit_type = unit_type;
	}

	public String getSubscriber_id() {
		return subscriber_id;
	}

	public void setSubscriber_id(String subscriber_id) {
		this.subscriber_id = subscriber_id;
	}

	public String getSubscriber_name() {
		return subscriber_name;
	}

	public void setSubscriber_name(String subscriber_name) {
		this.subscriber_name = subscriber_name;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getCustomer_id() {
		return customer_id;
	}

	public void setCustomer_id(String customer_id) {
		this.customer_id = customer_id;
	}
	

	/**
	 * Getters and setters for the date parts take and return primitive long, so passing a null
	 * Long to a setter unboxes it and throws NullPointerException.
	 */
	public long getLog_day() {
		return log_day;
	}

	public void setLog_day(long log_day) {
		this.log_day = log_day;
	}

	public long getLog_year() {
		return log_year;
	}

	public void setLog_year(long log_year) {
		this.log_year = log_year;
	}

	public long getLog_month() {
		return log_month;
	}

	public void setLog_month(long log_month) {
		this.log_month = log_month;
	}
	

	public String getSubscriber_mobile_no() {
		return subscriber_mobile_no;
	}

	public void setSubscriber_mobile_no(String subscriber_mobile_no) {
		this.subscriber_mobile_no = subscriber_mobile_no;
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
