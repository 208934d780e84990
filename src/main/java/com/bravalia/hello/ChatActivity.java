/*
 * Shows one thread of messages and lets a logged-in user add to it. onCreate reads the mode from
 * the extras and connects the list to the messages through ChatAdapter. It then calls
 * fetchMessages, which replaces the whole list with the server's answer and scrolls to the last
 * item. sendMessage posts the trimmed text with the same post_id or chat_id. When the server
 * answers status "pass", it clears the box and fetches again, so the new message appears from the
 * server's copy. threadQuery and the POST params both choose the id through isComments, so reading
 * and writing address a thread the same way.
 */
package com.bravalia.hello;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.app.GlideApp;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two modes, from the extras: "post_id" shows the comments of that post; "chat_id" + "chat_name" show the chat
 * with that user. The thread is listed oldest first, and the box at the bottom adds a message (login needed).
 */
public class ChatActivity extends AppCompatActivity {

    private static final String TAG = ChatActivity.class.getSimpleName();
    private static final String LIST_URL = "http://api.example/v16c/chat_list.php";
    private static final String SEND_URL = "http://api.example/v16c/chat_send.php";

    SharedPreferences sharedPref;
    RecyclerView recyclerView;
    ProgressBar loader;
    TextView emptyText;
    EditText messageBox;
    View sendButton;
    ChatAdapter adapter;
    /**
     * Shared with ChatAdapter by reference; fetchMessages clears and refills it rather than
     * replacing it.
     */
    private List<ChatMessage> messages = new ArrayList<ChatMessage>();

