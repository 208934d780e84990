/*
 * Shows a list of notifications in a RecyclerView, filled page by page from the top notification
 * endpoint. onCreateView sets up the loader views and an adapter over noti, then schedules
 * fetchNotifications(1) after 500 ms. On success the loader is hidden, processNotificationViewed
 * calls hideNotificationCount on MainActivity and fires the top update request through
 * checkedNotification, and each JSON row is turned into a MovieNotification. The open methods
 * launch MD_Swipe, Profile or ChatActivity with Bundle extras.
 */
package com.bravalia.hello.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bravalia.hello.ChatActivity;
import com.bravalia.hello.MD_Swipe;
import com.bravalia.hello.MainActivity;
import com.bravalia.hello.Profile;
import com.bravalia.hello.R;
import com.bravalia.hello.adapter.NotificationAdapter;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.model.MovieNotification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

View view;

LinearLayoutManager mLayoutManager;
int visibleItemCount;
int totalItemCount;
int pastVisiblesItems;

private int ajaxCount = 1;

SharedPreferences sharedPref;
NotificationAdapter adapter;
ImageView user_not_loggedin;
ProgressBar loader_progress;
LottieAnimationView loader_animation;
TextView loader_text;

/**
 * This list is passed to NotificationAdapter, and each parsed row is appended here before
 * notifyDataSetChanged is called.
 */
private List<MovieNotification> noti = new ArrayList<>();
/**
 * Grows in step with noti and keeps one description string per row.
 */
ArrayList<String> descriptions = new ArrayList<String>();

//  Variable to flag if another request can be made
private int canMakeNextRequest = 1;

@Override
public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

    // The root is not attached here because the fragment returns it to the framework.
    view = inflater.inflate(R.layout.notification_fragment, container, false);
    sharedPref = this.getContext().getSharedPreferences(
                            getString(R.string.preference_file_name), Context.MODE_PRIVATE);

    final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

    loader_progress  = view.findViewById(R.id.loader_progress);
    loader_animation  = view.findViewById(R.id.loader_animation);
    loader_text  = view.findViewById(R.id.loader_text);

    user_not_loggedin  = view.findViewById(R.id.user_not_loggedin);


    // A vertical LinearLayoutManager, built from the activity context.
    mLayoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(mLayoutManager);

    // These lists are instance fields and survive view recreation. Clearing them keeps a second
    // onCreateView from duplicating page 1.
    noti.clear();
    descriptions.clear();
    adapter = new NotificationAdapter(getActivity(), noti);
    recyclerView.setAdapter(adapter);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy){
            super.onScrolled(recyclerView, dx, dy);
        }
    });
    user_not_loggedin.setVisibility(View.GONE);

    // Load the first page after a short delay
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {

        try {
            // Exceptions are swallowed, including the NullPointerException raised when
            // getContext() is null after the fragment detaches during the delay.
            fetchNotifications(1);
        }catch(Exception e){
            
        }                       
        }
    }, 500);


    return view;
}

/**
 * Calls the top update endpoint for the current user and device. A success is ignored and an error
 * only writes a debug log.
 */
public void checkedNotification(){

    String pitara_id = sharedPref.getString("pitara_id", "nope");
    // An absent id ("nope") and an empty id both map to "-1". For example, an empty preference
    // sends user_id=-1.
    if (pitara_id.equals("") || pitara_id.equals("nope")) {
        pitara_id = "-1";
    }

    String URL = "https://api.example/v16c/notification_update_top.php?user_id="+pitara_id + "&android_id=" + Settings.Secure.getString(getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);

    
    JsonArrayRequest jsArrayRequest = new JsonArrayRequest
            (URL, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("sd", "onErrorResponse: ");
                }
            });

    // Volley runs the request off the main thread and posts both listeners back to it.
    AppController.getInstance().addToRequestQueue(jsArrayRequest);
}

/**
 * Fetches one page and appends its rows to noti. The error path treats Page 1 specially.
 */
