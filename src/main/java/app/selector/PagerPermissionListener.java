/*
 * Positive-button handler for the storage rationale dialog: it requests the one stored permission
 * from its context, which must be an Activity, using request code 123. That is the code
 * ImagePagerFragment.onRequestPermissionsResult checks; the fragment argument is not kept.
 */
package app.selector;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import androidx.core.app.ActivityCompat;

public class PagerPermissionListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String permission;

    public PagerPermissionListener(ImagePagerFragment imagePagerFragment, Context context, String str) {
        this.context = context;
        this.permission = str;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions((Activity) this.context, new String[]{this.permission}, 123);
    }
}
