/*
 * Sends a post's picture to the server as Base64 text in one Volley form POST, along with the
 * description, user id and tags from the intent. Each intent goes to imageUpload, which shows an
 * indeterminate upload notification, builds the request and queues it on AppController's queue.
 * The response listener parses JSON and removes the notification when status contains "pass". Any
 * other status, an unparsable body or a network error leaves a "Failed!" notification under ID.
 */
package com.bravalia.hello.services;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bravalia.hello.R;
import com.bravalia.hello.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadService extends IntentService {

    /**
     * Differs from the 10011 used by the two other upload services, so this notification never
     * replaces theirs.
     */
    protected static final int ID = 100;

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;

    public ImageUploadService() {
        super("ImageUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        imageUpload(intent);
    }

    private void imageUpload(Intent intent) {

        // Null when the extra is absent. The bytes stay referenced until Volley builds the body in
        // getParams.
        byte[] byteArray = intent.getByteArrayExtra("image");
        final String description = intent.getStringExtra("description");
        final String user_id = intent.getStringExtra("user_id");
        final String tags = intent.getStringExtra("tags");

        mNotifyManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mNotifyManager.createNotificationChannel(new NotificationChannel("channel-01", "Upload Notification", NotificationManager.IMPORTANCE_HIGH));
        }

        mBuilder = new NotificationCompat.Builder(this, "channel-01");
        mBuilder.setContentTitle("Post uploading")
                .setContentText("Uploading..")
                .setSmallIcon(R.drawable.push_icon);
        // Indeterminate bar, since the request reports no byte progress.
        mBuilder.setProgress(0, 0, true);
        mNotifyManager.notify(ID, mBuilder.build());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/upload/image_upload_app.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("TAG", "onResponse: ");

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Substring test, so a status such as "passed" also counts as success.
                            // A missing status key throws JSONException into the catch below.
                            if (jsonObject.get("status").toString().contains("pass")) {
                                mNotifyManager.cancel(ID);
                            }
                            else {
                                // The raw response body becomes both the notification text and a
                                // toast.
                                mBuilder.setContentTitle("Failed!")
                                        .setContentText(response).setProgress(0, 0, false);
                                mNotifyManager.notify(ID, mBuilder.build());
                                Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
                            }
                            Log.d("TAG", "onResponse: ");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not JSON is still shown as notification text, but
                            // without a toast.
                            mBuilder.setContentTitle("Failed!")
                                    .setContentText(response).setProgress(0, 0, false);
                            mNotifyManager.notify(ID, mBuilder.build());
                            Log.d("TAG", "onResponse: ");
                        }
                        Log.d("TAG", "onResponse: ");

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("TAG", "onResponse: ");
                mBuilder.setContentTitle("Failed!")
                        .setContentText("Please check your internet connection.").setProgress(0, 0, false);
                mNotifyManager.notify(ID, mBuilder.build());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Always sent as an empty value.
                params.put("name", "");
                // Base64 turns every 3 bytes into 4 characters, so 300000 bytes become 400000
                // characters before DEFAULT adds its line breaks.
                params.put("image", ArrayToString(byteArray));
                params.put("description", description);
                params.put("user_id", user_id);
                params.put("tags", tags);
                return params;
            }
        };
        // One retry; with multiplier 1.0 the retry's timeout doubles to 240000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    private String ArrayToString(byte[] byteArray) {
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }
}
