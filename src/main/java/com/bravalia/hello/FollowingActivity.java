package com.bravalia.hello;

// Following (from the Me tab): whom the logged-in user follows, the list of Profile's FOLLOWING tab for the user's own id.
public class FollowingActivity extends UsersActivity {

    @Override
    protected String title() {
        return "Following";
    }

    @Override
    protected String listUrl(String userId) {
        return "http://backend.example/pitara/follow_list_user.php?user_id=" + userId + "&version=";
    }
}
