/*
 * Plays, full screen, the video whose URI arrives as the launching intent's data, with controls
 * hidden and autoplay on. The activity registers itself as the player's callback, but of those
 * callbacks only completion does anything: it opens the folder list. Leaving the foreground pauses
 * playback.
 */
package com.calvilor.videoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

public class CatchMediaPlayer extends AppCompatActivity implements BetterVideoCallback{
    private BetterVideoPlayer player;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting the no-title feature has to happen before setContentView below, since window
        // features can't be requested once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        player=findViewById(R.id.player);

        player.hideControls();
        player.enableDoubleTapGestures(10);
        player.setAutoPlay(true);
        player.enableSwipeGestures(getWindow());
        player.setCallback(this);
        String action = getIntent().getAction();
        Log.d("type",action);
        // Intent data must be non-null here, as this line dereferences it.
        Log.d("data",getIntent().getData().toString());

        // The URI goes to the player as given; with autoplay set above, playback begins without a
        // tap.
        player.setSource(getIntent().getData());

    }
    @Override
    public void onPaused(BetterVideoPlayer player) {

    }

    @Override
    public void onPreparing(BetterVideoPlayer player) {

    }

    @Override
    public void onPrepared(BetterVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(BetterVideoPlayer player, Exception e) {

    }

    @Override
    public void onCompletion(BetterVideoPlayer player) {
        // A new folder list is started on top; this activity is not finished, so it stays beneath
        // it in the back stack.
        startActivity(new Intent(this,VideoHome.class));
    }

    @Override
    public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {

    }

    @Override
    public void onPause(){
        super.onPause();
        // Stops playback whenever another activity covers this one or the app goes to the
        // background.
        player.pause();
    }

    @Override
    public void onStarted(BetterVideoPlayer player) {

    }


}
