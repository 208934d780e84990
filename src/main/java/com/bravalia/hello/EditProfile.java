/*
 * A screen that loads the signed-in user's profile from a web service, lets the user edit its text
 * fields and pick new profile or cover images, and sends the changes back. onCreate wires the
 * views and listeners, then calls getValues, which fills the form from the first object of the
 * server's JSON array. An image pick runs through onActivityResult, which uploads the file to
 * Firebase Storage under the name prepared by the click handler. It then reports the new image to
 * the server and reloads the form. Saving the text goes through updateTextFields, which finishes
 * the activity once the server replies, whether the call succeeds or fails.
 */
package com.bravalia.hello;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.bravalia.hello.app.AppController;
import com.bravalia.hello.app.GlideApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All network calls share one ProgressDialog, which cannot be cancelled, so each path that calls
 * showProgressBar must reach hideProgressBar in both its success and its error callback, or the
 * screen stays blocked.
 */
public class EditProfile extends AppCompatActivity {
    FirebaseStorage storage = FirebaseStorage.getInstance();
    /**
     * Set by each image click handler just before the picker opens, and read in onActivityResult,
     * so an upload only has a target after one of those clicks.
     */
    StorageReference storageRef;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int SELECT_PICTURE = 1;
    /**
     * Replaced on every image click; the same value names the file in Firebase Storage and is sent
     * to the server as the image id, so the two must not change between the click and the server
     * call.
     */
    private UUID uuid;
    ImageView coverpage;
    ImageView update_profile_image;
    FloatingActionButton fab_coverimage;
    FloatingActionButton fab_profile_image;
    Boolean uploadingProfile;
    /**
     * The chained assignment starts both flags as false; onSuccess reads only uploadingProfile, so
     * any upload with that flag false is reported as a cover image.
     */
    Boolean uploadingCoverImage = uploadingProfile = false;
    EditText update_name;
    EditText update_bio;
    EditText update_location;
    EditText update_phone_number;
    EditText update_gender;
    EditText update_birthday;
    EditText update_paytm;
    RelativeLayout textProgress;

    ProgressDialog progressdialog;
    /**
     * Static, so it is shared across instances and reassigned in every onCreate.
     */
    static SharedPreferences sharedPref;
    String userId;
    DatePickerDialog.OnDateSetListener date;
    Calendar myCalendar;
    /**
     * Built once in onCreate and shown again on each tap of the gender field, so the option list
     * is not rebuilt each time.
     */
    AlertDialog.Builder builderMF;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        coverpage = findViewById(R.id.coverpage);
        update_profile_image = findViewById(R.id.update_profile_image);
        fab_coverimage = findViewById(R.id.fab_coverimage);
        fab_profile_image = findViewById(R.id.fab_profile_image);
        update_name = findViewById(R.id.update_name);
        update_bio = findViewById(R.id.update_bio);
        update_location = findViewById(R.id.update_location);
        update_phone_number = findViewById(R.id.update_phone_number);
        update_gender = findViewById(R.id.update_gender);
        update_birthday = findViewById(R.id.update_birthday);
        update_paytm = findViewById(R.id.update_paytm);
        textProgress = findViewById(R.id.textProgress);
        // The user id comes from the app's private preference file; when no "pitara_id" is stored,
        // the default "nope" is used and sent to the server as the id.
        sharedPref = getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        userId = sharedPref.getString("pitara_id", "nope");
        // The permission request is asynchronous, so onCreate carries on without waiting for the
        // user's answer.
        verifyStoragePermissions(this);
        progressdialog = new ProgressDialog(EditProfile.this );
        progressdialog.setMessage("Please Wait....");
        progressdialog.setCancelable(false);
        // Gives uuid a value before any click; each image click replaces it.
        uuid = UUID.randomUUID();

