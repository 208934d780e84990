/*
 * Shows one content item on a detail screen: it fetches the item's JSON by id, fills the author,
 * text, like and comment views, and plays a video through ExoPlayer with an on-disk cache.
 * onCreate binds the views and the options bottom sheet, starts the fetch with pullToRefresh, and
 * prepares the player; onPause, onResume and onDestroy then pause, resume and release the player
 * and cache. The fetch response stores the share link, content id and author id in fields that the
 * share, report, delete and comment actions read later. It also wires each share button to a text
 * path or an image path, depending on whether the item has an image. The share buttons show a
 * progress dialog, and the share method they call sends a counter update with sendSocialCount;
 * image paths draw a credit banner onto the picture in an AsyncTask and pass it on through a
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
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.util.CacheRequest;
import com.bravalia.hello.util.TVExo;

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
 * Implements Player.EventListener so the player built in onCreate reports back to this activity
 * through the callbacks at the end of the class; only onPlayerError produces anything visible.
 */
public class VideoDetailActivity extends AppCompatActivity implements
        Player.EventListener {

    /**
     * Id of the item to show. onCreate assigns it a fixed value, and it serves both as the key for
     * the fetch and as the value compared with the stored user id to set owner.
     */
    String pitara_id;
    boolean owner = false;
    Button retry, hd_image;
    TextView profile_text, profile_Name, shareQuotes,textarea,LikeCount,commentboxcount;
    /**
     * Holds 0 until a like is recorded and 1 after. It is set from the response's like_done and by
     * HeartAction, and the LikeCount click checks it, so at most one like request is queued per
     * load.
     */
    Integer like_done = 0;
    CircleImageView profile_image;
    ImageView reportContent;
    RelativeLayout image_wrapper;
    ImageView imageViewPhoto, backButton, shareHome, comment_clicked_inside;
    private SimpleExoPlayer player;
    /**
     * Disk cache behind the video reads. It is created in onCreate and released in onDestroy,
     * after the player has been released.
     */
    private SimpleCache simpleCache;

    private static final String TAG = VideoDetailActivity.class.getSimpleName();
    ScrollView text_wrapper;
    LinearLayout shareQuotesWrapper, comment_clicked;
    SharedPreferences sharedPref;
    /**
     * The stored user id, or "nope" when none is saved. It decides owner and whether the options
     * sheet offers delete or report, and it is sent with delete requests.
     */
    String globalId;
    TextView jokesTitle1;
    BottomSheetDialog bottomSheetDialog;
    BottomSheetBehavior bottomSheetBehavior;
    LinearLayout likeThisContentWrapper;

    View bottomSheetView;
    LinearLayout addContentClicked,deleteClicked,reportClicked;

    /**
     * Link appended to the shared text. This starting value is replaced by share_link once the
     * item loads.
     */
    String dynamicLink = "https://wn78r.app.goo.gl/YMdR";

    /**
     * Both stay "0" until the response arrives. OpenComment treats "0" as not loaded, while
     * reportMethod and deleteMethod send gContentId as it stands.
     */
    String gContentId = "0", gUserId = "0";

    public SimpleExoPlayerView player_view;
    private DefaultTrackSelector trackSelector;


    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    ExtractorsFactory extractorsFactory;
    private boolean shouldAutoPlay;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        pitara_id = "929990";
        setContentView(R.layout.activity_image_detail);
        // sharedPref must be assigned before pullToRefresh runs, because pullToRefresh reads the
        // stored user id to build its URL.
        sharedPref = getSharedPreferences(
                getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        // With no stored id the default "nope" is used, so owner stays false unless the stored id
        // equals pitara_id.
        globalId = sharedPref.getString("pitara_id", "nope");
        if (globalId.equals(pitara_id))
            owner = true;

        AppController application = (AppController) getApplication();

        backButton = findViewById(R.id.backButton);
        player_view = findViewById(R.id.player_view);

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
        shareQuotesWrapper = findViewById(R.id.shareQuotesWrapper);
        image_wrapper = findViewById(R.id.image_wrapper);
        comment_clicked = findViewById(R.id.comment_clicked);
        comment_clicked_inside = findViewById(R.id.comment_clicked_inside);
        commentboxcount = findViewById(R.id.commentboxcount);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoDetailActivity.this.finish();
            }
        });

        // Volley delivers the response on the main thread only after onCreate has returned, so the
        // response listeners can safely use the bottom-sheet views that are assigned further down.
        pullToRefresh(pitara_id);


        bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheetdialog_layout, null);
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(bottomSheetView);
        // The sheet's parent exists only after setContentView, so the behavior is looked up here.
        // The callback closes the dialog when the sheet is dragged to the hidden state.
        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        // Collapsing on dismiss makes the next show() start from the collapsed state rather than
        // wherever the sheet was left.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });


        addContentClicked = bottomSheetView.findViewById(R.id.addContentClicked);
        // The add-content entry stays hidden on this screen; only delete and report are toggled
        // later, according to who owns the item.
        addContentClicked.setVisibility(View.GONE);
        deleteClicked = bottomSheetView.findViewById(R.id.deleteClicked);
        reportClicked = bottomSheetView.findViewById(R.id.reportClicked);


        deleteClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteMethod();
                Log.d("TAG", "onClick: clicked");
            }
        });
        reportClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportMethod();
                Log.d("TAG", "onClick: clicked");
            }
        });




        // The retry button appears after a failed fetch. Tapping it reissues the same request and
        // hides the button until another failure shows it again.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pullToRefresh(pitara_id);
                retry.setVisibility(View.GONE);
            }
        });


        // The bandwidth meter feeds the adaptive track selection factory, so track choice can
        // follow measured throughput.
        bandwidthMeter = new DefaultBandwidthMeter();
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener<? super DataSource>) bandwidthMeter);

        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl(), null, 1);
        player_view.requestFocus();
        player_view.setPlayer(player);
        // With playWhenReady true, playback starts as soon as the prepared source has buffered
        // enough; onPause and onResume toggle this flag.
        player.setPlayWhenReady(true);


        LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor;
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory;
        CacheDataSourceFactory cacheDataSourceFactory;
        //SimpleCache keeps downloaded media on disk, up to 100 MB

        simpleCache = new SimpleCache(
                new File(getCacheDir(), "media_cache"),
                leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(1024 * 1024 * 100)
        );
        //creating default http data source factory
        defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory("ExoPlayerPlaybackTests");
        //creating data source factory
        cacheDataSourceFactory = new CacheDataSourceFactory(simpleCache, defaultHttpDataSourceFactory);

        // The media source reads through cacheDataSourceFactory. Bytes already on disk are served
        // from the cache, and missing ranges are fetched over HTTP and written into it.
        extractorsFactory = new DefaultExtractorsFactory();
        //creating media source
        MediaSource source = new ExtractorMediaSource(Uri.parse("https://video-cdn.example/video/3ba8fafc-151c-449d-ac81-d3ef554d8a45.mp4"), cacheDataSourceFactory, extractorsFactory, null, null);

        // The listener is registered before prepare(), so errors raised while the source loads
        // still reach onPlayerError.
        player.addListener(this);
        player.prepare(source);



    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the prepared media and the playback position; onResume only sets the flag
        // back to true.
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released first so it stops reading through the cache before the cache
        // itself is released. A failed cache release is only logged.
        player.release();
        try {
            simpleCache.release();
        } catch (Cache.CacheException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one item through CacheRequest and, in the response listener, fills the views and
     * installs every click handler that depends on the item's data. On a network error the only
     * visible change is the retry button.
     */
    public void pullToRefresh(final String pitara_id) {

        // user_id falls back to the literal string "null" when no id is stored. HeartAction tests
        // for that same default to decide whether the user is logged in.
        String url = "https://content-server.example/v3/pitara_individual.php?pitara_id=" + pitara_id + "&user_id=" + sharedPref.getString("pitara_id", "null");

        CacheRequest cacher = new CacheRequest(Request.Method.GET, url, new com.android.volley.Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // try parsing bytes from cache first
                    String resultString = new String(response.data, "UTF-8");
                    // Each get() below throws JSONException if its key is missing. That jumps to
                    // the catch at the end, which only prints the trace and leaves the views
                    // unfilled.
                    JSONObject object = new JSONObject(resultString);
                    final String imagePath = object.get("image_url").toString();
                    final String content_id = object.get("pitara_id").toString();
                    final String heading = object.get("text_heading").toString();
                    final String description = object.get("text_description").toString();
                    final String user_name = object.get("user_name").toString();
                    final String user_image = object.get("user_image").toString();
                    final String rank_all = object.get("rank_all").toString();
                    final String original_image = object.get("original_image").toString();
                    final String share_count = object.get("count").toString();
                    final String color = object.get("color").toString();
                    final String user_id = object.get("user_id").toString();
                    final String like_count = object.get("like_count").toString();
                    final String comment = object.get("comment").toString();
                    like_done = Integer.parseInt(object.get("like_done").toString());
                    final String share_link = object.get("share_link").toString();
                    Log.d("sds", "onResponse: ");
                    // These three fields outlive the response: the share methods append
                    // dynamicLink, report and delete send gContentId, and the comment listeners
                    // open gContentId.
                    dynamicLink = share_link;
                    gUserId = user_id;
                    gContentId = content_id;


                    Glide
                            .with(getApplicationContext())
                            .load(Uri.parse(user_image))
                            .into(profile_image);

                    // An item with a non-empty image_url gets the image share paths and the HD
                    // button. Otherwise the image area is hidden and the shares send the
                    // description text.
                    if (!imagePath.isEmpty()) {

                        Glide
                                .with(getApplicationContext())
                                .load(Uri.parse(imagePath))
                                .into(imageViewPhoto);

                        Glide
                                .with(getApplicationContext())
                                .load(Uri.parse(imagePath))
                                .into(imageViewPhoto);

                        Glide
                                .with(getApplicationContext())
                                .load(Uri.parse(imagePath))
                                .into(imageViewPhoto);

                        image_wrapper.setVisibility(View.VISIBLE);
                        hd_image.setVisibility(View.VISIBLE);
                        // The HD button opens original_image, which can differ from the image_url
                        // shown in imageViewPhoto.
                        hd_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OpenImage(original_image);
                            }
                        });
                        // photo is captured so the delayed runnables act on the same view. Its
                        // drawing cache is what the image share methods turn into a bitmap.
                        final ImageView photo = imageViewPhoto;
                        shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // The 300 ms postDelayed lets the click handler return so the
                                // progress dialog can appear before the share work runs on the
                                // main thread; the share method itself dismisses the dialog.
                                showProgressDialog();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        shareRashifalImagewa(photo, content_id);
                                    }
                                }, 300);
                            }
                        });
                        shareQuotes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showProgressDialog();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        shareRashifalImagewa(photo, content_id);
                                    }
                                }, 300);
                            }
                        });
                        // shareHome goes through shareRashifalImage's general chooser, while the
                        // two buttons above call shareRashifalImagewa, which addresses one app
                        // package directly.
                        shareHome.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showProgressDialog();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        shareRashifalImage(photo, content_id);
                                    }
                                }, 300);
                            }
                        });


                    } else {

                        image_wrapper.setVisibility(View.GONE);

                        // The description is captured as-is; the share methods convert its <br />
                        // and bold tags before sending.
                        final String text = description;
                        shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                showProgressDialog();

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        shareHtmlWA(text, content_id);
                                    }
                                }, 300);
                            }
                        });
                        shareQuotes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showProgressDialog();

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        shareHtmlWA(text, content_id);
                                    }
                                }, 300);
                            }
                        });
                        // As in the image branch, shareHome uses the general chooser through
                        // shareHtml, while the other two buttons use shareHtmlWA.
                        shareHome.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showProgressDialog();

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        shareHtml(text, content_id);
                                    }
                                }, 300);
                            }
                        });


                    }

                    // Both the avatar and the name open the author's profile with the id and name
                    // from this response.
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

                    try {
                        // A count of "0" leaves the layout's default text in place, and any
                        // exception while setting the text is swallowed.
                        if(!comment.equals("0")){
                            commentboxcount.setText(comment);
                        }
                    } catch (Exception e) {

                    }

                    // These listeners read gContentId when tapped, not the content_id local, so
                    // they use whatever id the last response stored.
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

                    LikeCount.setText(like_count);
                    profile_Name.setText(user_name);
                    profile_text.setText(rank_all);
                    shareQuotes.setText(share_count);

                    // HeartAction sets like_done to 1 after queueing a like, so later taps do
                    // nothing until a reload returns like_done 0. Logged-out taps leave it at 0
                    // and show the login prompt on each tap.
                    LikeCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (like_done == 0) {
                                HeartAction(content_id);
                            }
                        }
                    });

                    String textResponseMessage;

                    // The heading is prefixed with one space as separator: heading "Good" and
                    // description "Morning" give "Good Morning". An empty heading gives the
                    // description alone.
                    if (!heading.isEmpty()) {
                        textResponseMessage = heading + " " + description;
                    } else {
                        textResponseMessage = description;
                    }

                    Spannable spannable = new SpannableString(textResponseMessage);
                    // The background color spans the full string, from 0 to its length; with
                    // EXCLUSIVE_EXCLUSIVE, text inserted at either edge later would not take the
                    // color.
                    spannable.setSpan(new BackgroundColorSpan(VideoDetailActivity.this.getResources().getColor(R.color.text_background)), 0, textResponseMessage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textarea.setText(spannable);


                    reportContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The item's author sees only delete, and everyone else sees only
                            // report. A user with no stored id has globalId "nope", so that user
                            // gets report.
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
        },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the retry button reacts to a failure; fields such as gContentId
                        // keep their previous values.
                        retry.setVisibility(View.VISIBLE);
                    }
                });
        AppController.getInstance().

                addToRequestQueue(cacher);
    }

    /**
     * Opens Main2Activity and passes the image URL under the extra key "key".
     */
    public void OpenImage(String result) {

        Intent intent = new Intent(this, Main2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key", result);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Shows the confirmation toast before the request is even queued, then closes the options
     * sheet whether the server answers or fails.
     */
    public void reportMethod() {
        Toast.makeText(this, "Our moderator will soon review the post.", Toast.LENGTH_LONG).show();
        String url = "https://content-server.example/pitara/pitara_report.php?pitara_id=" + gContentId;
        JsonArrayRequest req = new JsonArrayRequest(url,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        bottomSheetDialog.dismiss();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                bottomSheetDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(req);

    }

    /**
     * The toast is shown before the request is sent, and the sheet closes only on a successful
     * response; on an error it stays open. The request carries gContentId and globalId, so it
     * needs the item to have loaded.
     */
    public void deleteMethod() {


        Toast.makeText(this, "This post is deleted", Toast.LENGTH_LONG).show();

        String url = "https://content-server.example/pitara/delete_content.php?pitara_id=" + gContentId + "&user_id=" + globalId;
        Log.d("afeef", "deleteMethod: as");

        JsonArrayRequest req = new JsonArrayRequest(url,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        bottomSheetDialog.dismiss();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().

                addToRequestQueue(req);

    }

    /**
     * Fire-and-forget counter update sent by each share method before it shares. It includes the
     * device's Settings.Secure ANDROID_ID and the stored user id, which is "null" when absent, and
     * ignores both success and failure.
     */
    public void sendSocialCount(String content_id) {

        String user_id = sharedPref.getString("pitara_id", "null");
        String url = "https://content-server.example/v2/pitara_update.php?pitara_id=" + content_id + "&android_id=" +
                Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "&user_id=" + user_id;
        Log.d("TAG", "sendSocialCount: ds");

        JsonArrayRequest req = new JsonArrayRequest(url,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().


                addToRequestQueue(req);

    }

    /**
     * Converts simple HTML to plain text: "<br />" (only that exact form) is removed and bold tags
     * become asterisks, so "Hi<br /><b>there</b>" becomes "Hi*there*". The cleaned text without
     * the footer goes to the clipboard, and the text plus footer and dynamicLink goes to a system
     * chooser.
     */
    public void shareHtml(String text, String content_id) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        text = text.replace("<br />", "");
        text = text.replace("<b>", "*");
        text = text.replace("</b>", "*");
        ClipData clip = ClipData.newPlainText("label", text);
        clipboardManager.setPrimaryClip(clip);
        Toast.makeText(this, "Copied to clipboard.", Toast.LENGTH_LONG).show();

        sendSocialCount(content_id);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Hello App");
        String sharedBody = text + "\n -- Get Good Morning, Good Night, Shayari etc. messages on Hello App " + dynamicLink + "\n";
        intent.putExtra(Intent.EXTRA_TEXT, sharedBody);
        startActivity(Intent.createChooser(intent, "choose one"));
        // Expects showProgressDialog to have run first, since it dismisses prdialog.
        prdialog.dismiss();

    }

    /**
     * Same tag conversion as shareHtml, but here the footer with dynamicLink is included in the
     * clipboard text, and there is no share intent or progress dialog.
     */
    public void shareClipboard(String text, String content_id) {

        sendSocialCount(content_id);

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        text = text.replace("<br />", "");
        text = text.replace("<b>", "*");
        text = text.replace("</b>", "*");
        ClipData clip = ClipData.newPlainText("label", text + "\n -- Get Good Morning, Good Night, Shayari etc. messages on Hello App " +
                             dynamicLink + "\n");
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Copied to clipboard.", Toast.LENGTH_LONG).show();

    }

    /**
     * Sends the text straight to one app through a send URI rather than a chooser. After the tag
     * conversion, the regex strips most ASCII punctuation as well.
     */
    public void shareHtmlWA(String text, String content_id) {

        sendSocialCount(content_id);

        text = text.replace("<br />", "");
        text = text.replace("<b>", "*");
        text = text.replace("</b>", "*");

        // The class lists single characters plus the range ",-.", which covers comma, hyphen and
        // period. The asterisk is not in it, so "Hi, *friend*!" becomes "Hi *friend*" before the
        // newline is added.
        text = text.replaceAll("[#&!$%()_`~,-.;=@{}^|?<\":>+\\[\\]/']", "");
        text = text + "\n";

        String sharedBody = text + "\n -- Get Good Morning, Good Night, Shayari etc. messages on Hello App " + dynamicLink + "\n";
        try {
            // The body is placed in the text parameter of the parsed URI. If no app handles the
            // URI, a toast is shown, and the progress dialog is dismissed in both cases.
            Uri uri = Uri.parse("whatsapp://send?text=" + sharedBody);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "WhatsApp not installed", Toast.LENGTH_LONG).show();
        }
        prdialog.dismiss();

    }

    /**
     * The argument is used as a package name. getPackageInfo throws NameNotFoundException when no
     * such package is installed, which maps to false.
     */
    private boolean appInstalledOrNot(String url) {
        PackageManager packageManager = getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Holds only the most recent dialog. Each showProgressDialog call overwrites it, so the share
     * methods dismiss whichever dialog was shown last.
     */
    ProgressDialog prdialog;

    public void showProgressDialog() {

        // The dialog is indeterminate and can be cancelled with back; cancelling only closes it
        // and does not stop the pending share.
        prdialog = ProgressDialog.show(VideoDetailActivity.this, "Loading", "Please wait...", true);
        prdialog.setCancelable(true);
        prdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }

        });

    }

    /**
     * Composes the displayed picture with a credit banner, writes it to cache/images/image.png,
     * and offers it through a system chooser.
     */
    public void shareRashifalImage(ImageView imageView, String content_id) {

        sendSocialCount(content_id);

        // The bitmap is read from the view's drawing cache on the main thread, before the task
        // starts; the background work only reads bmap.
        imageView.buildDrawingCache();


        // This path has to fall under the paths the FileProvider is configured to serve, or
        // getUriForFile below fails.
        File cachePath = getCacheDir();
        File folder = new File(cachePath, "/images/");
        if (!folder.exists()) {
            if (folder.mkdir()) {
                folder.mkdirs();
            }
        }

        Bitmap bmap = imageView.getDrawingCache();

        try {
            new AsyncTask<Void, Integer, Void>() {
                Bitmap result;
                File newFile;
                int length;
                boolean downloadSuccess;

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
                    // draw the credit banner below the image and save the result to the cache folder
                    Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.hello_share_credit_small);
                    // The canvas is 100 px taller than the picture, and the credit is drawn at its
                    // left edge starting at the picture's bottom: a 720×1280 picture gives
                    // 720×1380, with the credit at y = 1280. A credit wider than the picture is
                    // clipped.
                    Bitmap bmOverlay = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight() + 100, bmap.getConfig());
                    Canvas comboImage = new Canvas(bmOverlay);
                    comboImage.drawBitmap(bmap, new Matrix(), null);
                    comboImage.drawBitmap(img, 0, bmap.getHeight(), null);
                    result = bmOverlay;

                    // Every image share writes the same file name, so each share overwrites the
                    // previous file.
                    File file = new File(folder, "image.png");
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        result.compress(Bitmap.CompressFormat.PNG, 100, out);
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
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (!downloadSuccess) {
                        prdialog.dismiss();
                        return;
                    }
                    if (AccessController.getContext() != null) {

                        final File file = new File(getApplicationContext().getCacheDir(), "images");
                        final File newFile = new File(file, "image.png");


                        // The authority string must match the provider declared for the app, and
                        // the file is rebuilt from the same cache path that doInBackground wrote
                        // to.
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.bravalia.hello.fileprovider", newFile);


                        if (contentUri != null) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            // The read grant lets the receiving app open the content URI without
                            // needing storage permission.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                            // The FileProvider reports the type from the file extension, so the
                            // PNG is shared with its image type.
                            shareIntent.setDataAndType(contentUri, getApplicationContext().getContentResolver().getType(contentUri));
                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);


                            startActivity(Intent.createChooser(shareIntent, "Choose an app"));
                        }

                        prdialog.dismiss();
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
     * Same composition as shareRashifalImage but with a 90 px banner band, and the intent is
     * addressed to one package with the footer and dynamicLink as extra text.
     */
    public void shareRashifalImagewa(ImageView imageView, final String content_id) {

        sendSocialCount(content_id);

        // A missing package only produces a toast here; the method still writes the file, and the
        // later startActivity call catches the failure.
        if (!appInstalledOrNot("com.whatsapp")) {

            Toast.makeText(getApplicationContext(), "Whatsapp not found", Toast.LENGTH_LONG).show();

        }

        imageView.buildDrawingCache();


        File cachePath = getCacheDir();
        File folder = new File(cachePath, "/images/");
        if (!folder.exists()) {
            if (folder.mkdir()) {
                folder.mkdirs();
            }
        }

        Bitmap bmap = imageView.getDrawingCache();

        try {

            new AsyncTask<Void, Integer, Void>() {
                Bitmap result;
                File newFile;
                int length;
                boolean downloadSuccess;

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
                    // draw the credit banner below the image and save the result to the cache folder
                    Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.hello_share_credit_small);
                    // The band here is 90 px: a 720×1280 picture gives 720×1370.
                    Bitmap bmOverlay = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight() + 90, bmap.getConfig());
                    Canvas comboImage = new Canvas(bmOverlay);
                    comboImage.drawBitmap(bmap, new Matrix(), null);
                    comboImage.drawBitmap(img, 0, bmap.getHeight(), null);
                    result = bmOverlay;


                    File file = new File(folder, "image.png");
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        result.compress(Bitmap.CompressFormat.PNG, 100, out);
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
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (!downloadSuccess) {
                        prdialog.dismiss();
                        return;
                    }
                    if (AccessController.getContext() != null) {

                        final File file = new File(getApplicationContext().getCacheDir(), "images");
                        final File newFile = new File(file, "image.png");


                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.bravalia.hello.fileprovider", newFile);


                        if (contentUri != null) {
                            Intent shareIntent = new Intent();
                            shareIntent.setType("text/plain");
                            // setPackage limits delivery to that one app, so no chooser is shown,
                            // and an absent app surfaces as ActivityNotFoundException below.
                            shareIntent.setPackage("com.whatsapp");
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                            shareIntent.setDataAndType(contentUri, getApplicationContext().getContentResolver().getType(contentUri));
                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "\n -- Get Good Morning, Good Night, Shayari etc. messages on Hello App " + dynamicLink + "\n");

                            try {
                                startActivity(shareIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(), "Whatsapp not found", Toast.LENGTH_LONG).show();
                            }
                        }

                        prdialog.dismiss();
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
     * Checks for another app package before doing any work; if the package is missing, it shows a
     * toast, dismisses the dialog and returns.
     */
    public void shareRashifalImagefb(ImageView imageView, final String content_id) {

        sendSocialCount(content_id);

        // Because this branch dismisses prdialog, the method expects showProgressDialog to have
        // run first.
        if (!appInstalledOrNot("com.facebook.katana")) {

            Toast.makeText(getApplicationContext(), "Facebook not found", Toast.LENGTH_LONG).show();
            prdialog.dismiss();
            return;
        }


        imageView.buildDrawingCache();


        File cachePath = getApplicationContext().getCacheDir();
        File folder = new File(cachePath, "/images/");
        if (!folder.exists()) {
            if (folder.mkdir()) {
                folder.mkdirs();
            }
        }

        Bitmap bmap = imageView.getDrawingCache();

        try {

            new AsyncTask<Void, Integer, Void>() {
                Bitmap result;
                File newFile;
                int length;
                boolean downloadSuccess;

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
                    Bitmap img = BitmapFactory.decodeResource(getResources(), R.drawable.hello_share_credit_small);
                    Bitmap bmOverlay = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight() + 90, bmap.getConfig());
                    Canvas comboImage = new Canvas(bmOverlay);
                    comboImage.drawBitmap(bmap, new Matrix(), null);
                    comboImage.drawBitmap(img, 0, bmap.getHeight(), null);
                    result = bmOverlay;


                    File file = new File(folder, "image.png");
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        result.compress(Bitmap.CompressFormat.PNG, 100, out);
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
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (!downloadSuccess) {
                        prdialog.dismiss();
                        return;
                    }
                    // After writing the file, it resolves the FileProvider URI for the file and
                    // dismisses the dialog.
                    if (getApplicationContext() != null) {

                        final File file = new File(getApplicationContext().getCacheDir(), "images");
                        newFile = new File(file, "image.png");


                        FileProvider.getUriForFile(getApplicationContext(), "com.bravalia.hello.fileprovider", newFile);

                        prdialog.dismiss();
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
     * Dragging the sheet to hidden closes its dialog, and the dismiss listener set in onCreate
     * then collapses it for the next show.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetDialog.dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Opens Profile with the author id and name as the extras "id" and "name".
     */
    public void OpenProfile(String id, String name) {
        Intent personalpitara = new Intent(VideoDetailActivity.this, Profile.class);
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("name", name);
        personalpitara.putExtras(b); //Put your id to your next Intent
        startActivity(personalpitara);
    }

    /**
     * Blocks comments until an item has loaded: before the response, gContentId is "0", so a tap
     * only shows "Content not loaded". Empty and "null" ids are rejected in the same way.
     */
    public void OpenComment(String postId) {

        if (postId.equals("0") || postId.equals("") || postId.equals(null) || postId.equals("null")) {
            Toast.makeText(VideoDetailActivity.this, "Content not loaded", Toast.LENGTH_LONG).show();
        } else {

            Intent chatActivity = new Intent(this, ChatActivity.class);
            Bundle b = new Bundle();
            b.putString("post_id", postId);
            chatActivity.putExtras(b); //Put your id to your next Intent
            startActivity(chatActivity);
        }
    }

    /**
     * Needs a stored user id. Without one, sharedPref returns "null", and the user gets both a
     * toast and an alert asking to log in.
     */
    public void HeartAction(String contentId) {
        String user_id = sharedPref.getString("pitara_id", "null");
        if (user_id.equals("null")) {
            Toast.makeText(VideoDetailActivity.this, "Please login to like.", Toast.LENGTH_LONG).show();
            //Show on pop up
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please login to like this content.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

        } else {
            // The like is queued and the count is bumped locally at once, without waiting for the
            // server's answer.
            sendLikeCount(contentId);
            like_done = 1;
            // Relies on LikeCount holding the plain integer text set from like_count; "41" becomes
            // "42".
            Integer result = Integer.valueOf(LikeCount.getText().toString());
            result++;
            LikeCount.setText(result.toString());
        }
    }

    /**
     * Fire-and-forget like request; the response and any error are ignored, so the local count is
     * not rolled back on failure.
     */
    public void sendLikeCount(String content_id) {
        String user_id = sharedPref.getString("pitara_id", "null");
        String url = "https://content-server.example/pitara/like_update.php?pitara_id=" + content_id + "&user_id=" + user_id;
        JsonArrayRequest req = new JsonArrayRequest(url,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().

                addToRequestQueue(req);
    }


    /**
     * The remaining callbacks are required by Player.EventListener and do nothing here.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }


    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Playback failures only show a toast; the player is not re-prepared, so reopening the
        // screen is the way to try again.
        Toast.makeText(VideoDetailActivity.this, "Error in video playing", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }


    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }


}
