// Stand-in for ExoPlayer 2.7/2.8's DefaultTimeBar (not the real library): a plain View the code
// shows and hides; it draws nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DefaultTimeBar extends View {
    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
