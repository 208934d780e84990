// Stand-in for PickiT 0.1 (not the real library): turns a Uri into a readable file path. A file:// Uri gives its
// path; any other Uri's stream is copied into the cache dir on a background thread. The path is reported through
// PickiTonCompleteListener on the main thread (the other callbacks, empty in the app, are not called).
package com.hbisoft.pickit;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PickiT {
    private final Context context;
    private final PickiTCallbacks listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public PickiT(Context context, PickiTCallbacks listener, Activity activity) {
        this.context = context;
        this.listener = listener;
    }

    public void getPath(final Uri uri, int apiLevel) {
        if (uri == null) {
            complete(null, false, "Uri is null");
            return;
        }
        if ("file".equals(uri.getScheme())) {
            complete(uri.getPath(), true, "");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    complete(copyToCache(uri), true, "");
                } catch (Exception e) {
                    complete(null, false, String.valueOf(e.getMessage()));
                }
            }
        }, "pickit-copy").start();
    }

    private String copyToCache(Uri uri) throws IOException {
        String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment().replace('/', '_') : "picked_file";
        File dir = new File(context.getCacheDir(), "pickit");
        dir.mkdirs();
        File out = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
        }
        return out.getPath();
    }

    private void complete(final String path, final boolean ok, final String reason) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.PickiTonCompleteListener(path, false, false, ok, reason);
            }
        });
    }
}
