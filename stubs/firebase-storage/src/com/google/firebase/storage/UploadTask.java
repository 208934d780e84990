// Stand-in for firebase-storage (not the real library): an upload that starts at once on a background thread
// (file bytes read through the ContentResolver, HTTP PUT to the backend stand-in). It is a gms Task whose
// listeners the real gms tasks library runs on the main thread.
package com.google.firebase.storage;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executor;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    public class TaskSnapshot {
        public Uri getUploadSessionUri() {
            return ref.url();
        }
    }

    private final StorageReference ref;
    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final Task<TaskSnapshot> task = source.getTask();

    UploadTask(StorageReference ref, final Uri file, final StorageMetadata metadata) {
        this.ref = ref;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(file, metadata);
                    source.setResult(new TaskSnapshot());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }, "firebase-storage-upload").start();
    }

    private void upload(Uri file, StorageMetadata metadata) throws Exception {
        byte[] body;
        try (InputStream in = open(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            body = bytes.toByteArray();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(ref.url().toString()).openConnection();
        conn.setRequestMethod("PUT");
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.length);
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        if (metadata != null) {
            for (Map.Entry<String, String> h : metadata.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
        int code = conn.getResponseCode();
        conn.disconnect();
        if (code / 100 != 2) {
            throw new IOException("Upload failed with HTTP " + code);
        }
    }

    private static InputStream open(Uri file) throws Exception {
        Context app = null;
        try {
            app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            // no application object: fall back to plain file access below
        }
        if (app != null) {
            InputStream in = app.getContentResolver().openInputStream(file);
            if (in != null) {
                return in;
            }
        }
        if ("file".equals(file.getScheme())) {
            return new FileInputStream(file.getPath());
        }
        throw new IOException("Cannot open " + file);
    }

    // Task plumbing: every call goes to the real gms Task behind this upload.

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public TaskSnapshot getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> type) throws X {
        return task.getResult(type);
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> l) {
        return task.addOnSuccessListener(l);
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(Executor e, OnSuccessListener<? super TaskSnapshot> l) {
        return task.addOnSuccessListener(e, l);
    }

    @Override
    public Task<TaskSnapshot> addOnSuccessListener(Activity a, OnSuccessListener<? super TaskSnapshot> l) {
        return task.addOnSuccessListener(a, l);
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener l) {
        return task.addOnFailureListener(l);
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(Executor e, OnFailureListener l) {
        return task.addOnFailureListener(e, l);
    }

    @Override
    public Task<TaskSnapshot> addOnFailureListener(Activity a, OnFailureListener l) {
        return task.addOnFailureListener(a, l);
    }

    @Override
    public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> c) {
        return task.continueWithTask(c);
    }
}
