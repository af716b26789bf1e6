/*
 * Mutable bean for a gate pass's visitor: type and name, contact, address parts, vehicle number,
 * chosen purpose and target unit. Every field except email has both a getter and a setter, so a
 * card can be filled one field at a time and then turned into JSON. email has only a getter, so a
 * card built through setters always carries a null email, and only JSON parsing can fill it.
 */
package application.resources;

/**
 * The visitor details a gate pass carries in its QR code, as JSON.
 */
public class VCard {

	private String visitor_type;
	private String mobile_no;
	private String visitor_name;
	private String email;
	private String address;
	private String area;
	private String city;
	private String state;
	private String country;
	private String pin_code;
	private String vehicle_no;
	/**
	 * The purpose is kept twice, as id and as display value. Setting one does not update the
	 * other, so both must be set together or the card carries a mismatched pair.
	 */
	private String purpose_id;
	private String purpose_value;
	/**
	 * The unit likewise is a separate id and name that must be set together.
	 */
	private String unit_id;
	private String unit_name;

	public String getVisitor_type() {
		return visitor_type;
	}

	public void setVisitor_type(String visitor_type) {
		this.visitor_type = visitor_type;
	}

	public String getMobile_no() {
		return mobile_no;
	}

	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}

	public String getVisitor_name() {
		return visitor_name;
	}

	public void setVisitor_name(String visitor_name) {
		this.visitor_name = visitor_name;
	}

	public String getEmail() {
		return email;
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

	public String getVehicle_no() {
		return vehicle_no;
	}

	public void setVehicle_no(String vehicle_no) {
		this.vehicle_no = vehicle_no;
	}

	public String getPurpose_id() {
		return purpose_id;
	}

	public void setPurpose_id(String purpose_id) {
		this.purpose_id = purpose_id;
	}

	public String getPurpose_value() {
		return purpose_value;
	}

	public void setPurpose_value(String purpose_value) {
		this.purpose_value = purpose_value;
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
}
