package com.torlalin.bot.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Activity with an action bar that shows one screen fragment at a time.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Replaces the fragment in the container, so ids looked up through the activity are the new
     * screen's.
     */
    public void switchFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
