/*
 * Draws exactly like SimpleFilter, then saves the texture id it was last asked to draw in
 * textureId; state starts at 0.
 */
package app.filter.view;

import android.content.Context;

import app.gl.filter.SimpleFilter;

public class TrackedFilterView extends SimpleFilter {

    public int state = 0;
    public int textureId;

    public TrackedFilterView(Context context) {
        super(context);
    }

    @Override
    public void draw(int texture) {
        super.draw(texture);
        textureId = texture;
    }
}
