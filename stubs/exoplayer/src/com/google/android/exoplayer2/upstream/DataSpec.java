// Stand-in for ExoPlayer 2.7/2.8's DataSpec (not the real library): which data a DataSource opens (the whole of a URI).
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
