/*
 * Collects static helpers used across the camera and editing code: path and file writing,
 * rectangle geometry, a stack blur for bitmaps, OpenGL ES 2.0 shader and texture setup, launching
 * the image pickers with an interstitial ad, media-parsing routines built on ExoPlayer types,
 * tagged logging, and loaders that turn an effect folder's params.txt (and, for some, glsl) files
 * into model objects. The class holds no fields; the shared state it touches includes the static
 * AdShownFlag.shown flag and the InterstitialLoader instance used by both picker launchers. GL
 * helpers need a current GL context on the calling thread, linkProgram calls compileShader once
 * per stage, and beginTraceSection must be paired with endTraceSection. Each JSON loader reads
 * text through readStreamText and throws JSONException when a required key is absent.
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
import app.video.model.ClipSegment;
import com.camera.pool.PathUtils;
import app.camera.core.effect.face.FaceConfig;
import app.camera.core.effect.points.PointIndexConfig;
import app.media.scene.SceneIndex;
import frame.meta.AnimationMeta;
import scene.effect.EffectConfig;
import scene.playback.FlagScene;
import scene.playback.SceneConfig;
import scene.playback.SceneList;
import scene.playback.SpriteSheet;
import app.display.DisplayUtil;
import app.display.NoOpClickListener;
import app.display.PermissionRetryListener;
import app.helper.ViewStringHelper;
import app.imageselector.listeners.InterstitialLoadCallback;
import app.imageselector.listeners.InterstitialShowCallback;
import app.folder.Image;
import com.gallery.imageselector.ImageSelectorActivity;
import com.gallery.imageselector.PhotoSelectActivity;
import app.media.utils.MediaUtils;
import com.umeng.analytics.MobclickAgent;
import app.network.NetworkUtils;


import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.audio.WavUtil;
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
 * Every member is static and there is no instance state, so any method can be called from anywhere
 * without setup beyond what its own parameters and the GL or Android context require.
 */
public class Analytics {

    /**
     * Returns the text after the last '/', or the whole string when there is no slash; "a/b/c.mp4"
     * gives "c.mp4" and a trailing slash as in "a/b/" gives an empty string. A null path throws
     * NullPointerException.
     */
    public static String getFileName(String path) {
        int lastIndexOf = path.lastIndexOf("/");
        return lastIndexOf >= 0 ? path.substring(lastIndexOf + 1, path.length()) : path;
    }


