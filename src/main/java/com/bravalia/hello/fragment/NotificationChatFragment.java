/*
 * Shows a list of notifications in a RecyclerView, filled from a paged JSON endpoint. onCreateView
 * inflates the layout, binds the loader views and an adapter over the noti list, then after half a
 * second asks fetchNotifications for page 1. A successful response hides the loader and runs
 * processNotificationViewed, which calls hideChatNotificationCount on the hosting MainActivity and
 * sends a bottom update request whose reply is ignored. Each JSON row then becomes a
 * MovieNotification appended to noti. The open methods start other activities and pass the given
 * ids as Bundle extras.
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

public class NotificationChatFragment extends Fragment {

View view;

LinearLayoutManager mLayoutManager;
int visibleItemCount;
int totalItemCount;
int pastVisiblesItems;

private int ajaxCount = 1;
ImageView user_not_loggedin;
SharedPreferences sharedPref;
NotificationAdapter adapter;
ProgressBar loader_progress;
LottieAnimationView loader_animation;
TextView loader_text;

/**
 * This list is passed to NotificationAdapter, and fetchNotifications appends to it and calls
 * notifyDataSetChanged after each append.
 */
private List<MovieNotification> noti = new ArrayList<>();
/**
 * Holds the description of every row that reached noti, in the same order.
 */
ArrayList<String> descriptions = new ArrayList<String>();

//  Variable to flag if another request can be made
private int canMakeNextRequest = 1;

@Override
public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {


 
    // attachToRoot is false because the view is returned and the framework attaches it to
    // container itself.
    view = inflater.inflate(R.layout.notification_fragment, container, false);
    // Both request methods read "pitara_id" from this preferences file.
    sharedPref = this.getContext().getSharedPreferences(
                            getString(R.string.preference_file_name), Context.MODE_PRIVATE);



    final RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

    loader_progress  = view.findViewById(R.id.loader_progress);
    loader_animation  = view.findViewById(R.id.loader_animation);
    loader_text  = view.findViewById(R.id.loader_text);

    user_not_loggedin  = view.findViewById(R.id.user_not_loggedin);


    mLayoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(mLayoutManager);

    // Fragment fields outlive a destroyed view, for example on the back stack. Without these
    // clears, a recreated view would show the old rows and then add page 1 a second time.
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
    // The not-logged-in image is always hidden, even when pitara_id will fall back to -1.
    user_not_loggedin.setVisibility(View.GONE);

    // Load the first page after a short delay
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {

        // If the fragment is detached within the 500 ms, getContext() in fetchNotifications
        // returns null and the exception is swallowed here.
        try {
            fetchNotifications(1);
        }catch(Exception e){
            
        }                       
        }
    }, 500);


    return view;
}



/**
 * Sends a request to the bottom update endpoint with the same user_id and android_id query. The
 * response body is ignored and an error is only logged.
 */
public void checkedNotification(){

    String pitara_id = sharedPref.getString("pitara_id", "nope");
    // A missing key yields "nope". Both that and an empty string become "-1", so a logged-out user
    // sends user_id=-1.
    if (pitara_id.equals("") || pitara_id.equals("nope")) {
        pitara_id = "-1";
    }

    String URL = "https://api.example/v16c/notification_update_bottom.php?user_id="+pitara_id + "&android_id=" + Settings.Secure.getString(getContext().getContentResolver(),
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

    // The request goes on the app-wide Volley queue, which delivers callbacks on the main thread.
    AppController.getInstance().addToRequestQueue(jsArrayRequest);
}

/**
 * Page is copied into the page query parameter. onCreateView requests Page 1.
 */
public void fetchNotifications(final int Page) {
    canMakeNextRequest = 0;  // 0 while this request is in progress

    String pitara_id = sharedPref.getString("pitara_id", "nope");
    if (pitara_id.equals("") || pitara_id.equals("nope")) {
        pitara_id = "-1";
    }

    String URL = "https://api.example/v16c/notification_bottom.php?user_id="+pitara_id+"&page="+Page + "&android_id=" + Settings.Secure.getString(getContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);


    // Request one page of notifications
    JsonArrayRequest jsArrayRequest = new JsonArrayRequest
            (URL, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // This runs on the main thread, so the loader views and the adapter can be
                    // touched directly.
                    canMakeNextRequest = 1; // loading finished
                    hideLoader();

                // Mark the notifications as viewed
                try {          
                    // Marking as viewed happens before parsing, so it also runs for an empty
                    // array.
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

                     // Added after the required fields have been read, so descriptions gets a
                     // description only for rows that also reach noti.
                     descriptions.add(obj.getString("description"));

                        noti.add(notification);
           
                        // Runs once per parsed row, so a page of n rows triggers n full rebinds.
                        adapter.notifyDataSetChanged();

                }catch(Exception e){

                    }
                }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // hideLoader sets loader_text to GONE first, then page 1 makes it visible
                    // again, so only a failed first page leaves that text on screen.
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
 * Opens MD_Swipe with the content id under the "pitara_id" extra.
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
        // The name extra is always the fixed string "Pitara", whatever user_id is given.
        b.putString("name", "Pitara");
        intent.putExtras(b);
        startActivity(intent);
    }


public void openChat(String chatId, String chatName) {
  
      // Opens ChatActivity with the chat id and name as extras.
      Intent intent = new Intent(getContext(), ChatActivity.class);
      Bundle b = new Bundle();
      b.putString("chat_id", chatId);
      b.putString("chat_name", chatName);

      intent.putExtras(b);
      startActivity(intent);

}


/**
 * A host that is not MainActivity throws ClassCastException in the cast. Because both calls share
 * one try, checkedNotification is then skipped too.
 */
public void processNotificationViewed(){
  try {
      ((MainActivity) getActivity()).hideChatNotificationCount();
        checkedNotification();
  }catch(Exception e){
      
  }
}


/**
 * Hides all three loader views. Both fetch callbacks call this before they touch the list.
 */
public void hideLoader(){
  loader_progress.setVisibility(View.GONE);
  loader_animation.setVisibility(View.GONE);
  loader_text.setVisibility(View.GONE);
}
}
