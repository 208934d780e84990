package com.bravalia.hello;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravalia.hello.fragment.SampleFragmentGo;
import com.bravalia.hello.model.ProductEntryGo;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager of SampleFragmentGo video pages, started from a feed video row whose open is
 * 1 (extras image_url, video_url, pitara_id). The started video is page 0; no endpoint lists more,
 * so the list holds only what the extras give. TVExoGo calls showToolbar when the user pauses and
 * swipe when a video ends.
 */
public class VerticalGoActivity extends AppCompatActivity {
    private static final String TAG = VerticalGoActivity.class.getSimpleName();
    private static final int TOOLBAR_SHOW_MS = 3000;
    /** The running screen, for the static calls from TVExoGo; null when none. */
    private static VerticalGoActivity current;

    Toolbar toolbar;
    ViewPager viewPager;
    GoPagerAdapter adapter;
    List<ProductEntryGo> items = new ArrayList<>();
    Handler toolbarHandler = new Handler();
    Runnable hideToolbar = new Runnable() {
        @Override
        public void run() {
            toolbar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertical_go);
        current = this;

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        // The toolbar stays hidden over the video until the user pauses.
        toolbar.setVisibility(View.GONE);

        Bundle ext = getIntent().getExtras();
        if (ext != null && ext.getString("video_url") != null) {
            // vrinda_id carries the post's id (pitara_id); the other fields are not known here.
            items.add(new ProductEntryGo("", ext.getString("video_url"), ext.getString("image_url"), "",
                    ext.getString("pitara_id"), "", "", "", "", ""));
        }
        Log.d(TAG, "onCreate: " + items.size() + " page(s)");

        viewPager = findViewById(R.id.pager);
        adapter = new GoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    /**
     * Shows the toolbar (with its up button) for a few seconds; TVExoGo calls it on pause.
     */
    public static void showToolbar(Context context) {
        VerticalGoActivity activity = context instanceof VerticalGoActivity ? (VerticalGoActivity) context : current;
        if (activity == null || activity.toolbar == null) {
            return;
        }
        activity.toolbar.setVisibility(View.VISIBLE);
        activity.toolbarHandler.removeCallbacks(activity.hideToolbar);
        activity.toolbarHandler.postDelayed(activity.hideToolbar, TOOLBAR_SHOW_MS);
    }

    /**
     * Moves to the next video when one ends; on the last page it stays.
     */
    public static void swipe() {
        if (current == null || current.viewPager == null || current.adapter == null) {
            return;
        }
        int next = current.viewPager.getCurrentItem() + 1;
        if (next < current.adapter.getCount()) {
            current.viewPager.setCurrentItem(next, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        toolbarHandler.removeCallbacks(hideToolbar);
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    /**
     * A FragmentPagerAdapter (deprecated one-argument form, so SampleFragmentGo gets
     * setUserVisibleHint): pages leaving the screen are detached, not removed, so their onDetach
     * does not release the player the visible page is using.
     */
    public class GoPagerAdapter extends FragmentPagerAdapter {

        public GoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundles = new Bundle();
            bundles.putString("video_url", items.get(position).video_url);
            bundles.putString("image_url", items.get(position).image_url);

            final SampleFragmentGo f1 = new SampleFragmentGo();
            f1.setArguments(bundles);
            return f1;
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }
}
