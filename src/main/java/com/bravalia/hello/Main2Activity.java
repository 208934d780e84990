/*
 * Glide loads the URL asynchronously into the layout's full_image view, and the click listener
 * sits on that image itself, so a tap on the image is what closes the activity.
 */
package com.bravalia.hello;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalia.hello.app.GlideApp;

// Full-screen view of the image whose URL is in extra "key"; a tap closes it.
public class Main2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        ImageView imageView = findViewById(R.id.full_image);
        GlideApp.with(this).load(getIntent().getStringExtra("key")).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
