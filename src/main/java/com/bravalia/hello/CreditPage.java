/*
 * Shows the user's wallet. getTopPart fills the header with the balance, the redeem button, the
 * redeem text and referral stats. pullToRefresh loads page 1 of the transaction list, and a scroll
 * listener calls loadPage for later pages. canMakeNextRequest is set to 0 while a list request is
 * in flight and back to 1 when the request finishes, which stops the scroll listener from sending
 * overlapping page requests. Both list loaders append rows to balanceList, which the
 * WidthdrawAdapter was built with, and then call notifyDataSetChanged. Every request carries the
 * device's ANDROID_ID and goes through AppController's Volley queue.
 */
package com.bravalia.hello;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bravalia.hello.adapter.WidthdrawAdapter;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.model.Contact;
import com.bravalia.hello.model.SingleBalance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditPage extends AppCompatActivity {

    private RecyclerView listView;

    private LinearLayout swipeContainer, referral_container;
    private WidthdrawAdapter adapter;
    /**
     * Rows for the transaction list; the request handlers change it and then notify the adapter.
     */
    private List<SingleBalance> balanceList = new ArrayList<>();

    TextView balance_rupees,redeem_text,ref_1,ref_2;
    Button balance_redeem;

    String globalUser_id;
    View view, loader_top, loader_middle;
    ProgressBar loader_progress;
    TextView loader_text;
    LottieAnimationView loader_animation;

    public void hideLoader() {
        loader_progress.setVisibility(View.GONE);
        loader_animation.setVisibility(View.GONE);
        loader_text.setVisibility(View.GONE);
    }

    // Activity variables
    ArrayList<Contact> contacts;

    /**
     * Number of the last page requested; pullToRefresh resets it to 1, so the first
     * scroll-triggered load asks for page 2.
     */
    int ajaxCount = 0;
    LinearLayoutManager mLayoutManager;
    /**
     * 1 lets the scroll listener start another page request; 0 blocks it while one is running.
     */
    private int canMakeNextRequest = 1;

    int visibleItemCount, totalItemCount, pastVisiblesItems;

    /**
     * Both URLs default to user_id=-1 and are rebuilt in onCreate when a pitara_id is stored.
     */
    String fragmentAPIurlTop = "https://feedhost.example/pitara/wallet_top.php?user_id=-1";
    /**
     * Ends with "&version=" so a page number can be appended: page 3 gives
     * "...&version=3&device_id=...".
     */
    String fragmentAPIurl = "https://feedhost.example/pitara/wallet_bottom.php?user_id=-1&version=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_page);

        // Adding Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Credits");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        // An empty id means no stored user; the URLs then keep -1, and the redeem text asks the
        // user to log in.
        globalUser_id = sharedPref.getString("pitara_id", "");
        if (!globalUser_id.equals("")) {
            fragmentAPIurlTop = "https://feedhost.example/pitara/wallet_top.php?user_id=" + globalUser_id;
            fragmentAPIurl = "https://feedhost.example/pitara/wallet_bottom.php?user_id=" + globalUser_id + "&version=";
        }

        listView = findViewById(R.id.list1);
        adapter = new WidthdrawAdapter(this, this, balanceList);

        balance_rupees = findViewById(R.id.balance_rupees);
        balance_redeem = findViewById(R.id.balance_redeem);

        loader_progress = findViewById(R.id.loader_progress);

        referral_container = findViewById(R.id.referral_container);
        ref_1 = findViewById(R.id.ref_1);
        ref_2 = findViewById(R.id.ref_2);

        loader_animation =  findViewById(R.id.loader_animation);
        loader_text =  findViewById(R.id.loader_text);

        redeem_text = findViewById(R.id.redeem_text);

        if (globalUser_id.equals("")) {
            redeem_text.setText("Please login/signup to redeem");
            redeem_text.setTextColor(getResources().getColor(R.color.redeem_text));
        }
        // Tapping the redeem text opens the verification page.
        redeem_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVerifyProfile();
            }
        });

        listView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

        swipeContainer = findViewById(R.id.swipeContainer);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                //check for scroll down
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // Loads the next page when the last visible row is within five rows of the
                    // end. Example: with 4 visible rows starting at position 12 and 20 items in
                    // total, 4 + 12 + 5 = 21 ≥ 20, so the next page is requested if none is in
                    // flight.
                    if ((visibleItemCount + pastVisiblesItems) + 5 >= totalItemCount && canMakeNextRequest == 1) {
                        ajaxCount++;
                        loadPage(ajaxCount);

                    }
                }
            }
        });

        // Both requests run after all views and the adapter exist, because their callbacks write
        // to them.
        getTopPart();
        pullToRefresh();
    }

    /**
     * Appends one page of transactions to balanceList. The page number goes after "version=" and
     * is followed by the device id.
     */
    public void loadPage(int page) {
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String apiUrl = fragmentAPIurl + page + "&device_id=" + android_id;
        Log.wtf("devA", "BellSch: " + page);
        // Set before the request is queued so further scroll events do not start another request
        // for the same page.
        canMakeNextRequest = 0;

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(apiUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {
                    JSONArray jsonArray = new JSONArray(response.toString());

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj;
                        try {
                            obj = jsonArray.getJSONObject(i);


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

                    adapter.notifyDataSetChanged();

                    canMakeNextRequest = 1;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Reopens the gate on failure so a later scroll can try again.
                canMakeNextRequest = 1;
            }
        });

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);

    }

    /**
     * Reloads the list from page 1 and resets paging.
     */
    public void pullToRefresh() {

        ajaxCount = 1;
        balanceList.clear();
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String apiUrl = fragmentAPIurl + 1 + "&device_id=" + android_id;
        canMakeNextRequest = 0;
        Log.wtf("devA", "BellSch: " + apiUrl);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(apiUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {
                    JSONArray jsonArray = new JSONArray(response.toString());

                    // Clears the balanceList
                    balanceList.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj;
                        try {
                            obj = jsonArray.getJSONObject(i);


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

                    adapter.notifyDataSetChanged();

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

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Fetches the wallet header. The response is an array, and only its first object is read.
     */
    public void getTopPart() {
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String apiUrl = fragmentAPIurlTop + "&device_id=" + android_id;

        JsonArrayRequest jsonObjReq = new JsonArrayRequest(apiUrl,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // An empty array throws here. The exception is only printed, so the
                            // loader stays visible.
                            JSONObject topPart = response.getJSONObject(0);
                            try {
                                // Referral stats and their link are shown only for a stored id
                                // other than "-1".
                                if (!globalUser_id.equals("-1") && !globalUser_id.equals("")) {
                                    referral_container.setVisibility(View.VISIBLE);
                                    ref_1.setText(topPart.get("friend_referral").toString());
                                    ref_2.setText(topPart.get("friend_earning").toString());

                                    referral_container.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent webform = new Intent(getApplicationContext(), Refer.class);
                                            startActivity(webform);
                                        }
                                    });
                                }

                                balance_rupees.setText(topPart.get("wallet_amount").toString());

                                // Redeeming is disabled, greyed and announced with a toast
                                // whenever the text of "withdraw" contains the character 0.
                                if (topPart.get("withdraw").toString().contains("0")) {
                                    balance_redeem.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                                    balance_redeem.setEnabled(false);
                                    Toast.makeText(CreditPage.this, "Not enough credits to redeem.", Toast.LENGTH_LONG).show();
                                }

                                // The server's HTML redeem text replaces any login prompt set in
                                // onCreate.
                                redeem_text.setText(Html.fromHtml(topPart.get("redeem_text").toString()));

                                // Opens the redemption form for this user in WebviewActivity,
                                // which receives the URL under the "key" extra.
                                balance_redeem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String webformURL = "https://feedhost.example/pitara/wallet_form.php?user_id=" + globalUser_id;
                                        Intent webform = new Intent(getApplicationContext(), WebviewActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("key", webformURL);
                                        webform.putExtras(bundle);
                                        startActivity(webform);
                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                });


                                hideLoader();
                                // The list container is shown only after the header has loaded
                                // completely.
                                swipeContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                hideLoader();
                                Toast.makeText(CreditPage.this, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoader();
                Toast.makeText(CreditPage.this, "Please check your internet connection.", Toast.LENGTH_LONG).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Opens the verification page in WebviewActivity, passed the same way as the redemption form,
     * with a slide-in transition.
     */
    public void openVerifyProfile() {

        String url = "http://203.0.113.10/tournament/verified_user.php";

        Intent webform = new Intent(getApplicationContext(), WebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key", url);
        webform.putExtras(bundle);
        startActivity(webform);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the screen; the item is still passed to super afterwards.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
