// Stand-in for ExoPlayer 2.7/2.8's ExtractorMediaSource (not the real library): reads all the bytes
// of a URI through the given DataSource.Factory and takes the duration from an MP4 'mvhd' box
// (inside 'moov'). No frames or samples are extracted.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class ExtractorMediaSource implements MediaSource {

    /** The code passes null; the stand-in reports nothing to it. */
    public interface EventListener {
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            ExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public long loadMedia() throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            dataSource.open(new DataSpec(uri));
            Reader reader = new Reader(dataSource);
            long durationMs = readMp4Duration(reader);
            reader.drain();
            return durationMs;
        } finally {
            dataSource.close();
        }
    }

    /**
     * Walks the MP4 boxes (size, type, [64-bit size]) in stream order, entering 'moov' and skipping
     * everything else, until 'mvhd'. Returns C.TIME_UNSET if there is none or it is unusable.
     */
    static long readMp4Duration(Reader reader) throws IOException {
        while (true) {
            long start = reader.position;
            byte[] header = reader.read(8);
            if (header == null) {
                return C.TIME_UNSET;
            }
            long size = uint(header, 0, 4);
            String type = new String(header, 4, 4, StandardCharsets.ISO_8859_1);
            if (size == 1) {
                byte[] largeSize = reader.read(8);
                if (largeSize == null) {
                    return C.TIME_UNSET;
                }
                size = uint(largeSize, 0, 8);
            } else if (size == 0) {
                size = Long.MAX_VALUE - start; // the box runs to the end of the data
            }
            if (size < reader.position - start) {
                return C.TIME_UNSET; // not MP4, or broken
            }
            if (type.equals("moov")) {
                continue; // its children follow
            }
            if (type.equals("mvhd")) {
                return readMvhdDuration(reader);
            }
            reader.skip(start + size - reader.position);
        }
    }

    /** mvhd: version(1) flags(3), then v0: created(4) modified(4) timescale(4) duration(4); v1: 8 8 4 8. */
    private static long readMvhdDuration(Reader reader) throws IOException {
        byte[] versionAndFlags = reader.read(4);
        if (versionAndFlags == null) {
            return C.TIME_UNSET;
        }
        boolean v1 = versionAndFlags[0] == 1;
        byte[] body = reader.read(v1 ? 28 : 16);
        if (body == null) {
            return C.TIME_UNSET;
        }
        long timescale = uint(body, v1 ? 16 : 8, 4);
        long duration = uint(body, v1 ? 20 : 12, v1 ? 8 : 4);
        boolean unknown = v1 ? duration < 0 : duration == 0xFFFFFFFFL;
        if (timescale == 0 || unknown) {
            return C.TIME_UNSET;
        }
        return duration / timescale * 1000 + duration % timescale * 1000 / timescale;
    }

    private static long uint(byte[] bytes, int offset, int length) {
        long value = 0;
        for (int i = offset; i < offset + length; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /** Reads a DataSource in order, counting bytes. */
    static final class Reader {
        private final DataSource dataSource;
        private final byte[] scratch = new byte[16 * 1024];
        long position;
        private boolean ended;

        Reader(DataSource dataSource) {
            this.dataSource = dataSource;
        }

        /** Returns the next length bytes, or null if the data ends first. */
        byte[] read(int length) throws IOException {
            byte[] bytes = new byte[length];
            int done = 0;
            while (done < length) {
                int read = next(bytes, done, length - done);
                if (read == C.RESULT_END_OF_INPUT) {
                    return null;
                }
                done += read;
            }
            return bytes;
        }

        void skip(long length) throws IOException {
            while (length > 0) {
                int read = next(scratch, 0, (int) Math.min(length, scratch.length));
                if (read == C.RESULT_END_OF_INPUT) {
                    return;
                }
                length -= read;
            }
        }

        void drain() throws IOException {
            while (next(scratch, 0, scratch.length) != C.RESULT_END_OF_INPUT) {
                // read on to the end
            }
        }

        private int next(byte[] buffer, int offset, int length) throws IOException {
            if (ended) {
                return C.RESULT_END_OF_INPUT;
            }
            int read = dataSource.read(buffer, offset, length);
            if (read == C.RESULT_END_OF_INPUT) {
                ended = true;
            } else {
                position += read;
            }
            return read;
        }
    }
}
