// Stand-in for ExoPlayer 2.7/2.8's SimpleExoPlayer (not the real library). It draws no frames and
// plays no sound. prepare() reads the whole media on a background thread through the source's data
// source; then it is READY with the media's duration, and while playWhenReady its position advances
// with SystemClock.elapsedRealtime() until it ends (STATE_ENDED) or loops (a repeat mode other than
// OFF). Events are delivered on the looper of the thread that built it; the ones caused by a call
// are delivered during that call.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements Player {
    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endOfMedia = this::onEndOfMedia;

    private int loadId;
    private boolean released;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private long durationMs = C.TIME_UNSET;
    /** The position at anchorMs (SystemClock.elapsedRealtime()). */
    private long positionMs;
    private long anchorMs;

    SimpleExoPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** Starts reading the media (ending any earlier load): BUFFERING now, then READY or an error. */
    public void prepare(final MediaSource source) {
        if (released) {
            return;
        }
        cancelLoad();
        final int id = loadId;
        durationMs = C.TIME_UNSET;
        moveTo(0);
        setState(STATE_BUFFERING);
        Thread loader = new Thread(() -> {
            Runnable result;
            try {
                long duration = source.loadMedia();
                result = () -> onLoaded(id, duration);
            } catch (Exception e) {
                ExoPlaybackException error = new ExoPlaybackException(e);
                result = () -> onLoadError(id, error);
            }
            handler.post(result);
        }, "ExoPlayer:Loader");
        loader.setDaemon(true);
        loader.start();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        moveTo(currentPosition());
        this.playWhenReady = playWhenReady;
        schedule();
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode == repeatMode) {
            return;
        }
        moveTo(currentPosition());
        this.repeatMode = repeatMode;
        schedule();
    }

    /** Moves to the start; from ENDED this makes the player READY again. */
    @Override
    public void seekToDefaultPosition() {
        moveTo(0);
        if (playbackState == STATE_ENDED) {
            setState(STATE_READY);
        } else {
            schedule();
        }
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    private long currentPosition() {
        if (!advancing()) {
            return positionMs;
        }
        long position = positionMs + SystemClock.elapsedRealtime() - anchorMs;
        if (durationMs == C.TIME_UNSET) {
            return position;
        }
        return looping() && durationMs > 0 ? position % durationMs : Math.min(position, durationMs);
    }

    /** Ends loading and playing; IDLE until prepared again. */
    @Override
    public void stop() {
        cancelLoad();
        if (playbackState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    /** Ends loading and playing for good: no more events; later calls only change fields. */
    @Override
    public void release() {
        cancelLoad();
        moveTo(currentPosition());
        released = true;
        playbackState = STATE_IDLE;
        handler.removeCallbacks(endOfMedia);
    }

    private void onLoaded(int id, long duration) {
        if (id != loadId || released) {
            return;
        }
        durationMs = duration;
        if (durationMs != C.TIME_UNSET && positionMs > durationMs) {
            positionMs = durationMs;
        }
        setState(STATE_READY);
    }

    private void onLoadError(int id, ExoPlaybackException error) {
        if (id != loadId || released) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setState(STATE_IDLE);
    }

    private void onEndOfMedia() {
        if (!advancing() || durationMs == C.TIME_UNSET || durationMs <= 0) {
            return;
        }
        if (looping()) {
            moveTo(currentPosition());
            schedule();
            return;
        }
        if (currentPosition() < durationMs) {
            schedule();
            return;
        }
        moveTo(durationMs);
        setState(STATE_ENDED);
    }

    // A superseded load runs to its end and its result is dropped (by its id): interrupting it could fail a
    // host lookup, which the JVM then remembers as failed for the next load of the same URL.
    private void cancelLoad() {
        loadId++;
    }

    private boolean advancing() {
        return playWhenReady && playbackState == STATE_READY && !released;
    }

    private boolean looping() {
        return repeatMode != REPEAT_MODE_OFF;
    }

    private void moveTo(long position) {
        positionMs = position;
        anchorMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        moveTo(currentPosition());
        playbackState = state;
        schedule();
        notifyState();
    }

    /** Plans the end of the media (or the next loop) while the position advances. */
    private void schedule() {
        handler.removeCallbacks(endOfMedia);
        if (advancing() && durationMs != C.TIME_UNSET && durationMs > 0) {
            handler.postDelayed(endOfMedia, Math.max(0, durationMs - currentPosition()));
        }
    }

    private void notifyState() {
        if (released) {
            return;
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
