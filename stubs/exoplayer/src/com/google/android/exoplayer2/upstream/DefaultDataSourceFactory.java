// Stand-in for ExoPlayer 2.7/2.8's DefaultDataSourceFactory (not the real library): its data sources
// read http(s) URLs through DefaultHttpDataSourceFactory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory httpFactory;

    /** The listener is kept by no one: the stand-in reports no transfers. */
    public DefaultDataSourceFactory(Context context, String userAgent,
            TransferListener<? super DataSource> listener) {
        this.httpFactory = new DefaultHttpDataSourceFactory(userAgent);
    }

    @Override
    public DataSource createDataSource() {
        return httpFactory.createDataSource();
    }
}
