package app.helper;

import android.os.Parcel;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filter.shader.f1;
import c.l.b.c.b.h_2;
import c.l.b.c.e.a.aq;
import c.l.b.c.e.a.bq;
import c.l.b.c.e.a.on;
import c.l.b.c.e.a.oq;
import c.l.b.c.e.a.x10;
import c.l.b.c.e.d.l0;
import c.o.a.e.c_2;
import app.common.dialog.i0;

import com.pribelio.xvideostudio.vitavideoeditor.view.AudioTrimRangeBar;
import com.pribelio.xvideostudio.vitavideoeditor.view.BubbleHandleView;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * The rest of ViewStringHelper: members whose types belong to parts not yet joined (the editor,
 * the GL filters, the music crop bar) or to ad library internals. They move back into
 * ViewStringHelper.java as those parts join.
 */
class ViewStringHelper {

    public static c.l.b.c.c.a_2 readInterfaceFromParcel(Parcel parcel) {
        c.l.b.c.c.a_2 wrapper = c.l.b.c.c.a_2.a_3.D1(parcel.readStrongBinder());
        // The parcel is recycled right after the binder is read, so the caller must not touch it
        // again once this returns.
        parcel.recycle();
        return wrapper;
    }
    public static RemoteException withRemoteCause(String msg, Throwable cause) {
        h_2.a4(msg, cause);
        // The exception is returned, not thrown. The caller has to throw it, and it carries
        // neither msg nor cause.
        return new RemoteException();
    }
    public static oq toOqWithMessage(String str, RemoteException remoteException) {
        h_2.a4(str, remoteException);
        return new oq();
    }
    public static x10 toX10(on value) {
        x10 result = new x10();
        // The result is built before the null check, so a null value throws NullPointerException
        // and the new object is dropped.
        Objects.requireNonNull(value);
        return result;
    }
    public static bq putSetAndWrap(HashSet hashSet, String str, aq source) {
        hashSet.add(str);
        return new bq(source);
    }
    public static c_2 jvmBuilderFourStringsThenLen(List list, c_2 item, String first, String second) {
        list.add(item);
        return new c_2(first, second);
    }
    // Null checks & view access
    // View inflate / misc
    public static View inflateAudio(AudioTrimRangeBar obj, int i, AudioTrimRangeBar obj2, boolean z) {
        return LayoutInflater.from(obj.getContext()).inflate(i, obj2, z);
    }
    public static String appendRecyclerText(RecyclerView localObj, StringBuilder obj) {
        obj.append(localObj.exceptionLabel());
        return obj.toString();
    }
    public static int measuredHeightAndAdd(BubbleHandleView bubbleHandleView, int height, int offset) {
        // The measured height is whatever the last measure pass left, and it is 0 before the view
        // has been measured.
        return bubbleHandleView.getMeasuredHeight() * height + offset;
    }
    public static Object getItem(l0 type, int index, List list, int position) {
        h_2.h4(type.name(), index, list);
        // h_2.h4 runs before the lookup and gets index, while the element is read at position. An
        // out-of-range position throws IndexOutOfBoundsException.
        return list.get(position);
    }
    // GLES20
    public static float applyScale(float f, float f2, f1 gpuImage, float x, float y, float xMin, float yMin, float scaleFactor) {
        // f + f2 is passed as the third argument here, where applyImage passes it as the fourth.
        // The return value depends only on yMin and scaleFactor.
        gpuImage.y(x, y, f + f2, xMin);
        return yMin / scaleFactor;
    }
    public static float applyImage(float f, float f2, f1 gpuImage, float x, float y, float xMin, float yMin, float scaleFactor) {
        gpuImage.y(x, y, xMin, f + f2);
        return yMin / scaleFactor;
    }
}
