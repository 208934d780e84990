/*
 * Lets the user pick one of ten rows as their language and saves that choice. Each row's click
 * handler clears every row's highlight through removeState, then highlights its own label and
 * marker and records a topic code in finalStateValue, so only one row looks selected after any
 * tap. The save button calls saveState, which moves the Firebase Messaging topic subscription to
 * "language" plus that code and writes the code to shared preferences. It then restarts
 * MainActivity with clear-top flags and finishes this screen. Back never leaves the screen; it
 * sends the whole task to the background.
 */
package com.bravalia.hello;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;

public class LanguageActivity extends AppCompatActivity {

    FloatingActionButton saveStateBtn;
    /**
     * Rows, labels and marker images share an index: clickN, clickNa and clickNb all belong to the
     * same row, and every handler and removeState rely on that pairing.
     */
    LinearLayout click1, click2, click3, click4, click5, click6, click7, click8, click9, click10;
    TextView click1a, click2a, click3a, click4a, click5a, click6a, click7a, click8a, click9a, click10a;
    ImageView click1b, click2b, click3b, click4b, click5b, click6b, click7b, click8b, click9b, click10b;
    /**
     * Topic code of the current pick, appended to "language" in saveState. It starts as "1", so
     * saving without tapping any row subscribes to language1 and stores "1".
     */
    String finalStateValue = "1";

    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        click1 = findViewById(R.id.click1);
        click2 = findViewById(R.id.click2);
        click3 = findViewById(R.id.click3);
        click4 = findViewById(R.id.click4);
        click5 = findViewById(R.id.click5);
        click6 = findViewById(R.id.click6);
        click7 = findViewById(R.id.click7);
        click8 = findViewById(R.id.click8);
        click9 = findViewById(R.id.click9);
        click10 = findViewById(R.id.click10);
        click1a = findViewById(R.id.click1a);
        click2a = findViewById(R.id.click2a);
        click3a = findViewById(R.id.click3a);
        click4a = findViewById(R.id.click4a);
        click5a = findViewById(R.id.click5a);
        click6a = findViewById(R.id.click6a);
        click7a = findViewById(R.id.click7a);
        click8a = findViewById(R.id.click8a);
        click9a = findViewById(R.id.click9a);
        click10a = findViewById(R.id.click10a);
        click1b = findViewById(R.id.click1b);
        click2b = findViewById(R.id.click2b);
        click3b = findViewById(R.id.click3b);
        click4b = findViewById(R.id.click4b);
        click5b = findViewById(R.id.click5b);
        click6b = findViewById(R.id.click6b);
        click7b = findViewById(R.id.click7b);
        click8b = findViewById(R.id.click8b);
        click9b = findViewById(R.id.click9b);
        click10b = findViewById(R.id.click10b);
        saveStateBtn = findViewById(R.id.saveStateBtn);

