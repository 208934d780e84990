// Stand-in for ExoPlayer 2.7/2.8's BandwidthMeter (not the real library): a type the code declares and passes on.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
