/*
 * Shows the user's wallet: a summary (balance, redeem button state, redeem text) from one endpoint
 * and a paged list of transactions from another. Both URLs carry the stored user id (or -1) and
 * the device's ANDROID_ID. onCreate builds the URLs, binds the list to balanceList through
 * WidthdrawAdapter, then calls getTopPart and pullToRefresh. pullToRefresh fetches page 1 and sets
 * ajaxCount to 1, and scrolling near the end calls loadPage with the next page, which appends to
 * the list. The canMakeNextRequest flag is cleared when a list request is sent and set back on its
 * response or network error, which keeps scroll events from starting overlapping page loads.
 */
package com.bravalia.hello;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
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

public class Credits extends AppCompatActivity {

    /**
     * The adapter shares this list. The request callbacks add to it or clear it and then call
     * notifyDataSetChanged, so it must be mutated in place and not replaced with a new list.
     */
    private List<SingleBalance> balanceList = new ArrayList<>();
    private RecyclerView listView;
    private WidthdrawAdapter adapter;
    /**
     * Number of the last list page requested. pullToRefresh resets it to 1, and each
     * scroll-triggered load increments it before use, so the first scroll load asks for page 2.
     */
    int ajaxCount = 0;
    /**
     * 1 when a new page request may start, 0 while one is in flight.
     */
    private int canMakeNextRequest = 1;
    String globalUser_id;
    /**
     * Both URLs default to user_id=-1, and onCreate replaces them only when a stored id exists.
     * The list URL ends in "version=", so the page number appended later becomes that parameter's
     * value.
     */
    String fragmentAPIurlTop = "https://api.example/pitara/wallet_top.php?user_id=-1";
    String fragmentAPIurl = "https://api.example/pitara/wallet_bottom.php?user_id=-1&version=";
    TextView balance_rupees;
    Button balance_redeem;
    LinearLayoutManager mLayoutManager;
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    ArrayList<Contact> contacts;
    LottieAnimationView loader_animation;
    ProgressBar loader_progress;
    TextView loader_text;
    View loader_top;
    View loader_middle;
    View view;
    TextView redeem_text;

    /**
     * Hides the spinner, animation and loading text. getTopPart calls it after the summary is
     * applied, when a summary field fails, and on a network error.
     */
    public void hideLoader(){
        loader_progress.setVisibility(View.GONE);
        loader_animation.setVisibility(View.GONE);
        loader_text.setVisibility(View.GONE);
    }

    private LinearLayout swipeContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Credits");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The id saved under "pitara_id". An empty string means there is no signed-in user: the -1
        // URLs are kept and redeem_text shows the login prompt below.
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        final String user_id = sharedPref.getString("pitara_id", "");

        globalUser_id = user_id;
        if (!user_id.equals("")) {
            fragmentAPIurlTop = "https://api.example/pitara/wallet_top.php?user_id=" + user_id;
            fragmentAPIurl = "https://api.example/pitara/wallet_bottom.php?user_id=" + user_id + "&version=";
        }

        listView = findViewById(R.id.list1);
        adapter = new WidthdrawAdapter(Credits.this, Credits.this, balanceList);

        balance_rupees = findViewById(R.id.balance_rupees);
        balance_redeem = findViewById(R.id.balance_redeem);

        loader_progress = findViewById(R.id.loader_progress);
        loader_animation = findViewById(R.id.loader_animation);
        loader_text = findViewById(R.id.loader_text);
        redeem_text = findViewById(R.id.redeem_text);


        if(user_id.equals(""))
        {
            redeem_text.setText("Please login/signup to redeem");
            redeem_text.setTextColor(getResources().getColor(R.color.redeem_text));
        }

