/*
 * Only hands 0.35f to BeautyLevel1Filter's package-private constructor; drawing is inherited
 * unchanged.
 */
package com.lens.app.core.filter.beauty;

import android.content.Context;

/** Beauty level 2: the skin smoothing of BeautyLevel1Filter at 0.35f. */
public class BeautyLevel2Filter extends BeautyLevel1Filter {

    public BeautyLevel2Filter(Context context) {
        super(context, 0.35f);
    }
}
