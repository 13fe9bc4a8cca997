/*
 * Clears three pieces of process-wide state before the app's own startup runs, so that each test's
 * Application begins from nothing left behind.
 */
package com.camera.function.main.p009ui;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The app's Application in tests and runs (robolectric.properties names it): each test starts
 * with a new one, and with it a new LocalBroadcastManager, so the receivers of an earlier test's
 * screens, never destroyed, don't hear this test's broadcasts; it hands utilcode's Utils the app as
 * that library's own provider does at start on a phone, so ActivityUtils lists this test's
 * activities, not an earlier test's; and the app's click throttle forgets an earlier test's last
 * tap, which the clock of this test may put within its half second.
 */
public class HostApplication extends CameraApplication {
    @Override
    public void onCreate() {
        try {
            // The singleton sits in a private static field, so reflection clears it and the next
            // getInstance builds a manager for this app. Any reflection failure becomes an
            // IllegalStateException and stops startup, so the old manager is never reused.
            java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.blankj.utilcode.util.Utils.init(this);
        app.display.ClickThrottle.lastKey = -1;
        // Runs last, so the app's own setup already sees the new manager, Utils and throttle.
        super.onCreate();
    }
}
