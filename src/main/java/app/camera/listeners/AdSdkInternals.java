/*
 * Static helpers that turn an ad's views into JSON signals: the ad view's frame and visible
 * bounds, its asset views relative to it, scroll and lock-screen containment, and click points,
 * with each pixel value passed through qn.f.a.a with the context. Keys are read as tr values
 * through sn.d.c.a and failures are logged through c.l.b.c.b.h_2. Most builders catch their own
 * exceptions, so callers get a partly filled or empty object rather than an exception. The rest
 * wrap a call in a relaxed StrictMode policy, start a debug-logging update, check a package
 * whitelist, build overlay window params and follow redirects up to a cap.
 */
package app.camera.listeners;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Looper;
import android.os.StrictMode;
import android.os.Trace;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import app.ads.loader.AdShownFlag;
import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;
import camera.engine.ErrorCallback;
import com.camera.pool.PathUtils;
import app.display.DisplayUtil;
import app.display.NoOpClickListener;
import app.display.PermissionRetryListener;
import app.helper.ViewStringHelper;
import app.imageselector.listeners.InterstitialLoadCallback;
import app.imageselector.listeners.InterstitialShowCallback;
import app.folder.Image;
import app.media.utils.MediaUtils;
import com.umeng.analytics.MobclickAgent;
import app.network.NetworkUtils;
import c.l.b.c.e.a.dt;
import c.l.b.c.e.a.f62;
import c.l.b.c.e.a.fm2;
import c.l.b.c.e.a.it;
import c.l.b.c.e.a.k60;
import c.l.b.c.e.a.l60;
import c.l.b.c.e.a.lg2;
import c.l.b.c.e.a.qb0;
import c.l.b.c.e.a.qn;
import c.l.b.c.e.a.sn;
import c.l.b.c.e.a.tr;
import c.l.b.c.e.a.ub0;
import c.l.b.c.e.a.ug2;
import c.l.b.c.e.a.vg2;
import c.l.b.c.e.a.wg2;
import c.l.b.c.e.a.zs;
import com.gallery.imageselector.ImageSelectorActivity;
import com.gallery.imageselector.PhotoSelectActivity;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import androidx.appcompat.app.AlertDialog;

/**
 * Stays out of the build: Analytics' members over the ad SDK's own internals (obfuscated c.l.b.c.*
 * types) and, in followRedirects, the data transport's CCT backend (c.l.b.a.*): the libraries'
 * non-public classes, with no public counterpart.
 */
class Analytics {

