package com.bravalia.hello;

// Followers (from the Me tab): who follows the logged-in user, the list of Profile's FOLLOWERS tab for the user's own id.
public class FollowersActivity extends UsersActivity {

    @Override
    protected String title() {
        return "Followers";
    }

    @Override
    protected String listUrl(String userId) {
        return "http://backend.example/pitara/following_list_user.php?user_id=" + userId + "&version=";
    }
}
