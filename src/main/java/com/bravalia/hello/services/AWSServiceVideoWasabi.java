/*
 * Uploads a post's video and its thumbnail, then registers the post with the server.
 * onHandleIntent reads the extras into fields, posts a progress notification and calls
 * uploadWithTransferUtility, which sends the mp4 through an S3 client built from the keys,
 * endpoint and protocol in the intent. When that transfer completes,
 * uploadWithTransferUtilityImage uploads the png under the same uuid through a second client that
 * uses Cognito credentials. When the png completes, a Volley POST sends both file addresses and
 * the post details. Every stage updates the one notification under ID, and each failure replaces
 * it with a "Failed!" message.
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

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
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

/**
 * IntentService handles one intent at a time on its worker thread. The transfers it starts finish
 * later through listeners, so the fields below always hold the most recent intent's values.
 */
public class AWSServiceVideoWasabi extends IntentService {

    String description;
    String tags;
    String gColor;
    String videoHeight;
    String videoWidth;
    String user_id;
    /**
     * Prefix joined directly to "<uuid>.mp4" to form the video address sent to the server; no
     * slash is inserted between them.
     */
    String wasabiPublicURL;
    String wasabiaccessKey;
    String wasabiRegion;
    String wasabisecretKey;
    String wasabiBucket;
    String wasabiEndPoint;
    /**
     * Compared exactly with "https"; any other value, including "HTTPS", selects HTTP, and a
     * missing extra makes equals throw NullPointerException.
     */
    String wasabiProtocol;
    String imagePath;
    String videoPath;

    /**
     * A fresh value for each intent. It names both objects, public/U.mp4 and public/U.png, and is
     * sent as unique_id, tying the server record to the two files.
     */
    private UUID uuid;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Same value as ImageUploadServiceFirebase's ID, so both services post to and cancel one
     * notification slot, each notify replacing what the other showed.
     */
    protected static final int ID = 10011;
    /**
     * Every intent overwrites this with getStringExtra, which gives null when the extra is absent,
     * so this initial "-1" is not what gets sent.
     */
    String mentionUserId = "-1";

