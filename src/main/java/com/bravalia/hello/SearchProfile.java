package com.bravalia.hello;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravalia.hello.fragment.UsersSearchFragment;

// User search (from the Me tab): MentionActivity's search box over UsersSearchFragment in its non-mention mode,
// so a row opens Profile.
public class SearchProfile extends AppCompatActivity {

    UsersSearchFragment newFragment;
    EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mention);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        et_search = findViewById(R.id.et_search);
        et_search.requestFocus();
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        newFragment = new UsersSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("isMention", "false");
        newFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, newFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void performSearch() {
        String query = et_search.getText().toString();
        if (query.length() < 3) {
            Toast.makeText(SearchProfile.this, "Minimum 3 characters are required.", Toast.LENGTH_LONG).show();
        } else {
            newFragment.performSearch(query.replaceAll(" ", "%20"));
        }
    }
}
