/*
 * Read-only profile of the signed-in subscriber: mobile number, email and address parts as plain
 * strings, plus the nested unit record.
 */
package application.resources;

/**
 * The signed-in subscriber's profile and unit.
 */
public class Subscriber extends BaseResource {

	private String mobile_no;
	private String emailId;
	private String address1;
	private String area;
	private String city;
	private String state;
	private String country;
	private String pin_code;
	/**
	 * A nested object, so it is null when no unit was read, and callers must check before reading
	 * its fields.
	 */
	private Unit unit;

	public String getMobile_no() {
		return mobile_no;
	}

	public String getEmailId() {
		return emailId;
	}

	public String getAddress1() {
		return address1;
	}

	public String getArea() {
		return area;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getCountry() {
		return country;
	}

	public String getPin_code() {
		return pin_code;
	}

	public Unit getUnit() {
		return unit;
	}
}
