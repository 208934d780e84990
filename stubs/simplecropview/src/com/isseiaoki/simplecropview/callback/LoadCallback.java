// Stand-in for SimpleCropView 1.0 (not the real library): result of CropImageView.startLoad, on the main thread.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
