/*
 * Tests the two player activities under Robolectric's MediaPlayer shadow. Each test registers
 * five-second media for every source it uses and keeps the most recently created MediaPlayer in
 * player, so assertions see the player of the activity built last. play builds an activity, idles
 * the main looper so that preparation finishes, and checks both the data source and that playback
 * started.
 */
package com.calvilor.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.IDLE;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    static final String FILE = "/sdcard/Movies/a.mp4";
    static final Uri FILE_URI = Uri.fromFile(new File(FILE));
    static final Uri LINK = Uri.parse("http://localhost/clip.mp4");
    static final Uri SHARED = Uri.parse("content://media/external/video/media/7");
    MediaPlayer player;

    @Before
    public void fiveSecondVideos() {
        // This is overwritten at each creation, so after a second build the field no longer refers
        // to the first activity's player.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        for (Uri uri : new Uri[]{FILE_URI, LINK, SHARED}) {
            // MediaInfo(5000, 0) is a 5000 ms duration with no preparation delay, so preparation
            // completes the next time the looper idles.
            ShadowMediaPlayer.addMediaInfo(source(uri), new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
    }

    static DataSource source(Uri uri) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
    }

    static Intent file() {
        return new Intent().putExtra("video", FILE);
    }

    static Intent shared() {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(SHARED, "video/mp4");
    }

    private <T extends Activity> ActivityController<T> play(Class<T> type, Intent intent, Uri expected) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(getMainLooper()).idle();
        assertEquals(source(expected), shadowOf(player).getDataSource());
        assertEquals(STARTED, shadowOf(player).getState());
        return controller;
    }

    private void assertFolderListOpensAtTheEnd(Activity activity) {
        // Six seconds carry the five-second video past its end, and its completion must then start
        // VideoHome.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(VideoHome.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playsALocalFileAtOnceAndOpensTheFolderListAtItsEnd() {
        assertFolderListOpensAtTheEnd(play(MainActivity.class, file(), FILE_URI).get());
    }

    @Test
    public void playsAStreamLink() {
        play(MainActivity.class, file().putExtra("url", LINK.toString()), LINK);
        // An empty link still opens the player, which reports the error instead of playing.
        Robolectric.buildActivity(MainActivity.class, file().putExtra("url", "")).setup();
        // player now belongs to the empty-link activity; IDLE shows that it was never prepared or
        // started, since no media info exists for an empty link.
        assertEquals(IDLE, shadowOf(player).getState());
    }

    @Test
    public void playsAVideoThatAnotherAppHandsOver() {
        // The manifest must route an ACTION_VIEW of a video/mp4 content URI to CatchMediaPlayer.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(shared(), 0);
        assertEquals(CatchMediaPlayer.class.getName(), handler.activityInfo.name);
        assertFolderListOpensAtTheEnd(play(CatchMediaPlayer.class, shared(), SHARED).get());
    }

    @Test
    public void eitherPlayerPausesWhenItLeavesTheForeground() {
        // pause() takes the activity through onPause, and player still belongs to it because
        // nothing is built between play and the check.
        play(MainActivity.class, file(), FILE_URI).pause();
        assertEquals(PAUSED, shadowOf(player).getState());
        play(CatchMediaPlayer.class, shared(), SHARED).pause();
        assertEquals(PAUSED, shadowOf(player).getState());
    }

    @Test
    public void asksForStorageOnlyWhenBothPermissionsAreMissing() {
        ShadowActivity.PermissionsRequest request = shadowOf(Robolectric.buildActivity(MainActivity.class, file()).setup().get()).getLastRequestedPermission();
        // Both permissions are asked for, write before read, and that order is part of the check.
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // After a denial Android asks for a rationale, and the player asks again all the same.
        AppTest.rationaleAfterDenial();
        // Only the request code is compared: the new activity must make the request again, despite
        // the rationale flags.
        assertEquals(request.requestCode, shadowOf(Robolectric.buildActivity(MainActivity.class, file()).setup().get()).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        // Granting read alone already removes the prompt, even though write is still missing.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class, file()).setup().get()).getLastRequestedPermission());
    }
}
