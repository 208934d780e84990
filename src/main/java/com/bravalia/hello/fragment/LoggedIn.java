/*
 * Shows the signed-in user's own profile screen. onCreateView binds the views and wires each row
 * to an activity, a browser page, a dialog or a share sheet. Half a second later getUserData
 * fetches the profile as a JSON array and uses its first object to fill the name, counts,
 * verification badge and picture, then reveals the scroll container and hides the loader. The user
 * id, name and language are read once from the app's private SharedPreferences into fields that
 * later click handlers and URL builders use. Logging out goes through a confirmation dialog,
 * clears those preferences, signs out of Google Sign-In and asks the hosting MainActivity to
 * recheck the login state.
 */
package com.bravalia.hello.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.chip.Chip;
import com.bravalia.hello.EditProfile;
import com.bravalia.hello.FollowersActivity;
import com.bravalia.hello.FollowingActivity;
import com.bravalia.hello.MainActivity;
import com.bravalia.hello.NotificationNew;
import com.bravalia.hello.Profile;
import com.bravalia.hello.R;
import com.bravalia.hello.Refer;
import com.bravalia.hello.SearchProfile;
import com.bravalia.hello.UsersActivity;
import com.bravalia.hello.WebviewActivity;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.app.GlideApp;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by MainActivity, because the language row and logout cast getActivity() to it,
 * and a different host would throw ClassCastException there.
 */
public class LoggedIn extends Fragment{

    View view;
    SharedPreferences sharedPref;
    ProgressBar loader_progress;
    LottieAnimationView loader_animation;
    TextView loader_text;
    CircleImageView profile_image;
    TextView me_name;TextView me_posts;TextView me_followers;TextView me_following;
    LinearLayout your_posts;
    LinearLayout followersClick;
    LinearLayout followingClick;
    LinearLayout invite_friends;
    LinearLayout me_follow_users;
    Button create_a_new_post;
    LinearLayout postsClick;
    LinearLayout privacy_policy;
    LinearLayout terms_policy;
    LinearLayout me_logout;
    LinearLayout me_change_language;
    ImageView verify_profile;
    Context context;
    LinearLayout search_users;
    LinearLayout me_share_profile_link;
    LinearLayout notifications;
    SharedPreferences.Editor editor;
    LinearLayout edit_profile;
    GoogleSignInClient mGoogleSignInClient;
    GoogleApiClient mGoogleApiClient;
    /**
     * Both are copied from preferences once per onCreateView and never refreshed, so after logout
     * they keep the old values until the view is created again.
     */
    String globalName;
    String globalId;
    /**
     * Defaults to "1" when no language has been saved, and is sent as the lang query parameter in
     * openWebview.
     */
    String language;
    View loader_top;View loader_middle;

    NestedScrollView loggedin_wrapper;


    Chip me_today_earning;
    Chip me_current_balance;
    Chip me_total_earning;


    /**
     * Hides only the three loader views; the profile content is revealed separately, and only on a
     * successful response.
     */
    public void hideLoader(){
        loader_progress.setVisibility(View.GONE);
        loader_animation.setVisibility(View.GONE);
        loader_text.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_logged_in, container, false);
        context = getActivity();
        // Everything this fragment reads, and everything logout clears, lives in this one private
        // preference file.
        sharedPref = context.getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        // The display name is stored under the key whose string is the preference file name, and
        // logout blanks that same key; "nope" is returned when nothing is stored.
        String userName = sharedPref.getString(getString(R.string.preference_file_name), "nope");
        // "nope" is returned when the key is absent, including after logout puts null for it;
        // "nope" is non-empty, so OpenProfile's guard still lets it through.
        String userId = sharedPref.getString("pitara_id", "nope");
        language = sharedPref.getString(getString(R.string.preference_file_language), "1");

        globalName = userName;
        globalId = userId;

        loader_progress = view.findViewById(R.id.loader_progress);
        loader_animation = view.findViewById(R.id.loader_animation);
        loader_text = view.findViewById(R.id.loader_text);
        profile_image = view.findViewById(R.id.profile_image);
        me_name = view.findViewById(R.id.me_name);
        me_posts = view.findViewById(R.id.me_2);
        loggedin_wrapper = view.findViewById(R.id.loggedin_wrapper);
        me_followers = view.findViewById(R.id.me_4);
        me_following = view.findViewById(R.id.me_6);
        verify_profile = view.findViewById(R.id.verified_profile);

