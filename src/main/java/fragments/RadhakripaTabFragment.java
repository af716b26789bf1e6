/*
 * Builds a three-tab screen whose pages come from an inner pager adapter linked to a tab strip,
 * then asks the server for dashboard figures to fill the header. onCreateView inflates the layout,
 * wires the ViewPager and TabLayout, and starts fetch_data. The asynchronous success callback
 * hands the Response to populate_header, which reads optional slots and writes them into the
 * stored view. The view field is shared state, so the callback can still find the header TextViews
 * after onCreateView has returned.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import application.callbacks.PostTSICallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.android.material.tabs.TabLayout;

public class RadhakripaTabFragment extends BaseFragment {

    /**
     * Kept after inflation so populate_header, which runs later from the network callback, can
     * look up the header views.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_aricle_tab, container, false);
        ViewPager vp = view.findViewById(R.id.viewpager);
        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than hosted by the activity.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager(), getBaseActivity());
        vp.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        // setupWithViewPager creates one tab per adapter page, titled by getPageTitle, which keeps
        // tabs and pages in step.
        tabLayout.setupWithViewPager(vp);

        // Called only after view is assigned, because the response handler reads from it.
        fetch_data();
        return view;
    }

    /**
     * Each slot is optional, and a missing one leaves its TextView unchanged. For example, if only
     * "total_users" is present, only the users line is set to "Users : " followed by that slot's
     * value.
     */
    void populate_header(Response response){

        Slot slot = response.getSlot("total_request_served");
        if(slot != null){
            TextView tv = view.findViewById(R.id.total_request_served);
            tv.setText("Requests : "+slot.getValue());
        }

        slot = response.getSlot("total_users");
        if(slot != null){
            TextView tv = view.findViewById(R.id.total_users);
            tv.setText("Users : "+slot.getValue());
        }
    }

    void fetch_data(){

        ServerRequestHandler serverRequestHandler = new ServerRequestHandler(getBaseActivity(), true);
        serverRequestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequestHandler.setResource("request");
        Request request = new Request();
        Intent intent = new Intent("TSI", "TSI-TEXT-REQUEST");
        intent.addArgument(new Slot("text", "meter dashboard"));
        request.setIntent(intent);



        // The error branch does nothing, so on failure the header keeps whatever it already
        // showed.
        serverRequestHandler.postDataRequest(request, new PostTSICallback() {
            @Override
            public void success(Response response) {
                populate_header(response);
            }

            @Override
            public void error(String error) {

            }
        });
    }

    class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        /**
         * PAGE_COUNT has to agree with the length of tabTitles and with the positions handled in
         * getItem.
         */
        final int PAGE_COUNT = 3;
        private String tabTitles[] = new String[]{"Articles", "Books", "Recent Viewed"};
        private Context context;
        Response response;

        public FragmentPagerAdapter(FragmentManager fm, Context context) {
            // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the visibility-hint callbacks for the pages,
            // instead of resuming only the current page.
            super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
            this.context = context;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0, 1 and 2 map to the article, collection and last-viewed fragments. The
            // pager requests only positions below getCount.
            if(position == 0) {
                return new RadhakripaArticleFragment();
            }
            else if(position == 1){
                return new RadhakripaCollectionFragment();
            }
            else if(position == 2){
                return new RadhakripaArticleLastViewedFragment();
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

    }
}
