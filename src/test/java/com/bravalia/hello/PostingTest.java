package com.bravalia.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.bravalia.hello.services.AWSService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostingTest {

    Context context;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    File picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        File file = new File(context.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    JSONObject latestPost() throws Exception {
        return new JSONObject(Backend.call("GET", "/__state")).getJSONObject("latest_post");
    }

    @Test
    public void imageServiceUploadsAndRegisters() throws Exception {
        final boolean[] done = {false};
        AWSMobileClient.getInstance().initialize(context, new Callback<UserStateDetails>() {
            public void onResult(UserStateDetails d) { done[0] = true; }
            public void onError(Exception e) { e.printStackTrace(); done[0] = true; }
        });
        Backend.await(() -> done[0]);
        Intent intent = new Intent(context, AWSService.class).putExtra("imagePath", picture(120, 80).getAbsolutePath())
                .putExtra("description", "Lake").putExtra("user_id", "2").putExtra("tags", "4")
                .putExtra("height", "80").putExtra("width", "120").putExtra("pallet", "#112233").putExtra("size", "100")
                .putExtra("mentionUserId", "-1");
        Robolectric.buildIntentService(AWSService.class, intent).create().handleIntent();
        Backend.await(() -> "Lake".equals(latestPost().getString("text")));
        Backend.await(() -> shadowOf(notifications).getNotification(10011) == null);
    }
}
