// Stand-in for ExoPlayer 2.7/2.8's C (not the real library): only the constants this stand-in uses itself.
package com.google.android.exoplayer2;

public final class C {
    /** An unknown time, e.g. the duration of media whose length could not be read. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** An unknown length in bytes. */
    public static final long LENGTH_UNSET = -1;
    /** What DataSource.read returns at the end of the data. */
    public static final int RESULT_END_OF_INPUT = -1;

    private C() {
    }
}
