/*
 * Hosts a five-tab meter dashboard. A TabLayout decides which child MeterDashboardFragment fills
 * frame_container through this fragment's child fragment manager. Reselecting the active tab does
 * not swap content; it posts an EventBus message carrying that tab's key. Positions 0–4 map to
 * dashboard, invoice, recharge, consumption and notification in both switches, so tab order, tags
 * and event texts must stay aligned. Header counters and a drawer-update broadcast are public
 * calls for other code to trigger.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.resources.EventMessage;
import application.resources.intent.Slot;
import application.resources.response.Response;

import com.torlalin.bot.R;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;

public class MeterDashboardTabFragment extends BaseFragment {

    /**
     * The children are created once in the constructor and reused. Switching back to a tab puts
     * the same instance into the frame again, not a fresh one.
     */
    private BaseFragment dashboardFragment;
    private BaseFragment invoiceFragment;
    private BaseFragment rechargeFragment;
    private BaseFragment consumptionFragment;
    private BaseFragment notificationFragment;
    /**
     * The inflated root is kept so populate_header can look up the header TextViews after
     * onCreateView has returned.
     */
    View view;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Position passed to the constructor; the no-arg constructor stores 0.
     */
    int tab_no = 0;

    public MeterDashboardTabFragment(){
        this(0);
    }

    /**
     * Creates the five tab fragments; the no-arg constructor comes here too. Each child's key matches the tag
     * and event text used for its tab position.
     */
    public MeterDashboardTabFragment(int tab_no){
        this.tab_no = tab_no;
        dashboardFragment = new MeterDashboardFragment(null, "dashboard");
        invoiceFragment = new MeterDashboardFragment(null, "invoice");
        rechargeFragment = new MeterDashboardFragment(null, "recharge");
        consumptionFragment = new MeterDashboardFragment(null, "consumption");
        notificationFragment = new MeterDashboardFragment(null, "notification");
    }

    /**
     * Swaps whatever child sits in frame_container for destFragment and tags it with key so it can
     * be found by tag. commit() is asynchronous, so the swap happens when the transaction queue
     * runs, not when this method returns.
     */
    public void replaceFragment(Fragment destFragment, String key) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, destFragment, key);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    /**
     * Maps a tab position to its child and tag. For example, tapping Recharge (position 2)
     * replaces the frame with rechargeFragment tagged "recharge". Positions outside 0–4 match no
     * case and leave the frame unchanged.
     */
    private void setCurrentTabFragment(int tabPosition) {
        switch (tabPosition)
        {
            case 0:
                replaceFragment(dashboardFragment, "dashboard");
                break;
            case 1:
                replaceFragment(invoiceFragment, "invoice");
                break;
            case 2:
                replaceFragment(rechargeFragment, "recharge");
                break;
            case 3:
                replaceFragment(consumptionFragment, "consumption");
                break;
            case 4:
                replaceFragment(notificationFragment, "notification");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attach set to false because the fragment manager adds the returned view to
        // container itself.
        view = inflater.inflate(R.layout.fragment_meter_dashboard_tab, container, false);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        // Pull-to-refresh stays off: the spinner is cleared and the gesture is disabled unless
        // other code re-enables it.
        swipeContainer.setRefreshing(false);
        swipeContainer.setEnabled(false);

        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        // GRAVITY_FILL spreads the five tabs evenly across the full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting does not reload the child; it posts the tab's key on the default
                // EventBus. For example, tapping Invoice while already on Invoice posts "invoice"
                // for subscribers to act on.
                switch (tab.getPosition())
                {
                    case 0:
                        EventBus.getDefault().post(new EventMessage("dashboard"));
                        break;
                    case 1:
                        EventBus.getDefault().post(new EventMessage("invoice"));
                        break;
                    case 2:
                        EventBus.getDefault().post(new EventMessage("recharge"));
                        break;
                    case 3:
                        EventBus.getDefault().post(new EventMessage("consumption"));
                        break;
                    case 4:
                        EventBus.getDefault().post(new EventMessage("notification"));
                        break;
                }
            }
        });
        // The listener is set before the tabs are added. Adding Dashboard with selected=true then
        // fires onTabSelected and loads dashboardFragment as the initial content. Moving the listener below these
        // lines would leave the frame empty until the first tap.
        tabLayout.addTab(tabLayout.newTab().setText("Dashboard"),true);
        tabLayout.addTab(tabLayout.newTab().setText("Invoice"));
        tabLayout.addTab(tabLayout.newTab().setText("Recharge"));
        tabLayout.addTab(tabLayout.newTab().setText("Consumption"));
        tabLayout.addTab(tabLayout.newTab().setText("Notification"));

        return view;
    }

    /**
     * Fills the header counters from a server response. Each slot is optional, and a missing slot
     * leaves its TextView as it was. This must run after onCreateView, because view is null before
     * then. For example, a total_users slot with value 42 shows "Users : 42".
     */
    public void populate_header(Response response)
    {
        Slot slot_total_request = response.getSlot("total_request_served");
        if(slot_total_request != null)
        {
            TextView tv = view.findViewById(R.id.total_request_served);
            tv.setText("Requests : "+slot_total_request.getValue());
        }

        Slot slot_total_users = response.getSlot("total_users");
        if(slot_total_users != null)
        {
            TextView tv = view.findViewById(R.id.total_users);
            tv.setText("Users : "+slot_total_users.getValue());
        }
    }

    public void updateDrawerLayout()
    {
        // Posts "drawer_update" so a subscriber can rebuild the drawer; this fragment does nothing
        // else here.
        EventBus.getDefault().post(new EventMessage("drawer_update"));
    }
}
