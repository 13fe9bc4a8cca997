/*
 * Static helpers that build strings and preference keys, write preferences, log values, do small
 * integer and float arithmetic, fill native ad views, inflate layouts, set GL texture parameters
 * and check player views for null before returning a cached view. The class keeps no fields, so it
 * holds no state between calls. Many methods append to a StringBuilder the caller passes in, and
 * that text stays in the caller's builder after return, so a builder reused across calls keeps
 * growing. Every int calculation wraps silently on overflow.
 */
package app.helper;

import com.ralrorex.photomovie.crop.MusicCropRangeBar;
import app.filter.shader.VideoRenderer;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;


import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.SizeUtils;

import com.google.android.gms.ads.nativead.NativeAd;

import com.google.android.gms.ads.nativead.NativeAdView;


import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.AudioTrimRangeBar;
import com.pribelio.xvideostudio.vitavideoeditor.view.BubbleHandleView;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;
import kotlin.jvm.internal.Intrinsics;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;

public class ViewStringHelper {

    // SharedPreferences.Editor
    public static void putStringPref(String value, int key, SharedPreferences.Editor editor, String str2) {
        // The preference key is the prefix and the number joined, so "track_" with 3 gives
        // "track_3". apply() writes the change to disk asynchronously and reports no failure.
        editor.putString(value + key, str2).apply();
    }
    public static void putAppendedString(StringBuilder sb, int key, SharedPreferences.Editor editor, String str2) {
        // The key is appended to the caller's builder, not to a copy, so two calls on one builder
        // holding "a" with keys 1 and 2 store under "a1" and then "a12".
        sb.append(key);
        editor.putString(sb.toString(), str2).apply();
    }
    public static String appendCurrentDate(SimpleDateFormat dateFormat, StringBuilder intoBuilder, String append) {
        // The date is read when the method is called, and the whole builder is returned, including
        // any text it held before.
        Date currentDate = new Date();
        intoBuilder.append(dateFormat.format(currentDate));
        intoBuilder.append(append);
        return intoBuilder.toString();
    }

    // String concatenation
    public static String concatObjectBetween(String value, Fragment obj, String end) {
        // The fragment's toString() is used, and a null fragment becomes the text "null".
        return value + obj + end;
    }
    public static String concatInt(String value, int number) {
        return value + number;
    }
    public static String concatIntBetween(String prefix, int number, String suffix) {
        return prefix + number + suffix;
    }
    public static String concatLong(String value, long number) {
        return value + number;
    }
    public static String concatLongBetween(String prefix, long number, String suffix) {
        return prefix + number + suffix;
    }
    public static String concatTwo(String str1, String str2) {
        return str1 + str2;
    }
    public static String concatThree(String str1, String str2, String str3) {
        return str1 + str2 + str3;
    }
    public static String concatFive(String str1, String str2, String str3, String str4, String str5) {
        return str1 + str2 + str3 + str4 + str5;
    }
    public static String sizedIntString(int capacity, String prefix, int value) {
        // Capacity only sizes the initial buffer, and the builder grows past it when needed; a
        // negative capacity throws NegativeArraySizeException.
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }
    public static String sizedIntPairString(int capacity, String prefix, int first, String separator, int second) {
        return new StringBuilder(capacity).append(prefix).append(first).append(separator).append(second).toString();
    }
    public static String sizedLongString(int capacity, String prefix, long value, String suffix) {
        return new StringBuilder(capacity).append(prefix).append(value).append(suffix).toString();
    }

    // StringBuilder appends
    public static void appendPublicDirPath(String value, StringBuilder intoBuilder) {
        // The argument is the public directory type, and only its absolute path is appended, with
        // no trailing separator.
        intoBuilder.append(Environment.getExternalStoragePublicDirectory(value).getAbsolutePath());
    }
    public static String appendParserPosition(XmlPullParser parser, StringBuilder intoBuilder, String value) {
        // getPositionDescription() supplies the parser's current location text, so the message
        // reflects wherever parsing has reached.
        intoBuilder.append(parser.getPositionDescription());
        intoBuilder.append(value);
        return intoBuilder.toString();
    }
    public static void appendExternalFilesPath(Context context, String value, StringBuilder intoBuilder, String value1, String value2) {
        // The external files directory for the type is appended first, then value1 and value2 in
        // that order, for example a separator and then a file name.
        intoBuilder.append(context.getExternalFilesDir(value).getAbsolutePath());
        intoBuilder.append(value1);
        intoBuilder.append(value2);
    }
    public static void appendStringLongString(StringBuilder intoBuilder, String value1, long value, String value2) {
        intoBuilder.append(value1);
        intoBuilder.append(value);
        intoBuilder.append(value2);
    }


