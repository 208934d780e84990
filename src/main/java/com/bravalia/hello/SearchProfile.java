package com.bravalia.hello;

// User search (from the Me tab): MentionActivity's search box over UsersSearchFragment in its non-mention mode,
// so a row opens Profile.
public class SearchProfile extends MentionActivity {

    @Override
    protected String isMention() {
        return "false";
    }
}
