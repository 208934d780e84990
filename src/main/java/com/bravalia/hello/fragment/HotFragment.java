/*
 * Account panel that shows a Google sign-in button when no "pitara_id" is stored, and profile,
 * balance, ranking and social actions when one is. Sign-in runs signIn, then onActivityResult,
 * then handleSignInResult, which saves the Google account fields to SharedPreferences and calls
 * getPitaraId. That server reply stores "pitara_id", after which getUserInfo loads money and rank
 * and sendToken sends the Firebase token. State is shared through sharedPref and the globalId and
 * globalName fields, which OpenProfile reads. logout clears the stored keys and reverses each
 * visibility change that userLoggedIn makes.
 */
package com.bravalia.hello.fragment;

import android.content.Context;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.iid.FirebaseInstanceId;
import com.bravalia.hello.Login;
import com.bravalia.hello.MainActivity;
import com.bravalia.hello.Profile;
import com.bravalia.hello.R;
import com.bravalia.hello.UsersActivity;
import com.bravalia.hello.WebviewActivity;
import com.bravalia.hello.app.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    View view;
    ImageView profileimg;
    Context context;
    FrameLayout login_button1;
    LinearLayout sign_in_button;
    Button create_a_new_post;
    /**
     * The tag is MainActivity's simple name, so log lines from handleSignInResult appear under
     * that activity's tag.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    SharedPreferences sharedPref;
    GoogleApiClient mGoogleApiClient;
    /**
     * Request code that onActivityResult matches to pick out the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 7;
    private TextView info;
    private TextView logout,pitara_id;
    private TextView learn_more;
    private TextView current_rupees,current_ranking;
    private TextView pitara_follow_text;
    private TextView my_profile;
    ImageView add_person;
    SharedPreferences.Editor editor;
    String globalName, globalId;
    /**
     * Set from checkUserLoggedIn in onCreateView; decides whether userLoggedIn is scheduled there.
     */
    boolean userloggedIn = false;
    /**
     * Becomes true when sendSocialCount receives any reply.
     */
    boolean sent = false;


    /**
     * Starts the Google sign-in screen; its result returns through onActivityResult with
     * RC_SIGN_IN. If mGoogleApiClient was never built, the exception is caught and nothing opens.
     */
    private void signIn() {
        try {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } catch (Exception e) {

        }
    }

    /**
     * A non-empty stored "pitara_id" counts as logged in; as a side effect the id is shown and
     * getUserInfo fetches money and rank, and the boolean feeds userloggedIn.
     */
    public boolean checkUserLoggedIn() {
        String pitara_id_ = sharedPref.getString("pitara_id", "");
        if (!"".equals(pitara_id_)) {
            // The key is known to be non-empty here, so the "." default is never returned.
            String pitara_id_value = sharedPref.getString("pitara_id", ".");

            pitara_id.setText(pitara_id_value);
            try {
                getUserInfo(pitara_id_);
            } catch (Exception e) {

            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills the header from preferences, with "nope" as the value for any missing key, and sets
     * globalName and globalId so OpenProfile can open the profile. It runs both after the delayed
     * start in onCreateView and after each parsed getPitaraId reply.
     */
    public void userLoggedIn() {
        try {
            ((MainActivity) getActivity()).checkLoggedInStatus();
            ((MainActivity) getActivity()).checkIfNotification();
        } catch (Exception e) {
        }

        // get shared preferences data
        String userPhoto = sharedPref.getString(getString(R.string.preference_file_photo), "nope");
        String userName = sharedPref.getString(getString(R.string.preference_file_name), "nope");
        String userId = sharedPref.getString("pitara_id", "nope");
        globalName = userName;
        globalId = userId;

        info.setText(userName);

        Glide.with(this).load(Uri.parse(userPhoto)).into(profileimg);
        sign_in_button.setVisibility(View.GONE);
        logout.setVisibility(View.VISIBLE);
        login_button1.setVisibility(View.GONE);

        create_a_new_post.setVisibility(View.VISIBLE);
        my_profile.setVisibility(View.VISIBLE);
        current_rupees.setVisibility(View.VISIBLE);
        add_person.setVisibility(View.VISIBLE);
        pitara_follow_text.setVisibility(View.VISIBLE);
        learn_more.setVisibility(View.VISIBLE);
        current_ranking.setVisibility(View.VISIBLE);
    }

    /**
     * Signs out of Google, then clears the account keys with commit, which writes synchronously,
     * so the read of "pitara_id" below already sees the empty value.
     */
    public void logout() {
        signOutFromGoogle();
        disconnectFromFacebook();
        editor = sharedPref.edit();
        editor.putString(getString(R.string.preference_file_id), "");
        editor.putString("pitara_id", "");
        editor.putString(getString(R.string.preference_file_authemail), "");
        editor.putString(getString(R.string.preference_file_authmethod), "");
        editor.putString(getString(R.string.preference_file_name), "");
        editor.putString(getString(R.string.preference_file_id), "");
        editor.putString(getString(R.string.preference_file_photo), "");
        editor.putString(getString(R.string.preference_file_chat_username), "");
        editor.putString(getString(R.string.preference_file_chat_image), "");
        editor.commit();

        // Clearing globalId makes OpenProfile do nothing until the next login.
        globalId = "";
        // Reads back the "" just committed, so the id label is emptied.
        String pitara_id_value = sharedPref.getString("pitara_id", ".");
        pitara_id.setText(pitara_id_value);
        info.setText(getResources().getString(R.string.create_profile_text));
        Glide.with(this).load(Uri.parse("http://news-server.example/pitara/userimage/profile.png")).into(profileimg);
        sign_in_button.setVisibility(View.VISIBLE);
        logout.setVisibility(View.GONE);
        login_button1.setVisibility(View.VISIBLE);

        create_a_new_post.setVisibility(View.GONE);
        my_profile.setVisibility(View.GONE);
        current_rupees.setVisibility(View.GONE);
        add_person.setVisibility(View.GONE);
        pitara_follow_text.setVisibility(View.GONE);
        learn_more.setVisibility(View.GONE);
        current_ranking.setVisibility(View.GONE);
    }

    /**
     * All views must be found before checkUserLoggedIn, which may write to pitara_id and start
     * getUserInfo, whose reply writes to current_rupees and current_ranking.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hot, container, false);
        profileimg = view.findViewById(R.id.profile_image);
        login_button1 = view.findViewById(R.id.login_button1);
        sign_in_button = view.findViewById(R.id.sign_in_button);
        create_a_new_post = view.findViewById(R.id.create_a_new_post);
        info = view.findViewById(R.id.info);
        logout = view.findViewById(R.id.logout);
        pitara_id = view.findViewById(R.id.pitara_id);
        learn_more = view.findViewById(R.id.learn_more);
        current_rupees = view.findViewById(R.id.current_rupees);
        current_ranking = view.findViewById(R.id.current_ranking);
        add_person = view.findViewById(R.id.add_person);
        pitara_follow_text = view.findViewById(R.id.pitara_follow_text);
        my_profile = view.findViewById(R.id.my_profile);

        learn_more.setText(R.string.learnmore);

        // The activity is kept as context for OpenProfile, which starts Profile through it.
        context = getActivity();
        // sharedPref must exist before the checkUserLoggedIn call that follows, since that call
        // reads it.
        sharedPref = context.getSharedPreferences(
                getString(R.string.preference_file_name), Context.MODE_PRIVATE);


        // check if user is already loggedin
        userloggedIn = checkUserLoggedIn();

        // Email is requested so handleSignInResult can store it and send it to the server login.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // The client is built here but connected only in onStart and disconnected in onStop; if
        // building throws, it stays null and those lifecycle methods skip it.
        try {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        } catch (Exception e) {
        }
        // google login button initialize
        view.findViewById(R.id.sign_in_button).setOnClickListener(this);

        info = view.findViewById(R.id.info);
        logout = view.findViewById(R.id.logout);
        // Filling the logged-in UI is deferred 500 ms; userLoggedIn calls into MainActivity, and
        // any exception is caught.
        if (userloggedIn) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        userLoggedIn();
                    } catch (Exception e) {

                    }
                }
            }, 500);
        }


        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        // Post creation is delegated to MainActivity; when the host is another activity the cast
        // throws and is caught, so the tap does nothing.
        create_a_new_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((MainActivity) getActivity()).createPost();
                } catch (Exception e) {
                }
            }
        });

        my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile();
            }
        });

        profileimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile();
            }
        });

        // learn_more and current_rupees both open the same web page.
        learn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView();
            }
        });

        current_rupees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView();
            }
        });

        // add_person and pitara_follow_text both open UsersActivity.
        add_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), UsersActivity.class);
                startActivity(intent);

            }
        });

        pitara_follow_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), UsersActivity.class);
                startActivity(intent);

            }
        });

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void disconnectFromFacebook() {
    }

    /**
     * Sends the email URL-encoded as a GET parameter; the reply body is ignored, and only the sent
     * flag records that one arrived.
     */
    public void sendSocialCount(String email) {
        String pitara_tag = "https://news-server.example/pitara/pitara_email_post.php?email=" + Uri.encode(email);
        JsonArrayRequest req = new JsonArrayRequest(pitara_tag,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        sent = true;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Only RC_SIGN_IN is handled here; other request codes pass through with no effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * Each account field is null-checked and stays null when absent; the fields are stored in
     * preferences, then sent to the server through getPitaraId.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            final GoogleSignInAccount acct = result.getSignInAccount();

            String personPhotoUrl = null;
            if (acct.getPhotoUrl() != null) {
                personPhotoUrl = acct.getPhotoUrl().toString();
            }

            String email = null;
            if (acct.getEmail() != null) {
                email = acct.getEmail();
            }

            String personName = null;
            if (acct.getDisplayName() != null) {
                personName = acct.getDisplayName();
            }
            String id = null;
            if (acct.getId() != null) {
                id = acct.getId();
            }

            editor = sharedPref.edit();
            // Passing null to putString removes the key, so any stored username is dropped at each
            // Google sign-in.
            editor.putString(getString(R.string.preference_file_username), null);
            editor.putString(getString(R.string.preference_file_authemail), email);
            editor.putString(getString(R.string.preference_file_authmethod), "google");
            editor.putString(getString(R.string.preference_file_name), personName);
            editor.putString(getString(R.string.preference_file_id), id);

            // The photo key is written only when the account has a photo, so otherwise the
            // previously stored photo URL is kept.
            if (acct.getPhotoUrl() != null) {
                editor.putString(getString(R.string.preference_file_photo), personPhotoUrl);
            }

            // Committed before getPitaraId so userLoggedIn, which runs after the server reply,
            // reads the fresh name and photo.
            editor.commit();
            getPitaraId(email, "google", personName, id, personPhotoUrl);
        } else {
            // Signed out, show unauthenticated UI.
            Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onClick(View v) {
        signIn();
    }

    @Override
    public void onConnected(Bundle arg0) {

    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    /**
     * Google sign-out; if the client is null or fails, the exception is caught and local logout
     * still goes on.
     */
    private void signOutFromGoogle() {
        try {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    Log.d("dsa", "onResult: ");
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Builds the login URL with email, name, id and photo URL-encoded, mode as given, and the
     * device ANDROID_ID; the result arrives only through the callback, and the method returns
     * null.
     */
    private String getPitaraId(String email, String mode, String name, String id, String photo_url) {

        globalName = name;
        String pitara_tag = "https://news-server.example/pitara/login1_hello.php?email=" + Uri.encode(email) + "&mode=" + mode + "&name=" + Uri.encode(globalName) + "&id=" + Uri.encode(id) + "&photo_url=" + Uri.encode(photo_url) + "&device_id=" + Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Uri.encode already encodes spaces in the encoded fields, so this replacement only
        // affects the raw mode and device id parts.
        pitara_tag = pitara_tag.replaceAll(" ", "%20");

        Log.d("TAG", "onResponse: dew");
        JsonArrayRequest req = new JsonArrayRequest(pitara_tag,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "onResponse: dew");
                        // Only element 0 supplies the id; userLoggedIn and Login.loggedin run for
                        // each element that parses, so a two-element reply refreshes the header
                        // twice.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject person = response.getJSONObject(i);

                                if (i == 0) {
                                    String status_text = person.getString("response");
                                    if (status_text.contains("success")) {

                                    }
                                }
                                if (i == 0) {
                                    // The server id becomes globalId, is stored as "pitara_id" and
                                    // shown, and then getUserInfo loads money and rank for it.
                                    String pid = person.getString("id");
                                    globalId = pid;
                                    editor = sharedPref.edit();
                                    editor.putString("pitara_id", pid);
                                    pitara_id.setText(pid);
                                    Log.d("pitara_id", pid);
                                    editor.commit();
                                    try {
                                        getUserInfo(pid);
                                    } catch (Exception e) {

                                    }
                                }

                                try {
                                    // userLoggedIn runs first; when the host is not Login, the
                                    // cast then throws and is caught, so the header is still
                                    // filled.
                                    userLoggedIn();
                                    ((Login) getActivity()).loggedin();
                                } catch (Exception e) {

                                }
                            } catch (JSONException e) {
                                Log.d("TAG", "onResponse: dew");
                                e.printStackTrace();
                            }
                        }
                        Log.d("TAG", "onResponse: dew");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TAG", "onResponse: dew");
            }
        });
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(req);
        return null;
    }

    /**
     * Sends the id unencoded along with the device ANDROID_ID; only element 0 of the reply is
     * read, and an empty reply throws a JSONException that is logged. A rank of "12" shows as
     * "RANK: 12", and sendToken runs after each successful read.
     */
    private String getUserInfo(String pitara_id) {

        String pitara_tag = "https://news-server.example/pitara/user_profile1.php?user_id=" + pitara_id + "&android_id=" + Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        JsonArrayRequest req = new JsonArrayRequest(pitara_tag,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("TAG", "onResponse: dew");
                        for (int i = 0; i < 1; i++) {
                            try {
                                JSONObject person = response.getJSONObject(i);

                                String money = person.getString("money");
                                String rank = person.getString("rank");

                                current_rupees.setText(money + "");
                                current_ranking.setText("RANK: " + rank);
                                sendToken();

                            } catch (JSONException e) {
                                Log.d("TAG", "onResponse: dew");
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TAG", "onResponse: dew");
            }
        });
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(req);
        return null;
    }

    /**
     * Opens Profile only when globalId is non-empty: before any login it is null and after logout
     * it is "", so taps then do nothing.
     */
    public void OpenProfile() {
        if (globalId != null && !globalId.equals("")) {
            Intent intent = new Intent(context, Profile.class);
            Bundle b = new Bundle();
            b.putString("id", globalId);
            b.putString("name", globalName);
            intent.putExtras(b);
            context.startActivity(intent);
        }
    }

    /**
     * Passes a fixed page address under "key" and slides the new screen in from the right.
     */
    public void openWebView() {

        Intent intent = new Intent(getActivity().getApplicationContext(), WebviewActivity.class);
        Bundle b = new Bundle();
        b.putString("key", "http://203.0.113.10/tournament/index_daily_new.php?version=1");
        intent.putExtras(b);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Connect and disconnect follow the fragment's start and stop, with null checks in case the
     * client failed to build.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Sends the Firebase token with the stored "pitara_id" (or "0" if none is stored) and the
     * device ANDROID_ID, or "-1" when the fragment is detached; the reply is ignored, and the
     * method returns null.
     */
    private String sendToken() {
        String pitara_id = sharedPref.getString("pitara_id", "0");
        String push_update = "https://news-server.example/pitara/user_push_update.php?gcm_id=" + FirebaseInstanceId.getInstance().getToken() + "&user_id=" + pitara_id + "&device_id=" + ((getActivity() != null) ? Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID) : "-1");
        Log.d("dwe", "sendToken: ");
        JsonArrayRequest req = new JsonArrayRequest(push_update,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(req);
        return null;
    }
}
