// Stand-in for ExoPlayer 2.7/2.8's LoadControl (not the real library): a type for ExoPlayerFactory's argument.
package com.google.android.exoplayer2;

public interface LoadControl {
}
