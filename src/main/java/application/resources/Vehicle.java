/*
 * Read-only record of a registered vehicle: the unit it belongs to, given as id, name, group and
 * type, and the subscriber's name and mobile number.
 */
package application.resources;

/**
 * A registered vehicle of a unit.
 */
public class Vehicle extends BaseResource {

	private String vehicle_no;
	private String unit_id;
	private String unit_name;
	private String unit_group;
	private String unit_type;
	private String subscriber_name;
	private String subscriber_mobile;
	/**
	 * "Y" when the vehicle is locked.
	 */
	private String lock;

	public String getVehicle_no() {
		return vehicle_no;
	}

	public String getUnit_id() {
		return unit_id;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public String getUnit_group() {
		return unit_group;
	}

	public String getUnit_type() {
		return unit_type;
	}

	public String getSubscriber_name() {
		return subscriber_name;
	}

	public String getSubscriber_mobile() {
		return subscriber_mobile;
	}

	/**
	 * Returns the raw text, not a boolean. A caller compares it with "Y" and must handle null.
	 */
	public String getLock() {
		return lock;
	}
}
