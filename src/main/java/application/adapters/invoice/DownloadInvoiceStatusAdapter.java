/*
 * Lists invoices, one download_invoice_list_row per Invoice, with the invoice number, unit,
 * month-year and net amount plus a download button. getView recycles rows through a ViewHolder tag
 * and rebinds all text on every call. The button opens the invoice URL with an ACTION_VIEW intent
 * inside a chooser titled "Browse With", so the user picks the app that handles the link. A null
 * or empty URL makes the click do nothing.
 */
package application.adapters.invoice;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import application.adapters.CustomAdapter;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.Invoice;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class DownloadInvoiceStatusAdapter extends CustomAdapter {

    public BaseActivity activity;
    ViewHolder viewHolder;


    public DownloadInvoiceStatusAdapter(BaseActivity activity, String tag, List<BaseResource> invoices) {
        // The tag is passed through to the base class unchanged.
        super(activity, invoices, tag);
        this.activity = activity;

    }


    protected boolean _filter(BaseResource resource, String constraint) {
        // Casts to C4tObject and matches when the lowercased name contains the constraint.
        String name = ((C4tObject) resource).getName().toLowerCase();
        if (name.contains(constraint)) {
            return true;
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null)
            return null;
        // Declared final so the click listener below can capture this invoice; each item has to be
        // an Invoice for the cast to succeed.
        final Invoice c4t_invoice = (Invoice) getItem(position);

        if (convertView == null) {
            viewHolder = new ViewHolder(activity);
            convertView = LayoutInflater.from(activity).inflate(R.layout.download_invoice_list_row, parent, false);
            viewHolder.invoice_no = convertView.findViewById(R.id.invoice_no);
            viewHolder.unit_no = convertView.findViewById(R.id.unit);
            viewHolder.total_amount = convertView.findViewById(R.id.total_amount);
            viewHolder.month = convertView.findViewById(R.id.month);
            viewHolder.download_bt = convertView.findViewById(R.id.download_bt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

            // A recycled view without a holder tag gets a freshly inflated and wired row.
            if (viewHolder == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.download_invoice_list_row, parent, false);
                viewHolder = new ViewHolder(activity);
                viewHolder.invoice_no = convertView.findViewById(R.id.invoice_no);
                viewHolder.unit_no = convertView.findViewById(R.id.unit);
                viewHolder.total_amount = convertView.findViewById(R.id.total_amount);
                viewHolder.month = convertView.findViewById(R.id.month);
                viewHolder.download_bt = convertView.findViewById(R.id.download_bt);

                convertView.setTag(viewHolder);
            }
        }
        // A null invoice number blanks the whole field, label included, while the other fields
        // keep their labels.
        viewHolder.invoice_no.setText(c4t_invoice.getInvoice_no() == null ? "" : "Invoice No. :  " + c4t_invoice.getInvoice_no());
        viewHolder.unit_no.setText("Unit : " + (c4t_invoice.getUnit_name() == null ? "" : c4t_invoice.getUnit_name()));
        // Month and year are joined with a hyphen and are not checked for null.
        viewHolder.month.setText("Month :  " + (c4t_invoice.getMonth() + "-" + c4t_invoice.getYear()));
        // A net amount of 1500 reads "Amount :  Rs. 1500"; a null amount leaves only the label.
        viewHolder.total_amount.setText("Amount :  " + (c4t_invoice.getNet_amount() != null ? ("Rs. " + c4t_invoice.getNet_amount()) : ""));


        // A new listener is set on every bind, so a recycled button opens the invoice now shown
        // rather than the one from its earlier use.
        viewHolder.download_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a null URL and one that Util.isEmpty rejects skip the launch.
                if (c4t_invoice.getUrl() != null && !Util.isEmpty(c4t_invoice.getUrl())) {
                    String url = c4t_invoice.getUrl();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getBaseActivity().startActivity(Intent.createChooser(intent, "Browse With"));

                }

            }
        });

        return convertView;
    }

    void edit(C4tObject c4tObject) {

    }


    class ViewHolder {
        TextView invoice_no, unit_no, month, year, total_amount;
        Button download_bt;
        BaseActivity activity;


        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }
    }
}
