// Stand-in for ExoPlayer 2.7/2.8's DataSource (not the real library): a readable source of bytes.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /** Opens the data; returns its length in bytes, or C.LENGTH_UNSET if unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to readLength bytes; returns the count read, or C.RESULT_END_OF_INPUT at the end. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    /** Closes the source; it may be opened again afterwards. */
    void close() throws IOException;
}
