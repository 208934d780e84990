package com.bravalia.hello;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class CropActivityUpload extends AppCompatActivity {
    private static final int SELECT_PICTURE = 1;
    CropImageView mCropView;
    ProgressBar pbHeaderProgressImage;
    RelativeLayout textProgress;
    Uri uri;
    /**
     * Becomes true only in compressAgain's success callback, just before finish.
     */
    Boolean intentFired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_upload);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Crop");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mCropView = findViewById(R.id.cropImageView);
        pbHeaderProgressImage = findViewById(R.id.pbHeaderProgressImage);
        textProgress = findViewById(R.id.textProgress);

        // Needs the "path" extra, because without an extras bundle this call throws.
        String path = this.getIntent().getExtras().getString("path");

        // First compression of the source image. The crop view loads only its output, and if it
        // fails the crop button stays unwired.
        Luban.with(this)
                .load(new File(path))
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        pbHeaderProgressImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(File file) {
                        uri = Uri.fromFile(file);
                        pbHeaderProgressImage.setVisibility(View.INVISIBLE);
                        loadImageAndProgress(uri);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("def", "onError: " + e);
                        pbHeaderProgressImage.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplication(), "Failed to process this Image. Please try another image.", Toast.LENGTH_LONG).show();
                    }
                })
                .launch();
    }

    public void loadImageAndProgress(Uri imageUri) {
        // Limits the cropped bitmap to at most 400 by 400 pixels before it reaches the crop
        // callback.
        mCropView.setOutputMaxSize(400, 400);

        // The load outcome is only logged, whether it succeeds or fails.
        mCropView.startLoad(imageUri, new LoadCallback() {
            @Override
            public void onSuccess() {
                Log.d("ds", "onError: ");
            }

            @Override
            public void onError() {
                Log.d("ds", "onError: ");
            }
        });

        textProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropView.startCrop(imageUri, new CropCallback() {
                    @Override
                    public void onSuccess(Bitmap cropped) {
                        try {
                            // The file name is fixed, so every crop overwrites the previous one.
                            // FileOutputStream truncates the file even when createNewFile finds it
                            // already exists.
                            File fileNew = new File(getCacheDir(), "edited.webp");
                            fileNew.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(fileNew);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            // Quality 100 here; reducing the size is left to compressAgain.
                            cropped.compress(Bitmap.CompressFormat.WEBP, 100, bos);
                            byte[] bitmapdata = bos.toByteArray();
                            try (ostream) {
                                ostream.write(bitmapdata);
                                ostream.flush();
                            }
                            // Called only after the stream is closed, so Luban reads the complete
                            // file.
                            compressAgain();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplication(), "Failed to process this Image. Please try another image.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(getApplication(), "Failed to process this Image. Please try another image.", Toast.LENGTH_LONG).show();
                    }
                }, new SaveCallback() {
                    // The save callbacks are empty; the crop callback writes the file itself.
                    @Override
                    public void onSuccess(Uri outputUri) {
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });
    }

    /**
     * Second Luban pass over edited.webp. The URI of the file Luban returns is the one sent back
     * to the caller.
     */
    public void compressAgain() {
        File file = new File(getCacheDir(), "edited.webp");

        Luban.with(this)
                .load(file)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        pbHeaderProgressImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Overwrites the field with the result of the second pass.
                        uri = Uri.fromFile(file);

                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("completion", "done");
                        returnIntent.putExtra("localURI", uri.toString());

                        setResult(RESULT_OK, returnIntent);
                        // Set before finish so the override keeps the "done" result with localURI.
                        intentFired = true;
                        finish();
                        pbHeaderProgressImage.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the activity stays open with the crop view still loaded, so
                        // the button can be pressed again.
                        Log.d("def", "onError: " + e);
                        pbHeaderProgressImage.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplication(), "Failed to process this Image. Please try another image.", Toast.LENGTH_LONG).show();
                    }
                })
                .launch();
    }

    /**
     * Records "incomplete" for any exit that did not reach compressAgain's success, including Back
     * and Up.
     */
    @Override
    public void finish() {
        if (!intentFired) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("completion", "incomplete");
            setResult(RESULT_OK, returnIntent);
        }
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up goes through finish so a result is always set.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
