/*
 * Passes 0.8f up to BeautyLevel1Filter and keeps its draw as it is.
 */
package com.lens.app.core.filter.beauty;

import android.content.Context;

/** Beauty level 5: the skin smoothing of BeautyLevel1Filter at 0.8f. */
public class BeautyLevel5Filter extends BeautyLevel1Filter {

    public BeautyLevel5Filter(Context context) {
        super(context, 0.8f);
    }
}
