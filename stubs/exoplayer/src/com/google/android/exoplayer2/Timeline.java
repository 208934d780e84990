// Stand-in for ExoPlayer 2.7/2.8's Timeline (not the real library): only a type for
// Player.EventListener.onTimelineChanged, which the stand-in player never calls.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
