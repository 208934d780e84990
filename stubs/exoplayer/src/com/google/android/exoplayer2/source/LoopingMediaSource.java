// Stand-in for ExoPlayer 2.7/2.8's LoopingMediaSource (not the real library): the same media as its
// child, played over and over by SimpleExoPlayer (which never reaches STATE_ENDED with it).
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class LoopingMediaSource implements MediaSource {
    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    @Override
    public long loadMedia() throws IOException {
        return childSource.loadMedia();
    }
}
