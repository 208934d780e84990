// Stand-in for ExoPlayer 2.7/2.8's SimpleExoPlayerView (not the real library): the older name of
// PlayerView, and its subclass, so a layout's SimpleExoPlayerView can be cast to either.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleExoPlayerView extends PlayerView {
    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
