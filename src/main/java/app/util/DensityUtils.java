/*
 * Delegates to utilcode's SizeUtils.dp2px; for example, 16 dp at density 2.0 gives 32 px.
 */
package app.util;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Turns dp sizes from the layouts' design into pixels on this screen.
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        return SizeUtils.dp2px(dp);
    }
}
