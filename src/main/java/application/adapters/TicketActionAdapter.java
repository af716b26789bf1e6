/*
 * Shows one list row that holds a three-tab bar (Ticket, Log, Chat) above a frame, and swaps a
 * fragment into that frame whenever a tab is selected. The constructor builds the three fragments
 * once from the same ticket, so each tab switch reuses the same instance rather than making a new
 * one. getView sets up the tabs, the first fragment and the tab listener only when it inflates a
 * fresh row. The listener routes the tab position through setCurrentTabFragment to
 * replaceFragment, which runs a transaction on the activity's support fragment manager. The inner
 * Pager is a separate path that builds a new fragment per page each time it is asked.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import application.resources.BaseResource;
import application.resources.Ticket;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import fragments.TicketChatFragment;
import fragments.TicketLogFragment;
import fragments.TicketModifyFragment;

import java.util.List;

public class TicketActionAdapter extends CustomAdapter {
    private BaseActivity activity;
    ViewHolder viewHolder;
    FrameLayout frame_container;
    TicketModifyFragment ticketModifyFragment;
    Ticket c4t_ticket;
    /**
     * Set to true whenever getView takes the path that inflates a fresh row and wires its tabs.
     */
    public boolean check = false;
    TicketLogFragment ticketLogFragment;
    TicketChatFragment ticketChatFragment;

    public TicketActionAdapter(BaseActivity activity, List<BaseResource> resources, Ticket c4t_ticket) {
        super(activity, resources, null);
        this.activity = activity;
        this.c4t_ticket = c4t_ticket;
        setupFragment();
    }

    /**
     * Must run before getView, because both the first replaceFragment call and the tab listener
     * use these instances; all three share the ticket passed to the constructor.
     */
    private void setupFragment() {
        ticketModifyFragment = new TicketModifyFragment(c4t_ticket);
        ticketLogFragment=new TicketLogFragment(c4t_ticket);
        ticketChatFragment=new TicketChatFragment(c4t_ticket);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null)
            return null;
        // The holder is cached on the adapter, not on the row. Tabs and the listener are set up on
        // the first call or when no row is given to reuse; calls with a recycled row use its tag.
        if (viewHolder == null || convertView == null) {
            check = true;
            viewHolder = new ViewHolder(activity);

            convertView = LayoutInflater.from(activity).inflate(R.layout.activity_tab_layout, parent, false);
            viewHolder.tabLayout = convertView.findViewById(R.id.tabLayout);
            frame_container = convertView.findViewById(R.id.frame_container);
            convertView.setTag(viewHolder);

            // Passing true selects the Ticket tab as it is added. The listener is registered only
            // further down, so that selection fires no callback, which is why the first fragment
            // is shown by the explicit replaceFragment call below.
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Ticket"), true);
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Log"));
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Chat"));
            viewHolder.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            replaceFragment(ticketModifyFragment);

            viewHolder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setCurrentTabFragment(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(activity);

                convertView = LayoutInflater.from(activity).inflate(R.layout.activity_tab_layout, parent, false);
                viewHolder.tabLayout = convertView.findViewById(R.id.tabLayout);
                frame_container = convertView.findViewById(R.id.frame_container);

                convertView.setTag(viewHolder);

            }
        }
        return convertView;
    }

    /**
     * Positions follow the order the tabs were added in getView: 0 is Ticket, 1 is Log and 2 is
     * Chat; any other position leaves the frame unchanged.
     */
    private void setCurrentTabFragment(int tabPosition) {
        switch (tabPosition) {
            case 0:
                replaceFragment(ticketModifyFragment);
                break;
            case 1:
                replaceFragment(ticketLogFragment);
                break;
            case 2:
                replaceFragment(ticketChatFragment);
                break;
        }
    }

    /**
     * replace removes whatever fragment sits in frame_container and adds the given one. commit()
     * only schedules the transaction, and the fragment library makes it throw if the activity has
     * already saved its state.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getBaseActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();

    }

    class ViewHolder {
        TabLayout tabLayout;
        BaseActivity activity;

        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * A fixed count of one means the host list asks getView for position 0 only, so this adapter
     * renders exactly one tab row.
     */
    @Override
    public int getCount() {
        return 1;
    }


    /**
     * Builds a fresh fragment on every getItem call, each bound to the ticket given here. The page
     * count comes from tabCounts, and positions past 2 yield null.
     */
    public class Pager extends FragmentStatePagerAdapter {

        int tabCount;
        Ticket c4t_ticket;

        public Pager(FragmentManager fm, int tabCounts,Ticket c4t_ticket) {
            super(fm);
            this.tabCount = tabCounts;
            this.c4t_ticket=c4t_ticket;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    TicketModifyFragment ticketModifyFragment = new TicketModifyFragment(c4t_ticket);
                    return ticketModifyFragment;
                case 1:
                    TicketLogFragment  ticketLogFragment = new TicketLogFragment(c4t_ticket);
                    return ticketLogFragment;
                case 2:
                    TicketChatFragment  ticketChatFragment = new TicketChatFragment(c4t_ticket);
                    return ticketChatFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }

    }
}
