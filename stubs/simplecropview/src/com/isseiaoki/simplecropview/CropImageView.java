// Stand-in for SimpleCropView 1.0 (not the real library): an ImageView that loads an image from a Uri and
// crops it. The callers set no crop frame or ratio, so the crop frame is the whole image; it is scaled down to
// the output max size (if set), handed to CropCallback and, given a save Uri, written there (format from the
// extension: webp/png, else jpeg). Decoding and saving run on a background thread, callbacks on the main thread.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Bitmap source;
    private int outputMaxWidth, outputMaxHeight;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        outputMaxWidth = maxWidth;
        outputMaxHeight = maxHeight;
    }

    public void startLoad(final Uri sourceUri, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = getContext().getContentResolver().openInputStream(sourceUri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // reported below as onError
                }
                final Bitmap loaded = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded == null) {
                            if (callback != null) callback.onError();
                            return;
                        }
                        source = loaded;
                        setImageBitmap(loaded);
                        if (callback != null) callback.onSuccess();
                    }
                });
            }
        }, "simplecropview-load").start();
    }

    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap src = source;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap out = null;
                boolean saved = false;
                try {
                    out = crop(src);
                    if (out != null && saveUri != null) {
                        try (OutputStream os = getContext().getContentResolver().openOutputStream(saveUri)) {
                            saved = os != null && out.compress(formatOf(saveUri), 100, os);
                        }
                    }
                } catch (Exception e) {
                    saved = false;
                }
                final Bitmap cropped = out;
                final boolean ok = saved;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cropped == null) {
                            if (cropCallback != null) cropCallback.onError();
                            return;
                        }
                        if (cropCallback != null) cropCallback.onSuccess(cropped);
                        if (saveUri != null && saveCallback != null) {
                            if (ok) saveCallback.onSuccess(saveUri);
                            else saveCallback.onError();
                        }
                    }
                });
            }
        }, "simplecropview-crop").start();
    }

    // The crop frame is the whole image (no frame or ratio is set by the callers), scaled to fit the max size.
    private Bitmap crop(Bitmap src) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth(), h = src.getHeight();
        float scale = 1f;
        if (outputMaxWidth > 0 && outputMaxHeight > 0) {
            scale = Math.min(1f, Math.min((float) outputMaxWidth / w, (float) outputMaxHeight / h));
        }
        if (scale < 1f) {
            return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
        }
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    private static Bitmap.CompressFormat formatOf(Uri uri) {
        String name = String.valueOf(uri.getLastPathSegment()).toLowerCase();
        if (name.endsWith(".webp")) return Bitmap.CompressFormat.WEBP;
        if (name.endsWith(".png")) return Bitmap.CompressFormat.PNG;
        return Bitmap.CompressFormat.JPEG;
    }
}