    /**
     * Obtains the target through createOutputFile, so a null argument or a directory that cannot
     * be created ends in the thrown "create file failed", which the catch swallows. Each entry is
     * written as its default-charset bytes followed by "\n", replacing any existing file content,
     * and the stream is handed to PathUtils.closeQuietly on both the success and the failure path.
     */
    public static void writeLines(String str, String str2, List<String> list) {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File createOutputFile = createOutputFile(str, str2);
            if (createOutputFile != null) {
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(createOutputFile));
                for (int i = 0; i < list.size(); i++) {
                    bufferedOutputStream.write(list.get(i).getBytes());
                    bufferedOutputStream.write("\n".getBytes());
                }
                PathUtils.closeQuietly(bufferedOutputStream);
                return;
            }
            throw new Exception("create file failed");
        } catch (Throwable unused) {
        }
        PathUtils.closeQuietly(bufferedOutputStream);
    }

    /**
     * Grows or shrinks the rectangle about its own center by factor f, moving each edge by half
     * the size change. Width 100 with f = 1.2 gives f4 = (120 - 100) / 2 = 10, so left drops by 10
     * and right rises by 10 for a width of 120; f = 1 leaves it unchanged and f < 1 shrinks it.
     */
    public static void scaleRect(RectF rectF, float f) {
        float width = rectF.width();
        float height = rectF.height();
        float f4 = ((f * width) - width) / 2.0f;
        float f5 = ((f * height) - height) / 2.0f;
        rectF.left -= f4;
        rectF.top -= f5;
        rectF.right += f4;
        rectF.bottom += f5;
    }

    /**
     * Rotates the rectangle's center by f3 degrees about the pivot (f, f2) and translates the
     * rectangle there; its size and axis alignment are kept. Center (10, 0), pivot (0, 0), 90
     * degrees: cos is about 0 and sin is 1, so the new center is (0, 10) and the offset applied is
     * (-10, 10).
     */
    public static void rotateRect(RectF rectF, float f, float f2, float f3) {
        float centerX = rectF.centerX();
        float centerY = rectF.centerY();
        float sin = (float) Math.sin(Math.toRadians((double) f3));
        float cos = (float) Math.cos(Math.toRadians((double) f3));
        float f4 = centerX - f;
        rectF.offset((((cos * f4) + f) - ((centerY - f2) * sin)) - centerX, ((f4 * sin) + (((centerY - f2) * cos) + f2)) - centerY);
    }

    /**
     * Returns null when the asset cannot be opened; otherwise the result of
     * BitmapFactory.decodeStream, which is itself null for data it cannot decode.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(assetPath);
        } catch (IOException unused) {
        }
        if (inputStream == null) {
            return null;
        }
        new BitmapFactory.Options().inScaled = false;
        return BitmapFactory.decodeStream(inputStream);
    }

    /**
     * The path must have a parent component, since getParentFile() gives null for a bare file
     * name. The mkdirs() result is not checked, so a failure shows up only when the file is later
     * opened.
     */
    public static void ensureParentDirectory(String path) {
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
    }

    /**
     * Allocates a direct buffer of 4 bytes per float in native byte order, the layout GLES20
     * vertex attribute calls read from. Eight floats take 32 bytes; the position is then set to i,
     * so with interleaved data a caller can pass i = 2 to start reading at the third float.
     */
    public static FloatBuffer toFloatBuffer(float[] fArr, int i) {
        FloatBuffer floatBuffer = ByteBuffer.allocateDirect(fArr.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        floatBuffer.put(fArr);
        floatBuffer.position(i);
        return floatBuffer;
    }

    /**
     * Does nothing when MediaUtils reports no top activity. The dialog is not cancelable, so it
     * closes only through one of its two buttons; it must be shown on the main thread like any
     * AlertDialog.
     */
    public static void showMicPermissionDeniedDialog() {
        Activity topActivity = MediaUtils.getTopActivity();
        if (topActivity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(topActivity);
            builder.setTitle(android.R.string.dialog_alert_title);
            builder.setMessage(R.string.microphone_permission_denied_forever_message);
            builder.setPositiveButton(android.R.string.ok, new PermissionRetryListener());
            builder.setNegativeButton(android.R.string.cancel, new NoOpClickListener());
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    // Stack blur: a horizontal pass into the channel arrays, then a vertical pass back into the pixels.
    public static Bitmap fastBlur(Bitmap bitmap, int radius, boolean inPlace) {
        // With inPlace false the blur runs on a mutable copy and the argument is left untouched;
        // with inPlace true the argument itself is written by setPixels at the end, so it must be
        // mutable.
        if (!inPlace) {
            bitmap = bitmap.copy(bitmap.getConfig(), true);
        }
        // A radius below 1 yields null rather than the bitmap, so callers must handle a null
        // result.
        if (radius < 1) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        // Window width in pixels: radius 2 gives div = 5, covering the center and two pixels on
        // each side.
        int div = radius + radius + 1;
        int[] red = new int[pixelCount];
        int[] green = new int[pixelCount];
        int[] blue = new int[pixelCount];
        int[] vmin = new int[Math.max(width, height)];
        // divSum equals the sum of the triangular weights used below: radius 1 gives weights 1, 2,
        // 1 and divSum = ((3 + 1) >> 1)^2 = 4; radius 2 gives 1, 2, 3, 2, 1 and ((5 + 1) >> 1)^2 =
        // 9.
        int divSum = (div + 1) >> 1;
        divSum *= divSum;
        // The largest weighted sum is 255 * divSum, so a table of 256 * divSum entries covers
        // every sum and turns the division into a lookup; with divSum 9, dv[2295] = 255. The table
        // grows with the square of the radius, so radius 100 needs 256 * 10201 ints.
        int tableSize = divSum * 256;
        int[] dv = new int[tableSize];
        for (int i = 0; i < tableSize; i++) {
            dv[i] = i / divSum;
        }
        // Ring buffer of div RGB triples holding the pixels currently inside the window, indexed
        // through stackPointer.
        int[][] stack = (int[][]) Array.newInstance(int.class, div, 3);
        // r1 is the peak weight, given to the center pixel; a pixel at distance d from the center
        // weighs r1 - d.
        int r1 = radius + 1;
        int yi = 0;
        int yw = 0;
        for (int y = 0; y < height; y++) {
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            // Primes the window for x = 0 of this row; indices left of the row are clamped to its
            // first pixel and, for narrow rows, right indices to its last. Samples with i <= 0
            // (the left half and the center) go into the out sums, i > 0 into the in sums.
            for (int i = -radius; i <= radius; i++) {
                int p = pixels[Math.min(widthMax, Math.max(i, 0)) + yi];
                int[] sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = p & 0xff;
                int weight = r1 - Math.abs(i);
                rSum += sir[0] * weight;
                gSum += sir[1] * weight;
                bSum += sir[2] * weight;
                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
            }
            // The window's center sits in slot radius of the ring buffer when each row or column
            // starts.
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                // Each output is taken from the current weighted sums before the window slides one
                // pixel right.
                red[yi] = dv[rSum];
                green[yi] = dv[gSum];
                blue[yi] = dv[bSum];
                // Subtracting the out sums takes one weight unit from every pixel in the left
                // half; the slot at stackPointer - radius holds the oldest pixel, which leaves the
                // out sums and is overwritten by the incoming one.
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int[] sir = stack[(stackPointer - radius + div) % div];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];
                // The incoming column index depends only on x, so it is cached while the first row
                // is processed; x + radius + 1 is clamped to the last column, so the edge pixel
                // repeats past the right border.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, widthMax);
                }
                int p = pixels[yw + vmin[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = p & 0xff;
                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                // Adding the in sums gives one more weight unit to the right half, including the
                // new pixel; advancing stackPointer then moves the next pixel from the in sums to
                // the out sums as it becomes the center.
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer % div];
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                yi++;
            }
            yw += width;
        }
        // The vertical pass reads the red, green and blue arrays written by the horizontal pass,
        // so the result is blurred along both axes.
        for (int x = 0; x < width; x++) {
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            // yp starts radius rows above the top; Math.max(0, yp) clamps those samples to the
            // column's first row.
            int yp = -radius * width;
            for (int i = -radius; i <= radius; i++) {
                int index = Math.max(0, yp) + x;
                int[] sir = stack[i + radius];
                sir[0] = red[index];
                sir[1] = green[index];
                sir[2] = blue[index];
                int weight = r1 - Math.abs(i);
                rSum += red[index] * weight;
                gSum += green[index] * weight;
                bSum += blue[index] * weight;
                if (i > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
                // yp advances a row per step only while i < heightMax. For a bitmap of height 1
                // (heightMax 0), radius 2: yp reaches 0 after i = -1 and then stays, so every
                // sample reads row 0.
                if (i < heightMax) {
                    yp += width;
                }
            }
            int stackPointer = radius;
            int pixelIndex = x;
            for (int y = 0; y < height; y++) {
                // The original alpha byte is kept and only the three color channels are replaced
                // with the blurred values.
                pixels[pixelIndex] = (pixels[pixelIndex] & 0xff000000) | (dv[rSum] << 16) | (dv[gSum] << 8) | dv[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int[] sir = stack[(stackPointer - radius + div) % div];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];
                if (x == 0) {
                    // vmin is reused here to hold the row offset of the incoming pixel, y + r1
                    // clamped to the last row and multiplied by width; it is filled while
                    // processing column 0 and read for every later column.
                    vmin[y] = Math.min(y + r1, heightMax) * width;
                }
                int p = vmin[y] + x;
                sir[0] = red[p];
                sir[1] = green[p];
                sir[2] = blue[p];
                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer];
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                pixelIndex += width;
            }
        }
        // Writes the blurred pixels back into the bitmap being returned, which is the argument
        // itself when inPlace was true.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Built through ViewStringHelper from the "Video_IMG_" prefix, a yyyyMMdd_HHmmss formatter in
     * the default locale and the ".jpg" suffix; the pattern has one-second resolution.
     */
    public static String newImageFileName() {
        return ViewStringHelper.appendCurrentDate(new SimpleDateFormat("yyyyMMdd_HHmmss"), ViewStringHelper.newBuilderFrom("Video_IMG_"), ".jpg");
    }

    /**
     * Same as newImageFileName with the "Video_VID_" prefix and an ".mp4" suffix.
     */
    public static String newVideoFileName() {
        return ViewStringHelper.appendCurrentDate(new SimpleDateFormat("yyyyMMdd_HHmmss"), ViewStringHelper.newBuilderFrom("Video_VID_"), ".mp4");
    }

    /**
     * Returns 0 when the shader object cannot be created or fails to compile; in the failure case
     * the object is deleted first so it does not stay allocated. The compile info log is not read.
     */
    public static int compileShader(int i, String str) {
        int glCreateShader = GLES20.glCreateShader(i);
        if (glCreateShader == 0) {
            return glCreateShader;
        }
        GLES20.glShaderSource(glCreateShader, str);
        GLES20.glCompileShader(glCreateShader);
        int[] iArr = new int[1];
        GLES20.glGetShaderiv(glCreateShader, GLES20.GL_COMPILE_STATUS, iArr, 0);
        if (iArr[0] != 0) {
            return glCreateShader;
        }
        GLES20.glDeleteShader(glCreateShader);
        return 0;
    }

    /**
     * Returns 0 for a null source, for a failed compile of either stage, or for a failed link; on
     * success the returned program keeps both shaders attached.
     */
    public static int linkProgram(String str, String str2) {
        if (str == null || str2 == null) {
            return 0;
        }
        int compileShader = compileShader(GLES20.GL_VERTEX_SHADER, str);
        if (compileShader == 0) {
            return 0;
        }
        int compileShader2 = compileShader(GLES20.GL_FRAGMENT_SHADER, str2);
        if (compileShader2 == 0) {
            return 0;
        }
        int glCreateProgram = GLES20.glCreateProgram();
        if (glCreateProgram != 0) {
            GLES20.glAttachShader(glCreateProgram, compileShader);
            // Drains the GL error queue after each attach so a stale or attach-time error does not
            // surface at some later, unrelated glGetError check.
            clearGlErrors();
            GLES20.glAttachShader(glCreateProgram, compileShader2);
            clearGlErrors();
            GLES20.glLinkProgram(glCreateProgram);
            int[] iArr = new int[1];
            // A GL_LINK_STATUS other than GL_TRUE deletes the program and returns 0. If
            // glCreateProgram itself gives 0, that 0 is returned.
            GLES20.glGetProgramiv(glCreateProgram, GLES20.GL_LINK_STATUS, iArr, 0);
            if (iArr[0] != GLES20.GL_TRUE) {
                GLES20.glDeleteProgram(glCreateProgram);
                return 0;
            }
        }
        return glCreateProgram;
    }

    /**
     * Returns null when the asset cannot be opened or reading fails. readLine strips each
     * terminator and the loop appends "\n", so "\r\n" endings become "\n" and the result always
     * ends with a newline unless the asset is empty.
     */
    public static String readAssetText(Context context, String assetPath) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(assetPath);
        } catch (IOException unused) {
        }
        if (inputStream != null) {
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                    sb.append("\n");
                }
                bufferedReader.close();
                return sb.toString();
            } catch (IOException unused2) {
            }
        }
        return null;
    }

    /**
     * glGetError returns one queued error flag per call, so looping until GL_NO_ERROR empties
     * every flag.
     */
    public static void clearGlErrors() {
        while (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
        }
    }

    /**
     * BigDecimal takes the float's exact binary value, so HALF_UP rounds that value rather than
     * the decimal literal: 0.25f gives "0.3", 0.15f (stored just above 0.15) gives "0.2" and 1.05f
     * (stored just below) gives "1.0". One decimal is always shown, so 2f gives "2.0".
     */
    public static String formatOneDecimal(float value) {
        return new BigDecimal((double) value).setScale(1, RoundingMode.HALF_UP).toString();
    }

    /**
     * Splits seconds into hours, minutes and seconds: 3725 gives 62 minutes, so "01:02:05". Hours
     * are not capped (360000 gives "100:00:00"), a negative input produces negative fields, and
     * digits follow the default locale.
     */
    public static String formatDuration(long seconds) {
        long minutes = seconds / 60;
        return String.format(Locale.getDefault(), "%02d", Long.valueOf(minutes / 60)) + ":"
                + String.format(Locale.getDefault(), "%02d", Integer.valueOf((int) (minutes % 60))) + ":"
                + String.format(Locale.getDefault(), "%02d", Integer.valueOf((int) (seconds % 60)));
    }

    /**
     * Turns '_' and '-' into spaces, then uppercases the first character of each word when it lies
     * in 'a'..'z' by subtracting the space character's code; other characters are untouched.
     * "hello_world-foo" gives "Hello World Foo"; empty pieces from doubled separators are skipped,
     * so "a__b" gives "A B".
     */
    public static String capitalizeWords(String text) {
        StringBuilder sb = new StringBuilder();
        String[] words = text.replace('_', ' ').replace('-', ' ').split(" ");
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if (word.length() != 0) {
                char[] charArray = word.toCharArray();
                if ('`' < charArray[0] && charArray[0] < '{') {
                    charArray[0] = (char) (charArray[0] - ' ');
                }
                sb.append(String.valueOf(charArray));
                if (i != words.length - 1) {
                    sb.append(" ");
                }
            }
        }

        return sb.toString();
    }

    /**
     * The array must hold exactly width * height * 4 bytes (one byte per RGBA channel), otherwise
     * RuntimeException; a 2x2 texture needs 16 bytes. Returns 0 if no texture name is generated.
     */
    public static int createTextureFromBytes(byte[] rgba, int width, int height) {
        if (rgba.length == width * height * 4) {
            ByteBuffer wrap = ByteBuffer.wrap(rgba);
            if (wrap.array().length == width * height * 4) {
                int[] iArr = new int[1];
                GLES20.glGenTextures(1, iArr, 0);
                if (iArr[0] == 0) {
                    return 0;
                }
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, iArr[0]);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                // Clamp-to-edge wrapping with no mipmaps lets non-power-of-two sizes be complete
                // textures under OpenGL ES 2.0. Rows of 4-byte pixels are always a multiple of the
                // default unpack alignment of 4, so no padding is assumed.
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, wrap);
                // Unbinds after the upload so later GL_TEXTURE_2D calls by the caller do not
                // modify this texture.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                return iArr[0];
            }
        }
        throw new RuntimeException("Illegal byte array");
    }

    /**
     * Skips texture id 0. i2 is a GL_TEXTUREn constant and i4 the matching unit number stored into
     * sampler uniform i3, for example GL_TEXTURE1 with 1; glUniform1i applies to the program
     * currently in use, so that program must be bound first.
     */
    public static void bindTextureUnit(int i, int i2, int i3, int i4) {
        if (i != 0) {
            GLES20.glActiveTexture(i2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, i);
            GLES20.glUniform1i(i3, i4);
        }
    }

    /**
     * Leaves the new texture bound to GL_TEXTURE_2D with default parameters; the default
     * minification filter uses mipmaps, so the caller must set filters or upload mipmaps before
     * sampling it. Returns 0 if no name is generated.
     */
    public static int createTexture() {
        int[] iArr = new int[1];
        GLES20.glGenTextures(1, iArr, 0);
        if (iArr[0] == 0) {
            return 0;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, iArr[0]);
        return iArr[0];
    }

    /**
     * Opens ImageSelectorActivity for a result with request code i, passing the maximum selection
     * count and the single-selection flag as extras.
     */
    public static void startImageSelector(Activity activity, int i, boolean z, int i2) {
        Intent intent;
        ArrayList<Image> arrayList = ImageSelectorActivity.allSelectedImages;
        // A set flag is consumed here: the selector opens without an interstitial and the flag is
        // cleared, so the next call goes down the ad path unless something sets it again.
        if (AdShownFlag.shown) {
            AdShownFlag.shown = false;
            intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra("max_select_count", i2);
            intent.putExtra("is_single", z);
            activity.startActivityForResult(intent, i);
            activity.overridePendingTransition(R.anim.activity_in, 0);
            return;
        }
        intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("max_select_count", i2);
        intent.putExtra("is_single", z);
        activity.startActivityForResult(intent, i);
        activity.overridePendingTransition(R.anim.activity_in, 0);
        // On the ad path the selector is started first, then the interstitial held by the shared
        // InterstitialLoader is shown over it.
        InterstitialLoader instance = InterstitialLoader.getInstance();
        InterstitialAd interstitialAd = instance.interstitialAd;
        // The ad is attempted only with a network connection and a non-empty ad unit id;
        // exceptions from showing it are caught and printed, so the selector stays open either
        // way.
        if (NetworkUtils.isNetworkAvailable(activity) && AdUnitIds.interstitialAdUnitId.length() != 0) {
            ViewStringHelper.logAppendedError(ViewStringHelper.newBuilderFrom("Ad1 "), AdUnitIds.interstitialAdUnitId, "ads  ");
            try {
                if (interstitialAd != null) {
                    interstitialAd.show(activity);
                }
                interstitialAd.setFullScreenContentCallback(new InterstitialLoadCallback(instance, activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same flow as startImageSelector with PhotoSelectActivity and InterstitialShowCallback, sharing
     * AdShownFlag.shown.
     */
    public static void startPhotoSelector(Activity activity, int i, boolean z, int i2) {
        Intent intent;
        ArrayList<Image> arrayList = PhotoSelectActivity.selectedPhotos;
        // This flag is the same static field startImageSelector reads, so a set flag is consumed
        // by whichever launcher runs next.
        if (AdShownFlag.shown) {
            AdShownFlag.shown = false;
            intent = new Intent(activity, PhotoSelectActivity.class);
            intent.putExtra("max_select_count", i2);
            intent.putExtra("is_single", z);
            activity.startActivityForResult(intent, i);
            activity.overridePendingTransition(R.anim.activity_in, 0);
            return;
        }
        intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra("max_select_count", i2);
        intent.putExtra("is_single", z);
        activity.startActivityForResult(intent, i);
        activity.overridePendingTransition(R.anim.activity_in, 0);
        InterstitialLoader instance = InterstitialLoader.getInstance();
        InterstitialAd interstitialAd = instance.interstitialAd;
        if (NetworkUtils.isNetworkAvailable(activity) && AdUnitIds.interstitialAdUnitId.length() != 0) {
            ViewStringHelper.logAppendedError(ViewStringHelper.newBuilderFrom("Ad1 "), AdUnitIds.interstitialAdUnitId, "ads  ");
            try {
                if (interstitialAd != null) {
                    interstitialAd.show(activity);
                }
                interstitialAd.setFullScreenContentCallback(new InterstitialShowCallback(instance, activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * android.os.Trace exists from API 18, so lower versions skip tracing; each call must be
     * matched by endTraceSection on the same thread.
     */
    public static void beginTraceSection(String sectionName) {
        if (Util.SDK_INT >= 18) {
            Trace.beginSection(sectionName);
        }
    }

    /**
     * Both null and "" give false; a string of only spaces gives true.
     */
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * -1 marks a value as unset and leaves the format without that key; any other value, including
     * 0, is written.
     */
    public static void setIntegerIfSet(MediaFormat mediaFormat, String key, int value) {
        if (value != -1) {
            mediaFormat.setInteger(key, value);
        }
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of throwing.
     */
    public static void checkArgumentWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * str must be as long as str2 or exactly one character longer, else IllegalArgumentException.
     * Characters alternate starting with str: "ace" and "bd" give "abcde"; "ab" with "abc" throws.
     */
    public static String interleaveStrings(String str, String str2) {
        int lengthDifference = str.length() - str2.length();
        if (lengthDifference < 0 || lengthDifference > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder sb = new StringBuilder(str.length() + str2.length());
        int i = 0;
        while (i < str.length()) {
            sb.append(str.charAt(i));
            if (str2.length() > i) {
                sb.append(str2.charAt(i));
            }
            i++;
        }
        return sb.toString();
    }

    /**
     * The range is half-open, [i2, i3): with i2 = 0 and i3 = 3, index 3 throws. The index is
     * returned so the check can be used inline.
     */
    public static int checkIndexInRange(int i, int i2, int i3) {
        if (i < i2 || i >= i3) {
            throw new IndexOutOfBoundsException();
        }
        return i;
    }

    /**
     * The player is built to run on the calling thread's looper, or the main looper when the
     * thread has none; ExoPlayer requires its methods to be called on that looper's thread.
     */
    @Deprecated
    public static SimpleExoPlayer createExoPlayer(Context context) {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        Looper looper = Looper.myLooper();
        Looper playbackLooper = looper == null ? Looper.getMainLooper() : looper;
        Clock clock = Clock.DEFAULT;
        AnalyticsCollector analyticsCollector = new AnalyticsCollector(clock);
        // The bandwidth meter is the process-wide singleton, so its estimate is shared with every
        // other user of getSingletonInstance.
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(context);
        return new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).setAnalyticsCollector(analyticsCollector).setClock(clock).setLooper(playbackLooper).build();
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void reportEvent(Context context, String eventId, String type) {
        // The event carries a single parameter, "type", set to type.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", type);
        MobclickAgent.onEvent(context, eventId, hashMap);
    }

    /**
     * Like checkState, but String.valueOf turns a null message into "null".
     */
    public static void checkStateWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /**
     * Works only through peek calls, so the read position of input is unchanged and only its peek
     * position moves. Returns null for a non-RIFF file, a RIFF form other than WAVE, or an
     * unsupported encoding; throws when the fmt chunk is shorter than 16 bytes or its block
     * alignment is inconsistent.
     */
    public static WavHeader readWavHeader(ExtractorInput input) throws IOException, InterruptedException {
        Objects.requireNonNull(input);
        ParsableByteArray scratch = new ParsableByteArray(16);
        if (WavHeader.ChunkHeader.peek(input, scratch).id != WavUtil.RIFF_FOURCC) {
            return null;
        }
        // The 4 bytes after the RIFF chunk header are the RIFF form type, which must be WAVE.
        input.peekFully(scratch.getData(), 0, 4, false);
        scratch.setPosition(0);
        int riffFormat = scratch.readInt();
        if (riffFormat != WavUtil.WAVE_FOURCC) {
            Log.e("WavHeaderReader", "Unsupported RIFF format: " + riffFormat);
            return null;
        }
        WavHeader.ChunkHeader chunkHeader;
        // Skips whole chunks until the fmt chunk; each peek consumes a chunk header, and
        // advancePeekPosition skips that chunk's body.
        for (chunkHeader = WavHeader.ChunkHeader.peek(input, scratch); chunkHeader.id != WavUtil.FMT_FOURCC; chunkHeader = WavHeader.ChunkHeader.peek(input, scratch)) {
            input.advancePeekPosition((int) chunkHeader.size, false);
        }
        // A fmt chunk under 16 bytes fails checkState with IllegalStateException before any field
        // is read.
        checkState(chunkHeader.size >= 16L);
        input.peekFully(scratch.getData(), 0, 16, false);
        scratch.setPosition(0);
        int formatType = scratch.readLittleEndianUnsignedShort();
        int channelCount = scratch.readLittleEndianUnsignedShort();
        int sampleRate = scratch.readLittleEndianUnsignedIntToInt();
        int bytesPerSecond = scratch.readLittleEndianUnsignedIntToInt();
        int blockAlignment = scratch.readLittleEndianUnsignedShort();
        int bitsPerSample = scratch.readLittleEndianUnsignedShort();
        // Block alignment must equal channels times bytes per sample: 2 channels at 16 bits give
        // 4.
        int expectedBlockAlignment = channelCount * bitsPerSample / 8;
        if (blockAlignment != expectedBlockAlignment) {
            throw new ParserException("Expected block alignment: " + expectedBlockAlignment + "; got: " + blockAlignment);
        }
        int encoding;
        // PCM and extensible formats map through the bit depth, float is accepted only at 32 bits,
        // A-law and mu-law map to fixed encoding codes, and any other type is invalid.
        if (formatType == WavUtil.TYPE_PCM) {
            encoding = Util.getPcmEncoding(bitsPerSample);
        } else if (formatType == WavUtil.TYPE_FLOAT) {
            encoding = bitsPerSample == 32 ? C.ENCODING_PCM_FLOAT : C.ENCODING_INVALID;
        } else if (formatType == WavUtil.TYPE_WAVE_FORMAT_EXTENSIBLE) {
            encoding = Util.getPcmEncoding(bitsPerSample);
        } else if (formatType == WavUtil.TYPE_ALAW) {
            encoding = 536870912;
        } else if (formatType == WavUtil.TYPE_MLAW) {
            encoding = 268435456;
        } else {
            encoding = C.ENCODING_INVALID;
        }
        if (encoding == C.ENCODING_INVALID) {
            Log.e("WavHeaderReader", "Unsupported WAV format: " + bitsPerSample + " bit/sample, type " + formatType);
            return null;
        }
        // Moves the peek position past the rest of the fmt chunk: a chunk of 18 bytes leaves 2
        // bytes to skip after the 16 already peeked.
        input.advancePeekPosition((int) chunkHeader.size - 16, false);
        return new WavHeader(channelCount, sampleRate, bytesPerSecond, blockAlignment, bitsPerSample, encoding);
    }

    /**
     * Walks SEI messages as (type, size, payload) and passes qualifying type-4 payloads to
     * consumeCeaPayload; a single remaining byte is not parsed.
     */
    public static void consumeSeiMessages(long presentationTimeUs, ParsableByteArray seiBuffer, TrackOutput[] outputs) {
        boolean z;
        while (seiBuffer.bytesLeft() > 1) {
            int payloadType = readSeiValue(seiBuffer);
            int payloadSize = readSeiValue(seiBuffer);
            // The end of the current payload is computed before any payload byte is read, so each
            // message is skipped whole regardless of how much of it was parsed.
            int nextMessagePosition = seiBuffer.getPosition() + payloadSize;
            // A truncated size field (-1) or a size past the buffer end jumps to the limit, which
            // ends the loop.
            if (payloadSize == -1 || payloadSize > seiBuffer.bytesLeft()) {
                Log.w("CeaUtil", "Skipping remainder of malformed SEI NAL unit.");
                nextMessagePosition = seiBuffer.limit();
            } else if (payloadType == 4 && payloadSize >= 8) {
                int countryCode = seiBuffer.readUnsignedByte();
                int providerCode = seiBuffer.readUnsignedShort();
                int userIdentifier = providerCode == 49 ? seiBuffer.readInt() : 0;
                int userDataType = seiBuffer.readUnsignedByte();
                if (providerCode == 47) {
                    seiBuffer.skipBytes(1);
                }
                // The payload qualifies only for country 181, provider 49 or 47, and user data
                // type 3; provider 49 additionally requires the fixed identifier checked below.
                if (countryCode == 181 && (providerCode == 49 || providerCode == 47) && userDataType == 3) {
                    z = true;
                } else {
                    z = false;
                }
                if (providerCode == 49) {
                    if (userIdentifier == 1195456820) {
                        z &= true;
                    } else {
                        z = false;
                    }
                }
                if (z) {
                    consumeCeaPayload(presentationTimeUs, seiBuffer, outputs);
                }
            }
            seiBuffer.setPosition(nextMessagePosition);
        }
    }

    // Sums bytes until one below 255 is read; -1 when the buffer runs out.
    public static int readSeiValue(ParsableByteArray data) {
        // Each byte is added to the total and 255 means another byte follows: bytes 255, 255, 10
        // give 520 and leave the position after the 10.
        int sum = 0;
        while (data.bytesLeft() != 0) {
            int value = data.readUnsignedByte();
            sum += value;
            if (value != 255) {
                return sum;
            }
        }
        return -1;
    }

    /**
     * Reads a flags byte, skips one byte, and writes the following entries to every output as one
     * key-frame sample at presentationTimeUs.
     */
    public static void consumeCeaPayload(long presentationTimeUs, ParsableByteArray data, TrackOutput[] outputs) {
        boolean z;
        int flags = data.readUnsignedByte();
        // Nothing is emitted unless bit 0x40 of the flags byte is set.
        if ((flags & 64) != 0) {
            z = true;
        } else {
            z = false;
        }
        if (z) {
            // The low five bits count 3-byte entries: flags 0x43 gives 3 entries and a 9-byte
            // sample.
            int ccCount = flags & 31;
            data.skipBytes(1);
            int sampleLength = ccCount * 3;
            int sampleStart = data.getPosition();
            // sampleData advances the buffer, so the position is reset for each output and all
            // outputs receive the same bytes.
            for (TrackOutput output : outputs) {
                data.setPosition(sampleStart);
                output.sampleData(data, sampleLength);
                output.sampleMetadata(presentationTimeUs, C.BUFFER_FLAG_KEY_FRAME, sampleLength, 0, null);
            }
        }
    }

    /**
     * Returns C.TIME_UNSET unless every check passes; on success the position ends just past the 6
     * bytes copied.
     */
    public static long readSampleTimestamp(ParsableByteArray data, int i, int i2) {
        data.setPosition(i);
        if (data.bytesLeft() < 5) {
            return C.TIME_UNSET;
        }
        // readInt reads 4 bytes big-endian; the checks below use bit 23, the 13-bit field at bits
        // 8 to 20, and bit 5 of this value.
        int header = data.readInt();
        if ((8388608 & header) != 0) {
            return C.TIME_UNSET;
        }
        // The 13-bit field must equal i2.
        if (((header >> 8) & 8191) != i2) {
            return C.TIME_UNSET;
        }
        boolean z = false;
        if ((header & 32) != 0) {
            z = true;
        }
        if (!z) {
            return C.TIME_UNSET;
        }
        // The && order matters: the first readUnsignedByte() is read and checked before the remaining count, and
        // the flags byte is read only when at least 7 bytes follow.
        if (data.readUnsignedByte() >= 7 && data.bytesLeft() >= 7 && (data.readUnsignedByte() & 16) == 16) {
            byte[] bArr = new byte[6];
            // Copies 6 bytes starting after the length and flags bytes and advances past them.
            System.arraycopy(data.getData(), data.getPosition(), bArr, 0, 6);
            data.skipBytes(6);
            // Assembles a 33-bit value from the top of the copied bytes: bytes 00 00 00 01 80 give
            // (1 << 1) | (0x80 >> 7) = 3. Masking with 255 before shifting keeps negative byte
            // values from spreading sign bits.
            return ((((long) bArr[0]) & 255) << 25) | ((((long) bArr[1]) & 255) << 17) | ((((long) bArr[2]) & 255) << 9) | ((((long) bArr[3]) & 255) << 1) | ((((long) bArr[4]) & 255) >> 7);
        }
        return C.TIME_UNSET;
    }

    /**
     * The message is formatted with String.format in the default locale even when debug output is
     * filtered out; the tag gets the tagFor prefix.
     */
    public static void logDebug(String tag, String format, Object arg) {
        Log.d(tagFor(tag), String.format(format, arg));
    }

    public static void logDebugVarargs(String tag, String format, Object... args) {
        Log.d(tagFor(tag), String.format(format, args));
    }

    /**
     * Stores each entry under a key built by concatInt from "csd-" and its list index, in list
     * order; ByteBuffer.wrap does not copy, so later changes to an array show through the format.
     */
    public static void setCodecSpecificData(MediaFormat mediaFormat, List<byte[]> list) {
        for (int i = 0; i < list.size(); i++) {
            mediaFormat.setByteBuffer(ViewStringHelper.concatInt("csd-", i), ByteBuffer.wrap(list.get(i)));
        }
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tagFor(tag), message, throwable);
    }

    /**
     * With z true every failure returns false; with z false it throws ParserException. The reads
     * advance the position even when the check fails.
     */
    public static boolean readVorbisHeader(int i, ParsableByteArray data, boolean z) throws ParserException {
        if (data.bytesLeft() < 7) {
            if (!z) {
                StringBuilder newBuilderFrom = ViewStringHelper.newBuilderFrom("too short header: ");
                newBuilderFrom.append(data.bytesLeft());
                throw new ParserException(newBuilderFrom.toString());
            }
            return false;
        } else if (data.readUnsignedByte() != i) {
            if (!z) {
                StringBuilder newBuilderFrom2 = ViewStringHelper.newBuilderFrom("expected header type ");
                newBuilderFrom2.append(Integer.toHexString(i));
                throw new ParserException(newBuilderFrom2.toString());
            }
            return false;
        } else if (data.readUnsignedByte() == 118 && data.readUnsignedByte() == 111 && data.readUnsignedByte() == 114 && data.readUnsignedByte() == 98 && data.readUnsignedByte() == 105 && data.readUnsignedByte() == 115) {
            return true;
        } else {
            if (!z) {
                throw new ParserException("expected characters 'vorbis'");
            }
            return false;
        }
    }

    public static void endTraceSection() {
        if (Util.SDK_INT >= 18) {
            Trace.endSection();
        }
    }


    /**
     * Linear scan returning the first attribute whose name matches exactly (case-sensitive), or
     * null when none does.
     */
    public static String getAttributeValue(XmlPullParser xmlPullParser, String attributeName) {
        for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
            if (xmlPullParser.getAttributeName(i).equals(attributeName)) {
                return xmlPullParser.getAttributeValue(i);
            }
        }
        return null;
    }


    /**
     * Every log helper in this class passes its tag through here, so all of them share the
     * "TransportRuntime." prefix.
     */
    public static String tagFor(String tag) {
        return ViewStringHelper.concatTwo("TransportRuntime.", tag);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tagFor(tag), message);
    }



    /**
     * The name is read only when the event is END_TAG; the comparison is case-sensitive.
     */
    public static boolean isEndTagNamed(XmlPullParser xmlPullParser, String name) throws XmlPullParserException {
        boolean z = false;
        if (xmlPullParser.getEventType() == XmlPullParser.END_TAG) {
            z = true;
        }
        return z && xmlPullParser.getName().equals(name);
    }

    /**
     * The name is read only when the event is START_TAG; the comparison is case-sensitive.
     */
    public static boolean isStartTagNamed(XmlPullParser xmlPullParser, String name) throws XmlPullParserException {
        boolean z = false;
        if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
            z = true;
        }
        return z && xmlPullParser.getName().equals(name);
    }


    /**
     * Returns null for a missing file, for an Exception thrown while decoding, or when decodeFile
     * itself returns null for unreadable data. OutOfMemoryError is an Error, not an Exception, so
     * it still propagates.
     */
    public static Bitmap decodeBitmapSafely(String path) {
        if (!new File(path).exists()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception unused) {
            return null;
        }
    }





    /**
     * A null view gives {0, 0} instead of throwing.
     */
    public static int[] getScreenLocation(View view) {
        int[] iArr = new int[2];
        if (view != null) {
            view.getLocationOnScreen(iArr);
        }
        return iArr;
    }

    /**
     * Converts the event's raw screen coordinates into the view's coordinate space, truncating to
     * int: raw (300.7, 500) with the view at (100, 200) gives (200, 300). A null view leaves the
     * raw coordinates unchanged.
     */
    public static Point relativeTouchPoint(MotionEvent motionEvent, View view) {
        int[] screenLocation = getScreenLocation(view);
        return new Point(((int) motionEvent.getRawX()) - screenLocation[0], ((int) motionEvent.getRawY()) - screenLocation[1]);
    }

    /**
     * Only the directory is created; the returned File names a file that may not exist yet.
     * Returns null for null arguments, for an existing path that is not a directory, or when
     * mkdirs fails.
     */
    public static File createOutputFile(String dirPath, String fileName) {
        if (dirPath == null || fileName == null) {
            return null;
        }
        File file = new File(dirPath);
        if (!(file.exists() ? file.isDirectory() : file.mkdirs())) {
            return null;
        }
        // Joins with "/" between the two parts: "a/b" and "c.txt" give "a/b/c.txt".
        return new File(ViewStringHelper.concatThree(dirPath, "/", fileName));
    }


    /**
     * Like readAssetText, each line is followed by "\n"; closing the reader at end of stream also
     * closes inputStream. Read errors propagate as IOException.
     */
    public static String readStreamText(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        while (true) {
            String readLine = bufferedReader.readLine();
            if (readLine == null) {
                bufferedReader.close();
                return sb.toString();
            }
            sb.append(readLine);
            sb.append("\n");
        }
    }


    /**
     * Values within 1e-8 of a bound snap to it, and the comparisons run in double because of the
     * double literal. The lower bound is applied first, so with f2 > f3 the upper bound wins:
     * clampFloat(5, 10, 1) becomes 10 and then 1.
     */
    public static float clampFloat(float f, float f2, float f3) {
        if (f < f2 + 1e-08) {
            f = f2;
        }
        return f > f3 - 1e-08 ? f3 : f;
    }

    /**
     * Counts the bits needed to write a positive i: 5 (binary 101) gives 3 and 8 gives 4. Zero and
     * negative inputs give 0 because the loop needs i > 0.
     */
    public static int bitLength(int i) {
        int i2 = 0;
        while (i > 0) {
            i2++;
            i >>>= 1;
        }
        return i2;
    }

    /**
     * JPEG at quality 100. The callback gets onError(null) whether or not the write succeeded,
     * so it signals completion only.
     */
    public static void saveBitmapAsJpeg(Bitmap bitmap, String path, final ErrorCallback errorCallback) {
        // The parent directory must exist before FileOutputStream can create the file.
        ensureParentDirectory(path);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (IOException unused) {
        } catch (Throwable th) {
            // A non-IOException failure lands here; flush and close are each guarded so a failing
            // flush does not skip the close, and the original throwable is not rethrown.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        if (errorCallback != null) {
            errorCallback.onError(null);
        }
    }

    /**
     * Builds an argument array: "-ffmpeg", "-y", "-i" with the base input str, an "-i" for each
     * clip path, "-filter_complex" with a generated graph, and the output path str2. Input 0 is
     * the base and clip k (counting from 1) is input k.
     */
    public static String[] buildAudioMixArgs(String str, List<ClipSegment> list, String str2) {
        StringBuffer stringBuffer = new StringBuffer();
        ArrayList arrayList = new ArrayList();
        arrayList.add("-ffmpeg");
        arrayList.add("-y");
        arrayList.add("-i");
        arrayList.add(str);
        for (int i = 0; i < list.size(); i++) {
            arrayList.add("-i");
            arrayList.add(list.get(i).filePath);
        }
        arrayList.add("-filter_complex");
        // For clip k the pieces appended are "[", k, "]adelay=", position, "|", position, "[ad",
        // k, "]," followed by "[adk]volume=" with the clip volume and "[ak],". ffmpeg's adelay
        // takes one delay per channel separated by '|', so the first two channels get the same
        // delay.
        for (int i2 = 0; i2 < list.size(); i2++) {
            StringBuilder newBuilderFrom = ViewStringHelper.newBuilderFrom("[");
            int i3 = i2 + 1;
            newBuilderFrom.append(i3);
            newBuilderFrom.append("]adelay=");
            newBuilderFrom.append(list.get(i2).timelinePosition);
            newBuilderFrom.append("|");
            newBuilderFrom.append(list.get(i2).timelinePosition);
            newBuilderFrom.append("[ad");
            newBuilderFrom.append(i3);
            newBuilderFrom.append("],");
            stringBuffer.append(newBuilderFrom.toString());
            stringBuffer.append("[ad" + i3 + "]volume=" + list.get(i2).volume + "[a" + i3 + "],");
        }
        // Chains pairwise amix filters: the first mixes [0] with [a1] into [aout1], each middle
        // step mixes the previous [aout] with the next [a] into a new [aout], and the last has no
        // output label so it becomes the graph's output. With one clip the single mix of [0] and
        // [a1] is unlabeled.
        for (int i4 = 0; i4 < list.size(); i4++) {
            // Only the single-clip case falls to the else branch; with duration=first every mix
            // keeps the length of its first input, so the base track's length carries through the
            // chain. An empty list gives an empty graph argument.
            if (list.size() != 1 || i4 != 0) {
                if (i4 == 0) {
                    StringBuilder newBuilderFrom2 = ViewStringHelper.newBuilderFrom("[0][a");
                    int i5 = i4 + 1;
                    newBuilderFrom2.append(i5);
                    newBuilderFrom2.append("]amix=inputs=2:duration=first:dropout_transition=2[aout");
                    newBuilderFrom2.append(i5);
                    newBuilderFrom2.append("],");
                    stringBuffer.append(newBuilderFrom2.toString());
                } else if (i4 == list.size() - 1) {
                    StringBuilder newBuilderIntString = ViewStringHelper.newBuilderIntBetween("[aout", i4, "][a");
                    newBuilderIntString.append(i4 + 1);
                    newBuilderIntString.append("]amix=inputs=2:duration=first:dropout_transition=2");
                    stringBuffer.append(newBuilderIntString.toString());
                } else {
                    StringBuilder newBuilderIntString2 = ViewStringHelper.newBuilderIntBetween("[aout", i4, "][a");
                    int i6 = i4 + 1;
                    newBuilderIntString2.append(i6);
                    newBuilderIntString2.append("]amix=inputs=2:duration=first:dropout_transition=2[aout");
                    newBuilderIntString2.append(i6);
                    newBuilderIntString2.append("],");
                    stringBuffer.append(newBuilderIntString2.toString());
                }
            } else {
                stringBuffer.append(ViewStringHelper.newBuilderFrom("[0][a").append(i4 + 1).append("]amix=inputs=2:duration=first:dropout_transition=2").toString());
            }
        }
        arrayList.add(stringBuffer.toString());
        arrayList.add(str2);
        // Copies the list into a String[] in the same order.
        String[] args = new String[arrayList.size()];
        for (int i7 = 0; i7 < arrayList.size(); i7++) {
            args[i7] = (String) arrayList.get(i7);
        }
        return args;
    }

    /**
     * Reads params.txt and glsl under dirPath; params, reslist, tips and soundPlayMode must
     * be present or JSONException is thrown.
     */
    public static AnimationMeta loadPlayParams(String dirPath) throws IOException, JSONException {
        String readStreamText = readStreamText(new FileInputStream(new File(dirPath, "params.txt")));
        AnimationMeta animationMeta = new AnimationMeta();
        JSONObject jSONObject = new JSONObject(readStreamText);
        JSONArray jSONArray = jSONObject.getJSONArray("params");
        // Each "params" number is read as a double and narrowed to float.
        animationMeta.frameDurations = new float[jSONArray.length()];
        for (int i = 0; i < jSONArray.length(); i++) {
            animationMeta.frameDurations[i] = (float) jSONArray.getDouble(i);
        }
        JSONArray jSONArray2 = jSONObject.getJSONArray("reslist");
        animationMeta.frameNames = new String[jSONArray2.length()];
        for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
            animationMeta.frameNames[i2] = jSONArray2.getString(i2);
        }
        // The value is discarded; the call only makes "tips" a required key.
        jSONObject.getString("tips");
        // frameCount takes the value stored under "soundPlayMode"; optString gives "" for a
        // missing "audio".
        animationMeta.frameCount = jSONObject.getInt("soundPlayMode");
        animationMeta.baseName = jSONObject.optString("audio");
        boolean z = true;
        // visible is true only when "disableEnvFilter" is present and equals 1; a missing key
        // counts as 0.
        if (jSONObject.optInt("disableEnvFilter", 0) != 1) {
            z = false;
        }
        animationMeta.visible = z;
        // The whole glsl file text is stored in label.
        animationMeta.label = readStreamText(new FileInputStream(new File(dirPath, "glsl")));
        return animationMeta;
    }

    /**
     * Parses "itemList" from params.txt into a SceneList; the top-level audio, looping, tips and
     * count values are read but not kept, and as opt reads they are not required.
     */
    public static SceneList loadItemListParams(String dirPath) throws IOException, JSONException {
        String readStreamText = readStreamText(new FileInputStream(new File(dirPath, "params.txt")));
        JSONObject jSONObject = new JSONObject(readStreamText);
        SceneList sceneList = new SceneList();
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
            // "D" builds a SpriteSheet from "alignIndexLst" and five integer keys, "V" builds a
            // FlagScene whose enabled flag is "showTop" == 1; fields are filled from the keys
            // exactly as written here.
            if ("D".equals(string)) {
                SpriteSheet spriteSheet = new SpriteSheet();
                sceneConfig = spriteSheet;
                JSONArray jSONArray2 = jSONObject2.getJSONArray("alignIndexLst");
                spriteSheet.rects = new int[jSONArray2.length()];
                for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                    spriteSheet.rects[i2] = jSONArray2.getInt(i2);
                }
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
            sceneConfig.showUntilFinish = jSONObject2.getInt("showUtilFinish") == 1;
            sceneConfig.audio = jSONObject2.optString("audio");
            sceneConfig.alignAudio = jSONObject2.optInt("alignAudio", 0) == 1;
            // maxCount is fixed at 5 here, unlike loadFilterParams, which reads it from
            // "maxcount".
            sceneConfig.maxCount = 5;
            sceneList.items.add(sceneConfig);
        }
        return sceneList;
    }

    /**
     * Parses params.txt into a PointIndexConfig and appends the glsl file text. "tips" and "count"
     * are required, "soundPlayMode" is read and discarded, and "audio" falls back to "".
     */
    public static PointIndexConfig loadPointParams(String dirPath) throws IOException, JSONException {
        String readStreamText = readStreamText(new FileInputStream(new File(dirPath, "params.txt")));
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
        // Only the first count inner arrays are used. Each value becomes a PointIndex with index
        // set to its inner array's position: count 1 with [[3,4],[5]] gives (0,3) and (0,4).
        for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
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
        pointIndexConfig.glsl = readStreamText(new FileInputStream(new File(dirPath, "glsl")));
        return pointIndexConfig;
    }

    /**
     * Parses params.txt under str into a SceneIndex with three maps: filter entries by name,
     * sections by name, and triggers by old section and trigger type, plus the initial section
     * name. A later entry with a name already present replaces the earlier one.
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
            // The entry path is str, "/", and the filter name.
            StringBuilder newBuilderFrom = ViewStringHelper.newBuilderTwo(str, "/");
            newBuilderFrom.append(entry.key);
            entry.path = newBuilderFrom.toString();
            // visible is set when "reload" equals 1; a "type" other than dsticker, shapechange or
            // makeup leaves no source assigned for the entry.
            entry.visible = jSONObject2.getInt("reload") == 1;
            String string = jSONObject2.getString("type");
            // The dsticker branch fills the same fields as loadItemListParams, except maxCount
            // comes from "maxcount" and a 360x640 size may be replaced.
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
                    // Compares the screen's height-to-width ratio with 1.7777778 (16:9).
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
                sceneConfig2.maxCount = jSONObject3.getInt("maxcount");
                entry.source = sceneConfig2;
            } else if ("shapechange".equals(string)) {
                // A shapechange entry reads its settings from "data" and its shader from str, "/",
                // foldername, "/glsl".
                JSONObject jSONObject4 = jSONObject2.getJSONObject("data");
                app.media.scene.SceneConfig sceneConfig3 = new app.media.scene.SceneConfig();
                sceneConfig3.name = jSONObject4.getString("foldername");
                sceneConfig3.height = jSONObject4.getInt("maxcount");
                sceneConfig3.type = jSONObject4.getInt("resloadtype");
                sceneConfig3.label = jSONObject4.getString("audio");
                sceneConfig3.order = jSONObject4.getInt("soundPlayMode");
                sceneConfig3.width = jSONObject4.getInt("triggerType");
                sceneConfig3.layers = new ArrayList<>();
                JSONArray jSONArray3 = jSONObject4.getJSONArray("pointindexarray");
                // Each inner array expands to one layer per value, with startFrame set to the
                // inner array's position and endFrame to the value: [[2,3],[5]] gives (0,2),
                // (0,3), (1,5).
                for (int i4 = 0; i4 < jSONArray3.length(); i4++) {
                    JSONArray jSONArray4 = jSONArray3.getJSONArray(i4);
                    for (int i5 = 0; i5 < jSONArray4.length(); i5++) {
                        app.media.scene.SceneConfig.Layer layer = new app.media.scene.SceneConfig.Layer();
                        layer.startFrame = i4;
                        layer.endFrame = jSONArray4.getInt(i5);
                        sceneConfig3.layers.add(layer);
                    }
                }
                // "timeparam" must hold at least 8 numbers, since getDouble throws JSONException
                // for a missing index; extra values are ignored.
                sceneConfig3.matrix = new float[8];
                JSONArray jSONArray5 = jSONObject4.getJSONArray("timeparam");
                for (int i6 = 0; i6 < 8; i6++) {
                    sceneConfig3.matrix[i6] = (float) jSONArray5.getDouble(i6);
                }
                JSONArray jSONArray6 = jSONObject4.getJSONArray("reslist");
                sceneConfig3.tags = new ArrayList<>();
                for (int i7 = 0; i7 < jSONArray6.length(); i7++) {
                    sceneConfig3.tags.add(jSONArray6.getString(i7));
                }
                sceneConfig3.path = readStreamText(new FileInputStream(new File(ViewStringHelper.newBuilderTwo(str, "/").append(sceneConfig3.name).toString(), "glsl")));
                entry.source = sceneConfig3;
            } else if ("makeup".equals(string)) {
                JSONObject jSONObject5 = jSONObject2.getJSONObject("data");
                EffectConfig makeupConfig = new EffectConfig();
                makeupConfig.type = jSONObject5.getInt("resloadtype");
                jSONObject5.getString("foldername");
                makeupConfig.maxCount = jSONObject5.getInt("maxcount");
                JSONArray jSONArray7 = jSONObject5.getJSONArray("triangles");
                // Only the first min(triangle count, maxcount) triangles are parsed, and maxCount
                // is lowered to that number: 5 triangles with maxcount 3 parse 3.
                makeupConfig.maxCount = Math.min(jSONArray7.length(), makeupConfig.maxCount);
                makeupConfig.triangles = new ArrayList<>();
                for (int i8 = 0; i8 < makeupConfig.maxCount; i8++) {
                    EffectConfig.Triangle triangle = new EffectConfig.Triangle();
                    JSONObject jSONObject6 = jSONArray7.getJSONObject(i8);
                    triangle.res = jSONObject6.getString("res");
                    JSONArray jSONArray8 = jSONObject6.getJSONArray("vertexIndexes");
                    triangle.vertexIndexes = new int[jSONArray8.length()];
                    for (int i9 = 0; i9 < jSONArray8.length(); i9++) {
                        triangle.vertexIndexes[i9] = jSONArray8.getInt(i9);
                    }
                    // "facePointOffset" is optional and an absence gives an empty array; otherwise
                    // its length must be a multiple of 5, read in groups of index, anchor,
                    // offsetX, refIndex, offsetY, so 10 numbers give 2 points.
                    JSONArray optJSONArray = jSONObject6.optJSONArray("facePointOffset");
                    if (optJSONArray == null) {
                        triangle.facePointOffsets = new EffectConfig.FacePoint[0];
                    } else if (optJSONArray.length() % 5 == 0) {
                        triangle.facePointOffsets = new EffectConfig.FacePoint[(optJSONArray.length() / 5)];
                        for (int i10 = 0; i10 < triangle.facePointOffsets.length; i10++) {
                            EffectConfig.FacePoint facePoint = new EffectConfig.FacePoint();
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
                    // "resFacePoints" must hold exactly 212 numbers, read as 106 (x, y) pairs; any
                    // other length throws JSONException and aborts the whole load.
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
        // Sections map their name to a SceneInfo whose mode comes from "tips", level from
        // "duration" and keys from the section's "filterlist".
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
        // "statemachine" is optional; a missing array leaves the trigger map empty.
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
            int sectionDuration = jSONObject8.optInt("sectionduration", 0);
            Map<Integer, SceneIndex.Trigger> map;
            // Triggers are grouped per old section and keyed by trigger type; a repeated pair
            // replaces the earlier trigger. A missing "sectionduration" gives a delay of 0.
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
        // "initsection" is required and read last, so its absence throws only after every other
        // part has been parsed.
        sceneIndex.startScene = jSONObject.getString("initsection");
        return sceneIndex;
    }

    /**
     * Parses each "itemlist" object into a FaceConfig item from its index arrays and point pairs;
     * "tips" is required but its value is not kept.
     */
    public static FaceConfig loadItemVertexParams(String dirPath) throws IOException, JSONException {
        String readStreamText = readStreamText(new FileInputStream(new File(dirPath, "params.txt")));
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
            // Numbers are taken as (x, y) pairs and the count is halved with truncation, so an odd
            // count such as 5 gives 2 points and the last number is ignored; "fakePosScaleRatio"
            // is read the same way.
            item.facePointValues = new PointF[(jSONArray4.length() / 2)];
            for (int i4 = 0; i4 < item.facePointValues.length; i4++) {
                item.facePointValues[i4] = new PointF();
                int i5 = i4 * 2;
                item.facePointValues[i4].x = (float) jSONArray4.getDouble(i5);
                item.facePointValues[i4].y = (float) jSONArray4.getDouble(i5 + 1);
            }
            JSONArray jSONArray5 = jSONObject2.getJSONArray("scaleIdx");
            // "scaleIdx" must hold at least two integers; only the first two are kept.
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
