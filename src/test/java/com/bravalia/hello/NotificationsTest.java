/*
 * Exercises MainActivity's notification and chat tabs and NotificationActivity under Robolectric,
 * with data seeded and read through Backend calls. Tests seed chat messages with chat_send GETs,
 * log in with FeedTest.logIn and launch, then select a tab. They wait with Backend.await until the
 * list is filled and its rows laid out, then read row texts, spans, colors and tab badges. Taps
 * are checked through the intents they start. The server side is checked by counting rows whose
 * done field is "0" in the Backend's lists. The activity and list fields are set by openTab,
 * select or the test itself and read by the row helpers.
 */
package com.bravalia.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The two notification tabs of MainActivity with their badges, NotificationActivity, and the rows' taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp") // a phone on which every row of the lists is laid out
public class NotificationsTest {

    /**
     * The link the first alerts row must carry, and the value a web row must pass as "key" to
     * WebviewActivity.
     */
    static final String TOURNAMENT = "http://203.0.113.10/tournament/index_daily_new.php?version=1";

    Activity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    /** Opens MainActivity (the launcher) and the given tab; waits until its list holds `rows` rows. */
    void openTab(int tab, int rows) throws Exception {
        activity = AppStartTest.launch();
        select(tab);
        // The count must equal rows exactly and, unless rows is 0, the last row must have a holder
        // so every row can be read; with 0 it waits only for an empty adapter.
        Backend.await(() -> list.getAdapter().getItemCount() == rows && (rows == 0 || list.findViewHolderForAdapterPosition(rows - 1) != null));
    }

    /** Selects the tab and lets its fragment replace the last one. */
    void select(int tab) {
        tabs().getTabAt(tab).select();
        // Runs pending main-looper work so the tab's fragment transaction completes; list is
        // looked up afterwards because the new fragment brings its own RecyclerView.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.recyclerView);
    }

    TabLayout tabs() {
        return activity.findViewById(R.id.tabs);
    }

    View row(int position) {
        // Throws a NullPointerException for a row with no holder yet, which is why callers wait
        // for the last row first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    String text(int position) {
        return ((TextView) row(position).findViewById(R.id.notification_text)).getText().toString();
    }

    /**
     * Page 1 of a notification list for the user, fetched straight from the Backend; the tests
     * pass "top" for the alerts list and "bottom" for the chat list.
     */
    static JSONArray rows(String list, String user) throws Exception {
        return new JSONArray(Backend.call("GET", "/v16c/notification_" + list + ".php?page=1&user_id=" + user));
    }

    /**
     * Counts rows whose done field is the string "0"; any other value counts as read, e.g. four
     * rows with three "0" give 3.
     */
    static int unread(JSONArray rows) throws Exception {
        int unread = 0;
        for (int i = 0; i < rows.length(); i++) {
            unread += "0".equals(rows.getJSONObject(i).getString("done")) ? 1 : 0;
        }
        return unread;
    }

