/*
 * Full-screen player for videos chosen inside the app: a file path from the folder grid or a
 * stream link from the folder list's dialog. It asks for storage access, configures the player,
 * then picks the source from the launching intent's extras, preferring "url" over "video".
 * Completion opens the folder list, and pausing the activity pauses playback.
 */
package com.calvilor.videoplayer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.halilibo.bettervideoplayer.BetterVideoCallback;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;

import java.io.File;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * this is activity for videoplayer . this is for simple video player
 */
public class MainActivity extends AppCompatActivity implements BetterVideoCallback {
    private BetterVideoPlayer player;
    private boolean permissionGranted = true;
    /**
     * Request code shared with the permission callback below; only results carrying it are handled
     * there.
     */
    private static final int REQUEST_PERMISSIONS = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features can't be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // This only asks; the answer arrives later through onRequestPermissionsResult, so the rest
        // of onCreate, including setting the source, runs before the user responds.
        fn_checkpermission();
        player=findViewById(R.id.player);

        player.hideControls();
        player.enableDoubleTapGestures(10);
        player.setAutoPlay(true);
        player.enableSwipeGestures(getWindow());
        player.setCallback(this);

        // A "url" extra is parsed as a URI; otherwise the "video" extra must hold a file path,
        // since with neither extra getStringExtra gives null and new File(null) throws.
        if(getIntent().hasExtra("url")){
            player.setSource(Uri.parse(getIntent().getExtras().getString("url")));
        }else{
            player.setSource(Uri.fromFile(new File(getIntent().getStringExtra("video"))));
        }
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
        // Opens the folder list as a new activity; this player isn't finished and stays beneath
        // it.
        startActivity(new Intent(this,VideoHome.class));
    }

    @Override
    public void onToggleControls(BetterVideoPlayer player, boolean isShowing) {

    }

    @Override
    public void onPause(){
        super.onPause();
        // Pauses playback whenever the activity leaves the foreground.
        player.pause();
    }

    @Override
    public void onStarted(BetterVideoPlayer player) {

    }


    private void fn_checkpermission(){
        // The dialog appears only when neither storage permission is granted; with either one
        // already granted nothing is asked.
        if ((ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)&&
                (ContextCompat.checkSelfPermission(getApplicationContext(),
                        READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)) {
            // Requests on every launch, after a denial too.
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matching requestCode here ensures, that it will only match a specific request
        if (requestCode == REQUEST_PERMISSIONS) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults.length > 0
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                }

            }
        }
    }

}
