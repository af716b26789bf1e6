/*
 * Shows invoice records as rows of an Android list: each row inflates a detail layout and fills
 * its text views with the invoice's fields, such as meter readings, consumption, fixed,
 * maintenance and vending charges, tax amounts, recharge and balance. getView reuses recycled rows
 * through a per-row ViewHolder stored as the row's tag. It inflates the layout and looks up views
 * only when a row is new or carries no holder, and binds data on every call. Each bound value is
 * null-checked and shown as an empty string when missing. Search filtering is a substring test on
 * the lowercased item name, and the constructor hands the activity, items and search hint to the
 * shared CustomAdapter base.
 */
package application.adapters.invoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.adapters.CustomAdapter;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.Invoice;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

/**
 * Adapter whose rows are built from the invoice_detail_layout resource; it depends on the base
 * class for item storage, getItem and the search hint.
 */
public class InvoiceStatusAdapter extends CustomAdapter {
    /**
     * Context for inflating rows and creating holders; getView returns null instead of a row while
     * this is null, so it must be set before the list asks for views.
     */
    public BaseActivity activity;
    /**
     * Holder of the row bound most recently; each getView call overwrites it, so it refers to one
     * row only, not to every visible row.
     */
    ViewHolder viewHolder;

    /**
     * The parameters reach the base constructor in a different order, activity, items, then
     * searchHint, so callers pass the hint second here even though the base takes it last.
     */
    public InvoiceStatusAdapter(final BaseActivity activity, final String
            searchHint, final List<BaseResource> items) {
        super(activity, items, searchHint);
        this.activity = activity;

    }

    /**
     * Returns true when the item's lowercased name contains constraint as a substring. The
     * constraint itself is not lowercased here, so it matches only if already lowercase: a name
     * "Unit A1" becomes "unit a1", which matches "a1" but not "A1". An empty constraint matches
     * every item, because every string contains "". The resource must be a C4tObject or the cast
     * throws ClassCastException.
     */
    protected boolean _filter(final BaseResource resource, final String
            constraint) {
        if (((C4tObject) resource).getName().toLowerCase().contains
                (constraint)) {
            return true;
        }
        return false;
    }

    void edit(final C4tObject c4tObject) {

    }

