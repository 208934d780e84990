// Stand-in for ExoPlayer 2.7/2.8's DefaultHttpDataSourceFactory (not the real library): its data
// sources read http and https URLs with java.net.HttpURLConnection.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    private static final int TIMEOUT_MS = 8000;

    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new HttpSource(userAgent);
    }

    private static final class HttpSource implements DataSource {
        private final String userAgent;
        private HttpURLConnection connection;
        private InputStream inputStream;

        HttpSource(String userAgent) {
            this.userAgent = userAgent;
        }

        /** Fails with an IOException if the host does not answer or answers other than 2xx. */
        @Override
        public long open(DataSpec dataSpec) throws IOException {
            Uri uri = dataSpec.uri;
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                close();
                // A non-2xx answer gives a plain IOException here, while ExoPlayer throws
                // HttpDataSource.InvalidResponseCodeException, an IOException subclass that
                // carries the response code and headers.
                throw new IOException("Response code " + code + " for " + uri);
            }
            inputStream = connection.getInputStream();
            long length = connection.getContentLengthLong();
            return length >= 0 ? length : C.LENGTH_UNSET;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (readLength == 0) {
                return 0;
            }
            int read = inputStream.read(buffer, offset, readLength);
            return read == -1 ? C.RESULT_END_OF_INPUT : read;
        }

        @Override
        public void close() throws IOException {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                inputStream = null;
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        }
    }
}