    public AWSServiceVideoWasabi() {
        super("AWSService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        imageUpload(intent);
    }

    /**
     * Stores every extra in the fields, shows the upload notification, then hands both file paths
     * to uploadWithTransferUtility. It returns once the video transfer is queued, not when it
     * finishes.
     */
    private void imageUpload(Intent intent) {
        uuid = UUID.randomUUID();
        imagePath = intent.getStringExtra("imagePath");
        videoPath = intent.getStringExtra("videoPath");
        description = intent.getStringExtra("description");
        user_id = intent.getStringExtra("user_id");
        tags = intent.getStringExtra("tags");
        mentionUserId = intent.getStringExtra("mentionUserId");
        videoHeight = intent.getStringExtra("videoHeight");
        videoWidth = intent.getStringExtra("videoWidth");
        gColor = intent.getStringExtra("pallet");
        wasabiaccessKey = intent.getStringExtra("wasabiaccessKey");
        wasabisecretKey = intent.getStringExtra("wasabisecretKey");
        wasabiBucket = intent.getStringExtra("wasabiBucket");
        wasabiRegion = intent.getStringExtra("wasabiRegion");
        wasabiRegion = intent.getStringExtra("wasabiRegion");
        wasabiRegion = intent.getStringExtra("wasabiRegion");
        wasabiEndPoint = intent.getStringExtra("wasabiEndPoint");
        wasabiPublicURL = intent.getStringExtra("wasabiPublicURL");
        wasabiProtocol = intent.getStringExtra("wasabiProtocol");


        // On API 26 and later a notification needs an existing channel; creating it again on later
        // intents with the same values changes nothing.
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

        // Max 0 with indeterminate false shows no bar yet; onProgressChanged later switches to a
        // 0–100 bar.
        mBuilder.setProgress(0, 0, false);
        notificationManager.notify(ID, mBuilder.build());



        // A missing videoPath or imagePath extra makes new File throw NullPointerException here,
        // after the notification is shown and before any transfer starts.
        Uri fileToUpload = Uri.fromFile(new File(videoPath));
        Uri fileToUploadImage = Uri.fromFile(new File(imagePath));


        uploadWithTransferUtility(fileToUpload, fileToUploadImage);

    }


    /**
     * Builds an S3 client from the intent's keys, endpoint and protocol, then starts the video
     * upload with a public-read ACL. The thumbnail starts only once this transfer reports
     * COMPLETED.
     */
    public void uploadWithTransferUtility(Uri fileToUpload, Uri fileToUploadImage) {

        // This upload's own values: an intent queued behind it sets the fields again before its transfers complete.
        final UUID uuid = this.uuid;
        final String description = this.description, user_id = this.user_id, tags = this.tags, mentionUserId = this.mentionUserId,
                videoHeight = this.videoHeight, videoWidth = this.videoWidth, gColor = this.gColor, wasabiPublicURL = this.wasabiPublicURL;

        BasicAWSCredentials credentials = new BasicAWSCredentials(wasabiaccessKey, wasabisecretKey);
        ClientConfiguration clientConfig = new ClientConfiguration();
        // Up to 10 retries, with connection and socket waits each capped at 200000 ms.
        clientConfig.setMaxErrorRetry(10);
        clientConfig.setConnectionTimeout(200000);
        clientConfig.setSocketTimeout(200000);

        if(wasabiProtocol.equals("https"))
            clientConfig.setProtocol(Protocol.HTTPS);
        else
            clientConfig.setProtocol(Protocol.HTTP);

        AmazonS3 s3Client = new AmazonS3Client(credentials, clientConfig);
        s3Client.setRegion(Region.getRegion(wasabiRegion));
        // Runs after setRegion because the region call sets its own host; this line replaces that
        // host with wasabiEndPoint.
        s3Client.setEndpoint(wasabiEndPoint);


        // Content type and cache header are stored with the object and returned with every
        // download of it.
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("video/mp4");

        metadata.setCacheControl("max-age=31556940");

        // defaultBucket lets the upload call below leave out the bucket name.
        TransferUtility transferUtility =
                TransferUtility.builder()
                        .context(getApplicationContext())
                        .defaultBucket(wasabiBucket)
                        .s3Client(s3Client)
                        .build();

        // With uuid U the key is public/U.mp4. upload returns an observer at once, before any
        // bytes are sent.
        TransferObserver uploadObserver =
                transferUtility.upload("public/" + String.valueOf(uuid) + ".mp4", new File(fileToUpload.getPath()), metadata, CannedAccessControlList.PublicRead);

        // Attach a listener to get state updates

        uploadObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED triggers the thumbnail; every other state falls through without
                // action.
                if (TransferState.COMPLETED == state) {
                    // Video is up; upload the thumbnail next.
                    uploadWithTransferUtilityImage(fileToUploadImage, uuid, description, user_id, tags, mentionUserId,
                            videoHeight, videoWidth, gColor, wasabiPublicURL);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Example: 2500000 of 10000000 bytes gives 25.0, truncated to 25. With bytesTotal
                // 0 the float division does not throw: 0/0 is NaN, which casts to 0.
                float percentDonef = ((float) bytesCurrent / (float) bytesTotal) * 100;
                int percentDone = (int) percentDonef;

                Log.d("YourActivity", "ID:" + id + " bytesCurrent: " + bytesCurrent
                        + " bytesTotal: " + bytesTotal + " " + percentDone + "%");


                // Turns the notification into a determinate 0–100 bar and re-posts it under ID,
                // replacing the previous one.
                mBuilder.setProgress(100, percentDone, false);
                notificationManager.notify(ID, mBuilder.build());
            }


            @Override
            public void onError(int id, Exception ex) {
                // Handle errors
                Log.d("sds", "onError: " + ex.getCause());
                Toast.makeText(getApplicationContext(), "Failed to upload", Toast.LENGTH_LONG).show();

                // Clearing the bar leaves only the failure text; for this upload the thumbnail and
                // server steps are never reached.
                mBuilder.setContentTitle("Failed!")
                        .setContentText("Please check your internet connection.").setProgress(0, 0, false);
                notificationManager.notify(ID, mBuilder.build());
            }

        });

