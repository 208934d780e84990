// Stand-in for ExoPlayer 2.7/2.8's MediaSource (not the real library): what SimpleExoPlayer.prepare
// takes. Its one method is the stand-in's own plumbing, not ExoPlayer's API.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /**
     * Stand-in plumbing: reads the whole media through the source's data source and returns its
     * duration in ms, or C.TIME_UNSET if unknown. Runs on the player's loading thread.
     */
    long loadMedia() throws IOException;
}
