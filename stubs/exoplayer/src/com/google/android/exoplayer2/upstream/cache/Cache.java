// Stand-in for ExoPlayer 2.7/2.8's Cache (not the real library). The code only passes a Cache to
// CacheDataSourceFactory and catches Cache.CacheException; the three methods are the stand-in's own
// plumbing between CacheDataSourceFactory and SimpleCache (whole contents, one file per key).
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;

public interface Cache {

    class CacheException extends IOException {
        public CacheException(Throwable cause) {
            super(cause);
        }
    }

    /** Stand-in plumbing: the file that holds the whole content stored for key, or null. */
    File getCachedFile(String key);

    /** Stand-in plumbing: a new empty file to write the content for key into. */
    File startFile(String key) throws CacheException;

    /** Stand-in plumbing: makes a file returned by startFile, now complete, the content for key. */
    void commitFile(String key, File file) throws CacheException;
}
