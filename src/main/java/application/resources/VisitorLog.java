/*
 * Records one visitor's entry and exit: contact details such as mobile, email and a postal address
 * split into area, city, state, country and pin code, the purpose and its value, the unit, site,
 * customer and subscriber visited, the gate user, a vehicle with its parking details, a helper
 * staff id, in and out times and exit statuses. Values move in and out through setters and getters
 * with no checks, and hashCode derives a hash from the inherited id alone.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorLog extends BaseResource {
	/**
	 * Private fields are spread across the class, some after the methods that use them; Java
	 * resolves instance fields regardless of position, so this order has no effect.
	 */
	private String purpose;
	private String pin_code;
	private String email_id;
	private String mobile_no;
	private String area;
	private String city;
	private String out_by;
	private String state;
	private String country;
	private String unit_name;
	private String site_name;
	private String customer_name;
	private String subscriber_name;
	private String visitor_type;
	private String vehicle_no;
	private String gate_user_name;
	private String purpose_value;
	private String helper_staff_id;


	public String getHelper_staff_id() {
		return helper_staff_id;
	}

	public void setHelper_staff_id(String helper_staff_id) {
		this.helper_staff_id = helper_staff_id;
	}

	/**
	 * As in VehicleLog, a decimal int id hashes to its value, e.g. "7" hashes to 7, and a null id
	 * hashes to 0. Empty, non-numeric or out-of-range ids hash by their string hash.
	 */
	public int hashCode() {
		try {
			// Integer.parseInt(null) throws NumberFormatException itself, so a null id also lands
			// in the catch block, which is why the null test lives there rather than before the
			// try.
			return Integer.parseInt(id);
		} catch (NumberFormatException e) {
			// Example: an id of "3000000000" exceeds int range, so parseInt throws and the hash
			// falls back to the String hash of "3000000000"; a non-null id never makes this method
			// throw.
			return id == null ? 0 : id.hashCode();
		}

	}
	public String getUnit_mobile_no() {
		return unit_mobile_no;
	}

	public void setUnit_mobile_no(String unit_mobile_no) {
		this.unit_mobile_no = unit_mobile_no;
	}

	public String getEmail_id() {
		return email_id;
	}

	public void setEmail_id(String email_id) {
		this.email_id = email_id;
	}

	public String getVehicle_out_status() {
		return vehicle_out_status;
	}

	public void setVehicle_out_status(String vehicle_out_status) {
		this.vehicle_out_status = vehicle_out_status;
	}

	public String getOut_by() {
		return out_by;
	}

	public void setOut_by(String out_by) {
		this.out_by = out_by;
	}

	public String getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getVehicle_parking_value() {
		return vehicle_parking_value;
	}

	public void setVehicle_parking_value(String vehicle_parking_value) {
		this.vehicle_parking_value = vehicle_parking_value;
	}

	/**
	 * vehicle_parking and vehicle_parking_value are two independent strings; setting one never
	 * updates the other.
	 */
	private String vehicle_parking;
	private String vehicle_parking_value;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String unit_group_name;
	private String exit_status;
	/**
	 * out_time and in_time are primitive longs, unlike the boxed Longs in VehicleLog, so an unset
	 * time reads as 0 rather than null.
	 */
	private long out_time;
	private long in_time;
	private String address;

	private String unit_mobile_no;
	private String unit_id;
	private String unit_id_str;
	/**
	 * vehicle_out_status is kept apart from exit_status, so each is set independently and nothing
	 * keeps them in step.
	 */
	private String vehicle_out_status;

	public String getGate_user_name() {
		return gate_user_name;
	}

	public void setGate_user_name(String gate_user_name) {
		this.gate_user_name = gate_user_name;
	}

	public String getMobile_no() {
		return mobile_no;
	}

	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}

	public String getVisitor_type() {
		return visitor_type;
	}

	public void setVisitor_type(String visitor_type) {
		this.visitor_type = visitor_type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPin_code() {
		return pin_code;
	}

	public void setPin_code(String pin_code) {
		this.pin_code = pin_code;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public String getUnit_group_name() {
		return unit_group_name;
	}

	public void setUnit_group_name(String unit_group_name) {
		this.unit_group_name = unit_group_name;
	}

	public String getVehicle_no() {
		return vehicle_no;
	}

	public void setVehicle_no(String vehicle_no) {
		this.vehicle_no = vehicle_no;
	}

	public String getVehicle_parking() {
		return vehicle_parking;
	}

	public void setVehicle_parking(String vehicle_parking) {
		this.vehicle_parking = vehicle_parking;
	}

	public String getSite_name() {
		return site_name;
	}

	public void setSite_name(String site_name) {
		this.site_name = site_name;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public long getIn_time() {
		return in_time;
	}

	public void setIn_time(long in_time) {
		this.in_time = in_time;
	}

	public String getExit_status() {
		return exit_status;
	}

	public void setExit_status(String exit_status) {
		this.exit_status = exit_status;
	}

	public String getSubscriber_name() {
		return subscriber_name;
	}

	public void setSubscriber_name(String subscriber_name) {
		this.subscriber_name = subscriber_name;
	}

	public long getOut_time() {
		return out_time;
	}

	public void setOut_time(long out_time) {
		this.out_time = out_time;
	}

	public String getPurpose_value() {
		return purpose_value;
	}

	public void setPurpose_value(String purpose_value) {
		this.purpose_value = purpose_value;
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
