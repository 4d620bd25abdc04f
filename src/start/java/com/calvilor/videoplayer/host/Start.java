/*
 * The start. Robolectric is the app's host here, and this class does the host's part and no more:
 * it registers the media-provider stand-in over the folder of videos named on the command line,
 * starts the manifest's launcher activity, answers its storage prompt with a grant as a user
 * would, and prints each folder row that the list then shows.
 */
package com.calvilor.videoplayer.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvilor.videoplayer.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        // The folder's absolute path reaches the test through a system property, because JUnit
        // passes no arguments to start; without args[0] this throws before anything runs.
        System.setProperty("start.videos", new File(args[0]).getAbsolutePath());
        // Running through JUnitCore lets RobolectricTestRunner build the Android environment that
        // start needs; any failure prints its trace on standard error and gives exit code 1.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws ClassNotFoundException {
        // This must come before the provider is registered, because the provider scans the
        // external storage directory only when it is created.
        ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty("start.videos")).toPath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        // This is null when the launcher made no permission request, and the grant step is then
        // skipped.
        ShadowActivity.PermissionsRequest prompt = shadowOf(home).getLastRequestedPermission();
        if (prompt != null) {
            // The shadow grant makes later permission checks pass, and the result call below gives
            // the activity a granted answer for each permission it asked for.
            shadowOf(app).grantPermissions(prompt.requestedPermissions);
            int[] grants = new int[prompt.requestedPermissions.length];
            Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
            home.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, grants);
        }
        // Runs the work queued on the main looper, so the list is filled and laid out before its
        // rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = home.findViewById(R.id.list);
        // Only the rows laid out as children are printed, and these may be fewer than the adapter
        // holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.text)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.textView)).getText().toString().trim());
        }
    }
}
