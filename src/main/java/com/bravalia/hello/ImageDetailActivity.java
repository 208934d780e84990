/*
 * Shows one content item, chosen by the "pitara_id" intent extra, as either an image post or a
 * text post, and lets the viewer like it, comment on it, share it, report it or delete it. Half a
 * second after onCreate wires the views and the options bottom sheet, pullToRefresh fetches the
 * item through the app's request queue. On success it fills the views and installs most click
 * listeners, so those actions exist only after a response arrives. The response also sets shared
 * fields (content id, author id, share link, like state, share bitmap and share caption) that
 * later handlers read at tap time. Each share tap first calls showProgressDialog and, 300 ms
 * later, runs a share method that dismisses that dialog. Image shares draw a footer strip under
 * the picture on a background thread, save it as a PNG in the cache and hand it out through a
 * FileProvider URI.
 */
package com.bravalia.hello;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.util.CacheRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.AccessController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is kept in plain fields because the network callback, the Glide target and the delayed
 * share runnables all run later on the main thread and need values from the last response.
 */
public class ImageDetailActivity extends AppCompatActivity {
    private static final String TAG = ImageDetailActivity.class
            .getSimpleName();

    /**
     * Signed-in user's id from the preference "pitara_id", or "nope" when it is absent. It is
     * compared with the post's user_id to choose between delete and report, and it is sent as
     * user_id when deleting.
     */
    String globalId;
    SharedPreferences sharedPref;
    /**
     * Id of the content to show, taken from the intent extra of the same key and used for the
     * first load and for retries. It is not the same value as the preference with that key, which
     * holds the user's id.
     */
    String pitara_id;
    TextView LikeCount;
    ImageView imageViewPhoto;
    ImageView reportContent;
    ImageView shareHome;
    Button hd_image;
    TextView profile_Name, profile_text, shareQuotes, textarea, jokesTitle1;
    ProgressBar pbHeaderProgress;
    LinearLayout shareQuotesWrapper, likeThisContentWrapper;
    Button retry;
    FrameLayout text_wrapper;
    RelativeLayout image_wrapper;
    CircleImageView profile_image;
    ImageView backButton;
    /**
     * Picture delivered by Glide for image posts. It stays null for text posts and until loading
     * finishes, and the image share methods reject that case with a toast. Handlers read the field
     * at tap time, so a tap after loading gets the bitmap even though the listener was installed
     * earlier.
     */
    Bitmap globalToShareBitmap = null;
    boolean owner = false;
    /**
     * 1 when the server reports that the viewer already liked the post, 0 otherwise. The like
     * listener calls HeartAction only at 0, and HeartAction sets it to 1, so a second tap does not
     * count again.
     */
    Integer like_done = 0;
    /**
     * Post text with line breaks removed and bold tags turned into asterisks. It is built in the
     * response handler and used as the caption for the targeted image share.
     */
    String imageviewText;
    /**
     * Replaced by the response's share_link, so the default remains only until a response is
     * parsed. Share paths append this value after the promotional footer.
     */
    String dynamicLink = "https://share.news-feed.example/app";
    /**
     * "0" means the content is not loaded, and OpenComment refuses this value. It is set from the
     * response's pitara_id and placed in the report and delete request URLs.
     */
    String gContentId = "0";
    /**
     * Author id from the last parsed response.
     */
    String gUserId = "0";
    // share popup
    ProgressDialog prdialog;
    //bottom sheet dialoge
    BottomSheetDialog bottomSheetDialog;
    /**
     * Behavior of the sheet inside bottomSheetDialog, obtained once in onCreate. The dismiss
     * listener uses it to reset the sheet state.
     */
    BottomSheetBehavior bottomSheetBehavior;
    View bottomSheetView;
    LinearLayout addContentClicked;
    LinearLayout deleteClicked;
    LinearLayout reportClicked;
    LinearLayout comment_clicked;
    TextView commentboxcount;
    ImageView comment_clicked_inside;
    /**
     * When the sheet is swiped fully hidden, the dialog itself is dismissed so it is not left open
     * with an invisible sheet. The dismiss listener then resets the state to collapsed.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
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


    /**
     * Wires the views and the options sheet, then schedules the first load. The intent must carry
     * extras; a missing "id" extra just leaves owner false.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pitara_id = getIntent().getExtras().getString("pitara_id");

        setContentView(R.layout.activity_image_detail);
        // Preferences file named by a string resource. The "pitara_id" stored there is the
        // signed-in user's id, with "nope" when nothing is stored.
        sharedPref = ImageDetailActivity.this.getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        globalId = sharedPref.getString("pitara_id", "nope");
        String requestId = getIntent().getExtras().getString("id");
        // The viewer owns the page when the stored user id matches the "id" extra. A missing extra
        // leaves owner false, because equals(null) returns false.
        if (globalId.equals(requestId)) {
            owner = true;
        }


        AppController appController = (AppController) getApplication();
        backButton = findViewById(R.id.backButton);
        pbHeaderProgress = findViewById(R.id.pbHeaderProgress);
        retry = findViewById(R.id.retry_again);
        imageViewPhoto = findViewById(R.id.imageViewPhoto);
        reportContent = findViewById(R.id.reportContent);
        likeThisContentWrapper = findViewById(R.id.likeThisContentWrapper);
        LikeCount = findViewById(R.id.LikeCount);
        shareHome = findViewById(R.id.shareHome);
        hd_image = findViewById(R.id.hd_image);
        profile_image = findViewById(R.id.profile_image);
        profile_Name = findViewById(R.id.profile_Name);
        profile_text = findViewById(R.id.profile_text);
        shareQuotes = findViewById(R.id.shareQuotes);
        textarea = findViewById(R.id.textarea);
        jokesTitle1 = findViewById(R.id.jokesTitle2);
        shareQuotesWrapper = findViewById(R.id.shareQuotesWrapper);
        text_wrapper = findViewById(R.id.text_wrapper);
        image_wrapper = findViewById(R.id.image_wrapper);
        comment_clicked = findViewById(R.id.comment_clicked);
        comment_clicked_inside = findViewById(R.id.comment_clicked_inside);
        commentboxcount = findViewById(R.id.commentboxcount);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //FirstLoad
        Handler h = new Handler();
        // The first load runs 500 ms after onCreate on the main thread. Any exception thrown while
        // building or queueing the request is swallowed here. Network failures arrive later
        // through the error listener, which shows the retry button.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    pullToRefresh(pitara_id);
                } catch (Exception e) {
                    //no op
                }

            }

        }, 500L);


        //bottomSheet information

        bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheetdialog_layout, null);
        // The sheet dialog is built once and reused for both report and delete. Which row is
        // visible is decided each time the sheet is opened.
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(bottomSheetView);
        // The behavior is looked up on the parent view that setContentView created. This call must
        // therefore follow setContentView, or getParent() would be null.
        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
            }
        });

        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                // Resetting to collapsed on dismiss makes the next show start from a normal state,
                // rather than from the hidden state that a swipe leaves behind.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        addContentClicked = bottomSheetView.findViewById(R.id.addContentClicked);
        // This screen never offers adding content.
        addContentClicked.setVisibility(View.GONE);

        deleteClicked = bottomSheetView.findViewById(R.id.deleteClicked);

        reportClicked = bottomSheetView.findViewById(R.id.reportClicked);

        // The delete and report rows are wired here, but only the reportContent listener makes
        // them visible. It shows exactly one of them, depending on authorship.
        deleteClicked.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteMethod();
                Log.d("TAG", "onClick: clicked");
            }
        });

        reportClicked.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                reportMethod();
                Log.d("TAG", "onClick: clicked");
            }
        });


        // Retry repeats the load for the same content id and hides itself. If the load fails
        // again, the error listener shows the button again.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pullToRefresh(pitara_id);
                retry.setVisibility(View.GONE);
            }
        });
        FrameLayout ad_holder = findViewById(R.id.ad_holder);

        //Bottom Sheet End
    }

    /**
     * Requests the item by content id and by the stored user id, which is the text "null" when
     * none is stored. On success it fills the views and installs the action listeners. The
     * response comes through CacheRequest as raw bytes, which are parsed here, and the request is
     * queued on the app-wide queue from AppController. Calling it again, as retry does, replaces
     * the listeners with new ones bound to the newer response.
     */
    public void pullToRefresh(String pitara_id) {
        String add_url = "https://api.news-feed.example/v3/pitara_individual.php?" +
                "pitara_id=" + pitara_id +
                "&user_id=" + sharedPref.getString("pitara_id", "null");
        CacheRequest jsonObjReq = new CacheRequest(Request.Method.GET, add_url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // The bytes are decoded as UTF-8, and every key is read with get() before any
                    // view or shared field changes. A missing key therefore throws JSONException;
                    // the catch only logs it, and the screen keeps its loading state.
                    String json = new String(response.data, "UTF-8");
                    final JSONObject jsonObject = new JSONObject(json);

                    final String imageUrl = jsonObject.get("image_url").toString();
                    final String content_id = jsonObject.get("pitara_id").toString();
                    final String head = jsonObject.get("text_heading").toString();
                    final String text = jsonObject.get("text_description").toString();
                    final String user_name = jsonObject.get("user_name").toString();
                    final String user_image = jsonObject.get("user_image").toString();
                    final String rank_all = jsonObject.get("rank_all").toString();
                    final String original_image = jsonObject.get("original_image").toString();
                    final String count = jsonObject.get("count").toString();
                    // The value is unused, but get() still throws if "color" is absent, so the key
                    // is effectively required.
                    jsonObject.get("color").toString();
                    final String user_id = jsonObject.get("user_id").toString();
                    final String like_count = jsonObject.get("like_count").toString();
                    final String comment = jsonObject.get("comment").toString();
                    like_done = Integer.parseInt(jsonObject.get("like_done").toString());
                    String shareLink = jsonObject.get("share_link").toString();
                    Log.d("sds", "onResponse: ");
                    // These are stored in fields because the comment, report, delete and share
                    // handlers read them later instead of capturing the locals.
                    dynamicLink = shareLink;
                    gUserId = user_id;
                    gContentId = content_id;

                    Glide.with(getApplicationContext())
                            .load(Uri.parse(user_image))
                            .into(profile_image);
                    // A non-empty image_url selects the image layout. An empty string selects the
                    // text layout, where the post is shown in text_wrapper.
                    if (!imageUrl.isEmpty()) {
                        textarea.setVisibility(View.VISIBLE);
                        // The image is loaded as a bitmap into a custom target, so the same object
                        // can be displayed and also kept for sharing. The progress bar hides only
                        // when the bitmap arrives, so a failed load leaves it visible.
                        Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(Uri.parse(imageUrl))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        globalToShareBitmap = resource;
                                        imageViewPhoto.setImageBitmap(resource);
                                        pbHeaderProgress.setVisibility(View.GONE);
                                    }
                                });

