// Stand-in for ExoPlayer 2.7/2.8's DefaultTrackSelector (not the real library): the stand-in player
// has no tracks, so it selects nothing.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
