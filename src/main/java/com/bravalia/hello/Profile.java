/*
 * Shows a user profile screen for whichever user id arrives in the launching intent, either as
 * extras or as query parameters of the launch URI, and compares it with the logged-in id kept in
 * shared preferences to decide whether owner-only controls appear. Profile details come from one
 * Volley request whose JSON fills the header views, follow and chat state and block status;
 * follow, unfollow, block and unblock requests call that same loader again after a successful
 * response so the screen follows the server. A six-tab pager builds feed and user-list fragments
 * from endpoint URLs carrying the same profile id. One bottom sheet dialog serves both per-post
 * actions (report, delete, download) and per-user actions (block, unblock), with its rows shown or
 * hidden just before each show. onCreate must run first because it binds every view and id field
 * that the other methods read.
 */
package com.bravalia.hello;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.app.GlideApp;
import com.bravalia.hello.fragment.Home;
import com.bravalia.hello.fragment.UsersFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is kept in fields so the many anonymous listeners and network callbacks can read
 * the current values when they fire, not the values present when they were created.
 */
public class Profile extends AppCompatActivity {


    ImageView backButton;
    CircleImageView profile_image_final;
    TabLayout tabLayout;
    ViewPager viewPager;
    Button profile_follow, profile_chat, profile_following;
    ImageView verify_image,edit_profile_right,profile_btn_share,
    profile_btn_share2;
    /**
     * Opened in onCreate from the app's named preference file; only the logged-in id is read from
     * it here.
     */
    SharedPreferences sharedPref;

    /**
     * A single dialog reused for two purposes, post actions from reportMarkDone and user actions
     * from the block icon, so every path that shows it first sets which rows are visible.
     */
    BottomSheetDialog bottomSheetDialog;
    View bottomSheetView;
    /**
     * Filled in by CustomAdapter.getItem when the pager creates those tabs; newFragment stays null
     * until the posts tab exists, and deleteMethod relies on it to refresh the list.
     */
    Home newFragment,likedContent,topContent;
    ProgressBar follow_loading;
    BottomSheetBehavior bottomSheetBehavior;
    LinearLayout addContentClicked,videoDownload;
    LinearLayout deleteClicked;
    LinearLayout reportClicked,blockUser,unblockUser;
    /**
     * Id of the post whose action sheet was last opened through reportMarkDone; report and delete
     * requests send this value.
     */
    String contentId;
    /**
     * Media URL of that same post; the text "0" marks a post with nothing to download.
     */
    String videoUrl;
    /**
     * globalId is the logged-in user id, or "nope" when preferences hold none; globalName is the
     * shown profile's display name, replaced by the server's name once the profile loads.
     */
    String globalId,globalName,globalPitaraId="";
    /**
     * True only when the logged-in id equals the profile id, which hides follow, chat, report and
     * block controls and shows delete and edit.
     */
    boolean owner = false;
    ImageView block_user_icon;
    /**
     * Default share link, replaced by the server's share_link field whenever a profile response
     * carries one.
     */
    String sharable_url = "https://play.google.com/store/apps/details?id=com.bravalia.hello&referrer=utm_source%3DfromShareToFriends%26";

    /**
     * Id of the profile being shown; onCreate overwrites this default from the intent before any
     * request is built.
     */
    String globalTagId = "0";
    /**
     * Becomes true once a profile response has chat equal to "1"; chatUser opens the chat screen
     * only when it is set.
     */
    Boolean chatAllowed = false;

    /**
     * Server block state as text; "-1" is the starting value before any response, and the block
     * icon listener reads it at click time to pick the block or unblock row.
     */
    String blockStatusString = "-1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        sharedPref = getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        // The "nope" default keeps globalId non-null; later methods treat both "" and "nope" as
        // logged out and send "-1" instead.
        globalId = sharedPref.getString("pitara_id", "nope");

        // Screens inside the app pass the profile id and name as string extras.
        globalTagId = getIntent().getStringExtra("id");
        globalName = getIntent().getStringExtra("name");


        // With neither extra present the launch is taken to be a URI, so id and name are read from
        // its query parameters, for example ?id=42&name=Ann gives id "42" and name "Ann".
        if (globalName == null && globalTagId == null) {
            globalTagId = getIntent().getData().getQueryParameter("id");
            globalName = getIntent().getData().getQueryParameter("name");

        }

