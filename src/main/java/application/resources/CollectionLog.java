/*
 * Holds one gate collection record read from the server and exposes every field read-only. Every
 * value, times and counts included, is text, so callers parse what they need.
 */
package application.resources;

/**
 * A delivered item waiting at the gate for its resident, or already collected.
 */
public class CollectionLog extends BaseResource {

	private String mobile_no;
	private String visitor_type;
	private String unit_name;
	private String subscriber_mobile;
	private String collection_status;
	/**
	 * Epoch milliseconds as text, "0" while the item is not collected.
	 */
	private String collection_time;
	private String pass_code;
	private String collection_item;
	private String collection_comments;
	/**
	 * Address parts come as separate fields; any the server leaves out stays null.
	 */
	private String address;
	private String area;
	private String city;
	private String state;
	private String country;
	private String vehicle_no;
	private String unit_group_name;
	private String subscriber_name;
	private String site_name;
	private String customer_name;
	private String gate_user_name;
	private String collection_by;
	/**
	 * A count held as text. Integer.parseInt throws NumberFormatException on null or on
	 * non-numeric text.
	 */
	private String no_of_packets;

	public String getMobile_no() {
		return mobile_no;
	}

	public String getVisitor_type() {
		return visitor_type;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public String getSubscriber_mobile() {
		return subscriber_mobile;
	}

	public String getCollection_status() {
		return collection_status;
	}

	/**
	 * Returns raw text. Long.parseLong("0") gives 0, which shown as a time would be the epoch
	 * start rather than a collection, so test for "0" first.
	 */
	public String getCollection_time() {
		return collection_time;
	}

	public String getPass_code() {
		return pass_code;
	}

	public String getCollection_item() {
		return collection_item;
	}

	public String getCollection_comments() {
		return collection_comments;
	}

	public String getAddress() {
		return address;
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

	public String getVehicle_no() {
		return vehicle_no;
	}

	public String getUnit_group_name() {
		return unit_group_name;
	}

	public String getSubscriber_name() {
		return subscriber_name;
	}

	public String getSite_name() {
		return site_name;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public String getGate_user_name() {
		return gate_user_name;
	}

	public String getCollection_by() {
		return collection_by;
	}

	public String getNo_of_packets() {
		return no_of_packets;
	}
}
