/*
 * Lists the user's notifications and opens whatever a row points to. onCreate wires a
 * NotificationAdapter to the noti list, then queues two Volley requests keyed by the stored
 * pitara_id. fetchNotifications fills noti from its response and refreshes the adapter, while
 * checkedNotification calls an update endpoint and ignores the response. The two requests can
 * complete in either order. Tapping a row dispatches on its open code to MD_Swipe or Profile.
 */
package com.bravalia.hello;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bravalia.hello.adapter.NotificationAdapter;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.model.MovieNotification;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity implements NotificationAdapter.ItemClickListener {

    NotificationAdapter adapter;
    ArrayList<String> descriptions = new ArrayList<>();
    /**
     * Shared with the adapter by reference; the fetch callback appends to this same list, so it
     * must not be replaced with a new instance.
     */
    private List<MovieNotification> noti = new ArrayList<MovieNotification>();
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sharedPref = getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        getSupportActionBar().setTitle("Notification");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new NotificationAdapter(this, noti);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
        fetchNotifications();
        // Both requests are sent as soon as the screen is created; the update call does not wait
        // for the fetch result.
        checkedNotification();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Open code "1" opens the content viewer and "2" opens a profile, both keyed by pitara_id;
        // any other code makes the tap do nothing.
        if (noti.get(position).getOpen().equals("1") && noti.get(position).getPitara_id() != null) {
            openDeepIntent(noti.get(position).getPitara_id());
        }
        if (noti.get(position).getOpen().equals("2") && noti.get(position).getPitara_id() != null) {
            openDeepIntentProfile(noti.get(position).getPitara_id());
        }
    }


    public void checkedNotification() {
        // A missing id (the "nope" default) or an empty one is sent as user_id=-1.
        String id = sharedPref.getString("pitara_id", "nope");
        if (id.equals("") || id.equals("nope")) {
            id = "-1";
        }
        String url = "http://backend.example/pitara/notification_update.php?user_id=" + id;
        // Success and failure are both only acknowledged; nothing on screen changes, whatever the
        // server returns.
        JsonArrayRequest movieReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("sd", "onErrorResponse: ");
            }
        });
        AppController.getInstance().addToRequestQueue(movieReq);

    }

    public void fetchNotifications() {
        // Same fallback to -1 as in checkedNotification.
        String id = sharedPref.getString("pitara_id", "nope");
        if (id.equals("") || id.equals("nope")) {
            id = "-1";
        }
        String url = "http://backend.example/pitara/notification.php?user_id=" + id;
        JsonArrayRequest movieReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Each array element becomes one MovieNotification. getString throws when
                        // a key is absent, and the empty catch then skips only that element, so
                        // one malformed entry does not stop the rest.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                MovieNotification movie = new MovieNotification();
                                movie.setDescription(obj.getString("description"));
                                movie.setPitara_id(obj.getString("pitara_id"));
                                movie.setDone(obj.getString("done"));
                                movie.setOpen(obj.getString("open"));
                                descriptions.add(obj.getString("description"));
                                noti.add(movie);
                                // The adapter is refreshed after every appended item rather than
                                // once per response; an empty array leaves the list empty.
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // Network and parse failures are swallowed, leaving the list as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(movieReq);
    }

    public  void openDeepIntent(String pid) {
        Intent mainIntent = new Intent(NotificationActivity.this, MD_Swipe.class);
        Bundle bundle = new Bundle();
        bundle.putString("pitara_id", pid);
        mainIntent.putExtras(bundle);
        startActivity(mainIntent);
    }

    public  void openDeepIntentProfile(String pid) {
        Intent mainIntent = new Intent(NotificationActivity.this, Profile.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", pid);
        // The profile screen gets the fixed display name "Pitara" alongside the id, not a name
        // taken from the notification.
        bundle.putString("name", "Pitara");
        mainIntent.putExtras(bundle);
        startActivity(mainIntent);
    }
}
