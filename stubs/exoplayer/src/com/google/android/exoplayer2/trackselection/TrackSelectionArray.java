// Stand-in for ExoPlayer 2.7/2.8's TrackSelectionArray (not the real library): only a type for
// Player.EventListener.onTracksChanged, which the stand-in player never calls (it has no tracks).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
