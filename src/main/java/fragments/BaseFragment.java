/*
 * Supplies a shared base for list screens. onCreate caches the host BaseActivity, gets the
 * DatabaseHandler singleton and shows the action bar, so getBaseActivity and handler can be used
 * from onCreate onward. When a subclass returns true from isSearchRequired, the options-menu
 * search view filters whatever CustomAdapter the list view holds at that moment. Subclasses must
 * call setListView for that filtering to reach anything.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import application.adapters.CustomAdapter;
import application.handlers.DatabaseHandler;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;

public abstract class BaseFragment extends Fragment  {
    /**
     * Stays null until a subclass calls setListView; the search listener checks for null here and
     * for a missing adapter before it filters.
     */
    private ListView listView;
    private BaseActivity activity;
    DatabaseHandler handler;
    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is a BaseActivity; any other host throws ClassCastException
        // here.
        activity =  (BaseActivity) getActivity();

        handler = DatabaseHandler.getInstance(getBaseActivity());

        // getSupportActionBar is used without a null check, so the host must have an action bar
        // when this runs.
        getBaseActivity().getSupportActionBar().show();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Turns on onCreateOptionsMenu for every subclass; the search setup there still runs only
        // when isSearchRequired is true.
        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_layout, container, false);
        return view;
    }


    protected Fragment getActiveFragment(ViewPager container) {
        // Rebuilds the tag FragmentPagerAdapter gives its pages, for example
        // "android:switcher:7:1" for pager id 7 on page 1. The lookup returns null unless those
        // pages were added to this fragment's child manager under that tag.
        String name = "android:switcher:" + container.getId() + ":"
                + container.getCurrentItem();
        return  getChildFragmentManager().findFragmentByTag(name);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(isSearchRequired() ) {
            // A menu_search item must already be inflated into this menu, because the next line
            // uses the result of findItem without a check.
            MenuItem searchItem = menu.findItem(R.id.menu_search);
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {

                    // Returning false without filtering leaves the query unhandled while no list
                    // or adapter is bound yet.
                    if (listView == null)
                        return false;

                    if (listView.getAdapter() == null)
                        return false;
                    ((CustomAdapter) listView.getAdapter()).getFilter().filter(newText);

                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (listView == null)
                        return false;

                    if (listView.getAdapter() == null)
                        return false;

                    ((CustomAdapter) listView.getAdapter()).getFilter().filter(query);

                    return true;
                }
            });

        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Empty hook that subclasses override to load and display their data.
     */
    public void fetchAndShowData() {
    }
    /**
     * Search is off by default; a subclass returns true to get the filtering search view.
     */
    protected boolean isSearchRequired() {
        return false;
    }
}
