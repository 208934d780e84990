// Stand-in for firebase-storage (not the real library): a path in the bucket; putFile really PUTs the bytes
// to the backend stand-in, getDownloadUrl checks the object there (HEAD) and gives its GET URL.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path.startsWith("/") ? path.substring(1) : path;
    }

    Uri url() {
        return Uri.parse(FirebaseStorage.BASE_URL + Uri.encode(path, "/"));
    }

    public UploadTask putFile(Uri file) {
        return new UploadTask(this, file, null);
    }

    public UploadTask putFile(Uri file, StorageMetadata metadata) {
        return new UploadTask(this, file, metadata);
    }

    public Task<Uri> getDownloadUrl() {
        final TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url().toString()).openConnection();
                    conn.setRequestMethod("HEAD");
                    int code = conn.getResponseCode();
                    conn.disconnect();
                    if (code / 100 != 2) {
                        // A missing object fails with a plain IOException, whereas Firebase fails
                        // the task with a StorageException.
                        throw new IOException("Object does not exist at location (HTTP " + code + "): " + path);
                    }
                    // The bare object URL is returned, with no download token as Firebase adds.
                    source.setResult(url());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }, "firebase-storage-url").start();
        return source.getTask();
    }
}
