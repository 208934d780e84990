package com.bravalia.hello.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.bravalia.hello.R;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.fragment.Home;

/**
 * Single shared player for the home feed's video rows (list_video), the RecyclerView twin of
 * TVExoFragment. getInstance points it at one row; startPlayer builds a player on that row's
 * player_view. Only one row plays at a time: the adapter releases the previous player first.
 */
public class TVExo implements Player.EventListener {
    private static final String TAG = "TVExo";
    private static final TVExo ourInstance = new TVExo();
    public static Context context;
    public static Home fragmentPointer;
    public static int globalPosition;
    static View vh21;
    DefaultTimeBar exo_progress;
    ProgressBar video_loader_bar;
    FrameLayout retry_wrapper;
    ExtractorsFactory extractorsFactory;
    public static Cache cache;
    private SimpleExoPlayer player;
    private BandwidthMeter bandwidthMeter;
    private DefaultTrackSelector trackSelector;

    /**
     * Stores the context, the row's view, the feed fragment and the row's position for the one
     * shared instance; the latest caller owns the player.
     */
    public static TVExo getInstance(Context cont, RecyclerView.ViewHolder holder, Home fragmentPointer2, int position) {
        context = cont;
        vh21 = holder.itemView;
        fragmentPointer = fragmentPointer2;
        globalPosition = position;
        return ourInstance;
    }

    /**
     * Points the shared instance at the holder's view without touching the rest; used before
     * direct.
     */
    public static TVExo getLiteInstance(RecyclerView.ViewHolder holder) {
        vh21 = holder.itemView;
        return ourInstance;
    }

    private TVExo() {
    }

    /**
     * Failures are swallowed, so releasing before any player exists, or twice, does nothing.
     */
    public Void releaseInstanceExo() {
        try {
            player.release();
        }
        catch (Exception e){
            Log.d(TAG, "releaseInstanceExo: no player");
        }
        return null;
    }

    public Void pausePlayback() {
        try {
            player.setPlayWhenReady(false);
        }
        catch (Exception e){
            Log.d(TAG, "pausePlayback: no player");
        }
        return null;
    }

    public Void playPlayback() {
        try {
            player.setPlayWhenReady(true);
        }
        catch (Exception e){
            Log.d(TAG, "playPlayback: no player");
        }
        return null;
    }

    /**
     * As in TVExoFragment: puts the player built by startPlayer on the row's player_view and prepares
     * videoUrl again through the same cache. startPlayer must have run first.
     */
    public Void direct(String videoUrl)  {
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory("ExoPlayerPlaybackTests");
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(cache, defaultHttpDataSourceFactory);

        SimpleExoPlayerView playerView = vh21.findViewById(R.id.player_view);
        vh21.requestFocus();
        playerView.setPlayer(player);

        ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl), cacheDataSourceFactory, extractorsFactory, null, null);

        player.addListener(this);
        player.prepare(mediaSource);

        return null;
    }

    /**
     * Builds a player for videoURL on the row's player_view and starts it. contentType 0 loops;
     * any other value plays once, except that clips under 10 s loop. A player left from an earlier
     * call (a retry) is released first.
     */
    public Void startPlayer(final String videoURL, final int contentType){
        releaseInstanceExo();

        video_loader_bar = vh21.findViewById(R.id.video_loader_bar);
        exo_progress = vh21.findViewById(R.id.exo_progress);
        retry_wrapper = vh21.findViewById(R.id.retry_wrapper);
        // Tapping retry hides the error overlay and runs the whole setup again.
        retry_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry_wrapper.setVisibility(View.GONE);
                startPlayer(videoURL, contentType);
            }
        });

        // The row shows its player instead of the play icon, also when autoplay started it.
        vh21.findViewById(R.id.player_back).setVisibility(View.VISIBLE);
        vh21.findViewById(R.id.icon_play).setVisibility(View.GONE);

        bandwidthMeter = new DefaultBandwidthMeter();

        SimpleExoPlayerView playerView = vh21.findViewById(R.id.player_view);
        playerView.setVisibility(View.VISIBLE);
        playerView.requestFocus();

        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // The trailing 1 is passed to ExoPlayerFactory as the extension renderer mode.
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, new DefaultLoadControl(), null, 1);
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);
        if (contentType == 0) {
            // The repeat mode outlives a later prepare (direct), a LoopingMediaSource would not.
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
        }

        cache = AppController.getCache();

        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory("ExoPlayerPlaybackTests");
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(cache, defaultHttpDataSourceFactory);

        extractorsFactory = new DefaultExtractorsFactory();
        ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource(Uri.parse(videoURL), cacheDataSourceFactory, extractorsFactory, null, null);

        player.addListener(this);
        player.prepare(extractorMediaSource);
        Log.d(TAG, "Method: " + videoURL + " type " + contentType + " row " + globalPosition);

        return null;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.d(TAG, "onTracksChanged: ");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Drives the row's spinner and progress bar from the playback state. At the end of a clip
     * that does not loop, the feed rebinds the row, which releases the player and shows the
     * thumbnail and play icon again.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "onPlayerStateChanged: " + playbackState);
        switch (playbackState){
            case Player.STATE_BUFFERING: {
                video_loader_bar.setVisibility(View.VISIBLE);
            }
            break;
            case Player.STATE_ENDED: {
                // Only a clip that does not loop ends (type 1, 10 s or longer).
                player.seekToDefaultPosition();
                player.setPlayWhenReady(false);
                fragmentPointer.reRenderExoplayer(globalPosition);
            }
            break;
            case Player.STATE_IDLE: {
                Log.d(TAG, "onPlayerStateChanged: idle");
            }
            break;
            case Player.STATE_READY: {
                video_loader_bar.setVisibility(View.GONE);
                // Clips under 10000 ms loop with the progress bar hidden, as in TVExoFragment;
                // contentType 0 loops whatever its length.
                if (player.getDuration() < 10000) {
                    player.setRepeatMode(Player.REPEAT_MODE_ALL);
                    exo_progress.setVisibility(View.GONE);
                } else {
                    exo_progress.setVisibility(View.VISIBLE);
                }
            }
            break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Hides the spinner and shows the tap-to-retry overlay, which re-runs startPlayer.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d(TAG, "onPlayerError: " + error.getMessage());
        video_loader_bar.setVisibility(View.GONE);
        retry_wrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
