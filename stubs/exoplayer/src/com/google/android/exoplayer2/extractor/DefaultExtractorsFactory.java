// Stand-in for ExoPlayer 2.7/2.8's DefaultExtractorsFactory (not the real library): the only
// "extractor" of the stand-in is ExtractorMediaSource's reading of the MP4 duration.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
    public DefaultExtractorsFactory() {
    }
}
