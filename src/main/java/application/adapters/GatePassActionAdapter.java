/*
 * Presents one list row containing a four-tab bar and swaps fragments in frame_container as the
 * tabs are selected. The constructor creates the Add, IN, OUT and Vehicle fragments once. getView
 * builds the tab bar, selects Add, shows its fragment and registers a listener. That listener maps
 * the selected tab position through setCurrentTabFragment to replaceFragment. Each swap goes
 * through the activity's support FragmentManager by the container id, not through the
 * frame_container field.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import application.resources.BaseResource;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.google.android.material.tabs.TabLayout;

import fragments.GatePassAddFragment;
import fragments.GatePassInFragment;
import fragments.GatePassOutFragment;
import fragments.VehicleLogAddFragment;

import java.util.List;

public class GatePassActionAdapter extends CustomAdapter {
    private BaseActivity activity;
    ViewHolder viewHolder;
    FrameLayout frame_container;
    GatePassAddFragment gatePassAddFragment;
    GatePassInFragment gatePassInFragment;
    GatePassOutFragment gatePassOutFragment;
    VehicleLogAddFragment vehicleLogAddFragment;


    /**
     * Set to true each time getView builds the tab bar on its first path; nothing here resets it.
     */
    public boolean check = false;


    public GatePassActionAdapter(BaseActivity baseActivity, List<BaseResource> resources) {

        super(baseActivity, resources, null);
        this.activity = baseActivity;
        // The fragments must exist before getView's first replaceFragment call, so they are
        // created here.
        setupFragment();
    }

    class ViewHolder {
        TabLayout tabLayout;
        FrameLayout frame_container;
        BaseActivity activity;

        public ViewHolder(BaseActivity activity) {
            this.activity = activity;
        }
    }


    /**
     * The four fragments are created once and reused on every tab switch.
     */
    private void setupFragment(){
        gatePassAddFragment = new GatePassAddFragment(activity);
        gatePassInFragment = new GatePassInFragment(activity);
        gatePassOutFragment=new GatePassOutFragment(activity);
        vehicleLogAddFragment = new VehicleLogAddFragment(activity);
    }

    @Override
    public int getCount() {
        // There is always exactly one row, whatever the resources list holds, so getView ignores
        // position.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Without an activity there is nothing to inflate from, so null is returned.
        if(activity == null ) {
            return null;
        }
        View view = null;

        // viewHolder is an adapter field, not per view, so the tabs and listener are built on the
        // first call or when no view is given to reuse. Other calls reuse convertView and its tag.
        if(viewHolder == null || convertView == null) {
            check = true;
            viewHolder = new ViewHolder(activity);

            view = LayoutInflater.from(activity).inflate(R.layout.activity_tab_layout, parent, false);
            viewHolder.tabLayout = view.findViewById(R.id.tabLayout);
            frame_container = view.findViewById(R.id.frame_container);
            view.setTag(viewHolder);

            // Passing true selects Add before the listener is attached, so onTabSelected does not
            // fire for it. The replaceFragment call below shows that fragment directly instead.
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Add"), true);
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("IN"));
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("OUT"));
            viewHolder.tabLayout.addTab(viewHolder.tabLayout.newTab().setText("Vehicle"));

            viewHolder.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            replaceFragment(gatePassAddFragment);


            viewHolder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int id = tab.getPosition();
                    setCurrentTabFragment(id);

                    // The toast shows the raw tab position, 0 to 3, on each selection.
                    Toast.makeText(getBaseActivity(),
                            "" + tab.getPosition(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();

            // A reused view without a tag is replaced by a fresh inflation that gets a holder and
            // a container but no tabs and no listener.
            if(viewHolder == null){
                viewHolder = new ViewHolder(activity);

                view = LayoutInflater.from(activity).inflate(R.layout.activity_tab_layout, parent, false);
                viewHolder.tabLayout = view.findViewById(R.id.tabLayout);
                frame_container = view.findViewById(R.id.frame_container);
                view.setTag(viewHolder);


            }
        }
        return view;
    }

    /**
     * Positions follow the add order Add, IN, OUT, Vehicle. Any other position leaves the container
     * unchanged.
     */
    private void setCurrentTabFragment(int tabPosition)
    {
        switch (tabPosition)
        {
            case 0 :
                replaceFragment(gatePassAddFragment);
                break;
            case 1 :
                replaceFragment(gatePassInFragment);
                break;
            case 2 :
                replaceFragment(gatePassOutFragment);
                break;
            case 3 :
                replaceFragment(vehicleLogAddFragment);
                break;

        }
    }

    public void replaceFragment(Fragment fragment)
    {
       FragmentManager fragManager=getBaseActivity().getSupportFragmentManager();
        // When the manager holds more than one fragment, whatever sits in frame_container is
        // removed in its own transaction first. The replace below runs in every case, and both
        // transactions are committed asynchronously in that order.
        if(fragManager.getFragments().size()>1) {
            Fragment currentFrag = fragManager.findFragmentById(R.id.frame_container);
            if (currentFrag != null)
                fragManager.beginTransaction().remove(currentFrag).commit();
        }
        FragmentTransaction transaction = fragManager.beginTransaction();
       transaction.replace(R.id.frame_container, fragment);
       // The open transition animates the incoming fragment on every tab switch.
       transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
       transaction.commit();
    }

}
