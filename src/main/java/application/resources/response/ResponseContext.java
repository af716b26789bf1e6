package application.resources.response;

/**
 * Who is signed in, as the server sees it: sent with the sign-in and the application connect.
 */
public class ResponseContext {

	private String access_token;
	private String user_id;
	private String user_name;
	private String mobile_no;
	private String user_type;
	private String customer_type;
	private String feature_radhakripa;
	/** JSON-array text of the customers' short names. */
	private String customer_shortname;

	public String getAccess_token() {
		return access_token;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getMobile_no() {
		return mobile_no;
	}

	public String getUser_type() {
		return user_type;
	}

	public String getCustomer_type() {
		return customer_type;
	}

	public String getFeature_radhakripa() {
		return feature_radhakripa;
	}

	public String getCustomer_shortname() {
		return customer_shortname;
	}
}
