// Stand-in for firebase-storage (not the real library): an upload that starts at once on a background thread
// (file bytes read from disk, HTTP PUT to the backend stand-in). Its listeners go to a real gms Task, which
// the real gms tasks library runs on the main thread.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

public class UploadTask {

    public class TaskSnapshot {
        public Uri getUploadSessionUri() {
            // Returns the object URL, whereas in Firebase this is the resumable upload session
            // URI.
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
        byte[] body = Files.readAllBytes(new File(file.getPath()).toPath());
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

    public Task<TaskSnapshot> addOnFailureListener(OnFailureListener l) {
        return task.addOnFailureListener(l);
    }

    public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> c) {
        return task.continueWithTask(c);
    }
}