    /**
     * Builds or reuses a row for the given position and fills it from that position's invoice; the
     * returned view may be a new one rather than the row passed in.
     */
    @Override
    public View getView(final int position, View row, final ViewGroup parent) {
        ViewHolder holder = null;
        if (this.activity == null)
            return null;
        // The cast means every item this adapter serves must be an Invoice; any other BaseResource
        // subtype at a bound position throws ClassCastException here.
        Invoice status = (Invoice) getItem(position);
        // A null row means the list has no recycled view to offer, so a new one is inflated and
        // its views are looked up once and cached in a new holder.
        if (row == null) {
            holder = new ViewHolder(this.activity);
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // parameters while leaving it to the list to add the row itself.
            row = LayoutInflater.from(activity).inflate(R.layout
                    .invoice_detail_layout, parent, false);
            // Each lookup runs once per inflated row; later binds of the same row go through the
            // cached references, which avoids repeated view-tree searches while scrolling.
            holder.gstin_no = row.findViewById(R.id.gstin_no);
            holder.pan_no = row.findViewById(R.id.pan_no);
            holder.state_code = row.findViewById(R.id.state_code);
            holder.invoice_no = row.findViewById(R.id.invoice_no);
            holder.billing_month = row.findViewById(R.id
                    .billing_month);
            holder.unit_no = row.findViewById(R.id.unit_no);
            holder.grid_kwh_tariff = row.findViewById(R.id
                    .grid_kwh_tariff);
            holder.area_sqft = row.findViewById(R.id.area_sqft);
            holder.dg_kwh_tariff = row.findViewById(R.id
                    .dg_kwh_tariff);
            holder.meter_no = row.findViewById(R.id.meter_no);
            holder.grid_fix_charge = row.findViewById(R.id
                    .grid_fixed_charges);
            holder.name = row.findViewById(R.id.name);
            holder.dg_fix_charge = row.findViewById(R.id
                    .dg_fixed_charges);
            holder.address = row.findViewById(R.id.address);
            holder.grid_load_kw = row.findViewById(R.id.grid_load);
            holder.dg_load_kw = row.findViewById(R.id.dg_load);
            holder.maintenance_charge = row.findViewById(R.id
                    .maintenance_charge);
            holder.grid_opening_reading = row.findViewById(R.id
                    .grid_opening_reading);
            holder.grid_close_reading = row.findViewById(R.id
                    .grid_closing_reading);
            holder.grid_cunsumption = row.findViewById(R.id
                    .grid_consumption);
            holder.grid_amount = row.findViewById(R.id
                    .grid_amount);
            holder.grid_igst = row.findViewById(R.id
                    .grid_igst);
            holder.grid_total_amount = row.findViewById(R.id
                    .grid_total_amount);


            holder.dg_opening_reading = row.findViewById(R.id
                    .dg_opening_reading);
            holder.dg_close_reading = row.findViewById(R.id
                    .dg_closing_reading);
            holder.dg_cunsumption = row.findViewById(R.id
                    .dg_consumption);
            holder.dg_amount = row.findViewById(R.id
                    .dg_amount);
            holder.dg_igst = row.findViewById(R.id
                    .dg_igst);
            holder.dg_total_amount = row.findViewById(R.id
                    .dg_total_amount);
            holder.total_charge = row.findViewById(R.id
                    .total_charges);

            holder.maintenance_ch_amount = row.findViewById(R.id
                    .dsc_main_amount);
            holder.maintenance_ch_igst = row.findViewById(R.id
                    .desc_main_igst);
            holder.maintenance_ch_total_amount = row.findViewById(R.id
                    .dsc_main_total_amt);


            holder.grid_fix_charge_amount = row.findViewById(R.id
                    .desc_grid_amount);
            holder.grid_fix_charge_igst = row.findViewById(R.id
                    .grid_ch_igst);
            holder.grid_fix_charge_total_amount = row.findViewById(R.id
                    .total_grid_amt);


            holder.dg_fix_charge_amount = row.findViewById(R.id
                    .dsc_dg_amount);
            holder.dg_fix_charge_igst = row.findViewById(R.id
                    .dsc_dg_igst);
            holder.dg_fix_charge_total_amount = row.findViewById(R.id
                    .dsc_dg_total_amt);


            holder.vending_charger_amount = row.findViewById(R.id
                    .dsc_vending_amount);
            holder.vending_charger_igst = row.findViewById(R.id
                    .dsc_vending_igst);
            holder.vending_charger_total_amount = row.findViewById(R.id
                    .dsc_vending_total_amt);

            holder.other_charger_amount = row.findViewById(R.id
                    .dsc_other_amount);
            holder.other_charger_igst = row.findViewById(R.id
                    .dsc_igst);
            holder.other_charger_total_amount = row.findViewById(R.id
                    .dsc_other_total_amt);

            holder.total_charge = row.findViewById(R.id
                    .dsc_all_total);


            holder.previous_bal = row.findViewById(R.id
                    .previous_bal_amount);
            holder.total_ele_charge = row.findViewById(R.id
                    .ele_amount);
            holder.total_deduction_charge = row.findViewById(R.id
                    .deducation_amount);
            holder.total_gst = row.findViewById(R.id
                    .total_gst_amount);
            holder.total_charges = row.findViewById(R.id
                    .total_charges_amount);
            holder.total_recharge = row.findViewById(R.id
                    .total_recharge_amount);
            holder.bal_amount = row.findViewById(R.id
                    .balance_amount);
            holder.status_row_ll = row.findViewById(R.id
                    .status_row_ll);

            holder.dependent_ui = row.findViewById(R.id
                    .dependent_ui);


            // Storing the holder as the tag is what lets the else branch recover it when this row
            // is recycled for another position.
            row.setTag(holder);
        } else {
            // A recycled row normally carries the holder set when it was first inflated, so its
            // cached views are reused without new lookups.
            holder = (ViewHolder) row.getTag();
            // recycled row without a holder: inflate a fresh one
            if (holder == null) {
                row = LayoutInflater.from(activity).inflate(R.layout
                        .invoice_detail_layout, parent, false);
                // These lookups repeat the ones in the first branch; a view added to the layout
                // and the holder needs its lookup added in both branches, or rows created on this
                // path will hold a null reference for it.
                holder = new ViewHolder(activity);
                holder.gstin_no = row.findViewById(R.id.gstin_no);
                holder.pan_no = row.findViewById(R.id.pan_no);
                holder.state_code = row.findViewById(R.id
                        .state_code);
                holder.invoice_no = row.findViewById(R.id
                        .invoice_no);
                holder.billing_month = row.findViewById(R.id
                        .billing_month);
                holder.unit_no = row.findViewById(R.id.unit_no);
                holder.grid_kwh_tariff = row.findViewById(R.id
                        .grid_kwh_tariff);
                holder.area_sqft = row.findViewById(R.id.area_sqft);
                holder.dg_kwh_tariff = row.findViewById(R.id
                        .dg_kwh_tariff);
                holder.meter_no = row.findViewById(R.id.meter_no);
                holder.grid_fix_charge = row.findViewById(R.id
                        .grid_fixed_charges);
                holder.name = row.findViewById(R.id.name);
                holder.dg_fix_charge = row.findViewById(R.id
                        .dg_fixed_charges);
                holder.address = row.findViewById(R.id.address);
                holder.grid_load_kw = row.findViewById(R.id
                        .grid_load);
                holder.dg_load_kw = row.findViewById(R.id.dg_load);
                holder.maintenance_charge = row.findViewById(R.id
                        .maintenance_charge);
                holder.grid_opening_reading = row.findViewById(R.id
                        .grid_opening_reading);
                holder.grid_close_reading = row.findViewById(R.id
                        .grid_closing_reading);
                holder.grid_cunsumption = row.findViewById(R.id
                        .grid_consumption);
                holder.grid_amount = row.findViewById(R.id
                        .grid_amount);
                holder.grid_igst = row.findViewById(R.id
                        .grid_igst);
                holder.grid_total_amount = row.findViewById(R.id
                        .grid_total_amount);


                holder.dg_opening_reading = row.findViewById(R.id
                        .dg_opening_reading);
                holder.dg_close_reading = row.findViewById(R.id
                        .dg_closing_reading);
                holder.dg_cunsumption = row.findViewById(R.id
                        .dg_consumption);
                holder.dg_amount = row.findViewById(R.id
                        .dg_amount);
                holder.dg_igst = row.findViewById(R.id
                        .dg_igst);
                holder.dg_total_amount = row.findViewById(R.id
                        .dg_total_amount);

                holder.total_charge = row.findViewById(R.id
                        .total_charges);

                holder.maintenance_ch_amount = row.findViewById(R.id
                        .dsc_main_amount);
                holder.maintenance_ch_igst = row.findViewById(R.id
                        .desc_main_igst);
                holder.maintenance_ch_total_amount = row.findViewById(R.id
                        .dsc_main_total_amt);


                holder.grid_fix_charge_amount = row.findViewById(R.id
                        .desc_grid_amount);
                holder.grid_fix_charge_igst = row.findViewById(R.id
                        .grid_ch_igst);
                holder.grid_fix_charge_total_amount = row.findViewById(R.id
                        .total_grid_amt);


                holder.dg_fix_charge_amount = row.findViewById(R.id
                        .dsc_dg_amount);
                holder.dg_fix_charge_igst = row.findViewById(R.id
                        .dsc_dg_igst);
                holder.dg_fix_charge_total_amount = row.findViewById(R.id
                        .dsc_dg_total_amt);


                holder.vending_charger_amount = row.findViewById(R.id
                        .dsc_vending_amount);
                holder.vending_charger_igst = row.findViewById(R.id
                        .dsc_vending_igst);
                holder.vending_charger_total_amount = row.findViewById(R.id
                        .dsc_vending_total_amt);

                holder.other_charger_amount = row.findViewById(R.id
                        .dsc_other_amount);
                holder.other_charger_igst = row.findViewById(R.id
                        .dsc_igst);
                holder.other_charger_total_amount = row.findViewById(R.id
                        .dsc_other_total_amt);

                holder.total_charge = row.findViewById(R.id
                        .dsc_all_total);


                holder.previous_bal = row.findViewById(R.id
                        .previous_bal_amount);
                holder.total_ele_charge = row.findViewById(R.id
                        .ele_amount);
                holder.total_deduction_charge = row.findViewById(R.id
                        .deducation_amount);
                holder.total_gst = row.findViewById(R.id
                        .total_gst_amount);
                holder.total_charges = row.findViewById(R.id
                        .total_charges_amount);
                holder.total_recharge = row.findViewById(R.id
                        .total_recharge_amount);
                holder.bal_amount = row.findViewById(R.id
                        .balance_amount);
                holder.dependent_ui = row.findViewById(R.id
                        .dependent_ui);

                // Tagging the newly inflated row lets it take the normal reuse path the next time
                // the list recycles it.
                row.setTag(holder);
            }
        }
        // Both paths reach here with a holder whose references belong to the row that is returned.
        viewHolder = holder;

        // Each bound view below is set on every call, with "" for null, so a recycled row never
        // keeps the previous invoice's text in these views.
        holder.invoice_no.setText(status.getInvoice_no() == null ? "" :
                status.getInvoice_no());
        holder.unit_no.setText(status.getUnit_name() == null ? "" : status
                .getUnit_name());
        // The "" + prefix turns the ternary's result into a String for setText: a non-null value
        // is converted by string concatenation, so an Integer 42 shows as "42", while null picks
        // the "" branch and shows an empty field.
        holder.billing_month.setText("" + (status.getMonth() == null ? "" :
                status
                        .getMonth()));
        holder.meter_no.setText(status.getAppliance_name() == null ? "" :
                status
                        .getAppliance_name());

        // Subscriber name, first address line and state come straight from the invoice, each
        // replaced by an empty string when absent.
        holder.name.setText(status.getSubscriber_name() == null ? "" : status
                .getSubscriber_name());
        holder.address.setText(status.getSubscriber_address1() == null ? "" : status
                .getSubscriber_address1());
        holder.state_code.setText(status.getSubscriber_state() == null ? ""
                : status
                .getSubscriber_state());

        // The area and the tariff-related amounts that follow use the same null-to-empty pattern,
        // so a missing field gives an empty view rather than the text "null".
        holder.area_sqft.setText("" + (status.getTotal_sqft_area() == null ? "" : status
                .getTotal_sqft_area()));
        // grid_fix_charge and grid_fix_charge_amount further down both read getGrid_fix_charges,
        // so the two views always show the same value.
        holder.grid_fix_charge.setText("" + (status.getGrid_fix_charges() == null ? "" :
                status
                        .getGrid_fix_charges()));


        // dg_fix_charge and dg_fix_charge_amount further down both read getDg_fix_charges, so they
        // always display identical text.
        holder.dg_fix_charge.setText("" + (status.getDg_fix_charges() == null ? ""
                :
                status
                        .getDg_fix_charges()));

        // Grid and DG sanctioned loads are shown as the invoice returns them, with no unit added.
        holder.grid_load_kw.setText("" + (status.getGrid_sactioned_load() == null ? "" : status
                .getGrid_sactioned_load()));

        holder.dg_load_kw.setText("" + (status.getDg_sactioned_load() == null ? "" : status
                .getDg_sactioned_load()));


        holder.maintenance_charge.setText("" + (status.getMaintaince_charges() == null ? "" :
                status
                        .getMaintaince_charges()));

        // Opening and closing readings for grid and DG are shown as stored; this adapter does not
        // derive them from each other.
        holder.grid_opening_reading.setText("" + (status.getGrid_opening_kwh() == null ? "" :
                status
                        .getGrid_opening_kwh()));

        holder.grid_close_reading.setText("" + (status.getGrid_closing_kwh() == null ? "" :
                status
                        .getGrid_closing_kwh()));


        holder.dg_opening_reading.setText("" + (status.getDg_opening_kwh() == null ? "" : status
                .getDg_opening_kwh()));

        holder.dg_close_reading.setText("" + (status.getDg_closing_kwh() == null ? "" : status
                .getDg_closing_kwh()));


        // The consumption views show the invoice's consumed amounts directly; nothing is computed
        // from the opening and closing readings shown above.
        holder.grid_cunsumption.setText("" + (status.getGrid_consumed_amt() == null ? "" : status
                .getGrid_consumed_amt()));
        holder.dg_cunsumption.setText("" + (status.getDg_consumed_amt() == null ? "" :
                status
                        .getDg_consumed_amt()));


        // DG tax and total amounts are taken from the invoice as they are, not computed from the
        // DG consumption.
        holder.dg_igst.setText("" +(status.getDg_igst_amt() == null ? "":status.getDg_igst_amt()));
        holder.dg_total_amount.setText("" + (status.getDg_total_amt() == null ? "" : status
                .getDg_total_amt()));
        // Grid total amount is displayed as stored on the invoice, like the DG total above.
        holder.grid_total_amount.setText("" + (status.getGrid_total_amt() == null ? "" :
                status
                        .getGrid_total_amt()));

        // maintenance_ch_amount uses the same getter as maintenance_charge, so the value
        // shown is the same as the one set above.
        holder.maintenance_ch_amount.setText("" + (status.getMaintaince_charges() == null ? "" :
                status
                        .getMaintaince_charges()));
        // Maintenance tax and total come from their own getters, so the three maintenance views
        // can disagree if the invoice's values are inconsistent; nothing here checks the sum.
        holder.maintenance_ch_igst.setText("" + (status.getMaintaince_igst_charges() == null ? "" :
                status
                        .getMaintaince_igst_charges()));
        holder.maintenance_ch_total_amount.setText("" + (status.getMaintaince_total_charges() == null ? "" :
                status
                        .getMaintaince_total_charges()));

        // Second view for the grid fixed charge, filled from the same getter as grid_fix_charge
        // above.
        holder.grid_fix_charge_amount.setText("" + (status.getGrid_fix_charges() == null ? "" :
                status
                        .getGrid_fix_charges()));

        // The DG fixed-charge tax and total use dedicated getters, alongside the base amount bound
        // just after.
        holder.dg_fix_charge_igst.setText("" + (status.getDg_fix_charges_igst_amt() == null ? "" :
                status
                        .getDg_fix_charges_igst_amt()));
        holder.dg_fix_charge_amount.setText("" + (status.getDg_fix_charges() == null ? "" :
                status
                        .getDg_fix_charges()));
        holder.dg_fix_charge_total_amount.setText("" + (status.getDg_fix_charges_total_amt() == null ? "" :
                status
                        .getDg_fix_charges_total_amt()));

        // The vending charge amount, tax and total are read from three separate getters, with no
        // arithmetic between them in this adapter.
        holder.vending_charger_amount.setText("" + (status.getVending_charges() == null ? "" :
                status
                        .getVending_charges()));

        holder.vending_charger_igst.setText("" + (status.getVending_igst_charges() == null ? "" :
                status
                        .getVending_igst_charges()));
        holder.vending_charger_total_amount.setText("" + (status.getVending_total_charges() == null ? "" :
                status
                        .getVending_total_charges()));


        // Recharge and balance amounts close the bound values; like the rest they fall back to an
        // empty string when null.
        holder.total_recharge.setText("" + (status.getRecharge_amount() == null ? "" :
                status
                        .getRecharge_amount()));

        holder.bal_amount.setText("" + (status.getBalance_amount() == null ? "" :
                status
                        .getBalance_amount()));









        // Returns the row, which is the inflated view whenever a new one was created above, so the
        // list shows the bound instance.
        return row;
    }

