/*
 * Walks the app's launch: the splash checks permissions through Dexter and, when all are granted,
 * moves on to the start screen, whose start button opens the home screen. When the camera is
 * refused on Dexter's screen, the splash must never start the start screen. Time is moved forward
 * on the splash's looper so any delayed move has its chance to run.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;


import com.karumi.dexter.DexterActivity;
import com.pribelio.xvideostudio.vitavideoeditor.Act.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * All four are granted before the splash starts; in the denial case camera is taken back
     * afterwards.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Starts the splash and answers Dexter's permission screen as the user would. */
    private SplashActivity startSplash(boolean grantCamera) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        if (!grantCamera) {
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (!grantCamera) {
            // Dexter asks through its own screen, and the user turns the request down there.
            Intent dexter = shadowOf(splash).getNextStartedActivity();
            assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
            Activity permissionScreen = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
            // Dexter's screen asks the system for the permissions through a result request; the
            // names it asked for are answered with a single denial.
            ShadowActivity.IntentForResult request = shadowOf(permissionScreen).getNextStartedActivityForResult();
            String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            permissionScreen.onRequestPermissionsResult(request.requestCode, asked, new int[]{PackageManager.PERMISSION_DENIED});
        }
        // Moves the splash's looper 5 s ahead so any delayed move to the next screen has run.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return splash;
    }

    @Test
    public void grantedPermissionsLeadThroughStartToHome() {
        SplashActivity splash = startSplash(true);
        Intent start = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());

        StartActivity startActivity = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        startActivity.findViewById(R.id.start).performClick();
        Intent home = shadowOf(startActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The home screen shows its edit button, the entry the picker test uses.
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_edit).getVisibility());
    }

    @Test
    public void deniedPermissionKeepsTheSplash() {
        SplashActivity splash = startSplash(false);
        // Drains every intent the splash started; none may name the start screen.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(splash, StartActivity.class), next.getComponent());
        }
    }
}
