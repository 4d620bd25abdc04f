package com.calvilor.videoplayer;

import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvilor.videoplayer.host.MediaProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Three videos in two folders, Movies holding the newest, behind the media provider. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    File movieA, movieB, camera;

    @Before
    public void createVideos() throws IOException {
        movieA = video("Movies/a.mp4", 3000);
        movieB = video("Movies/b.mkv", 1000);
        camera = video("Camera/c.mp4", 2000);
        // Registering after the files exist matters, as the provider indexes storage only when it
        // is created; a subclass that adds files registers it again.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    static File video(String path, long modified) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Makes Robolectric report that a rationale should be shown for both storage permissions, as
     * Android does after a denial; nothing is granted or revoked here.
     */
    static void rationaleAfterDenial() {
        for (String permission : new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
    }

    static RecyclerView list(Activity activity) {
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.list);
    }

    /** The text of the views with these ids in each row that the list shows. */
    static List<String> rows(Activity activity, int... ids) {
        RecyclerView list = list(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = "";
            for (int id : ids) {
                // The texts are joined with no separator, so the ids text and textView give
                // "Movies2 Videos ".
                row += ((TextView) list.getChildAt(i).findViewById(id)).getText();
            }
            rows.add(row);
        }
        return rows;
    }

    /** A finger on the centre of a row for that many milliseconds: a tap, or a long press. */
    static void press(Activity activity, int position, long millis) {
        RecyclerView list = list(activity);
        View row = list.getChildAt(position);
        // getLeft and getTop are relative to the list, so x and y give the row's centre in the
        // list's own coordinates, where the events are sent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The time that passes between down and up decides the gesture: a second passes the
        // long-press timeout, while 50 ms stays a tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    static void tap(Activity activity, int position) {
        press(activity, position, 50);
    }
}
