/*
 * Static helpers: isMiui reads the system build.prop once into a shared Properties object and
 * checks it for the MIUI version key. spToPx and dpToPx convert units to whole pixels using the
 * system display metrics.
 */
package ui.seekbar.util;

import android.content.res.Resources;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class SystemProps {

    public static final File buildPropFile = new File(Environment.getRootDirectory(), "build.prop");
    public static Properties props;

    public static final Object lock = new Object();

    public static boolean isMiui() {
        synchronized (lock) {
            // props is assigned before loading, so a failed or partial read is kept and never
            // retried; the lock lets only one thread load it.
            if (props == null) {
                props = new Properties();
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(buildPropFile);
                    props.load(fileInputStream);
                } catch (IOException e) {
                    // an unreadable build.prop leaves the properties empty
                } finally {
                    if(fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

         return props.containsKey("ro.miui.ui.version.name");
    }
    /**
     * The int cast truncates: at a scale of 2.625, 3 sp gives 7.875 and returns 7.
     * Resources.getSystem() does not see app-level display overrides.
     */
    public static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics());
    }
    /**
     * Truncates the same way: at a density of 1.5, 5 dp gives 7.5 and returns 7.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }
}
