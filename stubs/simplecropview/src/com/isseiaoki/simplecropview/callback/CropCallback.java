// Stand-in for SimpleCropView 1.0 (not the real library): the cropped bitmap of CropImageView.startCrop, on the main thread.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
