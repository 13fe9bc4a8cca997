/*
 * Draws either the texture it is given or, once a bitmap has been uploaded, that bitmap, with
 * alpha multiplied into the output. bitmap must be set before createTextures runs on the GL
 * thread; createTextures uploads it to bitmapTexture, and from then on drawTexture ignores its
 * texture argument. draw serves as a filter-list step, using the filter's mvpMatrix, an identity
 * texture transform and full alpha.
 */
package app.filter.shader;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.util.Map;

import app.gl.FrameInfo;

/**
 * Copies a 2D texture into the frame bound now, through a texture transform; given a bitmap (a
 * picture clip's), it draws that picture instead of its input.
 */
public class GlBitmapFilter extends GlOesFilter {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float alpha;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "    gl_FragColor = vec4(color.rgb, color.a * alpha);\n" +
            "}\n";

    /**
     * Set by the caller before createTextures; this class never recycles it, so its owner keeps
     * it.
     */
    public Bitmap bitmap;
    /**
     * GL name of the uploaded bitmap; 0 means none, and draws then use the texture argument.
     */
    public int bitmapTexture;

    public GlBitmapFilter(Context context) {
        super(context);
        // The shader text is replaced before any setup, so the program built later samples a plain
        // 2D texture and applies alpha.
        fragmentShader = FRAGMENT_SHADER;
    }

    @Override
    public void createTextures() {
        // Nothing is uploaded and bitmapTexture keeps its previous value, 0 at first.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        bitmapTexture = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads level 0 only, with no mipmaps, which the LINEAR minification filter set above
        // does not need.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /** In a filter list: the picture, or the input as it is. */
    @Override
    public void draw(int texture, FrameInfo frameInfo, Map<String, Integer> textureHandles) {
        // Identity texture transform, so the texture is sampled as it stands; frameInfo and
        // textureHandles are not read.
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        drawTexture(texture, mvpMatrix, identity, 1f);
    }

    /** Draws texture (or the bitmap, when there is one) with the transforms mvp and texMatrix. */
    public void drawTexture(int texture, float[] mvp, float[] texMatrix, float alpha) {
        // The program is built on first draw, so that call must come on a thread with the GL
        // context current.
        if (program == 0) {
            setup();
        }
        // The bitmap's texture wins whenever one was uploaded; texture is drawn only while
        // bitmapTexture is 0.
        drawWith(GLES20.GL_TEXTURE_2D, bitmapTexture != 0 ? bitmapTexture : texture, mvp, texMatrix, alpha);
    }
}
