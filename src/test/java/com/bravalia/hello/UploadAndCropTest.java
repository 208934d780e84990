/*
 * Robolectric tests that drive the two crop screens and the two upload services against the local
 * Backend, with native graphics so real bitmaps are encoded and decoded. Crop tests open a screen
 * on a picture written by picture(), tap OK through cropAndOk and inspect the returned Intent or
 * the saved file. Upload tests run an IntentService on an Intent, then wait through Backend.await
 * for notification changes or for server state read from /__state and the user feed. Backend.reset
 * in setUp clears server state before each test, so latestPost and the feed only show what the
 * current test sent.
 */
package com.bravalia.hello;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.bravalia.hello.services.ImageUploadService;
import com.bravalia.hello.services.ImageUploadServiceFirebase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadAndCropTest {

    /**
     * Application context, set fresh in setUp and used for files, Intents and system services.
     */
    Context context;
    /**
     * Notification manager whose shadow lets tests read notifications by id (100 for
     * ImageUploadService, 10011 for the Firebase service).
     */
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Resetting first keeps posts and injected failures from an earlier test out of this one's
        // assertions.
        Backend.reset();
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A real picture file, as the device's gallery would hand one over. */
    File picture(int width, int height) throws Exception {
        // A solid colour fills the picture, so any crop of it keeps the colour that
        // cropActivityReturnsTheCroppedImage checks.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        // Falls back to the files dir when no external cache dir is available; the fixed name
        // means each call overwrites the previous picture.
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getFilesDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens a crop screen on the picture, waits for it to load and taps OK; returns the result. */
    Intent cropAndOk(Class<? extends Activity> screen, File picture) throws Exception {
        // setup() takes the activity through create, start and resume, so the screen begins
        // loading the file given in the "path" extra.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen,
                new Intent(context, screen).putExtra("path", picture.getAbsolutePath())).setup();
        Activity activity = controller.get();
        ImageView cropView = activity.findViewById(R.id.cropImageView);
        // A non-null drawable shows the picture has loaded; tapping OK earlier could crop nothing.
        Backend.await(() -> cropView.getDrawable() != null);
        // The textProgress view serves as the OK button here.
        activity.findViewById(R.id.textProgress).performClick();
        Backend.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void cropActivityReturnsTheCroppedImage() throws Exception {
        Intent result = cropAndOk(CropActivity.class, picture(900, 600));
        assertEquals("done", result.getStringExtra("completion"));
        Bitmap edited = BitmapFactory.decodeFile(new File(context.getCacheDir(), "edited.webp").getPath());
        assertNotNull(edited);
        // JPEG and the edited.webp output are both lossy, so channels are compared within 12: a
        // red of 188 to 212 and a green of 48 to 72 pass for the written rgb(200, 60, 40).
        int middle = edited.getPixel(edited.getWidth() / 2, edited.getHeight() / 2);
        assertEquals(200, Color.red(middle), 12);
        assertEquals(60, Color.green(middle), 12);
    }

    @Test
    public void cropActivityUploadReturnsASmallCompressedImage() throws Exception {
        Intent result = cropAndOk(CropActivityUpload.class, picture(1200, 900));
        assertEquals("done", result.getStringExtra("completion"));
        Uri local = Uri.parse(result.getStringExtra("localURI"));
        assertEquals("file", local.getScheme());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(local.getPath(), bounds);
        // A 1200x900 source must come back no larger than 400 on either side; outWidth > 0 also
        // rules out an undecodable file, because inJustDecodeBounds reads only the size.
        assertTrue(bounds.outWidth > 0 && bounds.outWidth <= 400 && bounds.outHeight <= 400);
    }

    @Test
    public void aPictureThatCannotBeReadIsReportedOnBothCropScreens() throws Exception {
        File broken = new File(context.getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), "not a picture".getBytes());
        for (Class<? extends Activity> screen : List.of(CropActivity.class, CropActivityUpload.class)) {
            // Clearing toasts per screen keeps the second screen's wait from being satisfied by
            // the toast the first screen left behind.
            ShadowToast.reset();
            Activity activity = Robolectric.buildActivity(screen, new Intent(context, screen).putExtra("path", broken.getAbsolutePath())).setup().get();
            Backend.await(() -> "Failed to process this Image. Please try another image.".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure the header progress bar must no longer be shown.
            assertFalse(activity.findViewById(R.id.pbHeaderProgressImage).isShown());
        }
    }

    @Test
    public void upFromACropScreenReturnsIncomplete() throws Exception {
        Activity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent(context, CropActivity.class).putExtra("path", picture(300, 200).getAbsolutePath())).setup().get();
        // Clicking android.R.id.home acts as the Up button, which must finish the screen with
        // completion "incomplete".
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals("incomplete", shadowOf(activity).getResultIntent().getStringExtra("completion"));
    }

    static JSONObject latestPost() throws Exception {
        return new JSONObject(Backend.call("GET", "/__state")).getJSONObject("latest_post");
    }

    /** Waits for the user's two newest posts, as the profile feed lists them, to carry the two texts; returns them. */
    static JSONObject[] twoNewestPosts(String user, String first, String second) throws Exception {
        // The array holds the rows fetched inside the lambda so they can be returned once the
        // condition holds.
        JSONObject[] rows = new JSONObject[2];
        Backend.await(() -> {
            JSONArray feed = new JSONArray(Backend.call("GET", "/v16c/pitara_user_feed.php?user_id=" + user + "&version=1"));
            rows[0] = feed.getJSONObject(0);
            rows[1] = feed.getJSONObject(1);
            // Comparing sets accepts the two texts in either order, since two near-simultaneous
            // uploads need not be listed in submission order.
            return Set.of(first, second).equals(Set.of(rows[0].getString("full_description"), rows[1].getString("full_description")));
        });
        return rows;
    }

    @Test
    public void imageUploadServiceStoresThePostAndClearsItsNotification() throws Exception {
        byte[] image = Files.readAllBytes(picture(120, 80).toPath());
        Intent intent = new Intent(context, ImageUploadService.class).putExtra("image", image)
                .putExtra("description", "Evening sky").putExtra("user_id", "2").putExtra("tags", "4");
        // handleIntent runs onHandleIntent with this Intent before returning, so notification 100
        // can be checked straight after.
        Robolectric.buildIntentService(ImageUploadService.class, intent).create().handleIntent();
        assertNotNull(shadowOf(notifications).getNotification(100));
        // The notification's channel must also be registered with the manager, not only named.
        assertNotNull(notifications.getNotificationChannel(shadowOf(notifications).getNotification(100).getChannelId()));
        // Notification 100 being cancelled marks the end of a successful upload.
        Backend.await(() -> shadowOf(notifications).getNotification(100) == null);
        JSONObject post = latestPost();
        assertEquals("Evening sky", post.getString("text"));
        assertEquals(2, post.getInt("owner"));
        assertTrue(Backend.https("/upload/image_upload_app.php"));
        // The stored image must match the uploaded bytes exactly, fetched by the path of the
        // post's image URL.
        assertArrayEquals(image, Backend.bytes("GET", Uri.parse(post.getString("image")).getPath()));
    }

    @Test
    public void imageUploadServiceShowsFailedWhenTheServerRefuses() throws Exception {
        Intent intent = new Intent(context, ImageUploadService.class).putExtra("image", new byte[]{1, 2, 3})
                .putExtra("description", "x").putExtra("user_id", "999").putExtra("tags", "4");
        Robolectric.buildIntentService(ImageUploadService.class, intent).create().handleIntent();
        Backend.await(() -> "Failed!".equals(title(shadowOf(notifications).getNotification(100))));
    }

    @Test
    public void imageUploadServiceShowsFailedOnAnAnswerWithoutStatus() throws Exception {
        // The /__fail call configures the upload path on the backend to answer with status 200
        // before the service runs, so the service has to judge the answer's body rather than the
        // HTTP code.
        Backend.call("POST", "/__fail?path=/upload/image_upload_app.php&status=200");
        Intent intent = new Intent(context, ImageUploadService.class).putExtra("image", new byte[]{1, 2, 3})
                .putExtra("description", "x").putExtra("user_id", "2").putExtra("tags", "4");
        Robolectric.buildIntentService(ImageUploadService.class, intent).create().handleIntent();
        Backend.await(() -> "Failed!".equals(title(shadowOf(notifications).getNotification(100))));
    }

    @Test
    public void firebaseUploadServiceStoresTheFileAndRegistersIt() throws Exception {
        File file = picture(120, 80);
        Intent intent = new Intent(context, ImageUploadServiceFirebase.class).putExtra("imagePath", file.getAbsolutePath())
                .putExtra("description", "Stored first").putExtra("user_id", "3").putExtra("tags", "2");
        Robolectric.buildIntentService(ImageUploadServiceFirebase.class, intent).create().handleIntent();
        Backend.await(() -> "Stored first".equals(latestPost().getString("text")));
        // After success notification 10011 must be gone.
        assertNull(shadowOf(notifications).getNotification(10011));
        assertTrue(Backend.https("/upload/image_upload_app_new.php"));
        String url = latestPost().getString("image");
        // The URL is passed as the assertion message, so a failure shows the value that lacked
        // thumb/.
        assertTrue(url, url.contains("thumb/"));
        assertArrayEquals(Files.readAllBytes(file.toPath()), Backend.bytes("GET", Uri.parse(url).getPath()));
    }

    @Test
    public void firebaseUploadServiceShowsFailedWhenTheServerRefuses() throws Exception {
        Intent intent = new Intent(context, ImageUploadServiceFirebase.class).putExtra("imagePath", picture(120, 80).getAbsolutePath())
                .putExtra("description", "x").putExtra("user_id", "999").putExtra("tags", "2");
        Robolectric.buildIntentService(ImageUploadServiceFirebase.class, intent).create().handleIntent();
        Backend.await(() -> "Failed!".equals(title(shadowOf(notifications).getNotification(10011))));
    }

    @Test
    public void firebaseUploadServiceKeepsTwoQueuedUploadsApart() throws Exception {
        Intent dawn = new Intent(context, ImageUploadServiceFirebase.class).putExtra("imagePath", picture(120, 80).getAbsolutePath())
                .putExtra("description", "Dawn").putExtra("user_id", "3").putExtra("tags", "2");
        // The copy keeps the same picture path, user and tags, so the description is the only
        // difference between the two uploads.
        Intent dusk = new Intent(dawn).putExtra("description", "Dusk");
        ImageUploadServiceFirebase service = Robolectric.buildIntentService(ImageUploadServiceFirebase.class, dawn).create().handleIntent().get();
        // Calling onHandleIntent again on the same service instance processes a second queued
        // Intent the way an IntentService would, which create().handleIntent() alone cannot do
        // twice.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, dusk));
        JSONObject[] posts = twoNewestPosts("3", "Dawn", "Dusk");
        // The same file uploaded twice must be stored under two different image URLs.
        assertNotEquals(posts[0].getString("image_url"), posts[1].getString("image_url"));
    }

    static String title(Notification notification) {
        // Returns null for a missing notification, so await conditions can poll before the
        // notification exists.
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }
}
