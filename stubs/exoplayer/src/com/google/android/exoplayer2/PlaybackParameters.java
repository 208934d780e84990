// Stand-in for ExoPlayer 2.7/2.8's PlaybackParameters (not the real library): only a type for
// Player.EventListener.onPlaybackParametersChanged, which the stand-in player never calls.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