    public static String appendIntString(StringBuilder intoBuilder, int value, String append) {
        intoBuilder.append(value);
        intoBuilder.append(append);
        return intoBuilder.toString();
    }
    public static String appendStringString(StringBuilder sb, String str1, String str2) {
        sb.append(str1);
        sb.append(str2);
        return sb.toString();
    }
    public static String appendStringStringInt(StringBuilder intoBuilder, String value1, String value2, int value) {
        intoBuilder.append(value1);
        intoBuilder.append(value2);
        intoBuilder.append(value);
        return intoBuilder.toString();
    }
    public static String appendThreeStrings(StringBuilder sb, String str1, String str2, String str3) {
        sb.append(str1);
        sb.append(str2);
        sb.append(str3);
        return sb.toString();
    }
    public static String appendFourStrings(StringBuilder sb, String str1, String str2, String str3, String str4) {
        sb.append(str1);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
        return sb.toString();
    }
    public static void appendThreeValues(StringBuilder sb, String str1, String str2, String str3) {
        sb.append(str1);
        sb.append(str2);
        sb.append(str3);
    }
    public static void appendFourValues(StringBuilder sb, String str1, String str2, String str3, String str4) {
        sb.append(str1);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
    }


    /**
     * The caller's builder keeps the appended number after logging, and the returned builder is
     * new, holding only returnValue.
     */
    public static StringBuilder logAppendedIntReturn(StringBuilder builder, int value, String logTag, String returnValue) {
        builder.append(value);
        Log.d(logTag, builder.toString());
        return new StringBuilder().append(returnValue);
    }

    // Log.w / Log.e / Log.d
    public static void logAppendedInt(StringBuilder builder, int value, String logTag) {
        // The logged text is the builder's whole contents, so any earlier prefix appears in the
        // message.
        builder.append(value);
        Log.d(logTag, builder.toString());
    }
    public static void logAppendedLong(StringBuilder builder, long value, String logTag) {
        builder.append(value);
        Log.d(logTag, builder.toString());
    }
    public static void logAppendedFloat(StringBuilder builder, float value, String logTag) {
        builder.append(value);
        Log.d(logTag, builder.toString());
    }
    public static void logAppendedBool(StringBuilder builder, boolean value, String logTag) {
        builder.append(value);
        Log.d(logTag, builder.toString());
    }
    public static void logAppendedError(StringBuilder builder, String value, String logTag) {
        builder.append(value);
        // This is the only builder-based logger that logs at error level; the others log at debug
        // level.
        Log.e(logTag, builder.toString());
    }
    public static void logDebugInt(String msg, int value, String tag) {
        Log.d(tag, msg + value);
    }
    public static void logDebugLong(String msg, long value, String tag) {
        Log.d(tag, msg + value);
    }
    public static void logDebugFloat(String msg, float value, String tag) {
        Log.d(tag, msg + value);
    }
    public static void logWarnInt(String msg, int value, String tag) {
        Log.w(tag, msg + value);
    }
    public static void logWarnConcat(String msg, String value, String tag) {
        Log.w(tag, msg + value);
    }
    public static void logWarnSizedInt(int capacity, String msg, int value, String tag) {
        // It builds the same text as logWarnInt but sizes the builder up front with the given
        // capacity.
        Log.w(tag, new StringBuilder(capacity).append(msg).append(value).toString());
    }

    // StringBuilder constructors
    public static int appendAndHash(StringBuilder builder, String toAppend) {
        builder.append(toAppend);
        // The FFmpeg command is run after the append, so it covers both the earlier contents and
        // toAppend; the return code is passed back, and the caller's builder keeps the added text.
        return app.ffmpeg.CommandParser.splitArguments(builder.toString());
    }

