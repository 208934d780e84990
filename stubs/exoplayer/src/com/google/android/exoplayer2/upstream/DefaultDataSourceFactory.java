// Stand-in for ExoPlayer 2.7/2.8's DefaultDataSourceFactory (not the real library): its data sources
// read http(s) URLs through DefaultHttpDataSourceFactory, plain paths and file: URIs from disk, and
// other URIs (content:, android.resource:) through the ContentResolver.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final DataSource.Factory httpFactory;

    /** The listener is kept by no one: the stand-in reports no transfers. */
    public DefaultDataSourceFactory(Context context, String userAgent,
            TransferListener<? super DataSource> listener) {
        this.context = context;
        this.httpFactory = new DefaultHttpDataSourceFactory(userAgent);
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultDataSource(context, httpFactory.createDataSource());
    }

    private static final class DefaultDataSource implements DataSource {
        private final Context context;
        private final DataSource http;
        private DataSource openHttp;
        private InputStream inputStream;

        DefaultDataSource(Context context, DataSource http) {
            this.context = context;
            this.http = http;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            Uri uri = dataSpec.uri;
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                openHttp = http;
                return http.open(dataSpec);
            }
            if (scheme == null || "file".equals(scheme)) {
                File file = new File(uri.getPath());
                inputStream = new FileInputStream(file);
                return file.length();
            }
            inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                throw new FileNotFoundException("Cannot open " + uri);
            }
            return C.LENGTH_UNSET;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (openHttp != null) {
                return openHttp.read(buffer, offset, readLength);
            }
            if (readLength == 0) {
                return 0;
            }
            int read = inputStream.read(buffer, offset, readLength);
            return read == -1 ? C.RESULT_END_OF_INPUT : read;
        }

        @Override
        public void close() throws IOException {
            try {
                if (openHttp != null) {
                    openHttp.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                openHttp = null;
                inputStream = null;
            }
        }
    }
}
