/*
 * Read-only view of a meter's readings, balance, load, money amounts, cut and source state, error
 * code and status. The class has no setters and no constructor, so its fields are filled only by
 * JSON parsing that matches each field name to a key.
 */
package application.resources;

/**
 * A meter's latest state. It arrives Base64-encoded as JSON in a response row's data slot.
 */
public class Meter extends BaseResource {

	/**
	 * Boxed Doubles stay null when no value was read, so unboxing an absent reading throws
	 * NullPointerException.
	 */
	private Double eb_reading;
	private Double dg_reading;
	private String last_updated;
	private Double balance;
	private Double current_load;
	private String cut_status;
	private String current_source;
	private Double invoice_amount;
	private Double recharge_amount;
	/**
	 * 0 when the meter reports no error.
	 */
	private Long error;
	private String status;

	public Double getEb_reading() {
		return eb_reading;
	}

	public Double getDg_reading() {
		return dg_reading;
	}

	public String getLast_updated() {
		return last_updated;
	}

	public Double getBalance() {
		return balance;
	}

	public Double getCurrent_load() {
		return current_load;
	}

	public String getCut_status() {
		return cut_status;
	}

	public String getCurrent_source() {
		return current_source;
	}

	public Double getInvoice_amount() {
		return invoice_amount;
	}

	public Double getRecharge_amount() {
		return recharge_amount;
	}

	public Long getError() {
		return error;
	}

	public String getStatus() {
		return status;
	}
}