    /**
     * Per-row cache of view references, created when a row is inflated and kept in the row's tag
     * so later binds can reach views without searching the tree again.
     */
    class ViewHolder {

        /**
         * Fields are package-private so getView can assign them directly during lookup and
         * binding.
         */
        TextView grid_kwh_tariff;

        TextView dg_kwh_tariff;
        TextView meter_no;

        TextView grid_fix_charge;
        TextView dg_fix_charge;
        TextView grid_load_kw;
        TextView dg_load_kw;
        TextView maintenance_charge;

        TextView grid_opening_reading;
        TextView grid_close_reading;
        TextView grid_cunsumption;
        TextView grid_amount;
        TextView grid_igst;
        TextView grid_total_amount;
        TextView dg_opening_reading;
        TextView dg_close_reading;
        TextView dg_cunsumption;
        TextView dg_amount;
        TextView dg_igst;
        TextView dg_total_amount;
        /**
         * Both inflation paths assign this field twice from different layout ids, and the later
         * assignment is the reference the holder keeps.
         */
        TextView total_charge;

        TextView gstin_no;
        TextView maintenance_ch_amount;
        TextView maintenance_ch_igst;
        TextView maintenance_ch_total_amount;
        TextView grid_fix_charge_amount;
        TextView grid_fix_charge_igst;
        TextView grid_fix_charge_total_amount;
        TextView dg_fix_charge_amount;
        TextView dg_fix_charge_igst;
        TextView dg_fix_charge_total_amount;
        TextView vending_charger_amount;
        TextView vending_charger_igst;
        TextView vending_charger_total_amount;
        TextView other_charger_amount;
        TextView other_charger_igst;
        TextView other_charger_total_amount;
        TextView previous_bal;
        TextView total_ele_charge;
        TextView total_deduction_charge;
        TextView total_gst;
        TextView total_charges;
        TextView total_recharge;
        TextView bal_amount;

        /**
         * List view nested inside each row, found by id in both inflation paths.
         */
        ListView dependent_ui;
        /**
         * Activity passed in by the adapter at creation; the holder keeps it for as long as the
         * row is reused.
         */
        BaseActivity activity;

        /**
         * Takes only the activity; every view reference is filled in afterwards by getView.
         */
        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }

        RelativeLayout mrl;
        /**
         * Looked up by id when a row is inflated through the null-row path.
         */
        LinearLayout status_row_ll;
        /**
         * Header fields are bound from the invoice on every call, with missing values shown as
         * empty text.
         */
        TextView invoice_no;
        TextView unit_no;
        TextView billing_month;
        TextView name;
        TextView address;
        TextView state_code;
        TextView area_sqft;
        TextView pan_no;


    }


}