    public static StringBuilder newBuilderFrom(String value) {
        // The first append sets the initial contents, and a null value becomes the text "null".
        return new StringBuilder().append(value);
    }
    public static StringBuilder newBuilderWithPrefix(String prefix, String toAppend) {
        // Starting from the prefix sizes the builder to the prefix length plus 16 characters
        // before toAppend is added.
        return new StringBuilder(prefix).append(toAppend);
    }
    public static StringBuilder newBuilderTwo(String str1, String str2) {
        return new StringBuilder().append(str1).append(str2);
    }
    public static StringBuilder newBuilderThree(String str1, String str2, String str3) {
        return new StringBuilder().append(str1).append(str2).append(str3);
    }
    public static StringBuilder newBuilderFive(String str1, String str2, String str3, String str4, String str5) {
        return new StringBuilder().append(str1).append(str2).append(str3).append(str4).append(str5);
    }
    public static StringBuilder newBuilderIntBetween(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
    public static StringBuilder newSizedIntPairBuilder(int capacity, String prefix, int first, String separator, int second) {
        return new StringBuilder(capacity).append(prefix).append(first).append(separator).append(second);
    }
    public static StringBuilder newSizedLongBuilder(int capacity, String prefix, long value, String suffix) {
        return new StringBuilder(capacity).append(prefix).append(value).append(suffix);
    }

    // Data view util
    public static View showCallToActionView(NativeAdView nativeAdView, int i) {
        // Visibility is one of the View visibility constants, and the same call-to-action view is
        // returned so the caller can fill it.
        nativeAdView.getCallToActionView().setVisibility(i);
        return nativeAdView.getCallToActionView();
    }

    public static View showBodyView(NativeAdView nativeAdView, int i) {
        nativeAdView.getBodyView().setVisibility(i);
        return nativeAdView.getBodyView();
    }
    public static String setDataTextAndShowHeadline(NativeAd nativeAd, TextView textView) {
        // Only the headline is placed here; the body text is returned for the caller to set
        // elsewhere.
        textView.setText(nativeAd.getHeadline());
        return nativeAd.getBody();
    }
    public static void showStarRating(NativeAd nativeAd, RatingBar ratingView, NativeAdView nativeAdView, int i) {
        // The star rating arrives as a Double and is narrowed to float for the RatingBar.
        ratingView.setRating(nativeAd.getStarRating().floatValue());
        nativeAdView.getStarRatingView().setVisibility(i);
    }
    public static void showIconAndVisibility(ImageView imageView, Drawable drawable, NativeAdView nativeAdView, int i) {
        imageView.setImageDrawable(drawable);
        nativeAdView.getIconView().setVisibility(i);
    }
    public static void hideAdvertiserAndGet(NativeAd nativeAd, TextView textView, NativeAdView nativeAdView, int i) {
        // The advertiser text is set and the advertiser view gets whatever visibility i holds.
        textView.setText(nativeAd.getAdvertiser());
        nativeAdView.getAdvertiserView().setVisibility(i);
    }
    public static void setRatioText(float numerator, float denominator, StringBuilder builder, String suffix, TextView view) {
        // Float division is used, so 3 over 4 with suffix "x" shows "0.75x"; a zero denominator
        // appends "Infinity" or "NaN" rather than throwing.
        builder.append(numerator / denominator);
        builder.append(suffix);
        view.setText(builder.toString());
    }
    public static void appendConvertedText(long value, StringBuilder builder, TextView view) {
        // The duration string from MediaUtils.formatDuration is appended to the builder's existing
        // text before the whole builder is shown.
        builder.append(app.media.utils.MediaUtils.formatDuration(value));
        view.setText(builder.toString());
    }
    public static void setFormattedDateText(long time, SimpleDateFormat format, TextView view) {
        // The time is in milliseconds since the epoch, and the view shows it in the pattern and
        // time zone of the given format.
        view.setText(format.format(new Date(time)));
    }
    public static int scaleAndDivide(int value, int x1, int multiplier, int x2) {
        // The subtraction and multiplication happen before the truncating division, so 250, 50,
        // 100, 400 gives 200*100/400 = 50. A zero x2 throws ArithmeticException.
        return (value - x1) * multiplier / x2;
    }
    public static double numberAddition(double value,double value1, double x1, double x2) {
        // With x2 = 3 this is the mean of three values, so 2, 4, 6, 3 gives 4.0.
        return (value + value1+ x1) / x2;
    }
    public static double sqrtAfterSubtract(double value,double value1, double x1, double x2) {
        // A negative product gives NaN from Math.sqrt, and NaN plus x2 stays NaN.
        return Math.sqrt((value- value1)*x1) + x2;
    }
    public static int numberSubtraction(int value,int value1, int x1, int x2,int x3) {
        // The scaled offset is taken away from x3 after truncating division, so 30, 10, 5, 4, 100
        // gives 100 - (20*5/4) = 100 - 25 = 75.
        return x3 - (value -value1)*x1/x2;
    }
    public static float numberScaleFloat(float value,float value1, float x1, float x2) {
        // This is a linear map, offset then scale then shift, so 5, 2, 3, 1 gives 10.
        return (value -value1)*x1 + x2;
    }
    public static int scaleAndAdd(int value, int multiplier, int divisor, int offset) {
        // Integer division truncates before the offset is added, so 7, 3, 2, 1 gives 21/2 + 1 =
        // 11.
        return value * multiplier / divisor + offset;
    }
    public static int sumOfFour(int value, int value1, int value2, int value3) {
        return value + value1 + value2 + value3;
    }
    public static float divideThenMultiply(float value, float divisor, float x1, float x2, float x3) {
        // Division happens first, and a zero divisor gives Infinity or NaN instead of an
        // exception.
        return value / divisor * x1 * x2 * x3;
    }
    public static int numberDensityScale(float dp1, int value, int post, int mulN) {
        // The dp value is converted to pixels for the device density and then subtracted. The
        // division comes before the multiply, so 100 - 40 = 60, then 60/7 = 8, then 8*3 = 24, not
        // 25.
        return (value- SizeUtils.dp2px(dp1))/post*mulN;
    }

    public static View inflateInto(ViewGroup parent, int i, ViewGroup root, boolean z) {
        // The parent only supplies the context. When z is true and root is not null, the view is
        // attached to root and inflate returns root rather than the new view.
        return LayoutInflater.from(parent.getContext()).inflate(i, root, z);
    }
    public static View inflateVideoBar(MusicCropRangeBar obj, int i, MusicCropRangeBar obj2, boolean z) {
        return LayoutInflater.from(obj.getContext()).inflate(i, obj2, z);
    }
    public static View inflateAudio(AudioTrimRangeBar obj, int i, AudioTrimRangeBar obj2, boolean z) {
        return LayoutInflater.from(obj.getContext()).inflate(i, obj2, z);
    }
    public static int measuredHeightAndAdd(BubbleHandleView bubbleHandleView, int height, int offset) {
        // The measured height is set only after a measure pass, so before layout it is 0 and the
        // result is just the offset.
        return bubbleHandleView.getMeasuredHeight() * height + offset;
    }
    public static View bindAdView(NativeAdView nativeAdView, int starId, int advertiserId) {
        // Both views are looked up inside the ad view and registered with it; the headline view is
        // returned as already set, not looked up here.
        nativeAdView.setStarRatingView(nativeAdView.findViewById(starId));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(advertiserId));
        return nativeAdView.getHeadlineView();
    }
    public static int hashAndMultiply(String str, int addend, int multiply) {
        // hashCode() can be negative, and the sum and product wrap on overflow.
        return (str.hashCode() + addend) * multiply;
    }
    public static void setDialogContentAndLayout(Dialog dialog, View view, int theme) {
        dialog.setContentView(view);
        // The third argument is used as a drawable resource id for the window background, and
        // setting content first gives the dialog a window to style.
        dialog.getWindow().setBackgroundDrawableResource(theme);
    }
    public static FloatBuffer wrapBufferFormat(ByteBuffer arg) {
        // order() changes the byte order of the given buffer itself. The float view shares its
        // bytes from the current position, with one float per four remaining bytes, as GL vertex
        // data in native order needs.
        return arg.order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
    public static void putFourInts(int first, HashMap map, String key1, int second, String key2, int third, String key3, int fourth, String key4) {
        // The ints are boxed to Integer. If two keys are equal, the later put overwrites the
        // earlier, so key1 equal to key3 keeps third.
        map.put(key1, first);
        map.put(key2, second);
        map.put(key3, third);
        map.put(key4, fourth);
    }
    public static void sendActionIntent(String action, LocalBroadcastManager manager) {
        // The intent carries only the action with no extras and is delivered only to receivers
        // registered with this manager in the same process.
        manager.sendBroadcast(new Intent(action));
    }

    public static void setTextureParameters(int textureTarget, int textureId, int target1, int param1, int value1, int target2, int param2, int value2, int target3, int param3, int value3, int target4, int param4, int value4) {
        // The texture is bound before the parameters are set because glTexParameteri acts on
        // whatever texture is bound to each target on the current GL context. This must run on the
        // thread that holds that context.
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glTexParameteri(target1, param1, value1);
        GLES20.glTexParameteri(target2, param2, value2);
        GLES20.glTexParameteri(target3, param3, value3);
        GLES20.glTexParameteri(target4, param4, value4);
    }
    public static float applyScale(float f, float f2, VideoRenderer gpuImage, float x, float y, float xMin, float yMin, float scaleFactor) {
        // The sum f + f2 is passed as the third argument. The returned value depends only on yMin
        // and scaleFactor, not on this call.
        gpuImage.setTextureRect(x, y, f + f2, xMin);
        return yMin / scaleFactor;
    }
    public static float applyImage(float f, float f2, VideoRenderer gpuImage, float x, float y, float xMin, float yMin, float scaleFactor) {
        // It mirrors applyScale, but f + f2 goes in the fourth argument and xMin in the third.
        gpuImage.setTextureRect(x, y, xMin, f + f2);
        return yMin / scaleFactor;
    }

    public static void savePreference(Context context, String key, String value) {
        // The value goes to the app's default preferences file, and apply() commits
        // asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }


    public static void intrinsicsBounceAndShow(GlPlayerView glPlayerView, String message, View player) {
        // checkNotNullExpressionValue throws a NullPointerException carrying the message when the
        // view is null.
        Intrinsics.checkNotNullExpressionValue(glPlayerView, message);
        // The height is read and discarded. Only the checkNotNullExpressionValue call and the null check on player take
        // effect.
        glPlayerView.getHeight();
        Objects.requireNonNull(player);
    }

    public static View intrinsicsScaleAndShow(GlPlayerView glPlayerView, String message, VideoEditActivity videoEditActivity, int i) {
        Intrinsics.checkNotNullExpressionValue(glPlayerView, message);
        // The scale is read and discarded, so only the null check and the returned cached view
        // affect the caller.
        glPlayerView.getVideoScale();
        return videoEditActivity.findCachedViewById(i);
    }

    public static View intrinsicsWidthAndShow(GlPlayerView glPlayerView, String message, VideoEditActivity videoEditActivity, int i) {
        Intrinsics.checkNotNullExpressionValue(glPlayerView, message);
        // The width is read and discarded, just as the scale is in intrinsicsScaleAndShow.
        glPlayerView.getWidth();
        return videoEditActivity.findCachedViewById(i);
    }

    public static View intrinsicsFrameLayoutThenShow(FrameLayout obj, String message, int i, VideoEditActivity videoEditActivity, int i2) {
        Intrinsics.checkNotNullExpressionValue(obj, message);
        // Visibility is set only after the null check passes, and then the view for id i2 is
        // fetched through the activity's findCachedViewById.
        obj.setVisibility(i);
        return videoEditActivity.findCachedViewById(i2);
    }

    public static View showLinearLayout(LinearLayout obj, String message, int i, VideoEditActivity videoEditActivity, int i2) {
        Intrinsics.checkNotNullExpressionValue(obj, message);
        // It matches intrinsicsFrameLayoutThenShow except that it takes a LinearLayout.
        obj.setVisibility(i);
        return videoEditActivity.findCachedViewById(i2);
    }
}
