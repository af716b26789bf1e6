/*
 * Holds one invoice as a plain mutable record of ids, names, subscriber contact data, meter
 * readings, rates, tax percentages, charge amounts and balances, each with a public getter and
 * setter. Every field is a String or a boxed Long, Integer or Double with package-private access,
 * so a new instance starts all null, and classes in application.resources can also reach the
 * fields directly. Instances come from the implicit no-argument constructor and are filled one
 * setter at a time, in any order. Setters store their argument unchanged and getters return it, so
 * no related values are computed, checked or kept in step here.
 */
package application.resources;

/**
 * Declares no equals, hashCode or toString, so it inherits the Object versions. Two invoices with
 * identical field values are unequal, hash apart, and print as class name plus hash code. Code
 * that deduplicates invoices or uses them as map keys therefore groups them by object identity,
 * not by id or invoice_no.
 */
public class Invoice {
    /**
     * Null on a new instance; nothing in this class assigns, generates or checks it for
     * uniqueness, so two invoices may share an id unless the code that sets it prevents that.
     */
    String id;
    /**
     * The eight g_-prefixed fields form a group kept apart from the invoice figures that follow.
     * Like every other field they change only through their setters or direct package access, and
     * no modifier or time is recorded automatically when another field changes.
     */
    String g_created_by_id;
    String g_created_by_name;
    String g_modified_by_id;
    String g_modified_by_name;
    /**
     * Both times are Long with no unit or epoch fixed here, so writers and readers must agree on
     * one. Unboxing either into a long while it is still null throws NullPointerException.
     */
    Long g_creation_time;
    Long g_modify_time;
    /**
     * g_soft_delete and g_status are free-form Strings with no allowed set of values, so a
     * comparison against a literal should call equals on the literal to avoid a
     * NullPointerException when the field is null.
     */
    String g_soft_delete;
    String g_status;

    /**
     * Each name field is an independent copy held beside its id, customer_name beside customer_id
     * and common_group_name beside common_group_id. Setting an id neither looks up nor changes the
     * name, so a change to either must set both to keep them consistent.
     */
    String customer_id;
    String common_group_id;
    String common_group_name;
    String name;
    String customer_name;
    /**
     * invoice_date and due_invoice_date each have a String twin that is never derived from them:
     * setInvoice_date(1000L) leaves invoice_date_str as it was, null on a new instance. The text
     * form must be produced and set separately whenever the Long changes, and no ordering between
     * the two dates is checked.
     */
    Long invoice_date;
    String invoice_date_str;
    Long due_invoice_date;
    String due_invoice_date_str;
    /**
     * Kept as a String, so leading zeros are preserved and values compare as text, where "10"
     * sorts before "9".
     */
    String invoice_no;
    /**
     * year, month and no_of_days carry no range checks: setMonth(13) or setNo_of_days(-1) is
     * stored as given. This class does not fix whether month counts from 0 or from 1, and it does
     * not relate no_of_days to the length of the month.
     */
    Integer year;
    Integer month;
    Integer no_of_days;
    /**
     * serial_no is separate from invoice_no and from appliance_serialno, and none of the three is
     * derived from another here.
     */
    String serial_no;
    /**
     * The subscriber, unit, appliance and bill plan ids and names are copies held on the invoice
     * with no link back to any other object. A value changed elsewhere reaches this invoice only
     * if a caller sets it again, and a name and its id may disagree if only one is updated.
     */
    String subscriber_id;
    String unit_id;
    String unit_name;
    String appliance_id;
    String appliance_name;
    String appliance_serialno;
    String subscriber_name;
    String subscriber_no;
    String bill_plan_id;
    String bill_plan_name;
    /**
     * The address, city, state, pin code, email and mobile fields are plain Strings with no format
     * enforced. A pin code or mobile number kept as text keeps any leading zero, which a numeric
     * type would drop.
     */
    String subscriber_address1;
    String subscriber_address2;
    String subscriber_address3;
    String subscriber_city;
    String subscriber_state;
    String subscriber_pin_code;
    String subscriber_email_id;
    String subscriber_mobile_no;

    /**
     * common_change_net_amount is not computed from common_change_total_amount, and
     * total_fix_amount is not a sum of the fix charge fields below; each is stored exactly as last
     * set.
     */
    Double common_change_total_amount;
    Double common_change_net_amount;
    Double total_fix_amount;

    /**
     * The grid rate inputs here and the _amt results after them are separate fields:
     * setGrid_fuel_charge(2.0) leaves grid_fuel_charge_amt as it was, so any recalculation has to
     * write both the input and the result.
     */
    Double grid_fix_charges;
    Double grid_fixed_charges_per_kwh;
    Double grid_sactioned_load;
    Double grid_electricity_duty;
    Double grid_fuel_charge;
    Double grid_regulatory_surcharge;

    /**
     * These four amounts mirror the four rate inputs above them by name only. grid_fix_charge_amt,
     * for example, is not multiplied out from grid_fix_charges and grid_sactioned_load in this
     * class.
     */
    Double grid_fix_charge_amt;
    Double grid_electricity_duty_amt;
    Double grid_fuel_charge_amt;
    Double grid_regulatory_surcharge_amt;

    /**
     * The dg_ inputs mirror the grid ones and are just as independent of the amounts they may
     * feed, including dg_fixed_charges_per_kwh, which is never multiplied with any consumed
     * reading here.
     */
    Double dg_fix_charges;
    Double dg_fixed_charges_per_kwh;
    Double dg_sactioned_load;
    /**
     * Five tax rates, cgst, gst, sgst, igst and ugst, each pair by name with an _amt field below.
     * Nothing here chooses which of them applies or multiplies a rate into its amount, so
     * dg_cgst_rate 9 with dg_cgst_amt 0 is held without complaint.
     */
    Double dg_cgst_rate;
    Double dg_gst_rate;

