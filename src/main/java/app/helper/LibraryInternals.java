/*
 * Static one-call helpers over library classes. Each passes its inputs to a library call or a
 * collection and returns a new object or a string, and nothing is kept between calls.
 */
package app.helper;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.recyclerview.widget.RecyclerView;

import c.l.b.c.b.h_2;
import c.l.b.c.e.a.aq;
import c.l.b.c.e.a.bq;
import c.l.b.c.e.a.on;
import c.l.b.c.e.a.oq;
import c.l.b.c.e.a.x10;
import c.l.b.c.e.d.l0;
import c.o.a.e.c_2;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/**
 * Stays out of the build: ViewStringHelper's members over library internals with no public
 * counterpart: the ad SDK's own classes (obfuscated c.l.b.c.*), RecyclerView's package-private
 * exceptionLabel, and an OkGo class (c.o.a.e.c_2) that the OkGo stand-in doesn't hold and that no
 * caller explains.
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
    /**
     * h_2.a4 gets the message and the exception; the returned oq is built without either.
     */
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
        // The string is added before the wrapping; a duplicate leaves the set unchanged, and the
        // new bq is built from source alone.
        hashSet.add(str);
        return new bq(source);
    }
    public static c_2 jvmBuilderFourStringsThenLen(List list, c_2 item, String first, String second) {
        // The item is appended to list, while the caller gets back a different c_2, built from
        // first and second.
        list.add(item);
        return new c_2(first, second);
    }
    public static String appendRecyclerText(RecyclerView localObj, StringBuilder obj) {
        // The builder keeps the appended label, and the text returned is the whole builder,
        // including anything it held before.
        obj.append(localObj.exceptionLabel());
        return obj.toString();
    }
    public static Object getItem(l0 type, int index, List list, int position) {
        h_2.h4(type.name(), index, list);
        // h_2.h4 runs before the lookup and gets index, while the element is read at position. An
        // out-of-range position throws IndexOutOfBoundsException.
        return list.get(position);
    }
}
