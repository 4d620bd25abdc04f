/*
 * Tests the folder list activity against the shared fixture: ordering and counts, the storage
 * prompt, tapping through a folder's grid to the player, the stream dialog and the up button.
 * Every test except the prompt test grants storage before setup, so the list loads at once.
 */
package com.calvilor.videoplayer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoHomeTest extends AppTest {

    @Test
    public void listsFoldersNewestFirst() {
        grantStorage();
        VideoHome home = Robolectric.setupActivity(VideoHome.class);
        // Movies, whose newest file a.mp4 is at 3000, comes before Camera at 2000; each row joins
        // the folder name with its count text.
        assertEquals(Arrays.asList("Movies2 Videos ", "Camera1 Videos "), rows(home, R.id.text, R.id.textView));
    }

    @Test
    public void asksForStorageAndLoadsOnlyOnGrant() {
        // Denied first, then granted: the second pass also shows that the prompt still comes after
        // the rationale flags are set.
        int[] answers = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        for (int answer : answers) {
            VideoHome home = Robolectric.setupActivity(VideoHome.class);
            ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
            assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
            // Nothing is granted in the shadow here, so on the granted pass the list loads on the
            // answer array alone.
            home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer, answer});
            assertEquals(answer == PackageManager.PERMISSION_GRANTED ? Arrays.asList("Movies", "Camera") : Collections.emptyList(),
                    rows(home, R.id.text));
            // The next visit follows a denial, after which Android asks for a rationale.
            rationaleAfterDenial();
        }
    }

    @Test
    public void tappingAFolderOpensItsGridAndTappingAVideoPlaysIt() {
        grantStorage();
        VideoHome home = Robolectric.setupActivity(VideoHome.class);
        // Row 0 is Movies, the folder with the newest file.
        tap(home, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        Videos videos = Robolectric.buildActivity(Videos.class, opened).setup().get();
        assertEquals("Movies", videos.getTitle());
        // a.mp4 comes before b.mkv in the grid, so the tap on row 1 must send b.mkv's absolute
        // path as the video extra.
        assertEquals(Arrays.asList("a.mp4", "b.mkv"), rows(videos, R.id.text1));

        tap(videos, 1);
        Intent played = shadowOf(videos).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), played.getComponent().getClassName());
        assertEquals(movieB.getAbsolutePath(), played.getStringExtra("video"));
    }

    @Test
    public void streamMenuOpensThePlayerWithTheTypedLink() {
        grantStorage();
        VideoHome home = Robolectric.setupActivity(VideoHome.class);
        shadowOf(home).clickMenuItem(R.id.stream);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Stream Video", dialog.getTitleView().getText().toString());
        EditText link = dialog.getInputEditText();
        link.setText("http://localhost/clip.mp4");
        // The typed text must reach the player intent unchanged as its url extra.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://localhost/clip.mp4", player.getStringExtra("url"));
    }

    @Test
    public void upClosesTheFolderListAndTheGrid() {
        grantStorage();
        VideoHome home = Robolectric.setupActivity(VideoHome.class);
        tap(home, 0);
        Videos videos = Robolectric.buildActivity(Videos.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The grid is closed first, then the list: up must finish each activity.
        for (AppCompatActivity activity : new AppCompatActivity[]{videos, home}) {
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(activity.isFinishing());
        }
    }
}
