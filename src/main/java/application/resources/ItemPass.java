/*
 * Records one item pass: the item and its description, the receiver, subscriber and customer
 * contact details, the gate and gate user, the unit and its group and type, a pass code, a status
 * and creation and collection times. Each getter returns its field and each setter overwrites it;
 * nothing is checked, so any field may be null or empty. Fields have package access, so code in
 * application.resources may also set them directly.
 */
package application.resources;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemPass extends BaseResource{

	String item_pass;
	String item_description;
	String receiver_name;
	String receiver_mobile;
	String subscriber_name;
	String subscriber_mobile;
	String subscriber_emailId;
	String gate_id;
	
	/**
	 * The pass code accessors sit above the field they use; Java resolves instance fields anywhere
	 * in the class, so moving either does not change behaviour.
	 */
	public String getPass_code() {
		return pass_code;
	}
	public void setPass_code(String pass_code) {
		this.pass_code = pass_code;
	}
	String pass_code;
	String item_status; //Item_Pass Status
	String customer_name;
	/**
	 * collection_time is a boxed Long, so it stays null until setCollection_time is called and
	 * readers must check for null before unboxing it.
	 */
	Long collection_time;
	public Long getCollection_time() {
		return collection_time;
	}
	public void setCollection_time(Long collection_time) {
		this.collection_time = collection_time;
	}
	String gate_user_name;
	String unit_name;
	String unit_type;
	String unit_group;
	/**
	 * creation_time is likewise a boxed Long that is null until set.
	 */
	Long creation_time;
	/**
	 * Customer, receiver and subscriber each keep their own name and mobile fields, and only the
	 * subscriber also has an email field; a setter for one party never touches another's.
	 */
	String customer_mobile;
	
	public String getItem_pass() {
		return item_pass;
	}
	public void setItem_pass(String item_pass) {
		this.item_pass = item_pass;
	}
	public String getItem_description() {
		return item_description;
	}
	public void setItem_description(String item_description) {
		this.item_description = item_description;
	}
	public String getReceiver_name() {
		return receiver_name;
	}
	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}
	public String getReceiver_mobile() {
		return receiver_mobile;
	}
	public void setReceiver_mobile(String receiver_mobile) {
		this.receiver_mobile = receiver_mobile;
	}
	public String getSubscriber_name() {
		return subscriber_name;
	}
	public void setSubscriber_name(String subscriber_name) {
		this.subscriber_name = subscriber_name;
	}
	public String getSubscriber_mobile() {
		return subscriber_mobile;
	}
	public void setSubscriber_mobile(String subscriber_mobile) {
		this.subscriber_mobile = subscriber_mobile;
	}
	
	public String getSubscriber_emailId() {
		return subscriber_emailId;
	}
	public void setSubscriber_emailId(String subscriber_emailId) {
		this.subscriber_emailId = subscriber_emailId;
	}
	public String getItem_status() {
		return item_status;
	}
	public void setItem_status(String item_status) {
		this.item_status = item_status;
	}
	public String getCustomer_name() {
		return customer_name;
	}
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
	public String getGate_user_name() {
		return gate_user_name;
	}
	public void setGate_user_name(String gate_user_name) {
		this.gate_user_name = gate_user_name;
	}
	public String getUnit_name() {
		return unit_name;
	}
	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}
	public String getUnit_type() {
		return unit_type;
	}
	public void setUnit_type(String unit_type) {
		this.unit_type = unit_type;
	}
	public String getUnit_group() {
		return unit_group;
	}
	public void setUnit_group(String unit_group) {
		this.unit_group = unit_group;
	}
	
	public Long getCreation_time() {
		return creation_time;
	}
	public void setCreation_time(Long creation_time) {
		this.creation_time = creation_time;
	}
	public String getCustomer_mobile() {
		return customer_mobile;
	}
	public void setCustomer_mobile(String customer_mobile) {
		this.customer_mobile = customer_mobile;
	}
	
	
	public String getGate_id() {
		return gate_id;
	}
	public void setGate_id(String gate_id) {
		this.gate_id = gate_id;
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
