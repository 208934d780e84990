// Stand-in for ExoPlayer 2.7/2.8's generic TransferListener<S> (not the real library): the code only
// casts a bandwidth meter to TransferListener<? super DataSource> and passes it to DefaultDataSourceFactory.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {
}
