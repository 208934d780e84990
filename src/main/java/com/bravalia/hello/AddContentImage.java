/*
 * Takes an image file path from the launching intent, compresses it with Luban and lets the user
 * crop it. The user can also write a caption with an optional mention and must pick one tag from a
 * bottom sheet before the image goes to AWSService. Control runs as a chain of callbacks. The
 * first compression loads the crop view. The crop result is written by SaveCropTask, compressed
 * again by compressImage and measured by MeasureImageTask, which fills the width, height, colour,
 * size and file fields that imageUpload later copies into the service intent. One button area
 * moves a small state machine held in postStatus and clickedOnEdit, and the tag sheet loads its
 * groups over the network each time it opens.
 */
package com.bravalia.hello;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.bravalia.hello.adapter.ContactsAdapterSheet;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.app.GlideApp;
import com.bravalia.hello.model.Contact;
import com.bravalia.hello.model.ContactNew;
import com.bravalia.hello.services.AWSService;
import com.bravalia.hello.util.CacheRequest;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AddContentImage extends AppCompatActivity {
    SharedPreferences sharedPref;
    String localPitaraId;
    CropImageView mCropView;
    Spannable mspanable;
    /**
     * "-1" means no mention. It is set from the mention picker's result, reset by the chip's close
     * icon, and sent as the mentionUserId extra either way.
     */
    String mentionUserId = "-1";
    LinearLayoutManager mLayoutManager;
    Uri uri;
    View SheetView;
    /**
     * Crop output passed from the CropCallback to SaveCropTask, which reads it on its background
     * thread.
     */
    Bitmap globalCropped;
    Chip mention;
    Chip mention_profile;
    EditText editableArea;
    /**
     * Button-area state: 0 before the crop has started, 1 after cropping or while the caption is
     * edited after it, 2 after the caption is confirmed with DONE, 3 once the tag sheet has been
     * shown.
     */
    int postStatus = 0;
    /**
     * Set to 1 when the caption field is touched, so the next tap on the button area confirms the
     * text instead of moving on.
     */
    int clickedOnEdit = 0;
    private static final int MENTION_SELECTED_RESULT = 84;
    ProgressBar pbHeaderProgress;
    ProgressBar pbHeaderProgressImage;
    ImageView img;
    BottomSheetBehavior bottomSheetBehavior;
    View bottomSheetView;
    View bottomSheetViewContent;
    BottomSheetDialog bottomSheetDialog;
    Bitmap globalBitmap;
    LinearLayout post_header;
    ProgressBar progressBar_posting;
    ProgressBar progressBar_posting2;
    Button post1;
    Button post2;
    /**
     * Measurements are kept as strings because they go straight into string intent extras;
     * globalColor stays white until the palette listener replaces it.
     */
    String globalHeight = "0";
    String globalWidth = "0";
    String globalColor = "#ffffff";
    String globalSize = "0";
    String globalId;
    String globalName;
    /**
     * globalFile is the file that gets uploaded and also the completion flag for processing.
     * lubanFile is the latest Luban output and is copied into globalFile only by MeasureImageTask.
     */
    File globalFile = null;
    File lubanFile = null;
    /**
     * 0 until the tag list has been parsed once; selectedTags ignores calls while it is 0.
     */
    int globalallow;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Tag id of the checked chip and the response index of its group. Null and -1 mean nothing is
     * selected, which keeps the post buttons disabled.
     */
    String globalCheckedId = null;
    int globalGroupId = -1;
    private ContactsAdapterSheet adapter;
    private List<ContactNew> movieList = new ArrayList<>();
    private LinearLayout listView;
    /**
     * Raw parallel lists kept in step by selectedTags, so the same position in each holds one
     * tag's title and id.
     */
    List tagText = new ArrayList<>();
    List tagId = new ArrayList<>();
    /**
     * Counter for colouring a hashtag while it is typed; it is nonzero while the characters after
     * a '#' still belong to the same word.
     */
    int hashTagIsComing = 0;

    /**
     * Wires up views and listeners, then starts compressing the image named by the path extra;
     * every later step is driven by callbacks from that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_content_image);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Post");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Initializes the AWS mobile client with empty callbacks; neither result is acted on here.
        AWSMobileClient.getInstance().initialize(this.getApplicationContext(), new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails userStateDetails) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
        // The saved user id becomes both the upload's user_id extra and the profile id. The name
        // is read under the key equal to the preference file name.
        this.sharedPref = this.getApplicationContext().getSharedPreferences(this.getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        localPitaraId = sharedPref.getString("pitara_id", "null");
        globalId = localPitaraId;
        globalName = sharedPref.getString(getString(R.string.preference_file_name), "null");

        // Every later step starts from the path extra. When it contains any of the three marker
        // substrings, a blocking dialog is shown whose only button finishes the activity, and
        // compression below still starts.
        Bundle extras = getIntent().getExtras();
        final String path = extras.getString("path");
        if (path != null) {
            if (path.contains("pitara") || path.contains("indiachat") || path.contains("helloApp")) {
                externalAppNotAllowed();
            }
        }
        // The sheet layout is inflated once and reused, so views found inside it keep their state
        // between showings. The behaviour is taken from the dialog's container, which exists only
        // after setContentView.
        bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheetdialog_add_category_new, null);
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetBehavior = BottomSheetBehavior.from(((View) bottomSheetView.getParent()));
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        // Holds one inflated row per tag group; pullToRefresh clears and rebuilds it.
        this.listView = bottomSheetView.findViewById(R.id.newlayout);
        img = findViewById(R.id.imagepost);
        pbHeaderProgress = findViewById(R.id.pbHeaderProgress);
        pbHeaderProgressImage = findViewById(R.id.pbHeaderProgressImage);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Post buttons start disabled on every showing and are enabled only by a chip
                // check in the listener built by pullToRefresh.
                post1 = bottomSheetView.findViewById(R.id.post1);
                post2 = bottomSheetView.findViewById(R.id.post2);
                post1.setEnabled(false);
                post2.setEnabled(false);
                post_header = bottomSheetView.findViewById(R.id.post_header);
                progressBar_posting = bottomSheetView.findViewById(R.id.progressBar_posting);
                progressBar_posting2 = bottomSheetView.findViewById(R.id.progressBar_posting2);
                // Reloads the tag groups on every showing. The response arrives asynchronously and
                // clears the previous rows before adding new ones.
                pullToRefresh();
                // globalFile is set only when MeasureImageTask finishes. If processing is already done when
                // the sheet opens, the spinners are swapped for the buttons here. Otherwise
                // MeasureImageTask.onPostExecute does the swap later.
                if (globalFile != null) {
                    progressBar_posting.setVisibility(View.GONE);
                    progressBar_posting2.setVisibility(View.GONE);
                    post1.setVisibility(View.VISIBLE);
                    post2.setVisibility(View.VISIBLE);
                }
                post1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageUpload();
                    }
                });

                post2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageUpload();
                    }
                });
            }
        });
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resets the behaviour so the next show starts collapsed, even if the sheet was
                // dragged or expanded when it was dismissed.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }
        });
        final RelativeLayout layout = findViewById(R.id.textProgress);
        editableArea = findViewById(R.id.editableArea);
        final TextView okText = findViewById(R.id.okText);
        mention = findViewById(R.id.mention);
        mention_profile = findViewById(R.id.mention_profile);
        // Holds the EditText's live Editable, so spans that changeTheColor sets through it appear
        // in the field.
        mspanable = editableArea.getText();

        editableArea.addTextChangedListener(new TextWatcher() {
            String add_string;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // s.charAt(start) is the first character of the inserted text. For a deletion
                    // at the end, start can equal the length, so the call throws and the empty
                    // string skips the '#' and separator checks.
                    add_string = Character.toString(s.charAt(start));
                    Log.i(this.getClass().getSimpleName(), "CHARACTER OF NEW WORD: " + add_string);
                } catch (Exception E) {
                    add_string = "";
                }
                // Typing "#ab " into an empty field: '#' at start 0 colours 0..1 and the counter
                // goes to 1, then the block below also runs and raises it to 2. 'a' and 'b' are
                // coloured because the counter is nonzero, and the space resets it to 0 so later
                // text stays plain.
                if (add_string.equals("#")) {
                    changeTheColor(s.toString().substring(start), start, start + count);
                    hashTagIsComing++;
                }
                if (add_string.equals(" ") || add_string.equals("\n")) {
                    hashTagIsComing = 0;
                }
                if (hashTagIsComing != 0) {
                    changeTheColor(s.toString().substring(start), start, start + count);
                    hashTagIsComing++;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Adds URL link spans after every change, alongside the hashtag colour spans.
                Linkify.addLinks(editable, Linkify.WEB_URLS);
            }

        });
        // Opens the mention picker; its answer comes back in onActivityResult under
        // MENTION_SELECTED_RESULT.
        mention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddContentImage.this.getApplicationContext(), MentionActivity.class);
                startActivityForResult(intent, MENTION_SELECTED_RESULT);
            }
        });

        // Removing the mention brings back the add chip and the "-1" no-mention value.
        mention_profile.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mention_profile.setVisibility(View.INVISIBLE);
                mention.setVisibility(View.VISIBLE);
                mentionUserId = "-1";
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCropView is assigned only in the Luban onSuccess callback, so a tap before the
                // first compression has finished (or after it failed) does nothing.
                if (mCropView == null) {
                    return;
                }
                mCropView.setVisibility(View.GONE);
                // First tap crops the loaded image. On success the bitmap goes to SaveCropTask; on
                // failure the uncropped original is compressed through the same compressImage
                // path.
                if (postStatus == 0) {
                    postStatus = 1;
                    // With a null output URI and an empty SaveCallback, only the in-memory Bitmap
                    // from CropCallback is used.
                    mCropView.startCrop(null,
                            new CropCallback() {
                                @Override
                                public void onSuccess(Bitmap cropped) {
                                    globalCropped = cropped;
                                    new SaveCropTask().execute();
                                }

                                @Override
                                public void onError() {
                                    Toast.makeText(getApplication(), "Failed to process this Image. Please try another image.", Toast.LENGTH_LONG).show();
                                    File f = new File(path);
                                    compressImage(f);
                                    mCropView.setVisibility(View.GONE);

                                }
                            },
                            new SaveCallback() {
                                @Override
                                public void onSuccess(Uri outputUri) {
                                }
                                @Override
                                public void onError() {
                                }
                            });
                    // Drops any caption touch made before this tap, so the next tap opens the
                    // sheet instead of confirming text.
                    clickedOnEdit = 0;
                    okText.setText("NEXT");
                } else if ((postStatus == 2 || postStatus == 1 || postStatus == 3) && clickedOnEdit == 0) {
                    postStatus = 3;
                    bottomSheetDialog.show();
                } else if (clickedOnEdit == 1) {
                    clickedOnEdit = 0;
                    hideSoftKeyboard(AddContentImage.this);
                    okText.setText("DONE");
                    postStatus = 2;
                }
            }
        });
        editableArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text area switches the button into "OK" mode; before the first OK the
                // crop still comes first. Returning false lets the EditText place the cursor.
                clickedOnEdit = 1;
                if (postStatus != 0) {
                    postStatus = 1;
                }
                okText.setText("OK");
                return false;
            }
        });
        // Compresses the original file in the background before anything is shown; only its
        // success callback assigns mCropView and loads the result for cropping.
        File file_real = new File(path);
        Luban.with(this)
                .load(file_real)
                .putGear(Luban.THIRD_GEAR)      // set the compress mode
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        pbHeaderProgress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(File file) {
                        // uri is replaced later by MeasureImageTask with the final file's URI.
                        uri = Uri.fromFile(file);
                        mCropView = findViewById(R.id.cropImageView);
                        // The load callbacks only log; the image spinner is hidden right after
                        // starting the load, not when it finishes.
                        mCropView.startLoad(uri,
                                new LoadCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Log.d("ds", "onError: ");
                                    }

                                    @Override
                                    public void onError() {
                                        Log.d("ds", "onError: ");
                                    }
                                });
                        pbHeaderProgress.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure mCropView stays null, so taps on the button area do nothing
                        // from then on.
                        Log.d("def", "onError: " + e);
                        pbHeaderProgress.setVisibility(View.INVISIBLE);
                        pbHeaderProgressImage.setVisibility(View.GONE);
                        Toast.makeText(getApplication(), "Failed to process this Image. Please try another image.", Toast.LENGTH_LONG).show();


                    }
                }).launch();    //启动压缩
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // super has already written view and fragment state; clearing the bundle discards it, so a
        // recreated activity starts again from its intent and reruns compression from the path
        // extra.
        outState.clear();
    }

    /**
     * Fetches the tag groups and rebuilds the sheet's rows. Each group becomes a titled, coloured
     * row with its own ChipGroup, and a listener keeps one checked chip across all groups in
     * globalCheckedId and globalGroupId.
     */
    public void pullToRefresh() {

        // The query carries the saved language setting, defaulting to "1", and the device's
        // ANDROID_ID.
        String api_url = "http://content.example/v16c/pitara_tag.php?lang=" + sharedPref.getString(getString(R.string.preference_file_language), "1") + "&android_id=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // CacheRequest hands over the raw NetworkResponse, so the body is decoded as UTF-8 here.
        // The error listener does nothing, so rows from an earlier showing remain.
        CacheRequest cacheRequest = new CacheRequest(Request.Method.GET, api_url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {
                            String parsed;
                            parsed = new String(response.data, "UTF-8");
                            JSONArray feedArray = new JSONArray(parsed);
                            // Marks the tag list as loaded for selectedTags.
                            globalallow = 1;
                            // Clearing both first stops rows from a previous showing from being
                            // duplicated.
                            movieList.clear();
                            AddContentImage.this.listView.removeAllViews();
                            for (int j = 0; j < feedArray.length(); j++) {
                                // A JSONException in one group skips only that group; the outer
                                // catch handles a body that is not a JSON array or is not UTF-8.
                                try {
                                    JSONObject jobject = feedArray.getJSONObject(j);
                                    ContactNew cn = new ContactNew();
                                    LayoutInflater layoutInflater = LayoutInflater.from(AddContentImage.this);

                                    final View child = layoutInflater.inflate(R.layout.chipe_group_alone, listView, false);
                                    final ImageView img = child.findViewById(R.id.tag_image);
                                    final ChipGroup tagContainer = child.findViewById(R.id.tag_container);
                                    final TextView titleText = child.findViewById(R.id.title);
                                    LinearLayout chipParent = child.findViewById(R.id.chip_parent);
                                    // Each group object needs bgcolor, text, image and values;
                                    // values is itself a string holding a JSON array of objects
                                    // with id and text.
                                    chipParent.setBackgroundColor(Color.parseColor(jobject.getString("bgcolor")));
                                    titleText.setText(jobject.getString("text"));
                                    // Glide loads at original size in ARGB_8888 without any
                                    // transformation and caches the decoded resource on disk.
                                    GlideApp.with(getApplicationContext()).load(Uri.parse(jobject.getString("image"))).dontAnimate().apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(Target.SIZE_ORIGINAL)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontTransform().into(img);
                                    cn.settext(jobject.getString("text"));
                                    cn.setid(jobject.getString("id"));
                                    cn.setImage(jobject.getString("image"));
                                    cn.setBgcolor(jobject.getString("bgcolor"));
                                    ArrayList<Contact> contacts = new ArrayList<>();


                                    JSONArray tagArray = new JSONArray(jobject.getString("values"));
                                    if (tagArray.length() > 0) {
                                        for (int i = 0; i < tagArray.length(); i++) {
                                            JSONObject jobject_tags = tagArray.getJSONObject(i);
                                            Contact contact = new Contact();
                                            contact.setid(jobject_tags.getString("id"));
                                            contact.settext(jobject_tags.getString("text"));
                                            contacts.add(contact);

                                            View chipView = layoutInflater.inflate(R.layout.chipe_alone_select, tagContainer, false);
                                            Chip chip = (Chip) chipView;
                                            chip.setText(jobject_tags.getString("text"));
                                            // The chip's view id is the numeric tag id, so
                                            // getCheckedChipId returns the tag id directly. For
                                            // example, a tag with id "12" gives chip id 12 and
                                            // globalCheckedId "12".
                                            chip.setId(Integer.parseInt(jobject_tags.getString("id")));
                                            tagContainer.addView(chipView);
                                        }
                                    }
                                    cn.setContacts(contacts);
                                    // j1 captures this group's position in the response array;
                                    // below it is compared with child positions in listView.
                                    final int j1 = j;
                                    tagContainer.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(ChipGroup chipGroup, int checkedId) {
                                            // clearCheck on another group re-enters this listener
                                            // for that group with -1, and the else branch resets
                                            // the selection only if that group owned it. Say group
                                            // 0 holds a chip and group 2 is tapped: i=0 clears
                                            // group 0, whose callback sees globalGroupId 0 and
                                            // resets, then i=2 records group 2. If group 0 is
                                            // tapped while group 2 holds a chip, i=0 records group
                                            // 0 first, and the later clear of group 2 changes
                                            // nothing because globalGroupId is then 0.
                                            if (checkedId != -1) {
                                                // Only one chip may be checked across all groups
                                                for (int i = 0; i < AddContentImage.this.listView.getChildCount(); i++) {
                                                    if (i != j1) {
                                                        View v = AddContentImage.this.listView.getChildAt(i);
                                                        ChipGroup cg = v.findViewById(R.id.tag_container);
                                                        Log.d("dsf", "onCheckedChanged: ");

                                                        cg.clearCheck();
                                                    } else {
                                                        globalCheckedId = String.valueOf(tagContainer.getCheckedChipId());
                                                        globalGroupId = j1;
                                                        post1.setEnabled(true);
                                                        post2.setEnabled(true);
                                                    }
                                                }
                                            } else {
                                                // Unchecking the owning group's chip directly also
                                                // lands here and disables posting.
                                                if (globalGroupId == j1) {
                                                    globalCheckedId = null;
                                                    globalGroupId = -1;
                                                    post1.setEnabled(false);
                                                    post2.setEnabled(false);
                                                }
                                            }
                                        }
                                    });
                                    movieList.add(cn);
                                    AddContentImage.this.listView.addView(child);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (UnsupportedEncodingException | JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(cacheRequest);
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Hides the soft keyboard using the window token of whichever view currently has focus.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Records a tag checked or unchecked elsewhere, and enables the post buttons in the active
     * colour while at least one tag is held. Calls are ignored until the tag list has loaded.
     */
    public void selectedTags(boolean isChecked, String title, int id) {
        if (globalallow == 0) {
            return;
        }
        if (isChecked) {
            tagText.add(title);
            tagId.add(id);
        } else {
            // index is an int, so remove(int) removes by position from both lists and keeps them
            // aligned. For example, after adding (A, 5) and (B, 9), unchecking 9 finds index 1 and
            // removes position 1 from each.
            int index = tagId.indexOf(id);
            tagId.remove(index);
            tagText.remove(index);
        }
        if (tagText.size() > 0) {
            post1.setEnabled(true);
            post2.setEnabled(true);
            post1.setBackgroundColor(getResources().getColor(R.color.blue_new));
            post2.setBackgroundColor(getResources().getColor(R.color.blue_new));
        } else {
            post1.setEnabled(false);
            post2.setEnabled(false);
            post1.setBackgroundColor(getResources().getColor(R.color.blue_disabled));
            post2.setBackgroundColor(getResources().getColor(R.color.blue_disabled));
        }
        Log.d("list", tagText.toString());
        Log.d("list", tagId.toString());
    }

    /**
     * Hands the upload to AWSService and closes the screen. Without a checked tag it shows the
     * failure toast and finishes without starting the service.
     */
    private void imageUpload() {
        if (globalCheckedId == null) {
            Toast.makeText(getApplication(), "Failed to process this Image. Please try another image.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        Intent i = new Intent(AddContentImage.this, AWSService.class);
        // All extras are strings. Width, height, size and colour carry MeasureImageTask's results,
        // or their defaults "0", "0", "0" and "#ffffff" if it has not set them.
        i.putExtra("imagePath", globalFile.toString());
        i.putExtra("description", editableArea.getText().toString());
        i.putExtra("height", globalHeight);
        i.putExtra("width", globalWidth);
        i.putExtra("pallet", globalColor);
        i.putExtra("size", globalSize);
        i.putExtra("user_id", localPitaraId);
        // tags carries the single checked chip's id from the sheet, not the tagId list.
        i.putExtra("tags", String.valueOf(globalCheckedId));
        i.putExtra("mentionUserId", String.valueOf(mentionUserId));
        startService(i);
        finish();
    }

    /**
     * Runs on a background thread after each successful compressImage. It decodes lubanFile to
     * read its dimensions, starts palette extraction, writes a WEBP copy at quality 10 under a
     * random name in the cache dir and records that copy's byte length.
     */
    private class MeasureImageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            try {
                UUID uuid = UUID.randomUUID();
                File imageFile = new File(AddContentImage.this.getCacheDir(), uuid + ".jpg");
                imageFile.createNewFile();
                // The dimensions come from the Luban output in lubanFile, which is also the file
                // assigned to globalFile and uploaded.
                Bitmap bitmap = BitmapFactory.decodeFile(lubanFile.getPath());
                globalWidth = Integer.toString(bitmap.getWidth());
                globalHeight = Integer.toString(bitmap.getHeight());
                // generate with a listener works asynchronously and calls back on the main thread,
                // so globalColor may change after this method returns and even after
                // onPostExecute.
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    public void onGenerated(Palette palette) {
                        // The mask drops the alpha byte, so a dark vibrant colour of 0xFF1A2B3C
                        // becomes "#1A2B3C". When there is no such swatch, the white resource
                        // colour is used instead.
                        globalColor = String.format("#%06X", 0xFFFFFF & palette.getDarkVibrantColor(getResources().getColor(R.color.colorWhite)));

                        Log.d("dfsd", "onGenerated: ");
                        Log.d("dfsd", "onGenerated: ");
                    }
                });
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.WEBP, 10, baos);
                byte[] bitmapdata = baos.toByteArray();

                FileOutputStream fos = new FileOutputStream(imageFile);
                fos.write(bitmapdata);
                fos.flush();
                fos.close();
                // globalSize is the length of this quality-10 WEBP copy, not of the lubanFile that
                // is uploaded.
                globalSize = String.valueOf(imageFile.length());
                // Assigning globalFile last signals completion. The sheet's onShow checks it to
                // decide whether to show the buttons.
                globalFile = lubanFile;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "task finished";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null globalFile here means processing failed, and the sheet's buttons stay hidden.
            pbHeaderProgressImage.setVisibility(View.GONE);
            if (globalFile == null) {
                Toast.makeText(getApplication(), "Failed to process this Image. Please try another image.", Toast.LENGTH_LONG).show();
                return;
            }
            uri = Uri.fromFile(globalFile);
            // The preview shows the final file that will be uploaded.
            img.setImageURI(uri);
            // The posting views are looked up only when the sheet first shows. Before that they
            // are null, the exception is swallowed, and onShow does the swap instead.
            try {
                progressBar_posting.setVisibility(View.GONE);
                progressBar_posting2.setVisibility(View.GONE);
                post1.setVisibility(View.VISIBLE);
                post2.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Writes the cropped bitmap as WEBP at quality 100 into the fixed cache file temp.jpg,
     * replacing any earlier one. It then starts compressImage on that file from this background
     * thread.
     */
    private class SaveCropTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                File imageFile = new File(getCacheDir(), "temp.jpg");
                imageFile.createNewFile();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                globalCropped.compress(Bitmap.CompressFormat.WEBP, 100, baos);
                byte[] bitmapdata = baos.toByteArray();

                FileOutputStream fos = new FileOutputStream(imageFile);
                fos.write(bitmapdata);
                fos.flush();
                fos.close();
                // Luban reports back through its own listener, which then starts MeasureImageTask, so
                // SaveCropTask.onPostExecute only reports a failed write.
                compressImage(imageFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A null return marks a failed write for onPostExecute, which then hides the
                // spinner and shows the failure toast.
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            return "task finished";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) {
                pbHeaderProgressImage.setVisibility(View.GONE);
                Toast.makeText(getApplication(), "Failed to process this Image. Please try another image.", Toast.LENGTH_LONG).show();
            }

        }
    }

    private byte[] imageToByteArray(Bitmap image) {
        // Encodes the bitmap as JPEG at quality 100 into an in-memory byte array.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    private void successfullyPosted() {
        // Waits one second on a Handler bound to the calling thread's Looper, then opens the
        // profile and closes this screen; it must be called from a thread with a Looper, such as
        // the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OpenProfile();
                finish();
            }
        }, 1000);

    }

    public void OpenProfile() {
        // Opens the Profile screen with the saved user id and name in a Bundle; nothing happens
        // when globalId is null.
        if (globalId != null) {
            Intent intent = new Intent(AddContentImage.this, Profile.class);
            Bundle b = new Bundle();

            b.putString("id", globalId);
            b.putString("name", globalName);
            // Putting the bundle in the intent
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    public void compressImage(File imageFile) {
        // Compresses a file with Luban at THIRD_GEAR. On success the output is stored in lubanFile
        // and a new MeasureImageTask starts; on failure the image spinner is hidden and the
        // failure toast shown. It is used both for the saved crop and for the uncropped original
        // when cropping fails.
        Luban.with(this)
                .load(imageFile)
                .putGear(Luban.THIRD_GEAR)      // set the compress mode
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        lubanFile = file;
                        new MeasureImageTask().execute();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("def", "onError: " + e);
                        pbHeaderProgressImage.setVisibility(View.GONE);
                        Toast.makeText(getApplication(), "Failed to process this Image. Please try another image.", Toast.LENGTH_LONG).show();


                    }
                }).launch();    //启动压缩
    }

    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback
            = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // Dragging the sheet to hidden dismisses the dialog, which then runs the dismiss
            // listener set in onCreate.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetDialog.dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {

        }
    };

    private void changeTheColor(String word, int start, int end) {
        // Colours the range start..end of the caption in the active blue. The span is exclusive at
        // both ends, so text typed at its edges does not take the colour from it.
        mspanable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_new)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts a mention only when the picker returns completion "done" and a non-null userId;
        // any other result keeps the current mention.
        if (MENTION_SELECTED_RESULT == requestCode && data != null) {
            if ("done".equals(data.getStringExtra("completion"))) {
                if (data.getStringExtra("userId") != null) {
                    mentionUserId = data.getStringExtra("userId");
                    String mentionUsername = data.getStringExtra("userName");
                    mention.setVisibility(View.INVISIBLE);
                    mention_profile.setVisibility(View.VISIBLE);
                    // Swaps the add chip for a closable chip showing the chosen username.
                    mention_profile.setText("Mention  @" + mentionUsername);
                }
            }
        }
    }

    /**
     * Builds a non-cancelable alert whose only button, OK, finishes the activity, so the user
     * cannot go on with this image.
     */
    public void externalAppNotAllowed() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Copied posts from Hello App are not allowed. (हैलो के पोस्ट दुबारा हैलो पर पोस्ट करने की अनुमति अब नही है. अन्यथा आपका अकाउंट ब्लॉक हो सकता है)");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();

    }
}
