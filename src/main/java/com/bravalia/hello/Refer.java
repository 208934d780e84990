package com.bravalia.hello;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

// Invite friends (the Me tab's row, the wallet's referral card): the app's Play link with the referrer that
// Profile's default share link carries and the inviting user's pitara_id, copied to the clipboard and shared
// through the chooser.
public class Refer extends AppCompatActivity {

    static final String INVITE_LINK = "https://play.google.com/store/apps/details?id=com.bravalia.hello&referrer=utm_source%3DfromShareToFriends%26";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        TextView refer_link = findViewById(R.id.refer_link);
        final String link = INVITE_LINK + "pitara_id%3D" + getSharedPreferences(getString(R.string.preference_file_name),
                Context.MODE_PRIVATE).getString("pitara_id", "");
        refer_link.setText(link);
        findViewById(R.id.refer_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInviteLink(link);
            }
        });
    }

    public void shareInviteLink(String url) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", url));
        Toast.makeText(getApplication(), "Copied to clipboard.", Toast.LENGTH_LONG).show();

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(share, "Share via"));
    }
}
