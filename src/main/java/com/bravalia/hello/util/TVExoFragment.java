/*
 * Keeps one shared instance that plays a video URL through ExoPlayer into a player view inside a
 * static root view. getInstance stores the context, view and fragment in static fields;
 * startPlayer then finds the spinner, progress bar and retry overlay in that view, releases any
 * earlier player, builds a new one and prepares a source read through the app cache over HTTP. The
 * instance listens to its own player: buffering shows the spinner, a ready clip under 10 seconds
 * is set to repeat with its progress bar hidden, and an error shows a retry overlay that re-runs
 * startPlayer with the same arguments.
 */
package com.bravalia.hello.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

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
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.bravalia.hello.R;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.fragment.SampleVideoFragment;

public class TVExoFragment extends AppCompatActivity implements Player.EventListener {
    /**
     * Built once when the class loads, through the private constructor; getInstance and
     * getLiteInstance both return this same object.
     */
    private static final TVExoFragment ourInstance = new TVExoFragment();
    /**
     * Static, so the last getInstance call decides which context startPlayer uses for the user
     * agent and the new player.
     */
    public static Context context;
    public static SampleVideoFragment fragmentPointer;
    public static int globalPosition;
    public ImageButton exo_play;
    public ImageButton exo_pause;
    public ImageButton fake_pause;
    public int contentTypeGlobal;
    DefaultTimeBar exo_timer;
    DefaultTimeBar exo_progress;
    ProgressBar video_loader_bar;
    FrameLayout retry_wrapper, showTitle;
    /**
     * Root view that startPlayer and direct search with findViewById; static, and overwritten by
     * each getInstance call.
     */
    static View vh21;
    ExtractorsFactory extractorsFactory;
    /**
     * Static and reassigned from AppController.getCache on each startPlayer call; direct reads it
     * without refreshing it.
     */
    public static Cache cache;
    /**
     * Null until the first startPlayer call, then replaced by a new player on each later call.
     */
    private SimpleExoPlayer player;
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    /**
     * Starts at -1 and becomes 1 or 0 by clip length on each ready state; it is read when playback
     * ends, and -1 there takes the pause branch.
     */
    public int repeatPlay=-1;
    /**
     * Stores the context, root view and fragment in static fields shared by every caller, then
     * returns the one instance. Call this before startPlayer or direct, because both read vh21 and
     * context, and a later call replaces the view for all users.
     */
    public static TVExoFragment getInstance(Context cont, View vh2, SampleVideoFragment fragmentPointer2) {
        context=cont;
        vh21=vh2;
        fragmentPointer=fragmentPointer2;
        return ourInstance;
    }

    /**
     * Returns the same instance without touching the static fields, so it works against the view
     * and context left by the last getInstance call.
     */
    public static TVExoFragment getLiteInstance() {
        return ourInstance;
    }

    private TVExoFragment() {
    }

    /**
     * Swallows any exception, so calling this before startPlayer has created a player, or calling it
     * twice, fails quietly.
     */
    public Void releaseInstanceExo() throws Cache.CacheException {
        try {
            player.release();
        }
        catch (Exception e){

        }
        return null;
    }

    /**
     * The try block turns this into a no-op when no player exists yet, because the null
     * dereference is caught.
     */
    public Void pausePlayback() {
        try {
            player.setPlayWhenReady(false);
        }
        catch (Exception e){

        }
        return null;
    }

    /**
     * Unlike pausePlayback this has no guard, so it throws if startPlayer has not yet created the
     * player.
     */
    public Void playPlayback() {
        player.setPlayWhenReady(true);
        return null;
    }