    Double dg_sgst_rate;
    Double dg_igst_rate;
    Double dg_ugst_rate;

    Double dg_cgst_amt;
    Double dg_gst_amt;
    Double dg_sgst_amt;
    Double dg_igst_amt;
    Double dg_ugst_amt;
    /**
     * dg_free_units has no lower bound and is not subtracted from dg_consumed_kwh or any other
     * units field here, so a negative value, or one larger than the consumption, is kept as given.
     */
    Double dg_free_units;

    /**
     * The dg_fix_charges_ group carries a base amount, gst, cgst, sgst and igst percent and amount
     * pairs, and a total. With dg_fix_charges_amt 100 and dg_fix_charges_gst_prct 18,
     * dg_fix_charges_gst_amt stays null or at its last value rather than becoming 18, and
     * dg_fix_charges_total_amt is never summed here.
     */
    Double dg_fix_charges_amt;
    Double dg_fix_charges_gst_prct;
    Double dg_fix_charges_gst_amt;
    Double dg_fix_charges_cgst_prct;

    Double dg_fix_charges_cgst_amt;
    Double dg_fix_charges_sgst_prct;
    Double dg_fix_charges_sgst_amt;
    Double dg_fix_charges_igst_prct;

    Double dg_fix_charges_igst_amt;
    Double dg_fix_charges_total_amt;


    /**
     * The maintaince group holds a base charge, four percent and charge pairs, and a total.
     * Setting maintaince_gst_prct to 18 with maintaince_charges at 1000 leaves
     * maintaince_gst_charges unchanged rather than 180, and maintaince_total_charges is only what
     * a caller set.
     */
    Double maintaince_charges;
    Double maintaince_gst_prct;
    Double maintaince_gst_charges;
    Double maintaince_igst_prct;
    Double maintaince_igst_charges;
    Double maintaince_cgst_prct;
    Double maintaince_cgst_charges;
    Double maintaince_sgst_prct;
    Double maintaince_sgst_charges;
    Double maintaince_total_charges;

    /**
     * Same shape as the maintaince group: a base, gst, igst, cgst and sgst percent and charge
     * pairs, and a total. Each is written independently, and no sum or percentage is applied in
     * this class.
     */
    Double vending_charges;
    Double vending_gst_prct;
    Double vending_gst_charges;
    Double vending_igst_prct;
    Double vending_igst_charges;
    Double vending_cgst_prct;
    Double vending_cgst_charges;
    Double vending_sgst_prct;
    Double vending_sgst_charges;
    Double vending_total_charges;

    /**
     * total_sqft_area is a whole-number Long and maintenance_rate a Double. A product such as 1200
     * times 2.5, giving 3000.0, is never formed here, and neither value flows into
     * maintaince_charges unless a caller copies it.
     */
    Long total_sqft_area;
    Double maintenance_rate;

    /**
     * The eight amount fields from total_amount to dr_cr_amount are stored one by one with no
     * arithmetic among them, so net_amount or payable_amount reflects only what was last set.
     * dr_cr_amount has no sign convention fixed by this class.
     */
    Double total_amount;
    Double previous_month_amount;
    Double late_amount;
    Double net_amount;
    Double paid_amount;
    Double payable_amount;
    Double recharge_amount;
    Double dr_cr_amount;

    /**
     * eb_rate and eb_rate_str are independent, like the date pairs above: setEb_rate(7.5) does not
     * change eb_rate_str, so the text must be regenerated by the caller.
     */
    Double eb_rate;
    String eb_rate_str;
    /**
     * enery_meter units and amounts are stored side by side for eb and dg, and no amount is
     * computed here as units times eb_rate or dg_rate. With 100 units at a rate of 7.5, the amount
     * field holds 750.0 only if a caller sets it.
     */
    Double enery_meter_eb_units;
    Double enery_meter_eb_amount;
    Double enery_meter_dg_units;
    Double enery_meter_dg_amount;

    /**
     * The ahu_meter fields repeat the eb and dg units-and-amount layout of the enery_meter fields
     * and are just as independent of the rates.
     */
    Double ahu_meter_eb_units;
    Double ahu_meter_eb_amount;
    Double ahu_meter_dg_units;
    Double ahu_meter_dg_amount;

    /**
     * btu_meter has one units field and one amount field, with no eb or dg split; like the rest,
     * its setters accept null to clear a value.
     */
    Double btu_meter_units;
    Double btu_meter_amount;

    /**
     * dg_charges and hvac_charges are standalone amounts, not sums of the meter amounts above.
     */
    Double dg_charges;
    Double hvac_charges;

    /**
     * dg_rate and dg_rate_str follow the same independent pairing as eb_rate and eb_rate_str.
     */
    Double dg_rate;
    String dg_rate_str;
    /**
     * billing_unit and paid_status are free-form Strings. paid_status is separate from
     * payment_status further down, and neither is derived from paid_amount or from the other.
     */
    String billing_unit;
    String paid_status;
    /**
     * Opening, consumed and closing values are three separate fields for kwh and again for kvah.
     * Nothing checks that dg_closing_kwh equals dg_opening_kwh plus dg_consumed_kwh, so 100, 25
     * and 130 can be held together.
     */
    Double dg_opening_kwh;
    Double dg_consumed_kwh;
    Double dg_closing_kwh;
    Double dg_opening_kvah;
    Double dg_consumed_kvah;
    Double dg_closing_kvah;

    /**
     * The grid readings use the same six-field layout as the dg ones, with no check among opening,
     * consumed and closing.
     */
    Double grid_opening_kwh;
    Double grid_consumed_kwh;
    Double grid_closing_kwh;
    Double grid_opening_kvah;
    Double grid_consumed_kvah;
    Double grid_closing_kvah;
    /**
     * opening_balance and closing_balance are not linked to each other or to any amount above; a
     * closing balance is whatever a caller set, even if the charges in between changed.
     */
    Double opening_balance;
    Double closing_balance;

