/*
 * Drives the profile screen, the profile editor and the people lists through Robolectric against
 * Backend, which setUp resets before each test. Each test opens a screen with an intent, logs in a
 * user where the viewer matters, and waits on Backend.await until the server's answer reaches a
 * view. It then asserts on view text and visibility, on the activities and dialogs the screen
 * starts, and on what the server holds afterwards, read back directly through header and stored.
 * The static helpers list, names and tapRowOpens find the RecyclerView of a pager page or of a
 * single fragment, read its row titles and tap a row.
 */
package com.bravalia.hello;

import static com.bravalia.hello.DetailTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravalia.hello.app.AppController;
import com.bravalia.hello.fragment.UsersSearchFragment;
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
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Profiles, EditProfile and the people lists (followers, following, people to follow, search, mention). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PeopleTest {

    /**
     * The application context, set again in each setUp; tests use it to reach the clipboard
     * service and the files directory.
     */
    Context context;

    /**
     * Backend.reset runs first so that state an earlier test put into Backend does not carry over.
     * One example is a failing path set through /__fail, which aFailedHeaderIsAskedAgain also
     * relies on reset to lift.
     */
    @Before
    public void setUp() throws Exception {
        Backend.reset();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens Profile with user id and a name extra of "x", then waits until the name view holds
     * text before returning it.
     */
    Profile profile(String id) throws Exception {
        Profile profile = open(Profile.class, new Intent().putExtra("id", id).putExtra("name", "x"));
        Backend.await(() -> text(profile, R.id.profile_name).length() > 0);
        return profile;
    }

    /**
     * Reads a view's current text as a String. It throws ClassCastException if the id belongs to a
     * view that is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the raw View visibility constant, so callers compare it with View.VISIBLE or
     * View.GONE.
     */
    static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Fetches user id's profile header as viewer sees it, straight from the server without the UI.
     * The regex strips one leading '[' and one trailing ']' so that a one-element JSON array
     * parses as its object; "[{...}]" becomes "{...}". Tests pass "-1" as viewer for the
     * logged-out case.
     */
    static JSONObject header(String id, String viewer) throws Exception {
        return new JSONObject(Backend.call("GET", "/v16c/user_profile_complete_v1.php?user_id=" + id
                + "&current_user_id=" + viewer).replaceAll("^\\[|\\]$", ""));
    }

    /**
     * Reads the message view of the most recently created dialog. A dialog built without a message
     * has no android.R.id.message view, so findViewById returns null and this throws.
     */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The list of the fragment at `position` of a pager, or of the screen's only fragment. */
    static RecyclerView list(FragmentActivity activity, Integer position) {
        // Pager pages are found by the tag androidx FragmentPagerAdapter gives them,
        // "android:switcher:<pager id>:<position>". The page must already have been created,
        // otherwise fragment is null and getView throws.
        Fragment fragment = position == null
                ? activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                : activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return fragment.getView().findViewById(R.id.list1);
    }

    /**
     * Builds a comma-joined list of the R.id.title text of every adapter row. An empty adapter
     * gives "".
     */
    static String names(RecyclerView list) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView only binds rows near the visible area, so each row is scrolled into
            // place and its holder awaited before it is read. Two rows give "Ravi Kumar, Meera
            // Iyer".
            list.scrollToPosition(i);
            // A copy of i is needed because the lambda below can only capture an effectively final
            // variable.
            int position = i;
            Backend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
            out.append(i > 0 ? ", " : "").append(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.title)).getText());
        }
        return out.toString();
    }

    /**
     * Waits for the row at position to be bound, then hands its itemView to NotificationsTest.tap
     * with the expected screen class and returns the intent that tap gives back.
     */
    static Intent tapRowOpens(RecyclerView list, int position, Class<?> screen) throws Exception {
        Backend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return NotificationsTest.tap(list.findViewHolderForAdapterPosition(position).itemView, screen);
    }

    // ---- 1. Profile ----

    @Test
    public void profileShowsTheHeaderAndTheSixTabs() throws Exception {
        // Viewer 2 is not the owner of profile 1, so the follow-state buttons apply. Here
        // profile_following is visible because viewer 2 already follows user 1.
        FeedTest.logIn("2");
        Profile profile = profile("1");
        assertEquals("Asha Verma", text(profile, R.id.profile_name));
        assertEquals("Jaipur", text(profile, R.id.profile_city));
        assertEquals("Morning quotes every day", text(profile, R.id.profile_bio));
        // Counts come from the server header: 3 posts, 2 followers and 1 following, which match
        // the followers and following lists checked below.
        assertEquals("3", text(profile, R.id.profile_posts));
        assertEquals("2", text(profile, R.id.profile_followers_count));
        assertEquals("1", text(profile, R.id.profile_following_count));
        assertEquals(View.VISIBLE, shown(profile, R.id.verified_profile));
        assertEquals(View.VISIBLE, shown(profile, R.id.profile_following));
        TabLayout tabs = profile.findViewById(R.id.tabLayout);
        assertEquals(6, tabs.getTabCount());
        // Tab index 4 is FOLLOWERS and index 5 is following, the positions passed to list below.
        assertEquals("FOLLOWERS", tabs.getTabAt(4).getText().toString());
        RecyclerView posts = list(profile, 0);
        // Page 0 is the posts tab; its rows must reach at least the posts count of 3 before the
        // first row's view type is checked.
        Backend.await(() -> posts.getAdapter().getItemCount() >= 3);
        assertEquals(50, posts.getAdapter().getItemViewType(0));
        ((ViewPager) profile.findViewById(R.id.viewPager)).setCurrentItem(4);
        // Selecting page 4 beforehand makes the ViewPager create page 4 and its neighbours 3 and
        // 5, under the default offscreen limit of one. That lets findFragmentByTag find both the
        // followers fragment and the following fragment.
        RecyclerView followers = list(profile, 4), following = list(profile, 5);
        Backend.await(() -> followers.getAdapter().getItemCount() == 2 && following.getAdapter().getItemCount() == 1);
        assertEquals("Ravi Kumar, Meera Iyer", names(followers));
        assertEquals("Meera Iyer", names(following));
    }

    @Test
    public void theOwnerSeesTheEditIconAndNoFollowChatOrBlock() throws Exception {
        // When logged in as the profile's own user, all four social buttons are GONE and the edit
        // icon shows instead; clicking it starts EditProfile.
        FeedTest.logIn("1");
        Profile profile = profile("1");
        for (int id : new int[]{R.id.profile_follow, R.id.profile_following, R.id.profile_chat, R.id.block_user_icon}) {
            assertEquals(View.GONE, shown(profile, id));
        }
        assertEquals(View.VISIBLE, shown(profile, R.id.edit_profile_right));
        profile.findViewById(R.id.edit_profile_right).performClick();
        assertEquals(EditProfile.class.getName(), FeedTest.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aLinkWithOnlyDataOpensTheProfile() throws Exception {
        // The intent carries no extras, only an ACTION_VIEW URI with id and name query parameters.
        // The name only turns into the full "Asha Verma" if Profile takes the id from the URI data
        // and loads the header.
        Profile profile = open(Profile.class, new Intent(Intent.ACTION_VIEW, Uri.parse("hello://profile?id=1&name=Asha")));
        Backend.await(() -> "Asha Verma".equals(text(profile, R.id.profile_name)));
    }

    @Test
    public void aFailedHeaderIsAskedAgainAfterAPauseAndShowsOnceTheServerAnswers() throws Exception {
        // Makes Backend fail every request to the header endpoint until Backend.reset.
        Backend.call("POST", "/__fail?path=/v16c/user_profile_complete_v1.php");
        // The prefix ends in '&' after user_id=1 so that only requests for user 1's header are
        // counted.
        String asked = "/v16c/user_profile_complete_v1.php?user_id=1&";
        long before = AccountsTest.hits(asked);
        Profile profile = open(Profile.class, new Intent().putExtra("id", "1").putExtra("name", "x"));
        // Backend.await on the clock serves as a pause of at least one second. After it exactly
        // one request has gone out, so a failed load is not retried at once.
        long end = System.currentTimeMillis() + 1000;
        Backend.await(() -> System.currentTimeMillis() > end);
        assertEquals(1, AccountsTest.hits(asked) - before);
        // Once the failure is lifted, the name can only appear if the screen asks for the header
        // again by itself.
        Backend.reset();
        Backend.await(() -> "Asha Verma".equals(text(profile, R.id.profile_name)));
    }

    // ---- 2. From Profile ----

    @Test
    public void followAndUnfollowMoveTheFollowerCount() throws Exception {
        // Viewer 4 does not follow user 1 yet, so Follow is the button shown.
        FeedTest.logIn("4");
        Profile profile = profile("1");
        assertEquals(View.VISIBLE, shown(profile, R.id.profile_follow));
        profile.findViewById(R.id.profile_follow).performClick();
        // Checked straight after the click with no wait, so the button switches before the server
        // answers. The count then moves from 2 to 3 only once the answer arrives.
        assertEquals(View.VISIBLE, shown(profile, R.id.profile_following));
        Backend.await(() -> "3".equals(text(profile, R.id.profile_followers_count)));
        // Reads the server's follow flag for viewer 4 to confirm the follow was stored, not only
        // shown.
        assertEquals("1", header("1", "4").getString("follow"));
        profile.findViewById(R.id.profile_following).performClick();
        Backend.await(() -> "2".equals(text(profile, R.id.profile_followers_count)));
        assertEquals(View.VISIBLE, shown(profile, R.id.profile_follow));
    }

    @Test
    public void chatOpensWhenTheOtherUserFollowsYou() throws Exception {
        // User 1's following list holds Meera Iyer, and the people list gives Meera id 3. So
        // viewer 3 is followed by user 1, and chat starts ChatActivity with user 1's id and name.
        FeedTest.logIn("3");
        Profile profile = profile("1");
        profile.findViewById(R.id.profile_chat).performClick();
        Intent chat = FeedTest.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("chat_id"));
        assertEquals("Asha Verma", chat.getStringExtra("chat_name"));
    }

    @Test
    public void chatIsRefusedUnlessTheOtherUserFollowsYou() throws Exception {
        // User 1 does not follow viewer 4, so a dialog explains the rule and no activity is
        // started.
        FeedTest.logIn("4");
        Profile profile = profile("1");
        profile.findViewById(R.id.profile_chat).performClick();
        assertEquals("Other user must follow you, before you can start chat.", dialogMessage());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void blockAndUnblockFromTheSheet() throws Exception {
        // Viewer 2 has not blocked user 1, so the sheet first hides Unblock and offers only Block.
        FeedTest.logIn("2");
        Profile profile = profile("1");
        profile.findViewById(R.id.block_user_icon).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.unblockUser).getVisibility());
        sheet.findViewById(R.id.blockUser).performClick();
        Backend.await(() -> "User blocked".equals(ShadowToast.getTextOfLatestToast()));
        // The server's block_status for this pair is read back as "1" after blocking and "0" after
        // unblocking.
        assertEquals("1", header("1", "2").getString("block_status"));
        Backend.await(() -> !sheet.isShowing());
        // The test keeps the first sheet reference, so it relies on the screen showing that same
        // dialog again. The icon is clicked repeatedly until Unblock is visible, because the new
        // block state reaches the sheet only after the server answers.
        Backend.await(() -> {
            profile.findViewById(R.id.block_user_icon).performClick();
            return sheet.findViewById(R.id.unblockUser).getVisibility() == View.VISIBLE;
        });
        sheet.findViewById(R.id.unblockUser).performClick();
        Backend.await(() -> "User Unblocked".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", header("1", "2").getString("block_status"));
    }

    @Test
    public void shareAvatarAndBadgeOpenTheirScreens() throws Exception {
        // No login is needed. Share copies the profile link to the clipboard and starts a chooser
        // whose wrapped text intent carries the same link. The avatar opens Main2Activity with the
        // image address under "key", and the verified badge opens WebviewActivity.
        Profile profile = profile("1");
        profile.findViewById(R.id.profile_btn_share).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.example/u/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = FeedTest.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://share.example/u/1",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        profile.findViewById(R.id.profile_image_final).performClick();
        Intent avatar = FeedTest.nextStarted();
        assertEquals(Main2Activity.class.getName(), avatar.getComponent().getClassName());
        assertEquals("http://cdn.example/media/sunrise.png", avatar.getStringExtra("key"));
        profile.findViewById(R.id.verified_profile).performClick();
        assertEquals(WebviewActivity.class.getName(), FeedTest.nextStarted().getComponent().getClassName());
    }

    @Test
    public void loggedOutFollowChatAndBlockAskToLogIn() throws Exception {
        // With no user logged in, follow, chat and block each show a login prompt. The block
        // prompt only appears after Block is pressed in the sheet.
        Profile profile = profile("1");
        profile.findViewById(R.id.profile_follow).performClick();
        assertEquals("Please login first, to follow the user.", dialogMessage());
        profile.findViewById(R.id.profile_chat).performClick();
        assertEquals("Please login first, to chat with the user.", dialogMessage());
        profile.findViewById(R.id.block_user_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.blockUser).performClick();
        assertEquals("Please login first, to block the user.", dialogMessage());
        // The followers count is still 2, so the refused follow never reached the server.
        assertEquals("2", header("1", "-1").getString("followers"));
    }

    // ---- 3. EditProfile ----

    EditProfile editProfile() throws Exception {
        // Always edits as user 2. It waits until the name field shows the stored "Ravi Kumar", so
        // every field a test reads was filled from the server.
        FeedTest.logIn("2");
        EditProfile edit = open(EditProfile.class, new Intent());
        Backend.await(() -> "Ravi Kumar".equals(text(edit, R.id.update_name)));
        return edit;
    }

    /**
     * Sets name, location and bio, then presses textProgress, which EditProfile uses as its save
     * control.
     */
    void save(EditProfile edit, String name, String city, String bio) {
        ((EditText) edit.findViewById(R.id.update_name)).setText(name);
        ((EditText) edit.findViewById(R.id.update_location)).setText(city);
        ((EditText) edit.findViewById(R.id.update_bio)).setText(bio);
        edit.findViewById(R.id.textProgress).performClick();
    }

    /**
     * Reads user id's stored profile from the edit endpoint, unwrapping a one-element array the
     * same way header does.
     */
    static JSONObject stored(String id) throws Exception {
        return new JSONObject(Backend.call("GET", "/pitara/pitara_user_profile_edit.php?user_id=" + id)
                .replaceAll("^\\[|\\]$", ""));
    }

    @Test
    public void editProfileLoadsPicksGenderAndBirthdayAndSaves() throws Exception {
        EditProfile edit = editProfile();
        assertEquals("Pune", text(edit, R.id.update_location));
        edit.findViewById(R.id.update_gender).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("Keep Secret", text(edit, R.id.update_gender));
        edit.findViewById(R.id.update_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (1999, 6, 15) is 15 July 1999. The field shows it
        // as day/month/two-digit year, "15/07/99", and the same string is stored as dob.
        picker.updateDate(1999, 6, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "15/07/99".equals(text(edit, R.id.update_birthday)));
        save(edit, "Ravi K Kumar", "Mumbai", "Street photos daily");
        // The screen finishes only after a successful save, so waiting for isFinishing orders the
        // stored checks after the write.
        Backend.await(edit::isFinishing);
        assertTrue(Backend.https("/pitara/pitara_user_profile_edit_final.php"));
        JSONObject user = stored("2");
        assertEquals("Ravi K Kumar", user.getString("user_name"));
        assertEquals("Mumbai", user.getString("city"));
        assertEquals("Street photos daily", user.getString("user_text"));
        assertEquals("Keep Secret", user.getString("gender"));
        assertEquals("15/07/99", user.getString("dob"));
    }

    @Test
    public void aPickedAvatarAndCoverAreUploadedAndRegistered() throws Exception {
        EditProfile edit = editProfile();
        // A 40×30 magenta PNG written to the files directory serves as the picked image for both
        // the avatar and the cover.
        File picked = new File(context.getFilesDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The avatar button and the cover button each start an ACTION_PICK and get the same file
        // back as the result. They differ only in the stored key that is checked, user_image or
        // cover_image.
        for (int button : new int[]{R.id.fab_profile_image, R.id.fab_coverimage}) {
            edit.findViewById(button).performClick();
            Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            String key = button == R.id.fab_profile_image ? "user_image" : "cover_image";
            Backend.await(() -> stored("2").getString(key).startsWith("https://uploads.example/media/firebase/pitara/profilepic/"));
            // The uploaded bytes must equal the picked file byte for byte, so the upload sends the
            // file unchanged and does not re-encode it.
            assertArrayEquals(Files.readAllBytes(picked.toPath()),
                    Backend.bytes("GET", Uri.parse(stored("2").getString(key)).getPath()));
        }
        ImageView avatar = edit.findViewById(R.id.update_profile_image);
        // The avatar view must eventually show a drawable from the new picture.
        Backend.await(() -> avatar.getDrawable() != null);
    }

    /** The media provider of recent Android: its rows carry no file path (`_data`). */
    public static class PathlessImages extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // There is no _data column, so getColumnIndex("_data") on this cursor returns -1 and
            // getColumnIndexOrThrow throws.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_display_name"});
            // Every query gets this one row, whatever its URI, selection or order.
            cursor.addRow(new Object[]{7, "picked.png"});
            return cursor;
        }
        /**
         * Every URI reports itself as a PNG image, so a type check on the picked URI alone passes.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are not supported: insert returns null and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void anImageWithoutAFilePathIsRefusedAndTheScreenStays() throws Exception {
        EditProfile edit = editProfile();
        Robolectric.setupContentProvider(PathlessImages.class, "media");
        edit.findViewById(R.id.fab_profile_image).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The pick is refused with a toast and the screen stays open.
        assertEquals("This file format is not supported. Try .png", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void saveChecksTheThreeLengths() throws Exception {
        // Name is checked first, then location, then bio, and each call below fixes the field that
        // failed before. "Rav" (3 chars) fails, so a name needs at least 4 characters. "Pu" (2)
        // fails while "Pun" (3) passes for location. "Hello" (5) fails, so a bio needs at least 6.
        EditProfile edit = editProfile();
        save(edit, "Rav", "Pune", "Photos and short videos");
        assertEquals("Name should be greater than 3 character", ShadowToast.getTextOfLatestToast());
        save(edit, "Ravi", "Pu", "Photos and short videos");
        assertEquals("Location name should be greater than 2 character", ShadowToast.getTextOfLatestToast());
        save(edit, "Ravi", "Pun", "Hello");
        assertEquals("Bio should be greater than 5 character", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
        // None of the refused saves reached the server, so the stored name is unchanged.
        assertEquals("Ravi Kumar", stored("2").getString("user_name"));
    }

    @Test
    public void upAsksToExitWithoutSaving() throws Exception {
        EditProfile edit = editProfile();
        // The toolbar Up item asks before leaving; confirming with the positive button finishes
        // the screen.
        shadowOf(edit).clickMenuItem(android.R.id.home);
        assertEquals("Exit, without saving?", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(edit::isFinishing);
    }

    // ---- 4. People lists ----

    @Test
    public void peopleToFollowListsEveryoneAndARowOpensTheProfile() throws Exception {
        // No login is needed. All 4 people are listed in the server's order, and the first row,
        // Meera Iyer, opens Profile with id "3".
        UsersActivity users = open(UsersActivity.class, new Intent());
        RecyclerView list = list(users, null);
        Backend.await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Meera Iyer, Asha Verma, Ravi Kumar, Kabir Singh", names(list));
        assertEquals("3", tapRowOpens(list, 0, Profile.class).getStringExtra("id"));
    }

    @Test
    public void followersAndFollowingListTheLoggedInUsersPeople() throws Exception {
        // Both screens show lists for the logged-in user 1: two followers, Ravi first with id "2",
        // and one followed user.
        FeedTest.logIn("1");
        FollowersActivity followers = open(FollowersActivity.class, new Intent());
        RecyclerView list = list(followers, null);
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Ravi Kumar, Meera Iyer", names(list));
        assertEquals("2", tapRowOpens(list, 0, Profile.class).getStringExtra("id"));
        FollowingActivity following = open(FollowingActivity.class, new Intent());
        RecyclerView list2 = list(following, null);
        Backend.await(() -> list2.getAdapter().getItemCount() == 1);
        assertEquals("Meera Iyer", names(list2));
    }

    /**
     * Sets the query, then fires IME_ACTION_SEARCH through onEditorAction, which calls the field's
     * OnEditorActionListener as the keyboard's search key would.
     */
    void search(Activity screen, String query) {
        EditText box = screen.findViewById(R.id.et_search);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchProfileFindsPeopleAndARowOpensTheProfile() throws Exception {
        SearchProfile screen = open(SearchProfile.class, new Intent());
        RecyclerView list = list(screen, null);
        Backend.await(() -> list.getAdapter().getItemCount() == 4);
        // "kum" matches only Ravi Kumar, and that row opens user 2's profile.
        search(screen, "kum");
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Ravi Kumar", names(list));
        assertEquals("2", tapRowOpens(list, 0, Profile.class).getStringExtra("id"));
    }

    @Test
    public void aSearchWhileScrollingThenTheRefreshedFullListPagesAgain() throws Exception {
        // Adds users 5 to 11, 7 more on top of the 4 already there. The first page shows 10 rows,
        // and scrolling to its end loads the eleventh.
        for (int i = 5; i <= 11; i++) { // 11 people: the full list has two pages
            Backend.call("GET", "/pitara/login1_hello.php?email=user" + i + "@example.com&name=User%20" + i + "&id=g" + i);
        }
        SearchProfile screen = open(SearchProfile.class, new Intent());
        RecyclerView list = list(screen, null);
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 300);
        Backend.await(() -> list.getAdapter().getItemCount() == 11);
        // Scrolling back up right after the search, before its answer arrives, must not make a
        // page of the old list land in the results. The filtered list ends with exactly 1 row.
        search(screen, "kum");
        list.scrollBy(0, -300); // before the answer
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        ((UsersSearchFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).pullToRefresh();
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 300);
        Backend.await(() -> list.getAdapter().getItemCount() == 11);
    }

    // ---- 5. MentionActivity ----

    @Test
    public void mentionReturnsThePickedUser() throws Exception {
        MentionActivity mention = open(MentionActivity.class, new Intent());
        RecyclerView list = list(mention, null);
        Backend.await(() -> list.getAdapter().getItemCount() == 4);
        // Searching "Meera" leaves one row. Tapping it finishes the screen with RESULT_OK and
        // returns completion "done", the user's id "3" and the name.
        search(mention, "Meera");
        Backend.await(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(mention.isFinishing());
        Intent result = shadowOf(mention).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(mention).getResultCode());
        assertEquals("done", result.getStringExtra("completion"));
        assertEquals("3", result.getStringExtra("userId"));
        assertEquals("Meera Iyer", result.getStringExtra("userName"));
    }

    @Test
    public void searchNeedsThreeCharactersAndSaysWhenNothingIsFound() throws Exception {
        MentionActivity screen = open(MentionActivity.class, new Intent());
        RecyclerView list = list(screen, null);
        Backend.await(() -> list.getAdapter().getItemCount() == 4);
        // "ra" has only 2 characters, so the search is refused with a toast and the list keeps its
        // 4 rows.
        search(screen, "ra");
        assertEquals("Minimum 3 characters are required.", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getItemCount());
        // "zzz" matches nobody: the list is emptied and "No result found" is shown.
        search(screen, "zzz");
        Backend.await(() -> "No result found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void leavingBeforeAnEmptySearchAnswerArrives() throws Exception {
        // buildActivity(...).setup() takes the screen through create, start and resume, and the
        // controller is kept so the screen can be torn down later.
        ActivityController<MentionActivity> screen = Robolectric.buildActivity(MentionActivity.class).setup();
        RecyclerView list = list(screen.get(), null);
        Backend.await(() -> list.getAdapter().getItemCount() == 4);
        // A one-element array lets the listener lambda set a flag that the wait below reads.
        boolean[] answered = {false};
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(
                request -> answered[0] |= request.getUrl().contains("search_user.php"));
        search(screen.get(), "zzz");
        // The screen is destroyed before the search answer comes. Once the request has finished,
        // no toast may have appeared.
        screen.pause().stop().destroy();
        Backend.await(() -> answered[0]);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