        // Calling equals on globalId works even when globalTagId is null, since globalId always
        // has at least the "nope" default.
        if (globalId.equals(globalTagId)) {
            owner = true;
        }

        backButton = findViewById(R.id.backButton);
        block_user_icon = findViewById(R.id.block_user_icon);

        // Inflated with no parent because the dialog becomes its parent in setContentView below.
        bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheetdialog_layout, null);
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(bottomSheetView);

        // The sheet's container view exists only after setContentView, so the behavior can only be
        // looked up from the parent at this point.
        bottomSheetBehavior =
                BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });

        // Putting the behavior back to collapsed on dismiss means the next show starts collapsed
        // instead of reusing the hidden state left by a swipe-away.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });




        addContentClicked = bottomSheetView.findViewById(R.id.addContentClicked);
        videoDownload = bottomSheetView.findViewById(R.id.downloadVideo);
        // The add-content row is never used on this screen, so it is hidden for every viewer.
        addContentClicked.setVisibility(View.GONE);
        deleteClicked = bottomSheetView.findViewById(R.id.deleteClicked);
        profile_follow = findViewById(R.id.profile_follow);
        profile_following = findViewById(R.id.profile_following);
        profile_chat = findViewById(R.id.profile_chat);
        verify_image = findViewById(R.id.verified_profile);
        edit_profile_right = findViewById(R.id.edit_profile_right);
        profile_btn_share = findViewById(R.id.profile_btn_share);
        profile_btn_share2 = findViewById(R.id.profile_btn_share2);
        reportClicked = bottomSheetView.findViewById(R.id.reportClicked);
        blockUser = bottomSheetView.findViewById(R.id.blockUser);
        unblockUser = bottomSheetView.findViewById(R.id.unblockUser);

        // Owner view: the own profile cannot be followed, chatted with, reported or blocked, so
        // those controls go away and delete and edit become visible.
        if (owner) {
            profile_follow.setVisibility(View.GONE);
            profile_following.setVisibility(View.GONE);
            profile_chat.setVisibility(View.GONE);
            // Delete is made visible only here; for other viewers the row keeps whatever
            // visibility the sheet layout gives it.
            deleteClicked.setVisibility(View.VISIBLE);
            reportClicked.setVisibility(View.GONE);
            profile_btn_share2.setVisibility(View.GONE);
            edit_profile_right.setVisibility(View.VISIBLE);
            profile_btn_share.setVisibility(View.GONE);
            blockUser.setVisibility(View.GONE);
            unblockUser.setVisibility(View.GONE);
            block_user_icon.setVisibility(View.GONE);
        }

        deleteClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMethod();
                Log.d("TAG", "onClick: clicked");
            }
        });

        reportClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportMethod();
                Log.d("TAG", "onClick: clicked");
            }
        });

        videoDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoDownload();
                Log.d("TAG", "onClick: clicked");
            }
        });

        blockUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockUserMethod();
            }
        });

        unblockUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBlockUserMethod();
            }
        });

        viewPager = findViewById(R.id.viewPager);
        // The adapter reads globalTagId when it builds each page, so the id must be settled before
        // this line.
        viewPager.setAdapter(new CustomAdapter(getSupportFragmentManager(), getApplicationContext()));
        // Keeps one page on each side of the current tab alive, so neighbouring feeds are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(1);

        tabLayout = findViewById(R.id.tabLayout);
        // Tab labels come from CustomAdapter.getPageTitle, one for each of the six pages.
        tabLayout.setupWithViewPager(viewPager);


        // First load of the profile header; on failure the loader keeps retrying by itself every
        // two seconds.
        getProfileData();

        profile_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followUser();
            }
        });

        profile_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatUser();
            }
        });


        profile_following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unfollowUser();
            }
        });


        verify_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openVerifyProfile();

            }
        });

        edit_profile_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EditProfile.class);
                startActivity(intent);

            }
        });



    }


    /**
     * Swiping the sheet fully down hides it without closing the dialog, so the hidden state is
     * turned into a dismiss here, which in turn fires the dismiss listener that collapses the
     * behavior.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bsView, int newState) {

            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetDialog.dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bsView, float slideOffset) {

        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();


        // The toolbar up arrow closes this screen; the item is still handed to the superclass
        // afterwards.
        if (id == android.R.id.home) {
            finish();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the sheet for one post: block rows hidden, report shown unless the viewer is the
     * owner, and the download row shown only when the post has media. The post id and media URL
     * are stored so the row handlers act on this post; user_id is accepted but nothing here reads
     * it.
     */
    public void reportMarkDone(String id, String user_id, String video) {


        blockUser.setVisibility(View.GONE);
        unblockUser.setVisibility(View.GONE);
        reportClicked.setVisibility(View.VISIBLE);

        if (owner) {
            reportClicked.setVisibility(View.GONE);
        }

        contentId = id;
        videoUrl = video;
        // A video value of "0" means no media, so the download row is hidden; any other value
        // shows it.
        if (video.equals("0")) {
            videoDownload.setVisibility(View.GONE);
        } else {
            videoDownload.setVisibility(View.VISIBLE);
        }
        bottomSheetDialog.show();

    }

    /**
     * Tells the user the report was sent before the request runs; the sheet is dismissed whether
     * the server answers or fails, so nothing waits on the result.
     */
    public void reportMethod() {

        Toast.makeText(this, "Our moderator will soon review the post.", Toast.LENGTH_LONG).show();

        // Sends the post id stored by the most recent reportMarkDone call.
        String reportUrl = "http://backend.example/pitara/pitara_report.php?pitara_id=" + contentId;

        JsonArrayRequest reportRequest=new JsonArrayRequest(reportUrl, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                bottomSheetDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bottomSheetDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(reportRequest);

    }

    /**
     * Blocks the shown user for the logged-in user; a logged-out viewer gets the login dialog and
     * the sheet closes without any request.
     */
    public void blockUserMethod() {

        // Maps both logged-out markers to "-1", for example globalId "nope" gives "-1", which the
        // next check stops.
        String currentUserId = !globalId.equals("") && !globalId.equals("nope") ? globalId : "-1";

        if (currentUserId.equals("-1")) {
            // With action "block" the dialog reads "Please login first, to block the user."
            logInError("block");
            bottomSheetDialog.dismiss();
            return;
        }

        // user_id1 is the acting user and user_id2 is the profile being blocked.
        String url = "http://backend.example/v16c/block.php?user_id1=" + currentUserId + "&user_id2=" + globalTagId;

        JsonArrayRequest blockRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                Toast.makeText(Profile.this, "User blocked", Toast.LENGTH_LONG).show();
                // Reloading the profile brings a fresh block_status, so the next tap on the block
                // icon offers unblock.
                getProfileData();
                bottomSheetDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bottomSheetDialog.dismiss();
            }
        });

        AppController.getInstance().addToRequestQueue(blockRequest);


    }

    /**
     * Same steps as blockUserMethod against the unblock endpoint; after success the reload moves
     * the block icon back to offering block.
     */
    public void unBlockUserMethod() {

        String currentUserId = !globalId.equals("") && !globalId.equals("nope") ? globalId : "-1";

        if (currentUserId.equals("-1")) {
            logInError("unblock");
            bottomSheetDialog.dismiss();
            return;
        }

        String url = "http://backend.example/v16c/unblock.php?user_id1=" + currentUserId + "&user_id2=" + globalTagId;

        JsonArrayRequest blockRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                Toast.makeText(Profile.this, "User Unblocked", Toast.LENGTH_LONG).show();
                getProfileData();
                bottomSheetDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bottomSheetDialog.dismiss();
            }
        });

        AppController.getInstance().addToRequestQueue(blockRequest);


    }

    /**
     * Deletes the stored post for the logged-in user; the confirmation toast appears before the
     * server answers, and a failed request changes nothing on screen and leaves the sheet open.
     */
    public void deleteMethod() {

        Toast.makeText(this, "This post is deleted", Toast.LENGTH_LONG).show();

        // Pairs the post id from reportMarkDone with the logged-in user id.
        String deleteUrl = "https://backend.example/pitara/delete_content.php?pitara_id=" + contentId + "&user_id=" + globalId;

        Log.d("afeef", "deleteMethod: as");

        JsonArrayRequest deleteRequest = new JsonArrayRequest(deleteUrl, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // On success the posts tab reloads its list so the deleted post disappears. Any
                // exception, such as the posts fragment not having been created yet, is swallowed,
                // and then the dismiss line after it is skipped.
                try {
                    newFragment.pullToRefresh();
                    bottomSheetDialog.dismiss();
                } catch (Exception e) {

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        AppController.getInstance().addToRequestQueue(deleteRequest);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Fills the toolbar from the profile_menu resource; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        Log.d("Dsd", "onCreateOptionsMenu: ");
        return true;
    }

    /**
     * Supplies the six profile tabs to the ViewPager. Each page is a fragment given only an
     * endpoint URL in its arguments under "fragmentURL"; the fragment manager calls getItem just
     * when it has to create a page, so the feed fields on the activity are set at that moment.
     */
    private class CustomAdapter extends FragmentPagerAdapter {

        /**
         * Tab titles, also used as the page count; their order must match the cases in getItem.
         */
        private String fragments[] = {"POST", "Likes","Comments", "Top content", "FOLLOWERS", "FOLLOWING"};

        public CustomAdapter(FragmentManager fm, Context applicationContext) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Pages 0 to 3 are Home feeds and pages 4 and 5 are UsersFragment lists. Every URL
            // ends with "&version=" and an empty value, for example profile id 42 on page 0 gives
            // ...pitara_user_feed.php?user_id=42&version=.
            switch (position) {
                case 0:

                    newFragment = new Home();
                    Bundle postsBundle = new Bundle();
                    postsBundle.putString("fragmentURL", "http://backend.example/v16c/pitara_user_feed.php?user_id=" + globalTagId + "&version=");
                    newFragment.setArguments(postsBundle);
                    return newFragment;
                case 1:
                    likedContent = new Home();
                    Bundle likesBundle = new Bundle();
                    likesBundle.putString("fragmentURL", "http://backend.example/v16c/pitara_user_feed_likes.php?user_id=" + globalTagId + "&version=");
                    likedContent.setArguments(likesBundle);
                    return likedContent;

                case 2:

                    // Unlike the other feeds this one is not kept in a field, so the activity
                    // cannot reach it later.
                    Home commentsFragment =  new Home();
                    Bundle commentsBundle = new Bundle();
                    commentsBundle.putString("fragmentURL", "http://backend.example/v16c/pitara_user_feed_comments.php?user_id=" + globalTagId + "&version=");
                    commentsFragment.setArguments(commentsBundle);
                    return commentsFragment;

                case 3:

                    topContent = new Home();
                    Bundle topBundle = new Bundle();
                    topBundle.putString("fragmentURL", "http://backend.example/v16c/pitara_user_feed_top_content.php?user_id=" + globalTagId + "&version=");
                    topContent.setArguments(topBundle);
                    return topContent;


                case 4:

                    UsersFragment followers = new UsersFragment();
                    Bundle followersBundle = new Bundle();
                    followersBundle.putString("fragmentURL", "http://backend.example/pitara/following_list_user.php?user_id=" + globalTagId + "&version=");
                    followers.setArguments(followersBundle);

                    return followers;

                case 5:
                    UsersFragment followings = new UsersFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("fragmentURL", "http://backend.example/pitara/follow_list_user.php?user_id=" + globalTagId + "&version=");
                    followings.setArguments(bundle);
                    return followings;
            }
            // Only reached for a position outside 0 to 5, which getCount keeps the pager from
            // asking for.
            return null;

        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments[position];
        }
    }

    /**
     * Loads the profile header for globalTagId as seen by the logged-in user ("-1" when logged
     * out) and applies the first object in the JSON array to the views. Each field is applied only
     * if its key is present, so a missing key keeps what the screen already shows. A failed
     * request retries itself every two seconds until one succeeds or the activity is destroyed.
     */
    public void getProfileData() {


        String currentUserId = !globalId.equals("") && !globalId.equals("nope") ? globalId : "-1";
        String url = "http://backend.example/v16c/user_profile_complete_v1.php?user_id=" + globalTagId + "&current_user_id=" + currentUserId;

        JsonArrayRequest profileRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // Only the first element is read; an empty array throws JSONException,
                            // which the catch below logs, leaving the screen as it was.
                            JSONObject jsonObject = response.getJSONObject(0);



                            if(owner) {
                                profile_chat.setVisibility(View.GONE);
                            } else {
                                profile_chat.setVisibility(View.VISIBLE);
                            }

                            // Both block rows start hidden on every response, so the icon listener
                            // below decides which one to show.
                            blockUser.setVisibility(View.GONE);
                            unblockUser.setVisibility(View.GONE);

                            // set block status
                            if(jsonObject.has("block_status")) {
                                // Stored with toString, so a numeric 1 and a string "1" both
                                // become "1" for the checks below.
                                blockStatusString = jsonObject.get("block_status").toString();
                            }

                            // Set again on each response; since it reads blockStatusString at
                            // click time, the latest status wins. "-1" or "0" shows the block row
                            // and "1" shows unblock; any other value shows neither. Report is
                            // hidden because this sheet is now about the user, not a post.
                            block_user_icon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (blockStatusString.equals("-1")) {
                                        blockUser.setVisibility(View.VISIBLE);
                                    }

                                    if (blockStatusString.equals("0")) {
                                        blockUser.setVisibility(View.VISIBLE);
                                    }

                                    if (blockStatusString.equals("1")) {
                                        unblockUser.setVisibility(View.VISIBLE);
                                    }

                                    reportClicked.setVisibility(View.GONE);
                                    bottomSheetDialog.show();

                                }
                            });

                            if (jsonObject.has("image")){
                                // profile_image_final is looked up only here, and the
                                // original_image handler further down sets a listener on it.
                                profile_image_final = findViewById(R.id.profile_image_final);

                                Glide.with(getApplicationContext()).load(jsonObject.get("image")).into(profile_image_final);

                            }

                            if (jsonObject.has("name")){
                                TextView profile_name = findViewById(R.id.profile_name);
                                profile_name.setText(jsonObject.get("name").toString());
                                globalName = jsonObject.get("name").toString();
                            }

                            if(jsonObject.has("verified")) {
                                // The value is compared as an object with the string "1", so only
                                // a JSON string matches, not a number. "1" shows the blue badge,
                                // "2" grey, "3" red, and any other value hides the badge.
                                if(jsonObject.get("verified").equals("1")) {
                                    verify_image.setVisibility(View.VISIBLE);
                                    verify_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.blue_1));
                                } else if (jsonObject.get("verified").equals("2")) {
                                    verify_image.setVisibility(View.VISIBLE);
                                    verify_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.grey_1));
                                } else if (jsonObject.get("verified").equals("3")) {
                                    verify_image.setVisibility(View.VISIBLE);
                                    verify_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.red_1));
                                } else {
                                    verify_image.setVisibility(View.GONE);
                                }
                            }

                            if (jsonObject.has("row1")){
                                TextView profile_row1 = findViewById(R.id.profile_row1);
                                // row1 and city are rendered as HTML, while row2, bio and the
                                // counters are set as plain text.
                                profile_row1.setText(Html.fromHtml(jsonObject.get("row1").toString()));
                            }

                            if (jsonObject.has("row2")){
                                TextView profile_row1 = findViewById(R.id.profile_row2);
                                profile_row1.setText(jsonObject.get("row2").toString());
                            }

                            // Both share buttons get click handlers only once a share_link
                            // arrives; they read sharable_url when tapped, so a later response's
                            // link replaces the earlier one.
                            if (jsonObject.has("share_link")){
                                sharable_url = jsonObject.get("share_link").toString();
                                profile_btn_share.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shareProfileLink(sharable_url);
                                    }
                                });
                                profile_btn_share2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shareProfileLink(sharable_url);
                                    }
                                });
                            }

                            // Owners never see follow buttons, so follow state is applied only for
                            // other viewers. "1" shows the following button, anything else shows
                            // follow.
                            if (jsonObject.has("follow") && !owner){
                                if(jsonObject.get("follow").equals("1")) {
                                    profile_follow.setVisibility(View.GONE);
                                    profile_following.setVisibility(View.VISIBLE);
                                } else {
                                    profile_follow.setVisibility(View.VISIBLE);
                                    profile_following.setVisibility(View.GONE);
                                }
                            }

                            if (jsonObject.has("chat")){
                                if(jsonObject.get("chat").equals("1")) {
                                    chatAllowed = true;
                                }
                            }

                            if (jsonObject.has("cover_image")){
                                // A cover value equal to "null" leaves the current cover image
                                // untouched.
                                if(!jsonObject.get("cover_image").equals("null")) {
                                    ImageView cover_image = findViewById(R.id.coverpage);

                                    GlideApp.with(getApplicationContext()).load(jsonObject.get("cover_image")).into(cover_image);
                                }
                            }

                            if (jsonObject.has("user_text")){
                                TextView profile_bio = findViewById(R.id.profile_bio);
                                profile_bio.setText(jsonObject.get("user_text").toString());
                            }

                            if (jsonObject.has("city")){
                                TextView city = findViewById(R.id.profile_city);
                                city.setText(Html.fromHtml(jsonObject.get("city").toString()));
                            }

                            if (jsonObject.has("posts")){
                                TextView posts = findViewById(R.id.profile_posts);
                                posts.setText(jsonObject.get("posts").toString());
                            }

                            if (jsonObject.has("likes")){
                                TextView likes = findViewById(R.id.profile_likes);
                                // A JSON null prints as "null" through toString, so both a JSON
                                // null and the string "null" show 0 likes; the shares counter
                                // below does the same.
                                if(jsonObject.get("likes").toString().equals("null")) {
                                    likes.setText("0");
                                } else {
                                    likes.setText(jsonObject.get("likes").toString());
                                }

                            }

                            if (jsonObject.has("share")){
                                TextView shares = findViewById(R.id.profile_shares);
                                if(jsonObject.get("share").toString().equals("null")) {
                                    shares.setText("0");
                                } else {
                                    shares.setText(jsonObject.get("share").toString());
                                }
                            }

                            if (jsonObject.has("followers")){
                                TextView followers = findViewById(R.id.profile_followers_count);
                                followers.setText(jsonObject.get("followers").toString());
                            }

                            if (jsonObject.has("following")){
                                TextView following = findViewById(R.id.profile_following_count);
                                following.setText(jsonObject.get("following").toString());
                            }

                            // Tapping the profile picture opens Main2Activity with the full-size
                            // image URL under the "key" extra.
                            if (jsonObject.has("original_image")){
                                final String img = jsonObject.get("original_image").toString();

                                profile_image_final.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Profile.this, Main2Activity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("key", img);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("as", "onResponse: ");
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Retries the same request after 2000 ms on the main thread; the isDestroyed check
                // ends the retry chain once the screen is gone, and there is no limit on the
                // number of attempts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            getProfileData(); // again trying the same request after two seconds
                        }
                    }
                }, 2000);
                Log.d("sd", "onErrorResponse: ");
            }
        });
        AppController.getInstance().addToRequestQueue(profileRequest);

    }

    /**
     * Follows the shown user. Logged-out viewers get the login dialog and no request; otherwise
     * the buttons flip to "following" before the server answers, and a successful reply reloads
     * the profile so follow state comes from the server. A failed request is only logged, so the
     * flipped buttons stay as they are.
     */
    public void followUser() {

        String currentUserId = !globalId.equals("") && !globalId.equals("nope") ? globalId : "-1";

        if (currentUserId.equals("-1")) {
            logInError("follow");
            return;
        }

        profile_follow.setVisibility(View.GONE);
        profile_following.setVisibility(View.VISIBLE);

        // papa_id is the user being followed and child_id is the follower, the logged-in user.
        String url = "http://backend.example/pitara/follow.php?papa_id="+globalTagId+"&child_id="+currentUserId;

        JsonArrayRequest followRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // The parsed object is not read; the reload happens only if the
                            // reply's first element parses as an object.
                            JSONObject jsonObject = response.getJSONObject(0);
                            getProfileData();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("as", "onResponse: ");
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("sd", "onErrorResponse: ");
            }
        });
        AppController.getInstance().addToRequestQueue(followRequest);
    }

    /**
     * Opens a chat only after three checks in order: the viewer is logged in, a profile id is
     * present, and the last profile response allowed chat. Otherwise it shows the login dialog, a
     * toast, or the follow-first dialog.
     */
    public void chatUser() {

        String currentUserId = !globalId.equals("") && !globalId.equals("nope") ? globalId : "-1";

        if (currentUserId.equals("-1")) {
            logInError("chat with");
            return;
        }

        // Ids "0", "" and the text "null" count as a profile that has not loaded, and chat is
        // refused.
        if (globalTagId.equals("0") || globalTagId.equals("") || globalTagId.equals(null) || globalTagId.equals("null")) {
            Toast.makeText(this, "Content not loaded", Toast.LENGTH_LONG).show();
            return;
        }



        if (!chatAllowed) {
            chatError();
        } else {
            // The chat screen receives the profile id as chat_id and the display name as
            // chat_name.
            Intent intent = new Intent(Profile.this, ChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("chat_id", globalTagId);
            bundle.putString("chat_name",globalName);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * Unlike followUser there is no login guard: the buttons flip at once and a logged-out
     * viewer's request carries child_id "-1". A successful reply reloads the profile.
     */
    public void unfollowUser() {

        profile_following.setVisibility(View.GONE);
        profile_follow.setVisibility(View.VISIBLE);
        String currentUserId = !globalId.equals("") && !globalId.equals("nope") ? globalId : "-1";
        String url = "http://backend.example/pitara/unfollow.php?papa_id="+globalTagId+"&child_id="+currentUserId;

        JsonArrayRequest followRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            JSONObject jsonObject = response.getJSONObject(0);
                            getProfileData();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("as", "onResponse: ");
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("sd", "onErrorResponse: ");
            }
        });
        AppController.getInstance().addToRequestQueue(followRequest);

    }

    /**
     * Modal notice built from the action verb; for example "chat with" reads "Please login first,
     * to chat with the user."
     */
    public void logInError(String action) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Please login first, to "+action+" the user.");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Shown by chatUser when the profile response did not grant chat.
     */
    public void chatError() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Other user must follow you, before you can start chat.");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Downloads the selected post's media into the app cache on a background AsyncTask; errors are
     * printed and nothing is shown to the user when the task starts or ends.
     */
    public void startVideoDownload() {

        Log.d("sdw", "gogoa: ");
        try {
            AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>() {

                public boolean downloadSuccess;
                public int length;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);

                }

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        // The same file name is used for every download, so each one writes to one
                        // fixed path in the cache.
                        String outputFileName = "gogo.mp4";
                        URL url = new URL(videoUrl);
                        // This connection supplies the content length and headers; the body is
                        // then read through a second stream from url.openStream.
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        final int contentLength = connection.getContentLength();
                        Log.d("AsyncDownloadFile", "header fields: " + connection.getHeaderFields().toString());

                        InputStream input = new BufferedInputStream(url.openStream(), 8192);

                        File cacheDir = getApplicationContext().getCacheDir();
                        // Creates the images folder under the cache directory when it is missing.
                        File imageDir = new File(cacheDir, "/images/");
                        if (imageDir.exists() == false) {
                            if (imageDir.mkdir()) {
                                imageDir.mkdirs();
                            }
                        }

                        File outputFile = new File(imageDir, outputFileName);
                        RandomAccessFile output = new RandomAccessFile(outputFile, "rw");

                        byte data[] = new byte[1024];
                        int byteCount = 0, bytesRead;
                        int countDemo = 0;
                        // Copies in 1 KB chunks until the stream ends or the byte count reaches
                        // the reported content length; for example a length of 3000 stops after
                        // the third read of 1024, 1024 and 952 bytes.
                        while ((bytesRead = input.read(data, 0, 1024)) != -1) {
                            output.write(data, 0, bytesRead);
                            byteCount += bytesRead;
                            if (byteCount >= contentLength) {
                                break;
                            }
                            Log.d("AsyncDownloadFile", "bytes: " + byteCount);
                            if (countDemo % 10 == 0) {
                                final int finalPer = (byteCount * 100) / contentLength;
                            }
                            countDemo++;
                        }

                        output.close();
                        input.close();
                    } catch (final MalformedURLException e) {
                        e.printStackTrace();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aLong) {
                    super.onPostExecute(aLong);
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            };

            // Runs doInBackground off the main thread; the outer catch only covers failures while
            // starting the task.
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the verification info page in WebviewActivity, passing its address under "key", with a
     * slide-in transition.
     */
    public void openVerifyProfile() {
        Intent intent = new Intent(getApplicationContext(), WebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key", "http://203.0.113.10/tournament/verified_user.php");
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void showAds() {
        MainActivity mainActivity = new MainActivity();
        mainActivity.showAds();
    }

    /**
     * Copies the link to the clipboard with a toast, then opens the system share chooser with the
     * link as plain text, so the user can paste it or pick an app.
     */
    public void shareProfileLink(String url) {

        ClipboardManager clipboard = (ClipboardManager)
                getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", url);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplication(), "Copied to clipboard.", Toast.LENGTH_LONG).show();

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(share, "Share via"));
    }
}