        // Tapping the redeem text opens the verification page whether or not a user is signed in.
        redeem_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        listView.setHasFixedSize(true);
        listView.setNestedScrollingEnabled(false);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // Load the next page when close to the end of the list
                    if ((visibleItemCount + pastVisiblesItems + 5) >= totalItemCount) {
                        // The check above fires when the list is within five items of its end. For
                        // example, with 8 children visible starting at position 10, 8 + 10 + 5 =
                        // 23, so a list of 23 or fewer items triggers a load. This flag check then
                        // drops the call if a request is pending, so ajaxCount only advances when
                        // a load actually starts.
                        if (canMakeNextRequest == 1) {
                            ajaxCount++;
                            loadPage(ajaxCount);
                        }
                    }
                }
            }
        });

        // The summary and the first page are queued together, and each response is handled
        // independently of the other.
        getTopPart();
        pullToRefresh();
    }


    /**
     * Appends one page of transactions to balanceList. For page 3 the URL ends
     * "...&version=3&device_id=" followed by the ANDROID_ID.
     */
    public void loadPage(int page) {

        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String apiUrl = fragmentAPIurl + page + "&device_id=" + android_id;
        Log.wtf("walletlog", "BellSch: " + page);
        // Cleared before queuing, so further scroll events skip loading until this request
        // answers.
        canMakeNextRequest = 0;
        JsonArrayRequest req = new JsonArrayRequest(apiUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response.toString());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A record missing any of the four string fields is logged and
                                // skipped, and the rest of the page is still added.
                                try {
                                    JSONObject obj = jsonArray.getJSONObject(i);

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
                            // Set back only after the page has been parsed; the error callback
                            // also reopens the gate.
                            canMakeNextRequest = 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the gate reopens, but ajaxCount is not rolled back.
                canMakeNextRequest = 1;
            }
        });

        AppController.getInstance().addToRequestQueue(req);
    }


    /**
     * Reloads from page 1. It resets ajaxCount and empties the list, then fills the list with page
     * 1 when the response arrives.
     */
    public void pullToRefresh() {

        ajaxCount = 1;
        balanceList.clear();

        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String apiUrl = fragmentAPIurl + "1" + "&device_id=" + android_id;

        canMakeNextRequest = 0;
        Log.wtf("walletlog", "BellSch: " + apiUrl);
        JsonArrayRequest req = new JsonArrayRequest(apiUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            JSONArray jsonArray = new JSONArray(response.toString());

                            // Clearing again here drops anything added while the request was
                            // pending, so the list holds only page 1's valid records.
                            balanceList.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject obj = jsonArray.getJSONObject(i);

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
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Fetches the summary object and sets up the balance, the redeem button and the redeem text
     * from it.
     */
    public void getTopPart() {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String apiUrl = fragmentAPIurlTop + "&device_id=" + android_id;

        JsonArrayRequest req = new JsonArrayRequest(apiUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Only the first element of the returned array is read. An empty array
                            // throws here and lands in the outer catch, which only logs, so the
                            // loader stays visible.
                            JSONObject topPart = response.getJSONObject(0);

                            try {
                                // A missing field in any step below throws into the inner catch,
                                // which hides the loader and shows the connection toast;
                                // swipeContainer is then not made visible.
                                balance_rupees.setText(topPart.get("wallet_amount").toString());

                                // A substring test on the field's text. When it contains "0", the
                                // button is greyed and disabled and a toast explains why;
                                // otherwise the button keeps its layout state.
                                if(topPart.get("withdraw").toString().contains("0")){
                                    balance_redeem.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                                    balance_redeem.setEnabled(false);
                                    Toast.makeText(Credits.this, "Not enough credits to redeem.", Toast.LENGTH_LONG).show();
                                }

                                // The server text is rendered as HTML and replaces any login
                                // prompt set in onCreate.
                                redeem_text.setText(Html.fromHtml(topPart.get("redeem_text").toString()));

                                balance_redeem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Uses globalUser_id, the raw stored id, so with no
                                        // signed-in user this URL carries an empty user_id rather
                                        // than -1.
                                        String redeemFormUrl = "https://api.example/pitara/wallet_form.php?user_id=" + globalUser_id;
                                        final Bundle bundle = new Bundle();
                                        // The form address is passed under the "key" extra, as in
                                        // openVerifyProfile.
                                        bundle.putString("key", redeemFormUrl);
                                        Intent walletIntent = new Intent(getApplicationContext(), WebviewActivity.class);
                                        walletIntent.putExtras(bundle);
                                        startActivity(walletIntent);
                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                });

                                hideLoader();
                                // The content container is shown only after every summary field
                                // has been applied.
                                swipeContainer.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                hideLoader();
                                Toast.makeText(Credits.this, "Please check your internet connection.", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoader();
                Toast.makeText(Credits.this, "Please check your internet connection.", Toast.LENGTH_LONG).show();
            }
        });

        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Opens the verification page in WebviewActivity with the same "key" extra and slide
     * transition as the redeem form.
     */
    public void openVerifyProfile() {

        Intent verifyIntent = new Intent(getApplicationContext(),WebviewActivity.class);

        final Bundle bundle = new Bundle();

        bundle.putString("key", "http://203.0.113.10/tournament/verified_user.php");
        verifyIntent.putExtras(bundle);

        startActivity(verifyIntent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
