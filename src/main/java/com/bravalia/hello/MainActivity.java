package com.bravalia.hello;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bravalia.hello.fragment.Home;
import com.bravalia.hello.fragment.HotFragment;
import com.bravalia.hello.fragment.LoggedIn;
import com.google.android.material.tabs.TabLayout;

// The launcher: the app's main screen, one tab each for the home feed, Explore, the two notification lists,
// Me and the wallet.
public class MainActivity extends AppCompatActivity {

    public static final int TAB_HOME = 0;
    public static final int TAB_EXPLORE = 1;
    public static final int TAB_NOTIFICATIONS = 2;
    public static final int TAB_CHAT = 3;
    public static final int TAB_ME = 4;
    public static final int TAB_WALLET = 5;

    TabLayout tabLayout;
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPref = getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        tabLayout = findViewById(R.id.tabs);
        int[] titles = {R.string.tab_home, R.string.tab_explore, R.string.tab_notifications,
                R.string.tab_chat, R.string.tab_me, R.string.tab_wallet};
        for (int title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                openTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        openTab(TAB_HOME);
    }

    public void openTab(int position) {
        Fragment fragment = tabFragment(position);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    // Each tab's screen joins here as its issue brings it into the build.
    Fragment tabFragment(int position) {
        switch (position) {
            case TAB_HOME:
                return new Home();
            case TAB_ME:
                // Sign-in while no user is logged in, the user's summary once one is.
                return "".equals(sharedPref.getString("pitara_id", "")) ? new HotFragment() : new LoggedIn();
            default:
                return null;
        }
    }

    // After sign-in and logout: the Me tab, when shown, follows the pitara_id pref.
    public void checkLoggedInStatus() {
        if (tabLayout.getSelectedTabPosition() == TAB_ME) {
            openTab(TAB_ME);
        }
    }

    // The unread badges are the notifications issue's part.
    public void checkIfNotification() {
    }

    // LoggedIn's "change language" row.
    public void openCity() {
        startActivity(new Intent(this, LanguageActivity.class));
    }

    // Ads are an ad service's part: a plain stand-in that shows no ad (called on a bare instance).
    public void showAds() {
    }
}
