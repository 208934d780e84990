/*
 * Search screen for picking a user. Queries typed into et_search go to an embedded
 * UsersSearchFragment, and selectedUser hands the picked id and name back to the caller as a
 * result. The "completion" extra is "done" after a pick and "incomplete" on any other exit that
 * goes through finish().
 */
package com.bravalia.hello;

import android.app.Activity;
import android.content.Intent;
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

public class MentionActivity extends AppCompatActivity {

    UsersSearchFragment newFragment;
    EditText et_search;
    /**
     * Set by selectedUser just before it finishes, so the finish override knows a result is
     * already in place and does not overwrite it.
     */
    Boolean intentFired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mention);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        et_search = findViewById(R.id.et_search);
        et_search.requestFocus();
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
        newFragment = new UsersSearchFragment();
        Bundle bundle = new Bundle();
        // Read through the overridable method, so a subclass can switch the fragment's mode
        // without touching onCreate.
        bundle.putString("isMention", isMention());
        newFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, newFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    // "true": a row is picked for the post editors; SearchProfile's "false": a row opens Profile.
    protected String isMention() {
        return "true";
    }

    public void performSearch() {
        String query = et_search.getText().toString();
        // Queries shorter than three characters only show a toast. For example, "ab" is rejected
        // while "abc" reaches the fragment.
        if (query.length()<3) {
            Toast.makeText(MentionActivity.this, "Minimum 3 characters are required.", Toast.LENGTH_LONG).show();
        } else {
            // Only spaces are percent-encoded, so "john doe" becomes "john%20doe"; other
            // characters reach the fragment unchanged.
            query = query.replaceAll(" ","%20");
            newFragment.performSearch(query);
        }
    }
    public void selectedUser(String id,String name) {
        Intent upIntent = new Intent();
        upIntent.putExtra("completion", "done");
        upIntent.putExtra("userId", id);
        upIntent.putExtra("userName", name);
        setResult(Activity.RESULT_OK, upIntent);
        intentFired = true;
        finish();
    }
    @Override
    public void finish() {
        if (!intentFired) {
            Intent upIntent = new Intent();
            upIntent.putExtra("completion", "incomplete");
            setResult(Activity.RESULT_OK, upIntent);
        }
        super.finish();
    }
}