        // date picker
        myCalendar = Calendar.getInstance();
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so the value can be stored
                // directly; for example, March arrives as 2 and is stored as 2.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };
        update_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The dialog opens on the date last chosen, or on today's date if none has been
                 // picked, because it reads from myCalendar.
                 new DatePickerDialog(EditProfile.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // for gender selection
        final CharSequence[] options = {"Male", "Female", "Keep Secret"};

        builderMF = new AlertDialog.Builder(this);
        builderMF.setCancelable(false);
        builderMF.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Writes the chosen label into the field, and that label is later sent to the
                // server as the gender; for example, "Keep Secret" is sent as "Keep%20Secret".
                update_gender.setText(options[which]);
            }
        });

        update_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builderMF.show();
            }
        });


        fab_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh uuid per click keeps each upload from overwriting an earlier file in
                // storage.
                uuid = UUID.randomUUID();
                final String fileName = "pitara/profilepic/" + uuid + ".png";
                // Create a storage reference from our app
                storageRef = storage.getReference(fileName);
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, SELECT_PICTURE);
                // These flags are read in onSuccess once the upload ends; setting them here,
                // before the result comes back, decides whether the server call updates the
                // profile image or the cover image.
                uploadingProfile = true;
                uploadingCoverImage = false;
            }
        });
        // Tapping the profile image does the same as its floating button, so both routes prepare
        // the storage name and set the flags alike.
        update_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uuid = UUID.randomUUID();
                final String fileName = "pitara/profilepic/" + uuid + ".png";
                // Create a storage reference from our app
                storageRef = storage.getReference(fileName);
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, SELECT_PICTURE);
                uploadingProfile = true;
                uploadingCoverImage = false;
            }
        });

        fab_coverimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover image is stored under the same folder prefix as profile images; only
                // the flags set below tell the two cases apart.
                uuid = UUID.randomUUID();
                final String fileName = "pitara/profilepic/" + uuid + ".png";
                // Create a storage reference from our app
                storageRef = storage.getReference(fileName);
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, SELECT_PICTURE);
                uploadingProfile = false;
                uploadingCoverImage = true;
            }
        });

        textProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTextFields();
            }
        });

        // Called last so that every view and the progress dialog already exist when the response
        // fills them in.
        getValues();
        
    }

    /**
     * Formats the chosen date with a two-digit year; for example, 5 March 1990 becomes "05/03/90".
     * Locale.US keeps the digits Western whatever the device locale is.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        update_birthday.setText(sdf.format(myCalendar.getTime()));
    }


    /**
     * The Up arrow opens a confirmation dialog instead of leaving at once; the super call still
     * runs after the dialog is shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                exitDialogBox();
                break;

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK, so nothing is uploaded and the
        // flags set by the click stay in place.
        if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
            Uri selectedImageUri = data.getData();
            // The picker returns a content URI, which is turned into a file path so the extension
            // can be checked and the file uploaded from disk.
            File file = new File(getRealPathFromURI(selectedImageUri));
            String filePath=file.toString();
            // A substring test over the whole path; for example, "/DCIM/a.png" passes and
            // "/Movies/clip.mp4" is rejected with a toast before any upload starts.
            if(!(filePath.contains(".gif") || filePath.contains(".jpg") || filePath.contains(".png") || filePath.contains(".jpeg"))){
                Toast.makeText(EditProfile.this, "This file format is not supported. Try .png", Toast.LENGTH_LONG).show();
                return;
            }
            Uri fileUri = Uri.fromFile(new File(file.toString()));
            // Uses the storageRef that the click handler prepared, so the file lands under that
            // click's uuid name.
            UploadTask uploadTask = storageRef.putFile(fileUri);
            // Shown only after the upload has been started; the failure listener hides it again.
            showProgressBar();
            // Register observers to listen for when the upload is done or if it fails
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle unsuccessful uploads
                    hideProgressBar();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The value is passed on, but both server calls build their URL from userId
                    // and uuid only.
                    String downloadUrl = taskSnapshot.getUploadSessionUri().toString();
                    try {
                        // Exceptions from building or queuing the request are caught and ignored
                        // here, and in that case nothing hides the progress dialog.
                        if (uploadingProfile) {
                            uploadProfilePic(downloadUrl);
                        } else {
                            uploadCoverPic(downloadUrl);
                        }
                    } catch (Exception e) {

                    }
                }

            });
        }
    }

    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            // Only the first row is read, since a single picked item is expected.
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = column_index >= 0 ? cursor.getString(column_index) : null;
            cursor.close();
            return path != null ? path : contentUri.getPath();
        }
    }

    /**
     * Tells the server that the profile image is now the file named by the current uuid; on
     * success it reloads the form so the new image is shown.
     */
    public void uploadProfilePic(String url){
        // The query carries only the user id and the uuid; the storage URL passed in is not part
        // of the request.
        String requestURL = "https://api.example/pitara/pitara_user_profile_image_edit.php?" +
                "user_id=" + userId +
                "&user_image=" + uuid;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(requestURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("ds","onResponse: ");
                        hideProgressBar();
                        // getValues shows the progress dialog again, just after it was hidden on
                        // the line above, while the refreshed profile loads.
                        getValues();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ds","onResponse: ");
               // On failure the file stays in storage but the server still points at the old
               // image, and the form is not reloaded.
               Toast.makeText(EditProfile.this, "failed, please try later.", Toast.LENGTH_LONG).show();
                hideProgressBar();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Works like uploadProfilePic but sets cover_image on a different endpoint; which of the two
     * runs depends only on the uploadingProfile flag.
     */
    public void uploadCoverPic(String url){
        String requestURL = "https://api.example/pitara/pitara_user_profile_cover_edit.php?" +
                "user_id=" + userId +
                "&cover_image=" + uuid;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(requestURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("ds","onResponse: ");
                        hideProgressBar();
                        getValues();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ds","onResponse: ");
                Toast.makeText(EditProfile.this, "failed, please try later.", Toast.LENGTH_LONG).show();
                hideProgressBar();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Reads every field, checks minimum lengths, and sends all values in one GET request; the
     * activity finishes whatever the reply, after a toast if it failed.
     */
    public void updateTextFields(){
        String userText = update_name.getText().toString();
        String bio = update_bio.getText().toString();
        String location = update_location.getText().toString();
        String userMobile = update_phone_number.getText().toString();
        String userGender = update_gender.getText().toString();
        String DOB = update_birthday.getText().toString();
        String paytmNo = update_paytm.getText().toString();


        // encode the values for use as query parameters
        userText = Uri.encode(userText);
        // Each value is percent-encoded so that spaces, "&" or "=" in user text cannot break the
        // query; for example, "New York" becomes "New%20York".
        bio = Uri.encode(bio);
        location = Uri.encode(location);
        userMobile = Uri.encode(userMobile);
        userGender = Uri.encode(userGender);
        DOB = Uri.encode(DOB);
        paytmNo = Uri.encode(paytmNo);


        // The length checks read the raw field text, not the encoded copy, so "Ana" (3 characters)
        // is rejected even though its encoded form is the same length.
        if(update_name.getText().length() < 4 ){
            Toast.makeText(EditProfile.this, "Name should be greater than 3 character",Toast.LENGTH_LONG).show();
            return;
        }
        if(update_location.getText().length() < 3 ){
            Toast.makeText(EditProfile.this, "Location name should be greater than 2 character",Toast.LENGTH_LONG).show();
            return;
        }
        if(update_bio.getText().length() < 6 ){
            Toast.makeText(EditProfile.this, "Bio should be greater than 5 character",Toast.LENGTH_LONG).show();
            return;
        }
        // Shown only after every check passes, so an early return never leaves the dialog open.
        showProgressBar();

        // The device's ANDROID_ID is added to both the save and the load requests alongside the
        // user id.
        String android_id = Settings.Secure.getString(EditProfile.this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        String requestURL = "https://api.example/pitara/pitara_user_profile_edit_final.php?" +
                "user_id=" + userId +
                "&user_name=" + userText +
                "&user_text=" + bio +
                "&city=" + location +
                "&mobile=" + userMobile +
                "&gender=" + userGender +
                "&dob=" + DOB +
                "&paytm=" + paytmNo +
                "&android_id=" + android_id;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(requestURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("ds","onResponse: ");
                        hideProgressBar();
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("ds","onResponse: ");
                hideProgressBar();
                Toast.makeText(EditProfile.this, "failed, please try later.", Toast.LENGTH_LONG).show();
                // The activity closes on failure too, so any unsaved edits are lost after the
                // toast.
                finish();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }
    /**
     * Loads the profile and writes it into the form; it runs at start-up and again after each
     * image update. If the request fails the activity closes, so the screen is never left with an
     * empty form.
     */
    public  void getValues(){
        showProgressBar();
        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String requestURL = "https://api.example/pitara/pitara_user_profile_edit.php?user_id="
                + userId + "&android_id=" + android_id;
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(requestURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        hideProgressBar();
                        try {
                            // Only the first element of the array is used; if the array is empty
                            // or a key is missing, the JSONException stops the fill part-way and
                            // leaves earlier fields set.
                            JSONObject jsonObject = response.getJSONObject(0);
                            // The image is loaded at full size in ARGB_8888 with no animation or
                            // transform, and the decoded result is cached on disk.
                            GlideApp.with(EditProfile.this)
                                    .load(Uri.parse(jsonObject.get("cover_image").toString()))
                                    .format(DecodeFormat.PREFER_ARGB_8888)
                                    .dontAnimate()
                                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
                                            .override(Target.SIZE_ORIGINAL))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .dontTransform()
                                    .into(coverpage);

                            GlideApp.with(EditProfile.this)
                                    .load(Uri.parse(jsonObject.get("user_image").toString()))
                                    .format(DecodeFormat.PREFER_ARGB_8888)
                                    .dontAnimate()
                                    .apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
                                            .override(Target.SIZE_ORIGINAL))
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .dontTransform()
                                    .into(update_profile_image);

                            // update text fields
                            update_name.setText(jsonObject.get("user_name").toString());
                            update_bio.setText(jsonObject.get("user_text").toString());
                            update_location.setText(jsonObject.get("city").toString());
                            update_phone_number.setText(jsonObject.get("mobile").toString());
                            update_gender.setText(jsonObject.get("gender").toString());
                            update_birthday.setText(jsonObject.get("dob").toString());
                            update_paytm.setText(jsonObject.get("paytm").toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("as","onResponse: ");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressBar();
                Toast.makeText(EditProfile.this, "Failed!, Check internet connection.", Toast.LENGTH_LONG).show();
                Log.d("sd","onErrorResponse: ");
                finish();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }
    /**
     * Only wraps the shared dialog; callers must pair each show with a hide.
     */
    public void showProgressBar(){
        progressdialog.show();
    }
    public void hideProgressBar(){
        progressdialog.dismiss();
    }
    /**
     * Built fresh on each call and cannot be cancelled, so the user must answer Yes (leave without
     * saving) or No (stay).
     */
    public void exitDialogBox(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Your changes are not saved!");
        builder.setMessage("Exit, without saving?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        EditProfile.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Both read and write are requested together, although only the write permission is checked
     * before asking.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Checks the write permission and, if it is missing, asks for both storage permissions with
     * request code 1; it returns at once and does not report the user's answer.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }
}
