/*
 * A SimpleFilter that also implements RenderState.FilterHost and adds no behavior of its own.
 */
package app.filter.view;

import android.content.Context;

import app.gl.filter.SimpleFilter;
import app.camera.render.RenderState;

public class PreviewFilterView extends SimpleFilter implements RenderState.FilterHost {

    public PreviewFilterView(Context context) {
        super(context);
    }
}
