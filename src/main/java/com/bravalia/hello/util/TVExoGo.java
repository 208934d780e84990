/*
 * Keeps one shared instance that plays a video URL through ExoPlayer and, when a clip ends, calls
 * VerticalGoActivity.swipe. getInstance stores the context, root view, fragment and a position in
 * static fields; startPlayer then finds the controls in that view, wires the play, pause and retry
 * taps, starts a rotate animation on the spinner, releases any earlier player and prepares a
 * cached HTTP source on a new one. The instance listens to its own player: buffering shows the
 * spinner, ready hides it, and at the end it either rewinds for content type 0 or stops and
 * releases the player. Errors show the retry overlay.
 */
package com.bravalia.hello.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.bravalia.hello.VerticalGoActivity;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.fragment.SampleFragmentGo;

public class TVExoGo extends AppCompatActivity implements Player.EventListener {
    /**
     * The only instance, created at class load and returned by both static getters.
     */
    private static final TVExoGo ourInstance = new TVExoGo();
    public static Context context;
    public static SampleFragmentGo fragmentPointer;
    public static int globalPosition;
    public ImageButton exo_play;
    public ImageButton exo_pause;
    public ImageButton fake_pause;
    public int contentTypeGlobal;
    DefaultTimeBar exo_progress;
    ProgressBar video_loader_bar;
    FrameLayout retry_wrapper, showTitle;
    /**
     * Static root view searched by startPlayer and direct; each getInstance call replaces it for
     * every user of the instance.
     */
    static View vh21;
    ExtractorsFactory extractorsFactory;
    /**
     * Static, reassigned on every startPlayer call and reused by direct.
     */
    public static Cache cache;
    /**
     * Null until startPlayer first runs, then replaced with a new player on each call.
     */
    private SimpleExoPlayer player;
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;

    /**
     * Overwrites the four static fields shared by every caller, then returns the one instance;
     * call it before startPlayer or direct, which read vh21 and context.
     */
    public static TVExoGo getInstance(Context cont, View vh2, SampleFragmentGo fragmentPointer2,int instanceGlobalPosition) {
        context=cont;
        vh21=vh2;
        fragmentPointer=fragmentPointer2;
        globalPosition=instanceGlobalPosition;
        return ourInstance;
    }

    /**
     * Leaves the static fields as the last getInstance call set them.
     */
    public static TVExoGo getLiteInstance() {
        return ourInstance;
    }

    private TVExoGo() {
    }

    /**
     * Unlike TVExoFragment, this has no guard, so calling it before startPlayer or twice can throw.
     */
    public Void releaseInstanceExo() throws Cache.CacheException {
        player.release();
        return null;
    }

    /**
     * No guard here, so this throws until startPlayer has created a player.
     */
    public Void pausePlayback() {
        player.setPlayWhenReady(false);
        return null;
    }

    public Void playPlayback() {
        player.setPlayWhenReady(true);
        return null;
    }