        // Read right after upload returns, before the listener has reported anything.
        Log.d("YourActivity", "Bytes Transferrred: " + uploadObserver.getBytesTransferred());
        Log.d("YourActivity", "Bytes Total: " + uploadObserver.getBytesTotal());

    }

    /**
     * Uploads the thumbnail as public/U.png through a separate client. On completion it posts the
     * post record, and the uuid parameter links the png to the mp4 already stored.
     */
    public void uploadWithTransferUtilityImage(Uri fileToUploadImage, UUID uuid, String description, String user_id, String tags,
                                               String mentionUserId, String videoHeight, String videoWidth, String gColor,
                                               String wasabiPublicURL) {

        ObjectMetadata metadata = new ObjectMetadata();


        metadata.setCacheControl("max-age=31556940");


        // Credentials come from the Cognito settings in the app's AWS configuration resource, not
        // from the wasabi keys, and the client is fixed to AP_SOUTH_1 rather than wasabiRegion.
        AWSConfiguration awsConfiguration = new AWSConfiguration(getApplicationContext());

        CognitoCachingCredentialsProvider provider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                awsConfiguration
        );

        AmazonS3Client s3Client = new AmazonS3Client(provider, Region.getRegion(Regions.AP_SOUTH_1));

        // No defaultBucket is set; the bucket for upload comes from the transfer settings in the
        // configuration passed here.
        TransferUtility transferUtility =
                TransferUtility.builder()
                        .context(getApplicationContext())
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(s3Client)
                        .build();

        TransferObserver uploadObserver =
                transferUtility.upload("public/" + uuid + ".png", new File(fileToUploadImage.getPath()), metadata, CannedAccessControlList.PublicRead);

        // Attach a listener to get state updates

        uploadObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED sends the request. Volley runs it off this thread and delivers
                // its callbacks on the main thread.
                if (TransferState.COMPLETED == state) {
                    // Both files are uploaded; register the post on the server.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/v16c/video_upload.php",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    try {

                                        // Any successful HTTP response counts as done: the body is
                                        // not read, and removing the notification is the only
                                        // effect.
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

                            Toast.makeText(getApplicationContext(), "Failed to upload", Toast.LENGTH_LONG).show();

                            mBuilder.setContentTitle("Failed!")
                                    .setContentText("Please check your internet connection.").setProgress(0, 0, false);
                            notificationManager.notify(ID, mBuilder.build());
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String, String> params = new HashMap<>();
                            // name is wasabiPublicURL followed directly by U.mp4. image_url is a
                            // fixed address ending in public/U.png, matching the key used above.
                            params.put("name", wasabiPublicURL + String.valueOf(uuid) + ".mp4");
                            params.put("image_url", "https://s3.ap-south-1.amazonaws.com/example-media-bucket/public/" + String.valueOf(uuid) + ".png");
                            params.put("color", gColor);
                            params.put("description", description);
                            params.put("user_id", user_id);
                            params.put("unique_id", uuid.toString());
                            params.put("videoHeight", videoHeight);
                            params.put("videoWidth", videoWidth);
                            params.put("tags", tags);
                            params.put("mention", mentionUserId);
                            return params;
                        }
                    };
                    // 120000 ms timeout and one retry. Before retrying, Volley adds timeout × 1.0,
                    // so the second attempt gets 240000 ms.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
                    // getParams runs when the queue performs the request, building the form body
                    // from the values passed into this method.
                    AppController.getInstance().addToRequestQueue(stringRequest);

                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                float percentDonef = ((float) bytesCurrent / (float) bytesTotal) * 100;
                int percentDone = (int) percentDonef;

                Log.d("YourActivity", "ID:" + id + " bytesCurrent: " + bytesCurrent
                        + " bytesTotal: " + bytesTotal + " " + percentDone + "%");


                mBuilder.setProgress(100, percentDone, false);
                notificationManager.notify(ID, mBuilder.build());
            }


            @Override
            public void onError(int id, Exception ex) {
                // Handle errors
                Log.d("sds", "onError: ");
                Toast.makeText(getApplicationContext(), "Failed to upload", Toast.LENGTH_LONG).show();

                mBuilder.setContentTitle("Failed!")
                        .setContentText("Please check your internet connection.").setProgress(0, 0, false);
                notificationManager.notify(ID, mBuilder.build());
            }

        });

        Log.d("YourActivity", "Bytes Transferrred: " + uploadObserver.getBytesTransferred());
        Log.d("YourActivity", "Bytes Total: " + uploadObserver.getBytesTotal());

    }
}
