/*
 * Read-only unit record whose type, group, site, status and customer are plain text names;
 * Subscriber nests it.
 */
package application.resources;

/**
 * A unit of the site, such as a flat or a shop.
 */
public class Unit extends BaseResource {

	/**
	 * None of these fields has a setter, so they change only when a new object is parsed.
	 */
	private String resident_type;
	private String unit_type_name;
	private String unit_group_name;
	private String site_name;
	private String unit_status;
	private String customer_name;

	public String getResident_type() {
		return resident_type;
	}

	public String getUnit_type_name() {
		return unit_type_name;
	}

	public String getUnit_group_name() {
		return unit_group_name;
	}

	public String getSite_name() {
		return site_name;
	}

	public String getUnit_status() {
		return unit_status;
	}

	public String getCustomer_name() {
		return customer_name;
	}
}
