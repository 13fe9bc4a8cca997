package app.filter.shader;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;

import java.util.Map;

import app.gl.FrameInfo;

/**
 * Puts the finished frame on the preview: the part of the texture in the texture rect is drawn
 * into the display rect (both 0..1 of the frame), over the background, a plain colour (mode 1) or
 * the frame itself, blurred and filling the view (mode 0), or a picture (mode 2).
 */
public class VideoRenderer extends GlFilter {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform vec4 textureRect;\n" +
            "uniform float blur;\n" +
            "void main() {\n" +
            "  vec2 uv = mix(textureRect.xy, textureRect.zw, vTextureCoord);\n" +
            "  vec4 color = vec4(0.0);\n" +
            "  for (int x = -2; x <= 2; x++) {\n" +
            "    for (int y = -2; y <= 2; y++) {\n" +
            "      color += texture2D(sTexture, uv + vec2(float(x), float(y)) * blur);\n" +
            "    }\n" +
            "  }\n" +
            "  gl_FragColor = color / 25.0;\n" +
            "}\n";

    public float[] textureRect = {0f, 0f, 1f, 1f};
    public float[] displayRect = {0f, 0f, 1f, 1f};
    public float[] backgroundColor = {0f, 0f, 0f, 1f};
    /** 1: a plain colour behind the frame; 0: the frame blurred. */
    public int backgroundMode = 1;
    /** 0: the frame fills the ratio's frame; 1: it keeps its shape on the background. */
    public int ratioMode;
    public float ratio;
    /** Where the render thread tells the view (message 1 pauses it). */
    public Handler logHandler;
    /** Whether the program may be built again when the frame size changes. */
    public boolean canCompile = true;
    public android.graphics.Bitmap overlayBitmap;
    public int overlayTexture;
    private float[] sampleRect = {0f, 0f, 1f, 1f};
    private float blur;

    public VideoRenderer(Context context) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setTextureRect(float left, float top, float right, float bottom) {
        textureRect = new float[]{left, top, right, bottom};
    }

    public void setDisplayRect(float left, float top, float right, float bottom) {
        displayRect = new float[]{left, top, right, bottom};
    }

    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        backgroundColor = new float[]{red, green, blue, alpha};
    }

    public void setBackgroundMode(int mode) {
        backgroundMode = mode;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /** The picture behind the frame in background mode 2. */
    public void setOverlayBitmap(android.graphics.Bitmap bitmap) {
        overlayBitmap = bitmap;
        overlayTexture = 0;
    }

    public void setRatioMode(int ratioMode) {
        this.ratioMode = ratioMode;
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform4f(getUniformLocation("textureRect"), sampleRect[0], sampleRect[1], sampleRect[2], sampleRect[3]);
        GLES20.glUniform1f(getUniformLocation("blur"), blur);
    }

    /** The background, then the frame in its rect. */
    @Override
    public void draw(int texture, FrameInfo frameInfo, Map<String, Integer> textureHandles) {
        GLES20.glClearColor(backgroundColor[0], backgroundColor[1], backgroundColor[2], backgroundColor[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        int[] viewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        if (backgroundMode == 0) {
            sampleRect = new float[]{0f, 0f, 1f, 1f};
            blur = 4f / Math.max(1, viewport[2]);
            super.draw(texture, frameInfo, textureHandles);
        }
        if (backgroundMode == 2 && overlayBitmap != null && !overlayBitmap.isRecycled()) {
            if (overlayTexture == 0) {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                overlayTexture = textures[0];
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, overlayBitmap, 0);
            }
            sampleRect = new float[]{0f, 0f, 1f, 1f};
            blur = 0f;
            super.draw(overlayTexture, frameInfo, textureHandles);
        }
        sampleRect = textureRect;
        blur = 0f;
        int x = viewport[0] + Math.round(displayRect[0] * viewport[2]);
        int y = viewport[1] + Math.round(displayRect[1] * viewport[3]);
        GLES20.glViewport(x, y, Math.round((displayRect[2] - displayRect[0]) * viewport[2]), Math.round((displayRect[3] - displayRect[1]) * viewport[3]));
        super.draw(texture, frameInfo, textureHandles);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
    }
}
