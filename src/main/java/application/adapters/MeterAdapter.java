/*
 * Binds meter records into rows of a filterable list. getView casts each item to C4tObject and
 * either reuses or inflates a meter_row layout. The row's TextViews are cached in a ViewHolder
 * stored as the view's tag. It then writes the readings, amounts and error, and picks text colours
 * from the status, cut status and balance. _filter is the per-item test used when the list is
 * filtered by a text constraint. Without the activity given to the constructor, getView builds no
 * row at all.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.resources.BaseResource;
import application.resources.C4tObject;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

import java.util.List;

public class MeterAdapter extends CustomAdapter {

	/**
	 * Held so getView can inflate rows; when it is null, getView returns null instead of a row.
	 */
	private BaseActivity activity;

	public MeterAdapter(BaseActivity activity, List<BaseResource> list) {
		super(activity, list, null);
		this.activity = activity;

	}


	/**
	 * Matches an item when its lowercased name contains the constraint. The constraint is used
	 * exactly as given, so it must already be lower case to match: a name "Tower B" matches
	 * "tower" but not "Tower".
	 */
	protected boolean _filter(BaseResource resource, String constraint) {

		// Every list item must be a C4tObject, or this cast throws ClassCastException during
		// filtering.
		C4tObject obj = (C4tObject)resource;

		if (obj.getName().toLowerCase().contains(constraint)) {
			return true;
		}

		return false;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;

		if (activity == null) {
			return null;
		}

		final C4tObject meter = (C4tObject) getItem(position);
		// With no view to recycle, a row is inflated and each TextView is looked up once. They are
		// cached in a holder set as the tag, so later binds of this view skip findViewById.
		if (convertView == null) {
			mViewHolder = new ViewHolder();

			convertView = LayoutInflater.from(activity).inflate(R.layout.meter_row, parent, false);

			mViewHolder.nameTextView = convertView.findViewById(R.id.name);
			mViewHolder.statusTextView = convertView.findViewById(R.id.status);
			mViewHolder.last_updatedTextView = convertView.findViewById(R.id.last_updated);
			mViewHolder.errorTextView = convertView.findViewById(R.id.error);
			mViewHolder.balanceTextView = convertView.findViewById(R.id.balance);
			mViewHolder.eb_readingTextView = convertView.findViewById(R.id.eb_reading);
			mViewHolder.dg_readingTextView = convertView.findViewById(R.id.dg_reading);
			mViewHolder.current_loadTextView = convertView.findViewById(R.id.current_load);
			mViewHolder.cut_statusTextView = convertView.findViewById(R.id.cut_status);
			mViewHolder.current_sourceTextView = convertView.findViewById(R.id.current_source);
			mViewHolder.last_rechargeTextView = convertView.findViewById(R.id.last_recharge);
			mViewHolder.current_invoiceTextView = convertView.findViewById(R.id.current_invoice);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();

			// A recycled view without a holder gets inflated again
			if (mViewHolder == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.meter_row, parent, false);
				mViewHolder = new ViewHolder();

				mViewHolder.nameTextView = convertView.findViewById(R.id.name);
				mViewHolder.statusTextView = convertView.findViewById(R.id.status);
				mViewHolder.last_updatedTextView = convertView.findViewById(R.id.last_updated);
				mViewHolder.errorTextView = convertView.findViewById(R.id.error);
				mViewHolder.balanceTextView = convertView.findViewById(R.id.balance);
				mViewHolder.eb_readingTextView = convertView.findViewById(R.id.eb_reading);
				mViewHolder.dg_readingTextView = convertView.findViewById(R.id.dg_reading);
				mViewHolder.current_loadTextView = convertView.findViewById(R.id.current_load);
				mViewHolder.cut_statusTextView = convertView.findViewById(R.id.cut_status);
				mViewHolder.current_sourceTextView = convertView.findViewById(R.id.current_source);
				mViewHolder.last_rechargeTextView = convertView.findViewById(R.id.last_recharge);
				mViewHolder.current_invoiceTextView = convertView.findViewById(R.id.current_invoice);

				convertView.setTag(mViewHolder);
			}
		}

		mViewHolder.nameTextView.setText(meter.getName());
		mViewHolder.statusTextView.setText(meter.getStatus());
		mViewHolder.last_updatedTextView.setText(meter.getLast_updated());

		// An error code of 0 means no error, and the view is set to GONE so it takes no space.
		// Otherwise, for example, error 5 shows "Error : 5". Both branches set the visibility
		// because a recycled row keeps the state left by the item it showed before.
		if(meter.getError().longValue() == 0L) {
			mViewHolder.errorTextView.setVisibility(View.GONE);
		}
		else {
			mViewHolder.errorTextView.setVisibility(View.VISIBLE);
			mViewHolder.errorTextView.setText("Error : " + meter.getError());
		}

		mViewHolder.eb_readingTextView.setText(meter.getEb_reading() + " KWh");
		mViewHolder.dg_readingTextView.setText(meter.getDg_reading() + " KWh");
		// If the value carries a fraction, longValue drops it toward zero, so a balance of 250.75
		// shows as "Rs.250". The invoice and recharge amounts below are shown the same way.
		mViewHolder.balanceTextView.setText("Rs." +meter.getBalance().longValue());
		mViewHolder.current_loadTextView.setText(meter.getCurrent_load() + " Kw");
		mViewHolder.cut_statusTextView.setText(meter.getCut_status());
		mViewHolder.current_sourceTextView.setText(meter.getCurrent_source());
		mViewHolder.current_invoiceTextView.setText("Current Invoice : Rs." +meter.getInvoice_amount().longValue() );
		mViewHolder.last_rechargeTextView.setText("Last Recharge : Rs." + meter.getRecharge_amount().longValue());

		// Status "UP" in any letter case gets the theme colour, and any other value gets the light
		// theme colour. The colour is set on every bind so a reused row never keeps an earlier
		// item's colour.
		if("UP".equalsIgnoreCase(meter.getStatus())) {
			mViewHolder.statusTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.theme_color));
		} else {
			mViewHolder.statusTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.light_theme_color));
		}

		// Cut status follows the same rule: only "NORMAL", in any case, gets the theme colour.
		if("NORMAL".equalsIgnoreCase(meter.getCut_status())) {
			mViewHolder.cut_statusTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.theme_color));
		} else {
			mViewHolder.cut_statusTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.light_theme_color));
		}

		// Only a positive balance uses the theme colour; zero and negative balances use the light
		// colour.
		if(meter.getBalance() > 0) {
			mViewHolder.balanceTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.theme_color));
		} else {
			mViewHolder.balanceTextView.setTextColor(getBaseActivity().getResources().getColor(R.color.light_theme_color));
		}
		return convertView;
	}

	/**
	 * One holder per inflated row, caching its TextViews so that binding a recycled row needs no
	 * view lookups.
	 */
	static class ViewHolder {

		TextView nameTextView;
		TextView statusTextView;
		TextView last_updatedTextView;
		TextView errorTextView;
		TextView eb_readingTextView;
		TextView dg_readingTextView;
		TextView balanceTextView;
		TextView current_loadTextView;
		TextView cut_statusTextView;
		TextView current_sourceTextView;
		TextView current_invoiceTextView;
		TextView last_rechargeTextView;

	}

	void edit(C4tObject result) {
	}


}
