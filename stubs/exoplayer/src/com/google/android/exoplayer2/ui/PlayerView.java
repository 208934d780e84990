// Stand-in for ExoPlayer 2.7/2.8's PlayerView (not the real library): a plain FrameLayout that holds
// its player. It draws no video and has no controller of its own (the app's layouts place the
// exo_progress / exo_play / exo_pause views themselves).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    private Player player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
