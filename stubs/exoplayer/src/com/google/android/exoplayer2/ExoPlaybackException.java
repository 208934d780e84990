// Stand-in for ExoPlayer 2.7/2.8's ExoPlaybackException (not the real library): what
// Player.EventListener.onPlayerError receives when the media could not be read; getCause() is the reason.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
