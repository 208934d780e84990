/*
 * Loads a list of grouped entries from a server and shows them in a RecyclerView with
 * pull-to-refresh. onCreateView wires the list, adapter and SharedPreferences, then schedules
 * pullToRefresh after 500 ms, and the swipe listener schedules the same call. pullToRefresh builds
 * a GET URL from the stored language preference and parses the JSON array reply into ContactNew
 * groups, each holding a list of Contact tags. It then refills movieList, which the adapter shares
 * by reference. On success and on failure alike, the refresh spinner stops and the loader views
 * are hidden.
 */
package com.bravalia.hello.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bravalia.hello.R;
import com.bravalia.hello.adapter.ContactsNewAdapter;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.model.Contact;
import com.bravalia.hello.model.ContactNew;
import com.bravalia.hello.util.CacheRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreFragment extends Fragment {
    /**
     * Backing list handed to the adapter at construction; pullToRefresh clears and refills this
     * same instance, so the adapter shows the new rows once notifyDataSetChanged is called.
     */
    private List<ContactNew> movieList = new ArrayList<ContactNew>();
    private ContactsNewAdapter adapter;
    private RecyclerView listView;
    LottieAnimationView loader_animation;
    ProgressBar loader_progress;
    TextView loader_text;
    View view;
    LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeContainer;
    ProgressBar notification_loading;
    ArrayList<Contact> contacts;
    SharedPreferences sharedPref;

    /**
     * Hides all three loading indicators together; called after the first reply or error, so they
     * show only until a request finishes.
     */
    public void hideLoader() {
        loader_progress.setVisibility(View.GONE);
        loader_animation.setVisibility(View.GONE);
        loader_text.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        AppController application = (AppController) getActivity().getApplicationContext();
        view = inflater.inflate(R.layout.fragment_explore, container, false);

        listView = view.findViewById(R.id.list1);
        loader_progress = view.findViewById(R.id.loader_progress);
        loader_animation = view.findViewById(R.id.loader_animation);
        loader_text = view.findViewById(R.id.loader_text);
        // The adapter gets this fragment as well as the shared list, so it can call back into it.
        adapter = new ContactsNewAdapter(getContext(),getActivity(), movieList, this);
        // Keeps this fragment instance, and with it movieList, across configuration changes while
        // the view itself is inflated again.
        setRetainInstance(true);

        listView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

        // Must be set before pullToRefresh runs, because the URL reads the language key from these
        // preferences.
        sharedPref = getContext().getSharedPreferences(
                getString(R.string.preference_file_name), Context.MODE_PRIVATE);

        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is deferred 500 ms after the swipe; any exception it throws is caught
                // here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            pullToRefresh();
                        }catch (Exception e){

                        }
                    }
                }, 500);
            }
        });
        swipeContainer.setColorSchemeResources(R.color.colorAccent);

        // Initial load, also deferred 500 ms; the Handler is created on the UI thread here, so
        // pullToRefresh runs on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    pullToRefresh();
                }catch (Exception e){

                }
            }
        }, 500);

        return view;
    }


    public void pullToRefresh() {
        // Language comes from preferences, with "1" sent when none is stored.
        String url = "http://news-server.example/v16c/pitara_tag_2.php?lang="+sharedPref.getString(getString(R.string.preference_file_language), "1");

        CacheRequest request = new CacheRequest(Request.Method.GET, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {

                    String json = null;

                    // The raw bytes are decoded as UTF-8 and parsed as a top-level array; if
                    // either step fails, control jumps to the outer catch before the list is
                    // touched.
                    json = new String(response.data, "UTF-8");
                    JSONArray jsar = new JSONArray(json);


                    swipeContainer.setRefreshing(false);
                    // Clearing happens only after the top-level array parsed, so a malformed reply
                    // leaves the old rows in place.
                    movieList.clear();
                    hideLoader();
                    for (int i = 0; i < jsar.length(); i++) {


                        // Per-item try: an item missing any key is skipped while the rest still
                        // load; for example, if item 2 of 5 lacks "bgcolor", four groups are
                        // shown.
                        try {
                            JSONObject c = jsar.getJSONObject(i);
                            ContactNew group = new ContactNew();

                            group.settext(c.getString("text"));
                            group.setid(c.getString("id"));
                            group.setImage(c.getString("image"));
                            group.setBgcolor(c.getString("bgcolor"));
                            ArrayList<Contact>tags=new ArrayList<>();
                            // The nested "values" entry is read as text and parsed as its own
                            // array; each element becomes a Contact with an id and text, and an
                            // empty array leaves the group with an empty tag list.
                            String valuesString = c.getString("values");
                            JSONArray valuesarray = new JSONArray(valuesString);
                            if(valuesarray.length()>0){
                                for(int j = 0;j<valuesarray.length();j++){
                                    JSONObject valobj = valuesarray.getJSONObject(j);
                                    Contact tag = new Contact();
                                    tag.setid(valobj.getString("id"));
                                    tag.settext(valobj.getString("text"));
                                    tags.add(tag);
                                }
                            }
                            group.setContacts(tags);
                            movieList.add(group);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // One notify after the whole list is rebuilt, rather than one per row.
                    adapter.notifyDataSetChanged();
                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                    swipeContainer.setRefreshing(false);
                    hideLoader();
                    Toast.makeText(view.getContext(), "Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeContainer.setRefreshing(false);
                hideLoader();
                Toast.makeText(view.getContext(), "Please check your internet connection.", Toast.LENGTH_LONG).show();
            }
        });
        // Queued on the app-wide Volley queue, which delivers both listeners on the main thread,
        // so they can touch views directly.
        AppController.getInstance().addToRequestQueue(request);
    }

    public void openAds(){

    }
}
