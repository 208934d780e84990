// Stand-in for ExoPlayer 2.7/2.8's LeastRecentlyUsedCacheEvictor (not the real library): keeps a
// SimpleCache folder under maxBytes by deleting the least recently used contents first.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public void onFileAdded(File[] cachedFiles, File added) {
        long total = 0;
        for (File file : cachedFiles) {
            total += file.length();
        }
        for (File file : cachedFiles) {
            if (total <= maxBytes) {
                break;
            }
            long length = file.length();
            if (!file.equals(added) && file.delete()) {
                total -= length;
            }
        }
    }
}