        postsClick = view.findViewById(R.id.postsClick);
        privacy_policy = view.findViewById(R.id.privacy_policy);
        terms_policy = view.findViewById(R.id.terms_policy);
        invite_friends = view.findViewById(R.id.invite_friends);
        search_users = view.findViewById(R.id.search_users);
        edit_profile = view.findViewById(R.id.edit_profile);
        notifications = view.findViewById(R.id.notifications);
        your_posts = view.findViewById(R.id.your_posts);
        followersClick = view.findViewById(R.id.followersClick);
        followingClick = view.findViewById(R.id.followingClick);
        me_share_profile_link = view.findViewById(R.id.me_share_profile_link);
        me_follow_users = view.findViewById(R.id.me_follow_users);
        me_logout = view.findViewById(R.id.me_logout);
        me_change_language = view.findViewById(R.id.me_change_language);


        // The profile image, your_posts and postsClick all lead to the same OpenProfile call.
        profile_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OpenProfile();
            }
        });

        // Opens the policy page in whatever app handles ACTION_VIEW for web links; startActivity
        // throws ActivityNotFoundException if no such app exists.
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://sites.google.com/view/example-privacy/home"));
                startActivity(browserIntent);
            }
        });

        terms_policy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://sites.google.com/view/example-terms/home"));
                startActivity(browserIntent);
            }
        });

        notifications.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), NotificationNew.class);
                startActivity(intent);
            }
        });

        your_posts.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                OpenProfile();
            }
        });

        postsClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                OpenProfile();
            }
        });

        search_users.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SearchProfile.class);
                startActivity(intent);
            }
        });

        edit_profile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), EditProfile.class);
                startActivity(intent);
            }
        });

        followersClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), FollowersActivity.class);
                startActivity(intent);
            }
        });

        followingClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), FollowingActivity.class);
                startActivity(intent);
            }
        });

        invite_friends.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), Refer.class);
                startActivity(intent);
            }
        });

        me_follow_users.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), UsersActivity.class);
                startActivity(intent);
            }
        });

        // Logout is never triggered directly; it only runs from the dialog's positive button.
        me_logout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showLogOutPopup();
            }
        });

        // Delegates language selection to the host activity rather than handling it in this
        // fragment.
        me_change_language.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ((MainActivity)getActivity()).openLanguage();
            }
        });

        // Tapping the badge opens the verification page inside WebviewActivity, even before
        // getUserData has decided whether to show it.
        verify_profile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                openVerifyProfile();
            }
        });

        // The Handler is created on the main thread, so getUserData runs there after a 500 ms
        // delay. Any exception is swallowed, for example the one thrown when getContext() returns
        // null after the fragment detaches; in that case the loader stays visible.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try{
                    getUserData();

                }
                catch (Exception e){

                }

            }
        }, 500);


        return view;
    }

    /**
     * Fetches the current user's profile with Volley through AppController's shared queue and
     * applies the result to the views on the main thread.
     */
    public void getUserData(){
        String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // The query carries the stored user id ("nope" if none was saved) and the device's
        // ANDROID_ID.
        String url = "https://api.example/v16c/daily_user_profile1.php?user_id=" + globalId + "&android_id=" + android_id;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            JSONObject res = null;
                            // Only the first element is used; an empty array makes
                            // getJSONObject(0) throw JSONException, which is caught below, so the
                            // loader stays and the content stays hidden.
                            res = response.getJSONObject(0);
                            Log.d("ds", "onResponse: ");
                            try {
                                // Has its own try so that a missing or unusable user_image does
                                // not stop the name, counts and badge from being filled.
                                loadProfilePic(res.get("user_image").toString());
                            }
                            catch (Exception e){

                            }
                            // Codes "1", "2" and "3" select the blue, grey and red badge images,
                            // and anything else hides the badge. res.get returns the raw JSON
                            // value, so equals matches only the string "1"; a numeric 1 would be
                            // an Integer and fall through to GONE.
                            if(res.get("verified").equals("1")){
                                verify_profile.setVisibility(View.VISIBLE);
                                verify_profile.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.blue_1));
                            }
                            else if(res.get("verified").equals("2")){
                                verify_profile.setVisibility(View.VISIBLE);
                                verify_profile.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.grey_1));
                            }
                            else if(res.get("verified").equals("3")){
                                verify_profile.setVisibility(View.VISIBLE);
                                verify_profile.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.red_1));
                            }
                            else{
                                verify_profile.setVisibility(View.GONE);
                            }

                            // If any of these keys is missing, res.get throws JSONException, the
                            // remaining updates are skipped and the content stays hidden.
                            me_name.setText(res.get("user_name").toString());
                            me_posts.setText(res.get("posts").toString());
                            me_followers.setText(res.get("followers").toString());
                            me_following.setText(res.get("following").toString());
                            final String profileLink = res.get("profile_link").toString();
                            // The share action is attached only after a successful response, so
                            // tapping the row before then does nothing; the link sent is the one
                            // from this response.
                            me_share_profile_link.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, profileLink);
                                    sendIntent.setType("text/plain");
                                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                                }
                            });
                            // This is the only place the content is revealed, so both the error
                            // path and JSON failures leave it hidden.
                            loggedin_wrapper.setVisibility(View.VISIBLE);
                            hideLoader();

                        } catch (JSONException e) {
                            // The exception is printed only; the loader is not hidden on this
                            // path.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure hides the loader and shows a toast but leaves the
                // profile content hidden.
                Log.d("sd", "onErrorResponse: ");
                hideLoader();
                Toast.makeText(context, "Please check your internet connection.", Toast.LENGTH_LONG).show();
            }
        });

        // Access the RequestQueue through the singleton class.
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }


    // function to load the profile picture
    public void loadProfilePic(String src){
        // with(this) ties the load to the fragment's lifecycle, so it is dropped when the fragment
        // is destroyed. The image is decoded as ARGB_8888 at its original size with no
        // transformation or fade, and the decoded resource is cached on disk.
        GlideApp.with(this)
                .load(android.net.Uri.parse(src))
                .dontAnimate()
                .apply(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888))
                .override(Target.SIZE_ORIGINAL)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontTransform()
                .into(profile_image);

    }

    /**
     * Order matters: the Google client is built first, the preferences are cleared and committed,
     * then Google sign-out starts. Its callback rechecks the login state only after the
     * preferences already hold their cleared values.
     */
    public void logout(){
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        disconnectFromFacebook();


        // commit writes synchronously, so the cleared values are on disk before signOut is even
        // started.
        editor = sharedPref.edit();
        editor.putString(getString(R.string.preference_file_id), "");
        // Putting null removes the key, so later reads of pitara_id fall back to their default
        // ("nope" in onCreateView).
        editor.putString("pitara_id", null);
        editor.putString(getString(R.string.preference_file_authemail), "");
        editor.putString(getString(R.string.preference_file_authmethod), "");
        editor.putString(getString(R.string.preference_file_name), "");
        editor.putString(getString(R.string.preference_file_id), "");
        editor.putString(getString(R.string.preference_file_photo), "");
        editor.putString(getString(R.string.preference_file_chat_username), "");
        editor.putString(getString(R.string.preference_file_chat_image), "");
        editor.commit();

        // Sign-out completes asynchronously. The activity-scoped listener is dropped if the
        // activity stops first, and checkIfNotification below runs immediately, before this
        // callback.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Exceptions from the cast or a null activity are swallowed, so a detached
                        // fragment skips the login-state recheck silently.
                        Log.d("fds", "onComplete: ");
                        try{
                            ((MainActivity) getActivity()).checkLoggedInStatus();

                        }
                        catch (Exception e){

                        }

                    }
                });

        ((MainActivity)getActivity()).checkIfNotification();


    }

    private void signOutFromGoogle() {

        try{
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail().build();
            mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        }
        catch (Exception e){

        }




    }

    public void disconnectFromFacebook() {
    }


    /**
     * Opens the user's own profile only when an id is present; null or empty skips silently. The
     * id and name are passed as the "id" and "name" extras.
     */
    public void OpenProfile() {
        if (globalId != null && globalId.equals("") == false) {
            final Intent intent = new Intent(context, Profile.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", globalId);
            bundle.putString("name", globalName);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Builds the daily page URL from the user id, a fixed version of 1 and the stored language,
     * and passes it to WebviewActivity under the "key" extra; the page slides in from the right.
     */
    public void openWebview(){
        String url = "http://203.0.113.10/tournament/index_daily_new.php?user_id=" + globalId + "&version=1&lang=" + language;
        Intent intent = new Intent(getActivity().getApplicationContext(), WebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key",url);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Uses the same "key" extra convention and slide transition as openWebview, but with a fixed
     * page that carries no user parameters.
     */
    public void openVerifyProfile(){
        Intent intent = new Intent(getActivity().getApplicationContext(), WebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key","http://203.0.113.10/tournament/verified_user.php");
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * setCancelable(true) lets back or an outside tap dismiss the dialog just like "No"; only
     * "Yes" calls logout.
     */
    public void showLogOutPopup(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Logout");
        builder.setMessage("Are you sure, you want to logout").setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        logout();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        //Action for "Cancel".
                        dialog.cancel();
                    }
                });
        // create() is called only after both buttons are set, so the dialog is built with its
        // final configuration before it is shown.
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
