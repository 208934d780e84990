// Stand-in for ExoPlayer 2.7/2.8's TrackSelection (not the real library): only the Factory type the code declares.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
