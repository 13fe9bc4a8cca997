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
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(269849258L)));
    }

    public static void uninstall() {
        Compatibility.clearOverrides();
    }

    /** What the consent screen returns when the user allows capture: a projection token. */
    public static Intent grant() {
        Binder token = new Binder();
        token.attachInterface((IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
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
                            return args[0];
                        case "getTaskId":
                            return -1;
                        default:
                            return null;
                    }
                }), "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    /**
     * In a run: allows the activity's pending capture request, drops the screens it starts outside
     * the app (the launcher, the consent screen) and runs the recorder services it started.
     */
    public static void serve(Activity activity) throws ClassNotFoundException {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.peekNextStartedActivityForResult();
        if (request != null && request.intent.getComponent() != null
                && request.intent.getComponent().getClassName().endsWith(".MediaProjectionPermissionActivity")) {
            shadow.getNextStartedActivityForResult();
            shadow.receiveResult(request.intent, Activity.RESULT_OK, grant());
        }
        for (Intent next = shadow.peekNextStartedActivity(); next != null && (next.getComponent() == null
                || !next.getComponent().getPackageName().equals(activity.getPackageName())); next = shadow.peekNextStartedActivity()) {
            shadow.getNextStartedActivity();
        }
        for (Intent service = shadowOf(activity.getApplication()).getNextStartedService(); service != null;
                service = shadowOf(activity.getApplication()).getNextStartedService()) {
            if (!service.getComponent().getClassName().contains(".screenrecord.")) {
                continue;
            }
            Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, service).create().startCommand(0, 1);
        }
    }
}