    /**
     * Consumed, charges and total amounts for grid and for dg are stored separately.
     * grid_total_amt is not the sum of grid_consumed_amt and grid_charges_amt here, and the same
     * holds for the dg trio.
     */
    Double grid_consumed_amt;
    Double grid_charges_amt;
    Double grid_total_amt;
    Double dg_consumed_amt;
    Double dg_charges_amt;
    Double dg_total_amt;

    /**
     * Each incremental reading has its own time field with its own setter, so a reading can be
     * updated without its time. Code that treats a reading and its time as one pair must set both,
     * and the Long times have no unit fixed here.
     */
    Double last_incremental_grid_reading;
    Double last_incremental_dg_reading;
    Long last_incremental_grid_time;
    Long last_incremental_dg_time;
    /**
     * last_processed_time is independent of the two incremental times and of the g_ and creation
     * times; no setter here touches it as a side effect.
     */
    Long last_processed_time;

    /**
     * Both slab fields are opaque Strings; this class neither parses them nor relates them to any
     * rate or amount field.
     */
    String dg_monthly_slab;
    String grid_monthly_slab;

    /**
     * Stored as given, with no syntax check.
     */
    String url;
    /**
     * payment_status is a second status String alongside paid_status, and each is set on its own.
     */
    String payment_status;
    /**
     * payment_adjusted_amount and balance_amount are not computed from net_amount, paid_amount or
     * each other. A caller that changes one amount must recompute and set the rest itself.
     */
    Double payment_adjusted_amount;
    Double balance_amount;
    /**
     * creation_time is a separate Long from g_creation_time, and setting one leaves the other as
     * it was. Code reading the creation moment must know which field its writers fill.
     */
    Long creation_time;

    /**
     * Like every getter here, returns the stored reference as is, or null if the setter was never
     * called. String is immutable, so a caller holding the result cannot alter this field through
     * it.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Accepts any value, including null, which clears the field. No trimming or validation is
     * applied, and this pattern holds for every setter in the class.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getG_created_by_id() {
        return g_created_by_id;
    }

    public void setG_created_by_id(String g_created_by_id) {
        this.g_created_by_id = g_created_by_id;
    }

    public String getG_created_by_name() {
        return g_created_by_name;
    }

    public void setG_created_by_name(String g_created_by_name) {
        this.g_created_by_name = g_created_by_name;
    }

    public String getG_modified_by_id() {
        return g_modified_by_id;
    }

    public void setG_modified_by_id(String g_modified_by_id) {
        this.g_modified_by_id = g_modified_by_id;
    }

    public String getG_modified_by_name() {
        return g_modified_by_name;
    }

    public void setG_modified_by_name(String g_modified_by_name) {
        this.g_modified_by_name = g_modified_by_name;
    }

    public Long getG_creation_time() {
        return g_creation_time;
    }

    /**
     * Overwrites the creation time with any value, including one later than g_modify_time; the two
     * are never compared.
     */
    public void setG_creation_time(Long g_creation_time) {
        this.g_creation_time = g_creation_time;
    }

    public Long getG_modify_time() {
        return g_modify_time;
    }

    public void setG_modify_time(Long g_modify_time) {
        this.g_modify_time = g_modify_time;
    }

    public String getG_soft_delete() {
        return g_soft_delete;
    }

    public void setG_soft_delete(String g_soft_delete) {
        this.g_soft_delete = g_soft_delete;
    }

    public String getG_status() {
        return g_status;
    }

