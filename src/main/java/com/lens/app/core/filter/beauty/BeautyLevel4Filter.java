/*
 * Only hands 0.65f to BeautyLevel1Filter's package-private constructor; drawing is inherited
 * unchanged.
 */
package com.lens.app.core.filter.beauty;

import android.content.Context;

/** Beauty level 4: the skin smoothing of BeautyLevel1Filter at 0.65f. */
public class BeautyLevel4Filter extends BeautyLevel1Filter {

    public BeautyLevel4Filter(Context context) {
        super(context, 0.65f);
    }
}