    /** Taps the view and returns what it started, checking the screen's class. */
    static Intent tap(View view, Class<?> screen) {
        view.performClick();
        Intent intent = FeedTest.nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void openingMainActivityShowsTheUnreadCountsOnBothTabs() throws Exception {
        // One chat message from user 3 is seeded before launch; as user 1, both badges must
        // appear, with 3 on the alerts tab and 1 on the chat tab.
        Backend.call("GET", "/v16c/chat_send.php?chat_id=1&user_id=3&text=Hi");
        FeedTest.logIn("1");
        activity = AppStartTest.launch();
        Backend.await(() -> tabs().getTabAt(MainActivity.TAB_CHAT).getBadge() != null
                && tabs().getTabAt(MainActivity.TAB_NOTIFICATIONS).getBadge() != null);
        assertEquals(3, tabs().getTabAt(MainActivity.TAB_NOTIFICATIONS).getBadge().getNumber());
        assertEquals(1, tabs().getTabAt(MainActivity.TAB_CHAT).getBadge().getNumber());
    }

    @Test
    public void theAlertsTabListsTheNotificationsClearsItsBadgeAndTellsTheServer() throws Exception {
        FeedTest.logIn("1");
        openTab(MainActivity.TAB_NOTIFICATIONS, 4);
        assertEquals("The daily tournament results are out See them", text(0));
        // The first row's text must hold a URLSpan with TOURNAMENT and a LinkMovementMethod,
        // without which the link would not react to taps.
        TextView web = row(0).findViewById(R.id.notification_text);
        assertEquals(TOURNAMENT, ((Spanned) web.getText()).getSpans(0, web.length(), URLSpan.class)[0].getURL());
        assertTrue(web.getMovementMethod() instanceof LinkMovementMethod);
        // Row 1 must have a visible right image and a tinted background, while row 0 has no
        // image_right view at all and a white background.
        assertEquals("Your post is among today's top posts: \u201cDiwali lights\u201d", text(1));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.image_right).getVisibility());
        assertNull(row(0).findViewById(R.id.image_right));
        assertEquals(0xFFE3F2FD, ((ColorDrawable) row(1).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) row(0).getBackground()).getColor());
        assertEquals("14 Nov 2023, 22:55", ((TextView) row(2).findViewById(R.id.notification_time)).getText().toString());
        // Opening the tab removes its badge, and the Backend's top list must reach zero unread.
        assertNull(tabs().getTabAt(MainActivity.TAB_NOTIFICATIONS).getBadge());
        Backend.await(() -> unread(rows("top", "1")) == 0);
    }

    @Test
    public void theChatTabListsMessagesClearsItsBadgeAndTellsTheServer() throws Exception {
        Backend.call("GET", "/v16c/chat_send.php?chat_id=1&user_id=3&text=Hi");
        FeedTest.logIn("1");
        openTab(MainActivity.TAB_CHAT, 1);
        assertEquals("Meera Iyer sent you a message", text(0));
        assertNull(tabs().getTabAt(MainActivity.TAB_CHAT).getBadge());
        Backend.await(() -> unread(rows("bottom", "1")) == 0);
        // Opening the chat tab must leave the alerts untouched: they still have 3 unread.
        assertEquals(3, unread(rows("top", "1")));
    }

    /** Leaves the shown tab and comes back to the same fragment (as a host that keeps its pages does); waits for page 1. */
    void leaveAndComeBack() throws Exception {
        FragmentManager manager = ((MainActivity) activity).getSupportFragmentManager();
        Fragment tab = manager.findFragmentById(R.id.fragment_container);
        // Detaching and attaching the same fragment rebuilds its view without a new instance; the
        // wait ends once loader_progress is gone, meaning page 1 has loaded again.
        manager.beginTransaction().detach(tab).commitNow();
        manager.beginTransaction().attach(tab).commitNow();
        list = activity.findViewById(R.id.recyclerView);
        Backend.await(() -> activity.findViewById(R.id.loader_progress).getVisibility() == View.GONE);
    }

    @Test
    public void comingBackToEitherTabListsEachNotificationOnce() throws Exception {
        Backend.call("GET", "/v16c/chat_send.php?chat_id=1&user_id=3&text=Hi");
        FeedTest.logIn("1");
        openTab(MainActivity.TAB_NOTIFICATIONS, 4);
        leaveAndComeBack();
        // The count must still be 4, so reloading must not append duplicate rows.
        assertEquals(4, list.getAdapter().getItemCount());
        select(MainActivity.TAB_CHAT);
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        leaveAndComeBack();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void eachRowTypeOpensItsTargetAndTheAvatarTheSendersProfile() throws Exception {
        // A second seeded message, on post 5 from user 2, brings the alerts list to five rows,
        // each opening its own target.
        Backend.call("GET", "/v16c/chat_send.php?post_id=5&user_id=2&text=Beautiful");
        Backend.call("GET", "/v16c/chat_send.php?chat_id=1&user_id=3&text=Hi");
        FeedTest.logIn("1");
        openTab(MainActivity.TAB_NOTIFICATIONS, 5);
        assertEquals("5", tap(row(0), MD_Swipe.class).getStringExtra("pitara_id"));
        assertEquals(TOURNAMENT, tap(row(1), WebviewActivity.class).getStringExtra("key"));
        assertEquals("5", tap(row(2), MD_Swipe.class).getStringExtra("pitara_id"));
        assertEquals("3", tap(row(3), Profile.class).getStringExtra("id"));
        assertEquals("1", tap(row(4), MD_Swipe.class).getStringExtra("pitara_id"));
        // The avatar view col1 of the row from user 3 must open that sender's Profile with name
        // and id.
        Intent sender = tap(row(3).findViewById(R.id.col1), Profile.class);
        assertEquals("Meera Iyer", sender.getStringExtra("name"));
        assertEquals("3", sender.getStringExtra("id"));
        select(MainActivity.TAB_CHAT);
        Backend.await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        Intent chat = tap(row(0), ChatActivity.class);
        assertEquals("3", chat.getStringExtra("chat_id"));
        assertEquals("Meera Iyer", chat.getStringExtra("chat_name"));
    }

    @Test
    public void notificationActivityListsAllMarksThemSeenAndItsRowsOpenThePostOrTheProfile() throws Exception {
        FeedTest.logIn("1");
        // Builds NotificationActivity directly from an explicit intent; setup() runs it through
        // create, start and resume.
        activity = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        Backend.await(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(3) != null);
        assertEquals("Ravi Kumar liked your post: \u201cEvery sunrise is a new beginning.\u201d", text(3));
        // Once the screen has loaded, the Backend's /pitara/notification.php list for user 1 must
        // have no unread rows.
        assertEquals(0, unread(new JSONArray(Backend.call("GET", "/pitara/notification.php?user_id=1"))));
        assertEquals("5", tap(row(1), MD_Swipe.class).getStringExtra("pitara_id"));
        assertEquals("3", tap(row(2), Profile.class).getStringExtra("id"));
    }

    @Test
    public void aLoggedOutUserGetsNoBadgesAndAnEmptyList() throws Exception {
        // With no logIn the tab must end with 0 rows, the loader gone without showing its text,
        // and no badge on either tab.
        openTab(MainActivity.TAB_NOTIFICATIONS, 0);
        Backend.await(() -> activity.findViewById(R.id.loader_progress).getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.findViewById(R.id.loader_text).getVisibility());
        assertNull(tabs().getTabAt(MainActivity.TAB_NOTIFICATIONS).getBadge());
        assertNull(tabs().getTabAt(MainActivity.TAB_CHAT).getBadge());
    }

    @Test
    public void anErrorAnswerShowsTheLoaderText() throws Exception {
        // Logged in as user 99, the chat tab must show the loader text with this offline message.
        FeedTest.logIn("99");
        activity = AppStartTest.launch();
        select(MainActivity.TAB_CHAT);
        TextView loaderText = activity.findViewById(R.id.loader_text);
        Backend.await(() -> loaderText.getVisibility() == View.VISIBLE);
        assertEquals("Offline: notifications could not be loaded", loaderText.getText().toString());
    }
}
