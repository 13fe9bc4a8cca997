/*
 * Thin pass-throughs to Toast.makeText, one taking text and one a string resource id, each
 * returning the Toast unshown.
 */
package app.music.model.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds the app's short messages; the caller decides when to show them.
 */
public class ToastUtils {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }
}