                        image_wrapper.setVisibility(View.VISIBLE);
                        text_wrapper.setVisibility(View.GONE);
                        hd_image.setVisibility(View.VISIBLE);
                        // Opens original_image, a URL separate from the displayed image_url, in
                        // Main2Activity.
                        hd_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OpenImage(original_image);
                            }
                        });
                        // The wrapper and the count label both use the targeted WhatsApp share,
                        // while the home button uses the system chooser. The 300 ms delay lets the
                        // progress dialog appear before the share method runs on the main thread.
                        final ImageView shareImageView = imageViewPhoto;
                        shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showProgressDialog();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Passes the field rather than a captured copy, so the
                                        // share uses whatever bitmap exists at tap time.
                                        shareRashifalImagewa(globalToShareBitmap, shareImageView, content_id);
                                    }
                                }, 300);
                            }
                        });

                        shareQuotes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showProgressDialog();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareRashifalImagewa(globalToShareBitmap, shareImageView, content_id);
                                    }
                                }, 300);
                            }
                        });

                        shareHome.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showProgressDialog();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // General share: the composed image goes out through
                                        // ACTION_SEND and a chooser instead of a fixed app.
                                        shareRashifalImage(globalToShareBitmap, shareImageView, content_id);
                                    }
                                }, 300);
                            }
                        });
                    } else {

                        // Text posts have no image to wait for, so the progress bar is hidden
                        // right away. The overlay caption textarea is hidden as well.
                        pbHeaderProgress.setVisibility(View.GONE);
                        textarea.setVisibility(View.GONE);
                        image_wrapper.setVisibility(View.VISIBLE);
                        text_wrapper.setVisibility(View.VISIBLE);

                        shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showProgressDialog();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The raw response text, still containing HTML tags, is
                                        // captured here; shareHtmlWA converts it when the tap
                                        // happens.
                                        shareHtmlWA(text, content_id);
                                    }
                                }, 300);
                            }
                        });

                        shareQuotes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showProgressDialog();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareHtmlWA(text, content_id);
                                    }
                                }, 300);
                            }
                        });

                        shareHome.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showProgressDialog();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Copies the text to the clipboard and opens the system
                                        // chooser.
                                        shareHtml(text, content_id);
                                    }
                                }, 300);
                            }
                        });
                    }
                    // The avatar and the name both open the author's profile, using the id and
                    // name from this response.
                    profile_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OpenProfile(user_id, user_name);
                        }
                    });
                    profile_Name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OpenProfile(user_id, user_name);
                        }
                    });

                    // A count of "0" leaves the label with whatever text the layout gives it.
                    try {
                        if (!comment.equals("0")) {
                            commentboxcount.setText(comment);
                        }

                    } catch (Exception e) {


                    }

                    // All three comment targets read gContentId at tap time and go through
                    // OpenComment's not-loaded check.
                    comment_clicked.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OpenComment(gContentId);
                        }
                    });
                    comment_clicked_inside.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OpenComment(gContentId);
                        }
                    });
                    commentboxcount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OpenComment(gContentId);
                        }
                    });





                    // The count value is displayed on the share label. The text is rendered as
                    // HTML, so tags such as <b> become bold.
                    LikeCount.setText(like_count);
                    profile_Name.setText(user_name);
                    profile_text.setText(rank_all);
                    shareQuotes.setText(count);
                    jokesTitle1.setText(Html.fromHtml(text));


                    if (like_done == 1) {
                    } else {
                    }

                    // A like counts once per screen. A like_done of 1, whether from the server or
                    // from an earlier tap, makes this listener do nothing.
                    LikeCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (like_done == 0) {
                                HeartAction(content_id);
                            }
                        }
                    });

                    // Builds the plain caption for the image overlay: the heading and the text
                    // joined by a space, with only <br />, <b> and </b> removed. For head "Hi" and
                    // text "a<br /><b>b</b>" this yields "Hi ab"; any other tags are left as they
                    // are.
                    String toFormat;
                    if (!head.isEmpty()) {
                        toFormat = head + " " + text;
                    } else {
                        toFormat = text;
                    }
                    toFormat = toFormat.replace("<br />", "");
                    toFormat = toFormat.replace("<b>", "");
                    toFormat = toFormat.replace("</b>", "");

                    // Set Content
                    imageviewText = text;
                    // The share caption keeps bold as asterisks, so text "a<br /><b>b</b>" becomes
                    // "a*b*". The heading is not included here.
                    imageviewText = imageviewText.replace("<br />", "");
                    imageviewText = imageviewText.replace("<b>", "*");
                    imageviewText = imageviewText.replace("</b>", "*");

                    // A white background span from index 0 to the caption's length highlights the
                    // whole caption behind its text. With an empty caption the span covers
                    // nothing, and the check below hides the view.
                    Spannable textColorWhiteBackgroundColorBlack = new SpannableString(toFormat);

                    textColorWhiteBackgroundColorBlack.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.colorWhite)),
                            0,
                            toFormat.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textarea.setText(textColorWhiteBackgroundColorBlack);

                    if (textColorWhiteBackgroundColorBlack.toString().equals("")) {
                        textarea.setVisibility(View.GONE);
                    }

                    // The sheet shows delete when the stored user id equals the post's user_id,
                    // and report otherwise. This listener exists only after a response, so
                    // gContentId is already set when either row is tapped.
                    reportContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (globalId.equals(user_id)) {
                                deleteClicked.setVisibility(View.VISIBLE);
                                reportClicked.setVisibility(View.GONE);
                            } else {
                                deleteClicked.setVisibility(View.GONE);
                                reportClicked.setVisibility(View.VISIBLE);
                            }
                            bottomSheetDialog.show();
                        }
                    });



                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures land here and show the retry button so the user can reload.
                retry.setVisibility(View.VISIBLE);
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Passes the URL to Main2Activity under the extra key "key".
     */
    public void OpenImage(String url) {

        Intent i = new Intent(this, Main2Activity.class);
        Bundle b = new Bundle();
        b.putString("key", url);
        i.putExtras(b);
        this.startActivity(i);
    }

    /**
     * Reports the current post by gContentId. The toast appears before the request is sent, so it
     * shows whatever the outcome. The sheet closes on both success and error, and the response
     * body is ignored.
     */
    public void reportMethod() {

        Toast.makeText(this, "Our moderator will soon review the post.", Toast.LENGTH_LONG).show();

        String add_url = "https://api.news-feed.example/pitara/pitara_report.php?pitara_id=" + gContentId;

        JsonArrayRequest req = new JsonArrayRequest(add_url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        bottomSheetDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bottomSheetDialog.dismiss();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);

    }

    /**
     * Deletes the current post for the stored user id. The confirmation toast shows before any
     * server answer. The sheet closes only on a successful response; on error it stays open, and
     * the screen itself stays open either way.
     */
    public void deleteMethod() {

        Toast.makeText(this, "This post is deleted", Toast.LENGTH_LONG).show();

        String add_url = "https://api.news-feed.example/pitara/delete_content.php?" +
                "pitara_id=" + gContentId +
                "&user_id=" + globalId;
        Log.d("afeef", "deleteMethod: as");

        JsonArrayRequest req = new JsonArrayRequest(add_url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        bottomSheetDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Records a share for the content id, together with the device's Settings.Secure ANDROID_ID
     * and the stored user id. Both outcomes are ignored, so sharing goes ahead whether or not it
     * is recorded. Each share method calls it once it has something to share.
     */
    public void sendSocialCount(String content_id) {
        final String user_id = sharedPref.getString("pitara_id", "null");
        final String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String add_url = "https://api.news-feed.example/v2/pitara_update.php?pitara_id=" + content_id +
                "&android_id=" + android_id +
                "&user_id=" + user_id;
        Log.d("TAG", "sendSocialCount: ds");
        JsonArrayRequest req = new JsonArrayRequest(add_url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Removes line breaks, turns bold tags into asterisks and copies the result to the clipboard,
     * then records the share and opens the system chooser with the text plus the footer and
     * dynamicLink. For "a<br /><b>b</b>" the clipboard gets "a*b*" with no footer, unlike the
     * shared text. It ends by dismissing prdialog, so showProgressDialog must have run first.
     */
    public void shareHtml(String text, String content_id) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        text = text.replace("<br />", "");
        text = text.replace("<b>", "*");
        text = text.replace("</b>", "*");


        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Copied to clipboard.", Toast.LENGTH_LONG).show();
        sendSocialCount(content_id);

        Intent share = new Intent(Intent.ACTION_SEND);
        // if you are sharing text
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Hello App");
        share.putExtra(Intent.EXTRA_TEXT, text + "\n -- Get Good Morning, " +
                "Good Night, Shayari etc. messages" +
                " on Hello App " + dynamicLink + "\n");
        // createChooser shows the picker every time, instead of using a remembered default app.
        startActivity(Intent.createChooser(share, "choose one"));
        prdialog.dismiss();
    }

    /**
     * Records the share first, then puts the converted text plus the footer and link on the
     * clipboard. It does not touch prdialog, so it can be called without showProgressDialog.
     */
    public void shareClipboard(String text, String content_id) {
        //Web action done
        sendSocialCount(content_id);

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        text = text.replace("<br />", "");
        text = text.replace("<b>", "*");
        text = text.replace("</b>", "*");


        ClipData clip = ClipData.newPlainText("label", text + "\n -- Get Good Morning, " +
                "Good Night, Shayari etc. messages" +
                " on Hello App " + dynamicLink + "\n");
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Copied to clipboard.", Toast.LENGTH_LONG).show();
    }

    public void shareHtmlWA(String text, String content_id) {
        //Web action done
        sendSocialCount(content_id);
        text = text.replace("<br />", "");
        text = text.replace("<b>", "*");
        text = text.replace("</b>", "*");


        // Strips every character in the class. Here ",-." is a range covering ',', '-' and '.',
        // and '*' is not in the class, so the asterisks from bold survive. Removing '#', '&' and
        // '?' keeps the body from cutting off the query of the URI built below.
        text = text.replaceAll("[#&!$%()`~,-.;=@{}^|?<\":>+\\[\\]/\']", "");

        text = text + "\n";

        text = text + "\n -- Get Good Morning, Good Night, Shayari etc. messages " +
                "on Hello App " + dynamicLink + "\n";
        //Here we call android application
        {
            try {
                String toSend =
                        "whatsapp://send?text=" + text;

                Uri uri = Uri.parse(toSend);
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(sendIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "WhatsApp not installed", Toast.LENGTH_LONG).show();
            }
        }
        prdialog.dismiss();
    }

    /**
     * Returns true when PackageManager knows the package name, and false when the lookup throws
     * NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Shows an indeterminate, cancelable dialog and stores it in prdialog, replacing the previous
     * reference on each call; the share methods dismiss whatever this field holds. Cancelling only
     * closes the dialog: the pending share still runs, and dismissing an already closed dialog
     * does nothing.
     */
    public void showProgressDialog() {
        prdialog = ProgressDialog.show(this, "Loading", "Please wait...", true);
        prdialog.setCancelable(true);
        prdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });

    }

    /**
     * Shares the picture with a branding strip through the system chooser. It rejects a null
     * bitmap, records the share and makes sure cache/images exists. An AsyncTask then draws and
     * saves the composite on a background thread, and onPostExecute sends it back on the main
     * thread.
     */
    public void shareRashifalImage(final Bitmap bm, final ImageView imageView, final String content_id) {
        //Web action done
        if (bm == null) {
            prdialog.dismiss();
            Toast.makeText(this, "Can't share, Image not loaded", Toast.LENGTH_LONG).show();
            return;
        }
        sendSocialCount(content_id);

        // The directory is cache/images because onPostExecute rebuilds that same path for
        // FileProvider.getUriForFile. That call accepts only paths configured for its authority.
        File imagesDirectorys = this.getCacheDir();
        File imagesDirectory = new File(imagesDirectorys, "/images/");
        if (!imagesDirectory.exists()) {
            if (imagesDirectory.mkdir()) {
                imagesDirectory.mkdirs();
            }
        }
        try {
            new AsyncTask<Void, Integer, Void>() {
                int length;
                public File newFile;
                boolean downloadSuccess;
                Bitmap bitmapToSave;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onProgressUpdate(Integer... progress) {
                    super.onProgressUpdate(progress);
                    Log.i(TAG, "download progress: " + progress[0] + " of " + length);
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    downloadSuccess = false;

                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.hello_share_credit
                            /* your logo */);
                    Bitmap google = BitmapFactory.decodeResource(getResources(), R.drawable.google_play_badge
                            /* your google playlogo */);
                    // The canvas is 50 px taller than the picture to hold the footer. For a
                    // 1080x1080 picture it is 1080x1130, with the strip running from y 1080 to
                    // 1130.
                    Bitmap mergedBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight()+50, bm.getConfig());
                    Canvas canvas = new Canvas(mergedBitmap);


                    Matrix logoMatrix = new Matrix();
                    // The logo is scaled to 270 by 40 px whatever its resource size, then moved to
                    // (10, h + 5). For h = 1080 it occupies x 10 to 280 and y 1085 to 1125.
                    float saveRatioLogo = (float) 270 / (float) logo.getWidth();
                    float logoHigth = (float) 40 / (float) logo.getHeight();
                    logoMatrix.setScale(saveRatioLogo, logoHigth, 0, 0);
                    logoMatrix.postTranslate(10, bm.getHeight() + 5);

                    Matrix googleMatrix = new Matrix();
                    // The badge is scaled to 108 by 40 px and placed at x = width - 118, which
                    // leaves 10 px on the right. For width 1080 it spans x 962 to 1070.
                    float googleRatio = (float) 108 / (float) google.getWidth();
                    float googleHigth = (float) 40 / (float) google.getHeight();
                    googleMatrix.setScale(googleRatio, googleHigth, 0, 0);
                    googleMatrix.postTranslate(bm.getWidth() - 118, bm.getHeight() + 5);

                    canvas.drawBitmap(bm, new Matrix(), null);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(50);

                    // A 50 px stroke centred at h + 25 fills the band from h to h + 50 with black.
                    // The draw order is picture, band, then logo and badge on top.
                    canvas.drawLine(0, bm.getHeight() + 25, bm.getWidth(), bm.getHeight() + 25, paint);

                    Paint paintfilter = new Paint(Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(logo, logoMatrix, paintfilter);

                    canvas.drawBitmap(google, googleMatrix, paintfilter);
                    // Create a media file name
                    bitmapToSave= mergedBitmap ;
                    // Every share uses the same file name, so each share overwrites the previous
                    // image.
                    File bitmapfile = new File(imagesDirectory, "image.png");
                    FileOutputStream out = null;

                    try {
                        out = new FileOutputStream(bitmapfile);
                        // PNG is lossless, so the quality argument of 100 has no effect.
                        bitmapToSave.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    downloadSuccess = true;
                    //do not update the gui here, that happens in the UI thread in onPostExecute
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (!downloadSuccess) {
                        prdialog.dismiss();
                    } else {
                        if (AccessController.getContext() != null) {
                            File rootPath = new File(getApplicationContext().getCacheDir(), "images");
                            File pathNew = new File(rootPath, "image.png");
                            // A content URI from the provider's authority lets the receiving app
                            // read the cache file. FLAG_GRANT_READ_URI_PERMISSION grants that read
                            // access for this intent.
                            Uri imageUri = FileProvider.getUriForFile(
                                    getApplicationContext(),
                                    "com.bravalia.hello.fileprovider",
                                    pathNew);

                            if (imageUri != null) {
                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // The type is obtained from the resolver for the content URI. For
                                // a FileProvider it comes from the ".png" extension.
                                shareIntent.setDataAndType(imageUri, getApplicationContext().getContentResolver().getType(imageUri));
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                startActivity(Intent.createChooser(shareIntent, "Choose an app"));
                            }

                            prdialog.dismiss();
                        }
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            }.execute();


        } catch (
                Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the same composite image as shareRashifalImage, but sends it straight to the
     * com.whatsapp package, with imageviewText, the footer and the link as EXTRA_TEXT. A missing
     * package only shows a toast at this point; the image is still drawn, and the later send shows
     * the same toast when startActivity throws.
     */
    public void shareRashifalImagewa(final Bitmap bm, final ImageView imageView, final String content_id) {
        //Web action done
        if (bm == null) {
            prdialog.dismiss();
            Toast.makeText(this, "Can't share, Image not loaded", Toast.LENGTH_LONG).show();
            return;
        }
        sendSocialCount(content_id);
        boolean isWhatsappInstalled = appInstalledOrNot("com.whatsapp");
        if (!isWhatsappInstalled) {
            Toast myToast = Toast.makeText(getApplicationContext(), "Whatsapp not found", Toast.LENGTH_LONG);
            myToast.show();
        }


        File imagesDirectorys = this.getCacheDir();
        File imagesDirectory = new File(imagesDirectorys, "/images/");
        if (!imagesDirectory.exists()) {
            if (imagesDirectory.mkdir()) {
                imagesDirectory.mkdirs();
            }
        }
        try {
            new AsyncTask<Void, Integer, Void>() {
                int length;
                public File newFile;
                boolean downloadSuccess;
                Bitmap bitmapToSave;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onProgressUpdate(Integer... progress) {
                    super.onProgressUpdate(progress);
                    Log.i(TAG, "download progress: " + progress[0] + " of " + length);
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    downloadSuccess = false;

                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.hello_share_credit
                            /* your logo */);
                    Bitmap google = BitmapFactory.decodeResource(getResources(), R.drawable.google_play_badge
                            /* your google play logo */);



                    Bitmap mergedBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight()+50, bm.getConfig());
                    Canvas canvas = new Canvas(mergedBitmap);

                    Matrix logoMatrix = new Matrix();
                    float saveRatioLogo = (float) 270 / (float) logo.getWidth();
                    float logoHigth = (float) 40 / (float) logo.getHeight();
                    logoMatrix.setScale(saveRatioLogo, logoHigth, 0, 0);
                    logoMatrix.postTranslate(10, bm.getHeight() + 5);

                    Matrix googleMatrix = new Matrix();
                    float googleRatio = (float) 108 / (float) google.getWidth();
                    float googleHigth = (float) 40 / (float) google.getHeight();
                    googleMatrix.setScale(googleRatio, googleHigth, 0, 0);
                    googleMatrix.postTranslate(bm.getWidth() - 118, bm.getHeight() + 5);

                    canvas.drawBitmap(bm, new Matrix(), null);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(50);

                    canvas.drawLine(0, bm.getHeight() + 25, bm.getWidth(), bm.getHeight() + 25, paint);

                    Paint paintfilter = new Paint(Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(logo, logoMatrix, paintfilter);



                    canvas.drawBitmap(google, googleMatrix, paintfilter);

                    bitmapToSave= mergedBitmap ;

                    // Create a media file name
                    File bitmapfile = new File(imagesDirectory, "image.png");
                    FileOutputStream out = null;

                    try {
                        out = new FileOutputStream(bitmapfile);
                        bitmapToSave.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    downloadSuccess = true;
                    //do not update the gui here, that happens in the UI thread in onPostExecute
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (!downloadSuccess) {
                        prdialog.dismiss();
                    } else {
                        if (AccessController.getContext() != null) {
                            File rootPath = new File(getApplicationContext().getCacheDir(), "images");
                            File pathNew = new File(rootPath, "image.png");
                            Uri imageUri = FileProvider.getUriForFile(
                                    getApplicationContext(),
                                    "com.bravalia.hello.fileprovider",
                                    pathNew);
                            if (imageUri != null) {

                                Intent shareIntent = new Intent();
                                // setDataAndType below replaces this type with the resolver's
                                // image type.
                                shareIntent.setType("text/plain");
                                // Restricting the intent to one package means no chooser appears.
                                // If that package has no matching activity, startActivity throws
                                // and the catch shows the toast.
                                shareIntent.setPackage("com.whatsapp");
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                shareIntent.setDataAndType(imageUri, getApplicationContext().getContentResolver().getType(imageUri));
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                // imageviewText holds the last response's text with bold turned
                                // into asterisks; the heading is not part of this caption.
                                shareIntent.putExtra(Intent.EXTRA_TEXT, imageviewText + "\n -- Get Good Morning, Good Night, Shayari etc. messages on Hello App " + dynamicLink + "\n");
                                try {
                                    startActivity(shareIntent);
                                } catch (android.content.ActivityNotFoundException ex) {
                                    Toast.makeText(getApplicationContext(), "Whatsapp not found", Toast.LENGTH_LONG).show();
                                }
                            }

                            prdialog.dismiss();
                        }
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            }.execute();


        } catch (
                Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Checks the com.facebook.katana package first; if it is absent, the method toasts, dismisses
     * the dialog and returns before any drawing. Otherwise it records the share and draws and
     * saves the same composite as the other image shares. It then resolves a content URI for the
     * saved file, keeping the path in newFile, and dismisses the dialog.
     */
    public void shareRashifalImagefb(final Bitmap bm, final ImageView imageView, final String content_id) {
        //Web action done
        if (bm == null) {
            prdialog.dismiss();
            Toast.makeText(this, "Can't share, Image not loaded", Toast.LENGTH_LONG).show();
            return;
        }
        sendSocialCount(content_id);
        boolean isInstalled = appInstalledOrNot("com.facebook.katana");

        if (isInstalled) {
        } else {
            Toast myToast = Toast.makeText(getApplicationContext(), "Facebook not found", Toast.LENGTH_LONG);
            myToast.show();
            prdialog.dismiss();
            return;
        }


        File imagesDirectorys = getApplicationContext().getCacheDir();
        final File imagesDirectory = new File(imagesDirectorys, "/images/");
        if (!imagesDirectory.exists()) {
            if (imagesDirectory.mkdir()) {
                imagesDirectory.mkdirs();
            }
        }
        try {
            new AsyncTask<Void, Integer, Void>() {
                int length;
                public File newFile;
                boolean downloadSuccess;
                Bitmap bitmapToSave;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onProgressUpdate(Integer... progress) {
                    super.onProgressUpdate(progress);
                    Log.i(TAG, "download progress: " + progress[0] + " of " + length);
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    downloadSuccess = false;


                    Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.hello_share_credit
                            /* your logo */);
                    Bitmap google = BitmapFactory.decodeResource(getResources(), R.drawable.google_play_badge
                    /* your google play logo */);



                    Bitmap mergedBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight()+50, bm.getConfig());
                    Canvas canvas = new Canvas(mergedBitmap);

                    Matrix logoMatrix = new Matrix();
                    float saveRatioLogo = (float) 270 / (float) logo.getWidth();
                    float logoHigth = (float) 40 / (float) logo.getHeight();
                    logoMatrix.setScale(saveRatioLogo, logoHigth, 0, 0);
                    logoMatrix.postTranslate(10, bm.getHeight() + 5);

                    Matrix googleMatrix = new Matrix();
                    float googleRatio = (float) 108 / (float) google.getWidth();
                    float googleHigth = (float) 40 / (float) google.getHeight();
                    googleMatrix.setScale(googleRatio, googleHigth, 0, 0);
                    googleMatrix.postTranslate(bm.getWidth() - 118, bm.getHeight() + 5);

                    canvas.drawBitmap(bm, new Matrix(), null);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(50);

                    canvas.drawLine(0, bm.getHeight() + 25, bm.getWidth(), bm.getHeight() + 25, paint);

                    Paint paintfilter = new Paint(Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(logo, logoMatrix, paintfilter);



                    canvas.drawBitmap(google, googleMatrix, paintfilter);

                    bitmapToSave= mergedBitmap ;

                    // Create a media file name
                    File bitmapfile = new File(imagesDirectory, "image.png");
                    FileOutputStream out = null;

                    try {
                        out = new FileOutputStream(bitmapfile);
                        bitmapToSave.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    downloadSuccess = true;
                    //do not update the gui here, that happens in the UI thread in onPostExecute
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    if (!downloadSuccess) {
                        prdialog.dismiss();
                    } else {
                        if (getApplicationContext() != null) {
                            File rootPath = new File(getApplicationContext().getCacheDir(), "images");
                            newFile = new File(rootPath, "image.png");
                            Uri imageUri = FileProvider.getUriForFile(
                                    getApplicationContext(),
                                    "com.bravalia.hello.fileprovider",
                                    newFile);

                            prdialog.dismiss();
                        }
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            }.execute();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens Profile with the author's "id" and "name" extras.
     */
    public void OpenProfile(String id, String name) {
        Intent i = new Intent(this, Profile.class);
        Bundle b = new Bundle();
        b.putString("id", id); //Your id
        b.putString("name", name);
        i.putExtras(b);
        this.startActivity(i);
    }

    /**
     * Treats "0", "" and "null" as not loaded. "0" is gContentId before any response, and "null"
     * is what a JSON null becomes through toString(). Any other id opens ChatActivity with it as
     * "post_id".
     */
    public void OpenComment(String postID) {
        if (postID.equals("0") || postID.equals("") || postID.equals(null) || postID.equals("null")) {
            Toast.makeText(this, "Content not loaded", Toast.LENGTH_LONG).show();
            return;
        }
        Intent i = new Intent(this, ChatActivity.class);
        Bundle b = new Bundle();
        b.putString("post_id", postID);
        i.putExtras(b);
        this.startActivity(i);
    }

    /**
     * Likes the post when a user id is stored. It reads the preference with the default "null"
     * rather than the "nope" used for globalId, so the signed-out check matches that text. Signed
     * out, it shows a toast and an OK dialog. Signed in, it sends the like and raises the shown
     * count without waiting for the server, so "12" becomes "13".
     */
    public void HeartAction(String postID) {
        final String globalId = sharedPref.getString("pitara_id", "null");

        if (globalId.equals("null")) {
            Toast.makeText(this, "Please login to like.", Toast.LENGTH_LONG).show();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please login to like this content.");
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            sendLikeCount(postID);
            like_done = 1;
            // Parses the label's current text, which holds like_count from the response.
            Integer increment = Integer.parseInt(LikeCount.getText().toString()) + 1;
            LikeCount.setText(increment.toString());


        }
    }


    /**
     * Sends the like with the content id and the stored user id. Both outcomes are ignored, so the
     * locally raised count stays as it is whatever the server answers.
     */
    public void sendLikeCount(String content_idx) {
        String add_url = "https://api.news-feed.example/pitara/like_update.php?" +
                "pitara_id=" + content_idx +
                "&user_id=" + sharedPref.getString("pitara_id", "null");

        JsonArrayRequest req = new JsonArrayRequest(add_url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

}
