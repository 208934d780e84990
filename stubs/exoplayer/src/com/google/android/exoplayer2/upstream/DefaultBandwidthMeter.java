// Stand-in for ExoPlayer 2.7/2.8's DefaultBandwidthMeter (not the real library). It is a
// TransferListener too, so the code's cast (TransferListener<? super DataSource>) bandwidthMeter succeeds.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
    public DefaultBandwidthMeter() {
    }
}
