/*
 * Builds a quote post. Backgrounds fetched from the server fill the grid, and a tap on one sets
 * the image behind the EditText. Tapping the progress row draws the quote area into a JPEG in the
 * cache, then opens the post sheet. Each opening of the sheet resets the tag choice and rebuilds
 * the tag groups; at most one chip across all groups can be checked, and only then are the Post
 * buttons enabled. Posting passes the file path, measured size, byte count, colour, text, user id
 * and tag id to AWSServiceQuote as extras and closes the screen. The global* fields carry these
 * values from renderQuote to quoteUpload, so renderQuote must run before a post.
 */
package com.bravalia.hello;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bravalia.hello.adapter.QuoteBGAdapter;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.model.QuoteModel;
import com.bravalia.hello.services.AWSServiceQuote;
import com.bravalia.hello.util.CacheRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// The quote editor: the quote is written on a background picked from the grid (QuoteBGAdapter), then drawn
// to an image and posted under one tag from the same sheet as AddContentImage, through AWSServiceQuote.
public class AddContentQuote extends AppCompatActivity {

    private static final String TAG = "AddContentQuote";

    SharedPreferences sharedPref;
    /**
     * Read once in onCreate; the literal string "null" is the default when no id is stored, and it
     * is sent as the user_id extra.
     */
    String localPitaraId;
    FrameLayout quoteArea;
    ImageView quoteBg;
    EditText quoteText;
    BottomSheetDialog bottomSheetDialog;
    View bottomSheetView;
    LinearLayout listView;
    Button post1;
    Button post2;
    /**
     * Set only after renderQuote has written the JPEG; quoteUpload sends its path.
     */
    File globalFile = null;
    /**
     * Kept as strings because they go straight into Intent extras; these defaults stay until a
     * render succeeds.
     */
    String globalHeight = "0";
    String globalWidth = "0";
    String globalColor = "#ffffff";
    String globalSize = "0";
    /**
     * The checked chip's id as text, or null when no chip is checked; the two Post buttons are
     * enabled exactly when it is non-null.
     */
    String globalCheckedId = null;
    /**
     * The group that holds the checked chip, so that a clear coming from another group does not
     * drop the current choice.
     */
    ChipGroup checkedGroup;
    /**
     * Shared with QuoteBGAdapter by reference: loadBackgrounds clears and refills this same list
     * and then notifies the adapter, so the field must not be reassigned.
     */
    private List<QuoteModel> quoteList = new ArrayList<>();
    private QuoteBGAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_content_quote);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Write a Quote");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Starts the AWS mobile client; success and failure are both ignored here, so nothing in
        // this screen waits on it.
        AWSMobileClient.getInstance().initialize(getApplicationContext(), new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails userStateDetails) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        localPitaraId = sharedPref.getString("pitara_id", "null");

        quoteArea = findViewById(R.id.quote_area);
        quoteBg = findViewById(R.id.quote_bg);
        quoteText = findViewById(R.id.quote_text);
        RecyclerView recyclerView = findViewById(R.id.quote_bg_list);
        // Four background thumbnails per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new QuoteBGAdapter(this, this, quoteList);
        recyclerView.setAdapter(adapter);
        // The request is asynchronous, so the grid stays empty until the response arrives.
        loadBackgrounds();

        // Inflated once without a parent and reused for every showing of the sheet, so the tag
        // groups inside it must be cleared before each rebuild.
        bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheetdialog_add_category_new, null);
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(bottomSheetView);
        listView = bottomSheetView.findViewById(R.id.newlayout);
        post1 = bottomSheetView.findViewById(R.id.post1);
        post2 = bottomSheetView.findViewById(R.id.post2);
        // Runs on every show: both Post buttons are visible but disabled, any earlier tag choice
        // is forgotten, and pullToRefresh rebuilds the groups.
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                bottomSheetView.findViewById(R.id.progressBar_posting).setVisibility(View.GONE);
                bottomSheetView.findViewById(R.id.progressBar_posting2).setVisibility(View.GONE);
                post1.setVisibility(View.VISIBLE);
                post2.setVisibility(View.VISIBLE);
                post1.setEnabled(false);
                post2.setEnabled(false);
                globalCheckedId = null;
                checkedGroup = null;
                pullToRefresh();
            }
        });
        // Both Post buttons post in the same way.
        post1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quoteUpload();
            }
        });
        post2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quoteUpload();
            }
        });

        RelativeLayout layout = findViewById(R.id.textProgress);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rendering happens before show(), on the UI thread, so the file and its size
                // fields are already set by the time a chip can enable a Post button.
                renderQuote();
                bottomSheetDialog.show();
            }
        });
    }

    public void loadBackgrounds() {
        // Each element needs id, bg_small, bg_large and light; an element missing any of them is
        // skipped with a stack trace, and the rest still load.
        JsonArrayRequest req = new JsonArrayRequest("http://content.example/v16c/pitara_quote_bg.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Cleared first so a repeated load replaces entries instead of appending
                        // duplicates.
                        quoteList.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                quoteList.add(new QuoteModel(obj.getString("id"), obj.getString("bg_small"),
                                        obj.getString("bg_large"), obj.getString("light")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // One full refresh after the whole array has been read.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the list is left as it was, which is empty on the first load.
                        Log.d(TAG, "loadBackgrounds: " + error);
                    }
                });
        AppController.getInstance().addToRequestQueue(req);
    }

    // QuoteBGAdapter's tap: the large background goes behind the quote, with light text on a dark one.
    public void selectedImage(String largeUrl, String light) {
        // Glide loads asynchronously, so the background changes only once the large image arrives.
        Glide.with(this).load(Uri.parse(largeUrl)).into(quoteBg);
        // Only the exact string "1" gives white; any other value, null included, gives black.
        int colour = "1".equals(light) ? Color.WHITE : Color.BLACK;
        quoteText.setTextColor(colour);
        // The hint takes the same colour so the empty prompt stays readable on the chosen
        // background.
        quoteText.setHintTextColor(colour);
    }

    // Draws the quote on its background to a file and notes its size and dark-vibrant colour, as AddContentImage.
    public void renderQuote() {
        // Focus and the caret are removed so the blinking cursor is not drawn into the bitmap; the
        // cursor is turned back on after drawing so editing can go on.
        quoteText.clearFocus();
        quoteText.setCursorVisible(false);
        // The bitmap matches the quote area's laid-out pixel size: for example, a 1080×1080 area
        // gives a 1080×1080 image, and those numbers become the width and height extras.
        Bitmap bitmap = Bitmap.createBitmap(quoteArea.getWidth(), quoteArea.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the container captures the background ImageView and the text together.
        quoteArea.draw(new Canvas(bitmap));
        quoteText.setCursorVisible(true);
        try {
            // A random UUID name means each render writes a new file and never overwrites one that
            // an earlier post is using.
            File imageFile = new File(getCacheDir(), UUID.randomUUID() + ".jpg");
            FileOutputStream fos = new FileOutputStream(imageFile);
            // Quality 90 JPEG, so any transparency is lost in the saved image.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
            globalWidth = Integer.toString(bitmap.getWidth());
            globalHeight = Integer.toString(bitmap.getHeight());
            // The size is the file's byte length, read after the stream is closed so every byte is
            // counted.
            globalSize = String.valueOf(imageFile.length());
            // Palette runs synchronously here, on the UI thread.
            Palette palette = Palette.from(bitmap).generate();
            // Masking with 0xFFFFFF drops the alpha byte so that %06X prints six hex digits: for
            // example, 0xFF336699 becomes "#336699". When there is no dark-vibrant swatch, the
            // colorWhite resource is used.
            globalColor = String.format("#%06X", 0xFFFFFF & palette.getDarkVibrantColor(getResources().getColor(R.color.colorWhite)));
            // Assigned last, so a failed write leaves the previous file, or null, in place.
            globalFile = imageFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // The post sheet's tag groups: one chip may be checked across all groups, and that enables Post.
    public void pullToRefresh() {
        // The query takes the stored language (default "1") and the device's ANDROID_ID.
        String api_url = "http://content.example/v16c/pitara_tag.php?lang=" + sharedPref.getString(getString(R.string.preference_file_language), "1") + "&android_id=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // CacheRequest returns the raw NetworkResponse; its body is decoded as UTF-8 below.
        CacheRequest cacheRequest = new CacheRequest(Request.Method.GET, api_url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            JSONArray feedArray = new JSONArray(new String(response.data, "UTF-8"));
                            // Earlier groups are removed so that a new showing of the sheet does
                            // not stack duplicates.
                            listView.removeAllViews();
                            LayoutInflater layoutInflater = LayoutInflater.from(AddContentQuote.this);
                            for (int j = 0; j < feedArray.length(); j++) {
                                JSONObject jobject = feedArray.getJSONObject(j);
                                View child = layoutInflater.inflate(R.layout.chipe_group_alone, listView, false);
                                final ChipGroup tagContainer = child.findViewById(R.id.tag_container);
                                // bgcolor must be a string that Color.parseColor accepts; any
                                // exception stops the remaining groups and is caught below.
                                child.findViewById(R.id.chip_parent).setBackgroundColor(Color.parseColor(jobject.getString("bgcolor")));
                                ((TextView) child.findViewById(R.id.title)).setText(jobject.getString("text"));
                                Glide.with(AddContentQuote.this).load(Uri.parse(jobject.getString("image"))).into((ImageView) child.findViewById(R.id.tag_image));
                                // "values" holds a JSON array stored as a string, so it is parsed
                                // a second time.
                                JSONArray tags = new JSONArray(jobject.getString("values"));
                                for (int i = 0; i < tags.length(); i++) {
                                    Chip chip = (Chip) layoutInflater.inflate(R.layout.chipe_alone_select, tagContainer, false);
                                    chip.setText(tags.getJSONObject(i).getString("text"));
                                    // The server's tag id becomes the chip's view id, which is how
                                    // the checkedId passed to the listener maps back to a tag; the
                                    // id text must parse as an int.
                                    chip.setId(Integer.parseInt(tags.getJSONObject(i).getString("id")));
                                    tagContainer.addView(chip);
                                }
                                // Example: group A holds a check and a chip in B is tapped. B
                                // becomes checkedGroup with the new id, and A.clearCheck() then
                                // calls A's listener with -1. Since A is no longer checkedGroup,
                                // that call leaves the choice alone. Unchecking the chip in the
                                // current group clears it.
                                tagContainer.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
                                        if (checkedId != -1) {
                                            checkedGroup = chipGroup;
                                            globalCheckedId = String.valueOf(checkedId);
                                            for (int i = 0; i < listView.getChildCount(); i++) {
                                                ChipGroup cg = listView.getChildAt(i).findViewById(R.id.tag_container);
                                                // The group that was just checked is skipped so its
                                                // own check survives.
                                                if (cg != chipGroup) {
                                                    cg.clearCheck();
                                                }
                                            }
                                        } else if (chipGroup == checkedGroup) {
                                            checkedGroup = null;
                                            globalCheckedId = null;
                                        }
                                        // Both buttons follow whether any chip is checked.
                                        post1.setEnabled(globalCheckedId != null);
                                        post2.setEnabled(globalCheckedId != null);
                                    }
                                });
                                listView.addView(child);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "pullToRefresh: " + error);
                    }
                });
        AppController.getInstance().addToRequestQueue(cacheRequest);
    }

    /**
     * Depends on renderQuote having set globalFile; the tag is one id string, and "-1" means no
     * mentioned user.
     */
    private void quoteUpload() {
        Intent i = new Intent(AddContentQuote.this, AWSServiceQuote.class);
        i.putExtra("imagePath", globalFile.toString());
        i.putExtra("description", quoteText.getText().toString());
        i.putExtra("height", globalHeight);
        i.putExtra("width", globalWidth);
        i.putExtra("pallet", globalColor);
        i.putExtra("size", globalSize);
        i.putExtra("user_id", localPitaraId);
        i.putExtra("tags", globalCheckedId);
        i.putExtra("mentionUserId", "-1");
        // The upload runs in AWSServiceQuote, so the activity can finish right away.
        startService(i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the editor without posting.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