    /**
     * Reuses the player, cache and extractorsFactory set up by an earlier startPlayer call, so startPlayer
     * must run first. Each call adds this listener again, and the same callbacks then run once per
     * registration.
     */
    public Void direct(String videoUrl)  {
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory("ExoPlayerPlaybackTests");
        // Reads come from the shared cache when present and otherwise from the HTTP factory, which
        // sends the fixed user agent string above.
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(cache, defaultHttpDataSourceFactory);

        SimpleExoPlayerView playerView = vh21.findViewById(R.id.player_view);
        vh21.requestFocus();
        // Binds the player to the view found now, so playback still shows if getInstance has since
        // supplied a different root view.
        playerView.setPlayer(player);

        ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl), cacheDataSourceFactory, extractorsFactory, null, null);

        player.addListener( this );
        // Preparing the existing player swaps in the new source but keeps its playWhenReady
        // setting, so a paused player stays paused.
        player.prepare(mediaSource);

        return null;
    }

    /**
     * Builds a new player for videoURL on every call, including each retry. A contentType of 0
     * takes the looping branch and any other value plays once. The player built by an earlier call
     * is released first.
     */
    public Void startPlayer(final String videoURL, final int contentType){
        contentTypeGlobal = contentType;

        // These lookups must succeed before any player callback, because onPlayerStateChanged and
        // onPlayerError dereference the fields without checks.
        video_loader_bar = vh21.findViewById(R.id.video_loader_bar);
        exo_progress= vh21.findViewById(R.id.exo_progress);
        retry_wrapper = vh21.findViewById(R.id.retry_wrapper);
        // The lambda captures this call's URL and content type, so a tap on the overlay rebuilds
        // the player for the same clip; each call replaces the earlier click listener.
        retry_wrapper.setOnClickListener(view ->{
            retry_wrapper.setVisibility(View.GONE);
            startPlayer(videoURL, contentType);
        });

        // The meter is passed to both the data source factory and the adaptive track selection, so
        // track choice follows measured bandwidth.
        bandwidthMeter = new DefaultBandwidthMeter();

        shouldAutoPlay = true;
        mediaDataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "mediaPlayerSample"), (TransferListener<? super DataSource>) bandwidthMeter);

        SimpleExoPlayerView playerView = vh21.findViewById(R.id.player_view);
        playerView.requestFocus();

        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        // Releasing before reassignment frees the old player on a retry or a new clip; without it
        // the earlier player would keep its resources.
        if (player != null) {
            player.release();
        }
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, new DefaultLoadControl(), null,1);
        playerView.setPlayer(player);
        // With shouldAutoPlay set, playback starts by itself once the source is prepared and
        // buffered.
        player.setPlayWhenReady(shouldAutoPlay);

        cache=AppController.getCache();

        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory("ExoPlayerPlaybackTests");


        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(cache, defaultHttpDataSourceFactory);

        extractorsFactory= new DefaultExtractorsFactory();
        ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource(Uri.parse(videoURL), cacheDataSourceFactory, extractorsFactory,  null,  null);

        if(contentTypeGlobal!=0) {
            // The listener goes on a player created moments ago, so repeated startPlayer calls do
            // not stack registrations the way direct does.
            player.addListener(this);
            player.prepare(extractorMediaSource);
        }
        else{
            LoopingMediaSource loopingMediaSource = new LoopingMediaSource(extractorMediaSource);
            player.addListener(this);
            player.prepare(extractorMediaSource);
        }

        return null;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {


    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.d("d", "onTracksChanged: ");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Drives the spinner and the progress bar from the playback state. It dereferences
     * video_loader_bar, exo_progress and player, so it relies on startPlayer having run.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d("d", "onTracksChanged: ");
        switch (playbackState){
            case Player.STATE_BUFFERING: {
                Log.d("a", "onLoadStarted: a");
                // Shown whenever the player runs out of buffered data; the ready case hides it
                // again.
                video_loader_bar.setVisibility(View.VISIBLE);
            }
            break;
            case Player.STATE_ENDED: {
                // A short clip rewinds and keeps playing; any other clip, including one that never
                // reached ready, rewinds and pauses.
                if (repeatPlay == 1) {
                    player.seekToDefaultPosition();
                }
                else {
                    player.seekToDefaultPosition();
                    player.setPlayWhenReady(false);

                }
            }
            break;
            case Player.STATE_IDLE: {
                Log.d("a", "onLoadStarted: a");
            }
            break;
            case Player.STATE_READY: {
                video_loader_bar.setVisibility(View.GONE);
                // Duration is in milliseconds and the test is strict: 8000 ms counts as short and
                // loops, 10000 ms does not. An unknown duration, which the library reports as a
                // negative value, also counts as short.
                if (player.getDuration()<10000) {
                    repeatPlay = 1;
                    // The repeat mode stays on this player until startPlayer builds a new one.
                    player.setRepeatMode(Player.REPEAT_MODE_ALL);
                    exo_progress.setVisibility(View.GONE);
                } else {
                    repeatPlay = 0;
                    exo_progress.setVisibility(View.VISIBLE);
                }
                new Runnable() {
                    @Override
                    public void run() {

                    }
                };

                Log.d("a", "onLoadStarted: a");
            }
            break;
        }



    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Hides the spinner and shows the tap-to-retry overlay, which re-runs startPlayer.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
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

    /**
     * Needs a player from startPlayer; unlike pausePlayback it has no guard.
     */
    public void pausePlayer() {
        player.setPlayWhenReady(false);
    }

    /**
     * Only resumes the current player, unlike the two-argument startPlayer which builds a new one.
     */
    public void startPlayer() {
        player.setPlayWhenReady(true);
    }

    public void ToggleInternalPause() {

    }

    public void hidePause() {

    }
    public void showPause() {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }
}
