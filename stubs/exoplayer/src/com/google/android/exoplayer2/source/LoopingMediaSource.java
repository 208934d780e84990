// Stand-in for ExoPlayer 2.7/2.8's LoopingMediaSource (not the real library): the code builds one but
// never prepares it, so it is only its constructor.
package com.google.android.exoplayer2.source;

public final class LoopingMediaSource {

    public LoopingMediaSource(MediaSource childSource) {
    }
}
