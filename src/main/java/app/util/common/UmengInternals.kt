// Stays out of the build: DisplayUtil's functions over Umeng's common SDK internals (its config
// store and its advertising-id reader, obfuscated c.r.b.f.*), which no registry serves and which
// have no public counterpart.
package app.util.common

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import java.io.IOException

/**
 * The key and default are passed to the lookup together with the application context, not the
 * caller's context.
 */
fun getConfigValue(context: Context?, key: String, defaultValue: String): String? {
    // A null context returns defaultValue directly.
    return if (context != null) c.r.b.f.e.a_2.b(context.applicationContext).a.a(key, defaultValue) else defaultValue
}

/**
 * Returns the id and the limit-tracking flag read from a bound service. It can throw when the
 * store package is missing, the bind fails or a remote call fails.
 */
fun getAdvertisingIdInfo(context: Context): c.r.b.f.d.f_2? {
    // Returns null on the main thread. The rest binds a service and makes synchronous binder
    // calls.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        return null
    }
    val packageManager = context.packageManager
    val limitAdTrackingDefault = false
    // Throws NameNotFoundException when the Play Store package is not installed.
    packageManager.getPackageInfo("com.android.vending", 0)
    val connection = c.r.b.f.d.g_2(null)
    val intent = Intent("com.google.android.gms.ads.identifier.service.START")
    intent.setPackage("com.google.android.gms")
    // A failed bind throws IOException rather than returning null.
    if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
        throw IOException("Google Play connection failed")
    }
    try {
        val binder = connection.a()
        val idData = Parcel.obtain()
        val idReply = Parcel.obtain()
        val id: String?
        try {
            // The descriptor token must be written first, since the remote side checks it before
            // reading the call.
            idData.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            binder.transact(1, idData, idReply, 0)
            // Rethrows any exception the remote side reported before the reply is read.
            idReply.readException()
            id = idReply.readString()
        } finally {
            // Parcels are recycled in finally, so they go back to the pool even when transact or
            // readException throws.
            idReply.recycle()
            idData.recycle()
        }
        val limitData = Parcel.obtain()
        val limitReply = Parcel.obtain()
        val limitAdTracking: Boolean
        try {
            limitData.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
            limitData.writeInt(1)
            binder.transact(2, limitData, limitReply, 0)
            limitReply.readException()
            // A nonzero reply means true, otherwise limitAdTrackingDefault, which is false.
            limitAdTracking = if (limitReply.readInt() != 0) true else limitAdTrackingDefault
        } finally {
            limitReply.recycle()
            limitData.recycle()
        }
        return c.r.b.f.d.f_2(id, limitAdTracking)
    } finally {
        // Runs after both calls or after any failure, so every successful bind is matched by one
        // unbind.
        context.unbindService(connection)
    }
}
