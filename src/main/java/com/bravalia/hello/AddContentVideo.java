/*
 * Lets the user turn one local video into a post. The video comes either from a "path" extra or
 * from a shared video stream that PickiT resolves to a file. A file over 20000 KB, or a path or
 * URI containing any of a fixed list of substrings, gets a blocking dialog whose OK closes the
 * screen. The first frame is previewed and compressed into a cached thumbnail, and its dominant
 * dark colour is taken. In parallel, one server request decides whether the user may post and
 * supplies upload settings, and another fills a bottom sheet with tag chips. Picking one tag lets
 * videoUpload hand everything to an upload service.
 */
package com.bravalia.hello;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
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
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.hbisoft.pickit.PickiT;
import com.hbisoft.pickit.PickiTCallbacks;
import com.bravalia.hello.adapter.ContactsAdapterSheet;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.app.GlideApp;
import com.bravalia.hello.model.Contact;
import com.bravalia.hello.model.ContactNew;
import com.bravalia.hello.services.AWSServiceVideo;
import com.bravalia.hello.services.AWSServiceVideoWasabi;
import com.bravalia.hello.services.ImageUploadServiceFirebase;
import com.bravalia.hello.util.CacheRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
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

/**
 * Implements PickiTCallbacks so the PickiT instance created in onCreate can report the resolved
 * file path of a shared video back to PickiTonCompleteListener.
 */
public class AddContentVideo extends AppCompatActivity implements PickiTCallbacks {
    ImageView img;
    EditText editableArea;
    /**
     * Request code for the mention picker started from the mention chip; onActivityResult matches
     * on it to read the chosen user.
     */
    private static final int MENTION_SELECTED_RESULT = 84;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    Button post1;
    Button post2;
    SharedPreferences sharedPref;
    String localPitaraId;
    LinearLayout post_header;
    ProgressBar progressBar_posting;
    ProgressBar progressBar_posting2;
    /**
     * Static, so it is shared by every instance of this activity. onStart sets it and onStop
     * clears it, and checkCanPost reads it so its dialogs are shown only while the screen is
     * visible.
     */
    static boolean active = false;
    /**
     * State of the bottom button. 0 means not yet tapped, 1 means tapped once or editing the
     * caption, 2 means editing was confirmed with DONE, and 3 means the tag sheet has been opened.
     * The click listener on the text-progress layout walks through these values.
     */
    int postStatus = 0;
    /**
     * Set to 1 by the caption's touch listener and back to 0 by the bottom button. While it is 1,
     * the button confirms the edit instead of opening the tag sheet.
     */
    int clickedOnEdit = 0;
    Uri uri;
    /**
     * Thumbnail file sent as "imagePath". It is null until compressImage succeeds, and videoUpload
     * refuses to run while it is null.
     */
    File globalFile = null;
    /**
     * Hex colour string such as "#1A2B3C", produced asynchronously by the Palette callback in
     * compressImage and sent as "pallet".
     */
    String globalColor;
    String globalId;
    String globalName;
    Bitmap globalBitmap;
    /**
     * Id of the single checked tag chip as a string, which equals the server tag id because each
     * chip's view id is set to it. It is null when no chip is checked.
     */
    String globalCheckedId = null;
    /**
     * Index of the chip group that owns globalCheckedId, or -1 when none. It lets a group's
     * "cleared" event reset the selection only if that group held it.
     */
    int globalGroupId = -1;
    private ContactsAdapterSheet adapter;
    /**
     * One ContactNew per tag group in the last server response. It is cleared at the start of each
     * refresh so reopening the sheet does not duplicate groups.
     */
    private List<ContactNew> movieList = new ArrayList<>();
    private LinearLayout listView;
    /**
     * Stays 0 until the first tag list has been parsed. selectedTags ignores calls while it is 0.
     */
    int globalallow;
    /**
     * tagText and tagId are parallel lists kept by selectedTags, where entry i of one matches
     * entry i of the other. tagId holds boxed Integers.
     */
    List tagText = new ArrayList();
    List tagId = new ArrayList();

    LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_content_video);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Video Post");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        AWSMobileClient.getInstance().initialize(getApplicationContext(), new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails userStateDetails) {
            //Do nothing.
            }

            @Override
            public void onError(Exception e) {
            //Do nothing.
            }
        });

        // Created before the intent is examined, because the share branch below calls
        // pickiT.getPath.
        pickiT = new PickiT(this, this, this);

        sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_name), MODE_PRIVATE);
        // Falls back to the literal string "null" when no id is stored; globalId starts with this
        // same value.
        localPitaraId = sharedPref.getString("pitara_id", "null");
        globalId = localPitaraId;
        globalName = sharedPref.getString(getString(R.string.preference_file_name), "null");

        // A share intent carries only the stream in its extras, so this yields null there and the
        // ACTION_SEND branch below handles the video.
        videoPath = getIntent().getExtras().getString("path");

        img = findViewById(R.id.imagepost);

        // Lower-cases the path and tests it against a fixed list of substrings; any single match
        // shows the blocking dialog. Showing it does not stop onCreate, so setup continues and the
        // activity ends only when OK is tapped.
        if(videoPath != null && (videoPath.toString().toLowerCase().contains("pitara") || videoPath.toString().toLowerCase().contains("helloapp") || videoPath.toString().toLowerCase().contains("indiachat") || videoPath.toString().toLowerCase().contains("sharechat") || videoPath.toString().toLowerCase().contains("mohalla") || videoPath.toString().toLowerCase().contains("moj") || videoPath.toString().toLowerCase().contains("bulldog") || videoPath.toString().toLowerCase().contains("kwai") || videoPath.toString().toLowerCase().contains("snack") || videoPath.toString().toLowerCase().contains("funnypuri") || videoPath.toString().toLowerCase().contains("zili") || videoPath.toString().toLowerCase().contains("roposo") || videoPath.toString().toLowerCase().contains("chingari") || videoPath.toString().toLowerCase().contains("mitron") || videoPath.toString().toLowerCase().contains("eterno") || videoPath.toString().toLowerCase().contains("josh") || videoPath.toString().toLowerCase().contains("vivashow") || videoPath.toString().toLowerCase().contains("vidstatus") || videoPath.toString().toLowerCase().contains("helo"))) {
            externalAppNotAllowed();
        }

        // No usable path was passed, so the video is taken from an ACTION_SEND intent instead.
        if (videoPath == null || videoPath.toString() == "0") {

            // Get intent, action and MIME type
            Intent intentSecond = getIntent();
            String actionSecond = intentSecond.getAction();
            String typeSecond = intentSecond.getType();

            if (Intent.ACTION_SEND.equals(actionSecond) && typeSecond != null) {
                if (typeSecond.startsWith("video/")) {
                    // Receiving a video

                    // Get resource path from intent
                    Uri videoIntentUri = intentSecond.getParcelableExtra(Intent.EXTRA_STREAM);
                    // Returns the file path from the provider's "_data" column, the URI path when
                    // the query gives no cursor, or "0" when reading the cursor fails.
                    String realPathFromURI = getRealPathFromURI(videoIntentUri);

                    // Both the resolved path and the raw URI string are tested, because a matching
                    // name can appear in either one.
                    if(realPathFromURI != null && (realPathFromURI.toString().toLowerCase().contains("pitara") || realPathFromURI.toString().toLowerCase().contains("helloapp") || realPathFromURI.toString().toLowerCase().contains("indiachat") || realPathFromURI.toString().toLowerCase().contains("sharechat") || realPathFromURI.toString().toLowerCase().contains("mohalla") || realPathFromURI.toString().toLowerCase().contains("moj") || realPathFromURI.toString().toLowerCase().contains("bulldog") || realPathFromURI.toString().toLowerCase().contains("kwai") || realPathFromURI.toString().toLowerCase().contains("snack") || realPathFromURI.toString().toLowerCase().contains("funnypuri") || realPathFromURI.toString().toLowerCase().contains("zili") || realPathFromURI.toString().toLowerCase().contains("roposo") || realPathFromURI.toString().toLowerCase().contains("chingari") || realPathFromURI.toString().toLowerCase().contains("mitron") || realPathFromURI.toString().toLowerCase().contains("eterno") || realPathFromURI.toString().toLowerCase().contains("josh") || realPathFromURI.toString().toLowerCase().contains("vivashow") || realPathFromURI.toString().toLowerCase().contains("vidstatus") || realPathFromURI.toString().toLowerCase().contains("helo"))) {
                        externalAppNotAllowed();
                    }

                    if(videoIntentUri != null && (videoIntentUri.toString().toLowerCase().contains("pitara") || videoIntentUri.toString().toLowerCase().contains("helloapp") || videoIntentUri.toString().toLowerCase().contains("indiachat") || videoIntentUri.toString().toLowerCase().contains("sharechat") || videoIntentUri.toString().toLowerCase().contains("mohalla") || videoIntentUri.toString().toLowerCase().contains("moj") || videoIntentUri.toString().toLowerCase().contains("bulldog") || videoIntentUri.toString().toLowerCase().contains("kwai") || videoIntentUri.toString().toLowerCase().contains("snack") || videoIntentUri.toString().toLowerCase().contains("funnypuri") || videoIntentUri.toString().toLowerCase().contains("zili") || videoIntentUri.toString().toLowerCase().contains("roposo") || videoIntentUri.toString().toLowerCase().contains("chingari") || videoIntentUri.toString().toLowerCase().contains("mitron") || videoIntentUri.toString().toLowerCase().contains("eterno") || videoIntentUri.toString().toLowerCase().contains("josh")  || videoIntentUri.toString().toLowerCase().contains("vivashow") || videoIntentUri.toString().toLowerCase().contains("vidstatus") || videoIntentUri.toString().toLowerCase().contains("helo"))) {
                        externalAppNotAllowed();
                    }

                    // PickiT copies or resolves the URI to a readable file and reports the result
                    // through PickiTonCompleteListener. That callback repeats the size check,
                    // preview and thumbnail steps of the else branch below.
                    pickiT.getPath(videoIntentUri, Build.VERSION.SDK_INT);

                }
            }


        } else {
            // length() is in bytes, and integer division by 1024 gives whole KB. For example,
            // 25,000,000 bytes gives 24414 KB, which is rejected, while 20,480,000 bytes gives
            // exactly 20000, which passes. A missing file has length 0 and also passes.
            if (new File(videoPath).length() / 1024 > 20000) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Video file greater than 20MB is not allowed.");
                builder.setCancelable(false);

                builder.setPositiveButton(
                        "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });


                AlertDialog alert = builder.create();
                alert.show();
                // Returning here skips checkCanPost and all sheet and caption setup, so only the
                // dialog remains and its OK finishes the activity.
                return;
            } else {


                File imgFile = new File(videoPath);

                // Glide decodes a still frame of the video file into a bitmap. The frame is shown
                // as the preview and then becomes the source of the thumbnail.
                GlideApp.with(this)
                        .asBitmap()
                        .dontAnimate()
                        .dontTransform()
                        .load(imgFile)
                        .into(new BitmapImageViewTarget(img) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                img.setImageBitmap(bitmap);

                                try {
                                    // Uses the fixed cache name temp.jpg, which is overwritten on
                                    // every load even though the bytes written are WEBP.
                                    File mediaStorageDir = new File(getCacheDir(), "temp.jpg");
                                    if (!mediaStorageDir.exists()) {
                                        mediaStorageDir.createNewFile();
                                    }
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                                    bitmap.compress(Bitmap.CompressFormat.WEBP, 100, bos);
                                    byte[] bitmapdata = bos.toByteArray();


                                    FileOutputStream fos = new FileOutputStream(mediaStorageDir);
                                    fos.write(bitmapdata);
                                    fos.flush();
                                    fos.close();

                                    // Compression continues asynchronously, so globalFile and
                                    // globalColor are set some time after this callback returns.
                                    compressImage(mediaStorageDir);

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);

                            }
                        });

                // These 400 defaults remain only if getVideoWidthOrHeight throws IOException while
                // closing its stream. Its other failures return 0, which yields "0".
                videoHeight = "400";
                videoWidth = "400";

                try {
                    videoWidth = String.valueOf(getVideoWidthOrHeight(new File(videoPath),"width"));
                    videoHeight = String.valueOf(getVideoWidthOrHeight(new File(videoPath),"height"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Starts the permission and settings request. Until its reply arrives, wasabiOn stays null
        // and videoUpload shows "Error".
        checkCanPost();

        // The sheet content is inflated once here, but its views are looked up inside onShow each
        // time the sheet appears.
        bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheetdialog_add_category_new, null);

        // Bottom Sheet Dialog
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogAdd);
        SheetView = bottomSheetView;
        bottomSheetDialog.setContentView(SheetView);
        // The behavior is attached to the sheet content's parent, which exists only after
        // setContentView has placed the view inside the dialog.
        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // Runs on every show. Both post buttons start disabled and only checking a chip
                // enables them again.
                post1 = bottomSheetView.findViewById(R.id.post1);
                post2 = bottomSheetView.findViewById(R.id.post2);
                post_header = bottomSheetView.findViewById(R.id.post_header);
                listView = bottomSheetView.findViewById(R.id.newlayout);
                progressBar_posting = bottomSheetView.findViewById(R.id.progressBar_posting);
                progressBar_posting2 = bottomSheetView.findViewById(R.id.progressBar_posting2);

                post1.setEnabled(false);
                post2.setEnabled(false);

                progressBar_posting.setVisibility(View.GONE);
                progressBar_posting2.setVisibility(View.GONE);

                post1.setVisibility(View.VISIBLE);
                post2.setVisibility(View.VISIBLE);

                // Rebuilds the chip groups from the server each time the sheet opens, so earlier
                // chip views and their checked state are replaced.
                pullToRefresh();

                post1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            videoUpload();
                    }
                });

                post2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoUpload();
                    }
                });

            }
        });

        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Resets the sheet to collapsed on dismissal, so a sheet that was dragged to
                // hidden opens normally next time.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        RelativeLayout layout = findViewById(R.id.textProgress);
        editableArea=findViewById(R.id.editableArea);
        final TextView okText = findViewById(R.id.okText);
        mention = findViewById(R.id.mention);
        mention_profile = findViewById(R.id.mention_profile);
        // Keeps a reference to the caption's editable text, so changeTheColor can colour hashtags
        // in the live text.
        mspanable = editableArea.getText();

        editableArea.addTextChangedListener(new TextWatcher() {


            // Reads the first inserted character. A '#' turns the counter on, and a space or
            // newline turns it off. While the counter is non-zero, each inserted range is coloured
            // blue. Typing "#fun " colours "#", "f", "u" and "n", and the space resets the counter
            // before the colour check, so it stays plain.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                //it works well if we start to write an word from the beginning of the word keeping the key of word non space as every time checking last character of word

                String newlyWrittenWord = "";
                try {
                    // When start is at the end of the text, for example after a deletion, charAt
                    // throws. The catch then leaves an empty string, which changes nothing.
                    newlyWrittenWord= Character.toString(s.charAt(start));
                    Log.i(this.getClass().getSimpleName(),"CHARACTER OF NEW WORD: "+newlyWrittenWord);
                }catch (Exception e){
                    newlyWrittenWord="";
                }

                if(newlyWrittenWord.equals("#")){
                    String word = s.toString().substring(start);
                    changeTheColor(word, start, start + count);
                    hashTagIsComing++;

                }

                if(newlyWrittenWord.equals(" ") || newlyWrittenWord.equals("\n")){
                    hashTagIsComing=0;
                }

                if(hashTagIsComing!=0) {
                    String word = s.toString().substring(start);
                    changeTheColor(word, start, start + count);
                    hashTagIsComing++;


                }

            }


            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit so web URLs in the caption become clickable link spans.
                Linkify.addLinks(s, Linkify.WEB_URLS);
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

        });

        mention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the mention picker. The chosen user comes back through onActivityResult
                // with request code MENTION_SELECTED_RESULT.
                Intent intent = new Intent(getApplicationContext(), MentionActivity.class);
                startActivityForResult(intent, MENTION_SELECTED_RESULT);
            }
        });

        mention_profile.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the mention restores the plain chip and sets the id back to "-1", the
                // value that means no mention and is sent as is to the upload service.
                mention_profile.setVisibility(View.INVISIBLE);
                mention.setVisibility(View.VISIBLE);
                mentionUserId="-1";
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The first tap only relabels the button NEXT. Later taps open the tag sheet
                // unless the caption is being edited, in which case the tap hides the keyboard and
                // relabels the button DONE. A tap after DONE opens the sheet.
                if(postStatus == 0) {
                    postStatus = 1;
                    clickedOnEdit = 0;
                    okText.setText("NEXT");
                } else if ((postStatus == 2 || postStatus == 1 || postStatus == 3) && clickedOnEdit == 0) {
                    postStatus = 3;
                    bottomSheetDialog.show();
                } else if(clickedOnEdit == 1) {
                    clickedOnEdit = 0;
                    hideSoftKeyboard(AddContentVideo.this);
                    okText.setText("DONE");
                    postStatus = 2;
                }


            }

        });



        editableArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the caption marks editing, so the next button tap confirms the text
                // instead of opening the sheet.
                clickedOnEdit = 1;
                postStatus = 1;
                okText.setText("OK");
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and places the cursor.
                return false;
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empties the bundle after the superclass has filled it, so a recreated activity gets no
        // saved view or fragment state and rebuilds everything from its intent in onCreate.
        outState.clear();
    }

    String videoWidth, videoHeight, videoPath;
    /**
     * Opens the file, hands its descriptor to MediaMetadataRetriever, and measures the frame
     * returned by getFrameAtTime. The result is that frame's width when type is "width", and its
     * height for any other value. Any FileNotFound, IO or runtime failure inside the try,
     * including a null frame, is caught and yields 0. Only an IOException from closing the stream
     * in finally can reach the caller.
     */
    public int getVideoWidthOrHeight(File file,String type) throws IOException {
        FileInputStream inputStream = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;

        try {

            mediaMetadataRetriever = new MediaMetadataRetriever();
            inputStream = new FileInputStream(file.getAbsolutePath());
            mediaMetadataRetriever.setDataSource(inputStream.getFD());

            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
            if(type.equals("width")){
                return bitmap.getWidth();
            }else{
                return bitmap.getHeight();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // The finally block releases the retriever and closes the stream on every path,
            // including the early returns from inside the try.
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return 0;
    }

    /**
     * Requests the tag groups for the stored language (default "1") and this device's ANDROID_ID.
     * The reply is a JSON array of groups, each with text, id, image, bgcolor and a values list of
     * {id, text} tags. The listener rebuilds the sheet with one titled chip group per group.
     * Errors are ignored, which leaves the sheet empty and the post buttons disabled.
     */
    public void pullToRefresh() {
        // making fresh volley request and getting json
        CacheRequest jsonReq = new CacheRequest(Request.Method.GET,
                "https://backend.example/v16c/pitara_tag.php?lang=" + sharedPref.getString(getString(R.string.preference_file_language), "1") + "&android_id=" + Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID), new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // refreshing the list
                try {

                    String jsonString = new String(response.data, "UTF-8");
                    JSONArray jsonArrayProduct = new JSONArray(jsonString);

                    // Marks that a tag list has been parsed, which lets selectedTags start
                    // updating the buttons.
                    globalallow = 1;

                    movieList.clear();
                    // Removes old group views as well as model entries, so repeated shows never
                    // stack duplicates.
                    listView.removeAllViews();
                    for (int k = 0; k < jsonArrayProduct.length(); k++) {
                        try {
                            JSONObject jsonObjectProducts = jsonArrayProduct.getJSONObject(k);
                            ContactNew tagGroup = new ContactNew();

                            LayoutInflater layoutInflater = LayoutInflater.from(AddContentVideo.this);
                            View customView = layoutInflater.inflate(R.layout.chipe_group_alone, listView, false);
                            ChipGroup chipGroup = customView.findViewById(R.id.tag_container);
                            TextView textChipGroupTitle = customView.findViewById(R.id.title);
                            LinearLayout linearLayout = customView.findViewById(R.id.chip_parent);
                            // bgcolor must be a colour string that Color.parseColor accepts, such
                            // as "#RRGGBB".
                            linearLayout.setBackgroundColor(Color.parseColor(jsonObjectProducts.getString("bgcolor")));


                            textChipGroupTitle.setText(jsonObjectProducts.getString("text"));

                            tagGroup.settext(jsonObjectProducts.getString("text"));
                            tagGroup.setid(jsonObjectProducts.getString("id"));
                            tagGroup.setImage(jsonObjectProducts.getString("image"));
                            tagGroup.setBgcolor(jsonObjectProducts.getString("bgcolor"));


                            ArrayList<Contact> ListOfTagsChild = new ArrayList<Contact>();

                            // values is read as a string and then parsed, so it works whether the
                            // server sends a nested array or an array encoded as text.
                            JSONArray jsonArrayTags = new JSONArray(jsonObjectProducts.getString("values"));

                            if (jsonArrayTags.length() > 0) {
                                for (int i = 0; i < jsonArrayTags.length(); i++) {
                                    JSONObject jsonObjectTag = jsonArrayTags.getJSONObject(i);
                                    Contact tag = new Contact();
                                    tag.setid(jsonObjectTag.getString("id"));
                                    tag.settext(jsonObjectTag.getString("text"));
                                    ListOfTagsChild.add(tag);


                                    View childView = layoutInflater.inflate(R.layout.chipe_alone_select, chipGroup, false);
                                    Chip chip = (Chip) childView;
                                    chip.setText(jsonObjectTag.getString("text"));
                                    // The chip's view id is the numeric tag id, so
                                    // getCheckedChipId later returns the tag id itself. A
                                    // non-numeric id would make parseInt throw.
                                    chip.setId(Integer.parseInt(jsonObjectTag.getString("id")));
                                    chipGroup.addView(chip);


                                }
                            }
                            tagGroup.setContacts(ListOfTagsChild);
                            // Copies the loop index into an effectively final variable so the
                            // listener can tell which group it belongs to.
                            int finalK = k;
                            // Makes one selection across all groups. When a chip in group k is
                            // checked, the id is stored, the buttons are enabled, and every other
                            // group is cleared. Clearing those groups fires their listeners with
                            // -1, but each one resets the selection only when it owns
                            // globalGroupId. If the old owner comes before k in the loop, the
                            // selection is briefly reset and then restored when the loop reaches
                            // k.
                            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(ChipGroup group, int checkedId) {
                                    if (checkedId != -1) {
                                        for (int i = 0; i < listView.getChildCount(); i++) {
                                            if (i == finalK) {
                                                AddContentVideo.this.globalCheckedId = String.valueOf(chipGroup.getCheckedChipId());
                                                globalGroupId = finalK;

                                                post1.setEnabled(true);
                                                post2.setEnabled(true);
                                            } else {
                                                ChipGroup cg = listView.getChildAt(i).findViewById(R.id.tag_container);
                                                Log.d("dsf", "onCheckedChanged: ");
                                                cg.clearCheck();
                                            }
                                        }
                                    } else {
                                        // A group that was cleared only drops the selection if it
                                        // was the group holding it. Clearing a group that did not
                                        // hold the selection leaves the buttons alone.
                                        if (globalGroupId == finalK) {
                                            AddContentVideo.this.globalCheckedId = null;
                                            globalGroupId = -1;

                                            post1.setEnabled(false);
                                            post2.setEnabled(false);
                                        }
                                    }

                                }
                            });

                            movieList.add(tagGroup);

                            listView.addView(customView);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonReq);

    }

    /**
     * Hides the keyboard using the window token of the focused view, so a focused view must exist
     * when this is called.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation closes the activity. The superclass handler still runs for every item.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Bookkeeping for choosing several tags. A selected tag is appended to both lists, and a
     * deselected one is removed from both at the index found in tagId. Because id is an int,
     * remove(index) removes by position, so both lists stay aligned. The id must already be
     * present, since indexOf returns -1 otherwise. The buttons are enabled and coloured blue while
     * at least one tag remains.
     */
    public void selectedTags(boolean on, String str, int id) {

        if (globalallow == 0){
            return;
        }
        if (on) {
            tagText.add(str);
            tagId.add(id);
        } else {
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
     * Requires a checked tag, a finished thumbnail and the settings flag from checkCanPost, and
     * shows "Error" if any one is missing. It picks the second upload service when wasabiOn is
     * "1", passes all post data and storage settings as extras, starts the service and closes the
     * screen. The upload then runs without this activity.
     */
    private void videoUpload() {

        if(globalCheckedId == null || globalFile == null || wasabiOn == null){
            Toast.makeText(getApplication(), "Error", Toast.LENGTH_LONG).show();
            return;
        }

            Intent intent = new Intent(this, AWSServiceVideo.class);

            if(wasabiOn.equals("1")){
                intent = new Intent(this, AWSServiceVideoWasabi.class);
            }

            intent.putExtra("imagePath", globalFile.toString());
            intent.putExtra("videoPath", videoPath);
            intent.putExtra("description", editableArea.getText().toString());
            intent.putExtra("pallet", globalColor);
            intent.putExtra("user_id", localPitaraId);
            // Sends the single chip id chosen in the sheet, for example "12", rather than the
            // tagId list.
            intent.putExtra("tags", String.valueOf(globalCheckedId));
            intent.putExtra("videoHeight", videoHeight);
            intent.putExtra("videoWidth", videoWidth);

            intent.putExtra("wasabiaccessKey", wasabiaccessKey);
            intent.putExtra("wasabisecretKey", wasabisecretKey);
            intent.putExtra("wasabiBucket", wasabiBucket);
            intent.putExtra("wasabiRegion", wasabiRegion);
            intent.putExtra("wasabiEndPoint", wasabiEndPoint);
            intent.putExtra("wasabiPublicURL", wasabiPublicURL);
            intent.putExtra("wasabiProtocol", wasabiProtocol);

            // "-1" here means no user was mentioned.
            intent.putExtra("mentionUserId", String.valueOf(mentionUserId));
            startService(intent);
            finish();
    }

    /**
     * Sends the bitmap as JPEG bytes, and the tags as the tagId list's toString form, for example
     * "[3, 7]". A null bitmap shows a toast and closes the screen instead.
     */
    private void imageUpload() {
        if (globalBitmap == null) {
            Toast.makeText(getApplication(), "Failed to process this Image. Please try another image.", Toast.LENGTH_LONG).show();
            finish();
        } else {
            Intent intent = new Intent(this, ImageUploadServiceFirebase.class);

            intent.putExtra("image", imageToByteArray(globalBitmap));
            intent.putExtra("description", editableArea.getText().toString());
            intent.putExtra("user_id", localPitaraId);
            intent.putExtra("tags", tagId.toString());
            startService(intent);
            finish();
        }
    }

    /**
     * Dismisses the dialog once the sheet is dragged fully hidden, so hiding the sheet and closing
     * the dialog happen together.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        bottomSheetDialog.dismiss();
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }
            };

    private byte[] imageToByteArray(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 keeps full JPEG quality, so the byte array can be large for big bitmaps.
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    View view;
    BottomSheetDialog bottomSheetDialog;
    BottomSheetBehavior bottomSheetBehavior;
    View SheetView;
    View bottomSheetView;
    View bottomSheetViewContent;

    /**
     * Waits 1000 ms on the current thread's looper, then opens the profile and finishes this
     * screen.
     */
    private void successfullyPosted() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OpenProfile();
                finish();

            }
        }, 1000);

    }

    /**
     * Opens Profile with the stored id and name in a bundle. The null check skips navigation only
     * when globalId is null, not when it is the "null" string.
     */
    public void OpenProfile() {

        if (globalId != null) {
            Intent detailsIntent = new Intent(this, Profile.class);

            Bundle b = new Bundle();

            b.putString("id", globalId);
            b.putString("name", globalName);
            detailsIntent.putExtras(b);

            startActivity(detailsIntent);
        }

    }

    PickiT pickiT;

    String wasabiOn;

    /**
     * Asks the server whether this user may post. The reply's first object has an "allow" flag, a
     * "text" message and the upload storage settings. allow "0" queues a non-cancelable dialog
     * whose OK finishes, shown only while the activity is visible. The settings fields are read
     * whether or not posting is allowed.
     */
    public void checkCanPost() {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setCancelable(false);

        String url = "";

        if (globalId == "") {
            return;
        }

        url = "https://backend.example/v16c/pitara_video_check.php?user_id=" + globalId;

        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d("ds", "onResponse: ");

                        try {
                            // Only the first element of the reply is used. An empty array throws
                            // JSONException and ends in the connection dialog below.
                            JSONObject object = response.getJSONObject(0);

                            if(object.get("allow").toString().equals("0")) {
                                alertDialogBuilder.setMessage(object.get("text").toString());
                                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                    }
                                });

                                if(active) {
                                    // show alert
                                    alertDialogBuilder.create().show();
                                }
                            }

                            // wasabiOn "1" makes videoUpload choose the second upload service. Any
                            // other value selects the first one.
                            wasabiOn = object.get("won").toString();
                            wasabiaccessKey = object.get("ak").toString();
                            wasabisecretKey = object.get("sk").toString();
                            wasabiBucket = object.get("bkt").toString();
                            wasabiRegion = object.get("reg").toString();
                            wasabiEndPoint = object.get("ep").toString();
                            wasabiPublicURL = object.get("url").toString();
                            wasabiProtocol = object.get("protocol").toString();


                            Log.d("ds", "onResponse: ");

                        } catch (JSONException e) {
                            // A missing field or malformed reply lands here. Unlike the other two
                            // dialogs, this one is shown even when the activity is not visible.
                            alertDialogBuilder.setMessage("Please check your connection");
                            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
                            // show alert
                            alertDialogBuilder.create().show();
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // A network or HTTP failure leaves wasabiOn null, so posting stays
                        // impossible. The user is told to check the connection only if the screen
                        // is visible.
                        alertDialogBuilder.setMessage("Please check internet connection");
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });

                        if(active) {
                            alertDialogBuilder.create().show();
                        }

                        Log.d("ds", "onResponse: ");
                    }
                }


        );

        AppController.getInstance().addToRequestQueue(req);

    }

    String wasabiaccessKey, wasabisecretKey, wasabiBucket, wasabiRegion, wasabiEndPoint, wasabiPublicURL, wasabiProtocol;

    /**
     * Compresses the thumbnail with Luban at THIRD_GEAR. On success it takes a dark vibrant colour
     * from the result and re-encodes the image as WEBP at quality 40 under a random UUID name in
     * the cache. globalFile first points at Luban's output and then at that re-encoded file.
     */
    public void compressImage(File filePath) {
        Luban.with(this)
                .load(filePath)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        globalFile = file;

                        try {
                            UUID uuid = UUID.randomUUID();
                            // The random UUID name means each call writes a new cache file instead
                            // of overwriting an earlier one.
                            File mediaStorageDir = new File(getCacheDir(), uuid + ".jpg");
                            if (!mediaStorageDir.exists()) {
                                mediaStorageDir.createNewFile();
                            }

                            Bitmap bitmap_new = BitmapFactory.decodeFile(globalFile.getPath());

                            bitmap_new.getWidth();
                            bitmap_new.getHeight();

                            // Palette runs asynchronously, so globalColor keeps its previous
                            // value, initially null, until onGenerated runs.
                            Palette.from(bitmap_new).generate(new Palette.PaletteAsyncListener() {
                              @Override
                              public void onGenerated(Palette palette) {

                                  // Falls back to white when there is no dark vibrant swatch, then
                                  // drops the alpha byte. For example, 0xFF1A2B3C becomes 0x1A2B3C
                                  // and is formatted as "#1A2B3C", always six upper-case hex
                                  // digits.
                                  int globalColorInt = palette.getDarkVibrantColor(getResources().getColor(R.color.colorWhite)) & 0x00FFFFFF /* mask out the alpha bits */;
                                  globalColor = String.format("#%06X", (0xFFFFFF & globalColorInt));

                                  Log.d("dfsd", "onGenerated: ");

                                  Log.d("dfsd", "onGenerated: ");

                              }
                            });

                            ByteArrayOutputStream bos = new ByteArrayOutputStream();

                            bitmap_new.compress(Bitmap.CompressFormat.WEBP, 40, bos);
                            byte[] bitmapdata = bos.toByteArray();


                            FileOutputStream fos = new FileOutputStream(mediaStorageDir);
                            fos.write(bitmapdata);
                            fos.flush();
                            fos.close();
                            globalFile = mediaStorageDir;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged. globalFile then stays null, so videoUpload
                        // shows "Error".
                        Log.d("def", "onError: "+e);
                    }
                }).launch();
    }


    /**
     * Queries the provider for the URI. With no cursor it returns the URI's own path. Otherwise it
     * reads the "_data" column of the first row. Any exception, such as a missing column giving
     * index -1 or an empty cursor, gives "0".
     */
    private String getRealPathFromURI(Uri contentUri) {
        String path;

        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);


        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int column_index = cursor
                        .getColumnIndex("_data");
                path = cursor.getString(column_index);
                cursor.close();
            } catch (Exception F) {
                path = "0";
            }
        }
        return path;
    }

    /**
     * PickiT's URI, start and progress notifications need no action here; only completion is
     * handled.
     */
    @Override
    public void PickiTonUriReturned() {
    }

    @Override
    public void PickiTonStartListener() {
    }

    @Override
    public void PickiTonProgressUpdate(int progress) {
    }

    /**
     * Runs when PickiT has resolved the shared video to a file path. It applies the same 20000 KB
     * limit, frame preview, thumbnail compression and size probing as onCreate's path branch.
     * checkCanPost has already been started by onCreate, so it is not called again.
     */
    @Override
    public void PickiTonCompleteListener(final String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason) {
        videoPath = path;

        // Same KB arithmetic as in onCreate. For example, 21,000,000 bytes / 1024 = 20507 KB,
        // which is over the limit and shows the dialog.
        if (new File(videoPath).length() / 1024 > 20000) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Video file greater than 20MB is not allowed.");
            builder.setCancelable(false);

            builder.setPositiveButton(
                    "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });


            AlertDialog alert = builder.create();
            alert.show();
        } else {
            File imgFile = new File(videoPath);
            GlideApp.with(this)
                    .asBitmap()
                    .dontAnimate()
                    .dontTransform()
                    .load(imgFile)
                    .into(new BitmapImageViewTarget(img) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            img.setImageBitmap(bitmap);

                            try {
                                File mediaStorageDir = new File(getCacheDir(), "temp.jpg");
                                if (!mediaStorageDir.exists()) {
                                    mediaStorageDir.createNewFile();
                                }
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, bos);
                                byte[] bitmapdata = bos.toByteArray();


                                FileOutputStream fos = new FileOutputStream(mediaStorageDir);
                                fos.write(bitmapdata);
                                fos.flush();
                                fos.close();

                                compressImage(mediaStorageDir);

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);

                        }
                    });

            // Defaults stay only if closing the stream throws, as in onCreate.
            videoHeight = "400";
            videoWidth = "400";

            try {
                videoWidth = String.valueOf(getVideoWidthOrHeight(new File(videoPath),"width"));
                videoHeight = String.valueOf(getVideoWidthOrHeight(new File(videoPath),"height"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a non-cancelable warning about watermarked videos. Its OK button is the only way out
     * and finishes the activity.
     */
    public void externalAppNotAllowed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Videos having watermark are not allowed (कृपया कोई ऐसा वीडियो पोस्ट न करें जिसमे किसी और ऐप का लोगो या वॉटरमार्क हो. अन्यथा आपका अकाउंट ब्लॉक हो सकता है)");
        builder.setCancelable(false);

        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });


        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }
    /**
     * Greater than zero while a hashtag is being typed. Only zero versus non-zero matters, and the
     * count itself is never read.
     */
    int hashTagIsComing=0;
    /**
     * Holds the mentioned user's id, with "-1" meaning none. It is sent to the upload service
     * unchanged.
     */
    String mentionUserId = "-1";
    Spannable mspanable;
    Chip mention;
    Chip mention_profile;
    /**
     * Colours the range from start to end. SPAN_EXCLUSIVE_EXCLUSIVE means text typed later at
     * either edge does not take on the colour, which is why every new hashtag character gets its
     * own span from onTextChanged.
     */
    private void changeTheColor(String word, int start, int end){

        mspanable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_new)),start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


    }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        switch (requestCode) {
            case (MENTION_SELECTED_RESULT): {
                if (data.getStringExtra("completion").equals("done")) {
                    if(data.getStringExtra("userId")!= null) {

                        mentionUserId = data.getStringExtra("userId");

                        String username = data.getStringExtra("userName");

                        mention.setVisibility(View.INVISIBLE);
                        mention_profile.setVisibility(View.VISIBLE);
                        mention_profile.setText("Mention  @"+ username);

                    }
                }
                break;
            }

        }
    }
}