    /**
     * Needs an earlier startPlayer call for the player, cache and extractorsFactory. Every call
     * registers the listener once more.
     */
    public Void direct(String videoUrl)  {
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory("ExoPlayerPlaybackTests");
        // Reads come from the cache when present and otherwise from the HTTP factory with its
        // fixed user agent.
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(cache, defaultHttpDataSourceFactory);

        SimpleExoPlayerView playerView = vh21.findViewById(R.id.player_view);
        vh21.requestFocus();
        // Rebinds the current player to the view found now, which matters after getInstance has
        // swapped the root view.
        playerView.setPlayer(player);

        ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl), cacheDataSourceFactory, extractorsFactory, null, null);

        player.addListener( this );
        // Prepare keeps the player's playWhenReady setting, so a paused player stays paused on the
        // new source.
        player.prepare(mediaSource);

        return null;
    }

    /**
     * Creates a fresh player on every call, including each retry, releasing the previous one
     * first. A contentType of 0 replays on end, and any other value releases the player when the
     * clip finishes.
     */
    public Void startPlayer(final String videoURL, final int contentType){

        contentTypeGlobal = contentType;

        // The click listeners and callbacks below dereference these views without null checks, so
        // the root view must contain every one of these ids.
        video_loader_bar= vh21.findViewById(R.id.video_loader_bar);
        exo_progress= vh21.findViewById(R.id.exo_progress);

        exo_play = vh21.findViewById(R.id.exo_play);
        exo_pause = vh21.findViewById(R.id.exo_pause);
        showTitle = vh21.findViewById(R.id.showTitle);
        showTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Both button listeners read the player field at click time, so after a retry they act on
        // the newest player, not the one present when they were set.
        exo_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player.setPlayWhenReady(false);
                int pauseStatus = player.getPlaybackState();
                // Uses the static context, so the toolbar call goes to whatever context the last
                // getInstance stored.
                VerticalGoActivity.showToolbar(context);
            }
        });

        exo_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                player.setPlayWhenReady(true);
                int playingStatus = player.getPlaybackState();
            }
        });

        retry_wrapper = vh21.findViewById(R.id.retry_wrapper);
        // Captures this call's URL and content type so a retry rebuilds the same clip; setting it
        // again replaces the previous listener.
        retry_wrapper.setOnClickListener(view ->{
            retry_wrapper.setVisibility(View.GONE);
            startPlayer(videoURL, contentType);
        });

        // Load the animation like this
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);

        // Start the animation like this

        video_loader_bar.startAnimation(myFadeInAnimation);

        // The meter is handed to both the data source factory and the adaptive track selection, so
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

        // Frees the earlier player before the field is reassigned; without it a retry would leave
        // the old player's resources held.
        if (player != null) {
            player.release();
        }
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, new DefaultLoadControl(), null,1);
        playerView.setPlayer(player);
        // shouldAutoPlay is always true here, so playback starts once the source is ready.
        player.setPlayWhenReady(shouldAutoPlay);

        // Refreshed each call and left in the static field for direct.
        cache=AppController.getCache();

        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory("ExoPlayerPlaybackTests");


        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(cache, defaultHttpDataSourceFactory);

        // Stored so direct can build sources with the same factory.
        extractorsFactory= new DefaultExtractorsFactory();
        ExtractorMediaSource extractorMediaSource = new ExtractorMediaSource(Uri.parse(videoURL), cacheDataSourceFactory, extractorsFactory,  null,  null);

        // contentTypeGlobal is read again on end to choose between rewinding and releasing.
        if(contentTypeGlobal!=0) {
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
     * Drives the spinner and the end-of-clip action from the playback state; it dereferences
     * video_loader_bar and player, so startPlayer must have run.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d("d", "onTracksChanged: ");
        switch (playbackState){
            case Player.STATE_BUFFERING: {
                Log.d("a", "onLoadStarted: a");
                // Shown while buffering and hidden again in the ready case.
                video_loader_bar.setVisibility(View.VISIBLE);
            }
            break;
            case Player.STATE_ENDED: {
                // Runs for every clip that ends, before the content type decides between rewind
                // and release.
                VerticalGoActivity.swipe();
                if (contentTypeGlobal == 0) {
                    // playWhenReady is still true, so after the seek the same clip plays again
                    // from the start.
                    player.seekToDefaultPosition();
                }
                else {
                    // A non-zero content type stops the player and releases it. After this, the
                    // other player methods act on a released instance until startPlayer builds a new
                    // one.
                    player.seekToDefaultPosition();
                    player.stop();
                    try {
                        releaseInstanceExo();
                    } catch (Cache.CacheException e) {
                        e.printStackTrace();
                    }

                }
            }
            break;
            case Player.STATE_IDLE: {
                Log.d("a", "onLoadStarted: a");
            }
            break;
            case Player.STATE_READY: {
                player.getDuration();
                // Hides the spinner once enough data is buffered to play.
                video_loader_bar.setVisibility(View.GONE);
                final Handler handler = new Handler();

                Runnable playIt = new Runnable() {
                    @Override
                    public void run() {
                        fake_pause.setVisibility(View.INVISIBLE);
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
     * Hides the spinner and shows the overlay whose tap re-runs startPlayer.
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
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onSeekProcessed() {

    }

    public void pausePlayer() {
        player.setPlayWhenReady(false);
    }

    public void startPlayer() {
        player.setPlayWhenReady(true);
    }

    public void ToggleInternalPause() {

    }

    public void hidePause() {

    }
    public void showPause() {

    }
}
