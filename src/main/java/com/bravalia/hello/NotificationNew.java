/*
 * Shows a Home feed fragment for a fixed tag and a bottom-sheet menu for reporting a post.
 * reportMarkDone is the entry point: it remembers the post id in contentId and opens the sheet.
 * Tapping the report row runs reportMethod, which sends contentId with the user's stored pitara_id
 * to the report endpoint and closes the sheet on reply. The sheet's behaviour callback and dismiss
 * listener keep the dialog and sheet states in step.
 */
package com.bravalia.hello;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.fragment.Home;

import org.json.JSONArray;

public class NotificationNew extends AppCompatActivity {

    BottomSheetBehavior bottomSheetBehavior;
    BottomSheetDialog bottomSheetDialog;
    View bottomSheetView;
    /**
     * Post id of the sheet's current target. reportMarkDone sets it and reportMethod reads it, so
     * a report always concerns the last post that opened the sheet.
     */
    String contentId;
    LinearLayout reportClicked;
    LinearLayout deleteClicked, addContentClicked, videoDownload;
    String globalId, globalUserId;
    String globalPitaraId = "";
    boolean owner = false;
    Home newFragment;

    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        newFragment = new Home();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentURL", "http://backend.example/v16c/pitara_tag_feed.php?tag_id=442&version=");
        newFragment.setArguments(bundle);
        // The feed is added without a back stack entry, so back leaves the activity instead of
        // removing the fragment.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, newFragment).commit();
        sharedPref = getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        // Read once here; reportMethod sends it as is, so without a stored id the literal default
        // "nope" goes into the report query.
        globalId = sharedPref.getString("pitara_id", "nope");
        bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheetdialog_layout, null);
        bottomSheetDialog = new BottomSheetDialog(NotificationNew.this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(bottomSheetView);
        // The dialog wraps the content view in its own sheet container, so the behaviour belongs
        // to the parent view and can only be fetched after setContentView.
        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resetting to collapsed on dismiss makes the next show() start from the collapsed
                // position rather than the state the sheet was left in.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        addContentClicked = bottomSheetView.findViewById(R.id.addContentClicked);
        videoDownload = bottomSheetView.findViewById(R.id.downloadVideo);
        // The add-content row never appears in this screen's sheet.
        addContentClicked.setVisibility(View.GONE);
        deleteClicked = bottomSheetView.findViewById(R.id.deleteClicked);
        reportClicked = bottomSheetView.findViewById(R.id.reportClicked);
        reportClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportMethod();
                Log.d("TAG", "onClick: clicked");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void reportMarkDone(String id, String user_id, String video) {
        contentId = id;
        // A video flag of "0" hides the download row before the sheet is shown.
        if (video.equals("0")) {
            videoDownload.setVisibility(View.GONE);
        }
        bottomSheetDialog.show();
    }

    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            switch (newState) {
                // A sheet swiped to hidden also dismisses the dialog, which in turn triggers the
                // dismiss listener's reset to collapsed.
                case BottomSheetBehavior.STATE_HIDDEN:
                    bottomSheetDialog.dismiss();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    public void reportMethod() {
        // The confirmation toast shows before the request is sent, so the user sees it whether or
        // not the report succeeds.
        Toast.makeText(NotificationNew.this, "Our moderator will soon review the post.", Toast.LENGTH_LONG).show();
        String url = "http://backend.example/pitara/pitara_report.php?pitara_id=" + contentId + "&user_id=" + globalId;
        // The reply body is not read; success and error both just close the sheet.
        JsonArrayRequest movieReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        bottomSheetDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bottomSheetDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(movieReq);
    }

}
