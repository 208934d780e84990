/*
 * Exercises the post detail pager, the tag feed, the image and video detail screens, the
 * announcements list and the per-post menu. The tests run in Robolectric on a fixed 360 by 740 dp
 * screen against a local server that is reset before each test. open builds each screen from an
 * intent. The helpers then wait on the main looper until pager pages and list rows exist, because
 * Volley, Glide and ExoPlayer deliver their results on that looper. Outcomes are checked in the
 * views, in the server's /__state counters and https record, and in files the app writes to its
 * cache. Feeds are compared as sequences of their adapter view types.
 */
package com.bravalia.hello;

import static com.bravalia.hello.PeopleTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** Post detail, the tag feed, image and video detail, announcements and the post menu, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class DetailTest {

    @Before
    public void setUp() throws Exception {
        // Restores the seed data, so counters such as reports and posts start from the same values
        // in every test.
        Backend.reset();
    }

    /**
     * The server's counters as JSON; the tests read "reports" and "posts" from it.
     */
    static JSONObject state() throws Exception {
        return new JSONObject(Backend.call("GET", "/__state"));
    }

    /**
     * setClass points the given intent at the screen, so callers pass only extras; the intent
     * passed in is changed in place.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * progress_wrapper goes GONE once the post has loaded, so callers can use the pager right
     * away.
     */
    static MD_Swipe openDetail(String postId) throws Exception {
        MD_Swipe detail = open(MD_Swipe.class, new Intent().putExtra("pitara_id", postId));
        Backend.await(() -> detail.findViewById(R.id.progress_wrapper).getVisibility() == View.GONE);
        return detail;
    }

    /** The view of a pager page (FragmentPagerAdapter tags its pages by pager id and position). */
    static View page(FragmentActivity activity, int pagerId, int position) throws Exception {
        // Until the pager creates the page, findFragmentByTag returns null and the check throws,
        // which await treats as not yet holding; so this also waits for the page to exist.
        Backend.await(() -> activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView() != null);
        // Looked up again because await only reports that the page is ready, not the page itself.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
    }

    /**
     * Swipes to the page, then waits for it; the detail header follows whichever page is current.
     */
    static View show(MD_Swipe detail, int position) throws Exception {
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(position);
        return page(detail, R.id.viewpager, position);
    }

    /** A feed list once its last page is in (it ends with the 48 row). */
    static RecyclerView feed(View root) throws Exception {
        RecyclerView list = root.findViewById(R.id.list1);
        // The last row's view type shows whether the feed's final page has arrived; while the list
        // is still partial, the check keeps failing and is retried.
        Backend.await(() -> list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == 48);
        return list;
    }

    /**
     * The adapter's view type for each position in order, compared below against expected arrays.
     */
    static int[] codings(RecyclerView list) {
        int[] codings = new int[list.getAdapter().getItemCount()];
        for (int i = 0; i < codings.length; i++) {
            codings[i] = list.getAdapter().getItemViewType(i);
        }
        return codings;
    }

    static View row(RecyclerView list, int position) throws Exception {
        // scrollToPosition only requests a layout, so the holder is bound on a later looper pass,
        // hence the await.
        list.scrollToPosition(position);
        Backend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the tag feed for tag 5, named Motivation, which the feed tests below expect.
     */
    static Category openCategory() throws Exception {
        return open(Category.class, new Intent().putExtra("id", "5").putExtra("name", "Motivation"));
    }

    @Test
    public void postDetailShowsThePostThenItsRelatedPostsEachPageByItsType() throws Exception {
        MD_Swipe detail = openDetail("8");
        // Post 8 together with its related posts makes five pages.
        assertEquals(5, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
        View image = show(detail, 0);
        // Page 0 is an image page, and its drawable arrives from Glide.
        Backend.await(() -> ((ImageView) image.findViewById(R.id.imageViewPhoto)).getDrawable() != null);
        Backend.await(() -> "Asha Verma".equals(text(detail, R.id.profile_Name)));
        // The header shows the current page's author together with their rank.
        assertEquals("Rank 12", text(detail, R.id.profile_text));
        assertEquals("Green mornings", ((TextView) image.findViewById(R.id.jokesTitle2)).getText().toString());
        // Page 1 already exists as the neighbour of page 0, so its text loads before any swipe.
        TextView quote = page(detail, R.id.viewpager, 1).findViewById(R.id.jokesTitle2);
        Backend.await(() -> quote.length() > 0); // a text page updates the header only if its post came before the swipe
        assertEquals("Work hard in silence; let success make the noise.", quote.getText().toString());
        // Swiping to page 1 moves the header to that page's author.
        show(detail, 1);
        Backend.await(() -> "Kabir Singh".equals(text(detail, R.id.profile_Name)));
        View video = show(detail, 2);
        Backend.await(() -> "Ravi Kumar".equals(text(detail, R.id.profile_Name)));
        // These counts belong to the video post on page 2.
        assertEquals("1", text(detail, R.id.LikeCount));
        assertEquals("5", text(detail, R.id.shareQuotes));
        // Tapping the video preview shows the player and starts loading the clip.
        video.findViewById(R.id.gif_click).performClick();
        PlayerView player = video.findViewById(R.id.player_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        Backend.await(() -> player.getPlayer().getPlaybackState() == Player.STATE_READY);
        // Playback starts by itself once the player is ready.
        assertTrue(player.getPlayer().getPlayWhenReady());
    }

    @Test
    public void aSecondTapOnAVideoPageReleasesTheFirstPlayer() throws Exception {
        MD_Swipe detail = openDetail("8");
        View video = show(detail, 2);
        Backend.await(() -> "Ravi Kumar".equals(text(detail, R.id.profile_Name)));
        PlayerView player = video.findViewById(R.id.player_view);
        video.findViewById(R.id.gif_click).performClick();
        // The player in use after the first tap, kept so it can be checked after the second tap.
        Player first = player.getPlayer();
        Backend.await(() -> first.getPlaybackState() == Player.STATE_READY);
        // The second tap puts a new player into the same view.
        video.findViewById(R.id.gif_click).performClick();
        Backend.await(() -> player.getPlayer().getPlaybackState() == Player.STATE_READY);
        // The first player is back in STATE_IDLE instead of staying ready next to the new one.
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());
    }

    @Test
    public void theDetailHeaderLikesSharesAndOpensCommentsAndTheAuthor() throws Exception {
        // FileProvider keeps its roots in a static map, but each Robolectric test has a data folder of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection must open it before its map can be read and cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // User 2 acts on post 8, whose author is user 1.
        FeedTest.logIn("2");
        MD_Swipe detail = openDetail("8");
        View image = show(detail, 0);
        Backend.await(() -> ((ImageView) image.findViewById(R.id.imageViewPhoto)).getDrawable() != null);
        detail.findViewById(R.id.likeIcon).performClick();
        // The count changes at once, before the server confirms the like.
        assertEquals("1", text(detail, R.id.LikeCount));
        // Polls the server's own copy of post 8 until the like is stored there.
        Backend.await(() -> "1".equals(new JSONObject(Backend.call("GET", "/v3/pitara_individual.php?pitara_id=8"))
                .getString("like_count")));
        assertTrue(Backend.https("/pitara/like_update.php"));
        detail.findViewById(R.id.shareHome).performClick();
        // The share chooser starts only after some asynchronous work, so this waits until a
        // started activity is queued; peeking leaves it in the queue for nextStarted.
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = FeedTest.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The post is shared as an EXTRA_STREAM attachment rather than as plain text.
        assertNotNull(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        detail.findViewById(R.id.comment_clicked).performClick();
        // Comments open with the post's id.
        assertEquals("8", FeedTest.nextStarted().getStringExtra("post_id"));
        // Tapping the author's name opens their profile, user 1.
        detail.findViewById(R.id.profile_Name).performClick();
        Intent profile = FeedTest.nextStarted();
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals("1", profile.getStringExtra("id"));
        detail.findViewById(R.id.backButton).performClick();
        // The back button finishes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aSecondTapOnLikeOfATextPageCountsOnce() throws Exception {
        FeedTest.logIn("2");
        MD_Swipe detail = openDetail("8");
        TextView quote = page(detail, R.id.viewpager, 1).findViewById(R.id.jokesTitle2);
        // Waits for page 1's post before swiping, so that the header takes that page's author.
        Backend.await(() -> quote.length() > 0);
        show(detail, 1);
        Backend.await(() -> "Kabir Singh".equals(text(detail, R.id.profile_Name)));
        detail.findViewById(R.id.likeIcon).performClick();
        detail.findViewById(R.id.likeIcon).performClick();
        // Two taps on the like icon still leave the count at 1.
        assertEquals("1", text(detail, R.id.LikeCount));
    }

    @Test
    public void anotherUserReportsThePostFromTheDetailMenu() throws Exception {
        FeedTest.logIn("2");
        MD_Swipe detail = openDetail("8");
        Backend.await(() -> "Asha Verma".equals(text(detail, R.id.profile_Name)));
        detail.findViewById(R.id.reportContent).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // User 2 does not own the post, so the sheet hides delete, and it also hides download for
        // this image post.
        assertEquals(View.GONE, sheet.findViewById(R.id.deleteClicked).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.downloadVideo).getVisibility());
        sheet.findViewById(R.id.reportClicked).performClick();
        // The toast appears on the tap itself, before the server answers.
        assertEquals("Our moderator will soon review the post.", ShadowToast.getTextOfLatestToast());
        // Waiting for the sheet to close means the report has reached the server before the
        // counter is read.
        Backend.await(() -> !sheet.isShowing());
        assertEquals(1, state().getInt("reports"));
        assertTrue(Backend.https("/pitara/pitara_report.php"));
    }

    @Test
    public void aTextPageWhosePostArrivesAfterTheDetailClosedDoesNotCrash() throws Exception {
        ActivityController<MD_Swipe> controller = Robolectric.buildActivity(MD_Swipe.class,
                new Intent(RuntimeEnvironment.getApplication(), MD_Swipe.class).putExtra("pitara_id", "8")).setup();
        MD_Swipe detail = controller.get();
        Backend.await(() -> detail.findViewById(R.id.progress_wrapper).getVisibility() == View.GONE);
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(4);
        // Making page 4 current creates it, and its post is requested then.
        TextView quote = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":4")
                .getView().findViewById(R.id.jokesTitle2);
        // Destroying the activity first means the post's answer arrives for a page of a closed
        // screen.
        controller.pause().stop().destroy(); // before the page's post arrives
        // The answer still fills the view; an exception in that callback would be thrown out of
        // the looper run inside await and fail the test.
        Backend.await(() -> quote.length() > 0);
    }

    @Test
    public void theOwnerDeletesAPostFromTheTagFeedAndItReloadsWithoutIt() throws Exception {
        // User 1 owns the first row of the recent tab, so its sheet offers delete in place of
        // report.
        FeedTest.logIn("1");
        Category category = openCategory();
        RecyclerView recent = feed(page(category, R.id.viewPager, 0));
        row(recent, 0).findViewById(R.id.reportContent).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.reportClicked).getVisibility());
        sheet.findViewById(R.id.deleteClicked).performClick();
        // The feed reloads after the delete; three rows is one fewer than the four in the seeded
        // recent tab.
        Backend.await(() -> !sheet.isShowing() && recent.getAdapter().getItemCount() == 3);
        // This is the seeded order 50, 49, 53, 48 without its first row.
        assertArrayEquals(new int[]{49, 53, 48}, codings(recent));
        // The server's post counter reads 7 after the delete.
        assertEquals(7, state().getInt("posts"));
        assertTrue(Backend.https("/pitara/delete_content.php"));
    }

    @Test
    public void downloadVideoIsOfferedAgainForAVideoAfterAQuoteAndSavesThatVideo() throws Exception {
        Category category = openCategory();
        RecyclerView recent = feed(page(category, R.id.viewPager, 0));
        // Row 1 is a quote row, and its sheet hides download.
        row(recent, 1).findViewById(R.id.reportContent).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.downloadVideo).getVisibility());
        sheet.dismiss();
        // The check below reads the earlier sheet reference, so it relies on the menu reusing the
        // same dialog; for the video row, download is offered again.
        row(recent, 2).findViewById(R.id.reportContent).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.downloadVideo).getVisibility());
        sheet.findViewById(R.id.downloadVideo).performClick();
        // The served bytes are fetched directly, to compare with what the app saved.
        byte[] video = Backend.bytes("GET", "/media/walk.mp4");
        File saved = new File(category.getCacheDir(), "images/gogo.mp4");
        // The file grows during the download: equal length is awaited first, then the contents are
        // compared.
        Backend.await(() -> saved.length() == video.length);
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aVideoServedWithoutItsLengthIsSavedWhole() throws Exception {
        // Asks the server to send walk.mp4 without its length, so the app has to read until the
        // stream ends.
        Backend.call("POST", "/__unsized?path=/media/walk.mp4");
        Category category = openCategory();
        // Row 2 of the recent tab is the video row.
        row(feed(page(category, R.id.viewPager, 0)), 2).findViewById(R.id.reportContent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.downloadVideo).performClick();
        byte[] video = Backend.bytes("GET", "/media/walk.mp4");
        File saved = new File(category.getCacheDir(), "images/gogo.mp4");
        Backend.await(() -> saved.length() == video.length);
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void tagFeedShowsItsNameWithRecentAndFamousTabs() throws Exception {
        Category category = openCategory();
        // The action bar takes the name extra as its title.
        assertEquals("Motivation", category.getSupportActionBar().getTitle().toString());
        TabLayout tabs = category.findViewById(R.id.tabLayout);
        assertEquals("RECENT", tabs.getTabAt(0).getText().toString());
        assertEquals("FAMOUS", tabs.getTabAt(1).getText().toString());
        // The two tabs list the same four view types in different orders, and both end with the 48
        // row.
        assertArrayEquals(new int[]{50, 49, 53, 48}, codings(feed(page(category, R.id.viewPager, 0))));
        assertArrayEquals(new int[]{53, 50, 49, 48}, codings(feed(page(category, R.id.viewPager, 1))));
    }

    @Test
    public void stripsInAFeedRowOpenTheTournamentPageProfilesAndTags() throws Exception {
        FeedTest.logIn("2");
        // Uses FeedTest's instance helpers to open the home feed as user 2.
        FeedTest home = new FeedTest();
        home.openHome();
        // The home row with view type 54 holds both the circles and the tag chips.
        View strip = home.row(home.find(54));
        RecyclerView circles = strip.findViewById(R.id.horizontal_recycler);
        // The first circle opens WebviewActivity on the tournament page, with the user's id in its
        // URL.
        row(circles, 0).findViewById(R.id.girl_image).performClick();
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent tournament = FeedTest.nextStarted();
        assertEquals(WebviewActivity.class.getName(), tournament.getComponent().getClassName());
        assertEquals("https://app-backend.example/tournament/hello_v16c.php?user_id=2&version=1&lang=1",
                tournament.getStringExtra("key"));
        row(circles, 1).findViewById(R.id.girl_image).performClick();
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The second circle opens a profile, here user 1's.
        assertEquals("1", FeedTest.nextStarted().getStringExtra("id"));
        ((ChipGroup) strip.findViewById(R.id.home_tag_group)).getChildAt(0).performClick();
        // The first chip opens the tag feed, carrying the chip's name.
        Intent tag = FeedTest.nextStarted();
        assertEquals(Category.class.getName(), tag.getComponent().getClassName());
        assertEquals("Good Morning", tag.getStringExtra("name"));
        // The row with view type 61 holds creators, and its first entry opens user 3's profile.
        RecyclerView creators = home.row(home.find(61)).findViewById(R.id.horizontal_recycler);
        row(creators, 0).findViewById(R.id.girl_image).performClick();
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent creator = FeedTest.nextStarted();
        assertEquals(Profile.class.getName(), creator.getComponent().getClassName());
        assertEquals("3", creator.getStringExtra("id"));
    }

    @Test
    public void imageDetailShowsThePostLikesItAndOpensTheHdImageAndTheMenu() throws Exception {
        FeedTest.logIn("3");
        // User 3 views post 2, which starts with one like.
        ImageDetailActivity detail = open(ImageDetailActivity.class, new Intent().putExtra("pitara_id", "2"));
        Backend.await(() -> ((ImageView) detail.findViewById(R.id.imageViewPhoto)).getDrawable() != null);
        assertEquals("Ravi Kumar", text(detail, R.id.profile_Name));
        assertTrue(Backend.https("/v3/pitara_individual.php"));
        assertEquals("1", text(detail, R.id.LikeCount));
        // On this screen the count itself takes the tap.
        detail.findViewById(R.id.LikeCount).performClick();
        assertEquals("2", text(detail, R.id.LikeCount));
        Backend.await(() -> "2".equals(new JSONObject(Backend.call("GET", "/v3/pitara_individual.php?pitara_id=2"))
                .getString("like_count")));
        assertTrue(Backend.https("/pitara/like_update.php"));
        // The HD button opens Main2Activity with the full image URL.
        detail.findViewById(R.id.hd_image).performClick();
        Intent hd = FeedTest.nextStarted();
        assertEquals(Main2Activity.class.getName(), hd.getComponent().getClassName());
        assertEquals("http://cdn.example/media/sunrise.png", hd.getStringExtra("key"));
        detail.findViewById(R.id.reportContent).performClick();
        // The viewer does not own the post, so the menu offers report.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.reportClicked).getVisibility());
    }

    @Test
    public void videoDetailPlaysItsVideoBesideItsPost() throws Exception {
        // Opened with no extras at all.
        VideoDetailActivity detail = open(VideoDetailActivity.class, new Intent());
        PlayerView player = detail.findViewById(R.id.player_view);
        Backend.await(() -> player.getPlayer().getPlaybackState() == Player.STATE_READY);
        // Playback starts by itself once the player is ready.
        assertTrue(player.getPlayer().getPlayWhenReady());
        Backend.await(() -> "Ravi Kumar".equals(text(detail, R.id.profile_Name)));
        assertTrue(Backend.https("/v3/pitara_individual.php"));
        assertEquals("Evening walk", text(detail, R.id.textarea));
        assertEquals("5", text(detail, R.id.shareQuotes));
        detail.findViewById(R.id.LikeCount).performClick();
        // With no user logged in, a like tap only shows a toast.
        assertEquals("Please login to like.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoDetailPausesWhileAwayAndReleasesItsPlayerWhenClosed() throws Exception {
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class).setup();
        Player player = ((PlayerView) controller.get().findViewById(R.id.player_view)).getPlayer();
        Backend.await(() -> player.getPlaybackState() == Player.STATE_READY);
        // Pausing only clears playWhenReady, and resuming sets it again.
        controller.pause();
        assertFalse(player.getPlayWhenReady());
        controller.resume();
        assertTrue(player.getPlayWhenReady());
        // Destroying the screen returns the player to STATE_IDLE.
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void announcementsShowTheTag442FeedAndReportFromItsMenu() throws Exception {
        FeedTest.logIn("2");
        // NotificationNew shows its posts through a fragment in fragment_container.
        NotificationNew screen = open(NotificationNew.class, new Intent());
        assertEquals("Notifications", screen.getSupportActionBar().getTitle().toString());
        RecyclerView list = feed(screen.findViewById(R.id.fragment_container));
        // One post row, followed by the closing 48 row.
        assertArrayEquals(new int[]{49, 48}, codings(list));
        row(list, 0).findViewById(R.id.reportContent).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.reportClicked).performClick();
        Backend.await(() -> !sheet.isShowing());
        // This report goes to the same server counter as reports from the post menu.
        assertEquals(1, state().getInt("reports"));
    }

    @Test
    public void anImageThatFailsToLoadShowsTheReloadButton() throws Exception {
        // Adds a post whose image URL the server does not serve; the answer carries the new post's
        // id.
        JSONObject post = new JSONObject(Backend.call("POST",
                "/upload/image_upload_app_new.php?user_id=4&name=http://cdn.example/media/missing.png&description=Lost"));
        View page = show(openDetail(post.getString("id")), 0);
        View reload = page.findViewById(R.id.reload_image);
        // The reload button appears once the image load has failed.
        Backend.await(() -> reload.getVisibility() == View.VISIBLE);
        reload.performClick();
        // A tap hides the reload button and shows the progress bar straight away.
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pbHeaderProgressImage).getVisibility());
    }
}
