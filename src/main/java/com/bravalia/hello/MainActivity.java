/*
 * Hosts the tabbed main screen. Each tab selection builds a fresh fragment through tabFragment and
 * replaces whatever fills fragment_container, with the home feed shown first. The create-post
 * button checks for a login and then offers a chooser. A picked image or video becomes a readable
 * file path through readablePath and goes to the matching editor, while Quote opens
 * AddContentQuote directly. Two unread-count requests set number badges on the two notification
 * tabs. One bottom sheet, built once, serves the home feed's post menu: reportMarkDone stores the
 * post id and shows Delete or Report, and sheetRequest sends that id.
 */
package com.bravalia.hello;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// The launcher: the app's main screen, one tab each for the home feed, Explore, the two notification lists,
// Me and the wallet, with the create-post control beside them; the host of the home feed's post menu.
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * Positions must match the order in which onCreate adds the titles, since tabFragment and the
     * badge lookups go by position.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_EXPLORE = 1;
    public static final int TAB_NOTIFICATIONS = 2;
    public static final int TAB_CHAT = 3;
    public static final int TAB_ME = 4;
    public static final int TAB_WALLET = 5;

    /**
     * Request codes that onActivityResult uses to tell the login result from the two picker
     * results.
     */
    static final int LOGIN_FOR_POST = 71;
    static final int PICK_IMAGE = 72;
    static final int PICK_VIDEO = 73;

    TabLayout tabLayout;
    SharedPreferences sharedPref;
    BottomSheetDialog bottomSheetDialog;
    View deleteClicked, reportClicked;
    /**
     * Set by reportMarkDone and read by sheetRequest, so the sheet's buttons act on the post whose
     * menu was opened last.
     */
    String contentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPref = getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        tabLayout = findViewById(R.id.tabs);
        int[] titles = {R.string.tab_home, R.string.tab_explore, R.string.tab_notifications,
                R.string.tab_chat, R.string.tab_me, R.string.tab_wallet};
        // Added in TAB_* order, so the tab index equals the constant.
        for (int title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only selecting a different tab rebuilds its screen; reselecting the current tab
                // does nothing.
                openTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        findViewById(R.id.create_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPost();
            }
        });

        // One sheet is built here and reused; reportMarkDone picks which of its two rows is
        // visible each time.
        View bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheetdialog_layout, null);
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(bottomSheetView);
        deleteClicked = bottomSheetView.findViewById(R.id.deleteClicked);
        reportClicked = bottomSheetView.findViewById(R.id.reportClicked);
        deleteClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheetRequest("delete_content.php", "This post is deleted");
            }
        });
        reportClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheetRequest("pitara_report.php", "Our moderator will soon review the post.");
            }
        });
        // The listener was attached after the tabs were added, so the home screen is opened here
        // directly.
        openTab(TAB_HOME);
        checkIfNotification();
    }

    public void openTab(int position) {
        Fragment fragment = tabFragment(position);
        if (fragment != null) {
            // replace removes the previous tab's fragment, so a tab is built anew each time it is
            // opened; commit takes effect asynchronously.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    // The screen each tab shows.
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
                // An unknown position yields null, and openTab then leaves the current screen in
                // place.
                return null;
        }
    }

    // Shows on the two notification tabs how many unread rows (done "0") the two lists hold for the user.
    public void checkIfNotification() {
        // "nope" is the default; an empty or default id clears both badges and sends no request.
        String pitara_id = sharedPref.getString("pitara_id", "nope");
        if (pitara_id.equals("") || pitara_id.equals("nope")) {
            hideNotificationCount();
            hideChatNotificationCount();
            return;
        }
        // Both lists get the same query; page=1 means only the rows of the first page are counted.
        String query = "?user_id=" + pitara_id + "&page=1&android_id="
                + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        countUnread("https://api.example/v16c/notification_top.php" + query, TAB_NOTIFICATIONS);
        countUnread("https://api.example/v16c/notification_bottom.php" + query, TAB_CHAT);
    }

    /**
     * The tab argument chooses which tab's badge the result goes to.
     */
    void countUnread(String url, final int tab) {
        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                int unread = 0;
                for (int i = 0; i < response.length(); i++) {
                    // A row counts as unread when its done field is the string "0": for example,
                    // done values "0", "1", "0" give a badge of 2, and none at "0" removes the
                    // badge.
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
        // Rebuilt only while Me is showing; any other tab picks up the new login state the next
        // time Me is selected.
        if (tabLayout.getSelectedTabPosition() == TAB_ME) {
            openTab(TAB_ME);
        }
    }

    // LoggedIn's "change language" row.
    public void openLanguage() {
        startActivity(new Intent(this, LanguageActivity.class));
    }

    // The create-post action (HotFragment's create_a_new_post): a logged-out user signs in first.
    public void createPost() {
        // With no stored id, sign-in comes first, and its result returns to onActivityResult under
        // LOGIN_FOR_POST.
        if ("".equals(sharedPref.getString("pitara_id", ""))) {
            startActivityForResult(new Intent(this, Login.class), LOGIN_FOR_POST);
            return;
        }
        choosePost();
    }

    // Image or Video: the device's picker hands back the file for the editor; Quote: the quote editor.
    public void choosePost() {
        new AlertDialog.Builder(this).setTitle("Create a post")
                .setItems(new String[]{"Image", "Video", "Quote"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the item index: 0 Image, 1 Video, 2 Quote.
                        if (which == 2) {
                            startActivity(new Intent(MainActivity.this, AddContentQuote.class));
                        } else {
                            // Any image or video type the device's content picker offers is
                            // accepted.
                            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType(which == 0 ? "image/*" : "video/*");
                            startActivityForResult(pick, which == 0 ? PICK_IMAGE : PICK_VIDEO);
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the "login" extra is checked, not resultCode; on "success" the Me tab is refreshed
        // and the chooser opens so the user can go on to post.
        if (requestCode == LOGIN_FOR_POST && data != null && "success".equals(data.getStringExtra("login"))) {
            checkLoggedInStatus();
            choosePost();
        } else if ((requestCode == PICK_IMAGE || requestCode == PICK_VIDEO) && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent editor = new Intent(this, requestCode == PICK_IMAGE ? AddContentImage.class : AddContentVideo.class);
            // Editors receive a file path string under "path", never a Uri.
            startActivity(editor.putExtra("path", readablePath(data.getData())));
        }
    }

    // A path the editors can read: the file's own or the media store's, else a copy under its name in the cache.
    String readablePath(Uri uri) {
        // A file: Uri already names a path on disk and is used as is.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Fallback file name used when the provider gives neither a readable path nor a display
        // name.
        String name = "picked";
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Either column may be absent (-1); the _data path is used only if the file it
                // names can be read directly.
                int data = cursor.getColumnIndex("_data");
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // Returns early with the provider's own path, closing the cursor first.
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).canRead()) {
                    name = cursor.getString(data);
                    cursor.close();
                    return name;
                }
                // The display name becomes the copy's name, for example "IMG_1.jpg" gives
                // cache/IMG_1.jpg; picking another file with the same name overwrites that copy.
                if (display >= 0 && cursor.getString(display) != null) {
                    name = cursor.getString(display);
                }
            }
            cursor.close();
        }
        File copy = new File(getCacheDir(), name);
        // Try-with-resources closes both streams; the loop copies 8 KB at a time until read
        // returns -1 at the end of the stream.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // An I/O error is only logged; the copy's path is returned either way.
            Log.d(TAG, "readablePath: " + e);
        }
        return copy.getPath();
    }

    // The home feed's post menu (Home.report): Delete for the user's own post, Report for another user's.
    public void reportMarkDone(String postId, String userId, String video) {
        // Remembered for the sheet's buttons, which read it when tapped.
        contentId = postId;
        // It is the user's own post when the stored id equals the post's user id; exactly one of
        // the two rows is visible.
        boolean own = sharedPref.getString("pitara_id", "nope").equals(userId);
        deleteClicked.setVisibility(own ? View.VISIBLE : View.GONE);
        reportClicked.setVisibility(own ? View.GONE : View.VISIBLE);
        bottomSheetDialog.show();
    }

    // Report or delete the post; after a delete the home feed reloads without it.
    void sheetRequest(final String page, String notice) {
        // The notice is shown before the request is sent, whatever its outcome.
        Toast.makeText(this, notice, Toast.LENGTH_LONG).show();
        // pitara_id carries the post id, and user_id carries the current user.
        String url = "https://feedhost.example/pitara/" + page + "?pitara_id=" + contentId
                + "&user_id=" + sharedPref.getString("pitara_id", "nope");
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Only Home fragments reload, and only after a delete; a report leaves the feed as
                // it is.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof Home && page.equals("delete_content.php")) {
                        ((Home) fragment).pullToRefresh();
                    }
                }
                bottomSheetDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request just closes the sheet without further notice.
                bottomSheetDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    // Ads are an ad service's part: a plain stand-in that shows no ad (called on a bare instance).
    public void showAds() {
    }
}