public void fetchNotifications(final int Page) {
    canMakeNextRequest = 0;  // 0 while this request is in progress

    String pitara_id = sharedPref.getString("pitara_id", "nope");
    if (pitara_id.equals("") || pitara_id.equals("nope")) {
        pitara_id = "-1";
    }

    String URL = "https://api.example/v16c/notification_top.php?user_id="+pitara_id+"&page="+Page + "&android_id=" + Settings.Secure.getString(getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);


    // Request one page of notifications
    JsonArrayRequest jsArrayRequest = new JsonArrayRequest
            (URL, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // Main-thread callback, so view and adapter calls here need no posting.
                    canMakeNextRequest = 1; // loading finished
                    hideLoader(); 

                // Mark the notifications as viewed
                try {          
                    // Runs before any row is parsed, so the count is hidden even when the page is
                    // empty.
                    processNotificationViewed();
                }catch(Exception e){
                    
                }    


                    // Parse each notification and add it to the list
                    for (int i = 0; i < response.length(); i++) {

                    try {

                         JSONObject obj = response.getJSONObject(i);

                        MovieNotification notification = new MovieNotification();
                        notification.setDescription(obj.getString("description"));

                            if (obj.has("pitara_id")){
                        notification.setPitara_id(obj.getString("pitara_id"));
                    }

                        notification.setDone(obj.getString("done"));
                        notification.setOpen(obj.getString("open"));


                            if (obj.has("user_name")){
                        notification.setName(obj.getString("user_name"));
                    }

                            if (obj.has("user_image")){
                        notification.setUser_image(obj.getString("user_image"));
                    }

                    if (obj.has("time_created")){
                        notification.setTime_created(obj.getString("time_created"));
                    }

                    if (obj.has("type")){
                        notification.setType(obj.getString("type"));
                    }

                    if (obj.has("small_image")){
                        notification.setSmall_image(obj.getString("small_image"));
                    }

                    if (obj.has("color")){
                        notification.setColor(obj.getString("color"));
                    }

                    if (obj.has("right_pic")){
                        notification.setRight_pic(obj.getString("right_pic"));
                    }
                    
                    if (obj.has("right_pic_url")){
                        notification.setRightImage(obj.getString("right_pic_url"));
                    }

                      if (obj.has("user_id")){
                        notification.setUser_id(obj.getString("user_id"));
                    }

                     // Reached only when the required keys are present, so descriptions and noti
                     // grow together.
                     descriptions.add(obj.getString("description"));

                        noti.add(notification);

           
                        // Called after each append, so a page of n rows rebinds the list n times.
                        adapter.notifyDataSetChanged();

                }catch(Exception e){

                    }
                }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // After hideLoader, a failed first page shows loader_text again; failed later
                    // pages leave it hidden.
                    try {
                        canMakeNextRequest = 1; // loading finished
                        hideLoader();
                        if (Page==1) {
                            loader_text.setVisibility(View.VISIBLE);
                        }
                    }catch(Exception e){
                        
                    }
                }
            });

    AppController.getInstance().addToRequestQueue(jsArrayRequest);
}



/**
 * Starts MD_Swipe, passing the content id as the "pitara_id" extra.
 */
public void openContentDetail(String pitara_id) {
    Intent intent = new Intent(getContext(), MD_Swipe.class);
    Bundle b = new Bundle();
    b.putString("pitara_id", pitara_id);
    intent.putExtras(b);
    startActivity(intent);
    
}

public void openProfile(String user_id) {

        Intent intent = new Intent(getContext(), Profile.class);

        Bundle b = new Bundle();
        b.putString("id", user_id);
        // The name extra is always "Pitara", while id carries the given user_id.
        b.putString("name", "Pitara");
        intent.putExtras(b);
        startActivity(intent);
    }

/**
 * Starts ChatActivity with "chat_id" and "chat_name" extras.
 */
public void openChat(String chatId, String chatName) {
  
      Intent intent = new Intent(getContext(), ChatActivity.class);
      Bundle b = new Bundle();
      b.putString("chat_id", chatId);
      b.putString("chat_name", chatName);

      intent.putExtras(b);
      startActivity(intent);

}

/**
 * If the host is not a MainActivity, the cast fails before checkedNotification runs, and the catch
 * hides that failure.
 */
public void processNotificationViewed(){
  try {
      ((MainActivity) getActivity()).hideNotificationCount();
        checkedNotification();
  }catch(Exception e){
      
  }
}

/**
 * Hides the progress bar, the animation and the text together.
 */
public void hideLoader(){
  loader_progress.setVisibility(View.GONE);
  loader_animation.setVisibility(View.GONE);
  loader_text.setVisibility(View.GONE);
}
}
