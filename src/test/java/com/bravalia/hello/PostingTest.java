/*
 * Exercises the image, video and quote editors, from picking or writing content through the tag
 * sheet to the upload IntentService each one starts. Each test then checks what Backend stored,
 * the bytes it received and the upload notification. A test logs in and opens an editor with a
 * file path, a share intent or nothing. It presses textProgress to step through the editor and
 * picks a tag chip to enable Post, then runStartedService runs the queued service in the test
 * thread. Failure cases make Backend answer 403 for upload paths, or supply unreadable, oversized
 * or refused files, and assert the text shown.
 */
package com.bravalia.hello;

import static com.bravalia.hello.DetailTest.open;
import static com.bravalia.hello.UploadAndCropTest.latestPost;
import static com.bravalia.hello.UploadAndCropTest.title;
import static com.bravalia.hello.UploadAndCropTest.twoNewestPosts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.hello.services.AWSService;
import com.bravalia.hello.services.AWSServiceQuote;
import com.bravalia.hello.services.AWSServiceVideo;
import com.bravalia.hello.services.AWSServiceVideoWasabi;
import com.google.android.material.chip.Chip;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

/** Posting an image, a video and a quote: the editors, the tag sheet, the upload services and the stand-in's storage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostingTest {

    /**
     * The application context, set again in each setUp; picture and video write their files under
     * its cache directory.
     */
    Context context;
    /**
     * Used to read the upload notification with id 10011, whose title tracks the upload's progress
     * and whose absence marks its end.
     */
    NotificationManager notifications;

    /**
     * Backend.reset first, so that failure rules set through /__fail by an earlier test do not
     * leak into this one.
     */
    @Before
    public void setUp() throws Exception {
        Backend.reset();
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Writes a 300×200 JPEG of one colour at quality 90. The name may include a folder such as
     * "Camera/lake.jpg", so the parent directories are created first.
     */
    File picture(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 90, 160));
        // The folder in the name matters to the editor: a file under "helloApp/" is refused in
        // aCopiedImageIsRefused.
        File file = new File(context.getCacheDir(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A video file of `size` bytes whose first frame the media framework (Robolectric's) gives as a green picture. */
    File video(String name, int size) throws Exception {
        // Random bytes from a fixed seed of 7 give the same content on every run for a given size.
        // Stored uploads are compared with this file byte for byte.
        File file = new File(context.getCacheDir(), name);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        new Random(7).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        // Reads FileDescriptor's private int field by reflection to get the descriptor's number.
        Field fd = FileDescriptor.class.getDeclaredField("fd");
        fd.setAccessible(true);
        // When the app hands MediaMetadataRetriever a FileDescriptor, the transform turns it into
        // the path that /proc/self/fd/<n> links to. Frames registered below by path are then found
        // for descriptor-based opens too; if that fails it falls back to descriptor.toString().
        DataSource.setFileDescriptorTransform((descriptor, offset) -> {
            try {
                return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + fd.getInt(descriptor))).toString();
            } catch (Exception e) {
                return descriptor.toString();
            }
        });
        // A 64×36 frame, so postAVideo expects a stored width of 64.
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(40, 160, 70));
        // Frames are keyed by the real path, with links resolved, so the key matches what
        // readSymbolicLink gives. They are registered at time -1 and at 1, so a lookup at either
        // time finds the frame.
        ShadowMediaMetadataRetriever.addFrame(file.toPath().toRealPath().toString(), -1, frame);
        ShadowMediaMetadataRetriever.addFrame(file.toPath().toRealPath().toString(), 1, frame);
        return file;
    }

    /** Taps a tag chip in the post sheet once its groups have come. */
    Button chooseTag(int tagId) throws Exception {
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The chips appear only once the tag groups have come from the server, and each chip's
        // view id is its tag id.
        Backend.await(() -> sheet.findViewById(tagId) != null);
        Button post = sheet.findViewById(R.id.post1);
        // Post stays disabled until a chip is checked; a second click on the same chip disables it
        // again, as withNoTagChosenThereIsNoPost shows.
        assertFalse(post.isEnabled());
        ((Chip) sheet.findViewById(tagId)).performClick();
        assertTrue(post.isEnabled());
        return post;
    }

    /**
     * Runs the upload service the screen started, as Android would, and returns its class; intents that more screens
     * started meanwhile are handled by the same instance, as Android queues them while it handles the first.
     */
    Class<?> runStartedService() throws Exception {
        // With no started service, intent is null and getComponent throws, so callers must make
        // sure a screen has posted first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        @SuppressWarnings("unchecked")
        Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
        // The first intent goes through create and handleIntent on a new instance.
        IntentService running = Robolectric.buildIntentService(service, intent).create().handleIntent().get();
        // onHandleIntent is protected, so later intents are sent to the running instance through
        // reflection. That is how two posts queued before the run become two posts from one
        // service instance.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ReflectionHelpers.callInstanceMethod(running, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        }
        return service;
    }

    /** The text of the first post row of the home feed, as MainActivity shows it. */
    String topOfHomeFeed() throws Exception {
        // Waits for more than 6 rows and scrolls row 6 into view, because RecyclerView only binds
        // rows near the visible area.
        RecyclerView list = AppStartTest.launch().findViewById(R.id.list1);
        Backend.await(() -> list.getAdapter().getItemCount() > 6);
        list.scrollToPosition(6);
        Backend.await(() -> list.findViewHolderForAdapterPosition(6) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.text_description)).getText().toString();
    }

    void type(EditText field, String text) {
        // Appends one character at a time so that text watchers see each keystroke, as with
        // typing, rather than one whole change.
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
    }

    /** The message of the dialog on screen; its OK closes the screen. */
    void refusedWith(Activity screen, String message) throws Exception {
        // Waits for an AlertDialog that is actually showing, since the refusal can arrive after
        // the server answers.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // startsWith lets the shown text carry more after the expected message; the actual text is
        // the assertion message, so it appears on failure.
        assertTrue(shown, shown.startsWith(message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(screen::isFinishing);
    }

    @Test
    public void postAnImage() throws Exception {
        FeedTest.logIn("2");
        AddContentImage screen = open(AddContentImage.class, new Intent().putExtra("path", picture("Camera/lake.jpg").getAbsolutePath()));
        ImageView crop = screen.findViewById(R.id.cropImageView);
        Backend.await(() -> crop.getDrawable() != null);
        EditText caption = screen.findViewById(R.id.editableArea);
        // A touch-down lands on the caption before typing begins.
        caption.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        type(caption, "Still water #calm at www.example.com ");
        Spanned text = caption.getText();
        // The first and last coloured spans together cover exactly "#calm", so only the hashtag is
        // coloured. The web address gets exactly one URLSpan.
        ForegroundColorSpan[] blue = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals("#calm", text.subSequence(text.getSpanStart(blue[0]), text.getSpanEnd(blue[blue.length - 1])).toString());
        assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
        screen.findViewById(R.id.mention).performClick();
        assertEquals(MentionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Hands the screen a MentionActivity result as if a user had been picked there. The chip
        // then reads "Mention  @Meera Iyer", with two spaces.
        shadowOf(screen).receiveResult(new Intent(screen, MentionActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("completion", "done").putExtra("userId", "3").putExtra("userName", "Meera Iyer"));
        assertEquals("Mention  @Meera Iyer", ((Chip) screen.findViewById(R.id.mention_profile)).getText().toString());

        // The first press renders the crop into imagepost and relabels the button NEXT; the second
        // press opens the tag sheet.
        screen.findViewById(R.id.textProgress).performClick();
        ImageView processed = screen.findViewById(R.id.imagepost);
        Backend.await(() -> processed.getDrawable() != null);
        assertEquals("NEXT", ((TextView) screen.findViewById(R.id.okText)).getText().toString());
        screen.findViewById(R.id.textProgress).performClick();
        Button post = chooseTag(4);
        Backend.await(post::isShown);
        post.performClick();
        assertTrue(screen.isFinishing());

        // The screen has finished, and the service runs only now, here in the test thread. Its
        // notification first reads "Post uploading" and is removed once the post is stored.
        assertEquals(AWSService.class, runStartedService());
        assertEquals("Post uploading", title(shadowOf(notifications).getNotification(10011)));
        Backend.await(() -> "Still water #calm at www.example.com ".equals(latestPost().getString("text")));
        Backend.await(() -> shadowOf(notifications).getNotification(10011) == null);
        JSONObject stored = latestPost();
        assertTrue(Backend.https("/v16c/image_upload.php"));
        assertEquals("[4]", stored.getJSONArray("tags").toString());
        byte[] uploaded = Backend.bytes("GET", Uri.parse(stored.getString("image")).getPath());
        // The uploaded image keeps the source width of 300, and the stored width agrees.
        assertEquals(300, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
        assertEquals(300, stored.getInt("width"));
        // Mentioning user 3 gives that user a "mentioned you" notification on the server.
        assertTrue(Backend.call("GET", "/v16c/notification_top.php?user_id=3&page=1").contains("mentioned you"));
        assertEquals("Still water #calm at www.example.com ", topOfHomeFeed());
    }

    /** Captions a picture in the image editor and posts it under tag 4. */
    void postImage(String caption) throws Exception {
        // The caption is also the file name, so each call writes its own Camera/<caption>.jpg.
        AddContentImage screen = open(AddContentImage.class, new Intent().putExtra("path", picture("Camera/" + caption + ".jpg").getAbsolutePath()));
        Backend.await(() -> ((ImageView) screen.findViewById(R.id.cropImageView)).getDrawable() != null);
        type((EditText) screen.findViewById(R.id.editableArea), caption);
        screen.findViewById(R.id.textProgress).performClick();
        Backend.await(() -> ((ImageView) screen.findViewById(R.id.imagepost)).getDrawable() != null);
        screen.findViewById(R.id.textProgress).performClick();
        Button post = chooseTag(4);
        Backend.await(post::isShown);
        post.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void twoImagesQueuedTogetherBecomeTwoPosts() throws Exception {
        FeedTest.logIn("2");
        postImage("Hill");
        postImage("Valley");
        assertEquals(AWSService.class, runStartedService());
        JSONObject[] posts = twoNewestPosts("2", "Hill", "Valley");
        assertNotEquals(posts[0].getString("image_url"), posts[1].getString("image_url"));
    }

    @Test
    public void aFailedImageTransferShowsFailed() throws Exception {
        FeedTest.logIn("2");
        // Every object under /public/ now answers 403, so the transfer fails and the notification
        // title becomes "Failed!".
        Backend.call("POST", "/__fail?path=/public/*&status=403");
        postImage("Lost");
        assertEquals(AWSService.class, runStartedService());
        Backend.await(() -> "Failed!".equals(title(shadowOf(notifications).getNotification(10011))));
    }

    @Test
    public void aPictureThatCannotBeReadIsReportedAndTheButtonWaits() throws Exception {
        FeedTest.logIn("2");
        // A text file with a .jpg name cannot be decoded. A toast reports it, both progress bars
        // are hidden, and pressing textProgress leaves the label at "OK" instead of moving on to
        // NEXT.
        File broken = new File(context.getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), "not a picture".getBytes());
        AddContentImage screen = open(AddContentImage.class, new Intent().putExtra("path", broken.getAbsolutePath()));
        Backend.await(() -> "Failed to process this Image. Please try another image.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.findViewById(R.id.pbHeaderProgress).isShown());
        assertFalse(screen.findViewById(R.id.pbHeaderProgressImage).isShown());
        screen.findViewById(R.id.textProgress).performClick();
        assertEquals("OK", ((TextView) screen.findViewById(R.id.okText)).getText().toString());
    }

    /** Opens the video editor, waits for its thumbnail and colour, and posts it under tag 5. */
    void postVideo(AddContentVideo screen) throws Exception {
        // globalFile, globalColor and wasabiOn are filled in by the screen's own background work,
        // and posting before all three are set would test an unready screen.
        Backend.await(() -> screen.globalFile != null && screen.globalColor != null && screen.wasabiOn != null);
        // As with images, the first press turns the button into NEXT and the second opens the tag
        // sheet.
        screen.findViewById(R.id.textProgress).performClick();
        assertEquals("NEXT", ((TextView) screen.findViewById(R.id.okText)).getText().toString());
        screen.findViewById(R.id.textProgress).performClick();
        Button post = chooseTag(5);
        post.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void postAVideo() throws Exception {
        FeedTest.logIn("2");
        // A 40000-byte clip. Its stored width of 64 comes from the frame registered in video.
        File clip = video("Movies/run.mp4", 40000);
        AddContentVideo screen = open(AddContentVideo.class, new Intent().putExtra("path", clip.getAbsolutePath()));
        type((EditText) screen.findViewById(R.id.editableArea), "Morning run");
        postVideo(screen);
        assertEquals(AWSServiceVideo.class, runStartedService());
        Backend.await(() -> "Morning run".equals(latestPost().getString("text")));
        Backend.await(() -> shadowOf(notifications).getNotification(10011) == null);
        JSONObject stored = latestPost();
        assertEquals("video", stored.getString("type"));
        assertTrue(Backend.https("/v16c/pitara_video_check.php") && Backend.https("/v16c/video_upload.php"));
        assertEquals(64, stored.getInt("width"));
        assertTrue(stored.getString("video").startsWith("https://s3.ap-south-1.amazonaws.com/example-media-bucket/public/"));
        // The stored video must equal the local clip byte for byte.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Backend.bytes("GET", Uri.parse(stored.getString("video")).getPath()));
        assertEquals("Morning run", topOfHomeFeed());
    }

    @Test
    public void twoVideosQueuedTogetherBecomeTwoPosts() throws Exception {
        FeedTest.logIn("2");
        // Two video editors post before the service runs, so one run handles both, and the posts
        // must point at different videos.
        AddContentVideo screen = open(AddContentVideo.class, new Intent().putExtra("path", video("Movies/swim.mp4", 30000).getAbsolutePath()));
        type((EditText) screen.findViewById(R.id.editableArea), "Swim");
        postVideo(screen);
        screen = open(AddContentVideo.class, new Intent().putExtra("path", video("Movies/ride.mp4", 20000).getAbsolutePath()));
        type((EditText) screen.findViewById(R.id.editableArea), "Ride");
        postVideo(screen);
        assertEquals(AWSServiceVideo.class, runStartedService());
        JSONObject[] posts = twoNewestPosts("2", "Swim", "Ride");
        assertNotEquals(posts[0].getString("video_url"), posts[1].getString("video_url"));
    }

    @Test
    public void aFailedVideoTransferShowsFailed() throws Exception {
        FeedTest.logIn("2");
        Backend.call("POST", "/__fail?path=/public/*&status=403");
        postVideo(open(AddContentVideo.class, new Intent().putExtra("path", video("Movies/lost.mp4", 20000).getAbsolutePath())));
        assertEquals(AWSServiceVideo.class, runStartedService());
        Backend.await(() -> "Failed!".equals(title(shadowOf(notifications).getNotification(10011))));
    }

    @Test
    public void aVideoWithoutAThumbnailIsNotPosted() throws Exception {
        FeedTest.logIn("2");
        // 4000 zero bytes that are not registered with the media retriever, so the screen gets no
        // thumbnail. Only wasabiOn is awaited because the thumbnail never comes.
        File clip = new File(context.getCacheDir(), "frameless.mp4");
        Files.write(clip.toPath(), new byte[4000]);
        AddContentVideo screen = open(AddContentVideo.class, new Intent().putExtra("path", clip.getAbsolutePath()));
        Backend.await(() -> screen.wasabiOn != null);
        screen.findViewById(R.id.textProgress).performClick();
        screen.findViewById(R.id.textProgress).performClick();
        chooseTag(5).performClick();
        // Posting gives an "Error" toast, the screen stays open and no upload service is started.
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aSharedVideoOfAVerifiedCreatorGoesToWasabiInParts() throws Exception {
        FeedTest.logIn("1");
        // 6 × 1024 × 1024 = 6291456 bytes, shared through ACTION_SEND with EXTRA_STREAM instead of
        // a path extra.
        File clip = video("Movies/long.mp4", 6 * 1024 * 1024);
        Intent share = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(clip));
        // resolveActivity confirms that the manifest sends a video/mp4 share to AddContentVideo.
        assertEquals(AddContentVideo.class.getName(), context.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        postVideo(open(AddContentVideo.class, share));
        // For user 1 the upload goes through AWSServiceVideoWasabi. The video and the thumbnail
        // image land under two different storage address prefixes, and the thumbnail must be
        // non-empty.
        assertEquals(AWSServiceVideoWasabi.class, runStartedService());
        Backend.await(() -> "video".equals(latestPost().getString("type")));
        JSONObject stored = latestPost();
        assertEquals(1, stored.getInt("owner"));
        assertTrue(stored.getString("video").startsWith("https://s3.wasabisys.com/example-video-bucket/public/"));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Backend.bytes("GET", Uri.parse(stored.getString("video")).getPath()));
        assertTrue(stored.getString("image").startsWith("https://s3.ap-south-1.amazonaws.com/example-media-bucket/public/"));
        assertTrue(Backend.bytes("GET", Uri.parse(stored.getString("image")).getPath()).length > 0);
    }

    /** A verified creator's video whose upload to `failing` objects is refused: the notification says it failed. */
    void wasabiTransferFails(String failing) throws Exception {
        // The pattern picks which object fails: "*.mp4" makes the video fail and "*.png" makes the
        // thumbnail fail, and either way the title becomes "Failed!".
        FeedTest.logIn("1");
        Backend.call("POST", "/__fail?path=" + failing + "&status=403");
        postVideo(open(AddContentVideo.class, new Intent().putExtra("path", video("Movies/long.mp4", 6 * 1024 * 1024).getAbsolutePath())));
        assertEquals(AWSServiceVideoWasabi.class, runStartedService());
        Backend.await(() -> "Failed!".equals(title(shadowOf(notifications).getNotification(10011))));
    }

    @Test
    public void aFailedWasabiVideoTransferShowsFailed() throws Exception {
        wasabiTransferFails("/public/*.mp4");
    }

    @Test
    public void aFailedWasabiThumbnailTransferShowsFailed() throws Exception {
        wasabiTransferFails("/public/*.png");
    }

    /** Writes a quote on the dark background, posts it under tag 2 and runs the upload the screen started. */
    void postQuote(String quote) throws Exception {
        sendQuote(quote);
        assertEquals(AWSServiceQuote.class, runStartedService());
    }

    /** Writes a quote on the dark background, and posts it under tag 2. */
    void sendQuote(String quote) throws Exception {
        // Background row 1 is chosen and awaited first, because it only exists once the background
        // list has been bound.
        AddContentQuote screen = open(AddContentQuote.class, new Intent());
        RecyclerView backgrounds = screen.findViewById(R.id.quote_bg_list);
        Backend.await(() -> backgrounds.findViewHolderForAdapterPosition(1) != null);
        backgrounds.findViewHolderForAdapterPosition(1).itemView.performClick();
        EditText text = screen.findViewById(R.id.quote_text);
        // Choosing that background turns the text white.
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        Backend.await(() -> ((ImageView) screen.findViewById(R.id.quote_bg)).getDrawable() != null);
        type(text, quote);
        // Quotes have no NEXT step: a single press opens the tag sheet.
        screen.findViewById(R.id.textProgress).performClick();
        chooseTag(2).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void postAQuote() throws Exception {
        FeedTest.logIn("3");
        postQuote("Stars come out for those who wait");
        Backend.await(() -> "Stars come out for those who wait".equals(latestPost().getString("text")));
        Backend.await(() -> shadowOf(notifications).getNotification(10011) == null);
        // The stored image width must match the decoded image.
        JSONObject stored = latestPost();
        assertTrue(Backend.https("/v16c/editor_upload.php"));
        byte[] image = Backend.bytes("GET", Uri.parse(stored.getString("image")).getPath());
        Bitmap drawn = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals(stored.getInt("width"), drawn.getWidth());
        // The pixel at (2,2) must be within 12 of red 25 and blue 110, so the chosen background
        // was drawn into the uploaded image.
        int corner = drawn.getPixel(2, 2);
        assertEquals(25, Color.red(corner), 12);
        assertEquals(110, Color.blue(corner), 12);
        assertEquals("Stars come out for those who wait", topOfHomeFeed());
    }

    @Test
    public void twoQuotesQueuedTogetherBecomeTwoPosts() throws Exception {
        // Two quotes are queued before the run, and they must become two posts with different
        // images.
        FeedTest.logIn("3");
        sendQuote("Rain");
        sendQuote("Shine");
        assertEquals(AWSServiceQuote.class, runStartedService());
        JSONObject[] posts = twoNewestPosts("3", "Rain", "Shine");
        assertNotEquals(posts[0].getString("image_url"), posts[1].getString("image_url"));
    }

    @Test
    public void aFailedQuoteTransferShowsFailed() throws Exception {
        FeedTest.logIn("3");
        Backend.call("POST", "/__fail?path=/public/*&status=403");
        postQuote("Lost");
        Backend.await(() -> "Failed!".equals(title(shadowOf(notifications).getNotification(10011))));
    }

    @Test
    public void aFailedRegistrationShowsFailed() throws Exception {
        // With user 99 the server refuses to register the post. The notification reads "Failed!"
        // and no stored post contains the text.
        FeedTest.logIn("99");
        postQuote("Nobody reads this");
        Backend.await(() -> "Failed!".equals(title(shadowOf(notifications).getNotification(10011))));
        assertFalse(latestPost().getString("text").contains("Nobody"));
    }

    @Test
    public void aCopiedImageIsRefused() throws Exception {
        FeedTest.logIn("2");
        // The file sits in a "helloApp" folder, and the screen refuses it with a dialog whose OK
        // closes the screen.
        AddContentImage screen = open(AddContentImage.class, new Intent().putExtra("path", picture("helloApp/saved.jpg").getAbsolutePath()));
        refusedWith(screen, "Copied posts from Hello App are not allowed.");
    }

    @Test
    public void aWatermarkedVideoIsRefused() throws Exception {
        FeedTest.logIn("2");
        // A video under that folder name is refused with the watermark message.
        AddContentVideo screen = open(AddContentVideo.class, new Intent().putExtra("path", video("ShareChat/funny.mp4", 4000).getAbsolutePath()));
        refusedWith(screen, "Videos having watermark are not allowed");
    }

    @Test
    public void aVideoOver20MBIsRefused() throws Exception {
        FeedTest.logIn("2");
        File big = new File(context.getCacheDir(), "big.mp4");
        // setLength makes a file of 20500 × 1024 = 20992000 bytes without writing them. That is
        // just over 20 × 1024 × 1024 = 20971520, so it is refused as larger than 20MB.
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(20500 * 1024L);
        }
        AddContentVideo screen = open(AddContentVideo.class, new Intent().putExtra("path", big.getAbsolutePath()));
        refusedWith(screen, "Video file greater than 20MB is not allowed.");
    }

    @Test
    public void aBlockedUserGetsTheServersText() throws Exception {
        // User 4 may not post videos, and the dialog shows the server's own text.
        FeedTest.logIn("4");
        AddContentVideo screen = open(AddContentVideo.class, new Intent().putExtra("path", video("Movies/mine.mp4", 4000).getAbsolutePath()));
        refusedWith(screen, "Your account cannot post videos: an earlier video broke the community rules.");
    }

    @Test
    public void withNoTagChosenThereIsNoPost() throws Exception {
        FeedTest.logIn("3");
        AddContentQuote screen = open(AddContentQuote.class, new Intent());
        type((EditText) screen.findViewById(R.id.quote_text), "Untagged");
        screen.findViewById(R.id.textProgress).performClick();
        Button post = chooseTag(2);
        ((Chip) ShadowDialog.getLatestDialog().findViewById(2)).performClick();
        assertFalse(post.isEnabled());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** Picks an item of MainActivity's create-post choice. */
    void choose(String item) throws Exception {
        // Waits for the choice dialog to show, checks its three items in order, then clicks the
        // wanted one by index.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String[] offered = {"Image", "Video", "Quote"};
        for (int i = 0; i < offered.length; i++) {
            assertEquals(offered[i], items.getAdapter().getItem(i));
        }
        int which = java.util.Arrays.asList(offered).indexOf(item);
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
    }

    @Test
    public void createPostWhenLoggedInOffersImageVideoAndQuote() throws Exception {
        FeedTest.logIn("2");
        MainActivity main = (MainActivity) AppStartTest.launch();
        assertTrue(main.findViewById(R.id.create_post).isShown());
        main.findViewById(R.id.create_post).performClick();
        choose("Image");
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        File picked = picture("DCIM/flower.jpg");
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(AddContentImage.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked.getAbsolutePath(), editor.getStringExtra("path"));
        main.findViewById(R.id.create_post).performClick();
        // Quote needs no picker and starts AddContentQuote directly.
        choose("Quote");
        assertEquals(AddContentQuote.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createPostWhenLoggedOutSignsInFirst() throws Exception {
        // Logged out, the create button still shows, but pressing it starts Login for a result
        // instead of the choice dialog.
        MainActivity main = (MainActivity) AccountsTest.openMeTab();
        assertTrue(main.findViewById(R.id.create_post).isShown());
        main.findViewById(R.id.create_post).performClick();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // Clearing the started activities ensures that any activity found later was started by the
        // result handling.
        shadowOf(main).clearNextStartedActivities();
        // A "fail" login result starts nothing and shows no dialog.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("login", "fail"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        main.findViewById(R.id.create_post).performClick();
        login = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).clearNextStartedActivities();
        // User 3 is logged in before the "success" result arrives. The screen then swaps to the
        // LoggedIn fragment and offers the choice dialog.
        FeedTest.logIn("3");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("login", "success"));
        Backend.await(() -> AccountsTest.me(main) instanceof com.bravalia.hello.fragment.LoggedIn);
        choose("Video");
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("video/*", picker.getType());
        File picked = video("Movies/sea.mp4", 4000);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(AddContentVideo.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked.getAbsolutePath(), editor.getStringExtra("path"));
    }
}
