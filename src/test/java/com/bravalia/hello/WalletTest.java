/*
 * Exercises the Explore tab, the wallet tab, CreditPage and Credits through Robolectric, along
 * with the tournament, usage and referral cards in the home feed. openTab launches MainActivity
 * through AppStartTest.launch, selects a tab, runs the main looper and waits for list1 to hold an
 * exact row count. The activity and list fields are shared by every helper, so openTab, openWallet
 * or feedRow must run before row or text(int). Failure tests make one endpoint fail through
 * Backend's __fail path and then wait for the offline toast.
 */
package com.bravalia.hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Explore and the wallet: MainActivity's Explore and wallet tabs, CreditPage, and the feed's tournament, usage and referral cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp") // a phone on which the wallet's history fills the screen
public class WalletTest {

    /**
     * Set by openTab, feedRow or a test directly; row and text(int) read whichever screen was
     * assigned last.
     */
    Activity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    /**
     * Writes the language code into the app's preference file; commit() writes synchronously, so
     * the value is stored before the next refresh starts.
     */
    static void setLanguage(String code) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE)
                .edit().putString(app.getString(R.string.preference_file_language), code).commit();
    }

    /** Opens MainActivity (the launcher) on the given tab and waits until its list holds `rows` rows. */
    void openTab(int tab, int rows) throws Exception {
        activity = AppStartTest.launch();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        // idle() runs what the tab selection posted to the main looper before list1 is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.list1);
        // The count must match exactly, so a tab that loads more or fewer rows never satisfies the
        // wait.
        Backend.await(() -> list.getAdapter().getItemCount() == rows);
    }

    View row(int position) throws Exception {
        return DetailTest.row(list, position);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    String text(int id) {
        // Searching from android.R.id.content finds views outside the list rows, such as the
        // balance card.
        return text(activity.findViewById(android.R.id.content), id);
    }

    /**
     * Joins each chip's text in child order with ", ", e.g. three chips give "Good Morning, Good
     * Night, Festivals".
     */
    static String chips(View group) {
        ViewGroup chips = group.findViewById(R.id.tag_container);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < chips.getChildCount(); i++) {
            out.append(i > 0 ? ", " : "").append(((TextView) chips.getChildAt(i)).getText());
        }
        return out.toString();
    }

    /** The feed's row of the given coding, on the home tab. */
    View feedRow(int coding) throws Exception {
        FeedTest home = new FeedTest();
        // Adopts FeedTest's activity and list so that row and text work on the home feed
        // afterwards.
        home.openHome();
        activity = home.activity;
        list = home.list;
        return row(home.find(coding));
    }

    /** Opens the wallet tab and waits for the balance card. */
    void openWallet(int rows) throws Exception {
        openTab(MainActivity.TAB_WALLET, rows);
        // The swipe container turning VISIBLE shows that the balance card has loaded, which the
        // row count alone does not.
        Backend.await(() -> activity.findViewById(R.id.swipeContainer).getVisibility() == View.VISIBLE);
    }

    @Test
    public void exploreTabShowsTheTagGroupsOfTheLanguageAndAChipOpensCategory() throws Exception {
        openTab(MainActivity.TAB_EXPLORE, 2);
        View moods = row(1);
        assertEquals("Greetings", text(row(0), R.id.title));
        assertEquals("Good Morning, Good Night, Festivals", chips(row(0)));
        assertEquals("Moods", text(moods, R.id.title));
        assertEquals("Shayari, Motivation, Funny", chips(moods));
        // The background is compared as a full ARGB int, so the alpha byte (FF) must match too.
        assertEquals(0xFFF8BBD0, ((ColorDrawable) moods.findViewById(R.id.chip_parent).getBackground()).getColor());
        Backend.await(() -> ((ImageView) moods.findViewById(R.id.tag_image)).getDrawable() != null);

        // After switching to language code 3 and pulling to refresh, the second group shows only
        // two chips and another color.
        setLanguage("3");
        FeedTest.pull(activity);
        // The holder is fetched again on each poll because the refresh rebinds rows.
        Backend.await(() -> "Motivation, Funny".equals(chips(list.findViewHolderForAdapterPosition(1).itemView)));
        assertEquals(0xFFC8E6C9, ((ColorDrawable) row(1).findViewById(R.id.chip_parent).getBackground()).getColor());

        // Tapping the first chip of the refreshed second group must start Category with that tag's
        // id and name.
        Intent category = NotificationsTest.tap(((ViewGroup) row(1).findViewById(R.id.tag_container)).getChildAt(0), Category.class);
        assertEquals("5", category.getStringExtra("id"));
        assertEquals("Motivation", category.getStringExtra("name"));
    }

    @Test
    public void exploreSaysSoWhenItsTagGroupsFailAndStopsTheSpinner() throws Exception {
        // The tag-group endpoint fails before the tab opens, so the list ends with zero rows.
        Backend.call("POST", "/__fail?path=/v16c/pitara_tag_2.php");
        openTab(MainActivity.TAB_EXPLORE, 0);
        Backend.await(() -> "Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.loader_progress).getVisibility());
        // A pull after the failure must also end with the refresh indicator stopped.
        FeedTest.pull(activity);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        Backend.await(() -> !swipe.isRefreshing());
    }

    @Test
    public void walletTabShowsTheBalanceAndHistoryAndRedeemOpensTheForm() throws Exception {
        FeedTest.logIn("3");
        openWallet(10);
        assertEquals("Rs. 32", text(R.id.balance_rupees));
        assertTrue(Backend.https("/pitara/wallet_top.php") && Backend.https("/pitara/wallet_bottom.php"));
        assertEquals("You can redeem Rs. 32 to your Paytm wallet.", text(R.id.redeem_text));
        View newest = row(0);
        // Row 0 is the newest entry; its count is 11 while the first page holds 10 rows, and the
        // eleventh arrives with the second page, as scrollingTheHistoryLoadsTheSecondPage shows.
        assertEquals("11", text(newest, R.id.count));
        assertEquals("13 Nov 2023, 08:26", text(newest, R.id.date));
        assertEquals("Daily top post", text(newest, R.id.description));
        assertEquals("Rs. 3", text(newest, R.id.amount));
        // A balance of Rs. 32 is at or above the Rs. 20 minimum stated in
        // redeemIsDisabledWhenTheBalanceIsShort, so redeem is enabled.
        assertTrue(activity.findViewById(R.id.balance_redeem).isEnabled());
        Intent form = NotificationsTest.tap(activity.findViewById(R.id.balance_redeem), WebviewActivity.class);
        // The form's address carries the logged-in user id 3 as its user_id parameter.
        assertEquals("https://api.example/pitara/wallet_form.php?user_id=3", form.getStringExtra("key"));
    }

    @Test
    public void creditPageFromTheUsageCardShowsTheWalletAndTheReferralCardThatOpensRefer() throws Exception {
        FeedTest.logIn("1");
        // Coding 56 is the usage card; the intent its tap returns is used to build CreditPage
        // here.
        View usage = feedRow(56);
        Intent intent = NotificationsTest.tap(usage.findViewById(R.id.tournament_home_card), CreditPage.class);
        activity = Robolectric.buildActivity(CreditPage.class, intent).setup().get();
        list = activity.findViewById(R.id.list1);
        Backend.await(() -> activity.findViewById(R.id.swipeContainer).getVisibility() == View.VISIBLE
                && list.getAdapter().getItemCount() == 2);
        assertEquals("Rs. 25", text(R.id.balance_rupees));
        assertTrue(Backend.https("/pitara/wallet_top.php") && Backend.https("/pitara/wallet_bottom.php"));
        assertEquals("Referral bonus", text(row(0), R.id.description));
        assertEquals("1", text(R.id.ref_1));
        assertEquals("Rs. 5", text(R.id.ref_2));
        // The feed card and CreditPage must show the same referral count and friend earnings.
        assertEquals(text(usage, R.id.referral_count), text(R.id.ref_1));
        assertEquals(text(usage, R.id.referral_fri_earning), text(R.id.ref_2));
        NotificationsTest.tap(activity.findViewById(R.id.referral_container), Refer.class);
    }

    @Test
    public void feedCardsOpenTheTournamentPageAndRefer() throws Exception {
        FeedTest.logIn("1");
        View tournament = feedRow(55);
        Intent page = NotificationsTest.tap(tournament.findViewById(R.id.tournament_home_card), WebviewActivity.class);
        assertEquals(NotificationsTest.TOURNAMENT, page.getStringExtra("key"));
        NotificationsTest.tap(tournament.findViewById(R.id.tournament_home_refer), Refer.class);
        NotificationsTest.tap(tournament.findViewById(R.id.tournament20), Refer.class);
        // The row after the tournament card has its own tournament20 view, which also opens Refer.
        NotificationsTest.tap(row(list.getChildAdapterPosition(tournament) + 1).findViewById(R.id.tournament20), Refer.class);
    }

    @Test
    public void redeemIsDisabledWhenTheBalanceIsShort() throws Exception {
        FeedTest.logIn("2");
        openWallet(1);
        assertEquals("Rs. 10", text(R.id.balance_rupees));
        // A balance of Rs. 10 against the Rs. 20 minimum gives 20 − 10 = 10 more to earn, as the
        // text states.
        assertEquals("Earn Rs. 10 more to redeem: the least you can redeem is Rs. 20.", text(R.id.redeem_text));
        assertFalse(activity.findViewById(R.id.balance_redeem).isEnabled());
        // Opening the wallet with too little balance already shows this toast, without any tap on
        // redeem.
        assertEquals("Not enough credits to redeem.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutTheWalletAsksToLogInToRedeem() throws Exception {
        // Logged out, the history is empty, so openWallet waits for zero rows.
        openWallet(0);
        assertEquals("Rs. 0", text(R.id.balance_rupees));
        assertEquals("Please login/signup to redeem", text(R.id.redeem_text));
        assertEquals(0xFFD32F2F, ((TextView) activity.findViewById(R.id.redeem_text)).getCurrentTextColor());
        assertFalse(activity.findViewById(R.id.balance_redeem).isEnabled());
    }

    @Test
    public void aFailedBalanceHidesTheLoaderAndSaysSo() throws Exception {
        String offline = "Please check your internet connection.";
        Backend.call("POST", "/__fail?path=/pitara/wallet_top.php");
        openTab(MainActivity.TAB_WALLET, 0);
        Backend.await(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.loader_middle).getVisibility());
        // ShadowToast is reset for each screen so the wait cannot pass on the previous screen's
        // toast; each screen must show its own.
        for (Class<? extends Activity> screen : Arrays.asList(CreditPage.class, Credits.class)) {
            ShadowToast.reset();
            activity = Robolectric.buildActivity(screen).setup().get();
            Backend.await(() -> offline.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, activity.findViewById(R.id.loader_progress).getVisibility());
        }
    }

    @Test
    public void scrollingTheHistoryLoadsTheSecondPage() throws Exception {
        FeedTest.logIn("3");
        openWallet(10);
        // Scrolling down by 300 pixels must load the second page, taking the count from 10 to 11;
        // the oldest entry sits at index 10.
        list.scrollBy(0, 300);
        Backend.await(() -> list.getAdapter().getItemCount() == 11);
        View oldest = row(10);
        assertEquals("1", text(oldest, R.id.count));
        assertEquals("03 Nov 2023, 08:26", text(oldest, R.id.date));
        assertEquals("Rs. 2", text(oldest, R.id.amount));
    }

    @Test
    public void theReferButtonAsksToLogInWhenLoggedOut() throws Exception {
        // Logged out, the refer button shows both a toast and a dialog.
        feedRow(56).findViewById(R.id.tournament20).performClick();
        assertEquals("Please login to refer.", ShadowToast.getTextOfLatestToast());
        assertEquals("Please login to refer your friends.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // A null next started activity shows that no Refer screen was launched.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
