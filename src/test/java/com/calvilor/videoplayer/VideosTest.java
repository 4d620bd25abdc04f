/*
 * Tests selection and deletion in the grid of the Movies folder. Before each test a fourth file,
 * Movies/d.mp4 at time 500, is created and the provider is registered again, so its new index
 * holds all four files. openMovies grants storage, taps the Movies row and builds the grid from
 * the started intent. mediaStore reads every indexed path, sorted by path, straight from the
 * provider.
 */
package com.calvilor.videoplayer;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.calvilor.videoplayer.host.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideosTest extends AppTest {
    File movieD;

    @Before
    public void addThirdMovie() throws IOException {
        movieD = video("Movies/d.mp4", 500);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    private Videos openMovies() {
        grantStorage();
        VideoHome home = Robolectric.setupActivity(VideoHome.class);
        tap(home, 0);
        Videos videos = Robolectric.buildActivity(Videos.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("a.mp4", "b.mkv", "d.mp4"), rows(videos, R.id.text1));
        return videos;
    }

    private List<String> mediaStore(Videos videos) {
        List<String> paths = new ArrayList<>();
        Cursor c = videos.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, MediaStore.MediaColumns.DATA);
        while (c.moveToNext()) {
            paths.add(c.getString(0));
        }
        c.close();
        return paths;
    }

    @Test
    public void longPressSelectsAndDeleteRemovesOnlyTheSelection() {
        Videos videos = openMovies();
        // A one-second press is a long press, which enters selection mode, shows the delete item
        // and selects row 0.
        press(videos, 0, 1000);
        assertTrue(videos.item.isVisible());
        tap(videos, 1);
        assertEquals(Arrays.asList(movieA.getPath(), movieB.getPath()), videos.selectionarray);
        // Tapping a selected row again takes it out of the selection.
        tap(videos, 1);
        assertEquals(Collections.singletonList(movieA.getPath()), videos.selectionarray);

        // Runs the delete task's background work on the calling thread, so the idle below also
        // delivers its result to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(videos).clickMenuItem(R.id.delete);
        assertEquals("Deleting.", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        shadowOf(getMainLooper()).idle();
        // Sorted by path, Camera comes first; only a.mp4 is gone, both from the index and, through
        // the provider's delete, from the disk.
        assertEquals(Arrays.asList(camera.getPath(), movieB.getPath(), movieD.getPath()), mediaStore(videos));
        assertTrue(videos.isFinishing());
        // Deleting finishes the grid and starts it again, so the rebuilt activity must show only
        // the files that remain.
        Videos rebuilt = Robolectric.buildActivity(Videos.class, shadowOf(videos).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("b.mkv", "d.mp4"), rows(rebuilt, R.id.text1));
    }

    @Test
    public void backLeavesSelectionModeAndTapsPlayAgain() {
        Videos videos = openMovies();
        press(videos, 0, 1000);
        videos.onBackPressed();
        assertFalse(videos.isFinishing());
        assertFalse(videos.item.isVisible());
        assertTrue(videos.selectionarray.isEmpty());
        // Leaving selection mode must also hide each row's checkbox.
        assertEquals(View.GONE, list(videos).getChildAt(0).findViewById(R.id.checkBox).getVisibility());
        tap(videos, 2);
        assertEquals(movieD.getPath(), shadowOf(videos).getNextStartedActivity().getStringExtra("video"));
    }
}
