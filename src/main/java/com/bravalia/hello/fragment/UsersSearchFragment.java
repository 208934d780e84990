/*
 * Shows a scrolling list of users fetched as JSON arrays through Volley, either as a paged list of
 * all users or as search results. onCreateView reads optional arguments, attaches the RecyclerView
 * to movieList, and calls pullToRefresh at once to load page 1. Scrolling near the end then calls
 * loadPage with the next page number, while performSearch replaces the list with results for a
 * query. All three requests share the canMakeNextRequest gate, the ajaxCount page counter and the
 * searchActive flag. Each successful response turns its entries into SingleUser objects, adds them
 * to movieList and notifies the adapter.
 */
package com.bravalia.hello.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bravalia.hello.R;
import com.bravalia.hello.adapter.UsersSearchAdapter;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.model.Contact;
import com.bravalia.hello.model.SingleUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersSearchFragment extends Fragment {
    /**
     * Backing list handed to the adapter; every request changes this same list and then calls
     * notifyDataSetChanged, so the field must not be pointed at a new list.
     */
    private List<SingleUser> movieList = new ArrayList<>();
    private RecyclerView listView;
    private UsersSearchAdapter adapter;
    View view;
    /**
     * Page counter for the all-users list; pullToRefresh and performSearch reset it to 1, and each
     * qualifying scroll increments it before calling loadPage.
     */
    int ajaxCount = 0;
    /**
     * Search endpoint prefix; performSearch appends the query text directly, and a non-null
     * "fragmentURL" argument replaces it.
     */
    String fragmentAPIurl = "http://api.example/pitara/search_user.php?text=";
    /**
     * Paged list endpoint prefix; the page number is appended as the version parameter.
     */
    String fragmentAPIurlAll = "http://api.example/pitara/user_list.php?version=";
    /**
     * Request gate: 0 while a list request is in flight and 1 once it succeeds or fails, so
     * scrolling does not queue another page load meanwhile.
     */
    private int canMakeNextRequest = 1;
    View loader_top;
    View loader_middle;
    ArrayList<Contact> contacts;
    /**
     * Set to true by performSearch and to false by pullToRefresh; while it is true, scrolling does
     * not load more pages of the full list.
     */
    Boolean searchActive = false;
    /**
     * Kept as a string and passed unchanged to the adapter; an "isMention" argument overrides the
     * default.
     */
    String isMention = "false" ;
    LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeContainer;

    int pastVisiblesItems, visibleItemCount, totalItemCount;


    public UsersSearchFragment() {

    }

    @SuppressLint("MissingPermission")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Arguments are optional and only non-null values override the field defaults. This has to
        // run before the adapter is built, because isMention is passed to its constructor.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String APIurl = bundle.getString("fragmentURL");
            String getIsMention = bundle.getString("isMention");
            if ( APIurl != null ) {
                fragmentAPIurl = APIurl;
            }
            if (getIsMention != null) {
                isMention = getIsMention;
            }
            Log.d("TAG",bundle.toString());
        }
        view = inflater.inflate(R.layout.fragment_users, container, false);
        listView = view.findViewById(R.id.list1);
        adapter = new UsersSearchAdapter(getContext(),getActivity(), movieList,this,isMention);
        // Keeps this instance across configuration changes, so movieList and the counters persist
        // while the view is recreated.
        setRetainInstance(true);
        hideLoader();
        listView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    // Loads ahead once the last visible row is within five of the end. With 10
                    // rows visible starting at position 86 of 100, 10 + 86 + 5 = 101 >= 100
                    // triggers a request.
                    if ( (visibleItemCount + pastVisiblesItems + 5) >= totalItemCount) {
                        if(canMakeNextRequest == 1) {
                            ajaxCount++;
                            if(!searchActive){
                            loadPage(ajaxCount);
                            }
                        }

                    }
                }
            }
        });
        // Loads page 1 as soon as the view exists, which also clears any list kept from an earlier
        // view.
        pullToRefresh();
        return view;
    }
    /**
     * Appends one page of the full user list to movieList. The parameter shadows the field, so the
     * field is only changed here on failure.
     */
    public void loadPage(int ajaxCount){
        String url = fragmentAPIurlAll + ajaxCount;
        Log.wtf("devtag","BellSch: "+String.valueOf(ajaxCount));
        canMakeNextRequest = 0;
        JsonArrayRequest movieReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            JSONArray responseJSON = new JSONArray(response.toString());
                            for (int i = 0; i < responseJSON.length(); i++) {
                                // Per-entry catch: an entry missing user_id, user_name, user_image
                                // or rank_all is skipped, and the rest of the page is still added.
                                try {
                                    JSONObject obj = responseJSON.getJSONObject(i);
                                    SingleUser movie = new SingleUser();
                                    movie.setid(obj.getString("user_id"));
                                    movie.settext(obj.getString("user_name"));
                                    movie.setImageUrl(obj.getString("user_image"));
                                    movie.setUser_list_number(obj.getString("rank_all"));
                                    movieList.add(movie);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter.notifyDataSetChanged();
                            canMakeNextRequest = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls the counter back to one before the failed page, so the next qualifying
                // scroll asks for the same page again. If page 3 fails, the field becomes 2 and
                // the next scroll increments it back to 3.
                UsersSearchFragment.this.ajaxCount = ajaxCount - 1;
                canMakeNextRequest = 1;
            }
        });
        AppController.getInstance().addToRequestQueue(movieReq);
    }
    /**
     * Restarts the full list from page 1. It leaves search mode, empties movieList and refreshes
     * the adapter at once, so old rows vanish before the request returns.
     */
    public void pullToRefresh(){
        searchActive = false;
        ajaxCount = 1;
        movieList.clear();
        adapter.notifyDataSetChanged();
        String url = fragmentAPIurlAll + "1";
        canMakeNextRequest = 0;
        Log.wtf("devtag","BellSch: "+ url);
        JsonArrayRequest movieReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            JSONArray responseJSON = new JSONArray(response.toString());
                            // Cleared again on arrival so only page 1 remains, whatever was added
                            // to the list while this request was pending.
                            movieList.clear();
                            for (int i = 0; i < responseJSON.length(); i++) {
                                try {
                                    JSONObject obj = responseJSON.getJSONObject(i);
                                    SingleUser movie = new SingleUser();
                                    movie.setid(obj.getString("user_id"));
                                    movie.settext(obj.getString("user_name"));
                                    movie.setImageUrl(obj.getString("user_image"));
                                    movie.setUser_list_number(obj.getString("rank_all"));
                                    movieList.add(movie);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            adapter.notifyDataSetChanged();
                            canMakeNextRequest = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the gate reopens; the list stays empty and ajaxCount stays 1.
                canMakeNextRequest = 1;
            }
        });
        AppController.getInstance().addToRequestQueue(movieReq);
    }
    /**
     * Replaces the list with search results for queryUrl, which is appended to fragmentAPIurl as
     * is, so the caller must supply any URL encoding. Entering search mode stops scroll paging
     * until pullToRefresh runs again.
     */
    public void performSearch(String queryUrl){
        searchActive = true;

        ajaxCount = 1;
        movieList.clear();
        adapter.notifyDataSetChanged();
        String url = fragmentAPIurl + queryUrl;
        canMakeNextRequest = 0;
        Log.wtf("devtag","BellSch: "+ url);
        JsonArrayRequest movieReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @TargetApi(Build.VERSION_CODES.N)
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            JSONArray responseJSON = new JSONArray(response.toString());
                            movieList.clear();
                            // The toast needs an attached activity, so an empty result that
                            // arrives after detach shows nothing.
                            if (responseJSON.length() == 0 && getActivity() != null) {
                                Toast.makeText(getActivity().getApplicationContext(), "No result found", Toast.LENGTH_LONG).show();
                            }
                            for (int i = 0; i < responseJSON.length(); i++) {
                                try {
                                    JSONObject obj = responseJSON.getJSONObject(i);
                                    SingleUser movie = new SingleUser();
                                    movie.setid(obj.getString("user_id"));
                                    movie.settext(obj.getString("user_name"));
                                    movie.setImageUrl(obj.getString("user_image"));
                                    // Search results carry no rank, so each row gets a bullet mark
                                    // in place of rank_all.
                                    movie.setUser_list_number("•");
                                    movieList.add(movie);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            adapter.notifyDataSetChanged();
                            canMakeNextRequest = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure only reopens the gate; the list cleared before the request stays empty
                // and no toast is shown.
                canMakeNextRequest = 1;

            }
        });
        AppController.getInstance().addToRequestQueue(movieReq);
    }
    public void hideLoader() {
    }
}