        click1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all rows first is what keeps the highlight single; without it the
                // previous pick would stay coloured next to the new one.
                removeState();
                click1a.setTextColor(Color.parseColor("#ffF84A54"));
                click1b.setVisibility(View.VISIBLE);
                // Row codes do not follow row order: rows 1 to 10 map to 1, 6, 5, 4, 3, 7, 8, 9,
                // 10, 11, so tapping click3 stores "5". Keep each handler's code in step with
                // whatever reads the saved preference.
                finalStateValue = "1";
            }
        });
        click2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeState();
                click2a.setTextColor(Color.parseColor("#ffF84A54"));
                click2b.setVisibility(View.VISIBLE);
                finalStateValue = "6";
            }
        });
        click3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeState();
                click3a.setTextColor(Color.parseColor("#ffF84A54"));
                click3b.setVisibility(View.VISIBLE);
                finalStateValue = "5";
            }
        });
        click4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeState();
                click4a.setTextColor(Color.parseColor("#ffF84A54"));
                click4b.setVisibility(View.VISIBLE);
                finalStateValue = "4";
            }
        });
        click5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeState();
                click5a.setTextColor(Color.parseColor("#ffF84A54"));
                click5b.setVisibility(View.VISIBLE);
                finalStateValue = "3";
            }
        });
        click6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeState();
                click6a.setTextColor(Color.parseColor("#ffF84A54"));
                click6b.setVisibility(View.VISIBLE);
                finalStateValue = "7";
            }
        });
        click7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeState();
                click7a.setTextColor(Color.parseColor("#ffF84A54"));
                click7b.setVisibility(View.VISIBLE);
                finalStateValue = "8";
            }
        });
        click8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeState();
                click8a.setTextColor(Color.parseColor("#ffF84A54"));
                click8b.setVisibility(View.VISIBLE);
                finalStateValue = "9";
            }
        });
        click9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeState();
                click9a.setTextColor(Color.parseColor("#ffF84A54"));
                click9b.setVisibility(View.VISIBLE);
                finalStateValue = "10";
            }
        });
        click10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeState();
                click10a.setTextColor(Color.parseColor("#ffF84A54"));
                click10b.setVisibility(View.VISIBLE);
                finalStateValue = "11";
            }
        });
        saveStateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving runs before the new activity starts, and saveState uses commit(), so the
                // preference is already written when MainActivity is launched.
                saveState();
                Intent i = new Intent(LanguageActivity.this, MainActivity.class);
                // set the new task and clear top flags
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // With CLEAR_TOP, any activities above an existing MainActivity in the task are
                // cleared rather than a second copy being stacked on top; finish() below then
                // removes this screen as well.
                startActivity(i);
                try {
                    new MainActivity();
                } catch (Exception e) {
                }
                finish();
            }
        });
    }

    /**
     * Resets every row to the unselected look: the default dark label colour and a GONE marker
     * image, so hidden markers take no layout space. Each row handler calls this before applying
     * its own highlight.
     */
    public void removeState() {
        click1a.setTextColor(Color.parseColor("#111111"));
        click2a.setTextColor(Color.parseColor("#111111"));
        click3a.setTextColor(Color.parseColor("#111111"));
        click4a.setTextColor(Color.parseColor("#111111"));
        click5a.setTextColor(Color.parseColor("#111111"));
        click6a.setTextColor(Color.parseColor("#111111"));
        click7a.setTextColor(Color.parseColor("#111111"));
        click8a.setTextColor(Color.parseColor("#111111"));
        click9a.setTextColor(Color.parseColor("#111111"));
        click10a.setTextColor(Color.parseColor("#111111"));
        click1b.setVisibility(View.GONE);
        click2b.setVisibility(View.GONE);
        click3b.setVisibility(View.GONE);
        click4b.setVisibility(View.GONE);
        click5b.setVisibility(View.GONE);
        click6b.setVisibility(View.GONE);
        click7b.setVisibility(View.GONE);
        click8b.setVisibility(View.GONE);
        click9b.setVisibility(View.GONE);
        click10b.setVisibility(View.GONE);
    }

    public void saveState() {
        // Leaving all eleven language topics (1 through 11, which covers every code a row can set)
        // before joining the chosen one drops whichever topic an earlier save joined, so switching
        // languages does not leave the device subscribed to both.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(("language" + "1"));
        FirebaseMessaging.getInstance().unsubscribeFromTopic(("language" + "2"));
        FirebaseMessaging.getInstance().unsubscribeFromTopic(("language" + "3"));
        FirebaseMessaging.getInstance().unsubscribeFromTopic(("language" + "4"));
        FirebaseMessaging.getInstance().unsubscribeFromTopic(("language" + "5"));
        FirebaseMessaging.getInstance().unsubscribeFromTopic(("language" + "6"));
        FirebaseMessaging.getInstance().unsubscribeFromTopic(("language" + "7"));
        FirebaseMessaging.getInstance().unsubscribeFromTopic(("language" + "8"));
        FirebaseMessaging.getInstance().unsubscribeFromTopic(("language" + "9"));
        FirebaseMessaging.getInstance().unsubscribeFromTopic(("language" + "10"));
        FirebaseMessaging.getInstance().unsubscribeFromTopic(("language" + "11"));
        FirebaseMessaging.getInstance().subscribeToTopic("language" + finalStateValue);
        // commit() writes synchronously and its boolean result is not checked. The stored value is
        // the bare code, e.g. "5", not the full topic name.
        sharedPref = getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        editor.putString(getString(R.string.preference_file_language), finalStateValue);
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task behind other apps instead of finishing this screen, so the
        // activity stays as it is and the current pick is not saved.
        moveTaskToBack(true);
    }
}
