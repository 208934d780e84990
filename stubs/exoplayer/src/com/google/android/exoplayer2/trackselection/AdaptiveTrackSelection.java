// Stand-in for ExoPlayer 2.7/2.8's AdaptiveTrackSelection (not the real library): only its Factory,
// which the code builds and hands to DefaultTrackSelector; the stand-in has no tracks to choose from.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection implements TrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
