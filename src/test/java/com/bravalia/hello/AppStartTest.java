/*
 * Checks that the app starts in MainActivity with its six tabs in order. It also checks that the
 * web page screen and the full-image screen show what their "key" extra names. The image test
 * keeps the main looper running until Glide delivers the bitmap fetched from the local server.
 * Each test resets the server first, and AccountsTest also uses launch.
 */
package com.bravalia.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.bravalia.hello.app.AppController;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server if needed and restores its seed data before every test.
        Backend.reset();
    }

    /** Starts the manifest's launcher activity the way Android does. */
    @SuppressWarnings("unchecked")
    static Activity launch() throws Exception {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        // The package manager returns null when no activity is declared as the launcher, hence the
        // check that follows.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        // The class name comes from the manifest, so the cast to an Activity subclass is
        // unchecked.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Passing the launch intent makes getIntent() in the activity return what Android would
        // hand it.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launcherOpensMainActivityWithItsTabs() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof MainActivity);
        assertTrue(activity.getApplication() instanceof AppController);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Titles are checked one by one in order, so reordering the tabs fails this test just as
        // adding or removing one does.
        String[] titles = {"Home", "Explore", "Alerts", "Chat", "Me", "Wallet"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
    }

    @Test
    public void webviewActivityLoadsThePageInItsKey() {
        String page = "https://app-backend.example/tournament/hello_v16c.php?user_id=-1&version=1&lang=1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("key", page);
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The shadow records the last URL given to the WebView, so this checks that the key extra
        // was loaded unchanged.
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void main2ActivityShowsTheImageServedByTheBackend() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("key", "http://cdn.example/media/sunrise.png");
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.full_image);
        // Glide delivers the decoded image through the main looper, and await keeps that looper
        // running until the drawable is set.
        Backend.await(() -> image.getDrawable() != null);
        Drawable drawable = image.getDrawable();
        assertTrue(drawable instanceof BitmapDrawable);
        // sunrise.png is 64 x 48: Glide may scale it to the view, but keeps its shape.
        android.graphics.Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // 64 / 48 is about 1.333; the 0.05 margin allows for rounding when the bitmap is scaled.
        assertEquals(64.0 / 48.0, (double) bitmap.getWidth() / bitmap.getHeight(), 0.05);
    }
}
