/*
 * Application subclass that holds the process-wide singletons: itself, set in onCreate, a Volley
 * queue built on first use, and a 100 MB video disk cache built on first use. It also starts
 * Firebase and carries static ints that feed screens share to track video playback.
 */
package com.bravalia.hello.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.firebase.FirebaseApp;

import java.io.File;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Adapter position of the row whose player is running, with -1 for none.
     */
    public static int RunningTVPosition = -1;
    public static int demandAutoplayPosition = -1;
    public static int globalAdcoming = 0;

    private static AppController mInstance;
    private static Cache mVideoCache;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Firebase's settings are the google_app_id, gcm_defaultSenderId, … string resources.
        FirebaseApp.initializeApp(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    // One cache for every video player of the app (VideoDetailActivity keeps its own "media_cache").
    public static synchronized Cache getCache() {
        if (mVideoCache == null) {
            // Built only once for the whole process: 100 * 1024 * 1024 = 104857600 bytes, after
            // which the least recently used entries are evicted.
            mVideoCache = new SimpleCache(new File(mInstance.getCacheDir(), "video_cache"),
                    new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024));
        }
        return mVideoCache;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets the same tag, so a single cancelAll call on TAG would cancel all of
        // them together.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
