/*
 * Shows a swipeable chain of posts related to the post id passed in the launching intent, under a
 * shared header bar with poster, like, comment, share and report actions. onCreate binds the views
 * and the bottom sheet, then 500 ms later calls pullToRefresh, which fetches a JSON array, refills
 * the static chain list with ProductEntry id/type pairs, keeps the first entry's full details in
 * the root_* fields and sets SamplePagerAdapter's page count. SamplePagerAdapter builds one
 * fragment per position from chain and passes the root_* details only to position 0. The three
 * doWorkOnVisible methods accept updates only for the pager's current page; they rewrite the
 * header, rebind every click listener to that item, and store its id, poster id and share link in
 * gContentId, gUserId and dynamicLink, which commenting, reporting, deleting and sharing later
 * read. The share methods dismiss prdialog on their main paths (shareClipboard does not touch it),
 * so showProgressDialog has to run before them.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.fragment.SampleFragment;
import com.bravalia.hello.fragment.SampleImageFragment;
import com.bravalia.hello.fragment.SampleVideoFragment;
import com.bravalia.hello.model.ProductEntry;
import com.bravalia.hello.util.CacheRequest;
import com.bravalia.hello.util.TVExoFragment;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MD_Swipe extends AppCompatActivity {
    private static final String TAG = MD_Swipe.class.getSimpleName();
    /**
     * Static, so it holds whichever view the most recent onCreate bound; the doWorkOnVisible
     * methods write the current poster's name into it.
     */
    static TextView profile_Name;
    ImageView backButton;
    View bottomSheetView;
    Bitmap globalToShareBitmap = null;
    ProgressBar process_pullto_refresh;
    CircleImageView profile_image;
    ImageView likeIcon;
    ImageView shareHome, shareHomeWa;
    static TextView profile_text;
    /**
     * True only when the stored user id equals the intent's "id" extra; set once in onCreate and
     * never reset.
     */
    boolean owner = false;
    RelativeLayout image_wrapper;
    FrameLayout text_wrapper, progress_wrapper;
    ImageView reportContent;
    ProgressBar pbHeaderProgress;
    BottomSheetDialog bottomSheetDialog;
    BottomSheetBehavior bottomSheetBehavior;
    LinearLayout likeThisContentWrapper, shareQuotesWrapper, comment_clicked;
    FrameLayout swipeNext;

    /**
     * Static, so every instance of this activity shares one list. pullToRefresh clears and refills
     * it on each successful response, and SamplePagerAdapter.getItem indexes into it by page
     * position.
     */
    static ArrayList<ProductEntry> chain = new ArrayList<ProductEntry>();
    /**
     * Set to 1 by HeartAction after a like is sent; it starts at 0 and nothing in this class sets
     * it back.
     */
    Integer like_done = 0;
    /**
     * Maps a content id to "1" once HeartAction has liked it in this activity, so repeated taps on
     * the same item send no further like requests.
     */
    public Map<String, String> map = new HashMap<String, String>();
    /**
     * Default share link appended to shared text. Each doWorkOnVisible call replaces it with the
     * visible item's link, and root_share_link copies this starting value when the fields are
     * initialised.
     */
    String dynamicLink = "https://app-link.example/YMdR";

    /**
     * "0" is the not-yet-loaded marker that OpenComment rejects; reportMethod and deleteMethod
     * send whatever value is current.
     */
    String gContentId = "0";
    String gUserId = "0";
    /**
     * pitara_id is the post whose related chain is fetched; it comes from the intent extras and is
     * reused by every retry in gotToGetFirstNews.
     */
    String pitara_id, imageviewText, image_url;
    SharedPreferences sharedPref;
    /**
     * Stored user id, or "nope" when none is saved. Because it is never null, the equals calls
     * against the intent id and poster ids cannot throw.
     */
    String globalId;
    /**
     * Download flag for shareVideoWANew. It is cleared at the start of each share, set by
     * blockComplete, and checked by the finish listener before any video share intent is started.
     */
    Boolean success = false;
    ImageView comment_clicked_inside;

    //TextView Declaration
    TextView LikeCount;
    TextView commentboxcount;
    TextView shareQuotes;
    TextView textarea;
    TextView jokesTitle1;
    Button retry;
    LinearLayout addContentClicked;
    LinearLayout deleteClicked;
    LinearLayout reportClicked;
    /**
     * Main-thread handler that pullToRefresh's error listener uses to schedule gotToGetFirstNews
     * again after a 2 s delay.
     */
    final Handler retryRequest = new Handler();


    SamplePagerAdapter adapter;
    /**
     * Holds the player fragment instance fetched in onPause and onBackPressed, so playback can be
     * paused or released when the user leaves.
     */
    TVExoFragment tvToRelease;
    /**
     * Id of the last FileDownloader task that shareVideoWANew created; 0 means no task has been
     * created yet. A non-zero id is paused before a new download starts.
     */
    public int downloadId = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md__swipe);
        // The launching intent has to carry extras; getExtras() returns null otherwise, and the
        // getString call on the next line would then throw.
        Bundle ext= getIntent().getExtras();
        pitara_id=ext.getString("pitara_id");
        sharedPref = getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        globalId = sharedPref.getString("pitara_id", "nope");
        String id= getIntent().getExtras().getString("id");
        // globalId is never null, so a missing "id" extra only makes this comparison false and
        // owner stays false.
        if(globalId.equals(id)){
            owner = true;
        }
        image_url=getIntent().getExtras().getString("image_url");

        // image_url is optional; when it is present, Glide decodes it to a bitmap and puts it into
        // R.id.image as soon as it is ready.
        if (!(image_url == null)) {
            final ImageView imageview= findViewById(R.id.image);
            Glide.with(this)
                    .asBitmap()
                    .load(Uri.parse(image_url))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            imageview.setImageBitmap(resource);
                        }
                    });
        }


        AppController app = (AppController) getApplication();
         viewPager= findViewById(R.id.viewpager);


        // Every scroll callback hides the swipe hint, so the first drag the user makes removes it
        // even before a page change settles.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: ");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a drag and also for programmatic moves,
                // so hiding here covers both manual swipes and the swipeNext button.
                swipeNext.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called before any adapter is attached, so it only ensures the pager starts at index 0
        // once pages exist.
        viewPager.setCurrentItem(0);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(0);
        // The adapter starts with zero pages; pages appear only after pullToRefresh calls setN and
        // notifyDataSetChanged. For that reason the view lookups below always finish before any
        // page fragment can be created.
        adapter = new SamplePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        profile_Name = findViewById(R.id.profile_Name);
        profile_text = findViewById(R.id.profile_text);
        backButton = findViewById(R.id.backButton);
        pbHeaderProgress=findViewById(R.id.pbHeaderProgress);
        reportContent=findViewById(R.id.reportContent);
        likeThisContentWrapper=findViewById(R.id.likeThisContentWrapper);
        likeIcon = findViewById(R.id.likeIcon);
        LikeCount = findViewById(R.id.LikeCount);
        shareHome = findViewById(R.id.shareHome);
        profile_image= findViewById(R.id.profile_image);
        shareQuotes = findViewById(R.id.shareQuotes);
        textarea = findViewById(R.id.textarea);
        jokesTitle1 = findViewById(R.id.jokesTitle2);
        shareQuotesWrapper = findViewById(R.id.shareQuotesWrapper);
        text_wrapper = findViewById(R.id.text_wrapper);
        image_wrapper = findViewById(R.id.image_wrapper);
        comment_clicked= findViewById(R.id.comment_clicked);
        swipeNext = findViewById(R.id.swipeNext);
        comment_clicked_inside = findViewById(R.id.comment_clicked_inside);
        shareHomeWa = findViewById(R.id.shareHomeWa);
        progress_wrapper= findViewById(R.id.progress_wrapper);
        commentboxcount= findViewById(R.id.commentboxcount);
        process_pullto_refresh= findViewById(R.id.process_pullto_refresh);


        // Finishing through ActivityCompat runs the exit shared-element transition where the
        // platform supports it, and falls back to a plain finish otherwise.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.finishAfterTransition(MD_Swipe.this);
            }
        });
        // The first fetch runs 500 ms after onCreate on the main thread. Any exception thrown
        // while building or queuing the request is swallowed, so a failure at this point leaves
        // the progress views showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    pullToRefresh(pitara_id);

                } catch(Exception e){

                }
            }
        }, 500);
        // The bottom sheet holds both the delete and the report rows; reportContent's click
        // handler picks which of the two is visible before showing it.
        bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheetdialog_layout, null);
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(bottomSheetView);
        // The behaviour is taken from the content view's parent, which exists only after
        // setContentView on the dialog, so this step has to follow the previous line.
        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);

        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Puts the behaviour back to collapsed whatever state ended the dialog, for
                // example hidden after a swipe-away, so the next show opens collapsed.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });


        addContentClicked = bottomSheetView.findViewById(R.id.addContentClicked);
        // The add-content row is hidden unconditionally; nothing in this class makes it visible
        // again.
        addContentClicked.setVisibility(View.GONE);
        deleteClicked = bottomSheetView.findViewById(R.id.deleteClicked);
        reportClicked = bottomSheetView.findViewById(R.id.reportClicked);
        // Delete and report both act on gContentId, i.e. on the item most recently passed to a
        // doWorkOnVisible method, not on a value captured here.
        deleteClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMethod();
                Log.d("TAG", "onClick: clicked");
            }
        });
        reportClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportMethod();
                Log.d("TAG", "onClick: clicked");
            }
        });

        // Jumps to the second page with animation. ViewPager clamps the index to the page count,
        // so with a single page this stays on page 0, although the hint is still hidden.
        swipeNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, true);
                swipeNext.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Ignores any call whose position is not the pager's current item, so only the visible page
     * can rewrite the shared header. A null profileImage is treated as not loaded and nothing
     * changes. Otherwise the header and the like icon are filled from the arguments, and every
     * header click listener is replaced with one bound to this item's values.
     */
    public void doWorkOnVisibleText(final int position, final String profileName, final String profileImage, final String rankStatus, final String quoteUserId, final String shareCount, final Integer liked, final String likeCount, String commentCount, final String dynamicLink, final String post_id, final String textDescription, String verifiedMember) {
        if(viewPager.getCurrentItem()!=position){
            return;
        }
        if(profileImage==null){
            return;
        }
        profile_Name.setText(profileName);
        Glide.with(this).load( Uri.parse( profileImage) ).into(profile_image);
        LikeCount.setText(likeCount);
        profile_text.setText(rankStatus);
        shareQuotes.setText(shareCount);

        // liked is compared by value: 1 shows the filled heart, and any other value, including 0,
        // shows the empty one.
        if(liked.equals(1)){
            likeIcon.setImageDrawable(ContextCompat.getDrawable( this , R.drawable.hel_heart));
        }else{
            likeIcon.setImageDrawable(ContextCompat.getDrawable( this , R.drawable.love0));
        }
        // The count is written only when it is not "0". For "0", or when commentCount is null (the
        // NullPointerException is caught), the view keeps whatever text it already showed.
        try {
            if(!commentCount.equals("0")) {
                commentboxcount.setText(commentCount);
            }
        }catch (Exception e){}


        // These three fields are read later by OpenComment, reportMethod, deleteMethod and the
        // share methods, so they always describe the item that last passed the position check.
        this.dynamicLink=dynamicLink;
        this.gUserId=quoteUserId;
        this.gContentId=post_id;

            // The listeners capture liked as it was at bind time. After a successful like they
            // still see 0, and HeartAction's map check is what stops a second request.
            likeThisContentWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(liked.equals(0)) {
                        HeartAction(post_id);
                    }
                }
            });
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(liked.equals(0)) {
                    HeartAction(post_id);
                }
            }
        });
        LikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(liked.equals(0)) {
                    HeartAction(post_id);
                }
            }
        });

        // Each share button shows the loading dialog and then posts the share 300 ms later on the
        // main thread; the share method itself dismisses prdialog.
        shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareHtmlWA( textDescription, post_id );
                    }
                }, 300);
            }
        });
        shareHomeWa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareHtmlWA( textDescription, post_id );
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
                        shareHtmlWA( textDescription, post_id );
                    }
                }, 300);
            }
        });
        // Unlike the three buttons above, which open WhatsApp through shareHtmlWA, this one uses
        // shareHtml, which copies the text and opens the system chooser.
        shareHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareHtml( textDescription, post_id );
                    }
                }, 300);
            }
        });
        // Both the avatar and the name open the poster's profile, passing the id and name captured
        // for this item.
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(quoteUserId,profileName);
            }
        });
        profile_Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(quoteUserId,profileName);
            }
        });
        // These read the gContentId field at click time, not a captured value; it equals post_id
        // until another doWorkOnVisible call replaces both the field and these listeners.
        comment_clicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(gContentId);
            }
        });
        comment_clicked_inside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(gContentId);
            }
        });
        commentboxcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenComment(gContentId);
            }
        });
        // Users who posted the item see only the delete row, everyone else sees only report; the
        // choice is made fresh on each tap from the bound poster id.
        reportContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(globalId.equals(quoteUserId)) {
                    deleteClicked.setVisibility(View.VISIBLE);
                    reportClicked.setVisibility(View.GONE);
                }else{
                    deleteClicked.setVisibility(View.GONE);
                    reportClicked.setVisibility(View.VISIBLE);
                }
                bottomSheetDialog.show();
            }
        });

    }


    /**
     * Same flow as doWorkOnVisibleText: position check, null-image check, header update, and
     * listener rebinding. The difference is that sharing goes through the bitmap-based share
     * methods, using the globalToShareBitmap parameter, which shadows the field of the same name.
     */
    public void doWorkOnVisibleImage(int position, String profileName, String profileImage, String rankStatus, final String quoteUserId, String shareCount, final Integer liked, String likeCount, String commentCount, final String dynamicLink, final String post_id, final String textDescription, final Bitmap globalToShareBitmap, String verifiedMember, final String finalBasara_desc) {
        if(viewPager.getCurrentItem()!=position){
            return;
        }
        if(profileImage==null){
            return;
        }
        profile_Name.setText(profileName);
        Glide.with(this).load( Uri.parse( profileImage) ).into(profile_image);
        LikeCount.setText(likeCount);
        profile_text.setText(rankStatus);
        shareQuotes.setText(shareCount);
        if(liked.equals(1)){
            likeIcon.setImageDrawable(ContextCompat.getDrawable( this , R.drawable.hel_heart));
        }else{
            likeIcon.setImageDrawable(ContextCompat.getDrawable( this , R.drawable.love0));
        }

        likeThisContentWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(liked.equals(0)) {
                    HeartAction(post_id);
                }
            }
        });

        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(liked.equals(0)) {
                    HeartAction(post_id);
                }
            }
        });
        LikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(liked.equals(0)) {
                    HeartAction(post_id);
                }
            }
        });
        try {
            if(!commentCount.equals("0")) {
                commentboxcount.setText(commentCount);
            }
        }catch (Exception e){}

        // Stored before the share listeners are bound; the share calls below read
        // MD_Swipe.this.dynamicLink when clicked, which at that point is this item's link.
        this.dynamicLink=dynamicLink;
        this.gUserId=quoteUserId;
        this.gContentId=post_id;

        // The three WhatsApp buttons send finalBasara_desc as the caption together with the
        // rendered image, while shareHome below uses the caption-free chooser variant.
        shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The ImageView argument is null; the share methods accept it but do not
                        // read it.
                        shareRashifalImagewa(finalBasara_desc, globalToShareBitmap, null, post_id, MD_Swipe.this.dynamicLink );
                    }
                }, 300);
            }
        });
        shareHomeWa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareRashifalImagewa(finalBasara_desc, globalToShareBitmap, null, post_id, MD_Swipe.this.dynamicLink );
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
                        shareRashifalImagewa(finalBasara_desc, globalToShareBitmap, null, post_id, MD_Swipe.this.dynamicLink );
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
                        // Generic share: renders the same credit-strip image and opens the system
                        // chooser with the file only, without any text.
                        shareRashifalImage( globalToShareBitmap, null, post_id );
                    }
                }, 300);
            }
        });
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(quoteUserId,profileName);
            }
        });
        profile_Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(quoteUserId,profileName);
            }
        });
        comment_clicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(gContentId);
            }
        });
        comment_clicked_inside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(gContentId);
            }
        });
        commentboxcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenComment(gContentId);
            }
        });
        reportContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(globalId.equals(quoteUserId)) {
                    deleteClicked.setVisibility(View.VISIBLE);
                    reportClicked.setVisibility(View.GONE);
                }else{
                    deleteClicked.setVisibility(View.GONE);
                    reportClicked.setVisibility(View.VISIBLE);
                }
                bottomSheetDialog.show();
            }
        });
    }

    /**
     * Same position and null-image checks as the other doWorkOnVisible methods. Here the share
     * buttons download finalBasara_video through shareVideoWANew: mode 0 sends it straight to
     * WhatsApp, and mode 2 offers the system chooser.
     */
    public void doWorkOnVisibleVideo(int position, String profileName, String profileImage, String rankStatus, final String quoteUserId, String shareCount, final Integer liked, String likeCount, String commentCount, final String dynamicLink, final String post_id, final String textDescription, final String finalBasara_video, String verifiedMember, final String finalBasara_desc) {
        if(viewPager.getCurrentItem()!=position){
            return;
        }
        if(profileImage==null){
            return;
        }
        profile_Name.setText(profileName);
        Glide.with(this).load( Uri.parse( profileImage) ).into(profile_image);
        LikeCount.setText(likeCount);
        profile_text.setText(rankStatus);
        shareQuotes.setText(shareCount);
        if(liked.equals(1)){
            likeIcon.setImageDrawable(ContextCompat.getDrawable( this , R.drawable.hel_heart));
        }else{
            likeIcon.setImageDrawable(ContextCompat.getDrawable( this , R.drawable.love0));
        }
        likeThisContentWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(liked.equals(0)) {
                    HeartAction(post_id);
                }
            }
        });

        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(liked.equals(0)) {
                    HeartAction(post_id);
                }
            }
        });
        LikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(liked.equals(0)) {
                    HeartAction(post_id);
                }
            }
        });
        try {
            if(!commentCount.equals("0")) {
                commentboxcount.setText(commentCount);
            }
        }catch (Exception e){}

        this.dynamicLink=dynamicLink;
        this.gUserId=quoteUserId;
        this.gContentId=post_id;

        // Mode 0 makes shareVideoWANew require WhatsApp to be installed and target its package
        // directly.
        shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareVideoWANew( finalBasara_desc, finalBasara_video, post_id, 0, MD_Swipe.this.dynamicLink );
                    }
                }, 300);
            }
        });
        shareHomeWa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareVideoWANew( finalBasara_desc, finalBasara_video, post_id, 0, MD_Swipe.this.dynamicLink );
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
                        shareVideoWANew( finalBasara_desc, finalBasara_video, post_id, 0, MD_Swipe.this.dynamicLink );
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
                        // Mode 2 skips the WhatsApp check and, after the download, opens a chooser
                        // with a fixed caption.
                        shareVideoWANew( finalBasara_desc, finalBasara_video, post_id, 2, MD_Swipe.this.dynamicLink );
                    }
                }, 300);
            }
        });
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(quoteUserId,profileName);
            }
        });
        profile_Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(quoteUserId,profileName);
            }
        });
        comment_clicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(gContentId);
            }
        });
        comment_clicked_inside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(gContentId);
            }
        });
        commentboxcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenComment(gContentId);
            }
        });
        reportContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(globalId.equals(quoteUserId)) {
                    deleteClicked.setVisibility(View.VISIBLE);
                    reportClicked.setVisibility(View.GONE);
                }else{
                    deleteClicked.setVisibility(View.GONE);
                    reportClicked.setVisibility(View.VISIBLE);
                }
                bottomSheetDialog.show();
            }
        });


    }


    //Report Method
    public void reportMethod(){
        // The toast appears before the request is sent, so it shows whatever the server later
        // answers. The sheet is dismissed on both success and error.
        Toast.makeText(this, "Our moderator will soon review the post.", Toast.LENGTH_LONG).show();
        String url="https://content-server.example/pitara/pitara_report.php?pitara_id="+gContentId;
        JsonArrayRequest req = new JsonArrayRequest(url,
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
        AppController.getInstance().addToRequestQueue(req);
    }

    //Delete Method
    public void deleteMethod(){
        Toast.makeText(this, "This post is deleted", Toast.LENGTH_LONG).show();
        // The request carries both the content id and the current user's id, and the sheet is
        // dismissed only when a JSON array response arrives; on error the sheet stays open. The
        // toast is shown before any response.
        String url="https://content-server.example/pitara/delete_content.php?pitara_id="+gContentId+"&user_id="+globalId;
        Log.d("swipe_debug", "deleteMethod: as");
        JsonArrayRequest req = new JsonArrayRequest(url,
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
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Fire-and-forget counter update: both listeners are empty, so failures go unnoticed. When no
     * user id is stored, the literal string "null" is sent as user_id along with the device's
     * ANDROID_ID.
     */
    public void sendSocialCount(final String pitara_id){
        String userId=sharedPref.getString("pitara_id","null");

        String url="https://content-server.example/v2/pitara_update.php?pitara_id="+pitara_id+"&android_id="+Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)+"&user_id="+userId;
        Log.d("TAG", "sendSocialCount: ds");
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Turns light HTML into plain text: only the exact "<br />" form is removed, and bold tags
     * become asterisks. For example "<b>Hi</b><br />there" becomes "*Hi*there". The clipboard gets
     * the bare text, while the chooser's share text adds the footer and dynamicLink.
     */
    public void shareHtml(String html, final String pitara_id) {
        ClipboardManager clipboardCode = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        String narray__quotesText= html.replace("<br />", "");
        narray__quotesText = narray__quotesText.replace("<b>", "*");
        narray__quotesText=narray__quotesText.replace("</b>", "*");
        ClipData codeClip = ClipData.newPlainText("label", narray__quotesText);
        clipboardCode.setPrimaryClip(codeClip);
        Toast.makeText(this, "Copied to clipboard.", Toast.LENGTH_LONG).show();

        // The share is counted before the chooser opens, so it is counted even if the user then
        // cancels the chooser.
        sendSocialCount(pitara_id);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello App");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, narray__quotesText+"\n -- Get Good Morning, Good Night, Shayari etc. messages on Hello App "+dynamicLink+"\n");
        startActivity(Intent.createChooser(sharingIntent, "choose one"));
        // Requires showProgressDialog to have run first; prdialog is null until then.
        prdialog.dismiss();
    }
    /**
     * Counts the share first, then applies the same tag conversion as shareHtml, but here the
     * footer and link go into the clipboard text itself. It neither opens a chooser nor touches
     * prdialog.
     */
    public void shareClipboard(String html, final String pitara_id) {
        sendSocialCount(pitara_id);
        ClipboardManager clipboardCode = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        String narray__quotesText=html.replace("<br />", "");
        narray__quotesText=narray__quotesText.replace("<b>", "*");
        narray__quotesText=narray__quotesText.replace("</b>", "*");
        ClipData codeClip = ClipData.newPlainText("label", narray__quotesText+"\n -- Get Good Morning, Good Night, Shayari etc. messages on Hello App "+dynamicLink+"\n");
        clipboardCode.setPrimaryClip(codeClip);
        Toast.makeText(this, "Copied to clipboard.", Toast.LENGTH_LONG).show();
    }

    public void shareHtmlWA(String html, final String pitara_id) {
        sendSocialCount(pitara_id);
        String narray__quotesText=html.replace("<br />", "");
        narray__quotesText=narray__quotesText.replace("<b>", "*");
        narray__quotesText=narray__quotesText.replace("</b>", "*");
        // Strip characters that would break the unencoded whatsapp:// URI
        narray__quotesText=narray__quotesText.replaceAll("[#&!$%()`~,-.;=@{}^|?<\":>+\\[\\]/']", "");
        // Inside the character class, ",-." is a range from comma to period, so commas, hyphens
        // and periods are removed too; "Hi, you! (2-3)" becomes "Hi you 23". The footer and
        // dynamicLink are appended after stripping, so their characters stay in the message.
        narray__quotesText=narray__quotesText+"\n";
        String message=narray__quotesText+"\n -- Get Good Morning, Good Night, Shayari etc. messages on Hello App "+dynamicLink+"\n" ;
        try {
            Uri uri = Uri.parse("whatsapp://send?text="+message);
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(sendIntent);

        } catch(ActivityNotFoundException e) {
            Toast.makeText(this, "WhatsApp not installed", Toast.LENGTH_LONG).show();

        }
        prdialog.dismiss();
    }

    /**
     * Asks PackageManager for the package's info; NameNotFoundException means the package is not
     * installed, and any other result means it is.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Swiping the sheet fully down puts it in the hidden state; dismissing the dialog at that
     * point triggers the dismiss listener, which resets the state to collapsed.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int i) {
                    if(i== BottomSheetBehavior.STATE_HIDDEN){
                        bottomSheetDialog.dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View view, float v) {

                }
            };


    /**
     * Retry target for pullToRefresh's error listener. It always refetches the pitara_id from the
     * intent, and any exception from building the request is swallowed.
     */
    final Runnable gotToGetFirstNews = new Runnable() {
        public void run() {
            try{
                pullToRefresh(pitara_id);
            }catch (Exception s){}
        }
    };
    /**
     * Null until showProgressDialog first runs; each call replaces it with a new dialog, and the
     * share methods dismiss whichever dialog it currently refers to.
     */
    ProgressDialog prdialog ;
    /**
     * Indeterminate dialog that the user can cancel with Back; the cancel listener is empty, so
     * cancelling does not stop the pending share.
     */
    public void showProgressDialog(){
        prdialog = ProgressDialog.show(MD_Swipe.this, "Loading",
                "Please wait...", true);
        prdialog.setCancelable(true);
        prdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }
    /**
     * Adds a black credit strip with the logo under the shared bitmap, writes the result to
     * images/image.png in the cache directory, and offers it through the system chooser. A null
     * bitmap only dismisses the dialog and shows a toast, and nothing is counted in that case.
     */
    public void shareRashifalImage(final Bitmap bitmap, final ImageView imageView, final String pitara_id ) {
        if(bitmap==null){
            prdialog.dismiss();
            Toast.makeText(this, "Can't share, Image not loaded", Toast.LENGTH_LONG).show();
            return;
        }
        // Counted before rendering, so a share that fails later is still counted.
        sendSocialCount(pitara_id);

        // Creates images/ under the cache directory if it is missing; the file is rewritten on
        // every share, so each share overwrites the previous image.png.
        File cachePath = new File(this.getCacheDir(), "/images/");
        if(!cachePath.exists()) {
            if(cachePath.mkdir()) //directory is created;
                cachePath.mkdirs();
        }

        try {

            // Rendering and PNG encoding run in doInBackground on a worker thread; onPostExecute
            // runs on the main thread, where it starts the chooser and dismisses prdialog.
            new AsyncTask<Void, Integer, Void>() {
                public int length;
                public boolean downloadSuccess;
                public File newFile;
                public Bitmap outputBitmap;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    Log.i(TAG, "download progress: " + values[0] + " of " + length);
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    downloadSuccess = false;
                    Bitmap b = bitmap;
                    Bitmap ic_credits = BitmapFactory.decodeResource(getResources(), R.drawable.hello_share_credit);

                    // Extend the image with a black strip at the bottom that carries the credit logo
                    int iHeight = b.getHeight();
                    // Strip height is 7% of the image height, but 4% above 1000 px. Worked
                    // numbers: 800 px gives 56, 1000 gives 70, 1200 gives 48. The canvas then
                    // measures height plus strip plus 12, e.g. 800 + 56 + 12 = 868.
                    int bottomPadding = (iHeight *7)/100;
                    if(iHeight>1000){
                        bottomPadding = (iHeight *4)/100;
                    }
                    iHeight=iHeight+bottomPadding;

                    Bitmap bg1 = b;
                    Bitmap x;
                    x = Bitmap.createBitmap(bg1.getWidth(), iHeight+12, bg1.getConfig());

                    Canvas xCanvas = new Canvas(x);

                    Matrix matrix = new Matrix();
                    // hr and wr scale the logo to a 270 x 40 box, and scale then grows that box in
                    // proportion to the strip: a 56 px strip gives 1.4, so the logo is drawn at
                    // 378 x 56 px.
                    Float hr= ( Float.valueOf(40) /ic_credits.getHeight());
                    Float wr= ( Float.valueOf(270) /ic_credits.getWidth());
                    Float scale = bottomPadding/Float.valueOf(40);

                    matrix.setScale(wr*scale,hr*scale, 0, 0);
                    // The logo's top-left corner is placed 10 px from the left edge and 6 px below
                    // the bottom of the original image.
                    matrix.postTranslate(10, b.getHeight() + 6 );

                    xCanvas.drawBitmap(b, new Matrix(), null);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(bottomPadding * 2);
                    // The stroke is twice the strip height and is centred one strip height below
                    // the image, so it spans from the image bottom to the bottom plus 2 x padding.
                    // The canvas ends at bottom plus padding plus 12, so for any strip of 12 px or
                    // more the black fill reaches the canvas edge; with 56 px it covers rows 800
                    // to 868.
                    xCanvas.drawLine(0, b.getHeight() + bottomPadding , b.getWidth(), b.getHeight() + bottomPadding , paint);

                    // Drawn after the black line so the logo sits on top of the strip;
                    // FILTER_BITMAP_FLAG smooths the scaled logo.
                    xCanvas.drawBitmap(ic_credits, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

                    outputBitmap = x;

                    File imagePath = new File(cachePath, "image.png");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(imagePath);
                        // PNG ignores the quality argument of 100, since the format is lossless.
                        outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    downloadSuccess = true;
                    return null;
                }


                @Override
                protected void onPostExecute(Void avoid) {
                    super.onPostExecute(avoid);
                    if (!downloadSuccess) {
                        prdialog.dismiss();
                        return;
                    }
                    // The file is located again from the application's cache directory; that
                    // directory is the same as cachePath's parent, so this path points at the
                    // image just written.
                    if(AccessController.getContext()!=null){
                        File imagePath = new File(getApplicationContext().getCacheDir(), "images");
                        File newFile = new File(imagePath, "image.png");
                        // getUriForFile throws IllegalArgumentException unless this authority
                        // belongs to a FileProvider whose configured paths include this file.
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.bravalia.hello.fileprovider", newFile);
                        if (contentUri != null) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                            // The MIME type is taken from the content resolver for the provider
                            // URI, so the receiving app sees the image type of the stored PNG.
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
     * Same rendering as shareRashifalImage, but the result goes directly to the WhatsApp package
     * with text as the caption. The install check only shows a toast and processing continues; if
     * WhatsApp is missing, startActivity later fails and shows the same toast.
     */
    public void shareRashifalImagewa(final String text,final Bitmap bitmap, final ImageView imageView, final String pitara_id, final String dynamicLink ) {
        if(bitmap==null){
            prdialog.dismiss();
            Toast.makeText(this, "Can't share, Image not loaded", Toast.LENGTH_LONG).show();
            return;
        }
        sendSocialCount(pitara_id);
        if(appInstalledOrNot("com.whatsapp")){

        }else{
            Toast.makeText(getApplicationContext(),"Whatsapp not found",Toast.LENGTH_LONG ).show();
        }
        File cachePath = new File(this.getCacheDir(), "/images/");
        if(!cachePath.exists()) {
            if(cachePath.mkdir()) //directory is created;
                cachePath.mkdirs();
        }

        try {

            new AsyncTask<Void, Integer, Void>() {
                public int length;
                public boolean downloadSuccess;
                public File newFile;
                public Bitmap outputBitmap;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    Log.i(TAG, "download progress: " + values[0] + " of " + length);
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    downloadSuccess = false;
                    Bitmap b = bitmap;
                    Bitmap ic_credits = BitmapFactory.decodeResource(getResources(), R.drawable.hello_share_credit);

                    // Extend the image with a black strip at the bottom that carries the credit logo
                    int iHeight = b.getHeight();

                    // Same strip sizing as shareRashifalImage: 7% of the height, or 4% above 1000
                    // px; a 1500 px image gets a 60 px strip.
                    int bottomPadding = (iHeight *7)/100;
                    if(iHeight>1000){
                        bottomPadding = (iHeight *4)/100;
                    }
                    iHeight=iHeight+bottomPadding;
                    Bitmap bg1 = b;
                    Bitmap x;
                    x = Bitmap.createBitmap(bg1.getWidth(), iHeight+12, bg1.getConfig());

                    Canvas xCanvas = new Canvas(x);

                    Matrix matrix = new Matrix();
                    Float hr= ( Float.valueOf(40) /ic_credits.getHeight());
                    Float wr= ( Float.valueOf(270) /ic_credits.getWidth());
                    Float scale = bottomPadding/Float.valueOf(40);

                    matrix.setScale(wr*scale,hr*scale, 0, 0);
                    matrix.postTranslate(10, b.getHeight() + 6 );

                    // matrix2 is built but never passed to a draw call, so only the left-hand logo
                    // is drawn.
                    Matrix matrix2 = new Matrix();
                    matrix2.postTranslate(  b.getWidth() - 118, b.getHeight() + 5  );

                    xCanvas.drawBitmap(b, new Matrix(), null);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(bottomPadding * 2 );
                    xCanvas.drawLine(0, b.getHeight() + bottomPadding , b.getWidth(), b.getHeight() + bottomPadding , paint);

                    xCanvas.drawBitmap(ic_credits, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

                    outputBitmap = x;

                    File imagePath = new File(cachePath, "image.png");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(imagePath);
                        outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    downloadSuccess = true;
                    return null;
                }


                @Override
                protected void onPostExecute(Void avoid) {
                    super.onPostExecute(avoid);
                    if (!downloadSuccess) {
                        prdialog.dismiss();
                        return;
                    }
                    if(AccessController.getContext()!=null){
                        File imagePath = new File(getApplicationContext().getCacheDir(), "images");
                        File newFile = new File(imagePath, "image.png");
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.bravalia.hello.fileprovider", newFile);
                        if (contentUri != null) {
                            Intent shareIntent = new Intent();
                            // The later setDataAndType call replaces this text/plain type with the
                            // resolver's type for the image URI.
                            shareIntent.setType("text/plain");
                            shareIntent.setPackage("com.whatsapp");
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                            shareIntent.setDataAndType(contentUri, getApplicationContext().getContentResolver().getType(contentUri));
                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            // The caption and footer go in EXTRA_TEXT next to the image stream;
                            // dynamicLink here is the parameter, i.e. the item's link passed in by
                            // the caller.
                            shareIntent.putExtra(Intent.EXTRA_TEXT, text+"\n -- Get Good Morning, Good Night, Shayari etc. messages on Hello App "+dynamicLink+"\n");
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
     * Renders and saves the same strip image as the other two bitmap share methods and resolves
     * its content URI. After that, onPostExecute only dismisses prdialog and starts no activity.
     */
    public void shareRashifalImagefb(final Bitmap bitmap, final ImageView imageView, final String pitara_id ) {
        if(bitmap==null){
            prdialog.dismiss();
            Toast.makeText(this, "Can't share, Image not loaded", Toast.LENGTH_LONG).show();
            return;
        }
        sendSocialCount(pitara_id);
        // Uses the application context's cache directory, which is the same directory the
        // activity's getCacheDir returns.
        File cachePath = new File(this.getApplicationContext().getCacheDir(), "/images/");
        if(!cachePath.exists()) {
            if(cachePath.mkdir()) //directory is created;
                cachePath.mkdirs();
        }
        try {

            new AsyncTask<Void, Integer, Void>() {
                public int length;
                public boolean downloadSuccess;
                public File newFile;
                public Bitmap outputBitmap;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    Log.i(TAG, "download progress: " + values[0] + " of " + length);
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    downloadSuccess = false;
                    Bitmap b = bitmap;
                    Bitmap ic_credits = BitmapFactory.decodeResource(getResources(), R.drawable.hello_share_credit);

                    // Extend the image with a black strip at the bottom that carries the credit logo
                    int iHeight = b.getHeight();
                    int bottomPadding = (iHeight *7)/100;
                    if(iHeight>1000){
                        bottomPadding = (iHeight *4)/100;
                    }
                    iHeight=iHeight+bottomPadding;

                    Bitmap bg1 = b;
                    Bitmap x;
                    x = Bitmap.createBitmap(bg1.getWidth(), iHeight+12, bg1.getConfig());

                    Canvas xCanvas = new Canvas(x);

                    Matrix matrix = new Matrix();
                    Float hr= ( Float.valueOf(40) /ic_credits.getHeight());
                    Float wr= ( Float.valueOf(270) /ic_credits.getWidth());
                    Float scale = bottomPadding/Float.valueOf(40);

                    matrix.setScale(wr*scale,hr*scale, 0, 0);
                    matrix.postTranslate(10, b.getHeight() + 6 );

                    Matrix matrix2 = new Matrix();
                    matrix2.postTranslate(  b.getWidth() - 118, b.getHeight() + 5  );


                    xCanvas.drawBitmap(b, new Matrix(), null);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(bottomPadding * 2 );
                    xCanvas.drawLine(0, b.getHeight() + bottomPadding , b.getWidth(), b.getHeight() + bottomPadding , paint);

                    xCanvas.drawBitmap(ic_credits, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));


                    outputBitmap = x;

                    File imagePath = new File(cachePath, "image.png");
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(imagePath);
                        outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    downloadSuccess = true;
                    return null;
                }


                @Override
                protected void onPostExecute(Void avoid) {
                    super.onPostExecute(avoid);
                    if (!downloadSuccess) {
                        prdialog.dismiss();
                        return;
                    }
                    if(getApplicationContext()!=null){
                        File imagePath = new File(getApplicationContext().getCacheDir(), "images");
                        newFile = new File(imagePath, "image.png");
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
     * Opens Profile with the poster's id and name as extras; the callers pass values captured when
     * the header was last bound.
     */
    public void OpenProfile(String id, String name){
        Intent intent = new Intent(this, Profile.class);
        Bundle extra = new Bundle();
        extra.putString("id", id);
        extra.putString("name", name);
        intent.putExtras(extra);
        startActivity(intent);
    }

    //Comment act
    public void OpenComment(String post_id){

        // Rejects the "0" placeholder, empty text and the literal "null" string with a toast.
        // post_id itself must be non-null, because the first equals call is made on it.
        if(post_id.equals("0") || post_id.equals("") || post_id.equals(null) || post_id.equals("null")){
            Toast.makeText(this, "Content not loaded", Toast.LENGTH_LONG).show();
        }
        else{
            Intent intent = new Intent(this, ChatActivity.class);
            Bundle extra = new Bundle();
            extra.putString("post_id", post_id);
            intent.putExtras(extra);
            startActivity(intent);
        }
    }


    /**
     * Sends a like, then immediately updates the UI, without waiting for the server. An item
     * already marked in map, or a user with no login (sendLikeCount returns 0), leaves everything
     * unchanged.
     */
    public void HeartAction(String content_id){
        if ("1".equals(map.get(content_id))) {
            return;
        }
        // sendLikeCount only reports whether a request was queued; 1 does not mean the server
        // accepted the like.
        Integer response=Integer.valueOf(sendLikeCount(content_id));
        if(response.equals(0)){
            return;
        }

        likeIcon.setImageDrawable(ContextCompat.getDrawable( this , R.drawable.hel_heart));

        like_done = 1;
        int currentPos = viewPager.getCurrentItem();
        adapter.getItem(currentPos);
        // Marked as liked before the counter update, so a tap during the request cannot queue a
        // second request for the same item.
        map.put(content_id, "1");
        try {
            // Adds one to the displayed number, e.g. "41" becomes "42". Text that does not parse
            // as an integer throws NumberFormatException, which is caught, and the count is left
            // as it was.
            Integer like_count = Integer.parseInt(LikeCount.getText().toString());
            like_count=like_count+1;
            LikeCount.setText(like_count.toString());
        } catch (Exception e ){

        }

    }
    /**
     * Returns 0 and shows a login prompt when no user id is stored; the "null" default string is
     * the marker for that case. Otherwise it queues a GET with content and user id, ignores both
     * the response and errors, and returns 1 straight away.
     */
    public int sendLikeCount(final String content_id){
        final String userId= sharedPref.getString("pitara_id","null");
        if(userId.equals("null")){

            Toast.makeText(getApplicationContext(),"Please login to like.",Toast.LENGTH_LONG).show();
            AlertDialog.Builder b = new AlertDialog.Builder( this);
            b.setMessage("Please login to like this content.");
            b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            b.create().show();
            return 0;
        }
        String url= "https://content-server.example/pitara/like_update.php?pitara_id="+content_id+"&user_id="+userId;
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        AppController.getInstance().addToRequestQueue(req);
        return 1;
    }
    ViewPager viewPager;

    /**
     * Page count comes only from setN; getItem builds a fresh fragment from chain[position] whose
     * type string picks the fragment class, and each fragment receives content_id and position_id.
     */
    public class SamplePagerAdapter extends FragmentPagerAdapter {

        /**
         * Stays 0 until pullToRefresh has a non-empty response, so the pager shows no pages before
         * the first successful fetch.
         */
        private int NUM_VIEWS = 0;

        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // The first page gets the already loaded root content passed along
            if (position == 0) {
                // Only position 0 receives the root_* extras. Types "-1", "0" and "2" select
                // SampleFragment, SampleImageFragment and SampleVideoFragment; any other type at
                // position 0 falls through to the general branches below without root data.
                if (chain.get(position).type.equals("-1")) {
                    Bundle bundles = new Bundle();
                    bundles.putString( "content_id",chain.get(position).id );
                    bundles.putInt( "position_id",position );

                    bundles.putString( "root_user_image",root_user_image );
                    bundles.putString( "root_user_name",root_user_name );
                    bundles.putString( "root_rank_status",root_rank_status );
                    bundles.putString( "root_verified_member",root_verified_member );
                    bundles.putString( "root_user_id",root_user_id );
                    bundles.putString( "root_text_description",root_text_description );
                    bundles.putString( "root_rashifal_image",root_rashifal_image );
                    bundles.putString( "root_video_url",root_video_url );
                    bundles.putString( "root_video_download_url",root_video_download_url );
                    bundles.putString( "root_like_count",root_like_count );
                    bundles.putString( "root_share_count",root_share_count );
                    bundles.putString( "root_comment_count",root_comment_count );
                    bundles.putString( "root_share_link",root_share_link );
                    // Stored as an int because the server's like_done field is read with getInt;
                    // the other root values go in as strings.
                    bundles.putInt( "root_user_like_done",root_user_like_done );
                    bundles.putString( "root_content_id",root_content_id );
                    bundles.putString( "root_content_width",root_content_width );
                    bundles.putString( "root_content_height",root_content_height );
                    final SampleFragment f1 = new SampleFragment();
                    f1.setArguments(bundles);
                    return f1;
                } else if (chain.get(position).type.equals("0")) {
                    Bundle bundles = new Bundle();
                    bundles.putString( "content_id",chain.get(position).id );
                    bundles.putInt( "position_id",position );

                    bundles.putString( "root_user_image",root_user_image );
                    bundles.putString( "root_user_name",root_user_name );
                    bundles.putString( "root_rank_status",root_rank_status );
                    bundles.putString( "root_verified_member",root_verified_member );
                    bundles.putString( "root_user_id",root_user_id );
                    bundles.putString( "root_text_description",root_text_description );
                    bundles.putString( "root_rashifal_image",root_rashifal_image );
                    bundles.putString( "root_video_url",root_video_url );
                    bundles.putString( "root_video_download_url",root_video_download_url );
                    bundles.putString( "root_like_count",root_like_count );
                    bundles.putString( "root_share_count",root_share_count );
                    bundles.putString( "root_comment_count",root_comment_count );
                    bundles.putString( "root_share_link",root_share_link );
                    bundles.putInt( "root_user_like_done",root_user_like_done );
                    bundles.putString( "root_content_id",root_content_id );
                    bundles.putString( "root_content_width",root_content_width );
                    bundles.putString( "root_content_height",root_content_height );
                    final SampleImageFragment f1 = new SampleImageFragment();
                    f1.setArguments(bundles);
                    return f1;
                } else if (chain.get(position).type.equals("2")) {
                    Bundle bundles = new Bundle();
                    bundles.putString( "content_id",chain.get(position).id );
                    bundles.putInt( "position_id",position );

                    bundles.putString( "root_user_image",root_user_image );
                    bundles.putString( "root_user_name",root_user_name );
                    bundles.putString( "root_rank_status",root_rank_status );
                    bundles.putString( "root_verified_member",root_verified_member );
                    bundles.putString( "root_user_id",root_user_id );
                    bundles.putString( "root_text_description",root_text_description );
                    bundles.putString( "root_rashifal_image",root_rashifal_image );
                    bundles.putString( "root_video_url",root_video_url );
                    bundles.putString( "root_video_download_url",root_video_download_url );
                    bundles.putString( "root_like_count",root_like_count );
                    bundles.putString( "root_share_count",root_share_count );
                    bundles.putString( "root_comment_count",root_comment_count );
                    bundles.putString( "root_share_link",root_share_link );
                    bundles.putInt( "root_user_like_done",root_user_like_done );
                    bundles.putString( "root_content_id",root_content_id );
                    bundles.putString( "root_content_width",root_content_width );
                    bundles.putString( "root_content_height",root_content_height );
                    final SampleVideoFragment f1 = new SampleVideoFragment();
                    f1.setArguments(bundles);
                    return f1;
                }
            }

            // For positions after 0 the mapping differs: "-1" gives SampleFragment, an empty type
            // or any unlisted value such as "0" gives SampleImageFragment, and "2" gives
            // SampleVideoFragment. Example: types ["0","-1","2","5"] produce an image fragment
            // with root data, then a SampleFragment, a video fragment and an image fragment.
            if (chain.get(position).type.equals("-1")) {
                Bundle bundles = new Bundle();
                bundles.putString( "content_id",chain.get(position).id );
                bundles.putInt( "position_id",position );

                final SampleFragment f1 = new SampleFragment();
                f1.setArguments(bundles);
                return f1;
            } else if (chain.get(position).type.equals("")) {
                Bundle bundles = new Bundle();
                bundles.putString( "content_id",chain.get(position).id );
                bundles.putInt( "position_id",position );

                final SampleImageFragment f1 = new SampleImageFragment();
                f1.setArguments(bundles);
                return f1;
            } else if (chain.get(position).type.equals("2")) {
                Bundle bundles = new Bundle();
                bundles.putString( "content_id",chain.get(position).id );
                bundles.putInt( "position_id",position );

                final SampleVideoFragment f1 = new SampleVideoFragment();
                f1.setArguments(bundles);
                return f1;
            } else {
                Bundle bundles = new Bundle();
                bundles.putString( "content_id",chain.get(position).id );
                bundles.putInt( "position_id",position );

                final SampleImageFragment f1 = new SampleImageFragment();
                f1.setArguments(bundles);
                return f1;
            }
        }

        @Override
        public int getCount() {
            return NUM_VIEWS;
        }

        /**
         * Changing the count alone does not update the pager; the caller has to follow with
         * notifyDataSetChanged, as pullToRefresh does.
         */
        public void setN(int n) {
            this.NUM_VIEWS = n;
        }
    }

    /**
     * Field initialisers run in declaration order, so dynamicLink is already assigned and
     * root_share_link starts as that default link until the first JSON entry replaces it.
     */
    String root_user_image = null,
            root_user_name = null,
            root_rank_status = null,
            root_verified_member = null,
            root_user_id = null,
            root_text_description = null,
            root_rashifal_image = null,
            root_video_url = null,
            root_video_download_url = null,
            root_like_count = null,
            root_share_count = null,
            root_comment_count = null,
            root_share_link = dynamicLink;
    /**
     * Copied from the first entry's like_done; page 0 receives it as root_user_like_done.
     */
    Integer root_user_like_done = 0;
    String root_content_id = null;
    String root_content_width = null;
    String root_content_height = null;

    /**
     * Requests the related-post list for the given id, sending the stored user id and ANDROID_ID
     * as query parameters. On success the chain, the root fields and the pager count are rebuilt.
     * On failure another attempt is scheduled 2 s later.
     */
    public void pullToRefresh(final String pitara_id_getting) {
        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String content_path = "https://content-server.example/v11a/related.php?pitara_id=" + pitara_id_getting + "&user_id=" + globalId + "&android_id=" + android_id;

        CacheRequest req1 = new CacheRequest(Request.Method.GET, content_path,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The chain is cleared before parsing, so a parse failure leaves only the
                        // entries read before the error.
                        MD_Swipe.chain.clear();
                        process_pullto_refresh.setVisibility(View.GONE);
                        String jsonString = null;
                        try {
                            // The response body is decoded as UTF-8 before it is parsed as a JSON
                            // array.
                            jsonString = new String(response.data, "UTF-8");

                        JSONArray jsonArray = new JSONArray(jsonString);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            ProductEntry productEntry = new ProductEntry(obj.getString("id") , obj.getString("type"));
                            // Because the list was just cleared, add(i, ...) appends in order and
                            // chain index i matches array index i.
                            MD_Swipe.chain.add(i, productEntry);
                            // Only the first object's full details are kept; later entries
                            // contribute just id and type. A missing key throws JSONException,
                            // which skips the adapter update and leaves progress_wrapper visible.
                            if(i==0){
                                root_user_image = obj.getString("user_image");
                                root_user_name = obj.getString("user_name");
                                root_rank_status = (obj.getString("rank_all"));
                                // Verified status and content size are fixed values here rather
                                // than read from the response.
                                root_verified_member = "0";
                                root_user_id = obj.getString("user_id");
                                root_text_description = obj.get("text_description").toString();
                                root_rashifal_image =  obj.getString("image_url");
                                root_video_url =  obj.getString("video_url");
                                root_video_download_url =  obj.getString("video_share_url");
                                root_like_count =  obj.getString("like_count");
                                root_share_count =  obj.getString("count");
                                root_comment_count =  obj.getString("comment");
                                root_share_link =  obj.getString("share_link");
                                root_user_like_done =  obj.getInt("like_done");
                                root_content_id =  obj.getString("id");
                                root_content_width =  "200";
                                root_content_height =  "200";
                            }
                        }
                        // An empty array leaves the page count unchanged, although the progress
                        // view is still hidden below.
                        if (MD_Swipe.chain.size() != 0) {
                                MD_Swipe.this.adapter.setN(MD_Swipe.chain.size());
                            MD_Swipe.this.adapter.notifyDataSetChanged();
                        }
                        progress_wrapper.setVisibility(View.GONE);
                        }catch (JSONException | UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Shown on every successful response, including empty or unparseable ones,
                        // because it sits outside the try block.
                        swipeNext.setVisibility(View.VISIBLE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each failure schedules the next attempt, so fetching repeats every 2 s for as
                // long as requests keep failing.
                retryRequest.postDelayed(gotToGetFirstNews, 2000);
            }
        });
        AppController.getInstance().addToRequestQueue(req1);
    }

    /**
     * Downloads the video into the cache's MP4 folder as <socialId>.mp4, showing progress in an
     * AlertDialog, then shares the file. Mode 0 sends it to the WhatsApp package with the
     * description and dynamicLink; mode 2 opens a chooser. Without a network, or in mode 0 without
     * WhatsApp, it shows a toast and returns before counting or dismissing prdialog.
     */
    public void shareVideoWANew(final String washarabledesc, final String videoURL, final String socialId, int whatsapp, final String dynamicLink) {

        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Please connect to internet to share this content", Toast.LENGTH_LONG).show();
            return;
        }
        if (whatsapp == 0) {
            if (!appInstalledOrNot("com.whatsapp")) {
                Toast.makeText(getApplicationContext(), "WhatsApp not found", Toast.LENGTH_LONG).show();
                return;
            }
        }
        success = false;
        sendSocialCount(socialId);
        // The loading dialog gives way here to the download dialog, ad, which the finish listener
        // closes after a successful share.
        prdialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Downloading");
        builder.setMessage("Processing...");
        final AlertDialog ad = builder.show();

        // FileDownloader.setup is called on every share, before any getImpl call in this method.
        FileDownloader.setup(this);
        File cachePath = new File(this.getApplicationContext().getCacheDir(), "/MP4/");
        String path = cachePath.toString() + "/" + socialId;

        // A task from an earlier share is paused first, so only the newest download reports to a
        // dialog.
        if (downloadId != 0) {
            FileDownloader.getImpl().getStatus(downloadId, path);
            FileDownloader.getImpl().pause(downloadId);
        }

        // create returns a task builder; start() queues it and returns the task id, which becomes
        // the new downloadId.
        downloadId = FileDownloader.getImpl().create(videoURL)
                .setPath(cachePath.toString() + "/" + socialId + ".mp4")
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        ad.setMessage("Pending");
                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        ad.setMessage("Started");
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        ad.setMessage("Connected");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Percentage of bytes received, e.g. 512000 of 2048000 gives 25.0, shown
                        // as "25% downloaded" after rounding.
                        double perc = (((double) soFarBytes * 100.0) / (double) totalBytes);
                        Log.d("progress1", perc + "% downloaded");

                        ad.setMessage(Math.round(perc) + "% downloaded");
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        // The only place success becomes true, so over() shares only downloads
                        // that reached this callback; after an error or a pause it stays false.
                        success = true;
                        ad.setMessage("Block Completed");
                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        ad.setMessage("Retrying");
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        ad.setMessage("Completed");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        ad.setMessage("Paused");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        ad.setMessage("Error");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // Closes this dialog and restarts the whole share with the same arguments;
                        // that restart pauses the task held in downloadId and creates a new one.
                        ad.setMessage("warn");
                        Log.d("progress1", "Warn");
                        ad.dismiss();
                        shareVideoWANew(washarabledesc, videoURL, socialId, whatsapp, dynamicLink);
                    }
                })
                .setAutoRetryTimes(1)
                .addFinishListener(new BaseDownloadTask.FinishListener() {
                    @Override
                    public void over(BaseDownloadTask task) {
                        // over() runs when the task finishes in any state, so this flag is what
                        // separates a finished download from a failed or paused one.
                        if (success) {
                            if (AccessController.getContext() != null) {
                                if (whatsapp == 0) {
                                    // Rebuilds the same cache/MP4/<socialId>.mp4 path that setPath
                                    // wrote to, so the provider URI points at the downloaded file.
                                    File imagePath2 = new File(MD_Swipe.this.getCacheDir(), "MP4");
                                    File newFile = new File(imagePath2, socialId + ".mp4");

                                    Intent shareIntent = new Intent();
                                    shareIntent.setPackage("com.whatsapp");
                                    shareIntent.setType("video/*");
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.bravalia.hello.fileprovider", newFile);
                                    shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, washarabledesc + "\nGet Whatsapp status and other videos on Hello App --> "+dynamicLink);
                                    startActivity(shareIntent);
                                }
                                if (whatsapp == 2) {
                                    final Intent intent = new Intent(Intent.ACTION_SEND);
                                    File imagePath2 = new File(MD_Swipe.this.getCacheDir(), "MP4");
                                    File newFile = new File(imagePath2, socialId + ".mp4");
                                    Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.bravalia.hello.fileprovider", newFile);
                                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                    intent.setType("video/*");
                                    // Mode 2 uses this fixed caption and link; the description and
                                    // the dynamicLink parameter are not used here.
                                    intent.putExtra(Intent.EXTRA_TEXT, "Get Whatsapp status and other videos on Hello App --> https://app-link.example/fVWQ");
                                    String chooserTitle = "Share video using";
                                    Intent chooser = Intent.createChooser(intent, chooserTitle);
                                    startActivity(chooser);
                                }
                            }
                            ad.dismiss();
                        }

                    }
                }).start();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as offline.
        return (activeNetwork != null) && (activeNetwork.isConnected());
    }


    @Override
    public void onBackPressed() {
        // The activity is finished first; the player singleton is released afterwards, so
        // releasing it does not block leaving the screen.
        super.onBackPressed();
        try {
            tvToRelease = TVExoFragment.getLiteInstance();
            tvToRelease.releaseInstanceExo();
        } catch (Cache.CacheException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            tvToRelease = TVExoFragment.getLiteInstance();
                // Playback is paused whenever the activity leaves the foreground, and any
                // exception, such as a failure to get the player instance, is swallowed.
                tvToRelease.pausePlayback();
        } catch (Exception e) {
        }
    }

}
