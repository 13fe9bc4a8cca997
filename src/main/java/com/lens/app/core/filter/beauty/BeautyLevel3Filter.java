/*
 * Passes 0.5f up to BeautyLevel1Filter and keeps its draw as it is.
 */
package com.lens.app.core.filter.beauty;

import android.content.Context;

/** Beauty level 3: the skin smoothing of BeautyLevel1Filter at 0.5f. */
public class BeautyLevel3Filter extends BeautyLevel1Filter {

    public BeautyLevel3Filter(Context context) {
        super(context, 0.5f);
    }
}
