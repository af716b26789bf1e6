/*
 * Builds the subscriber dashboard row. getView inflates the layout, and fetch_data sends the
 * "Subscriber Admin Dashboard" text request. The success callback then copies many slots from the
 * reply into labelled TextViews: balance and readings, the latest invoice and recharge, the unit
 * and its meter, the customer's contact and location, and four complaint counters. Every field is
 * optional, and a slot missing from the response leaves its view as the layout defines it. Only
 * the complaint counters are tracked, so that a complaint_feature of "N" can hide them along with
 * their heading row. Request errors appear as an alert dialog.
 */
package application.adapters.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import application.adapters.CustomAdapter;
import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class BMSSubscriberDashboard extends CustomAdapter {
    /**
     * getView reads this field to decide whether to build a row at all. Requests and dialogs use
     * getBaseActivity() from the superclass instead.
     */
    private BaseActivity activity;


    public BMSSubscriberDashboard(BaseActivity context, List<BaseResource> items) {
        super(context, items, null);
        activity = context;
    }

    /**
     * Only the item's name is searched. The name is lowercased but the query is not, so a query
     * containing capitals cannot match. An item that is not a C4tObject fails the cast.
     */
    protected boolean _filter(BaseResource item, String query) {
        C4tObject row = (C4tObject) item;
        if ((row.getName().toLowerCase().contains(query)))
            return true;
        else
            return false;
    }

    void edit(C4tObject object) {

    }

    /**
     * Needs the view returned by inflating bms_subscriber_dashboard, since every field below is
     * found inside it by ID. Each call sends exactly one request.
     */
    void fetch_data(final View view) {
        // The handler targets the server URL held by the GlobalData singleton and the "request"
        // resource; the true flag is passed through as given.
        ServerRequestHandler srh = new ServerRequestHandler(getBaseActivity(), true);
        srh.setServerUrl(GlobalData.getInstance().getServerURL());
        srh.setResource("request");
        Request request = new Request();
        // The other dashboards build the same TSI-TEXT-REQUEST intent, so only this text argument
        // distinguishes this request from theirs.
        Intent intent = new Intent("TSI", "TSI-TEXT-REQUEST");
        intent.addArgument(new Slot("text", "Subscriber Admin Dashboard"));
        request.setIntent(intent);

        // All view updates happen inside this callback. If the request fails, the row keeps its
        // layout text.
        srh.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                final TextView balance;
                final TextView cut_status;
                final TextView consumption;
                final TextView recharge;
                // Each field below follows one pattern. When the slot exists, the code finds its
                // TextView and sets a label, a newline and the raw value, e.g. a balance of 250.75
                // shows "Balance" above "250.75". When the slot is absent, the local is set to
                // null and the view is left alone. No value is parsed or formatted.
                Slot balanceSlot = response.getSlot("balance");
                if (balanceSlot != null) {
                    balance = view.findViewById(R.id.balance);
                    // Labels are plain English string literals rather than string resources, so
                    // they do not change with the device language.
                    String bal_string = "Balance" + "\n" + balanceSlot.getValue();
                    balance.setText(bal_string);
                } else {
                    balance = null;
                }
                response.getSlot("complaint_feature");
                response.getSlot("visitor_feature");
                Slot consumption_slot = response.getSlot("consumption");
                if (consumption_slot != null) {
                    consumption = view.findViewById(R.id.consumption);
                    String cons_string = "Consumption" + "\n" + consumption_slot.getValue();
                    consumption.setText(cons_string);
                } else {
                    consumption = null;
                }

                Slot recharge_slot = response.getSlot("recharge");
                if (recharge_slot != null) {
                    recharge = view.findViewById(R.id.recharge);
                    String rech_string = "Recharge" + "\n" + recharge_slot.getValue();
                    recharge.setText(rech_string);
                } else {
                    recharge = null;
                }

                // The cut status is shown exactly as sent, with no mapping of codes to words.
                Slot cut_slot = response.getSlot("cut_status");
                if (cut_slot != null) {
                    cut_status = view.findViewById(R.id.cut_status);
                    String cut_string = "Cut Status" + "\n" + cut_slot.getValue();
                    cut_status.setText(cut_string);
                } else {
                    cut_status = null;
                }


                // Grid and DG readings come from separate slots into separate views, so either can
                // appear without the other.
                final TextView grid_reading;
                Slot gridSlot = response.getSlot("grid_reading");
                if (gridSlot != null) {
                    grid_reading = view.findViewById(R.id.grid_reading);
                    String grid_string = "Grid Reading" + "\n" + gridSlot.getValue();
                    grid_reading.setText(grid_string);
                } else {
                    grid_reading = null;
                }


                final TextView dg_reading;
                Slot dgSlot = response.getSlot("dg_reading");
                if (dgSlot != null) {
                    dg_reading = view.findViewById(R.id.dg_reading);
                    String dg_string = "DG Reading" + "\n" + dgSlot.getValue();
                    dg_reading.setText(dg_string);
                } else {
                    dg_reading = null;
                }


                // last_recharge is its own slot, independent of last_recharge_date,
                // last_recharge_no and last_recharge_amount below; any subset of them may be
                // present.
                final TextView last_recharge;
                Slot lastRechargeSlot = response.getSlot("last_recharge");
                if (lastRechargeSlot != null) {
                    last_recharge = view.findViewById(R.id.last_recharge);
                    String last_recharge_string = "Last Recharge" + "\n" + lastRechargeSlot.getValue();
                    last_recharge.setText(last_recharge_string);
                } else {
                    last_recharge = null;
                }

                // current_source is shown as sent. The code does not relate it to the grid or DG
                // readings above.
                final TextView current_source;
                Slot currentSourceSlot = response.getSlot("current_source");
                if (currentSourceSlot != null) {
                    current_source = view.findViewById(R.id.current_source);
                    String current_source_string = "Current Source" + "\n" + currentSourceSlot.getValue();
                    current_source.setText(current_source_string);
                } else {
                    current_source = null;
                }

                // The invoice fields use shorter labels than their keys, e.g. last_invoice_no
                // shows as "Invoice No".
                final TextView last_invoice_date;
                Slot lastInvoiceDateSlot = response.getSlot("last_invoice_date");
                if (lastInvoiceDateSlot != null) {
                    last_invoice_date = view.findViewById(R.id.last_invoice_date);
                    String last_invoice_date_string = "Invoice Date" + "\n" + lastInvoiceDateSlot.getValue();
                    last_invoice_date.setText(last_invoice_date_string);
                } else {
                    last_invoice_date = null;
                }


                final TextView last_invoice_no;
                Slot lastInvoiceNoSlot = response.getSlot("last_invoice_no");
                if (lastInvoiceNoSlot != null) {
                    last_invoice_no = view.findViewById(R.id.last_invoice_no);
                    String last_invoice_no_string = "Invoice No" + "\n" + lastInvoiceNoSlot.getValue();
                    last_invoice_no.setText(last_invoice_no_string);
                } else {
                    last_invoice_no = null;
                }

                final TextView last_invoice_amount;
                Slot lastInvoiceAmountSlot = response.getSlot("last_invoice_amount");
                if (lastInvoiceAmountSlot != null) {
                    last_invoice_amount = view.findViewById(R.id.last_invoice_amount);
                    String last_invoice_amount_string = "Invoice Amount" + "\n" + lastInvoiceAmountSlot.getValue();
                    last_invoice_amount.setText(last_invoice_amount_string);
                } else {
                    last_invoice_amount = null;
                }

                final TextView last_recharge_date;
                Slot lastRechargeDateSlot = response.getSlot("last_recharge_date");
                if (lastRechargeDateSlot != null) {
                    last_recharge_date = view.findViewById(R.id.last_recharge_date);
                    String last_recharge_date_string = "Recharge Date" + "\n" + lastRechargeDateSlot.getValue();
                    last_recharge_date.setText(last_recharge_date_string);
                } else {
                    last_recharge_date = null;
                }

                final TextView last_recharge_no;
                Slot lastRechargeNoSlot = response.getSlot("last_recharge_no");
                if (lastRechargeNoSlot != null) {
                    last_recharge_no = view.findViewById(R.id.last_recharge_no);
                    String last_recharge_no_string = "Recharge No" + "\n" + lastRechargeNoSlot.getValue();
                    last_recharge_no.setText(last_recharge_no_string);
                } else {
                    last_recharge_no = null;
                }

                // This field's label is plain "Amount", unlike the invoice amount, which is
                // labelled "Invoice Amount".
                final TextView last_recharge_amount;
                Slot lastRechargeAmountSlot = response.getSlot("last_recharge_amount");
                if (lastRechargeAmountSlot != null) {
                    last_recharge_amount = view.findViewById(R.id.last_recharge_amount);
                    String last_recharge_amount_string = "Amount" + "\n" + lastRechargeAmountSlot.getValue();
                    last_recharge_amount.setText(last_recharge_amount_string);
                } else {
                    last_recharge_amount = null;
                }

                // Unit, meter and customer fields follow, with labels that drop the key prefix,
                // e.g. unit_name shows as "Unit Name" and customer_name as just "Name".
                final TextView unit_name;
                Slot unitNameSlot = response.getSlot("unit_name");
                if (unitNameSlot != null) {
                    unit_name = view.findViewById(R.id.unit_name);
                    String unit_name_string = "Unit Name" + "\n" + unitNameSlot.getValue();
                    unit_name.setText(unit_name_string);
                } else {
                    unit_name = null;
                }

                final TextView unit_type;
                Slot unitTypeSlot = response.getSlot("unit_type");
                if (unitTypeSlot != null) {
                    unit_type = view.findViewById(R.id.unit_type);
                    String unit_type_string = "Unit Type" + "\n" + unitTypeSlot.getValue();
                    unit_type.setText(unit_type_string);
                } else {
                    unit_type = null;
                }


                final TextView unit_group;
                Slot unitGroupSlot = response.getSlot("unit_group");
                if (unitGroupSlot != null) {
                    unit_group = view.findViewById(R.id.unit_group);
                    String unit_group_string = "Unit Group" + "\n" + unitGroupSlot.getValue();
                    unit_group.setText(unit_group_string);
                } else {
                    unit_group = null;
                }

                // meter_type, make, model, serial_no, meter_state, meter_source and phase_type
                // each fill the view whose ID matches the slot key.
                final TextView meter_type;
                Slot meterTypeSlot = response.getSlot("meter_type");
                if (meterTypeSlot != null) {
                    meter_type = view.findViewById(R.id.meter_type);
                    String meter_type_string = "Meter Type" + "\n" + meterTypeSlot.getValue();
                    meter_type.setText(meter_type_string);
                } else {
                    meter_type = null;
                }

                final TextView make;
                Slot makeSlot = response.getSlot("make");
                if (makeSlot != null) {
                    make = view.findViewById(R.id.make);
                    String make_string = "Make" + "\n" + makeSlot.getValue();
                    make.setText(make_string);
                } else {
                    make = null;
                }


                final TextView model;
                Slot modelSlot = response.getSlot("model");
                if (modelSlot != null) {
                    model = view.findViewById(R.id.model);
                    String model_string = "Model" + "\n" + modelSlot.getValue();
                    model.setText(model_string);
                } else {
                    model = null;
                }

                final TextView serial_no;
                Slot serialNoSlot = response.getSlot("serial_no");
                if (serialNoSlot != null) {
                    serial_no = view.findViewById(R.id.serial_no);
                    String serial_no_string = "Serial No." + "\n" + serialNoSlot.getValue();
                    serial_no.setText(serial_no_string);
                } else {
                    serial_no = null;
                }

                final TextView meter_state;
                Slot meterStateSlot = response.getSlot("meter_state");
                if (meterStateSlot != null) {
                    meter_state = view.findViewById(R.id.meter_state);
                    String meter_state_string = "Meter State" + "\n" + meterStateSlot.getValue();
                    meter_state.setText(meter_state_string);
                } else {
                    meter_state = null;
                }


                final TextView meter_source;
                Slot meterSourceSlot = response.getSlot("meter_source");
                if (meterSourceSlot != null) {
                    meter_source = view.findViewById(R.id.meter_source);
                    String meter_source_string = "Meter Source" + "\n" + meterSourceSlot.getValue();
                    meter_source.setText(meter_source_string);
                } else {
                    meter_source = null;
                }

                final TextView phase_type;
                Slot phaseTypeSlot = response.getSlot("phase_type");
                if (phaseTypeSlot != null) {
                    phase_type = view.findViewById(R.id.phase_type);
                    String phase_type_string = "Phase Type" + "\n" + phaseTypeSlot.getValue();
                    phase_type.setText(phase_type_string);
                } else {
                    phase_type = null;
                }

                final TextView customer_name;
                Slot customerNameSlot = response.getSlot("customer_name");
                if (customerNameSlot != null) {
                    customer_name = view.findViewById(R.id.customer_name);
                    String customer_name_string = "Name" + "\n" + customerNameSlot.getValue();
                    customer_name.setText(customer_name_string);
                } else {
                    customer_name = null;
                }

                final TextView customer_mob_no;
                // Here the slot key and the view ID differ: slot customer_mobile_no fills
                // R.id.customer_mob_no. A rename on either side must keep this pairing.
                Slot customerMobNoSlot = response.getSlot("customer_mobile_no");
                if (customerMobNoSlot != null) {
                    customer_mob_no = view.findViewById(R.id.customer_mob_no);
                    String customer_mob_no_string = "Mobile No." + "\n" + customerMobNoSlot.getValue();
                    customer_mob_no.setText(customer_mob_no_string);
                } else {
                    customer_mob_no = null;
                }

                // Email, city, state and country are copied as text straight from the response,
                // without any checking or formatting.
                final TextView customer_email;
                Slot customerEmailSlot = response.getSlot("customer_email");
                if (customerEmailSlot != null) {
                    customer_email = view.findViewById(R.id.customer_email);
                    String customer_email_string = "Email" + "\n" + customerEmailSlot.getValue();
                    customer_email.setText(customer_email_string);
                } else {
                    customer_email = null;
                }

                final TextView customer_city_name;
                // Slot customer_city fills R.id.customer_city, even though the local is named
                // customer_city_name.
                Slot customerCityNameSlot = response.getSlot("customer_city");
                if (customerCityNameSlot != null) {
                    customer_city_name = view.findViewById(R.id.customer_city);
                    String customer_city_name_string = "City" + "\n" + customerCityNameSlot.getValue();
                    customer_city_name.setText(customer_city_name_string);
                } else {
                    customer_city_name = null;
                }


                final TextView customer_state;
                Slot customerStateSlot = response.getSlot("customer_state");
                if (customerStateSlot != null) {
                    customer_state = view.findViewById(R.id.customer_state);
                    String customer_state_string = "State" + "\n" + customerStateSlot.getValue();
                    customer_state.setText(customer_state_string);
                } else {
                    customer_state = null;
                }

                final TextView customer_country;
                Slot customerCountrySlot = response.getSlot("customer_country");
                if (customerCountrySlot != null) {
                    customer_country = view.findViewById(R.id.customer_country);
                    String customer_country_string = "Country" + "\n" + customerCountrySlot.getValue();
                    customer_country.setText(customer_country_string);
                } else {
                    customer_country = null;
                }

                // The heading row is looked up before the counters so the hide step at the end can
                // reach it. It is changed only when the feature flag is "N".
                final TableRow dashboard_row = view.findViewById(R.id.complaint_summery_heading);
                // Unlike the service-staff dashboard, only four complaint counters appear here,
                // with no total or closed count. These locals record which of the four were
                // filled.
                TextView ticket_open;
                TextView ticket_in_progress;
                TextView ticket_pending;
                TextView ticket_waiting;
                // A present slot fills its counter with "Open", a newline and the value. An absent
                // slot leaves the local null, so the hide step skips that view.
                Slot ticketOpen = response.getSlot("complaint_open");
                if (ticketOpen != null) { //complaint_open
                    ticket_open = view.findViewById(R.id.complaint_open);
                    ticket_open.setText("Open\n" + ticketOpen.getValue());
                } else {
                    ticket_open = null;
                }
                Slot ticketInProgress = response.getSlot("complaint_in_progress");
                if (ticketInProgress != null) { //complaint_in_progress
                    ticket_in_progress = view.findViewById(R.id.complaint_in_progress);
                    ticket_in_progress.setText("IN-Progress\n" + ticketInProgress.getValue());
                } else {
                    ticket_in_progress = null;
                }
                Slot ticketPending = response.getSlot("complaint_pending"); //complaint_pending
                if (ticketPending != null) {
                    ticket_pending = view.findViewById(R.id.complaint_pending);
                    ticket_pending.setText("Pending\n" + ticketPending.getValue());
                } else {
                    ticket_pending = null;
                }
                Slot ticketWaiting = response.getSlot("complaint_waiting");
                if (ticketWaiting != null) {  //complaint_waiting
                    ticket_waiting = view.findViewById(R.id.complaint_waiting);
                    ticket_waiting.setText("Waiting Response\n" + ticketWaiting.getValue());
                } else {
                    ticket_waiting = null;
                }

                // hide the complaint summary when the complaint feature is disabled
                Slot ticketFeatureN = response.getSlot("complaint_feature");
                // Hiding needs both a complaint_feature slot and a value equal to "N" ignoring
                // case. The heading row and only the counters filled above are then set to GONE.
                // For example, with complaint_feature "n" and only complaint_pending sent, the row
                // and the pending view disappear, while the open, in-progress and waiting views
                // stay as laid out.
                if (ticketFeatureN != null) {
                    if (ticketFeatureN.getValue().equalsIgnoreCase("N")) {
                        dashboard_row.setVisibility(View.GONE);
                        if (ticket_open != null) {
                            ticket_open.setVisibility(View.GONE);
                        }
                        if (ticket_in_progress != null) {
                            ticket_in_progress.setVisibility(View.GONE);
                        }
                        if (ticket_pending != null) {
                            ticket_pending.setVisibility(View.GONE);
                        }
                        if (ticket_waiting != null) {
                            ticket_waiting.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // A failed request shows its message in an alert dialog, and no field in the row is
            // changed.
            @Override
            public void error(String err) {
                Util.showAlertDialog(getBaseActivity(), err, "Message");
            }
        });

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout must contain every view ID used in success, including
        // complaint_summery_heading, since each lookup assumes the view exists once its slot is
        // present.
        View rowView = inflater.inflate(R.layout.bms_subscriber_dashboard, parent, false);

        // The fields change only when the callback's success runs; until then the row shows its
        // layout text.
        fetch_data(rowView);

        return rowView;
    }
}
