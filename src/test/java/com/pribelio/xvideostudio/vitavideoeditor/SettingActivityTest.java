/*
 * Walks from the home screen's settings button into SettingActivity and tests its rate, share and
 * privacy-policy rows. The rate row must open the store page for the app's own package, and the
 * share row must start a chooser wrapping a plain-text message. The privacy row must load a local
 * asset page into the screen's WebView. Back is pressed twice to show its two steps: the first
 * hides the page and the second finishes the activity.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsRateShareAndShowThePrivacyPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        // The settings screen is built from the very intent MainActivity started, so any extras it
        // passed are kept.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();

        settings.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is built from the app's own package name.
        assertEquals(Uri.parse("market://details?id=" + settings.getPackageName()), store.getData());

        settings.findViewById(R.id.share).performClick();
        // Share starts a chooser; the real send intent is nested in its EXTRA_INTENT.
        Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(settings.getString(R.string.preference_share_message), send.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.privacy_policy).performClick();
        // The page comes from the APK's assets, not from the network.
        assertEquals("file:///android_asset/privacy.html", shadowOf(settings.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, settings.webView.getVisibility());
        // Back first hides the page, then closes the screen.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, settings.webView.getVisibility());
        assertFalse(settings.isFinishing());
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
    }
}
