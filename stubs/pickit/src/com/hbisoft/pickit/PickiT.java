// Stand-in for PickiT 0.1 (not the real library): turns a Uri into a readable file path. A file:// Uri gives its
// path; a content:// Uri gives the file named by its _data column or by DocumentsContract (raw:/primary: ids) when
// that file exists and is readable; otherwise its stream is copied into the cache dir on a background thread.
// The path is reported through PickiTonCompleteListener; every callback runs on the main thread.
package com.hbisoft.pickit;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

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
            complete(null, false, false, false, "Uri is null");
            return;
        }
        String local = localPath(uri);
        if (local != null) {
            complete(local, false, false, true, "");
            return;
        }
        final boolean drive = String.valueOf(uri.getAuthority()).contains("com.google.android.apps.docs");
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.PickiTonUriReturned();
                listener.PickiTonStartListener();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    complete(copyToCache(uri), drive, !drive, true, "");
                } catch (Exception e) {
                    complete(null, drive, !drive, false, String.valueOf(e.getMessage()));
                }
            }
        }, "pickit-copy").start();
    }

    private String localPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = queryString(uri, "_data");
        if (path == null && DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            if (id.startsWith("raw:")) {
                path = id.substring(4);
            } else if (id.startsWith("primary:")) {
                path = Environment.getExternalStorageDirectory() + "/" + id.substring(8);
            }
        }
        return path != null && new File(path).canRead() ? path : null;
    }

    private String queryString(Uri uri, String column) {
        try (Cursor c = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int i = c.getColumnIndex(column);
                return i >= 0 && !c.isNull(i) ? c.getString(i) : null;
            }
        } catch (Exception e) {
            // provider without that column
        }
        return null;
    }

    private String copyToCache(Uri uri) throws IOException {
        String name = queryString(uri, OpenableColumns.DISPLAY_NAME);
        if (name == null) {
            name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "picked_file";
        }
        name = name.replace('/', '_');
        long size = -1;
        try {
            size = Long.parseLong(queryString(uri, OpenableColumns.SIZE));
        } catch (Exception e) {
            // size unknown: progress is reported only at the end
        }
        File dir = new File(context.getCacheDir(), "pickit");
        dir.mkdirs();
        File out = new File(dir, name);
        int last = -1;
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buf = new byte[64 * 1024];
            long done = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
                done += n;
                int percent = size > 0 ? (int) Math.min(100, done * 100 / size) : -1;
                if (percent > last) {
                    last = percent;
                    progress(percent);
                }
            }
        }
        if (last < 100) {
            progress(100);
        }
        return out.getPath();
    }

    private void progress(final int percent) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.PickiTonProgressUpdate(percent);
            }
        });
    }

    private void complete(final String path, final boolean drive, final boolean unknown, final boolean ok, final String reason) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.PickiTonCompleteListener(path, drive, unknown, ok, reason);
            }
        });
    }
}
