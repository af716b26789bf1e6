/*
 * Hosts four tabs for one article in a ViewPager linked to a TabLayout: the article text, related
 * articles, recently viewed articles and book collections. The first two tabs get the current
 * item, and the other two load their own lists. When the view is created, it also posts a TSI text
 * request with the text "meter dashboard". From the reply, it fills two header counters. The item
 * is passed through the arguments bundle so it survives recreation.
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
import application.resources.C4tObject;
import application.resources.intent.Intent;
import application.resources.intent.Slot;
import application.resources.request.Request;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.android.material.tabs.TabLayout;

public class RadhakripaArticleReadTabFragment extends BaseFragment {

    View view;
    C4tObject object;
    public RadhakripaArticleReadTabFragment() {
    }

    public RadhakripaArticleReadTabFragment(C4tObject object)
    {
        this.object = object;
        Bundle arguments = new Bundle();
        arguments.putSerializable("object", object);
        setArguments(arguments);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The item is read from the arguments because a recreated fragment has only them, not the
        // constructor's field.
        object = (C4tObject) getArguments().getSerializable("object");

        view = inflater.inflate(R.layout.fragment_aricle_tab, container, false);


        ViewPager vpPager = view.findViewById(R.id.viewpager);
        // The child fragment manager is used because the tab pages are nested inside this
        // fragment.
        vpPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), getBaseActivity()));
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(vpPager);
        fetch_data();
        return view;
    }



    /**
     * FragmentPagerAdapter calls getItem only for positions that have no fragment in the manager
     * yet, so each tab is created once and then reused. BEHAVIOR_SET_USER_VISIBLE_HINT keeps the
     * older visibility-hint callbacks for the pages.
     */
    class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        /**
         * Must equal the length of tabTitles, since getPageTitle indexes it directly and getCount
         * keeps positions within 0 to 3.
         */
        final int PAGE_COUNT = 4 ;
        private String tabTitles[] = new String[] { "Article", "Related", "Recent Viewed", "Books" };
        private Context context;

        public FragmentPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
            this.context = context;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }


        @Override
        public Fragment getItem(int position) {
            if(position==0)
                return new RadhakripaArticleReadFragment(object);
            if(position==1)
                return new RadhakripaArticleRelatedFragment(object);
            if(position==2)
                return new RadhakripaArticleLastViewedFragment();
            if(position==3)
                return new RadhakripaCollectionFragment();
            // Reached only for a position outside 0 to 3, which getCount keeps the pager from
            // asking for.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            return tabTitles[position];
        }
    }



    /**
     * Each slot is optional, and a missing one leaves its TextView as it was. For example, a reply
     * with only total_users whose value is 40 sets just that view, to "Users : 40".
     */
    void  populate_header(Response response)
    {
        Slot slot = response.getSlot("total_request_served");
        if(slot !=null) {
            TextView  total_reqs = view.findViewById(R.id.total_request_served);
            total_reqs.setText("Requests : "+ slot.getValue());
        }

        slot = response.getSlot("total_users");
        if(slot !=null) {
            TextView  users = view.findViewById(R.id.total_users);
            users.setText("Users : "+ slot.getValue());
        }

    }




    /**
     * Posts to the URL held by GlobalData rather than the Radhakripa handler used by the list
     * tabs. A failed request leaves the header untouched.
     */
    void fetch_data()
    {
        ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
        handler.setServerUrl(GlobalData.getInstance().getServerURL());
        handler.setResource("request");
       Request request = new Request();
        Intent intent = new Intent("TSI","TSI-TEXT-REQUEST");
        Slot slot = new Slot("text","meter dashboard");
         intent.addArgument(slot);

          request.setIntent(intent);
       handler.postDataRequest(request, new PostTSICallback() {

            @Override
            public void success(Response response) {
populate_header(response);
            }

            @Override
            public void error(String message) {

            }
        });
    }

}
