/*
 * Lets runs and tests get past screen capture where no real system is present. install and
 * uninstall turn one platform compatibility change off and back on around a run. grant builds the
 * intent the consent screen would return, carrying a binder whose IMediaProjection answers come
 * from a reflection proxy. serve answers an activity's pending consent request with that intent,
 * logs and drops the screens it launched outside the app, and then builds and starts the recorder
 * services it asked for.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.compat.Compatibility;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.util.Collections;

/** The device's screen capture in runs and tests: the system's consent answer and the services the app starts. */
public final class ScreenCapture {

    /**
     * The recorder predates Android 14's rule that a MediaProjection.Callback be registered before
     * capture (change 269849258); the device here runs it as Android 10 to 13 did.
     */
    public static void install() {
        // The first set lists changes to enable (none) and the second the changes to disable; the
        // override stays in force process-wide until uninstall.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(269849258L)));
    }

    public static void uninstall() {
        // Clears every override, not only the one install set.
        Compatibility.clearOverrides();
    }

    /** What the consent screen returns when the user allows capture: a projection token. */
    public static Intent grant() {
        // attachInterface makes queryLocalInterface return the proxy, so converting the token back
        // to IMediaProjection inside the process yields this proxy with no IPC.
        Binder token = new Binder();
        token.attachInterface((IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    // Answers go by method name alone, so any overloads share one answer.
                    switch (method.getName()) {
                        case "asBinder":
                            return token;
                        case "isValid":
                        case "canProjectVideo":
                            return true;
                        case "canProjectAudio":
                        case "canProjectSecureVideo":
                            return false;
                        case "applyVirtualDisplayFlags":
                            // The requested display flags come back unchanged.
                            return args[0];
                        case "getTaskId":
                            return -1;
                        default:
                            // Every unlisted method answers null.
                            return null;
                    }
                }), "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        // The token travels under the extra key that MediaProjectionManager reads when it builds a
        // projection from the result.
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    /**
     * In a run: allows the activity's pending capture request, prints and drops the screens it
     * starts outside the app (the launcher, the consent screen, a share or a store page) and runs
     * the recorder services it started.
     */
    public static void serve(Activity activity) throws ClassNotFoundException {
        ShadowActivity shadow = shadowOf(activity);
        // Peeks first so that any request other than the consent one stays queued for the caller.
        ShadowActivity.IntentForResult request = shadow.peekNextStartedActivityForResult();
        if (request != null && request.intent.getComponent() != null
                && request.intent.getComponent().getClassName().endsWith(".MediaProjectionPermissionActivity")) {
            // Consumes the request before answering it so it is not served twice.
            shadow.getNextStartedActivityForResult();
            shadow.receiveResult(request.intent, Activity.RESULT_OK, grant());
        }
        // Drains starts that are implicit or aim at another package; it stops at the first start
        // inside the app, which stays queued with everything after it.
        for (Intent next = shadow.peekNextStartedActivity(); next != null && (next.getComponent() == null
                || !next.getComponent().getPackageName().equals(activity.getPackageName())); next = shadow.peekNextStartedActivity()) {
            System.out.println("outside the app: " + outside(shadow.getNextStartedActivity()));
        }
        // Drains every started service; the ones whose class name lacks ".screenrecord." are
        // dropped without being run.
        for (Intent service = shadowOf(activity.getApplication()).getNextStartedService(); service != null;
                service = shadowOf(activity.getApplication()).getNextStartedService()) {
            if (!service.getComponent().getClassName().contains(".screenrecord.")) {
                continue;
            }
            // asSubclass throws ClassCastException if the named class is not a Service.
            Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            // Each intent gets a fresh service instance: onCreate, then onStartCommand with flags
            // 0 and start id 1.
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        }
    }

    /** What a phone would open: the intent's action, type, package, data and extras (a chooser's intent among them). */
    static String outside(Intent intent) {
        // Missing parts print as "null".
        StringBuilder text = new StringBuilder(intent.getAction() + " type=" + intent.getType() + " package="
                + intent.getPackage() + " data=" + intent.getData());
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            Object value = extras.get(key);
            // A nested Intent extra, such as a chooser's target, is printed recursively inside
            // brackets.
            text.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + outside((Intent) value) + "]" : value);
        }
        return text.toString();
    }
}
