/*
 * Converts dp and sp to pixels using the system display metrics. It also checks whether a vendor
 * version-name build property is present. That result is cached in the static miuiCache after the
 * first call and reused afterwards.
 */
package app.ui.dimen;

import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class DisplayUtils
{

    public DisplayUtils()
    {
    }

    public static int dpToPx(int dp)
    {
        // Resources.getSystem() supplies the system's metrics rather than the app's. The cast
        // truncates, so 10 dp at density 2.75 gives 27 px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    // Looks for the MIUI version property: in build.prop before API 26, through SystemProperties from API 26 on.
    public static boolean isMiui()
    {
        // null means not yet computed; once set, the property is not read again.
        if(miuiCache != null)
        {
            return miuiCache.booleanValue();
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            FileInputStream fileinputstream = null;
            try
            {
                fileinputstream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                // If opening or reading fails, the key check runs on whatever was loaded, which is
                // nothing when the file cannot be opened.
                buildProps.load(fileinputstream);
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            finally
            {
                if(fileinputstream != null)
                    try
                    {
                        fileinputstream.close();
                    }
                    catch(IOException ioexception1)
                    {
                        ioexception1.printStackTrace();
                    }
            }
            miuiCache = Boolean.valueOf(buildProps.containsKey("ro.miui.ui.version.name"));
        } else
        {
            try
            {
                // SystemProperties is reached by reflection; TextUtils.isEmpty treats a null or
                // empty value as the property being absent.
                miuiCache = Boolean.valueOf(!TextUtils.isEmpty((String)Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class).invoke(null, "ro.miui.ui.version.name")));
            }
            catch(Exception exception)
            {
                // A reflection failure counts as false and is cached like a real answer.
                miuiCache = Boolean.valueOf(false);
            }
        }
        return miuiCache.booleanValue();
    }

    public static int spToPx(int sp)
    {
        // Uses scaledDensity, so the result follows the system font scale: 14 sp at scaledDensity
        // 3.0 gives 42 px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static Boolean miuiCache;
    /**
     * Filled only on the path for API levels below 26.
     */
    public static Properties buildProps = new Properties();

}
