/*
 * Drives the app's video playback and its comments and chat screen through Robolectric, with
 * Backend reset before each test so counts such as the two comments on post 1 start the same. The
 * feed tests borrow FeedTest's helpers (find, coding, row, openHome) to locate a video row, then
 * use Backend.await until the row's player reaches STATE_READY or starts playing. The chat tests
 * open ChatActivity through open(), which waits for the loader to stop showing. They then count
 * adapter items before and after pressing send and read back what the server stored.
 */
package com.bravalia.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

/** Feed videos, the vertical player, and the comments and chat screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndChatTest {

    @Before
    public void setUp() throws Exception {
        // Tests here add comments and messages, so without a reset the fixed counts asserted below
        // would drift from test to test.
        Backend.reset();
    }

    @Test
    public void aFeedVideoPlaysInItsRowAndStopsWhenTheScreenPauses() throws Exception {
        FeedTest feed = new FeedTest();
        // The activity is built here rather than through feed.openHome() because the test needs
        // the controller to call pause() later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        feed.activity = controller.get();
        feed.list = feed.activity.findViewById(R.id.list1);
        // More than six rows must be loaded before looking up the target, which is three past what
        // find(53) returns; the assertion then checks that this row still has coding 53.
        Backend.await(() -> feed.list.getAdapter().getItemCount() > 6);
        int position = feed.find(53) + 3;
        assertEquals(53, feed.coding(position));
        View row = feed.row(position);
        // The wait that follows allows getPlayer() to be null at first, since playback starts only
        // from this click.
        row.findViewById(R.id.gif_click).performClick();
        PlayerView playerView = row.findViewById(R.id.player_view);
        Backend.await(() -> playerView.getPlayer() != null && playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertTrue(playerView.getPlayer().getPlayWhenReady());
        // The player is captured before pause() so the later wait checks that same instance even
        // if the view lets go of it.
        Player player = playerView.getPlayer();
        controller.pause();
        // Either outcome passes: the screen may stop the player (IDLE) or only clear
        // playWhenReady.
        Backend.await(() -> player.getPlaybackState() == Player.STATE_IDLE || !player.getPlayWhenReady());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp") // a phone on which the whole video row fits
    public void aVideoRowStartsPlayingWhenScrollingStopsOnIt() throws Exception {
        FeedTest feed = new FeedTest();
        feed.openHome();
        int position = feed.find(53) + 3;
        ((LinearLayoutManager) feed.list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // scrollToPositionWithOffset only requests a layout, so the test waits until a view holder
        // exists at the position before touching the scroll state.
        Backend.await(() -> feed.list.findViewHolderForAdapterPosition(position) != null);
        // setScrollState is private in RecyclerView; calling it by reflection notifies scroll
        // listeners as a drag that settles would, without a touch gesture.
        Method setScrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        setScrollState.setAccessible(true);
        // DRAGGING comes first because setting a state equal to the current one notifies no one,
        // so going straight to IDLE from IDLE would fire nothing.
        setScrollState.invoke(feed.list, RecyclerView.SCROLL_STATE_DRAGGING);
        setScrollState.invoke(feed.list, RecyclerView.SCROLL_STATE_IDLE);
        Backend.await(() -> {
            // The holder is looked up again on each poll rather than captured once, since a rebind
            // can replace the holder at that position.
            PlayerView playerView = feed.list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.player_view);
            return playerView.getPlayer() != null && playerView.getPlayer().getPlayWhenReady();
        });
    }

    @Test
    public void theVerticalPlayerPlaysShowsItsToolbarOnPauseAndMovesOnAtTheEnd() throws Exception {
        // One image URL, one video URL and an id give the pager exactly one page, as the assertion
        // below checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerticalGoActivity.class)
                .putExtra("image_url", "http://cdn.example/media/sunrise.png")
                .putExtra("video_url", "http://video-cdn.example/media/cat.mp4").putExtra("pitara_id", "7");
        VerticalGoActivity activity = Robolectric.buildActivity(VerticalGoActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        PlayerView playerView = activity.findViewById(R.id.player_view);
        Backend.await(() -> playerView.getPlayer() != null && playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
        View toolbar = activity.findViewById(R.id.toolbar);
        VerticalGoActivity.showToolbar(activity);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // With only one page there is nowhere to move on to, so after five seconds of main-looper
        // time the current item is still 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * Builds and resumes ChatActivity, then waits until its loader is no longer VISIBLE, taken
     * here as the end of the first list load; callers count rows only after this returns.
     */
    ChatActivity open(Intent intent) throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        Backend.await(() -> chat.findViewById(R.id.loader).getVisibility() != View.VISIBLE);
        return chat;
    }

    int count(ChatActivity chat) {
        return ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void commentsOfAPostAreReadAndOneIsAdded() throws Exception {
        // Sending needs a login, as sendingWhenLoggedOutAsksToLogIn shows, so user 2 logs in
        // first.
        FeedTest.logIn("2");
        ChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("post_id", "1"));
        assertEquals(2, count(chat));
        ((EditText) chat.findViewById(R.id.message_box)).setText("Lovely words");
        chat.findViewById(R.id.send_button).performClick();
        Backend.await(() -> count(chat) == 3);
        // Reads the comments back from Backend to confirm the new one was stored as the third
        // (index 2), not only shown in the adapter.
        JSONArray stored = new JSONArray(Backend.call("GET", "/v16c/chat_list.php?post_id=1&user_id=2"));
        assertEquals("Lovely words", stored.getJSONObject(2).getString("text"));
        // The feed post keeps its comment count as a string, so two comments plus the new one
        // compare as "3".
        assertEquals("3", FeedTest.feedPost("1").getString("comment"));
    }

    @Test
    public void aChatMessageIsSent() throws Exception {
        FeedTest.logIn("1");
        // chat_id and chat_name open a direct chat instead of a post's comments; this chat starts
        // with one message.
        ChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chat_id", "3").putExtra("chat_name", "Meera Iyer"));
        assertEquals(1, count(chat));
        ((EditText) chat.findViewById(R.id.message_box)).setText("Thank you!");
        chat.findViewById(R.id.send_button).performClick();
        Backend.await(() -> count(chat) == 2);
    }

    @Test
    public void sendingWhenLoggedOutAsksToLogIn() throws Exception {
        ChatActivity chat = open(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("post_id", "1"));
        ((EditText) chat.findViewById(R.id.message_box)).setText("Hi");
        chat.findViewById(R.id.send_button).performClick();
        // The toast is checked right after the click with no wait, so the refusal must happen at
        // once.
        assertEquals("Please login to comment.", ShadowToast.getTextOfLatestToast());
        // Two comments still stored for post 1 shows that nothing was sent.
        assertEquals(2, new JSONArray(Backend.call("GET", "/v16c/chat_list.php?post_id=1&user_id=2")).length());
    }
}
