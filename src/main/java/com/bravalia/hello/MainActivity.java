package com.bravalia.hello;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.fragment.ExploreFragment;
import com.bravalia.hello.fragment.Home;
import com.bravalia.hello.fragment.HotFragment;
import com.bravalia.hello.fragment.LoggedIn;
import com.bravalia.hello.fragment.NotificationChatFragment;
import com.bravalia.hello.fragment.NotificationFragment;
import com.bravalia.hello.fragment.WidthdrawFragment;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;

// The launcher: the app's main screen, one tab each for the home feed, Explore, the two notification lists,
// Me and the wallet.
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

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
        checkIfNotification();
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
            case TAB_EXPLORE:
                return new ExploreFragment();
            case TAB_NOTIFICATIONS:
                return new NotificationFragment();
            case TAB_CHAT:
                return new NotificationChatFragment();
            case TAB_WALLET:
                return new WidthdrawFragment();
            case TAB_ME:
                // Sign-in while no user is logged in, the user's summary once one is.
                return "".equals(sharedPref.getString("pitara_id", "")) ? new HotFragment() : new LoggedIn();
            default:
                return null;
        }
    }

    // Shows on the two notification tabs how many unread rows (done "0") the two lists hold for the user.
    public void checkIfNotification() {
        String pitara_id = sharedPref.getString("pitara_id", "nope");
        if (pitara_id.equals("") || pitara_id.equals("nope")) {
            hideNotificationCount();
            hideChatNotificationCount();
            return;
        }
        String query = "?user_id=" + pitara_id + "&page=1&android_id="
                + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        countUnread("https://api.example/v16c/notification_top.php" + query, TAB_NOTIFICATIONS);
        countUnread("https://api.example/v16c/notification_bottom.php" + query, TAB_CHAT);
    }

    void countUnread(String url, final int tab) {
        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                int unread = 0;
                for (int i = 0; i < response.length(); i++) {
                    if ("0".equals(response.optJSONObject(i).optString("done"))) {
                        unread++;
                    }
                }
                if (unread > 0) {
                    tabLayout.getTabAt(tab).getOrCreateBadge().setNumber(unread);
                } else {
                    tabLayout.getTabAt(tab).removeBadge();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "countUnread: " + error);
            }
        });
        AppController.getInstance().addToRequestQueue(jsArrayRequest);
    }

    public void hideNotificationCount() {
        tabLayout.getTabAt(TAB_NOTIFICATIONS).removeBadge();
    }

    public void hideChatNotificationCount() {
        tabLayout.getTabAt(TAB_CHAT).removeBadge();
    }

    // After sign-in and logout: the Me tab, when shown, follows the pitara_id pref.
    public void checkLoggedInStatus() {
        if (tabLayout.getSelectedTabPosition() == TAB_ME) {
            openTab(TAB_ME);
        }
    }

    // LoggedIn's "change language" row.
    public void openCity() {
        startActivity(new Intent(this, LanguageActivity.class));
    }

    // Ads are an ad service's part: a plain stand-in that shows no ad (called on a bare instance).
    public void showAds() {
    }
}
