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
import app.camera.core.effect.face.FaceConfig;
import app.media.scene.SceneIndex;
import app.camera.core.effect.filter.ShapeChangeConfig;
import app.camera.core.effect.makeup.MakeupConfig;
import app.camera.core.effect.points.PointIndexConfig;
import frame.meta.AnimationMeta;
import scene.playback.FlagScene;
import app.camera.core.effect.sticker.SceneConfig;
import scene.playback.SceneList;
import scene.playback.SpriteSheet;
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
 * The rest of Analytics: members that are the ad SDK's own internals (obfuscated c.l.b.c.* types with no public counterpart). They can't compile against the public ads API, and nothing calls them.
 * Also the members that wait for parts not yet joined: the camera's effect configs (load*Params); and followRedirects and the ad log calls, which use library internals.
 */
class Analytics {

    public static JSONObject rectToJson(Context context, Rect rect) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("width", qn.f.a.a(context, rect.right - rect.left));
        jSONObject.put("height", qn.f.a.a(context, rect.bottom - rect.top));
        jSONObject.put("x", qn.f.a.a(context, rect.left));
        jSONObject.put("y", qn.f.a.a(context, rect.top));
        jSONObject.put("relative_to", "self");
        return jSONObject;
    }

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
                    if (!it.e.d().booleanValue() || sn.d.c.a(tr.B4).booleanValue()) {
                        k60.g = new l60();
                    } else {
                        k60.g = new k60(context, ub0.u());
                    }
                }
            }
            k60.g.a(th, "StrictModeUtil.runWithLaxStrictMode");
            return null;
        }
    }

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

    public static boolean isAdLoggingEnabled() {
        return c.l.b.c.b.h_2.E4(2) && dt.a.d().booleanValue();
    }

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
        for (Map.Entry<String, WeakReference<View>> next : map.entrySet()) {
            View view2 = next.getValue().get();
            if (view2 != null) {
                int[] screenLocation2 = getScreenLocation(view2);
                JSONObject jSONObject2 = new JSONObject();
                JSONObject jSONObject3 = new JSONObject();
                try {
                    jSONObject3.put("width", qn.f.a.a(context, view2.getMeasuredWidth()));
                    jSONObject3.put("height", qn.f.a.a(context, view2.getMeasuredHeight()));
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
            i--;
            if (i < 1) {
                return response;
            }
        }
    }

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

    /**
     * Reads params.txt and glsl under directory str; params, reslist, tips and soundPlayMode must
     * be present or JSONException is thrown.
     */
    public static AnimationMeta loadPlayParams(String str) throws IOException, JSONException {
        String readStreamText = readStreamText(new FileInputStream(new File(str, "params.txt")));
        AnimationMeta animationMeta = new AnimationMeta();
        JSONObject jSONObject = new JSONObject(readStreamText);
        JSONArray jSONArray = jSONObject.getJSONArray("params");
        animationMeta.frameDurations = new float[jSONArray.length()];
        for (int i = 0; i < jSONArray.length(); i++) {
            animationMeta.frameDurations[i] = (float) jSONArray.getDouble(i);
        }
        JSONArray jSONArray2 = jSONObject.getJSONArray("reslist");
        animationMeta.frameNames = new String[jSONArray2.length()];
        for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
            animationMeta.frameNames[i2] = jSONArray2.getString(i2);
        }
        // The value is unused, but the call makes "tips" required.
        jSONObject.getString("tips");
        // soundPlayMode is stored in frameCount.
        animationMeta.frameCount = jSONObject.getInt("soundPlayMode");
        animationMeta.baseName = jSONObject.optString("audio");
        boolean z = true;
        // visible is true only for disableEnvFilter == 1; a missing key counts as 0.
        if (jSONObject.optInt("disableEnvFilter", 0) != 1) {
            z = false;
        }
        animationMeta.visible = z;
        animationMeta.label = readStreamText(new FileInputStream(new File(str, "glsl")));
        return animationMeta;
    }

    public static SceneList loadItemListParams(String str) throws IOException, JSONException {
        String readStreamText = readStreamText(new FileInputStream(new File(str, "params.txt")));
        JSONObject jSONObject = new JSONObject(readStreamText);
        SceneList sceneList = new SceneList();
        // These opt reads do not affect the result and never throw.
        jSONObject.optString("audio");
        jSONObject.optInt("looping");
        jSONObject.optString("tips");
        jSONObject.optInt("count", 5);
        sceneList.items = new ArrayList<>();
        JSONArray jSONArray = jSONObject.getJSONArray("itemList");
        SceneConfig sceneConfig = null;
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject jSONObject2 = jSONArray.getJSONObject(i);
            String string = jSONObject2.getString("type");
            if ("D".equals(string)) {
                SpriteSheet spriteSheet = new SpriteSheet();
                sceneConfig = spriteSheet;
                JSONArray jSONArray2 = jSONObject2.getJSONArray("alignIndexLst");
                spriteSheet.rects = new int[jSONArray2.length()];
                for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                    spriteSheet.rects[i2] = jSONArray2.getInt(i2);
                }
                // Keys map to fields under other names: leftIndex into tileHeight, rightIndex into
                // tileCount.
                spriteSheet.columns = jSONObject2.getInt("alignX");
                spriteSheet.rows = jSONObject2.getInt("alignY");
                spriteSheet.tileWidth = jSONObject2.getInt("scaleWidth");
                spriteSheet.tileHeight = jSONObject2.getInt("leftIndex");
                spriteSheet.tileCount = jSONObject2.getInt("rightIndex");
            } else if ("V".equals(string)) {
                FlagScene flagScene = new FlagScene();
                sceneConfig = flagScene;
                flagScene.enabled = jSONObject2.getInt("showTop") == 1;
            }
            sceneConfig.width = jSONObject2.getInt("width");
            sceneConfig.height = jSONObject2.getInt("height");
            sceneConfig.frames = jSONObject2.getInt("frames");
            sceneConfig.folderName = jSONObject2.getString("folderName");
            sceneConfig.frameDuration = jSONObject2.getInt("frameDuration");
            sceneConfig.triggerType = jSONObject2.getInt("triggerType");
            sceneConfig.looping = jSONObject2.getInt("looping") == 1;
            // The JSON key is spelled "showUtilFinish".
            sceneConfig.showUntilFinish = jSONObject2.getInt("showUtilFinish") == 1;
            sceneConfig.audio = jSONObject2.optString("audio");
            sceneConfig.alignAudio = jSONObject2.optInt("alignAudio", 0) == 1;
            // maxCount is always 5 here, whereas loadFilterParams reads it from "maxcount".
            sceneConfig.maxCount = 5;
            sceneList.items.add(sceneConfig);
        }
        return sceneList;
    }

    public static PointIndexConfig loadPointParams(String str) throws IOException, JSONException {
        String readStreamText = readStreamText(new FileInputStream(new File(str, "params.txt")));
        PointIndexConfig pointIndexConfig = new PointIndexConfig();
        JSONObject jSONObject = new JSONObject(readStreamText);
        jSONObject.getString("tips");
        jSONObject.optInt("soundPlayMode");
        pointIndexConfig.audio = jSONObject.optString("audio");
        pointIndexConfig.count = jSONObject.getInt("count");
        pointIndexConfig.pointIndexes = new ArrayList<>();
        JSONArray jSONArray = jSONObject.getJSONArray("reslist");
        pointIndexConfig.resList = new String[jSONArray.length()];
        for (int i = 0; i < jSONArray.length(); i++) {
            pointIndexConfig.resList[i] = jSONArray.getString(i);
        }
        JSONArray jSONArray2 = jSONObject.getJSONArray("pointIndexArray");
        for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
            // Only the first count rows are used, and each number becomes a PointIndex whose index
            // is its row; rows [[1, 2], [3]] with count 1 give (0, 1) and (0, 2).
            if (i2 < pointIndexConfig.count) {
                JSONArray jSONArray3 = jSONArray2.getJSONArray(i2);
                for (int i3 = 0; i3 < jSONArray3.length(); i3++) {
                    PointIndexConfig.PointIndex pointIndex = new PointIndexConfig.PointIndex();
                    pointIndex.index = i2;
                    pointIndex.value = jSONArray3.getInt(i3);
                    pointIndexConfig.pointIndexes.add(pointIndex);
                }
            }
        }
        pointIndexConfig.glsl = readStreamText(new FileInputStream(new File(str, "glsl")));
        return pointIndexConfig;
    }

    /**
     * Entries are keyed by "name" and sections by "sectionname"; a repeated key replaces the
     * earlier one.
     */
    public static SceneIndex loadFilterParams(String str) throws IOException, JSONException {
        String readStreamText = readStreamText(new FileInputStream(new File(str, "params.txt")));
        SceneIndex sceneIndex = new SceneIndex();
        JSONObject jSONObject = new JSONObject(readStreamText);
        JSONArray jSONArray = jSONObject.getJSONArray("filterlist");
        sceneIndex.entries = new HashMap<>();
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject jSONObject2 = jSONArray.getJSONObject(i);
            SceneIndex.Entry entry = new SceneIndex.Entry();
            entry.key = jSONObject2.getString("name");
            StringBuilder newBuilderFrom = ViewStringHelper.newBuilderTwo(str, "/");
            newBuilderFrom.append(entry.key);
            entry.path = newBuilderFrom.toString();
            entry.visible = jSONObject2.getInt("reload") == 1;
            // Types other than dsticker, shapechange and makeup leave entry.source unset.
            String string = jSONObject2.getString("type");
            if ("dsticker".equals(string)) {
                JSONObject jSONObject3 = jSONObject2.getJSONObject("data");
                String string2 = jSONObject3.getString("type");
                SceneConfig sceneConfig2 = null;
                if ("D".equals(string2)) {
                    SpriteSheet spriteSheet = new SpriteSheet();
                    JSONArray jSONArray2 = jSONObject3.getJSONArray("alignIndexLst");
                    spriteSheet.rects = new int[jSONArray2.length()];
                    for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                        spriteSheet.rects[i2] = jSONArray2.getInt(i2);
                    }
                    spriteSheet.columns = jSONObject3.getInt("alignX");
                    spriteSheet.rows = jSONObject3.getInt("alignY");
                    spriteSheet.tileWidth = jSONObject3.getInt("scaleWidth");
                    spriteSheet.tileHeight = jSONObject3.getInt("leftIndex");
                    spriteSheet.tileCount = jSONObject3.getInt("rightIndex");
                    sceneConfig2 = spriteSheet;
                } else if ("V".equals(string2)) {
                    FlagScene flagScene = new FlagScene();
                    sceneConfig2 = flagScene;
                    flagScene.enabled = jSONObject3.getInt("showTop") == 1;
                }
                sceneConfig2.width = jSONObject3.getInt("width");
                int i3 = jSONObject3.getInt("height");
                sceneConfig2.height = i3;
                // A 360x640 sticker keeps its size on tall screens, otherwise it takes half the screen.
                if (sceneConfig2.width == 360 && i3 == 640) {
                    if (DisplayUtil.getScreenHeight() / DisplayUtil.getScreenWidth() > 1.7777778) {
                        sceneConfig2.width = 360;
                        sceneConfig2.height = 640;
                    } else {
                        sceneConfig2.width = DisplayUtil.getScreenWidth() / 2;
                        sceneConfig2.height = DisplayUtil.getScreenHeight() / 2;
                    }
                }
                sceneConfig2.frames = jSONObject3.getInt("frames");
                sceneConfig2.folderName = jSONObject3.getString("folderName");
                sceneConfig2.frameDuration = jSONObject3.getInt("frameDuration");
                sceneConfig2.triggerType = jSONObject3.getInt("triggerType");
                sceneConfig2.looping = jSONObject3.getInt("looping") == 1;
                sceneConfig2.showUntilFinish = jSONObject3.getInt("showUtilFinish") == 1;
                sceneConfig2.audio = jSONObject3.optString("audio");
                sceneConfig2.alignAudio = jSONObject3.optInt("alignAudio", 0) == 1;
                // Unlike loadItemListParams, maxCount comes from the JSON here.
                sceneConfig2.maxCount = jSONObject3.getInt("maxcount");
                entry.source = sceneConfig2;
            } else if ("shapechange".equals(string)) {
                JSONObject jSONObject4 = jSONObject2.getJSONObject("data");
                ShapeChangeConfig sceneConfig3 = new ShapeChangeConfig();
                // Keys land in fields with other names: maxcount in height, resloadtype in type,
                // audio in label, soundPlayMode in order, triggerType in width.
                sceneConfig3.name = jSONObject4.getString("foldername");
                sceneConfig3.height = jSONObject4.getInt("maxcount");
                sceneConfig3.type = jSONObject4.getInt("resloadtype");
                sceneConfig3.label = jSONObject4.getString("audio");
                sceneConfig3.order = jSONObject4.getInt("soundPlayMode");
                sceneConfig3.width = jSONObject4.getInt("triggerType");
                sceneConfig3.layers = new ArrayList<>();
                JSONArray jSONArray3 = jSONObject4.getJSONArray("pointindexarray");
                for (int i4 = 0; i4 < jSONArray3.length(); i4++) {
                    JSONArray jSONArray4 = jSONArray3.getJSONArray(i4);
                    for (int i5 = 0; i5 < jSONArray4.length(); i5++) {
                        ShapeChangeConfig.Layer layer = new ShapeChangeConfig.Layer();
                        layer.startFrame = i4;
                        layer.endFrame = jSONArray4.getInt(i5);
                        sceneConfig3.layers.add(layer);
                    }
                }
                sceneConfig3.matrix = new float[8];
                // timeparam needs at least 8 numbers; fewer throw JSONException, extra ones are
                // ignored.
                JSONArray jSONArray5 = jSONObject4.getJSONArray("timeparam");
                for (int i6 = 0; i6 < 8; i6++) {
                    sceneConfig3.matrix[i6] = (float) jSONArray5.getDouble(i6);
                }
                JSONArray jSONArray6 = jSONObject4.getJSONArray("reslist");
                sceneConfig3.tags = new ArrayList<>();
                for (int i7 = 0; i7 < jSONArray6.length(); i7++) {
                    sceneConfig3.tags.add(jSONArray6.getString(i7));
                }
                // The shader source is read from str/foldername/glsl.
                sceneConfig3.path = readStreamText(new FileInputStream(new File(ViewStringHelper.newBuilderTwo(str, "/").append(sceneConfig3.name).toString(), "glsl")));
                entry.source = sceneConfig3;
            } else if ("makeup".equals(string)) {
                JSONObject jSONObject5 = jSONObject2.getJSONObject("data");
                MakeupConfig makeupConfig = new MakeupConfig();
                makeupConfig.resLoadType = jSONObject5.getInt("resloadtype");
                jSONObject5.getString("foldername");
                makeupConfig.maxCount = jSONObject5.getInt("maxcount");
                JSONArray jSONArray7 = jSONObject5.getJSONArray("triangles");
                // maxCount is capped by the number of triangles: maxcount 10 with 3 triangles
                // reads 3.
                makeupConfig.maxCount = Math.min(jSONArray7.length(), makeupConfig.maxCount);
                makeupConfig.triangles = new ArrayList<>();
                for (int i8 = 0; i8 < makeupConfig.maxCount; i8++) {
                    MakeupConfig.Triangle triangle = new MakeupConfig.Triangle();
                    JSONObject jSONObject6 = jSONArray7.getJSONObject(i8);
                    triangle.res = jSONObject6.getString("res");
                    JSONArray jSONArray8 = jSONObject6.getJSONArray("vertexIndexes");
                    triangle.vertexIndexes = new int[jSONArray8.length()];
                    for (int i9 = 0; i9 < jSONArray8.length(); i9++) {
                        triangle.vertexIndexes[i9] = jSONArray8.getInt(i9);
                    }
                    JSONArray optJSONArray = jSONObject6.optJSONArray("facePointOffset");
                    if (optJSONArray == null) {
                        triangle.facePointOffsets = new MakeupConfig.FacePoint[0];
                    } else if (optJSONArray.length() % 5 == 0) {
                        // Each group of 5 holds index, anchor, offsetX, refIndex, offsetY in that
                        // order; 10 values give 2 points.
                        triangle.facePointOffsets = new MakeupConfig.FacePoint[(optJSONArray.length() / 5)];
                        for (int i10 = 0; i10 < triangle.facePointOffsets.length; i10++) {
                            MakeupConfig.FacePoint facePoint = new MakeupConfig.FacePoint();
                            int i11 = i10 * 5;
                            facePoint.index = optJSONArray.getInt(i11);
                            facePoint.anchor = optJSONArray.getInt(i11 + 1);
                            facePoint.offsetX = (float) optJSONArray.getDouble(i11 + 2);
                            facePoint.refIndex = optJSONArray.getInt(i11 + 3);
                            facePoint.offsetY = (float) optJSONArray.getDouble(i11 + 4);
                            triangle.facePointOffsets[i10] = facePoint;
                        }
                    } else {
                        throw new JSONException("facePointOffset is not multiple of 5");
                    }
                    JSONArray jSONArray9 = jSONObject6.getJSONArray("resFacePoints");
                    // Exactly 212 numbers, read as 106 x,y pairs; any other count throws.
                    if (jSONArray9.length() == 212) {
                        triangle.resFacePoints = new PointF[106];
                        for (int i12 = 0; i12 < 106; i12++) {
                            int i13 = i12 * 2;
                            triangle.resFacePoints[i12] = new PointF((float) jSONArray9.getDouble(i13), (float) jSONArray9.getDouble(i13 + 1));
                        }
                        triangle.inheritOffset = jSONObject6.optInt("inheritoffset") == 1;
                        makeupConfig.triangles.add(triangle);
                    } else {
                        throw new JSONException("resFacePoints size is error");
                    }
                }
                entry.source = makeupConfig;
            }
            sceneIndex.entries.put(entry.key, entry);
        }
        JSONArray jSONArray10 = jSONObject.getJSONArray("sections");
        sceneIndex.scenes = new HashMap<>();
        for (int i14 = 0; i14 < jSONArray10.length(); i14++) {
            SceneIndex.SceneInfo sceneInfo = new SceneIndex.SceneInfo();
            JSONObject jSONObject7 = jSONArray10.getJSONObject(i14);
            sceneInfo.title = jSONObject7.getString("sectionname");
            sceneInfo.mode = jSONObject7.getString("tips");
            sceneInfo.level = jSONObject7.getInt("duration");
            sceneInfo.keys = new ArrayList<>();
            JSONArray jSONArray11 = jSONObject7.getJSONArray("filterlist");
            for (int i15 = 0; i15 < jSONArray11.length(); i15++) {
                sceneInfo.keys.add(jSONArray11.getString(i15));
            }
            sceneIndex.scenes.put(sceneInfo.title, sceneInfo);
        }
        // statemachine is optional; without it triggers stays empty.
        JSONArray optJSONArray2 = jSONObject.optJSONArray("statemachine");
        if (optJSONArray2 == null) {
            optJSONArray2 = new JSONArray();
        }
        sceneIndex.triggers = new HashMap<>();
        for (int i16 = 0; i16 < optJSONArray2.length(); i16++) {
            JSONObject jSONObject8 = optJSONArray2.getJSONObject(i16);
            String oldSection = jSONObject8.getString("oldsection");
            int triggerType = jSONObject8.getInt("triggerType");
            String newSection = jSONObject8.getString("newsection");
            // sectionduration defaults to 0.
            int sectionDuration = jSONObject8.optInt("sectionduration", 0);
            Map<Integer, SceneIndex.Trigger> map;
            // triggers maps oldsection to triggerType to Trigger; a repeated pair keeps the last
            // entry.
            if (sceneIndex.triggers.containsKey(oldSection)) {
                map = sceneIndex.triggers.get(oldSection);
            } else {
                map = new HashMap<>();
                sceneIndex.triggers.put(oldSection, map);
            }
            SceneIndex.Trigger trigger = new SceneIndex.Trigger();
            trigger.delayMillis = sectionDuration;
            trigger.target = newSection;
            map.put(triggerType, trigger);
        }
        // initsection is required.
        sceneIndex.startScene = jSONObject.getString("initsection");
        return sceneIndex;
    }

    public static FaceConfig loadItemVertexParams(String str) throws IOException, JSONException {
        String readStreamText = readStreamText(new FileInputStream(new File(str, "params.txt")));
        FaceConfig faceConfig = new FaceConfig();
        JSONObject jSONObject = new JSONObject(readStreamText);
        faceConfig.items = new ArrayList<>();
        jSONObject.getString("tips");
        JSONArray jSONArray = jSONObject.getJSONArray("itemlist");
        for (int i = 0; i < jSONArray.length(); i++) {
            FaceConfig.Item item = new FaceConfig.Item();
            JSONObject jSONObject2 = jSONArray.getJSONObject(i);
            item.resName = jSONObject2.getString("resname");
            JSONArray jSONArray2 = jSONObject2.getJSONArray("vertexidx");
            item.vertexIndexes = new int[jSONArray2.length()];
            for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                item.vertexIndexes[i2] = jSONArray2.getInt(i2);
            }
            JSONArray jSONArray3 = jSONObject2.getJSONArray("resFacePointsKey");
            item.facePointKeys = new int[jSONArray3.length()];
            for (int i3 = 0; i3 < jSONArray3.length(); i3++) {
                item.facePointKeys[i3] = jSONArray3.getInt(i3);
            }
            JSONArray jSONArray4 = jSONObject2.getJSONArray("resFacePointsValue");
            // Values are x,y pairs; an odd count drops the last number, so 5 values give 2 points.
            item.facePointValues = new PointF[(jSONArray4.length() / 2)];
            for (int i4 = 0; i4 < item.facePointValues.length; i4++) {
                item.facePointValues[i4] = new PointF();
                int i5 = i4 * 2;
                item.facePointValues[i4].x = (float) jSONArray4.getDouble(i5);
                item.facePointValues[i4].y = (float) jSONArray4.getDouble(i5 + 1);
            }
            JSONArray jSONArray5 = jSONObject2.getJSONArray("scaleIdx");
            // Only the first two scaleIdx entries are read; fewer than two throw.
            item.scaleIndexes = new int[2];
            item.scaleIndexes[0] = jSONArray5.getInt(0);
            item.scaleIndexes[1] = jSONArray5.getInt(1);
            JSONArray jSONArray6 = jSONObject2.getJSONArray("baselineIdx");
            item.baselineIndexes = new int[jSONArray6.length()];
            for (int i6 = 0; i6 < jSONArray6.length(); i6++) {
                item.baselineIndexes[i6] = jSONArray6.getInt(i6);
            }
            JSONArray jSONArray7 = jSONObject2.getJSONArray("fakePosScaleRatio");
            item.fakePosScaleRatio = new PointF[(jSONArray7.length() / 2)];
            for (int i7 = 0; i7 < item.fakePosScaleRatio.length; i7++) {
                item.fakePosScaleRatio[i7] = new PointF();
                int i8 = i7 * 2;
                item.fakePosScaleRatio[i7].x = (float) jSONArray7.getDouble(i8);
                item.fakePosScaleRatio[i7].y = (float) jSONArray7.getDouble(i8 + 1);
            }
            faceConfig.items.add(item);
        }
        return faceConfig;
    }
}
