/*
 * Shows the meter dashboard as one list item whose view holds tabbed pages filled from a server
 * response. getView inflates a fresh dashboard layout on every call and hands it to fetch_data.
 * fetch_data posts the text request "meter dashboard" to the server's request resource. When the
 * reply arrives, the callback attaches a four-page pager adapter built from that response to the
 * view's ViewPager and links the TabLayout to it; on failure, an alert shows the error text. Each
 * getView call issues its own request, and the tabs stay empty until the reply arrives.
 */
package application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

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
import com.google.android.material.tabs.TabLayout;

import fragments.MeterDashboardFragment;

import java.util.List;

public class MeterDashboardAdapter extends CustomAdapter {

	private BaseActivity activity;

	public MeterDashboardAdapter(BaseActivity activity, List<BaseResource> list) {
		super(activity, list, null);
		this.activity = activity;

	}

	/**
	 * The callback captures the view passed in, so success sets up the pager and tabs of the
	 * layout inflated by the getView call that started this request.
	 */
	void fetch_data(View view) {
		ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
		handler.setServerUrl(GlobalData.getInstance().getServerURL());
		handler.setResource("request");
		Request request = new Request();
		// The request carries a TSI-TEXT-REQUEST intent whose "text" slot holds the phrase the
		// server is asked to answer.
		Intent intent1 = new Intent("TSI", "TSI-TEXT-REQUEST");
		intent1.addArgument(new Slot("text", "meter dashboard"));
		request.setIntent(intent1);
		handler.postDataRequest(request, new PostTSICallback() {
			@Override
			public void success(Response response) {
				ViewPager vpPager = view.findViewById(R.id.viewpager);
				// Built on the activity's support fragment manager, so the page fragments belong
				// to the activity rather than to a fragment.
				FragmentPagerAdapter adapterViewPager = new FragmentPagerAdapter(activity.getSupportFragmentManager(), activity, response);
				vpPager.setAdapter(adapterViewPager);
				TabLayout tabLayout = view.findViewById(R.id.tabLayout);
				tabLayout.setupWithViewPager(vpPager);
			}

			@Override
			public void error(String error) {
				Util.showAlertDialog(getBaseActivity(), error, "Message");
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (activity == null) {
			return null;
		}
		// convertView is never reused: a new layout is inflated each time, giving each request its
		// own target view.
		View view = LayoutInflater.from(activity).inflate(R.layout.fragment_meter_dashboard_tab, parent, false);
		fetch_data(view);
		return view;
	}

	/**
	 * Serves the tab pages, every one built from the single response passed to its constructor.
	 */
	class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

		/**
		 * Must equal the length of tabTitles, since getPageTitle indexes that array by position;
		 * the four positions map to titles 0 to 3.
		 */
		final int PAGE_COUNT = 4;
		Response response;

		private String tabTitles[] = new String[]{"Dashboard", "Invoice", "Recharge", "Consumption"};
		private Context context;

		public FragmentPagerAdapter(FragmentManager fm, Context context, Response response) {
			// BEHAVIOR_SET_USER_VISIBLE_HINT keeps off-screen fragments resumed and reports their
			// visibility through setUserVisibleHint.
			super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
			this.context = context;
			this.response = response;
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			// Both branches create the same kind of fragment, so every tab shows a
			// MeterDashboardFragment given the whole response and an empty string.
			if(position == 0) return  new MeterDashboardFragment(response, "");
			else  return  new MeterDashboardFragment(response, "");
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

	}

	void edit(C4tObject result) {
		return;
	}


}
