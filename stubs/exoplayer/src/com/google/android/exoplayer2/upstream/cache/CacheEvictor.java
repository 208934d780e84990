// Stand-in for ExoPlayer 2.7/2.8's CacheEvictor (not the real library): the type of SimpleCache's
// second argument; its method is the stand-in's own plumbing.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public interface CacheEvictor {
    /**
     * Stand-in plumbing: called by SimpleCache after it stored added; cachedFiles are all its
     * content files, least recently used first. The evictor may delete any of them but added.
     */
    void onFileAdded(File[] cachedFiles, File added);
}
