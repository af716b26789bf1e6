/*
 * Fills the navigation drawer's list with menu rows and turns a tap on any entry into a screen
 * change. getView picks one of four shapes per item: a LOGIN row or a PROFILE row, both inflated
 * fresh each time; a single large-box row when getNum() is 1; or a grid row whose five boxes are
 * each shown or hidden by whether that slot's id is nonzero. Every box's click listener closes the
 * drawer and passes its id to process_item. process_item stores a C4tObject carrying a screen key
 * in the GlobalData singleton and then starts CommunityHomeActivity, so the key is set before the
 * launch. The static renderOptions and renderNotLoggedInOptions fill an adapter built by the
 * constructor.
 */
package application.adapters;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import application.handlers.GlobalData;
import application.handlers.Util;
import application.resources.C4tObject;
import application.resources.HomeMenuOptions;

import com.torlalin.bot.R;
import com.torlalin.bot.activity.BaseActivity;
import com.torlalin.bot.activity.CommunityHomeActivity;

import java.util.ArrayList;

public class DrawerHomeMenuAdapter extends ArrayAdapter<HomeMenuOptions> {

    BaseActivity activity;

    /**
     * Both are kept so that each click can close the drawer on mNavList before navigating.
     */
    DrawerLayout mDrawerLayout;
    ListView mNavList;

    /**
     * These are the menu ids matched in process_item. A grid slot whose id is 0 is treated as
     * empty, so none of these values can be 0 if its box is to appear.
     */
    public static int HOME = 1;
    public static int CHANGE_PASSWORD = 8;
    public static int HISTORY = 5;
    public static int SETTING = 4;
    public static int APPLICATION = 3;
    public static int BACKLOGS = 6;
    public static int FEEDBACK = 7;
    public static int LOGOUT = 2;
    public static int ABOUT = 9;
    public static int RADHAKRIPA = 10;


    public DrawerHomeMenuAdapter(Activity activity,DrawerLayout mDrawerLayout,ListView mNavList) {
        // The list starts empty and entries arrive only through add, as in renderOptions. Resource
        // id 0 is passed because getView inflates its own layouts and never uses the adapter's
        // resource.
        super(activity,0,new ArrayList<>());

        // The cast requires callers to pass a BaseActivity subclass; any other Activity throws
        // ClassCastException here.
        this.activity = (BaseActivity) activity;
        this.mDrawerLayout = mDrawerLayout;
        this.mNavList = mNavList;
    }

    /**
     * Deletes one key from the private "PREF" preferences file, and removing a missing key changes
     * nothing. commit writes synchronously on the calling thread, and its boolean result is
     * ignored.
     */
    public static void removeLocalStringVariable(Activity activity,String remove) {
        SharedPreferences sp = activity.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(remove);
        editor.commit();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The LOGIN and PROFILE names are tested first, so a row with either name is drawn that
        // way whatever getNum() returns.
        HomeMenuOptions menu = getItem(position);

        if("LOGIN".equals(menu.getName())) {
            // This row ignores convertView and is inflated every time without a tag. The holder
            // branches below use a null tag to tell such a view apart from a grid row.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_large_box,parent, false);
            TextView large_box = convertView.findViewById(R.id.large_box);
            large_box.setPadding(12,6,0,6);
            large_box.setText(menu.getName());
            View.OnClickListener clickListener = new View.OnClickListener() {

                public void onClick(View v) {
                    Toast toast = Toast.makeText(activity, "Coming Soon ....", Toast.LENGTH_LONG);
                    toast.show();
                }
            };
            large_box.setOnClickListener(clickListener);
        }
        else if("PROFILE".equals(menu.getName())) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_profile_box,parent, false);
            TextView user_name = convertView.findViewById(R.id.user_name);
            // The user name is filled only when a non-empty session id exists; otherwise the
            // layout's own text stays.
            if(!Util.isEmpty(Util.getSessionId(activity))) {
                user_name.setText(Util.getUserName(activity));
            }
            ImageButton edit_profile_btn = convertView.findViewById(R.id.edit_profile_btn);
            TextView txt1 = convertView.findViewById(R.id.txt1);