    public void setG_status(String g_status) {
        this.g_status = g_status;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCommon_group_id() {
        return common_group_id;
    }

    public void setCommon_group_id(String common_group_id) {
        this.common_group_id = common_group_id;
    }

    public String getCommon_group_name() {
        return common_group_name;
    }

    public void setCommon_group_name(String common_group_name) {
        this.common_group_name = common_group_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    /**
     * Returns the boxed Long; assigning it to a long on a fresh instance throws
     * NullPointerException, so check for null before unboxing.
     */
    public Long getInvoice_date() {
        return invoice_date;
    }

    public void setInvoice_date(Long invoice_date) {
        this.invoice_date = invoice_date;
    }

    public String getInvoice_date_str() {
        return invoice_date_str;
    }

    public void setInvoice_date_str(String invoice_date_str) {
        this.invoice_date_str = invoice_date_str;
    }

    public Long getDue_invoice_date() {
        return due_invoice_date;
    }

    public void setDue_invoice_date(Long due_invoice_date) {
        this.due_invoice_date = due_invoice_date;
    }

    public String getDue_invoice_date_str() {
        return due_invoice_date_str;
    }

    public void setDue_invoice_date_str(String due_invoice_date_str) {
        this.due_invoice_date_str = due_invoice_date_str;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    /**
     * Follows the same null rule as the other boxed getters: int y = getYear() throws
     * NullPointerException while year is unset.
     */
    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getMonth() {
        return month;
    }

    /**
     * Stores any Integer, so setMonth(0) and setMonth(12) are both kept; the valid range is
     * decided by whoever reads it.
     */
    public void setMonth(Integer month) {
        this.month = month;
    }

    public Integer getNo_of_days() {
        return no_of_days;
    }

    public void setNo_of_days(Integer no_of_days) {
        this.no_of_days = no_of_days;
    }

    public String getSerial_no() {
        return serial_no;
    }

    public void setSerial_no(String serial_no) {
        this.serial_no = serial_no;
    }

    public String getSubscriber_id() {
        return subscriber_id;
    }

    public void setSubscriber_id(String subscriber_id) {
        this.subscriber_id = subscriber_id;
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

    public String getAppliance_id() {
        return appliance_id;
    }

    public void setAppliance_id(String appliance_id) {
        this.appliance_id = appliance_id;
    }

    public String getAppliance_name() {
        return appliance_name;
    }

    public void setAppliance_name(String appliance_name) {
        this.appliance_name = appliance_name;
    }

    public String getAppliance_serialno() {
        return appliance_serialno;
    }

    public void setAppliance_serialno(String appliance_serialno) {
        this.appliance_serialno = appliance_serialno;
    }

    public String getSubscriber_name() {
        return subscriber_name;
    }

    public void setSubscriber_name(String subscriber_name) {
        this.subscriber_name = subscriber_name;
    }

    public String getSubscriber_no() {
        return subscriber_no;
    }

    public void setSubscriber_no(String subscriber_no) {
        this.subscriber_no = subscriber_no;
    }

    public String getBill_plan_id() {
        return bill_plan_id;
    }

    public void setBill_plan_id(String bill_plan_id) {
        this.bill_plan_id = bill_plan_id;
    }

    public String getBill_plan_name() {
        return bill_plan_name;
    }

    public void setBill_plan_name(String bill_plan_name) {
        this.bill_plan_name = bill_plan_name;
    }

    public String getSubscriber_address1() {
        return subscriber_address1;
    }

    public void setSubscriber_address1(String subscriber_address1) {
        this.subscriber_address1 = subscriber_address1;
    }

    public String getSubscriber_address2() {
        return subscriber_address2;
    }

    public void setSubscriber_address2(String subscriber_address2) {
        this.subscriber_address2 = subscriber_address2;
    }

    public String getSubscriber_address3() {
        return subscriber_address3;
    }

    public void setSubscriber_address3(String subscriber_address3) {
        this.subscriber_address3 = subscriber_address3;
    }

    public String getSubscriber_city() {
        return subscriber_city;
    }

    public void setSubscriber_city(String subscriber_city) {
        this.subscriber_city = subscriber_city;
    }

    public String getSubscriber_state() {
        return subscriber_state;
    }

    public void setSubscriber_state(String subscriber_state) {
        this.subscriber_state = subscriber_state;
    }

    public String getSubscriber_pin_code() {
        return subscriber_pin_code;
    }

    public void setSubscriber_pin_code(String subscriber_pin_code) {
        this.subscriber_pin_code = subscriber_pin_code;
    }

    public String getSubscriber_email_id() {
        return subscriber_email_id;
    }

    public void setSubscriber_email_id(String subscriber_email_id) {
        this.subscriber_email_id = subscriber_email_id;
    }

    public String getSubscriber_mobile_no() {
        return subscriber_mobile_no;
    }

    public void setSubscriber_mobile_no(String subscriber_mobile_no) {
        this.subscriber_mobile_no = subscriber_mobile_no;
    }

    public Double getCommon_change_total_amount() {
        return common_change_total_amount;
    }

    public void setCommon_change_total_amount(Double common_change_total_amount) {
        this.common_change_total_amount = common_change_total_amount;
    }

    public Double getCommon_change_net_amount() {
        return common_change_net_amount;
    }

    public void setCommon_change_net_amount(Double common_change_net_amount) {
        this.common_change_net_amount = common_change_net_amount;
    }

    public Double getTotal_fix_amount() {
        return total_fix_amount;
    }

    public void setTotal_fix_amount(Double total_fix_amount) {
        this.total_fix_amount = total_fix_amount;
    }

    /**
     * Returns the charge as set, with no percentage or total applied; the amount with taxes exists
     * only in maintaince_total_charges, if a caller stored it.
     */
    public Double getMaintaince_charges() {
        return maintaince_charges;
    }

    public void setMaintaince_charges(Double maintaince_charges) {
        this.maintaince_charges = maintaince_charges;
    }

    public Double getMaintaince_gst_charges() {
        return maintaince_gst_charges;
    }

    public void setMaintaince_gst_charges(Double maintaince_gst_charges) {
        this.maintaince_gst_charges = maintaince_gst_charges;
    }

    public Double getMaintaince_igst_charges() {
        return maintaince_igst_charges;
    }

    public void setMaintaince_igst_charges(Double maintaince_igst_charges) {
        this.maintaince_igst_charges = maintaince_igst_charges;
    }

    public Double getMaintaince_cgst_charges() {
        return maintaince_cgst_charges;
    }

    public void setMaintaince_cgst_charges(Double maintaince_cgst_charges) {
        this.maintaince_cgst_charges = maintaince_cgst_charges;
    }

    public Double getMaintaince_sgst_charges() {
        return maintaince_sgst_charges;
    }

    public void setMaintaince_sgst_charges(Double maintaince_sgst_charges) {
        this.maintaince_sgst_charges = maintaince_sgst_charges;
    }

    public Double getMaintaince_gst_prct() {
        return maintaince_gst_prct;
    }

    public void setMaintaince_gst_prct(Double maintaince_gst_prct) {
        this.maintaince_gst_prct = maintaince_gst_prct;
    }

    public Double getMaintaince_sgst_prct() {
        return maintaince_sgst_prct;
    }

    public void setMaintaince_sgst_prct(Double maintaince_sgst_prct) {
        this.maintaince_sgst_prct = maintaince_sgst_prct;
    }

    public Double getMaintaince_igst_prct() {
        return maintaince_igst_prct;
    }

    public void setMaintaince_igst_prct(Double maintaince_igst_prct) {
        this.maintaince_igst_prct = maintaince_igst_prct;
    }

    public Double getMaintaince_cgst_prct() {
        return maintaince_cgst_prct;
    }

    public void setMaintaince_cgst_prct(Double maintaince_cgst_prct) {
        this.maintaince_cgst_prct = maintaince_cgst_prct;
    }

    public Double getMaintaince_total_charges() {
        return maintaince_total_charges;
    }

    public void setMaintaince_total_charges(Double maintaince_total_charges) {
        this.maintaince_total_charges = maintaince_total_charges;
    }

    public Double getVending_charges() {
        return vending_charges;
    }

    public void setVending_charges(Double vending_charges) {
        this.vending_charges = vending_charges;
    }

    public Double getVending_gst_prct() {
        return vending_gst_prct;
    }

    public void setVending_gst_prct(Double vending_gst_prct) {
        this.vending_gst_prct = vending_gst_prct;
    }

    public Double getVending_gst_charges() {
        return vending_gst_charges;
    }

    public void setVending_gst_charges(Double vending_gst_charges) {
        this.vending_gst_charges = vending_gst_charges;
    }

    public Double getVending_cgst_prct() {
        return vending_cgst_prct;
    }

    public void setVending_cgst_prct(Double vending_cgst_prct) {
        this.vending_cgst_prct = vending_cgst_prct;
    }

    public Double getVending_cgst_charges() {
        return vending_cgst_charges;
    }

    public void setVending_cgst_charges(Double vending_cgst_charges) {
        this.vending_cgst_charges = vending_cgst_charges;
    }

    public Double getVending_igst_prct() {
        return vending_igst_prct;
    }

    public void setVending_igst_prct(Double vending_igst_prct) {
        this.vending_igst_prct = vending_igst_prct;
    }

    public Double getVending_igst_charges() {
        return vending_igst_charges;
    }

    public void setVending_igst_charges(Double vending_igst_charges) {
        this.vending_igst_charges = vending_igst_charges;
    }

    public Double getVending_sgst_prct() {
        return vending_sgst_prct;
    }

    public void setVending_sgst_prct(Double vending_sgst_prct) {
        this.vending_sgst_prct = vending_sgst_prct;
    }

    public Double getVending_sgst_charges() {
        return vending_sgst_charges;
    }

    public void setVending_sgst_charges(Double vending_sgst_charges) {
        this.vending_sgst_charges = vending_sgst_charges;
    }

    public Double getVending_total_charges() {
        return vending_total_charges;
    }

    public void setVending_total_charges(Double vending_total_charges) {
        this.vending_total_charges = vending_total_charges;
    }

    public Long getTotal_sqft_area() {
        return total_sqft_area;
    }

    public void setTotal_sqft_area(Long total_sqft_area) {
        this.total_sqft_area = total_sqft_area;
    }

    public Double getMaintenance_rate() {
        return maintenance_rate;
    }

    public void setMaintenance_rate(Double maintenance_rate) {
        this.maintenance_rate = maintenance_rate;
    }

    /**
     * Reads total_amount only. It does not add previous_month_amount or late_amount, which a
     * caller must combine itself.
     */
    public Double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(Double total_amount) {
        this.total_amount = total_amount;
    }

    public Double getPrevious_month_amount() {
        return previous_month_amount;
    }

    public void setPrevious_month_amount(Double previous_month_amount) {
        this.previous_month_amount = previous_month_amount;
    }

    public Double getLate_amount() {
        return late_amount;
    }

    public void setLate_amount(Double late_amount) {
        this.late_amount = late_amount;
    }

    /**
     * Returns net_amount as stored; it is not recomputed from total_amount, late_amount or
     * paid_amount at read time.
     */
    public Double getNet_amount() {
        return net_amount;
    }

    public void setNet_amount(Double net_amount) {
        this.net_amount = net_amount;
    }

    public Double getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(Double paid_amount) {
        this.paid_amount = paid_amount;
    }

    public Double getEb_rate() {
        return eb_rate;
    }

    public void setEb_rate(Double eb_rate) {
        this.eb_rate = eb_rate;
    }

    public String getEb_rate_str() {
        return eb_rate_str;
    }

    public void setEb_rate_str(String eb_rate_str) {
        this.eb_rate_str = eb_rate_str;
    }

    public Double getEnery_meter_eb_units() {
        return enery_meter_eb_units;
    }

    public void setEnery_meter_eb_units(Double enery_meter_eb_units) {
        this.enery_meter_eb_units = enery_meter_eb_units;
    }

    public Double getEnery_meter_eb_amount() {
        return enery_meter_eb_amount;
    }

    public void setEnery_meter_eb_amount(Double enery_meter_eb_amount) {
        this.enery_meter_eb_amount = enery_meter_eb_amount;
    }

    public Double getEnery_meter_dg_units() {
        return enery_meter_dg_units;
    }

    public void setEnery_meter_dg_units(Double enery_meter_dg_units) {
        this.enery_meter_dg_units = enery_meter_dg_units;
    }

    public Double getEnery_meter_dg_amount() {
        return enery_meter_dg_amount;
    }

    public void setEnery_meter_dg_amount(Double enery_meter_dg_amount) {
        this.enery_meter_dg_amount = enery_meter_dg_amount;
    }

    public Double getAhu_meter_eb_units() {
        return ahu_meter_eb_units;
    }

    public void setAhu_meter_eb_units(Double ahu_meter_eb_units) {
        this.ahu_meter_eb_units = ahu_meter_eb_units;
    }

    public Double getAhu_meter_eb_amount() {
        return ahu_meter_eb_amount;
    }

    public void setAhu_meter_eb_amount(Double ahu_meter_eb_amount) {
        this.ahu_meter_eb_amount = ahu_meter_eb_amount;
    }

    public Double getAhu_meter_dg_units() {
        return ahu_meter_dg_units;
    }

    public void setAhu_meter_dg_units(Double ahu_meter_dg_units) {
        this.ahu_meter_dg_units = ahu_meter_dg_units;
    }

    public Double getAhu_meter_dg_amount() {
        return ahu_meter_dg_amount;
    }

    public void setAhu_meter_dg_amount(Double ahu_meter_dg_amount) {
        this.ahu_meter_dg_amount = ahu_meter_dg_amount;
    }

    public Double getBtu_meter_units() {
        return btu_meter_units;
    }

    public void setBtu_meter_units(Double btu_meter_units) {
        this.btu_meter_units = btu_meter_units;
    }

    public Double getDg_charges() {
        return dg_charges;
    }

    public void setDg_charges(Double dg_charges) {
        this.dg_charges = dg_charges;
    }

    public Double getGrid_fixed_charges_per_kwh() {
        return grid_fixed_charges_per_kwh;
    }

    public void setGrid_fixed_charges_per_kwh(Double grid_fixed_charges_per_kwh) {
        this.grid_fixed_charges_per_kwh = grid_fixed_charges_per_kwh;
    }

    public Double getDg_fixed_charges_per_kwh() {
        return dg_fixed_charges_per_kwh;
    }

    public void setDg_fixed_charges_per_kwh(Double dg_fixed_charges_per_kwh) {
        this.dg_fixed_charges_per_kwh = dg_fixed_charges_per_kwh;
    }

    public Double getHvac_charges() {
        return hvac_charges;
    }

    public void setHvac_charges(Double hvac_charges) {
        this.hvac_charges = hvac_charges;
    }

    public Double getBtu_meter_amount() {
        return btu_meter_amount;
    }

    public void setBtu_meter_amount(Double btu_meter_amount) {
        this.btu_meter_amount = btu_meter_amount;
    }

    /**
     * Returns dg_rate alone. dg_rate_str is read through its own getter and may hold text for a
     * different rate if only one of the two was updated.
     */
    public Double getDg_rate() {
        return dg_rate;
    }

    public void setDg_rate(Double dg_rate) {
        this.dg_rate = dg_rate;
    }

    public String getDg_rate_str() {
        return dg_rate_str;
    }

    public void setDg_rate_str(String dg_rate_str) {
        this.dg_rate_str = dg_rate_str;
    }

    public String getBilling_unit() {
        return billing_unit;
    }

    public void setBilling_unit(String billing_unit) {
        this.billing_unit = billing_unit;
    }

    public String getPaid_status() {
        return paid_status;
    }

    public void setPaid_status(String paid_status) {
        this.paid_status = paid_status;
    }

    public Double getDg_opening_kwh() {
        return dg_opening_kwh;
    }

    public void setDg_opening_kwh(Double dg_opening_kwh) {
        this.dg_opening_kwh = dg_opening_kwh;
    }

    public Double getDg_consumed_kwh() {
        return dg_consumed_kwh;
    }

    public void setDg_consumed_kwh(Double dg_consumed_kwh) {
        this.dg_consumed_kwh = dg_consumed_kwh;
    }

    public Double getDg_closing_kwh() {
        return dg_closing_kwh;
    }

    public void setDg_closing_kwh(Double dg_closing_kwh) {
        this.dg_closing_kwh = dg_closing_kwh;
    }

    public Double getDg_opening_kvah() {
        return dg_opening_kvah;
    }

    public void setDg_opening_kvah(Double dg_opening_kvah) {
        this.dg_opening_kvah = dg_opening_kvah;
    }

    public Double getDg_consumed_kvah() {
        return dg_consumed_kvah;
    }

    public void setDg_consumed_kvah(Double dg_consumed_kvah) {
        this.dg_consumed_kvah = dg_consumed_kvah;
    }

    public Double getDg_closing_kvah() {
        return dg_closing_kvah;
    }

    public void setDg_closing_kvah(Double dg_closing_kvah) {
        this.dg_closing_kvah = dg_closing_kvah;
    }

    public Double getGrid_opening_kwh() {
        return grid_opening_kwh;
    }

    public void setGrid_opening_kwh(Double grid_opening_kwh) {
        this.grid_opening_kwh = grid_opening_kwh;
    }

    public Double getGrid_consumed_kwh() {
        return grid_consumed_kwh;
    }

    public void setGrid_consumed_kwh(Double grid_consumed_kwh) {
        this.grid_consumed_kwh = grid_consumed_kwh;
    }

    public Double getGrid_closing_kwh() {
        return grid_closing_kwh;
    }

    public void setGrid_closing_kwh(Double grid_closing_kwh) {
        this.grid_closing_kwh = grid_closing_kwh;
    }

    public Double getGrid_opening_kvah() {
        return grid_opening_kvah;
    }

    public void setGrid_opening_kvah(Double grid_opening_kvah) {
        this.grid_opening_kvah = grid_opening_kvah;
    }

    public Double getGrid_consumed_kvah() {
        return grid_consumed_kvah;
    }

    public void setGrid_consumed_kvah(Double grid_consumed_kvah) {
        this.grid_consumed_kvah = grid_consumed_kvah;
    }

    public Double getGrid_closing_kvah() {
        return grid_closing_kvah;
    }

    public void setGrid_closing_kvah(Double grid_closing_kvah) {
        this.grid_closing_kvah = grid_closing_kvah;
    }

    /**
     * Returns opening_balance as stored; the closing value is a separate field, not this value
     * plus or minus any amount.
     */
    public Double getOpening_balance() {
        return opening_balance;
    }

    public void setOpening_balance(Double opening_balance) {
        this.opening_balance = opening_balance;
    }

    public Double getClosing_balance() {
        return closing_balance;
    }

    public void setClosing_balance(Double closing_balance) {
        this.closing_balance = closing_balance;
    }

    public Double getGrid_consumed_amt() {
        return grid_consumed_amt;
    }

    public void setGrid_consumed_amt(Double grid_consumed_amt) {
        this.grid_consumed_amt = grid_consumed_amt;
    }

    public Double getGrid_charges_amt() {
        return grid_charges_amt;
    }

    public void setGrid_charges_amt(Double grid_charges_amt) {
        this.grid_charges_amt = grid_charges_amt;
    }

    public Double getGrid_total_amt() {
        return grid_total_amt;
    }

    public void setGrid_total_amt(Double grid_total_amt) {
        this.grid_total_amt = grid_total_amt;
    }

    public Double getDg_consumed_amt() {
        return dg_consumed_amt;
    }

    public void setDg_consumed_amt(Double dg_consumed_amt) {
        this.dg_consumed_amt = dg_consumed_amt;
    }

    public Double getDg_charges_amt() {
        return dg_charges_amt;
    }

    public void setDg_charges_amt(Double dg_charges_amt) {
        this.dg_charges_amt = dg_charges_amt;
    }

    public Double getDg_total_amt() {
        return dg_total_amt;
    }

    public void setDg_total_amt(Double dg_total_amt) {
        this.dg_total_amt = dg_total_amt;
    }

    /**
     * Returns the last stored reading without consulting last_incremental_grid_time, which may
     * have been set at a different moment or not at all.
     */
    public Double getLast_incremental_grid_reading() {
        return last_incremental_grid_reading;
    }

    public void setLast_incremental_grid_reading(Double last_incremental_grid_reading) {
        this.last_incremental_grid_reading = last_incremental_grid_reading;
    }

    public Double getLast_incremental_dg_reading() {
        return last_incremental_dg_reading;
    }

    public void setLast_incremental_dg_reading(Double last_incremental_dg_reading) {
        this.last_incremental_dg_reading = last_incremental_dg_reading;
    }

    public Long getLast_incremental_grid_time() {
        return last_incremental_grid_time;
    }

    public void setLast_incremental_grid_time(Long last_incremental_grid_time) {
        this.last_incremental_grid_time = last_incremental_grid_time;
    }

    public Long getLast_incremental_dg_time() {
        return last_incremental_dg_time;
    }

    public void setLast_incremental_dg_time(Long last_incremental_dg_time) {
        this.last_incremental_dg_time = last_incremental_dg_time;
    }

    public Long getLast_processed_time() {
        return last_processed_time;
    }

    public void setLast_processed_time(Long last_processed_time) {
        this.last_processed_time = last_processed_time;
    }

    /**
     * payable_amount is read back as last set; no difference between net_amount and paid_amount is
     * taken here.
     */
    public Double getPayable_amount() {
        return payable_amount;
    }

    public void setPayable_amount(Double payable_amount) {
        this.payable_amount = payable_amount;
    }

    public Double getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(Double recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public Double getDr_cr_amount() {
        return dr_cr_amount;
    }

    public void setDr_cr_amount(Double dr_cr_amount) {
        this.dr_cr_amount = dr_cr_amount;
    }

    /**
     * Returns grid_fix_charges, the input value; the separately stored amount sits in
     * grid_fix_charge_amt.
     */
    public Double getGrid_fix_charges() {
        return grid_fix_charges;
    }

    public void setGrid_fix_charges(Double grid_fix_charges) {
        this.grid_fix_charges = grid_fix_charges;
    }

    public Double getGrid_sactioned_load() {
        return grid_sactioned_load;
    }

    public void setGrid_sactioned_load(Double grid_sactioned_load) {
        this.grid_sactioned_load = grid_sactioned_load;
    }

    public Double getDg_sactioned_load() {
        return dg_sactioned_load;
    }

    public void setDg_sactioned_load(Double dg_sactioned_load) {
        this.dg_sactioned_load = dg_sactioned_load;
    }

    public Double getGrid_electricity_duty() {
        return grid_electricity_duty;
    }

    public void setGrid_electricity_duty(Double grid_electricity_duty) {
        this.grid_electricity_duty = grid_electricity_duty;
    }

    public Double getGrid_fuel_charge() {
        return grid_fuel_charge;
    }

    public void setGrid_fuel_charge(Double grid_fuel_charge) {
        this.grid_fuel_charge = grid_fuel_charge;
    }

    public Double getGrid_regulatory_surcharge() {
        return grid_regulatory_surcharge;
    }

    public void setGrid_regulatory_surcharge(Double grid_regulatory_surcharge) {
        this.grid_regulatory_surcharge = grid_regulatory_surcharge;
    }

    public Double getGrid_fix_charge_amt() {
        return grid_fix_charge_amt;
    }

    public void setGrid_fix_charge_amt(Double grid_fix_charge_amt) {
        this.grid_fix_charge_amt = grid_fix_charge_amt;
    }

    public Double getGrid_electricity_duty_amt() {
        return grid_electricity_duty_amt;
    }

    public void setGrid_electricity_duty_amt(Double grid_electricity_duty_amt) {
        this.grid_electricity_duty_amt = grid_electricity_duty_amt;
    }

    public Double getGrid_fuel_charge_amt() {
        return grid_fuel_charge_amt;
    }

    public void setGrid_fuel_charge_amt(Double grid_fuel_charge_amt) {
        this.grid_fuel_charge_amt = grid_fuel_charge_amt;
    }

    public Double getGrid_regulatory_surcharge_amt() {
        return grid_regulatory_surcharge_amt;
    }

    public void setGrid_regulatory_surcharge_amt(Double grid_regulatory_surcharge_amt) {
        this.grid_regulatory_surcharge_amt = grid_regulatory_surcharge_amt;
    }

    public Double getDg_fix_charges() {
        return dg_fix_charges;
    }

    public void setDg_fix_charges(Double dg_fix_charges) {
        this.dg_fix_charges = dg_fix_charges;
    }

    public Double getDg_cgst_rate() {
        return dg_cgst_rate;
    }

    public void setDg_cgst_rate(Double dg_cgst_rate) {
        this.dg_cgst_rate = dg_cgst_rate;
    }

    public Double getDg_gst_rate() {
        return dg_gst_rate;
    }

    public void setDg_gst_rate(Double dg_gst_rate) {
        this.dg_gst_rate = dg_gst_rate;
    }

    public Double getDg_gst_amt() {
        return dg_gst_amt;
    }

    public void setDg_gst_amt(Double dg_gst_amt) {
        this.dg_gst_amt = dg_gst_amt;
    }

    public Double getDg_sgst_rate() {
        return dg_sgst_rate;
    }

    public void setDg_sgst_rate(Double dg_sgst_rate) {
        this.dg_sgst_rate = dg_sgst_rate;
    }

    public Double getDg_igst_rate() {
        return dg_igst_rate;
    }

    public void setDg_igst_rate(Double dg_igst_rate) {
        this.dg_igst_rate = dg_igst_rate;
    }

    public Double getDg_ugst_rate() {
        return dg_ugst_rate;
    }

    public void setDg_ugst_rate(Double dg_ugst_rate) {
        this.dg_ugst_rate = dg_ugst_rate;
    }

    /**
     * Returns dg_free_units untouched; any deduction from consumed units happens outside this
     * class.
     */
    public Double getDg_free_units() {
        return dg_free_units;
    }

    public void setDg_free_units(Double dg_free_units) {
        this.dg_free_units = dg_free_units;
    }

    public Double getDg_fix_charges_amt() {
        return dg_fix_charges_amt;
    }

    public void setDg_fix_charges_amt(Double dg_fix_charges_amt) {
        this.dg_fix_charges_amt = dg_fix_charges_amt;
    }

    public Double getDg_fix_charges_gst_prct() {
        return dg_fix_charges_gst_prct;
    }

    public void setDg_fix_charges_gst_prct(Double dg_fix_charges_gst_prct) {
        this.dg_fix_charges_gst_prct = dg_fix_charges_gst_prct;
    }

    public Double getDg_fix_charges_gst_amt() {
        return dg_fix_charges_gst_amt;
    }

    public void setDg_fix_charges_gst_amt(Double dg_fix_charges_gst_amt) {
        this.dg_fix_charges_gst_amt = dg_fix_charges_gst_amt;
    }

    public Double getDg_fix_charges_cgst_prct() {
        return dg_fix_charges_cgst_prct;
    }

    public void setDg_fix_charges_cgst_prct(Double dg_fix_charges_cgst_prct) {
        this.dg_fix_charges_cgst_prct = dg_fix_charges_cgst_prct;
    }

    public Double getDg_fix_charges_cgst_amt() {
        return dg_fix_charges_cgst_amt;
    }

    public void setDg_fix_charges_cgst_amt(Double dg_fix_charges_cgst_amt) {
        this.dg_fix_charges_cgst_amt = dg_fix_charges_cgst_amt;
    }

    public Double getDg_fix_charges_sgst_prct() {
        return dg_fix_charges_sgst_prct;
    }

    public void setDg_fix_charges_sgst_prct(Double dg_fix_charges_sgst_prct) {
        this.dg_fix_charges_sgst_prct = dg_fix_charges_sgst_prct;
    }

    public Double getDg_fix_charges_sgst_amt() {
        return dg_fix_charges_sgst_amt;
    }

    public void setDg_fix_charges_sgst_amt(Double dg_fix_charges_sgst_amt) {
        this.dg_fix_charges_sgst_amt = dg_fix_charges_sgst_amt;
    }

    public Double getDg_fix_charges_igst_prct() {
        return dg_fix_charges_igst_prct;
    }

    public void setDg_fix_charges_igst_prct(Double dg_fix_charges_igst_prct) {
        this.dg_fix_charges_igst_prct = dg_fix_charges_igst_prct;
    }

    public Double getDg_fix_charges_igst_amt() {
        return dg_fix_charges_igst_amt;
    }

    public void setDg_fix_charges_igst_amt(Double dg_fix_charges_igst_amt) {
        this.dg_fix_charges_igst_amt = dg_fix_charges_igst_amt;
    }

    /**
     * Returns the total as stored; it is never recalculated from dg_fix_charges_amt and its tax
     * amounts when those change.
     */
    public Double getDg_fix_charges_total_amt() {
        return dg_fix_charges_total_amt;
    }

    public void setDg_fix_charges_total_amt(Double dg_fix_charges_total_amt) {
        this.dg_fix_charges_total_amt = dg_fix_charges_total_amt;
    }

    public Double getDg_cgst_amt() {
        return dg_cgst_amt;
    }

    public void setDg_cgst_amt(Double dg_cgst_amt) {
        this.dg_cgst_amt = dg_cgst_amt;
    }

    public Double getDg_sgst_amt() {
        return dg_sgst_amt;
    }

    public void setDg_sgst_amt(Double dg_sgst_amt) {
        this.dg_sgst_amt = dg_sgst_amt;
    }

    public Double getDg_igst_amt() {
        return dg_igst_amt;
    }

    public void setDg_igst_amt(Double dg_igst_amt) {
        this.dg_igst_amt = dg_igst_amt;
    }

    public Double getDg_ugst_amt() {
        return dg_ugst_amt;
    }

    public void setDg_ugst_amt(Double dg_ugst_amt) {
        this.dg_ugst_amt = dg_ugst_amt;
    }

    /**
     * Returns the slab text unparsed, so a reader must interpret it the same way its writer built
     * it.
     */
    public String getDg_monthly_slab() {
        return dg_monthly_slab;
    }

    public void setDg_monthly_slab(String dg_monthly_slab) {
        this.dg_monthly_slab = dg_monthly_slab;
    }

    public String getGrid_monthly_slab() {
        return grid_monthly_slab;
    }

    public void setGrid_monthly_slab(String grid_monthly_slab) {
        this.grid_monthly_slab = grid_monthly_slab;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public Double getPayment_adjusted_amount() {
        return payment_adjusted_amount;
    }

    public void setPayment_adjusted_amount(Double payment_adjusted_amount) {
        this.payment_adjusted_amount = payment_adjusted_amount;
    }

    /**
     * balance_amount is returned as stored; paying, adjusting or changing net_amount never updates
     * it here.
     */
    public Double getBalance_amount() {
        return balance_amount;
    }

    public void setBalance_amount(Double balance_amount) {
        this.balance_amount = balance_amount;
    }

    public Long getCreation_time() {
        return creation_time;
    }

    /**
     * The last setter in the class. Like the others, it overwrites creation_time without comparing
     * it to g_creation_time or any other time field.
     */
    public void setCreation_time(Long creation_time) {
        this.creation_time = creation_time;
    }
}
