// Stand-in for ExoPlayer 2.7/2.8's DefaultLoadControl (not the real library): the stand-in player
// always loads the whole media, so there is nothing to control.
package com.google.android.exoplayer2;

public class DefaultLoadControl implements LoadControl {
    public DefaultLoadControl() {
    }
}
