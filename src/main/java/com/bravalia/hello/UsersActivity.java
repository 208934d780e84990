package com.bravalia.hello;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravalia.hello.fragment.UsersFragment;

// People to follow (from the Me tab and the logged-out Me screen): UsersFragment on its default user_list.php.
// FollowersActivity and FollowingActivity are the same screen on another list.
public class UsersActivity extends AppCompatActivity {

    protected String title() {
        return "People to follow";
    }

    // The list's URL for the logged-in user, or null for UsersFragment's default list.
    protected String listUrl(String userId) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        String url = listUrl(sharedPref.getString("pitara_id", "nope"));
        if (savedInstanceState == null) {
            UsersFragment fragment = new UsersFragment();
            if (url != null) {
                Bundle bundle = new Bundle();
                bundle.putString("fragmentURL", url);
                fragment.setArguments(bundle);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