            txt1.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    Toast toast = Toast.makeText(activity, "Coming Soon ....", Toast.LENGTH_LONG);
                    toast.show();

                }
            });


            edit_profile_btn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    Toast toast = Toast.makeText(activity, "Coming Soon ....", Toast.LENGTH_LONG);
                    toast.show();

                }
            });


        }
        else if(menu.getNum() == 1) {
            // In this single-entry row, only large_box is shown, labelled with getName() and wired
            // to getId().
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.home_menu_list, parent, false);
                holder.light_box1 = convertView.findViewById(R.id.light_box1);
                holder.light_box2 = convertView.findViewById(R.id.light_box2);
                holder.dark_box1 = convertView.findViewById(R.id.dark_box1);
                holder.dark_box2 = convertView.findViewById(R.id.dark_box2);
                holder.large_box = convertView.findViewById(R.id.large_box);
                convertView.setTag(holder);
            } else {
                // get holder back...much faster than inflate
                holder = (ViewHolder) convertView.getTag();
                // A recycled view may come from the LOGIN or PROFILE layout, which is inflated
                // without a tag. The row layout is inflated anew here and its holder rebuilt.
                if (holder == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.home_menu_list, parent, false);
                    holder = new ViewHolder();
                    holder.light_box1 = convertView.findViewById(R.id.light_box1);
                    holder.light_box2 = convertView.findViewById(R.id.light_box2);
                    holder.dark_box1 = convertView.findViewById(R.id.dark_box1);
                    holder.dark_box2 = convertView.findViewById(R.id.dark_box2);
                    holder.large_box = convertView.findViewById(R.id.large_box);
                    convertView.setTag(holder);
                }
            }

            // The id is copied into a final local so that the listener created below captures this
            // row's id rather than a later one.
            final int id = menu.getId();
            // All four small boxes are hidden on every bind because a recycled grid row may still
            // show them from an earlier item.
            holder.light_box1.setVisibility(View.GONE);
            holder.light_box2.setVisibility(View.GONE);
            holder.dark_box1.setVisibility(View.GONE);
            holder.dark_box2.setVisibility(View.GONE);
            holder.large_box.setVisibility(View.VISIBLE);


            holder.large_box.setText(menu.getName());
            View.OnClickListener clickListener = new View.OnClickListener() {

                public void onClick(View v) {
                    // The drawer is closed before navigating so it is not left open over the
                    // screen that process_item starts.
                    mDrawerLayout.closeDrawer(mNavList);
                    process_item(id);
                }
            };
            holder.large_box.setOnClickListener(clickListener);

        } else {

            // In a grid row, each of the five boxes is shown only when its id is nonzero. For
            // example, an item with id1 = 1 and id2 = 0 shows light_box1 labelled with getName1()
            // and hides light_box2.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.home_menu_list, parent, false);
                holder.light_box1 = convertView.findViewById(R.id.light_box1);
                holder.light_box2 = convertView.findViewById(R.id.light_box2);
                holder.dark_box1 = convertView.findViewById(R.id.dark_box1);
                holder.dark_box2 = convertView.findViewById(R.id.dark_box2);
                holder.large_box = convertView.findViewById(R.id.large_box);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
                // Unlike the single-entry branch, this branch does not reinflate a tagless
                // recycled view. The lookups run on that view as given, and any box not found
                // stays null, which the checks below log instead of using.
                if (holder == null) {
                    holder = new ViewHolder();
                    holder.light_box1 = convertView.findViewById(R.id.light_box1);
                    holder.light_box2 = convertView.findViewById(R.id.light_box2);
                    holder.dark_box1 = convertView.findViewById(R.id.dark_box1);
                    holder.dark_box2 = convertView.findViewById(R.id.dark_box2);
                    holder.large_box = convertView.findViewById(R.id.large_box);
                    convertView.setTag(holder);
                }
            }

            if (menu.getId1() != 0) {
                final int id = menu.getId1();
                if (holder.light_box1 == null) {
                    Log.e("Light box", "Null Pointer ");
                } else {
                    holder.light_box1.setText(menu.getName1());

                    holder.light_box1.setVisibility(View.VISIBLE);
                    // Each bind creates a new listener that replaces whatever the recycled view
                    // held, so a tap always reaches the current item's id.
                    View.OnClickListener clickListener = new View.OnClickListener() {

                        public void onClick(View v) {
                            mDrawerLayout.closeDrawer(mNavList);
                            process_item(id);
                        }
                    };
                    holder.light_box1.setOnClickListener(clickListener);
                }
            } else {
                // An empty slot is set to GONE rather than INVISIBLE so it takes no space in the
                // row.
                if (holder.light_box1 == null) {
                    Log.e("Light box 1", "Null Pointer " + holder.light_box1);
                } else {
                    holder.light_box1.setVisibility(View.GONE);
                }
            }



            if (menu.getId2() != 0) {
                final int id = menu.getId2();
                if (holder.light_box2 == null) {
                    Log.e("Light box 2", "Null Pointer ");
                } else {
                    holder.light_box2.setText(menu.getName2());

                    holder.light_box2.setVisibility(View.VISIBLE);
                    View.OnClickListener clickListener = new View.OnClickListener() {

                        public void onClick(View v) {
                            mDrawerLayout.closeDrawer(mNavList);
                            process_item(id);
                        }
                    };
                    holder.light_box2.setOnClickListener(clickListener);
                }
            } else {
                if (holder.light_box2 == null) {
                    Log.e("Light box 2", "Null Pointer " + holder.light_box2);
                } else {
                    holder.light_box2.setVisibility(View.GONE);
                }
            }


            if (menu.getId3() != 0) {
                final int id = menu.getId3();
                if (holder.dark_box1 == null) {
                    Log.e("Dark Box 1", "Null Pointer ");
                } else {
                    holder.dark_box1.setText(menu.getName3());

                    holder.dark_box1.setVisibility(View.VISIBLE);
                    View.OnClickListener clickListener = new View.OnClickListener() {

                        public void onClick(View v) {
                            mDrawerLayout.closeDrawer(mNavList);
                            process_item(id);
                        }
                    };
                    holder.dark_box1.setOnClickListener(clickListener);
                }
            } else {
                if (holder.dark_box1 == null) {
                    Log.e("dark box 1", "Null Pointer ");
                } else {
                    holder.dark_box1.setVisibility(View.GONE);
                }
            }

            if (menu.getId4() != 0) {
                final int id = menu.getId4();
                if (holder.dark_box2 == null) {
                    Log.e("Dark Box 2", "Null Pointer ");
                } else {
                    holder.dark_box2.setText(menu.getName4());

                    holder.dark_box2.setVisibility(View.VISIBLE);
                    View.OnClickListener clickListener = new View.OnClickListener() {

                        public void onClick(View v) {
                            mDrawerLayout.closeDrawer(mNavList);
                            process_item(id);
                        }
                    };
                    holder.dark_box2.setOnClickListener(clickListener);
                }
            } else {
                if (holder.dark_box2 == null) {
                    Log.e("dark box 2", "Null Pointer " + holder.dark_box2);
                } else {
                    holder.dark_box2.setVisibility(View.GONE);
                }
            }

            // The fifth slot reuses large_box as the grid row's wide entry.
            if (menu.getId5() != 0) {
                final int id = menu.getId5();

                holder.large_box.setText(menu.getName5());
                holder.large_box.setVisibility(View.VISIBLE);
                View.OnClickListener clickListener = new View.OnClickListener() {

                    public void onClick(View v) {
                        mDrawerLayout.closeDrawer(mNavList);
                        process_item(id);
                    }
                };
                holder.large_box.setOnClickListener(clickListener);
            } else {
                if (holder.large_box == null) {
                    Log.e("Light box", "Null Pointer " + holder.large_box);
                } else {
                    holder.large_box.setVisibility(View.GONE);
                }
            }

        }
        // The result is either a freshly inflated view or the recycled one. Only home_menu_list
        // views carry a ViewHolder tag.
        return convertView;
    }

    /**
     * Maps a menu id to a screen key string and opens CommunityHomeActivity. Each matched branch
     * builds a new C4tObject, stores it as the GlobalData community and then starts the activity.
     * The id is compared with the static fields in order, and an unmatched id, such as 11 or 0,
     * only shows a Coming Soon toast.
     */
    void process_item(int id) {
        if(id == HOME) {
            C4tObject community = new C4tObject();
            community.setId("HOME");
            GlobalData.getInstance().setCommunity(community);


            Intent myIntent = new Intent(activity, CommunityHomeActivity.class);
            activity.startActivity(myIntent);
        }
        else if(id == ABOUT) {
            C4tObject community = new C4tObject();
            community.setId("ABOUT");
            GlobalData.getInstance().setCommunity(community);


            Intent myIntent = new Intent(activity, CommunityHomeActivity.class);
            activity.startActivity(myIntent);
        }
        else if(id == LOGOUT) {
            C4tObject community = new C4tObject();
            community.setId("LOGOUT");
            GlobalData.getInstance().setCommunity(community);


            Intent myIntent = new Intent(activity, CommunityHomeActivity.class);
            activity.startActivity(myIntent);
        }

        else if(id == SETTING) {
            C4tObject community = new C4tObject();
            community.setId("SETTING");
            GlobalData.getInstance().setCommunity(community);


            Intent myIntent = new Intent(activity, CommunityHomeActivity.class);
            activity.startActivity(myIntent);
        }

        else if(id == HISTORY) {
            C4tObject community = new C4tObject();
            community.setId("HISTORY");
            GlobalData.getInstance().setCommunity(community);


            Intent myIntent = new Intent(activity, CommunityHomeActivity.class);
            activity.startActivity(myIntent);
        }

        else if(id == APPLICATION) {
            C4tObject community = new C4tObject();
            // The APPLICATION id maps to the key ADD_APPLICATION, not to the field's name.
            community.setId("ADD_APPLICATION");
            GlobalData.getInstance().setCommunity(community);


            Intent myIntent = new Intent(activity, CommunityHomeActivity.class);
            activity.startActivity(myIntent);
        }

        else if(id == BACKLOGS) {
            C4tObject community = new C4tObject();
            community.setId("BACKLOGS");
            GlobalData.getInstance().setCommunity(community);


            Intent myIntent = new Intent(activity, CommunityHomeActivity.class);
            activity.startActivity(myIntent);
        }

        else if(id == FEEDBACK) {
            C4tObject community = new C4tObject();
            community.setId("FEEDBACK");
            GlobalData.getInstance().setCommunity(community);


            Intent myIntent = new Intent(activity, CommunityHomeActivity.class);
            activity.startActivity(myIntent);
        }

        else if(id == CHANGE_PASSWORD) {
            C4tObject community = new C4tObject();
            community.setId("CHANGE_PASSWORD");
            GlobalData.getInstance().setCommunity(community);


            Intent myIntent = new Intent(activity, CommunityHomeActivity.class);
            activity.startActivity(myIntent);
        }

        else if(id == RADHAKRIPA) {
            C4tObject community = new C4tObject();
            community.setId("RADHAKRIPA");
            GlobalData.getInstance().setCommunity(community);


            Intent myIntent = new Intent(activity, CommunityHomeActivity.class);
            activity.startActivity(myIntent);
        }
        else {
            Toast toast = Toast.makeText(activity, "Coming Soon ....", Toast.LENGTH_LONG);
            toast.show();
        }

    }

    /**
     * Caches the five box views of home_menu_list so that a recycled row skips findViewById. It is
     * stored as the row view's tag.
     */
    static class ViewHolder {
        TextView light_box1;
        TextView light_box2;
        TextView dark_box1;
        TextView dark_box2;
        TextView large_box;

    }

    /**
     * Clearing the session is left to Util.logout, and a toast confirms it afterwards.
     */
    public void logout(){
        Util.logout(activity);
        Toast toast = Toast.makeText(getContext(), "Successfully Logout!", Toast.LENGTH_LONG);
        toast.show();
    }

    public static void renderOptions(DrawerHomeMenuAdapter adapter) {

        // Adds one row holding five id and name pairs: Home, Change Password, Setting, About and
        // Logout.
        adapter.add(new HomeMenuOptions(HOME,"Home", CHANGE_PASSWORD,"Change Password",
                SETTING,"Setting", ABOUT,"About",
                LOGOUT,"Logout"));

        // The Radhakripa entry is added unless the feature flag equals N, ignoring case. A null
        // flag also adds it because "N".equalsIgnoreCase(null) is false. Any exception while
        // reading the flag falls through to the catch, which adds it as well.
        try {
            if(!"N".equalsIgnoreCase(GlobalData.getInstance().getRadhaKripaFeature())) {
                adapter.add(new HomeMenuOptions(RADHAKRIPA,"Radhakripa"));
            }
        } catch(Exception e) {
            adapter.add(new HomeMenuOptions(RADHAKRIPA,"Radhakripa"));
        }

    }

    public static void renderNotLoggedInOptions(DrawerHomeMenuAdapter adapter) {
        // Adds the single entry offered before login. In process_item its id maps to the
        // ADD_APPLICATION key.
        adapter.add(new HomeMenuOptions(APPLICATION,"Application"));
    }
}
