/*
 * Shows a paged list of users in a RecyclerView. pullToRefresh loads page 1 and replaces the list.
 * A scroll listener then appends further pages once the user nears the end. canMakeNextRequest
 * works as a one-at-a-time gate: it is 0 while a request is out and 1 again after success or
 * error, so scrolling cannot stack page requests. Each page URL is the base URL with the page
 * number appended as text.
 */
package com.bravalia.hello.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bravalia.hello.R;
import com.bravalia.hello.adapter.UsersAdapter;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.model.Contact;
import com.bravalia.hello.model.SingleUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersFragment extends Fragment {

    /**
     * The list is shared with the adapter. Both load paths change it and then call
     * notifyDataSetChanged.
     */
    private List<SingleUser> movieList = new ArrayList<SingleUser>();
    private RecyclerView listView;
    private UsersAdapter adapter;
    View view;
    View loader_top;
    View loader_middle;
    private SwipeRefreshLayout swipeContainer;
    ArrayList<Contact> contacts;
    LinearLayoutManager mLayoutManager;
    int totalItemCount;
    int visibleItemCount ;
    int pastVisiblesItems ;
    /**
     * The last page number requested. pullToRefresh resets it to 1, so the next scroll load asks
     * for page 2.
     */
    int ajaxCount= 0;
    /**
     * 1 means a page request may start and 0 means one is still in flight.
     */
    private int canMakeNextRequest = 1;

    /**
     * The page number is appended directly, for example page 3 gives "...version=3".
     */
    String fragmentAPIurl = "http://api.example/pitara/user_list.php?version=";
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // An argument replaces the whole base URL, so it must also end where a page number can
            // be appended.
            fragmentAPIurl = bundle.getString("fragmentURL");
            Log.d("TAG", bundle.toString());
        }

        view = inflater.inflate(R.layout.fragment_users, container, false);


        listView =  view.findViewById(R.id.list1);




            adapter = new UsersAdapter(getContext(), getActivity(), movieList,this);


        // Keeps this instance, and with it the loaded list, across configuration changes.
        setRetainInstance(true);
        hideLoader();



        listView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        listView.setLayoutManager(mLayoutManager);


        // set item animator to DefaultAnimator
        listView.setItemAnimator(new DefaultItemAnimator());

        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can trigger loading.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // load the next page when near the end of the list
                    if ( (visibleItemCount + pastVisiblesItems+5) >= totalItemCount && canMakeNextRequest == 1)
                    {
                        ajaxCount++;
                        loadPage(ajaxCount);
                    }
                }
            }

        });


        pullToRefresh();
        return view;
    }

    public void loadPage(int ajaxCount) {


        String url = fragmentAPIurl +ajaxCount;
        Log.wtf("debug", "BellSch: "+ajaxCount);
        canMakeNextRequest = 0;
        // Creating volley request obj
        JsonArrayRequest movieReq = new JsonArrayRequest(url,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // The response is rebuilt from its text before parsing.
                            JSONArray array = new JSONArray(response.toString());

                            // Parsing json
                            for (int i = 0; i < array.length(); i++) {
                                // A malformed entry is skipped, and the rest of the page is still
                                // added.
                                try {

                                    JSONObject obj = array.getJSONObject(i);

                                    SingleUser movie = new SingleUser();
                                    movie.setid(obj.getString("user_id"));
                                    movie.settext(obj.getString("user_name"));
                                    movie.setImageUrl(obj.getString("user_image"));
                                    movie.setUser_list_number(obj.getString("rank_all"));

                                    // adding movie to movies array
                                    movieList.add(movie);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            // notifying list adapter about data changes
                            // so that it renders the list view with updated data
                            adapter.notifyDataSetChanged();
                            // The gate reopens only after the page is appended, so the next scroll
                            // trigger sees the new total.
                            canMakeNextRequest = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reopening on error lets the next scroll try again, with the following page
                // number.
                canMakeNextRequest = 1;

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(movieReq);


    }

    /**
     * The list is cleared and the gate closed before the request, so scroll loads cannot run until
     * page 1 arrives or fails.
     */
    public void pullToRefresh() {
        ajaxCount = 1;
        movieList.clear();
        String url = fragmentAPIurl + 1;
        canMakeNextRequest=0;
        Log.wtf("debug", "BellSch: "+url);
        // Creating volley request obj
        JsonArrayRequest movieReq = new JsonArrayRequest(url,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            JSONArray array = new JSONArray(response.toString());
                            // The list is cleared again on arrival, so anything appended while
                            // this request was out is dropped before page 1 is added.
                            movieList.clear();
                            // Parsing json
                            for (int i = 0; i < array.length(); i++) {
                                try {

                                    JSONObject obj = array.getJSONObject(i);

                                    SingleUser movie = new SingleUser();
                                    movie.setid(obj.getString("user_id"));
                                    movie.settext(obj.getString("user_name"));
                                    movie.setImageUrl(obj.getString("user_image"));
                                    movie.setUser_list_number(obj.getString("rank_all"));

                                    // adding movie to movies array
                                    movieList.add(movie);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            // notifying list adapter about data changes
                            // so that it renders the list view with updated data
                            adapter.notifyDataSetChanged();
                            canMakeNextRequest = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canMakeNextRequest = 1;
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(movieReq);


    }

    public void hideLoader() {
    }
}
