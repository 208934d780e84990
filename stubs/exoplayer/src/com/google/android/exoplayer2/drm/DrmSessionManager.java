// Stand-in for ExoPlayer 2.7/2.8's DrmSessionManager (not the real library): only a type for
// ExoPlayerFactory.newSimpleInstance's DRM argument, to which the code passes null.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
