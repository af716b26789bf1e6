/*
 * Records one vehicle's visit at a gate: the vehicle number, visitor type and sub-type, the names
 * and mobiles given on entry and on exit, the unit, gate and gate user, subscriber and customer, a
 * parking slot and parking id, in and out times, and exit and visitor-out statuses. All fields are
 * private and change only through their setters, which store values unchecked. hashCode depends
 * only on the inherited id, so the rest of the state never affects hashing.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleLog extends BaseResource {
	private String vehicle_no;
	private String visitor_type;
	private String visitor_sub_type;
	/**
	 * Entry and exit details are kept in separate fields, so recording an exit with
	 * setOut_visitor_name or setOut_visitor_mob leaves the entry values intact.
	 */
	private String in_visitor_name;
	private String in_visitor_mob;
	private String out_visitor_name;
	private String out_visitor_mob;
	private String unit_id;
	private String unit_name;
	private String gate_id;
	private String gate_user_name;
	private String subscriber_name;
	private String subscriber_mobile;
	private String car_parking_no;
	private String customer_name;
	/**
	 * in_time and out_time are boxed Longs, so each stays null until set, and reading one into a
	 * long before it is set throws NullPointerException.
	 */
	private Long in_time;
	private Long  out_time;
	private String exit_status;//out_status
	/**
	 * parking_id and car_parking_no are separate fields set independently; nothing here keeps them
	 * consistent with each other.
	 */
	private String parking_id;
	private String visitor_out_status;

	public String getSubscriber_name() {
		return subscriber_name;
	}
	public void setSubscriber_name(String subscriber_name) {
		this.subscriber_name = subscriber_name;
	}
	
	/**
	 * The hash is the numeric value of the inherited id, e.g. id "42" hashes to 42; an unset (null)
	 * id hashes to 0. Otherwise the id must be a decimal int string: empty, non-numeric or
	 * out-of-range ids make parseInt throw NumberFormatException.
	 */
	public int hashCode() {
		// Because only id feeds the hash, changing the inherited id after the object is placed in
		// a HashSet or used as a HashMap key leaves it in the wrong bucket and lookups then miss
		// it; parseInt accepts a leading sign, so "-5" hashes to -5 and "+5" to 5.
		return id == null ? 0 : Integer.parseInt(id);

	}
	public String getVisitor_sub_type() {
		return visitor_sub_type;
	}
	public void setVisitor_sub_type(String visitor_sub_type) {
		this.visitor_sub_type = visitor_sub_type;
	}
	public String getVisitor_out_status() {
		return visitor_out_status;
	}
	public void setVisitor_out_status(String visitor_out_status) {
		this.visitor_out_status = visitor_out_status;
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
	public String getSubscriber_mobile() {
		return subscriber_mobile;
	}
	public void setSubscriber_mobile(String subscriber_mobile) {
		this.subscriber_mobile = subscriber_mobile;
	}
	public String getCustomer_name() {
		return customer_name;
	}
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
	public Long getIn_time() {
		return in_time;
	}
	public void setIn_time(Long in_time) {
		this.in_time = in_time;
	}
	public Long getOut_time() {
		return out_time;
	}
	public void setOut_time(Long out_time) {
		this.out_time = out_time;
	}
	public String getGate_id() {
		return gate_id;
	}
	public void setGate_id(String gate_id) {
		this.gate_id = gate_id;
	}
	public String getGate_user_name() {
		return gate_user_name;
	}
	public void setGate_user_name(String gate_user_name) {
		this.gate_user_name = gate_user_name;
	}
	public String getVehicle_no() {
		return vehicle_no;
	}
	public void setVehicle_no(String vehicle_no) {
		this.vehicle_no = vehicle_no;
	}
	public String getIn_visitor_mob() {
		return in_visitor_mob;
	}
	public void setIn_visitor_mob(String in_visitor_mob) {
		this.in_visitor_mob = in_visitor_mob;
	}
	public String getIn_visitor_name() {
		return in_visitor_name;
	}
	public void setIn_visitor_name(String in_visitor_name) {
		this.in_visitor_name = in_visitor_name;
	}
	public String getOut_visitor_mob() {
		return out_visitor_mob;
	}
	public void setOut_visitor_mob(String out_visitor_mob) {
		this.out_visitor_mob = out_visitor_mob;
	}
	public String getOut_visitor_name() {
		return out_visitor_name;
	}
	public void setOut_visitor_name(String out_visitor_name) {
		this.out_visitor_name = out_visitor_name;
	}
	public String getVisitor_type() {
		return visitor_type;
	}
	public void setVisitor_type(String visitor_type) {
		this.visitor_type = visitor_type;
	}
	public String getParking_id() {
		return parking_id;
	}
	public void setParking_id(String parking_id) {
		this.parking_id = parking_id;
	}
	public String getExit_status() {
		return exit_status;
	}
	public void setExit_status(String exit_status) {
		this.exit_status = exit_status;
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
