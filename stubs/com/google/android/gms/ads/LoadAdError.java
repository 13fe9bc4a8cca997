// Stand-in for Google Mobile Ads: the error every load reports, as no ad is ever served.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    LoadAdError() {
        super(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    /** Posts a 'no fill' answer on the main thread, as a load that found no ad would. */
    public static void noFill(java.util.function.Consumer<LoadAdError> callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.accept(new LoadAdError()));
    }
}
