/*
 * Shows one tag's posts as two tabbed feed pages and offers a bottom sheet of per-post actions:
 * delete, report and video download. The tag id and title come from the launching intent, and each
 * page is a Home fragment given a feed URL built from that id. reportMarkDone must run before any
 * sheet action, because it stores the post id and video URL in contentId and videoUrl, chooses
 * which rows are visible, and shows the sheet. The delete and report actions send Volley requests
 * through AppController's queue. The download action streams the video into the app cache on an
 * AsyncTask.
 */
package com.bravalia.hello;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.fragment.Home;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;

public class Category extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Holds the Home page most recently built by the adapter; each getItem call overwrites it, so
     * after setup it refers to the last page created.
     */
    Home newFragment;

    SharedPreferences sharedPref;
    /**
     * Viewer's stored pitara_id, or "nope" when none is stored; compared with the tag id and with
     * each post's user id.
     */
    String globalId;
    String globalPitaraId = "";
    LinearLayout deleteClicked,reportClicked,addContentClicked;
    boolean owner = false;
    /**
     * Replaced in onCreate by the intent's "id" extra; both feed URLs and the owner check use it.
     */
    String globalTagId = "0";
    BottomSheetDialog bottomSheetDialog;
    View bottomSheetView;
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * Written by reportMarkDone and read by the sheet's delete, report and download handlers, so
     * it always refers to the post the sheet was last opened for.
     */
    String contentId;
    String videoUrl;
    LinearLayout videoDownload;

    String globalUserId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final AppController globalVariable = (AppController) getApplication();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        sharedPref = getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        globalId = sharedPref.getString("pitara_id", "nope");
        // The intent must carry extras with "id" and "name"; if getExtras() returns null, this
        // line throws.
        globalTagId = getIntent().getExtras().getString("id");
        String categoryName = getIntent().getExtras().getString("name");

        // owner becomes true only when the viewer's stored id equals the tag id; with no stored
        // id, "nope" matches only a tag id of "nope".
        if(globalId.equals(globalTagId))
        {
            owner = true;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(categoryName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The layout is inflated without a parent and gains one only through setContentView, which
        // BottomSheetBehavior.from below relies on.
        bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheetdialog_layout, null);
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(bottomSheetView);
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
                // Resets the sheet to collapsed on every dismissal so the next show does not reuse
                // a dragged or hidden state.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        addContentClicked = bottomSheetView.findViewById(R.id.addContentClicked);

        videoDownload = bottomSheetView.findViewById(R.id.downloadVideo);

        // The add-content row is hidden for every post on this screen; reportMarkDone never shows
        // it again.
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
        // Download dismisses the sheet as soon as the background task starts, while delete and
        // report close it only from their request callbacks.
        videoDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVideoDownload();
                Log.d("TAG", "onClick: clicked");
                bottomSheetDialog.dismiss();
            }
        });


        viewPager = findViewById(R.id.viewPager);
        // The adapter reads globalTagId when it builds each page, so the tag id must be set before
        // this line.
        viewPager.setAdapter(new CustomAdapter(getSupportFragmentManager(), getApplicationContext()));
        viewPager.setCurrentItem(0);

        tabLayout = findViewById(R.id.tabLayout);
        // Tab labels come from the adapter's getPageTitle, giving "RECENT" and "FAMOUS".
        tabLayout.setupWithViewPager(viewPager);
    }

    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {

            // Swiping the sheet fully down hides it; dismissing the dialog here also fires the
            // dismiss listener, which collapses it again.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetDialog.dismiss();
            }

        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case android.R.id.home:
                // finish() closes the screen, and the item is still passed to super afterwards.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up and shows the action sheet for one post. Delete is offered only when the post's
     * user_id equals the viewer's id; otherwise Report is offered. A video value of "0" means the
     * post has no video, so Download is hidden. A null video throws at the equals call.
     */
    public void reportMarkDone(String postId,String user_id,String video) {

        contentId = postId;
        videoUrl = video;
        if(globalId.equals(user_id))
        {
            deleteClicked.setVisibility(View.VISIBLE);
            reportClicked.setVisibility(View.GONE);
        }
        else
        {
            deleteClicked.setVisibility(View.GONE);
            reportClicked.setVisibility(View.VISIBLE);
        }

        if(video.equals("0"))
        {
            videoDownload.setVisibility(View.GONE);
        }
        else
        {
            videoDownload.setVisibility(View.VISIBLE);
        }
        bottomSheetDialog.show();
    }

    public void reportMethod()
    {
        // The confirmation toast appears before the request is queued, so it shows even if the
        // report later fails.
        Toast.makeText(Category.this, "Our moderator will soon review the post.", Toast.LENGTH_LONG).show();
        // The post id and viewer id are concatenated into the query string as they are, without
        // encoding.
        String url = "http://feedhost.example/pitara/pitara_report.php?pitara_id="+contentId+"&user_id="+globalId;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response)
            {
                bottomSheetDialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The sheet closes on an error as well as on success, so the user gets no sign
                // that the report failed.
                bottomSheetDialog.dismiss();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    public void deleteMethod()
    {
        // The deletion toast is shown before the server answers.
        Toast.makeText(Category.this, "This post is deleted", Toast.LENGTH_LONG).show();
        String url = "https://feedhost.example/pitara/delete_content.php?pitara_id="+contentId+"&user_id="+globalId;
        Log.d("devB", "deleteMethod: as");
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response)
            {
                // On success, every Home fragment attached to the support FragmentManager reloads,
                // so both tabs drop the deleted post.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof Home) {
                        ((Home) fragment).pullToRefresh();
                    }
                }
                bottomSheetDialog.dismiss();
            }
        }, new Response.ErrorListener() {

            // On error nothing happens and the sheet stays open.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    public void startVideoDownload() {
        Log.d("sdw", "gogoa: ");

        try {
            // Does the download off the main thread; the progress, post-execute and cancel hooks
            // only call their super implementations.
            new AsyncTask<Void, Integer, Void>(){

                public int length;
                public boolean downloadSuccess;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();


                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);

                }

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        URL url = new URL(videoUrl);

                        // This first connection is used only for the content length and the logged
                        // headers; url.openStream() below opens a second connection to read the
                        // body.
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        // total size, used to stop reading and for the progress percentage
                        int fileLength = connection.getContentLength();

                        Log.d("AsyncDownloadFile", "header fields: " + connection.getHeaderFields().toString());
                        // download the file
                        InputStream is = new BufferedInputStream(url.openStream(), 8192);

                        // Get application's cache directory
                        File cacheDirectory = getApplicationContext().getCacheDir();
                        // The target folder is the images directory inside the app cache, created
                        // if it does not exist.
                        File f = new File(cacheDirectory, "/images/");
                        if (!f.exists()) if (f.mkdir()) {
                            f.mkdirs();
                        }



                        // Every download is written to the same gogo.mp4. Mode "rw" starts writing
                        // at offset 0 and does not shorten an existing file.
                        RandomAccessFile file = new RandomAccessFile(new File(f, "gogo.mp4"), "rw");

                        byte[] buffer = new byte[1024];
                        int len1 = 0;
                        int total = 0;
                        int chunkCount = 0;

                        // Copies in 1024-byte chunks until end of stream. When the length is
                        // known, the loop also stops once that many bytes are written: with 2500
                        // bytes, reads of 1024, 1024 and 452 reach total 2500 and exit.
                        while ((len1 = is.read(buffer, 0, buffer.length)) != -1) {
                            file.write(buffer, 0, len1);
                            total += len1;
                            if(fileLength != -1 && total>=fileLength)
                                break;

                            Log.d("AsyncDownloadFile", "bytes: " + total);
                            if (chunkCount % 10 == 0) {
                                int percentage = (total * 100) / fileLength;
                            }
                            chunkCount++;
                        }


                        file.close();
                        is.close();
                    } catch (IOException e) {
                        // IOExceptions are printed and swallowed, and the file may be left partly
                        // written.
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }
            }.execute();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Setup viewPager with Data
     */
    private class CustomAdapter extends FragmentPagerAdapter {

        /**
         * Titles for the two pages; its length gives the page count and its entries give the tab
         * labels.
         */
        private String[] fragments = new String[]{"RECENT", "FAMOUS"};

        public CustomAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    newFragment = new Home();
                    Bundle bundle = new Bundle();
                    bundle.putString("fragmentURL", "http://feedhost.example/v16c/pitara_tag_feed.php?tag_id="+globalTagId+"&version=");
                    newFragment.setArguments(bundle);
                    return newFragment;

                case 1:
                    newFragment = new Home();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("fragmentURL", "http://feedhost.example/v16c/pitara_tag_feed_top.php?tag_id="+globalTagId+"&version=");
                    newFragment.setArguments(bundle2);
                    return newFragment;

            }
            // Not reached while getCount returns 2.
            return null;
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments[position];
        }
    }

    public void showAds()
    {
        (new MainActivity()).showAds();

    }
}
