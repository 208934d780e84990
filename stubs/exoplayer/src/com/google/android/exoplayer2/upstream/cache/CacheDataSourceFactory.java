// Stand-in for ExoPlayer 2.7/2.8's CacheDataSourceFactory (not the real library): its data sources
// serve a URI from the cache when the cache holds it, and otherwise read it from the upstream source
// while writing it to the cache, which keeps it once it has been read to the end.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CacheDataSourceFactory implements DataSource.Factory {
    private final Cache cache;
    private final DataSource.Factory upstreamFactory;

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new CacheDataSource(cache, upstreamFactory.createDataSource());
    }

    private static final class CacheDataSource implements DataSource {
        private final Cache cache;
        private final DataSource upstream;
        private InputStream cached;
        private boolean upstreamOpen;
        private String key;
        private File partFile;
        private OutputStream partOut;
        private long expectedLength;
        private long written;

        CacheDataSource(Cache cache, DataSource upstream) {
            this.cache = cache;
            this.upstream = upstream;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            key = dataSpec.uri.toString();
            File file = cache.getCachedFile(key);
            if (file != null) {
                try {
                    cached = new FileInputStream(file);
                    return file.length();
                } catch (FileNotFoundException e) {
                    // Evicted in the meantime: read it from upstream.
                }
            }
            expectedLength = upstream.open(dataSpec);
            upstreamOpen = true;
            written = 0;
            try {
                partFile = cache.startFile(key);
                partOut = new FileOutputStream(partFile);
            } catch (IOException e) {
                abandonPart();
            }
            return expectedLength;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (cached != null) {
                if (readLength == 0) {
                    return 0;
                }
                int read = cached.read(buffer, offset, readLength);
                return read == -1 ? C.RESULT_END_OF_INPUT : read;
            }
            int read = upstream.read(buffer, offset, readLength);
            if (partOut == null) {
                return read;
            }
            if (read == C.RESULT_END_OF_INPUT) {
                commitPart();
            } else if (read > 0) {
                try {
                    partOut.write(buffer, offset, read);
                    written += read;
                } catch (IOException e) {
                    abandonPart();
                }
            }
            return read;
        }

        @Override
        public void close() throws IOException {
            try {
                if (cached != null) {
                    cached.close();
                }
                if (upstreamOpen) {
                    upstream.close();
                }
            } finally {
                cached = null;
                upstreamOpen = false;
                abandonPart();
            }
        }

        /** Keeps what was read in the cache, if it is all of the content. */
        private void commitPart() {
            try {
                partOut.close();
                partOut = null;
                // Content is kept only when it was read to its end and matches any announced
                // length, and closing early deletes the part file; ExoPlayer's CacheDataSource
                // instead keeps each span it has already written, so a partial read still fills
                // its cache.
                if (expectedLength == C.LENGTH_UNSET || expectedLength == written) {
                    cache.commitFile(key, partFile);
                    partFile = null;
                }
            } catch (IOException e) {
                // Caching is best effort: the read itself succeeded.
            }
            abandonPart();
        }

        private void abandonPart() {
            if (partOut != null) {
                try {
                    partOut.close();
                } catch (IOException ignored) {
                }
                partOut = null;
            }
            if (partFile != null) {
                partFile.delete();
                partFile = null;
            }
        }
    }
}
