// Stand-in for ExoPlayer 2.7/2.8's ExtractorsFactory (not the real library): a type for ExtractorMediaSource's argument.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
