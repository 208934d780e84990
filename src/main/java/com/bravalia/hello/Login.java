/*
 * Shows a HotFragment loaded from a backend address and reports the outcome to the caller through
 * the "login" extra: "success" from loggedin(), "fail" when the user backs out. Both paths use
 * RESULT_OK, so callers must read the extra rather than the result code.
 */
package com.bravalia.hello;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.bravalia.hello.fragment.HotFragment;

public class Login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        HotFragment hotFragment = new HotFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentURL", "https://backend.example/v4a/pitara.php?&version=");
        hotFragment.setArguments(bundle);
        // Emptying the fragment back stack before the replace leaves this fragment as the only
        // back stack entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, hotFragment).addToBackStack(null).commit();
    }

    @Override
    public void onBackPressed() {
        // The result is set and finish() is called whatever super does, so one back press ends the
        // screen with "fail".
        super.onBackPressed();
        Intent upIntent = new Intent();
        upIntent.putExtra("login", "fail");
        setResult(Activity.RESULT_OK, upIntent);
        finish();
    }

    public void loggedin() {
        Intent upIntent = new Intent();
        upIntent.putExtra("login", "success");
        setResult(Activity.RESULT_OK, upIntent);
        finish();
    }
}
