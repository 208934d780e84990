/*
 * Drives the home tab of the launched main screen under Robolectric and checks its list against
 * what the Backend helper serves and records. Each test resets the Backend, launches through
 * AppStartTest.launch(), and waits with Backend.await until the adapter is filled. It then scrolls
 * rows into view, clicks their controls and checks toasts, dialogs, started intents,
 * content-resolver inserts or the Backend's own feed data. The activity and list fields are set by
 * openHome and read by the row helpers, so a launch must come first; logIn and nextStarted are
 * static and are also used by NotificationsTest.
 */
package com.bravalia.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravalia.hello.fragment.Home;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The home feed in MainActivity's home tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Set by openHome, or directly by a test that launches on its own; list stays null until
     * openHome runs.
     */
    Activity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Returns the Backend to its starting data before each test, since the tests below post,
        // like, follow, report, delete and inject failures through it.
        Backend.reset();
    }

    /**
     * Writes the user id under the "pitara_id" key of the app's preference file; commit() writes
     * synchronously, and tests call this before launching so the screen starts with that user.
     */
    static void logIn(String userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.preference_file_name), Context.MODE_PRIVATE)
                .edit().putString("pitara_id", userId).commit();
    }

    /**
     * Waits for more than six rows, that is the six header rows the first test expects plus at
     * least one post.
     */
    void openHome() throws Exception {
        activity = AppStartTest.launch();
        list = activity.findViewById(R.id.list1);
        Backend.await(() -> list.getAdapter().getItemCount() > 6);
    }

    /**
     * The adapter's view type at the position; tests pick rows by these integers rather than by
     * position.
     */
    int coding(int position) {
        return list.getAdapter().getItemViewType(position);
    }

    /**
     * Linear scan that returns the first position with that view type, e.g. find(49) gives the
     * first type-49 row, and fails the test with an AssertionError when no row has it.
     */
    int find(int coding) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (coding(i) == coding) {
                return i;
            }
        }
        throw new AssertionError("no row with coding " + coding);
    }

    /** Scrolls the row into view and returns its view. */
    View row(int position) throws Exception {
        // RecyclerView only has view holders for laid-out rows, so the row is scrolled to and the
        // helper waits until a holder exists before reading its itemView.
        list.scrollToPosition(position);
        Backend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Searches feed pages 1 to 3 as uid 2 directly on the Backend, so tests can check stored
     * values such as like_count or follow_status instead of the screen; fails if none of the three
     * pages has the post.
     */
    static JSONObject feedPost(String postId) throws Exception {
        for (int page = 1; page < 4; page++) {
            JSONArray rows = new JSONArray(Backend.call("GET", "/v4a/pitara.php?version=" + page + "&uid=2"));
            for (int i = 0; i < rows.length(); i++) {
                if (postId.equals(rows.getJSONObject(i).optString("social_id"))) {
                    return rows.getJSONObject(i);
                }
            }
        }
        throw new AssertionError("post " + postId + " not in the feed");
    }

    /** Pulls the screen's list down as the gesture does: the spinner shows and the refresh listener runs. */
    static void pull(Activity activity) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener, reached by
        // reflection; the spinner is turned on first so a test can later check that the app turned
        // it off.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls walk through the
     * started activities in order.
     */
    static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    @Test
    public void homeFeedShowsTheHeaderRowsThenPostsAndPagesToTheEnd() throws Exception {
        openHome();
        // The first six positions must carry these view types in this order, and position 6 is the
        // first post.
        int[] headers = {54, 61, 55, 56, 60, 58};
        for (int i = 0; i < headers.length; i++) {
            assertEquals(headers[i], coding(i));
        }
        assertEquals(50, coding(6));
        assertEquals("Green mornings", ((TextView) row(6).findViewById(R.id.text_description)).getText().toString());
        // Scrolling far down loads the next page; the wait ends once the last row has view type
        // 48, and exactly 4 rows must have been added.
        int firstPage = list.getAdapter().getItemCount();
        list.scrollBy(0, 100000);
        Backend.await(() -> coding(list.getAdapter().getItemCount() - 1) == 48);
        assertEquals(firstPage + 4, list.getAdapter().getItemCount());
        // A second long scroll, followed by an await on a condition that holds at once, must leave
        // the count unchanged, so nothing is loaded past that page.
        list.scrollBy(0, 100000);
        Backend.await(() -> true);
        assertEquals(firstPage + 4, list.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshShowsANewPostFirst() throws Exception {
        openHome();
        // A new upload by user 4 goes straight to the Backend; after the pull, position 6, the
        // first post below the headers, must show its description.
        Backend.call("POST", "/upload/image_upload_app_new.php?user_id=4&name=http://cdn.example/media/leaf.png&description=Fresh");
        pull(activity);
        Backend.await(() -> "Fresh".equals(((TextView) row(6).findViewById(R.id.text_description)).getText().toString()));
    }

    @Test
    public void aFailedPullToRefreshStopsTheSpinnerSaysSoAndPagingGoesOn() throws Exception {
        openHome();
        int firstPage = list.getAdapter().getItemCount();
        // Makes the Backend fail the feed path, so the pull must end in the connection toast with
        // the spinner off.
        Backend.call("POST", "/__fail?path=/v4a/pitara.php");
        pull(activity);
        Backend.await(() -> "Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeContainer)).isRefreshing());
        // With the Backend reset the feed answers again, and scrolling must still add the same 4
        // rows, so a failed refresh must not stop paging.
        Backend.reset();
        list.scrollBy(0, 100000);
        Backend.await(() -> coding(list.getAdapter().getItemCount() - 1) == 48);
        assertEquals(firstPage + 4, list.getAdapter().getItemCount());
    }

    @Test
    public void anErrorAnswerShowsTheOfflineRow() throws Exception {
        activity = AppStartTest.launch();
        // A new Home whose fragmentURL names a feed the Backend does not serve; commitNow runs the
        // replace at once, so the loader views can be looked up right after.
        Home broken = new Home();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentURL", "http://content-server.example/v4a/no_such_feed.php?&version=");
        broken.setArguments(bundle);
        ((MainActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, broken).commitNow();
        TextView loaderText = activity.findViewById(R.id.loader_text);
        Backend.await(() -> "Offline".equals(loaderText.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loader_middle).getVisibility());
    }

    @Test
    public void likingAPostFillsTheHeartAndCountsIt() throws Exception {
        // Logged in as user 2, the first type-49 row shows "Like" with no likes; after the click
        // the count must read "1" at once, and the Backend must later report like_count 1 for post
        // 6.
        logIn("2");
        openHome();
        View quote = row(find(49));
        TextView count = quote.findViewById(R.id.LikeCount);
        assertEquals("Like", count.getText().toString());
        quote.findViewById(R.id.likeIcon).performClick();
        assertEquals("1", count.getText().toString());
        Backend.await(() -> "1".equals(feedPost("6").getString("like_count")));
    }

    @Test
    public void likingWhenLoggedOutAsksToLogIn() throws Exception {
        // No logIn here, so the preference holds no user id and the like click must end in a toast
        // and a login dialog.
        openHome();
        row(find(49)).findViewById(R.id.likeIcon).performClick();
        assertEquals("Please login to like.", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please login to like this content.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void followingTheAuthorOfARow() throws Exception {
        // For logged-in user 2 the follow button must be visible, and after the click the Backend
        // feed must report follow_status 1 for post 6.
        logIn("2");
        openHome();
        View quote = row(find(49));
        View follow = quote.findViewById(R.id.followButton);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        Backend.await(() -> feedPost("6").getInt("follow_status") == 1);
    }

    @Test
    public void sharingAQuoteToWhatsAppWithoutWhatsAppCountsTheShareAndSaysSo() throws Exception {
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent, which
        // is the case for WhatsApp here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        openHome();
        // whatsapp_count is read before the click and must differ afterwards, and no dialog may be
        // left showing.
        String before = feedPost("6").getString("whatsapp_count");
        row(find(49)).findViewById(R.id.shareQuotes).performClick();
        Backend.await(() -> "WhatsApp not installed".equals(ShadowToast.getTextOfLatestToast()));
        Backend.await(() -> !before.equals(feedPost("6").getString("whatsapp_count")));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sharingAQuoteToAnyAppOpensTheChooserWithTextAndLink() throws Exception {
        openHome();
        // The share-as-text button must start a chooser whose inner intent carries the quote and
        // the post's share link, and must also put the quote on the clipboard.
        row(find(49)).findViewById(R.id.shareQuotesText).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Work hard in silence") && text.contains("http://share.example/p/6"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Work hard in silence"));
    }

    @Test
    public void savingAnImagePostPutsItInPictures() throws Exception {
        openHome();
        // Saving the first type-50 row must show the Pictures toast and insert a content-resolver
        // row whose _display_name is hello_8.png.
        row(find(50)).findViewById(R.id.downloadHome).performClick();
        Backend.await(() -> "Saved to Pictures/Hello".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> "hello_8.png".equals(s.getContentValues().getAsString("_display_name"))));
    }

    @Test
    public void savingAVideoPostPutsItInMoviesAndClosesTheDownloadDialog() throws Exception {
        openHome();
        row(find(53)).findViewById(R.id.downloadHome).performClick();
        // FileDownloader's in-process service: started by the app, run here as Android would run it.
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // Builds the service from the very intent the app started; startCommand(0, 1) passes flags
        // 0 and start id 1.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        Backend.await(() -> "Saved to Movies/Hello".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> "hello_7.mp4".equals(s.getContentValues().getAsString("_display_name"))));
        // The save must end with a Movies toast, a hello_7.mp4 insert and the download dialog
        // closed.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePostMenuReportsAnotherUsersPostAndDeletesTheUsersOwn() throws Exception {
        // User 4 opens the menu on the first type-50 row, another user's post, so delete is
        // hidden; reporting toasts, closes the sheet and raises the Backend's report count to 1.
        logIn("4");
        openHome();
        row(find(50)).findViewById(R.id.reportContent).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.deleteClicked).getVisibility());
        sheet.findViewById(R.id.reportClicked).performClick();
        assertEquals("Our moderator will soon review the post.", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> !sheet.isShowing() && DetailTest.state().getInt("reports") == 1);
        // The test keeps using the first dialog object, so opening the menu on user 4's own
        // type-49 row must reopen that same sheet, now with report hidden and delete shown.
        row(find(49)).findViewById(R.id.reportContent).performClick();
        assertEquals(View.GONE, sheet.findViewById(R.id.reportClicked).getVisibility());
        sheet.findViewById(R.id.deleteClicked).performClick();
        assertEquals("This post is deleted", ShadowToast.getTextOfLatestToast());
        // After the delete, the first type-49 row must be another post whose author is Meera Iyer,
        // the Backend must hold 7 posts, and Backend.https must be true for the delete path.
        Backend.await(() -> !sheet.isShowing() && "Meera Iyer".equals(
                ((TextView) row(find(49)).findViewById(R.id.profile_Name)).getText().toString()));
        assertEquals(7, DetailTest.state().getInt("posts"));
        assertTrue(Backend.https("/pitara/delete_content.php"));
    }

    @Test
    public void openingAPortraitVideoStartsTheVerticalPlayer() throws Exception {
        openHome();
        // Tapping the media of the first type-53 row must start VerticalGoActivity with id 7 and a
        // video_url ending in /media/cat.mp4.
        row(find(53)).findViewById(R.id.gif_click).performClick();
        Intent intent = nextStarted();
        assertEquals(VerticalGoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("pitara_id"));
        assertTrue(intent.getStringExtra("video_url").endsWith("/media/cat.mp4"));
    }

    @Test
    public void rowTapsOpenProfileTagCommentsDetailAndVerifiedPage() throws Exception {
        openHome();
        // Four taps on one quote row, each checked through the next started intent: name opens
        // Profile 4, chip opens Category 5, comments carry post_id 6, and title opens MD_Swipe for
        // post 6.
        View quote = row(find(49));
        quote.findViewById(R.id.profile_Name).performClick();
        Intent profile = nextStarted();
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals("4", profile.getStringExtra("id"));
        quote.findViewById(R.id.content_chip).performClick();
        Intent tag = nextStarted();
        assertEquals(Category.class.getName(), tag.getComponent().getClassName());
        assertEquals("5", tag.getStringExtra("id"));
        quote.findViewById(R.id.comment_clicked).performClick();
        assertEquals("6", nextStarted().getStringExtra("post_id"));
        quote.findViewById(R.id.jokesTitle).performClick();
        Intent detail = nextStarted();
        assertEquals(MD_Swipe.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra("pitara_id"));
    }
}