    /**
     * Width and height come from the rect's edges: a rect from (10,20) to (110,70) gives 100 by 50
     * before qn.f.a.a, and x and y are its left and top. "relative_to" is "self" here, while the
     * other builders use "window" or "ad_view".
     */
    public static JSONObject rectToJson(Context context, Rect rect) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("width", qn.f.a.a(context, rect.right - rect.left));
        jSONObject.put("height", qn.f.a.a(context, rect.bottom - rect.top));
        jSONObject.put("x", qn.f.a.a(context, rect.left));
        jSONObject.put("y", qn.f.a.a(context, rect.top));
        jSONObject.put("relative_to", "self");
        return jSONObject;
    }

    /**
     * Returns the callable's result, or null when anything throws, including a failure to read or
     * set the policy. A null result therefore cannot be told apart from a callable that returned
     * null.
     */
    @Deprecated
    public static <T> T runWithLaxStrictMode(Context context, Callable<T> callable) {
        try {
            StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
            try {
                // Disk reads and writes are allowed only while the callable runs; finally restores
                // the old policy even when it throws.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads().permitDiskWrites().build());
                return callable.call();
            } finally {
                StrictMode.setThreadPolicy(threadPolicy);
            }
        } catch (Throwable th) {
            c.l.b.c.b.h_2.a4("Unexpected exception.", th);
            // k60.g is created once under the k60.f lock and reused afterwards.
            synchronized (k60.f) {
                if (k60.g == null) {
                    // The class that fills k60.g is chosen from it.e and tr.B4 at the first
                    // failure only; later changes to them do not replace the object already made.
                    if (!it.e.d().booleanValue() || sn.d.c.a(tr.B4).booleanValue()) {
                        k60.g = new l60();
                    } else {
                        k60.g = new k60(context, ub0.u());
                    }
                }
            }
            // Every failure after the first goes through the same k60.g object, with this fixed
            // tag.
            k60.g.a(th, "StrictModeUtil.runWithLaxStrictMode");
            return null;
        }
    }

    /**
     * Starts an update only when zs.a is on, the device's development_settings_enabled value is
     * non-zero, and qb0.c_4 is still false. In every other case the method does nothing.
     */
    public static void updateAdDebugLogging(Context context) {
        boolean booleanValue;
        boolean z;
        Object obj = qb0.b;
        if (zs.a.d().booleanValue()) {
            try {
                // A setting that cannot be read counts as off.
                booleanValue = Settings.Global.getInt(context.getContentResolver(), "development_settings_enabled", 0) != 0;
            } catch (Exception e) {
                c.l.b.c.b.h_2.r4("Fail to determine debug setting.", e);
                booleanValue = false;
            }
        } else {
            booleanValue = false;
        }
        if (booleanValue) {
            // The lock is held only to read c_4; the update starts outside it.
            synchronized (qb0.b) {
                z = qb0.c_4;
            }
            if (!z) {
                // The future from w0(context).b() is handed to h_2.Q0 along with a fixed tag.
                fm2 future = new c.l.b.c.a.y.b.w0(context).b();
                c.l.b.c.b.h_2.g4("Updating ad debug logging enablement.");
                c.l.b.c.b.h_2.Q0(future, "AdDebugLogUpdater.updateEnablement");
            }
        }
    }

    public static boolean isAdFeatureEnabled(int i) {
        // false only when H1 is on, I1 is off and i is above 15299999; every other case gives
        // true.
        if (sn.d.c.a(tr.H1).booleanValue() && !sn.d.c.a(tr.I1).booleanValue() && i > 15299999) {
            return false;
        }
        return true;
    }

    /**
     * Builds "frame" (measured size, screen position and the smallest size among ancestors) and
     * "visible_bounds", then, when tr.Q3 is on, "native_template_type" from the parent. An
     * exception in the first part keeps whatever was already put and skips the rest of that part.
     * The template step still runs afterwards.
     */
    public static JSONObject nativeAdViewInfo(Context context, View view) {
        String str;
        JSONObject jSONObject = new JSONObject();
        // A null view gives an empty object.
        if (view == null) {
            return jSONObject;
        }
        try {
            int[] screenLocation = getScreenLocation(view);
            int[] iArr = {view.getMeasuredWidth(), view.getMeasuredHeight()};
            ViewParent parent = view.getParent();
            while (true) {
                // The visible size is the smallest measured size among the view and its ViewGroup
                // ancestors; a 500-wide view inside a 400-wide parent gives 400. The walk stops at
                // the first parent that is not a ViewGroup.
                if (!(parent instanceof ViewGroup)) {
                    break;
                }
                ViewGroup viewGroup = (ViewGroup) parent;
                iArr[0] = Math.min(viewGroup.getMeasuredWidth(), iArr[0]);
                iArr[1] = Math.min(viewGroup.getMeasuredHeight(), iArr[1]);
                parent = parent.getParent();
            }
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("width", qn.f.a.a(context, view.getMeasuredWidth()));
            jSONObject2.put("height", qn.f.a.a(context, view.getMeasuredHeight()));
            jSONObject2.put("x", qn.f.a.a(context, screenLocation[0]));
            jSONObject2.put("y", qn.f.a.a(context, screenLocation[1]));
            jSONObject2.put("maximum_visible_width", qn.f.a.a(context, iArr[0]));
            jSONObject2.put("maximum_visible_height", qn.f.a.a(context, iArr[1]));
            jSONObject2.put("relative_to", "window");
            jSONObject.put("frame", jSONObject2);
            Rect rect = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is visible on screen.
            // The fallback then reports a 0 by 0 box at the view's screen position.
            if (view.getGlobalVisibleRect(rect)) {
                jSONObject.put("visible_bounds", rectToJson(context, rect));
            } else {
                JSONObject jSONObject3 = new JSONObject();
                jSONObject3.put("width", 0);
                jSONObject3.put("height", 0);
                jSONObject3.put("x", qn.f.a.a(context, screenLocation[0]));
                jSONObject3.put("y", qn.f.a.a(context, screenLocation[1]));
                jSONObject3.put("relative_to", "window");
                jSONObject.put("visible_bounds", jSONObject3);
            }
        } catch (Exception unused) {
            c.l.b.c.b.h_2.l4("Unable to get native ad view bounding box");
        }
        if (sn.d.c.a(tr.Q3).booleanValue()) {
            ViewParent parent2 = view.getParent();
            if (parent2 != null) {
                try {
                    // A parent without getTemplateTypeName gives "", which maps to template type
                    // 0.
                    str = (String) parent2.getClass().getMethod("getTemplateTypeName", new Class[0]).invoke(parent2, new Object[0]);
                } catch (NoSuchMethodException unused2) {
                    str = "";
                } catch (SecurityException | IllegalAccessException | InvocationTargetException e2) {
                    c.l.b.c.b.h_2.a4("Cannot access method getTemplateTypeName: ", e2);
                    str = "";
                }
            } else {
                str = "";
            }
            try {
                // Matching is exact and case-sensitive; only these two names give 1 and 2.
                switch (str) {
                    case "small_template":
                        jSONObject.put("native_template_type", 1);
                        break;
                    case "medium_template":
                        jSONObject.put("native_template_type", 2);
                        break;
                    default:
                        jSONObject.put("native_template_type", 0);
                        break;
                }
            } catch (JSONException e3) {
                c.l.b.c.b.h_2.a4("Could not log native template signal to JSON", e3);
            }
        }
        return jSONObject;
    }

    /**
     * A null view gives an empty object. An exception returns the object as built so far, which
     * then has no "contained_in_scroll_view" key.
     */
    public static JSONObject isContainedInScrollView(View view) {
        JSONObject jSONObject = new JSONObject();
        boolean z = false;
        if (view == null) {
            return jSONObject;
        }
        try {
            // With F4 on, any ScrollView ancestor counts; otherwise the view must sit in an
            // AdapterView that reports a position for it, -1 being AdapterView.INVALID_POSITION.
            if (sn.d.c.a(tr.F4).booleanValue()) {
                ViewParent parent = view.getParent();
                // Climbs getParent until it reaches a ScrollView or runs out of parents.
                // HorizontalScrollView does not extend ScrollView, so it does not count.
                while (parent != null && !(parent instanceof ScrollView)) {
                    parent = parent.getParent();
                }
                if (parent != null) {
                    z = true;
                }
                jSONObject.put("contained_in_scroll_view", z);
                return jSONObject;
            }
            ViewParent parent2 = view.getParent();
            while (parent2 != null && !(parent2 instanceof AdapterView)) {
                parent2 = parent2.getParent();
            }
            if (parent2 != null && ((AdapterView) parent2).getPositionForView(view) != -1) {
                z = true;
            }
            jSONObject.put("contained_in_scroll_view", z);
            return jSONObject;
        } catch (Exception unused) {
            return jSONObject;
        }
    }

    /**
     * Both h_2.E4(2) and dt.a must be true. logVerbose and logVerboseWithThrowable check this
     * before every write.
     */
    public static boolean isAdLoggingEnabled() {
        return c.l.b.c.b.h_2.E4(2) && dt.a.d().booleanValue();
    }

    /**
     * A null view gives an empty object. A JSONException after the first put leaves only
     * "can_show_on_lock_screen".
     */
    public static JSONObject lockScreenInfo(Context context, View view) {
        JSONObject jSONObject = new JSONObject();
        if (view == null) {
            return jSONObject;
        }
        try {
            jSONObject.put("can_show_on_lock_screen", c.l.b.c.a.y.b.r1.G(view));
            boolean z = false;
            // Without a context, is_keyguard_locked is false.
            if (context != null) {
                // The service is used only if it really is a KeyguardManager; anything else,
                // including null, leaves is_keyguard_locked false.
                Object systemService = context.getSystemService("keyguard");
                KeyguardManager keyguardManager;
                if (systemService instanceof KeyguardManager) {
                    keyguardManager = (KeyguardManager) systemService;
                } else {
                    keyguardManager = null;
                }
                if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
                    z = true;
                }
            }
            jSONObject.put("is_keyguard_locked", z);
        } catch (JSONException unused) {
            c.l.b.c.b.h_2.l4("Unable to get lock screen information");
        }
        return jSONObject;
    }

    public static JSONObject assetViewsInfo(Context context, Map<String, WeakReference<View>> map, Map<String, WeakReference<View>> map2, View view) {
        JSONObject jSONObject = new JSONObject();
        // Positions are relative to view; a null map or view gives an empty object, and assets
        // whose weak reference was cleared are left out.
        if (map == null || view == null) {
            return jSONObject;
        }
        int[] screenLocation = getScreenLocation(view);
        // Each asset's entry is built inside its own try, so a JSONException drops only that
        // asset. The keys of map become the output's keys.
        for (Map.Entry<String, WeakReference<View>> next : map.entrySet()) {
            View view2 = next.getValue().get();
            if (view2 != null) {
                int[] screenLocation2 = getScreenLocation(view2);
                JSONObject jSONObject2 = new JSONObject();
                JSONObject jSONObject3 = new JSONObject();
                try {
                    jSONObject3.put("width", qn.f.a.a(context, view2.getMeasuredWidth()));
                    jSONObject3.put("height", qn.f.a.a(context, view2.getMeasuredHeight()));
                    // x and y are the asset's screen position minus the ad view's. An asset at
                    // (300,500) in a view at (100,200) gives (200,300) before qn.f.a.a.
                    jSONObject3.put("x", qn.f.a.a(context, screenLocation2[0] - screenLocation[0]));
                    jSONObject3.put("y", qn.f.a.a(context, screenLocation2[1] - screenLocation[1]));
                    jSONObject3.put("relative_to", "ad_view");
                    jSONObject2.put("frame", jSONObject3);
                    Rect rect = new Rect();
                    // getLocalVisibleRect gives bounds in the asset's own coordinates, unlike the
                    // global rect in nativeAdViewInfo.
                    if (view2.getLocalVisibleRect(rect)) {
                        jSONObject2.put("visible_bounds", rectToJson(context, rect));
                    } else {
                        JSONObject jSONObject4 = new JSONObject();
                        jSONObject4.put("width", 0);
                        jSONObject4.put("height", 0);
                        jSONObject4.put("x", qn.f.a.a(context, screenLocation2[0] - screenLocation[0]));
                        jSONObject4.put("y", qn.f.a.a(context, screenLocation2[1] - screenLocation[1]));
                        jSONObject4.put("relative_to", "ad_view");
                        jSONObject2.put("visible_bounds", jSONObject4);
                    }
                    if (view2 instanceof TextView) {
                        TextView textView = (TextView) view2;
                        jSONObject2.put("text_color", textView.getCurrentTextColor());
                        // getTextSize is in pixels and is put as is, without passing through
                        // qn.f.a.a like the other sizes.
                        jSONObject2.put("font_size", textView.getTextSize());
                        jSONObject2.put("text", textView.getText());
                    }
                    // Clickable only when the key is also in map2 and the view itself is
                    // clickable.
                    jSONObject2.put("is_clickable", map2 != null && map2.containsKey(next.getKey()) && view2.isClickable());
                    jSONObject.put(next.getKey(), jSONObject2);
                } catch (JSONException unused) {
                    c.l.b.c.b.h_2.l4("Unable to get asset views information");
                }
            }
        }
        return jSONObject;
    }

    /**
     * point is the click's start and point2 its end. If something fails after jSONObject2 exists,
     * it is returned partly filled; null is returned only if creating it fails.
     */
    public static JSONObject clickSignals(String str, Context context, Point point, Point point2) {
        JSONObject jSONObject = null;
        try {
            JSONObject jSONObject2 = new JSONObject();
            try {
                JSONObject jSONObject3 = new JSONObject();
                try {
                    jSONObject3.put("x", qn.f.a.a(context, point2.x));
                    jSONObject3.put("y", qn.f.a.a(context, point2.y));
                    jSONObject3.put("start_x", qn.f.a.a(context, point.x));
                    jSONObject3.put("start_y", qn.f.a.a(context, point.y));
                    // Assigned only after all four puts succeed; otherwise it stays null, and put
                    // with null leaves "click_point" out.
                    jSONObject = jSONObject3;
                } catch (JSONException e) {
                    c.l.b.c.b.h_2.a4("Error occurred while putting signals into JSON object.", e);
                }
                jSONObject2.put("click_point", jSONObject);
                jSONObject2.put("asset_id", str);
                return jSONObject2;
            } catch (Exception e2) {
                c.l.b.c.b.h_2.a4("Error occurred while grabbing click signals.", e2);
                return jSONObject2;
            }
        } catch (Exception e3) {
            c.l.b.c.b.h_2.a4("Error occurred while grabbing click signals.", e3);
            return null;
        }
    }

    /**
     * Checks in order. If config.I is off, the result is false. If tr.G4 is on, tr.J4 decides
     * outright. Otherwise the package must appear in the tr.H4 list, and an empty list or a null
     * context gives false. For example, the list "a.b;c.d" matches package c.d but not package c.
     */
    public static boolean shouldUseAdWhitelist(Context context, f62 config) {
        if (!config.I) {
            return false;
        }
        if (sn.d.c.a(tr.G4).booleanValue()) {
            return sn.d.c.a(tr.J4).booleanValue();
        }
        String whitelist = sn.d.c.a(tr.H4);
        if (whitelist.isEmpty() || context == null) {
            return false;
        }
        String packageName = context.getPackageName();
        // The whitelist is split on ';' and each part compared exactly with the package name.
        Iterator<String> iterator = ((ug2) wg2.a(new lg2(';')).b(whitelist)).iterator();
        while (true) {
            vg2 splitIterator = (vg2) iterator;
            if (!splitIterator.hasNext()) {
                return false;
            }
            if (((String) splitIterator.next()).equals(packageName)) {
                return true;
            }
        }
    }

    public static WindowManager.LayoutParams createOverlayLayoutParams() {
        // The type and flags given to the constructor are overwritten below; width and height -2
        // are WRAP_CONTENT.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-2, -2, 0, 0, -2);
        // The flags are read from tr.I4 on every call, so a new value applies to params made
        // afterwards.
        layoutParams.flags = sn.d.c.a(tr.I4).intValue();
        layoutParams.type = 2;
        layoutParams.gravity = 8388659;
        return layoutParams;
    }

    /**
     * i caps the number of calls: below 1 it still makes one, and 3 makes at most three. The last
     * response is returned even if it carries another redirect.
     */
    public static <TInput, TResult, TException extends Throwable> TResult followRedirects(int i, TInput tinput, c.l.b.a.e.b_2<TInput, TResult, TException> bVar, c.l.b.a.f.y.a_2<TInput, TResult> aVar) throws TException {
        // With a cap below 1, this makes one call and returns its response without checking it for
        // a redirect.
        if (i < 1) {
            return (TResult) bVar.a(tinput);
        }
        while (true) {
            TResult response = (TResult) bVar.a(tinput);
            // The casts bind this to the d_2 request and response types despite the generic
            // signature; other types throw ClassCastException.
            c.l.b.a.e.d_2.a_2 request = (c.l.b.a.e.d_2.a_2) tinput;
            c.l.b.a.e.d_2.b_2 result = (c.l.b.a.e.d_2.b_2) response;
            URL url = result.b;
            // A non-null result.b is the redirect target; null means the response is final and is
            // returned at once.
            if (url != null) {
                logDebug("CctTransportBackend", "Following redirect to: %s", url);
                // The follow-up keeps request.b and request.c and swaps only the URL.
                tinput = (TInput) new c.l.b.a.e.d_2.a_2(result.b, request.b, request.c);
            } else {
                tinput = null;
            }
            if (tinput == null) {
                return response;
            }
            // Worked case with i = 2: the first response redirects, so i becomes 1 and the loop
            // runs again. The second response is then returned whether it redirects or not.
            i--;
            if (i < 1) {
                return response;
            }
        }
    }

    /**
     * Writes at verbose level under tag "Ads" only when isAdLoggingEnabled is true, so disabled
     * logging costs only that check.
     */
    public static void logVerbose(String str) {
        if (isAdLoggingEnabled()) {
            Log.v("Ads", str);
        }
    }

    public static void logVerboseWithThrowable(String str, Throwable th) {
        if (isAdLoggingEnabled()) {
            Log.v("Ads", str, th);
        }
    }
}
