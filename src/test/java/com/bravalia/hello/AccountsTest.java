/*
 * Drives the account screens end to end in Robolectric against a local server. Each test resets
 * the server's data, then opens MainActivity's Me tab or a screen directly. It plays Google's
 * account chooser by feeding a prepared result intent back to the activity. It then checks the
 * views, the stored preferences and the requests the server received. The static helpers are
 * shared with other test classes. signIn needs the sign-in button to have started
 * SignInHubActivity for a result, and await follows every step whose effect arrives on the main
 * looper. Server-side effects are read from its log file, from its record of which scheme each
 * path used, or by calling it directly.
 */
package com.bravalia.hello;

import static com.bravalia.hello.PeopleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.hello.fragment.HotFragment;
import com.bravalia.hello.fragment.LoggedIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;
import com.google.android.material.tabs.TabLayout;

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

import java.nio.file.Files;
import java.nio.file.Paths;

/** Sign-in, the Me tab, logout, the language and the invite screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Runs before every test so each one starts from the server's seed data; Backend.reset also
     * starts the server the first time it is needed.
     */
    @Before
    public void setUp() throws Exception {
        Backend.reset();
    }

    /**
     * The app's preferences file takes its name from the preference_file_name string, and the
     * tests below also use that same string as the key for the user's display name.
     */
    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE);
    }

    /** What Google's account chooser hands back to the app (GoogleSignIn reads the account from this extra). */
    static Intent signedIn(String googleId, String email, String name) throws Exception {
        // The photoUrl given here is what the Me tab sign-in test later expects to find stored in
        // the photo preference.
        JSONObject account = new JSONObject().put("id", googleId).put("email", email).put("displayName", name)
                .put("photoUrl", "http://cdn.example/media/leaf.png").put("expirationTime", "9999999999")
                .put("obfuscatedIdentifier", googleId).put("grantedScopes", new JSONArray().put("email"));
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()));
    }

    /** Taps Google's button and plays the account chooser with its answer. */
    static void signIn(Activity activity, Intent answer) {
        // Order matters: the click must first start the chooser for a result, otherwise
        // getNextStartedActivityForResult returns null and reading .intent throws.
        activity.findViewById(R.id.sign_in_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Ensures the button went to Google's chooser activity and not to some other screen.
        assertEquals(SignInHubActivity.class.getName(), chooser.getComponent().getClassName());
        // Delivers RESULT_OK with the answer, as if the user had picked an account; a cancelled
        // pick is modelled by an answer that carries a failure status, not by a different result
        // code.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, answer);
    }

    /** Whether a request line holding all the parts reached the stand-in (its log). */
    static boolean reached(String... parts) throws Exception {
        // True when at least one logged request line contains every part.
        return hits(parts) > 0;
    }

    /** How many request lines holding all the parts reached the stand-in (its log). */
    static long hits(String... parts) throws Exception {
        // This is the file Backend.start sends the server's output to; both read the backend.cert
        // property with the same default, so they agree on the folder.
        String log = System.getProperty("backend.cert", "target/backend") + "/server.log";
        // A line counts only if it contains all the parts, in any order; with no parts, every line
        // counts. Example: the parts "uid=2&" and "&lang=5 " match a line holding
        // "...uid=2&...&lang=5 HTTP" but not one holding "&lang=50 ".
        return Files.readAllLines(Paths.get(log)).stream()
                .filter(line -> java.util.Arrays.stream(parts).allMatch(line::contains)).count();
    }

    /**
     * The fragment now in fragment_container, or null before the Me tab's transaction has run.
     */
    static Fragment me(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Launches the app as its icon would, then selects the Me tab.
     */
    static Activity openMeTab() throws Exception {
        Activity activity = AppStartTest.launch();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(MainActivity.TAB_ME).select();
        // Fragment transactions run on the main looper, so this waits until the fragment is
        // attached and its view is built before callers read views from it.
        Backend.await(() -> me(activity) != null && me(activity).getView() != null);
        return activity;
    }

    /**
     * Returns the intent the click started, or null if it started none; reading it also takes it
     * off the shadow's queue, so each call sees the next one.
     */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void signInFromTheMeTabCreatesTheUserAndShowsLoggedIn() throws Exception {
        Activity activity = openMeTab();
        // With no user logged in, the Me tab shows HotFragment, which offers the sign-in button.
        assertTrue(me(activity) instanceof HotFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());

        // This Google id is not among the logged-in test users, so the server has to create a user
        // for it.
        signIn(activity, signedIn("g-2001", "nina@mail.example", "Nina Rao"));
        Backend.await(() -> me(activity) instanceof LoggedIn && "Nina Rao".equals(text(activity, R.id.me_name)));
        String id = prefs().getString("pitara_id", "");
        // The stored id is the one the server returned for the new user, 5 here.
        assertEquals("5", id);
        assertEquals("nina@mail.example", prefs().getString(activity.getString(R.string.preference_file_authemail), ""));
        assertEquals("google", prefs().getString(activity.getString(R.string.preference_file_authmethod), ""));
        assertEquals("Nina Rao", prefs().getString(activity.getString(R.string.preference_file_name), ""));
        assertEquals("http://cdn.example/media/leaf.png", prefs().getString(activity.getString(R.string.preference_file_photo), ""));
        // A freshly created user has no posts yet.
        assertEquals("0", text(activity, R.id.me_2));
        // Awaited because this request may reach the server after the views have updated;
        // gcm_id=null shows that no push token was available in the test.
        Backend.await(() -> reached("/pitara/user_push_update.php?gcm_id=null&user_id=5&"));
        assertTrue(reached("/pitara/user_profile1.php?user_id=5&"));
        // https reports only the last call of each path, so this checks the scheme that the login
        // and push update calls used.
        assertTrue(Backend.https("/pitara/login1_hello.php") && Backend.https("/pitara/user_push_update.php"));
    }

    @Test
    public void loginFindsTheUserAndAnswersSuccess() throws Exception {
        // Login is opened on its own here, not through the Me tab.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        signIn(login, signedIn("g-1001", "asha@mail.example", "Asha Verma"));
        // Waiting on isFinishing means the result intent has been set by the time it is read
        // below.
        Backend.await(login::isFinishing);
        assertEquals("1", prefs().getString("pitara_id", ""));
        assertEquals("success", shadowOf(login).getResultIntent().getStringExtra("login"));
        // Rank and rupees load separately from the login itself, so they are awaited on their own;
        // RANK: 12 comes from user 1's data.
        Backend.await(() -> "RANK: 12".equals(text(login, R.id.current_ranking)));
        assertEquals("Rs. 25", text(login, R.id.current_rupees));
    }

    @Test
    public void loginAnswersFailOnBackAfterACancelledChooser() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The answer carries no account, only a failure status, which is how the test models a
        // cancelled chooser.
        signIn(login, new Intent().putExtra("googleSignInStatus", new Status(12501)));
        // A condition that already holds still makes await idle the main looper once for 50 ms, so
        // the failure callback runs before the checks below.
        Backend.await(() -> true);
        // A failed sign-in keeps Login open and stores no user id.
        assertFalse(login.isFinishing());
        assertEquals("", prefs().getString("pitara_id", ""));
        // After a failure, back is what closes Login; it reports RESULT_OK with login=fail, so
        // callers must read the extra, not the result code.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("fail", shadowOf(login).getResultIntent().getStringExtra("login"));
    }

    @Test
    public void loggedInShowsTheSummaryAndItsRowsOpenTheirScreens() throws Exception {
        // Logs user 2 in before launch, so the Me tab opens as LoggedIn.
        FeedTest.logIn("2");
        Activity activity = openMeTab();
        assertTrue(me(activity) instanceof LoggedIn);
        Backend.await(() -> "Ravi Kumar".equals(text(activity, R.id.me_name)));
        assertTrue(Backend.https("/v16c/daily_user_profile1.php"));
        // The expected counts come from the server's own answer rather than being written into the
        // test.
        JSONObject summary = new JSONArray(Backend.call("GET", "/v16c/daily_user_profile1.php?user_id=2")).getJSONObject(0);
        assertEquals(summary.getString("posts"), text(activity, R.id.me_2));
        assertEquals(summary.getString("followers"), text(activity, R.id.me_4));
        assertEquals(summary.getString("following"), text(activity, R.id.me_6));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loggedin_wrapper).getVisibility());

        Intent profile = click(activity, R.id.postsClick);
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals("2", profile.getStringExtra("id"));
        // The policy rows open their pages by data URI, not by naming a component.
        assertEquals("https://sites.google.com/view/example-privacy/home", click(activity, R.id.privacy_policy).getDataString());
        assertEquals("https://sites.google.com/view/example-terms/home", click(activity, R.id.terms_policy).getDataString());
        // rows and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] rows = {R.id.notifications, R.id.search_users, R.id.edit_profile, R.id.followersClick,
                R.id.followingClick, R.id.invite_friends, R.id.me_follow_users, R.id.me_change_language};
        Class<?>[] screens = {NotificationNew.class, SearchProfile.class, EditProfile.class, FollowersActivity.class,
                FollowingActivity.class, Refer.class, UsersActivity.class, LanguageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), click(activity, rows[i]).getComponent().getClassName());
        }
        // The share row starts a chooser; the text to share sits in the intent it wraps under
        // EXTRA_INTENT.
        Intent share = click(activity, R.id.me_share_profile_link).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(summary.getString("profile_link"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logoutFromLoggedInAsksClearsThePrefsAndShowsHotFragment() throws Exception {
        FeedTest.logIn("2");
        Activity activity = openMeTab();
        Backend.await(() -> "Ravi Kumar".equals(text(activity, R.id.me_name)));
        activity.findViewById(R.id.me_logout).performClick();
        // The confirmation is the latest dialog shown; nothing is cleared until its positive
        // button is pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure, you want to logout", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout swaps the fragment on the main looper, so this waits for HotFragment's view to
        // exist.
        Backend.await(() -> me(activity) instanceof HotFragment && me(activity).getView() != null);
        assertEquals("", prefs().getString("pitara_id", ""));
        // The default "x" tells a stored empty string apart from a missing key: the test needs the
        // email key kept but emptied.
        assertEquals("", prefs().getString(activity.getString(R.string.preference_file_authemail), "x"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
    }

    @Test
    public void hotFragmentSignedInLinksAndItsOwnLogout() throws Exception {
        FeedTest.logIn("1");
        // Login shows the name stored under this key in its info view.
        prefs().edit().putString(RuntimeEnvironment.getApplication().getString(R.string.preference_file_name), "Asha Verma").commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Both the logout button and the rupees figure depend on server answers, so they are
        // awaited together.
        Backend.await(() -> login.findViewById(R.id.logout).getVisibility() == View.VISIBLE
                && "Rs. 25".equals(text(login, R.id.current_rupees)));
        assertEquals("Asha Verma", text(login, R.id.info));
        // The learn-more link and the rupees figure both open a page whose key extra is
        // NotificationsTest's tournament URL.
        assertEquals(NotificationsTest.TOURNAMENT, click(login, R.id.learn_more).getStringExtra("key"));
        assertEquals(NotificationsTest.TOURNAMENT, click(login, R.id.current_rupees).getStringExtra("key"));
        assertEquals(UsersActivity.class.getName(), click(login, R.id.add_person).getComponent().getClassName());
        assertEquals(UsersActivity.class.getName(), click(login, R.id.pitara_follow_text).getComponent().getClassName());
        assertEquals("1", click(login, R.id.my_profile).getStringExtra("id"));

        // This logout takes effect at once, with no confirmation dialog, unlike the Me tab's.
        login.findViewById(R.id.logout).performClick();
        // Because the default is "x", reading "" proves the id key was emptied and not removed.
        assertEquals("", prefs().getString("pitara_id", "x"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.current_rupees).getVisibility());
        assertEquals(login.getString(R.string.create_profile_text), text(login, R.id.info));
        // Once logged out, my_profile starts nothing, so click returns null.
        assertEquals(null, click(login, R.id.my_profile));
    }

    @Test
    public void languageIsStoredAndTheRestartedFeedsAskWithIt() throws Exception {
        FeedTest.logIn("2");
        Activity main = openMeTab();
        Backend.await(() -> "Ravi Kumar".equals(text(main, R.id.me_name)));
        // The language row's intent is used to build LanguageActivity by hand, because Robolectric
        // does not start the next activity itself.
        Intent open = click(main, R.id.me_change_language);
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, open).setup().get();
        // Picking an option shows its own check mark, click3b, and hides the others, for example
        // click1b.
        language.findViewById(R.id.click3).performClick();
        assertEquals(View.VISIBLE, language.findViewById(R.id.click3b).getVisibility());
        assertEquals(View.GONE, language.findViewById(R.id.click1b).getVisibility());

        language.findViewById(R.id.saveStateBtn).performClick();
        // The third option is saved as language id "5".
        assertEquals("5", prefs().getString(language.getString(R.string.preference_file_language), ""));
        assertTrue(language.isFinishing());
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The flags are compared for exact equality, so the restart must carry these two flags and
        // no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());

        // The restarted MainActivity is built from that intent, so it reads the newly stored
        // language.
        Activity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        RecyclerView list = restarted.findViewById(R.id.list1);
        // More than six rows means the feed request has been answered, so its log line is there to
        // be found.
        Backend.await(() -> list.getAdapter().getItemCount() > 6);
        // The trailing space ends the match at the end of the query, so a line with lang=50 would
        // not match lang=5.
        assertTrue(reached("GET /v4a/pitara.php?", "uid=2&", "&lang=5 "));
    }

    @Test
    public void referCopiesAndSharesTheUsersOwnInviteLink() throws Exception {
        // The referrer value is URL-encoded, with %3D for "=" and %26 for "&", so the user id
        // follows "pitara_id=" inside it.
        String base = "https://play.google.com/store/apps/details?id=com.bravalia.hello&referrer=utm_source%3DfromShareToFriends%26";
        FeedTest.logIn("3");
        // Refer is built for two users in turn to show that the link follows whoever is logged in.
        assertEquals(base + "pitara_id%3D3", text(Robolectric.buildActivity(Refer.class).setup().get(), R.id.refer_link));
        FeedTest.logIn("2");
        Refer refer = Robolectric.buildActivity(Refer.class).setup().get();
        String link = base + "pitara_id%3D2";
        assertEquals(link, text(refer, R.id.refer_link));
        // The share button starts a chooser whose wrapped intent carries the same link as its
        // text.
        Intent chooser = click(refer, R.id.refer_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // The clipboard must hold the same link, and the toast confirms the copy.
        ClipboardManager clipboard = (ClipboardManager) refer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard.", ShadowToast.getTextOfLatestToast());
    }
}
