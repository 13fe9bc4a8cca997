/*
 * Applies a colour table to each frame. init, which needs a GL context current, lets the base
 * class build the shader program, then decodes the table image from lutPath and uploads it into a
 * texture of its own. draw binds that texture on unit 1 and the frame on unit 0 before drawing,
 * and destroy deletes the table texture after the base class has cleaned up.
 */
package com.lens.app.core.filter.lut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.camera.listeners.Analytics;
import app.gl.filter.BaseFilter;

/**
 * A colour lookup filter: the image at lutPath is a 512x512 table of 64 blue slices, 8 by 8, each
 * 64x64 in red and green, and every pixel is replaced by its entry.
 */
public class LutFilter extends BaseFilter {
    public final String lutPath;
    public int lutTexture;

    public LutFilter(Context context, String lutPath) {
        super(context, "filter/fsh/lookup.glsl");
        this.lutPath = lutPath;
    }

    @Override
    public void init() {
        super.init();
        Bitmap table = BitmapFactory.decodeFile(lutPath);
        // An unreadable file leaves lutTexture at 0: nothing is uploaded, and destroy skips the
        // delete.
        if (table != null) {
            lutTexture = Analytics.createTexture();
            // Linear filtering blends neighbouring table entries, and edge clamping keeps reads at
            // the table's border from wrapping round to the opposite side.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, table, 0);
            // The pixels now live in the texture, so the bitmap's memory is freed at once.
            table.recycle();
        }
    }

    @Override
    public void draw(int texture) {
        clear();
        // The table is bound for the lookupTexture sampler on unit 1 and the frame for the
        // program's texture sampler on unit 0, so the two samplers read different units.
        Analytics.bindTextureUnit(lutTexture, GLES20.GL_TEXTURE1,
                GLES20.glGetUniformLocation(program.programId, "lookupTexture"), 1);
        Analytics.bindTextureUnit(texture, GLES20.GL_TEXTURE0, program.textureLocation, 0);
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        attribs.draw();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (lutTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{lutTexture}, 0);
        }
    }
}