    // Exactly one of postId / chatId is set: postId for comments, chatId for a chat.
    String postId;
    String chatId;
    String chatName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        sharedPref = getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // A missing extra leaves its field null; with no post_id the screen runs in chat mode.
            postId = b.getString("post_id");
            chatId = b.getString("chat_id");
            chatName = b.getString("chat_name");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (isComments()) {
            getSupportActionBar().setTitle("Comments");
        } else {
            // A null name shows an empty title.
            getSupportActionBar().setTitle(chatName == null ? "" : chatName);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loader = findViewById(R.id.loader);
        emptyText = findViewById(R.id.empty_text);
        // The empty-state text matches the mode and is shown only when a load returns no rows.
        emptyText.setText(isComments() ? "No comments yet" : "No messages yet");
        messageBox = findViewById(R.id.message_box);
        sendButton = findViewById(R.id.send_button);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatAdapter(this, messages);
        recyclerView.setAdapter(adapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        // The first load starts immediately, with the loader visible.
        fetchMessages();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isComments() {
        // The mode depends only on postId, so a post_id wins even if chat_id is also present.
        return postId != null;
    }

    private String userId() {
        // The literal "null" is the default, and isLoggedIn treats it as logged out.
        return sharedPref.getString("pitara_id", "null");
    }

    private boolean isLoggedIn() {
        String id = userId();
        // Three values mean logged out: "null", "" and "nope"; any other stored id counts as
        // logged in.
        return !(id.equals("null") || id.equals("") || id.equals("nope"));
    }

    /** The thread's query: post_id=… or chat_id=…, then user_id=… ("-1" when logged out). */
    private String threadQuery() {
        // Logged-out viewers still read the thread with user_id "-1": for example,
        // "post_id=42&user_id=-1".
        String user_id = isLoggedIn() ? userId() : "-1";
        if (isComments()) {
            return "post_id=" + postId + "&user_id=" + user_id;
        }
        return "chat_id=" + chatId + "&user_id=" + user_id;
    }

    public void fetchMessages() {
        loader.setVisibility(View.VISIBLE);
        // The URL is rebuilt on every call, so a login since the last load changes the user_id
        // that is sent.
        String url = LIST_URL + "?" + threadQuery();
        Log.d(TAG, "fetchMessages: " + url);
        JsonArrayRequest listReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The loader is hidden on both the success path and the error path.
                        loader.setVisibility(View.GONE);
                        // Cleared only when the answer arrives, so the old messages stay visible
                        // while the request is in flight.
                        messages.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                ChatMessage message = new ChatMessage();
                                // optString returns "" for a missing key, so a row with missing
                                // fields is still shown, with empty text, rather than skipped.
                                message.userName = obj.optString("user_name");
                                message.userImage = obj.optString("user_image");
                                message.text = obj.optString("text");
                                message.time = obj.optString("time");
                                messages.add(message);
                            } catch (Exception e) {
                                Log.d(TAG, "onResponse: " + e);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (messages.isEmpty()) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            // The list runs oldest first, so the newest message is the last
                            // position: five messages scroll to position 4.
                            recyclerView.scrollToPosition(messages.size() - 1);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error);
                loader.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load messages.", Toast.LENGTH_LONG).show();
            }
        });
        // Caching is off so the reload right after a send gets the new message instead of a stored
        // answer.
        listReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(listReq);
    }

    public void sendMessage() {
        // Checked before the text is read, so taps from a logged-out user never reach the server.
        if (!isLoggedIn()) {
            Toast.makeText(getApplicationContext(), "Please login to comment.", Toast.LENGTH_LONG).show();
            return;
        }
        // The text is trimmed, so a message of only spaces sends nothing.
        final String text = messageBox.getText().toString().trim();
        if (text.equals("")) {
            return;
        }
        // Captured now as a final local because Volley calls getParams later, when it builds the
        // request body.
        final String user_id = userId();
        // Blocks a second send while this one is in flight; both callbacks enable the button
        // again.
        sendButton.setEnabled(false);
        StringRequest sendReq = new StringRequest(Request.Method.POST, SEND_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "sendMessage: " + response);
                        sendButton.setEnabled(true);
                        // The default is "fail", so any answer that is not an array whose first
                        // object has status "pass" counts as failure.
                        String status = "fail";
                        try {
                            status = new JSONArray(response).getJSONObject(0).getString("status");
                        } catch (Exception e) {
                            Log.d(TAG, "onResponse: " + e);
                        }
                        if (status.equals("pass")) {
                            // The box is cleared only on "pass", so after a failure the text is
                            // kept for another try.
                            messageBox.setText("");
                            fetchMessages();
                        } else {
                            Toast.makeText(getApplicationContext(), "Could not send. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error);
                sendButton.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Could not send. Please try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                if (isComments()) {
                    params.put("post_id", postId);
                } else {
                    params.put("chat_id", chatId);
                }
                params.put("user_id", user_id);
                params.put("text", text);
                return params;
            }
        };
        // No retry: a retried POST could add the message twice.
        sendReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sendReq);
    }

    /** One comment or chat message, as chat_list.php answers it. */
    static class ChatMessage {
        /**
         * Filled with optString, so these are never null, though they may be empty.
         */
        String userName;
        String userImage;
        String text;
        String time;
    }

    /**
     * A plain adapter over the shared message list, with one list_chat_row per message in list
     * order.
     */
    static class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MyViewHolder> {
        private Context context;
        private List<ChatMessage> items;

        static class MyViewHolder extends RecyclerView.ViewHolder {
            CircleImageView chat_user_image;
            TextView chat_user_name, chat_text, chat_time;

            MyViewHolder(View view) {
                super(view);
                chat_user_image = view.findViewById(R.id.chat_user_image);
                chat_user_name = view.findViewById(R.id.chat_user_name);
                chat_text = view.findViewById(R.id.chat_text);
                chat_time = view.findViewById(R.id.chat_time);
            }
        }

        ChatAdapter(Context context, List<ChatMessage> items) {
            this.context = context;
            this.items = items;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_chat_row, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            ChatMessage message = items.get(position);
            holder.chat_user_name.setText(message.userName);
            holder.chat_text.setText(message.text);
            holder.chat_time.setText(message.time);
            // The avatar is loaded from the URL string; an empty string is passed through
            // unchanged when the server gave none.
            GlideApp.with(context).load(message.userImage).into(holder.chat_user_image);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
