/*
 * Shows one user's profile screen. It decides whose profile to show from the intent extras or a
 * deep link, and compares that id with the signed-in id saved in shared preferences to pick
 * owner-only controls. It fills the header views from a profile JSON request sent through the
 * app's Volley queue. A six-tab pager hosts feed and user-list fragments whose URLs carry the
 * viewed user's id, while the follow, unfollow and chat buttons act on that id and re-run the
 * profile request to resync. A bottom sheet offers report, delete and download for one post, and
 * reportMarkDone must run first so that contentId names that post.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

public class ProfileActivity extends AppCompatActivity {

    /**
     * Opened from the file named by preference_file_name and read once in onCreate for the
     * signed-in user's id.
     */
    SharedPreferences sharedPref;
    /**
     * Signed-in user's id from key "pitara_id", or "nope" when the key is absent. Every request
     * method treats "nope" or an empty string as not logged in and sends "-1" instead.
     */
    String globalId;
    /**
     * Viewed user's display name, first taken from the intent and then replaced by the "name"
     * field of each profile response. chatUser passes it to ChatActivity as chat_name.
     */
    String globalName;
    String globalPitaraId = "";
    /**
     * Looked up only inside the "image" branch of the profile response, so the original_image
     * click listener depends on that branch having run first.
     */
    CircleImageView profile_image_final;
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * True when the viewed profile is the signed-in user's own. It hides follow, following, chat
     * and report, and shows delete, edit and the second share button.
     */
    boolean owner=false;
    /**
     * Fragments for the posts, likes and top-content tabs, assigned in CustomAdapter.getItem.
     * deleteMethod refreshes newFragment after a successful delete, so it stays null until the
     * posts tab has been created.
     */
    Home newFragment,likedContent,topContent;

    ImageView backButton;
    BottomSheetDialog bottomSheetDialog;
    View bottomSheetView;
    BottomSheetBehavior bottomSheetBehavior;
    LinearLayout videoDownload;
    LinearLayout deleteClicked;
    LinearLayout addContentClicked;
    FrameLayout profile_follow,profile_following,profile_chat,profile_btn_share,profile_btn_share2;
    ProgressBar follow_loading;
    ImageView verify_image;
    ImageView edit_profile_right;

    /**
     * Id of the post whose bottom sheet is open. It is set by reportMarkDone and read by
     * reportMethod and deleteMethod.
     */
    String contentId;
    /**
     * Share text used until a profile response supplies "share_link".
     */
    String sharable_url="https://play.google.com/store/apps/details?id=com.bravalia.hello&referrer=utm_source%3DfromShareToFriends%26";
    /**
     * Id of the user whose profile is shown. The initial "0" is replaced in onCreate, and chatUser
     * treats "0", "" or "null" as a profile that has not loaded.
     */
    String globalTagId = "0";
    /**
     * Becomes true only when a profile response has chat equal to "1". While it is false, chatUser
     * shows chatError instead of opening the chat.
     */
    Boolean chatAllowed = false;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        sharedPref = getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        globalId = sharedPref.getString("pitara_id", "nope");

        //getting intent value from another activity
        globalTagId = getIntent().getStringExtra("id");
        String fname = getIntent().getStringExtra("name");
        // The deep-link query parameters are used only when both extras are missing. An intent
        // that carries just one of them keeps the other null.
        if(fname==null&&globalTagId==null){
            globalTagId = getIntent().getData().getQueryParameter("id");
            fname = getIntent().getData().getQueryParameter("name");
        }
        globalName = fname;

        // globalId is never null here, so a null globalTagId just leaves owner false. For example,
        // a stored id "42" and an extra id "42" make owner true.
        if(globalId.equals(globalTagId)){
            owner=true;
        }

        //start new Bottomsheetdialog action

        backButton=findViewById(R.id.backButton);
        // Inflated with no parent because the BottomSheetDialog provides its own container at
        // setContentView.
        bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheetdialog_layout, null);
        bottomSheetDialog = new BottomSheetDialog(this,R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(bottomSheetView);
        // The behavior is read from the sheet's parent, which exists only after setContentView on
        // the dialog, so these two steps must stay in this order.
        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

            }
        });
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Resetting to collapsed on every dismiss makes the next show start collapsed,
                // rather than in whatever state the sheet was last dragged to, including hidden.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addContentClicked=bottomSheetView.findViewById(R.id.addContentClicked);
        videoDownload=bottomSheetView.findViewById(R.id.downloadVideo);
        // The add-content option is never offered from this screen.
        addContentClicked.setVisibility(View.GONE);
        deleteClicked = bottomSheetView.findViewById(R.id.deleteClicked);
        profile_follow = findViewById(R.id.profile_follow);
        profile_following = findViewById(R.id.profile_following);
        profile_chat = findViewById(R.id.profile_chat);
        verify_image = findViewById(R.id.verified_profile);
        edit_profile_right = findViewById(R.id.edit_profile_right);
        profile_btn_share = findViewById(R.id.profile_btn_share);
        profile_btn_share2 = findViewById(R.id.profile_btn_share2);
        final LinearLayout reportClicked = bottomSheetView.findViewById(R.id.reportClicked);

        // Swaps the viewer's actions for the owner's. The chat button is set again once the
        // profile response arrives, and it stays hidden there for the owner.
        if(owner){
            profile_follow.setVisibility(View.GONE);
            profile_following.setVisibility(View.GONE);
            profile_chat.setVisibility(View.GONE);
            deleteClicked.setVisibility(View.VISIBLE);
            reportClicked.setVisibility(View.GONE);
            profile_btn_share2.setVisibility(View.VISIBLE);
            edit_profile_right.setVisibility(View.VISIBLE);
            profile_btn_share.setVisibility(View.GONE);
        }



        //action perform, when user clicks on delete button on bottomsheet; (delete the post)
        deleteClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMethod();

                Log.d("TAG", "onClick: clicked");
            }
        });
        reportClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportMethod();
                Log.d("TAG", "onClick: clicked");
            }
        });
        //action perform, when user clicks on download button on bottomsheet; (download the video)
        videoDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVideoDownload();
                Log.d("TAG", "onClick: clicked");
            }
        });
        //end new Bottomsheet Action.

        viewPager = findViewById(R.id.viewPager);
        // Each page's fragment comes from CustomAdapter.getItem, which builds the fragment's feed
        // URL from globalTagId. For that reason globalTagId must be resolved before this line.
        viewPager.setAdapter(new CustomAdapter(getSupportFragmentManager(), getApplicationContext()));
        // Keeps up to two pages on each side of the current page alive, so moving between nearby
        // tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(2);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);


        // Tapping a tab moves the pager straight to the page with the same index.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The profile arrives asynchronously, so the header views fill in after onCreate returns.
        // The share buttons get no click listener until a response containing share_link arrives.
        getProfileData();
        profile_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                followUser();
            }
        });


        profile_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chatUser();
            }
        });
        profile_following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unfollowUser();
            }
        });

        verify_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVerifyProfile();
            }
        });


        // Opens the edit screen. The button is visible only on the owner's own profile.
        edit_profile_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent ii = new Intent(getApplicationContext(), EditProfile.class);
                startActivity(ii);
            }
        });

    }

    //strat action for Bottom sheet
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback=new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View view, int newState) {
            // Dragging the sheet fully away dismisses the dialog, which in turn triggers the
            // collapse reset set in onCreate.
            if(newState==BottomSheetBehavior.STATE_HIDDEN){
                bottomSheetDialog.dismiss();
            }
        }

        @Override
        public void onSlide(View view, float slideOffset) {
        }
    };
    //end Bottom sheet action

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, the same as the back button.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the post sheet. It remembers the post id for report and delete, hides the download row
     * when download is "0", and then shows the sheet.
     */
    public void reportMarkDone(String id,String tagId,final String download){
        this.contentId=id;
        if(download.equals("0")){
            videoDownload.setVisibility(View.GONE);
        }
        bottomSheetDialog.show();
    }

    public void reportMethod(){
       // The toast appears as soon as the request is queued, before any server reply. The sheet
       // closes on either success or error.
       Toast.makeText(ProfileActivity.this, "Our moderator will soon review the post.", Toast.LENGTH_LONG).show();
        String url = "http://feeds.example/pitara/pitara_report.php?pitara_id="+contentId;
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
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
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }
    public void deleteMethod(){

        // This toast also shows before the server answers, whatever the result turns out to be.
        Toast.makeText(ProfileActivity.this, "This post is deleted", Toast.LENGTH_LONG).show();
        String url = "https://feeds.example/pitara/delete_content.php?pitara_id="+contentId+"&user_id="+globalId;
        Log.d("devlog", "deleteMethod: as");
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try{
                    // On success the posts tab reloads its feed. If newFragment is still null or
                    // anything else throws, the exception is swallowed and the sheet stays open.
                    newFragment.pullToRefresh();
                    bottomSheetDialog.dismiss();
                }
                catch (Exception ignored){

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        });



        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public void getProfileData(){
        String id;
        // A viewer who is not logged in is sent as current_user_id -1.
        if(globalId.equals("")||globalId.equals("nope")){
            id="-1";
        }else{
            id=globalId;
        }
        String url = "http://feeds.example/v16c/user_profile_complete_v1.php?user_id="+globalTagId+"&current_user_id="+id;
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                JSONObject obj;
                try {
                    // Only the first array element is read. An empty array throws JSONException,
                    // which is caught and leaves every view as it was.
                    obj = response.getJSONObject(0);
                    // The chat button becomes visible for non-owners only after a profile response
                    // arrives.
                    if(owner){
                        profile_chat.setVisibility(View.GONE);
                    }else{
                        profile_chat.setVisibility(View.VISIBLE);
                    }

                    // Every key is optional. A missing key leaves its view as the layout or an
                    // earlier response set it.
                    if(obj.has("image")){
                        profile_image_final = findViewById(R.id.profile_image_final);
                        Glide.with(getApplicationContext()).load(obj.get("image")).into(profile_image_final);
                    }

                    if(obj.has("name")){
                        TextView profile_name = findViewById(R.id.profile_name);
                        profile_name.setText(obj.get("name").toString());
                        globalName = obj.get("name").toString();
                    }

                    if(obj.has("verified")){
                        // equals compares the raw JSON value with a string, so only the strings
                        // "1", "2" and "3" pick the blue, grey and red badges. A numeric 1 or any
                        // other value hides the badge.
                        if(obj.get("verified").equals("1")){
                            verify_image.setVisibility(View.VISIBLE);
                            verify_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.blue_1));
                        } else if(obj.get("verified").equals("2")){
                            verify_image.setVisibility(View.VISIBLE);
                            verify_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.grey_1));
                        } else if(obj.get("verified").equals("3")){
                            verify_image.setVisibility(View.VISIBLE);
                            verify_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.red_1));
                        } else{
                            verify_image.setVisibility(View.GONE);
                        }
                    }

                    if(obj.has("row1")){
                        TextView profile_row1 = findViewById(R.id.profile_row1);
                        // row1 is rendered as HTML markup, while row2 below is shown as plain
                        // text.
                        profile_row1.setText(Html.fromHtml(obj.get("row1").toString()));
                    }

                    if(obj.has("row2")){
                        TextView profile_row2 = findViewById(R.id.profile_row2);
                        profile_row2.setText(obj.get("row2").toString());
                    }

                    if(obj.has("share_link")){

                        // Both listeners read the field when clicked, so a later response's
                        // share_link replaces what both buttons share.
                        sharable_url = obj.get("share_link").toString();

                        profile_btn_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shareProfileLink(sharable_url);
                            }
                        });

                        profile_btn_share2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shareProfileLink(sharable_url);
                            }
                        });
                    }

                    // The owner's own profile never shows the follow buttons, whatever the server
                    // returns. A follow value of "1" shows Following, and any other value shows
                    // Follow.
                    if(obj.has("follow")&&!owner){
                        if(obj.get("follow").equals("1")){
                            profile_follow.setVisibility(View.GONE);
                            profile_following.setVisibility(View.VISIBLE);
                        } else{
                            profile_follow.setVisibility(View.VISIBLE);
                            profile_following.setVisibility(View.GONE);
                        }
                    }

                    if(obj.has("chat")){
                        // chatAllowed only ever changes to true here. A later response without
                        // chat "1" keeps the earlier true.
                        if(obj.get("chat").equals("1")){
                            chatAllowed = true;
                        }
                    }

                    if(obj.has("cover_image")){

                    }

                    if(obj.has("user_text")){
                        TextView profile_bio = findViewById(R.id.profile_bio);
                        profile_bio.setText(obj.get("user_text").toString());
                    }

                    if(obj.has("city")){
                        TextView profile_city = findViewById(R.id.profile_city);
                        profile_city.setText(obj.get("city").toString());
                    }

                    if(obj.has("posts")){
                        TextView profile_posts = findViewById(R.id.profile_posts);
                        profile_posts.setText(obj.get("posts").toString());
                    }

                    if(obj.has("likes")){
                        TextView profile_likes = findViewById(R.id.profile_likes);
                        profile_likes.setText(obj.get("likes").toString());
                    }

                    if(obj.has("share")){
                        TextView profile_shares = findViewById(R.id.profile_shares);
                        profile_shares.setText(obj.get("share").toString());
                    }

                    if(obj.has("followers")){
                        final TextView profile_followers = findViewById(R.id.profile_followers_count);
                        profile_followers.setText(obj.get("followers").toString());
                    }

                    if(obj.has("following")){
                        final TextView profile_following = findViewById(R.id.profile_following_count);
                        profile_following.setText(obj.get("following").toString());
                    }

                    // The click opens Main2Activity with the full-size image under "key". It
                    // relies on profile_image_final, which is assigned only when the same response
                    // also had "image".
                    if(obj.has("original_image")){
                        final String img = obj.get("original_image").toString();
                        profile_image_final.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent ii = new Intent(ProfileActivity.this,Main2Activity.class);
                                Bundle b = new Bundle();
                                b.putString("key", img);
                                //Add the bundle to the intent
                                ii.putExtras(b);
                                //start the image viewer activity
                                startActivity(ii);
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
                // On any error the same request is repeated after 2000 ms on the main thread, and
                // it keeps repeating for as long as errors continue. The isDestroyed check ends
                // the loop once the activity is gone.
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
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public void followUser(){
        String id;
        if(globalId.equals("")||globalId.equals("nope")){
            id="-1";
        }else{
            id=globalId;
        }
        // Without a signed-in id, a dialog asks the user to log in and no request is sent.
        if(id.equals("-1")){
            logInError("follow");
        }else{
            // The buttons switch before the server replies. The reply then runs getProfileData so
            // that the server's follow field sets the final state.
            profile_follow.setVisibility(View.GONE);
            profile_following.setVisibility(View.VISIBLE);
            String url = "http://feeds.example/pitara/follow.php?papa_id="+globalTagId+"&child_id="+id;
            JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    JSONObject obj;
                    try {
                        // The array must have a first element for the refresh to run. An empty
                        // reply skips getProfileData and keeps the switched buttons.
                        obj = response.getJSONObject(0);
                        getProfileData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("as", "onResponse: ");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error the buttons keep the state set before the request.
                    Log.d("sd", "onErrorResponse: ");
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    public void chatUser(){
        String id;
        if(globalId.equals("")||globalId.equals("nope")){
            id="-1";
        }else{
            id=globalId;
        }
        if(id.equals("-1")){
            logInError("chat with");
        }else{
            // Checks run in this order: a signed-in id, then a usable profile id, then the chat
            // permission from the profile response.
            if(globalTagId.equals("0")||globalTagId.equals("")||globalTagId.equals(null)||globalTagId.equals("null")){
                Toast.makeText(ProfileActivity.this, "Content not loaded", Toast.LENGTH_LONG).show();
            }else {
                if (chatAllowed == false) {
                    chatError();
                } else {
                    // ChatActivity receives the viewed user's id and name as chat_id and
                    // chat_name.
                    Intent ii = new Intent(this, ChatActivity.class);
                    Bundle b = new Bundle();
                    b.putString("chat_id", globalTagId);
                    b.putString("chat_name", globalName);
                    //Add the bundle to the intent
                    ii.putExtras(b);
                    //start the chat activity
                    startActivity(ii);
                }
            }

        }
    }

    public void unfollowUser(){
        // The buttons switch before the request, as in followUser. There is no login check here,
        // so a signed-out viewer sends child_id -1.
        profile_following.setVisibility(View.GONE);
        profile_follow.setVisibility(View.VISIBLE);
        String id;
        if(globalId.equals("")||globalId.equals("nope")){
            id="-1";
        }else{
            id=globalId;
        }
        String url = "http://feeds.example/pitara/unfollow.php?papa_id="+globalTagId+"&child_id="+id;
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                JSONObject obj;
                try {
                    obj = response.getJSONObject(0);
                    // A successful reply refreshes the profile so the follow buttons match the
                    // server. An empty array skips that refresh.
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
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The text fills a gap in the message; for example, "follow" gives "Please login first, to
     * follow the user." The OK button only closes the dialog.
     */
    public void logInError(String text){

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage("Please login first, to "+text+" the user.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                    }
                });

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shown by chatUser while chatAllowed is false. Like logInError, its OK button only closes the
     * dialog.
     */
    public void chatError(){

        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setMessage("Other user must follow you, before you can start chat.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK button
                    }
                });

        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void startVideoDownload() {
        Log.d("sdw", "gogoa: ");
        try{
            // The download runs in doInBackground on a worker thread. The other callbacks only
            // call their super methods, so nothing on screen reports progress or the result.
            new AsyncTask<Void, Integer, Void>() {
                boolean downloadSuccess;
                int length;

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
                        URL url = new URL("http://res.cloudinary.com/your-cloud-name/video/upload/v1500456714/VID1_td8cig.mp4");
                        URLConnection conn = url.openConnection();
                        conn.connect();
                        // this will be useful so that you can show a typical 0-100% progress bar
                        length = conn.getContentLength();
                        Log.d("AsyncDownloadFile", "header fields: " + conn.getHeaderFields().toString());
                        InputStream input = new BufferedInputStream(url.openStream(), 8192);
                        // The target is images/gogo.mp4 inside the app's cache directory.
                        File cacheDir=getApplicationContext().getCacheDir();
                        File path = new File(cacheDir, "/images/");
                        if(!path.exists())
                        {
                            if(path.mkdir()) //directory is created;
                            {
                                path.mkdirs();
                            }
                        }
                        File f = new File(path, "gogo.mp4");
                        RandomAccessFile output = new RandomAccessFile(f, "rw");
                        // The file is copied in 1024-byte chunks from a stream with an 8192-byte
                        // buffer.
                        byte[] data = new byte[1024];

                        int bytesOverall = 0;
                        int read, loopCounter = 0, percentage;
                        // The loop stops at end of stream, or once bytesOverall reaches the
                        // Content-Length. For example, with a length of 3000 it writes chunks
                        // ending at 1024, 2048 and 3000, then breaks.
                        while (((read = input.read(data, 0, data.length)) != -1)) {
                            output.write(data, 0, read);
                            // writing the bytes in the RandomAccessFile
                            bytesOverall += read;
                            // adding up the bytes to get the total number of bytes
                            if (bytesOverall >= length) {
                                // if the total number of bytes read exceeds the size of the file
                                // break the loop
                                break;
                            }

                            Log.d("AsyncDownloadFile", "bytes: " + bytesOverall);
                            // A percentage is computed on every tenth chunk. For example, 5120
                            // bytes out of 10240 gives 50.
                            if (loopCounter % 10 == 0) {
                                percentage = bytesOverall * 100 / length;
                                // getting the percentage of the download
                            }

                            loopCounter++;
                        }
                        output.close();
                        input.close();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            }.execute();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void openVerifyProfile(){

        // WebviewActivity receives the page address under "key". The slide animation is set right
        // after startActivity so that it applies to this launch.
        Intent ii = new Intent(getApplicationContext(),WebviewActivity.class);
        Bundle b = new Bundle();
        b.putString("key", "http://203.0.113.10/tournament/verified_user.php");
        ii.putExtras(b);
        startActivity(ii);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added gives an empty options menu.
        return true;
    }

    //creating the custom adapter class for viewpager class
    private class CustomAdapter extends FragmentPagerAdapter {
        /**
         * These titles drive both the page count (six) and each tab's label by position.
         */
        private String fragments[] = new String[]{"POST", "Likes", "Comments", "Top content",  "FOLLOWERS", "FOLLOWING"};

        public CustomAdapter(FragmentManager supportFragmentManager, Context applicationContext) {
            super(supportFragmentManager);
        }


        @Override
        public Fragment getItem(int position) {
            // Each tab gets a new fragment whose feed URL, under "fragmentURL", is built from
            // globalTagId. Positions 0 to 3 use Home and positions 4 and 5 use UsersFragment.
            // FragmentPagerAdapter calls this only when it has no fragment for that position yet.
            switch (position) {
                case 0:

                    newFragment = new Home();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("fragmentURL", "http://feeds.example/v16c/pitara_user_feed.php?user_id="+globalTagId+"&version=");
                    newFragment.setArguments(bundle2);
                    return newFragment;
                case 1:
                    likedContent = new Home();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("fragmentURL", "http://feeds.example/v16c/pitara_user_feed_likes.php?user_id="+globalTagId+"&version=");
                    likedContent.setArguments(bundle3);
                    return likedContent;
                case 2:
                    Home newFragment1 = new Home();
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("fragmentURL", "http://feeds.example/v16c/pitara_user_feed_comments.php?user_id="+globalTagId+"&version=");
                    newFragment1.setArguments(bundle4);
                    return newFragment1;
                case 3:
                    topContent = new Home();
                    Bundle bundle5 = new Bundle();
                    bundle5.putString("fragmentURL", "http://feeds.example/v16c/pitara_user_feed_top_content.php?user_id="+globalTagId+"&version=");
                    topContent.setArguments(bundle5);
                    return topContent;
                case 4:
                    UsersFragment newFragment2 = new UsersFragment();
                    Bundle bundle6 = new Bundle();
                    bundle6.putString("fragmentURL", "http://feeds.example/pitara/following_list_user.php?user_id="+globalTagId+"&version=");
                    newFragment2.setArguments(bundle6);
                    return newFragment2;
                case 5:
                    UsersFragment newFragment3 = new UsersFragment();
                    Bundle bundle7 = new Bundle();
                    bundle7.putString("fragmentURL", "http://feeds.example/pitara/follow_list_user.php?user_id="+globalTagId+"&version=");
                    newFragment3.setArguments(bundle7);
                    return newFragment3;
                default:
                    // This is reached only for a position outside 0 to 5, which getCount never
                    // allows.
                    return null;
            }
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

    public void showAds(){
        new MainActivity().showAds();
    }

    public void shareProfileLink(String text){
        // The text is copied to the clipboard first, then the same text is offered as plain text
        // through the system share chooser.
        ClipboardManager clipboard = (ClipboardManager) getApplication().getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label",text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getApplication(), "Copied to clipboard.", Toast.LENGTH_LONG).show();

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(share, "Share via"));

    }
}
