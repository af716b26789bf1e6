/*
 * Hosts the signed-in screens. onCreate builds the drawer list, registers with EventBus, opens the
 * screen named by GlobalData's menu option on a fresh start, and fills the drawer for the current
 * session state. A drawer_update message refills the drawer on the main thread. Registration is
 * dropped in onDestroy so the bus keeps no reference to a destroyed activity.
 */
package com.torlalin.bot.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.torlalin.bot.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import application.adapters.DrawerHomeMenuAdapter;
import application.handlers.GlobalData;
import application.handlers.Util;
import application.resources.EventMessage;
import fragments.AboutFragment;
import fragments.ApplicationRegisterFragment;
import fragments.ChangePasswordFragment;
import fragments.HomeFragment;
import fragments.LoginFragment;
import fragments.RadhakripaTabFragment;
import fragments.SettingFragment;

/**
 * The signed-in shell: a drawer menu and the screen that GlobalData's community id names.
 */
public class CommunityHomeActivity extends BaseActivity {

    private DrawerHomeMenuAdapter drawerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_home);
        ListView navList = findViewById(R.id.nav_list);
        drawerAdapter = new DrawerHomeMenuAdapter(this, (DrawerLayout) findViewById(R.id.drawer_layout), navList);
        navList.setAdapter(drawerAdapter);
        EventBus.getDefault().register(this);
        // Only on a fresh start: after recreation the fragment manager restores the previous
        // screen, and opening one again would replace it.
        if (savedInstanceState == null) {
            open(GlobalData.getInstance().getMenuOption());
        }
        renderDrawer();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Maps a menu id to a screen. Each branch replaces the holder without adding to the back
     * stack, so Back does not return to the previous screen. An unknown id, including an empty
     * one, falls through to HomeFragment, and a null id throws NullPointerException from the
     * string switch.
     */
    private void open(String id) {
        switch (id) {
            case "LOGIN":
                switchFragment(new LoginFragment(), R.id.fragmentHolder, false);
                break;
            case "LOGOUT":
                // LOGOUT first calls the adapter's logout and then shows the same login screen as
                // LOGIN.
                drawerAdapter.logout();
                switchFragment(new LoginFragment(), R.id.fragmentHolder, false);
                break;
            case "ABOUT":
                switchFragment(new AboutFragment(), R.id.fragmentHolder, false);
                break;
            case "SETTING":
                switchFragment(new SettingFragment(), R.id.fragmentHolder, false);
                break;
            case "CHANGE_PASSWORD":
                switchFragment(new ChangePasswordFragment(), R.id.fragmentHolder, false);
                break;
            case "RADHAKRIPA":
                switchFragment(new RadhakripaTabFragment(), R.id.fragmentHolder, false);
                break;
            case "ADD_APPLICATION":
                switchFragment(new ApplicationRegisterFragment(), R.id.fragmentHolder, false);
                break;
            default:
                switchFragment(new HomeFragment(), R.id.fragmentHolder, false);
        }
    }

    private void renderDrawer() {
        // Cleared first so the new options replace the previous rows instead of adding to them.
        drawerAdapter.clear();
        // An empty session id selects the signed-out options. Since drawer_update also lands here,
        // the drawer follows sign-in and sign-out without the activity being recreated.
        if (Util.isEmpty(Util.getSessionId(this))) {
            DrawerHomeMenuAdapter.renderNotLoggedInOptions(drawerAdapter);
        } else {
            DrawerHomeMenuAdapter.renderOptions(drawerAdapter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Other notifications are ignored. The constant comes first, so a null notification simply
        // fails the check.
        if ("drawer_update".equals(event.getNotification())) {
            renderDrawer();
        }
    }
}
