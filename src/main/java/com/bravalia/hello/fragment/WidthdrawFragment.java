/*
 * Shows the user's wallet: a header with the balance, the redeem state and the redeem text, and
 * below it a paged list of balance entries, each fetched as a JSON array through Volley.
 * onCreateView reads the stored pitara_id to build both endpoint URLs and binds the views. It then
 * calls getTopPart for the header and pullToRefresh for page 1, and scrolling near the end calls
 * loadPage with the next page. Every request appends the device's ANDROID_ID, and the list
 * requests share balanceList, the ajaxCount page counter and the canMakeNextRequest gate. The
 * redeem button and the redeem text each open a page in WebviewActivity through its "key" extra.
 */
package com.bravalia.hello.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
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
import com.bravalia.hello.WebviewActivity;
import com.bravalia.hello.adapter.WidthdrawAdapter;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.model.Contact;
import com.bravalia.hello.model.SingleBalance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidthdrawFragment extends Fragment {
    /**
     * Backing list held by the adapter; list responses add to it and then notify the adapter.
     */
    private List<SingleBalance> balanceList = new ArrayList<>();
    private RecyclerView listView;
    private WidthdrawAdapter adapter;
    View view;
    int ajaxCount = 0;
    /**
     * Request gate for the list: 0 while a page request is in flight and 1 after it succeeds or
     * fails. The scroll listener checks it before loading more.
     */
    private int canMakeNextRequest = 1;
    View loader_top;
    View loader_middle;
    LinearLayoutManager mLayoutManager;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    Button balance_redeem;
    /**
     * Header endpoint; the -1 user id is kept only when no pitara_id is stored.
     */
    String fragmentAPIurlTop = "https://api.example/pitara/wallet_top.php?user_id=-1";
    /**
     * List endpoint prefix ending in the version parameter; the page number and the device id are
     * appended to it.
     */
    String fragmentAPIurl = "https://api.example/pitara/wallet_bottom.php?user_id=-1&version=";
    TextView balance_rupees,redeem_text;
    /**
     * Stored user id, read in onCreateView and used in the redeem form link; it is empty for a
     * guest.
     */
    String globalUser_id;
    ArrayList<Contact> contacts;

    private SwipeRefreshLayout swipeContainer;

    public WidthdrawFragment() {
    }

    /**
     * Needs onCreateView to have bound loader_middle first; getTopPart's callbacks call it.
     */
    public void hideLoader() {
        loader_middle.setVisibility(View.GONE);
    }
    @SuppressLint("MissingPermission")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String APIurl = bundle.getString("fragmentURL");
            if ( APIurl != null ) {
                fragmentAPIurl = APIurl;
            }
            Log.d("TAG",bundle.toString());
        }
        // A missing preference gives the empty string, which marks a guest throughout this class.
        String pitara_id = getActivity().getSharedPreferences(getString(R.string.preference_file_name),Context.MODE_PRIVATE).getString("pitara_id", "");
        globalUser_id = pitara_id;
        
        // With a stored id, both URLs are rebuilt for that user and overwrite any fragmentURL
        // argument read above. With no id, the -1 defaults and any argument remain.
        if(!pitara_id.equals("")){
            fragmentAPIurlTop = "https://api.example/pitara/wallet_top.php?user_id=" + pitara_id;
            fragmentAPIurl = "https://api.example/pitara/wallet_bottom.php?user_id=" + pitara_id + "&version=";
        }
        view = inflater.inflate(R.layout.fragment_balance, container, false);
        listView = view.findViewById(R.id.list1);
        setRetainInstance(true);
        balance_rupees = view.findViewById(R.id.balance_rupees);
        balance_redeem = view.findViewById(R.id.balance_redeem);
        loader_middle = view.findViewById(R.id.loader_middle);
        redeem_text = view.findViewById(R.id.redeem_text);
        
        // Guests see a login prompt in the redeem text; getTopPart may later replace it with the
        // server's redeem_text.
        if(pitara_id.equals("")){
            redeem_text.setText("Please login/signup to redeem");
            redeem_text.setTextColor(getResources().getColor(R.color.redeem_text));
        }
        redeem_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVerifyProfile();
            }
        });
        adapter = new WidthdrawAdapter(getActivity(), getActivity(), balanceList);
        listView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        // Pull-to-refresh only dismisses the spinner

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeContainer.setRefreshing(false);
            }
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    // Loads ahead once the last visible row is within five of the end. With 8 rows
                    // visible from position 40 of 52, 8 + 40 + 5 = 53 >= 52 triggers a request.
                    if ( (visibleItemCount + pastVisiblesItems + 5) >= totalItemCount) {
                        if(canMakeNextRequest == 1) {
                            ajaxCount++;
                            loadPage(ajaxCount);
                        }

                    }
                }
            }
        });
        // The header and the first page are requested separately, so either may arrive first. Both
        // need the fragment attached, because they read the content resolver through getContext.
        getTopPart();
        pullToRefresh();
        return view;
    }
    /**
     * Appends one page of balance entries. The parameter shadows the field, and the field is not
     * changed here.
     */
    public void loadPage(int ajaxCount) {

        String AndroidUUID = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // For page 3 the URL is fragmentAPIurl followed by "3&device_id=" and the device id.
        String url = fragmentAPIurl + ajaxCount + "&device_id=" + AndroidUUID;
        Log.wtf("devtag","BellSch: "+String.valueOf(ajaxCount));
        canMakeNextRequest = 0;
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            JSONArray responseJSON = new JSONArray(response.toString());
                            for (int i = 0; i < responseJSON.length(); i++) {
                                // An entry missing count, date, description or amount is skipped,
                                // and the rest of the page is still added.
                                try {
                                    JSONObject obj = responseJSON.getJSONObject(i);
                                    SingleBalance balance = new SingleBalance();
                                    balance.setCount(obj.getString("count"));
                                    balance.setDate(obj.getString("date"));
                                    balance.setDescription(obj.getString("description"));
                                    balance.setAmount(obj.getString("amount"));

                                    balanceList.add(balance);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Guards the notify in case no adapter has been created yet.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            canMakeNextRequest = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure only reopens the gate.
                canMakeNextRequest = 1;
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }

    @SuppressLint("MissingPermission")
    public void pullToRefresh(){
        ajaxCount = 1;
        balanceList.clear();

        String AndroidUUID = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String url = fragmentAPIurl + "1"+ "&device_id=" + AndroidUUID;
        canMakeNextRequest = 0;
        Log.wtf("devtag","BellSch: "+ url);
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            JSONArray responseJSON = new JSONArray(response.toString());
                            balanceList.clear();
                            for (int i = 0; i < responseJSON.length(); i++) {
                                try {
                                    JSONObject obj = responseJSON.getJSONObject(i);
                                    SingleBalance balance = new SingleBalance();
                                    balance.setCount(obj.getString("count"));
                                    balance.setDate(obj.getString("date"));
                                    balance.setDescription(obj.getString("description"));
                                    balance.setAmount(obj.getString("amount"));
                                        balanceList.add(balance);
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            canMakeNextRequest = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canMakeNextRequest = 1;
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }
    @SuppressLint("MissingPermission")
    public void getTopPart(){
        String AndroidUUID = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String url = fragmentAPIurlTop + "&device_id=" + AndroidUUID;
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Skips a response that arrives after the fragment is detached, since
                            // the code below needs resources and a context.
                            if(!isAdded()){
                                return;
                            }
                            // An empty array throws here and reaches the outer catch, which only
                            // logs, so the loader stays visible.
                            JSONObject obj = response.getJSONObject(0);
                            // Any exception in the header update, including a missing key, hides
                            // the loader and shows the connection toast instead.
                            try{
                                WidthdrawFragment.this.balance_rupees.setText(obj.get("wallet_amount").toString());
                                // Any withdraw value whose text contains a 0 character greys and
                                // disables the button and shows a toast; otherwise the button
                                // keeps its current state.
                                if (obj.get("withdraw").toString().contains("0")) {
                                    balance_redeem.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                                    balance_redeem.setEnabled(false);
                                    Toast.makeText(getContext(), "Not enough credits to redeem.", Toast.LENGTH_LONG).show();
                                }
                                redeem_text.setText(Html.fromHtml(obj.get("redeem_text").toString()));
                                
                                // The click handler is attached only after a successful header
                                // load, and it opens the wallet form for globalUser_id in
                                // WebviewActivity. A disabled button does not deliver clicks.
                                balance_redeem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String wallet_form_link = "https://api.example/pitara/wallet_form.php?user_id=" + globalUser_id;
                                        Intent intent = new Intent(getActivity().getApplicationContext(), WebviewActivity.class);
                                        Bundle b = new Bundle();
                                        b.putString("key", wallet_form_link);
                                        intent.putExtras(b);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                });
                                hideLoader();
                                // The swipe container is made visible only after the header has
                                // been filled.
                                swipeContainer.setVisibility(View.VISIBLE);
                            }catch (Exception e){
                                hideLoader();
                                Toast.makeText(getContext(), "Please check your internet connection.", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detach check as the success path, done before touching the loader and the
                // context.
                if(!isAdded()){
                    return;
                }
                hideLoader();
                Toast.makeText(getContext(), "Please check your internet connection.", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }
    /**
     * Opens a fixed verification page in WebviewActivity, passing the address under the "key"
     * extra as the redeem button does, with the same slide animation.
     */
    public void openVerifyProfile(){
        String wallet_form_link = "http://203.0.113.10/tournament/verified_user.php";
        Intent intent = new Intent(getActivity().getApplicationContext(), WebviewActivity.class);
        Bundle b = new Bundle();
        b.putString("key", wallet_form_link);
        intent.putExtras(b);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
