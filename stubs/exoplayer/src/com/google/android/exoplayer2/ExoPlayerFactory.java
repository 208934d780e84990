// Stand-in for ExoPlayer 2.7/2.8's ExoPlayerFactory (not the real library): builds the stand-in SimpleExoPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    /**
     * The track selector, load control, DRM manager and extension renderer mode do not change what
     * the stand-in does: it has no renderers and no tracks. The player's events are delivered on the
     * calling thread's looper (the main looper if the thread has none).
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector,
            LoadControl loadControl, DrmSessionManager<?> drmSessionManager, int extensionRendererMode) {
        return new SimpleExoPlayer();
    }
}
