// Stand-in for SimpleCropView 1.0 (not the real library): result of writing the crop to the save Uri, on the main thread.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
