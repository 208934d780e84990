/*
 * Uploads a post's thumbnail to Firebase Storage as thumb/<uuid>.png, fetches its download URL and
 * registers the post with the server through a Volley POST. imageUpload starts putFile before
 * showing the notification. continueWithTask turns a failed upload into a failed task and
 * otherwise asks for the download URL. On success the notification is cancelled and the request
 * carries the URL, uuid and the intent's details. A status without "pass", a body that is not JSON
 * or a network error brings back a "Failed!" notification.
 */
package com.bravalia.hello.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.bravalia.hello.R;
import com.bravalia.hello.app.AppController;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ImageUploadServiceFirebase extends IntentService {

    /**
     * Created when the service object is constructed; getReference resolves paths in the app's
     * default storage bucket.
     */
    FirebaseStorage storage = FirebaseStorage.getInstance();
    private NotificationManager notificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Same value as AWSServiceVideoWasabi's ID, so both services share one notification slot.
     */
    protected static final int ID = 10011;

    public ImageUploadServiceFirebase() {
        super("ImageUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        imageUpload(intent);
    }

    private void imageUpload(Intent intent) {

        // A new value for each intent. It names the file, is stored as its location metadata and
        // is sent as unique_id.
        UUID uuid = UUID.randomUUID();
        String name = "thumb/" + String.valueOf(uuid) + ".png";
        StorageReference childRef = storage.getReference(name);


        String imagePath = intent.getStringExtra("imagePath");
        String description = intent.getStringExtra("description");
        String user_id = intent.getStringExtra("user_id");
        String tags = intent.getStringExtra("tags");

        StorageMetadata metadata = new StorageMetadata.Builder()
                .setCacheControl("public, max-age=31556926")
                .setCustomMetadata("location", uuid.toString())
                .setContentType("image/png")
                .build();

        // The upload starts at this call, before the notification below is posted; a missing
        // imagePath makes new File throw NullPointerException first.
        UploadTask uploadTask = childRef.putFile(Uri.fromFile(new File(imagePath)), metadata);


        notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(
                            "channel-01",
                            "Upload Notification",
                            NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);

        }

        mBuilder = new NotificationCompat.Builder(getApplicationContext(), "channel-01")
                .setSmallIcon(R.drawable.push_icon) // notification icon
                .setContentTitle("Post uploading") // title for notification
                .setContentText("Uploading..");

        // Max 0 and not indeterminate, so no bar is shown; this service never reports progress, so
        // the text stays until the outcome.
        mBuilder.setProgress(0, 0, false);
        notificationManager.notify(ID, mBuilder.build());


        uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
                if (!task.isSuccessful()) {
                    // Rethrowing the upload's own exception fails the chained task with it, so the
                    // failure listener below receives it.
                    throw task.getException();
                }

                // Continue with the task to get the download URL
                return childRef.getDownloadUrl();
            }
        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
            // An unsuccessful task does nothing here: addOnCompleteListener returns this same
            // task, and the failure listener attached to it reports the error.
            @Override
            public void onComplete(Task<Uri> task) {
                if (task.isSuccessful()) {
                    Uri downloadUri = task.getResult();
                    // Removed before the server is told; if the request below fails, the
                    // notification comes back as "Failed!".
                    notificationManager.cancel(ID);


                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/upload/image_upload_app_new.php",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {

                                        // A status without "pass", a missing key or a non-JSON
                                        // body all reach the catch, since the constructor and
                                        // getString throw JSONException.
                                        if (!new JSONObject(response).getString("status").contains("pass")) {
                                            throw new Exception(response);
                                        }
                                        Log.d("fds", "onFailure: ");


                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), "Failed to upload", Toast.LENGTH_LONG).show();

                                        mBuilder.setContentTitle("Failed!")
                                                .setContentText("Please check your internet connection.").setProgress(0, 0, false);
                                        notificationManager.notify(ID, mBuilder.build());

                                        e.printStackTrace();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Toast.makeText(getApplicationContext(), "Failed to upload", Toast.LENGTH_LONG).show();

                            mBuilder.setContentTitle("Failed!")
                                    .setContentText("Please check your internet connection.").setProgress(0, 0, false);
                            notificationManager.notify(ID, mBuilder.build());
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("name", downloadUri.toString());
                            // A constant value; the file reaches the server only through the
                            // download URL in name.
                            params.put("image", "guygyug");

                            params.put("description", description);
                            params.put("user_id", user_id);
                            params.put("unique_id", uuid.toString());
                            params.put("tags", tags);
                            return params;
                        }
                    };
                    // One retry; with multiplier 1.0 the retry's timeout doubles to 240000 ms.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                    AppController.getInstance().addToRequestQueue(stringRequest);


                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // Runs for an upload error or a download URL error, since either one ends the chained
            // task unsuccessfully.
            @Override
            public void onFailure(Exception e) {

                mBuilder.setContentTitle("Failed!")
                        .setContentText("Please check your internet connection.").setProgress(0, 0, false);
                notificationManager.notify(ID, mBuilder.build());

                Toast.makeText(getApplicationContext(), "Failed to upload", Toast.LENGTH_LONG).show();

                Log.d("fds", "onFailure: ");
            }
        });

    }
}
