/*
 * Uploads one image per queued intent to S3 and, once that upload completes, posts the image's
 * public URL and the post's fields to a web endpoint. imageUpload copies the intent extras into
 * fields, shows an upload notification and calls uploadWithTransferUtility. That method copies the
 * fields into locals, queues the S3 transfer and registers a listener. The listener drives the
 * notification's progress bar and, on COMPLETED, sends the Volley POST. The POST's response either
 * clears the notification or marks it failed. The notification manager and builder are fields that
 * every callback of the service reads when it runs.
 */
package com.bravalia.hello.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravalia.hello.R;
import com.bravalia.hello.app.AppController;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AWSService extends IntentService {

    private UUID uuid;
    /**
     * These are per-intent values, overwritten by each intent. getStringExtra returns null for an
     * absent extra, so the "-1" in mentionUserId lasts only until the first intent is handled.
     */
    String description,user_id,mentionUserId="-1",filePath,tags,gheight,gwidth,gColor,gSize;
    /**
     * One id covers every upload, so each notify replaces the upload notification already shown
     * instead of adding another. AWSServiceQuote and AWSServiceVideo use the same id and channel,
     * so they replace this service's notification too.
     */
    protected static final int ID = 10011;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder mBuilder;

    public AWSService() {
        super("AWSService");
    }



    @Override
    protected void onHandleIntent(Intent intent) {

        // IntentService calls this on its worker thread, one intent at a time. It returns as soon
        // as the transfer is queued; progress, completion and errors arrive later through the
        // listener.
        imageUpload(intent);

    }



    private void imageUpload(Intent intent){

        // A fresh random UUID names the S3 object and is sent as unique_id, so two uploads of the
        // same file never share a key.
        uuid=UUID.randomUUID();

        filePath=intent.getStringExtra("imagePath");
        description=intent.getStringExtra("description");
        user_id=intent.getStringExtra("user_id");
        tags=intent.getStringExtra("tags");
        gheight=intent.getStringExtra("height");
        gwidth=intent.getStringExtra("width");
        gColor=intent.getStringExtra("pallet");
        gSize=intent.getStringExtra("size");
        mentionUserId=intent.getStringExtra("mentionUserId");

        // imagePath is required: new File throws NullPointerException when the extra is missing.
        Uri fileToUpload=Uri.fromFile(new File(filePath));

        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel to be shown. Creating channel-01 again
            // on a later intent keeps the existing channel and only refreshes its name.
            NotificationChannel notificationChannel = new NotificationChannel("channel-01", "Upload Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        mBuilder = new NotificationCompat.Builder(getApplicationContext(), "channel-01")
                .setSmallIcon(R.drawable.push_icon)
                .setContentTitle("Post uploading")
                .setContentText("Uploading..");
        // A max of 0 that is not indeterminate shows no bar yet; the first progress callback
        // switches it to a 0 to 100 bar.
        mBuilder.setProgress(0, 0, false);
        notificationManager.notify(ID, mBuilder.build());


        uploadWithTransferUtility(fileToUpload);

    }

    /**
     * Expects imageUpload to have filled the fields first, since the key and every posted value
     * come from them.
     */
    public void uploadWithTransferUtility(Uri uri) {

        // This upload's own values: an intent queued behind it sets the fields again before its transfer completes.
        final UUID uuid=this.uuid;
        final String description=this.description,user_id=this.user_id,tags=this.tags,gheight=this.gheight,
                gwidth=this.gwidth,gColor=this.gColor,gSize=this.gSize,mentionUserId=this.mentionUserId;

        ObjectMetadata s3ObjectMetaData = new ObjectMetadata();
        // max-age is in seconds: 31556940 s is about 365.24 days, so clients may cache the image
        // for roughly a year.
        s3ObjectMetaData.setCacheControl("max-age=31556940");

        AWSConfiguration configuration = new AWSConfiguration(getApplicationContext());


        // A new credentials provider, S3 client and TransferUtility are built for every upload.
        // The client is fixed to ap-south-1, the same region as the URL sent in getParams.
        @SuppressWarnings("deprecation")
        AmazonS3Client s3Client = new AmazonS3Client(new CognitoCachingCredentialsProvider(getApplicationContext(), configuration), Region.getRegion(Regions.AP_SOUTH_1));
        TransferUtility transferUtility =
                TransferUtility.builder()
                        .context(getApplicationContext())
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(s3Client)
                        .build();


        // The key public/<uuid>.png must match the name URL built in getParams. PublicRead makes
        // the object readable at that URL without credentials.
        TransferObserver uploadObserver =
                transferUtility.upload("public" + "/"  + uuid + ".png", new File(uri.getPath()), s3ObjectMetaData, CannedAccessControlList.PublicRead);






        uploadObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {

                // onStateChanged fires on every state change. Only COMPLETED leads to the POST, so
                // the server hears of the image only once S3 holds all of it.
                if (TransferState.COMPLETED == state) {

                    final StringRequest sr = new StringRequest(Request.Method.POST, "https://uploads.example/v16c/image_upload.php",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {

                                        // Any successful HTTP response removes the upload
                                        // notification, whatever its body.
                                        notificationManager.cancel(ID);
                                        Log.d("fds", "onFailure: ");

                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), "Failed to upload", Toast.LENGTH_LONG).show();
                                        e.printStackTrace();

                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // A failed POST leaves a Failed! notification under the same id, in
                            // place of the progress.
                            Toast.makeText(getApplicationContext(), "Failed to upload", Toast.LENGTH_LONG).show();
                            mBuilder.setContentTitle("Failed!")
                                    .setContentText("Please check your internet connection.");
                            mBuilder.setProgress(0, 0, false);
                            notificationManager.notify(ID, mBuilder.build());


                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            // Uses the same uuid as the S3 key, so for a uuid X the server
                            // receives .../public/X.png, the object's public address.
                            params.put("name", "https://s3.ap-south-1.amazonaws.com/example-media-bucket/public/" + String.valueOf(uuid) + ".png");
                            params.put("image", "guygyug");
                            params.put("description", description);
                            params.put("user_id", user_id);
                            params.put("unique_id", uuid.toString());
                            params.put("tags",tags);
                            params.put("height",gheight);
                            params.put("width",gwidth);
                            params.put("color",gColor);
                            params.put("size",gSize);
                            params.put("mention",mentionUserId);
                            return params;
                        }
                    };


                    // With Volley's DefaultRetryPolicy, the first attempt times out after 120000
                    // ms. There is one retry, and a backoff multiplier of 1 raises its timeout to
                    // 240000 ms (120000 + 120000 × 1). The request is sent at most twice.
                    sr.setRetryPolicy(new DefaultRetryPolicy(120000,
                            1,
                            1));


                    // Queues the request on the app-wide queue kept by AppController; the response
                    // and error listeners above run when it finishes.
                    AppController.getInstance().addToRequestQueue(sr);
                }

            }

            @Override
            public void onProgressChanged(int id, long current, long total) {

                // Dividing as floats keeps the fraction: 512 of 2048 bytes gives 0.25 × 100 = 25.
                // If total is 0, 0/0 is NaN and the int cast yields 0.
                int done = (int) (((float) current / total) * 100.0F);
                Log.d("YourActivity", "ID:" + id + " bytesCurrent: " + current
                        + " bytesTotal: " + total + " " + done + "%");

                // Max 100 makes the bar determinate. mBuilder is read when the callback runs, so
                // it is the builder set by the most recent intent.
                mBuilder.setProgress(100, done, false);
                notificationManager.notify(ID, mBuilder.build());

            }

            @Override
            public void onError(int id, Exception ex) {
                Log.d("sds", "onError: ");
                Toast.makeText(getApplicationContext(), "Failed to upload", Toast.LENGTH_LONG).show();
                // Shows the same Failed! state as a failed POST, so either failure looks alike to
                // the user.
                mBuilder.setContentTitle("Failed!")
                        .setContentText("Please check your internet connection.");
                mBuilder.setProgress(0, 0, false);
                notificationManager.notify(ID, mBuilder.build());
            }

        });


        // checks the bytes transferred & total size.
        Log.d("YourActivity", "Bytes Transferrred: " + uploadObserver.getBytesTransferred());
        Log.d("YourActivity", "Bytes Total: " + uploadObserver.getBytesTotal());


    }
}
