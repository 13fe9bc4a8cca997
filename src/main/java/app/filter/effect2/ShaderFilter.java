/*
 * Recolours each pixel through a lookup-table image. createTextures loads the drawable named
 * lookupName into a GL texture and derives cellSize from its width; bindTextures puts that texture
 * on the unit it is given and points sLookup at it; applyUniforms sends cellSize. createTextures
 * must run on the GL thread before the other two, since both read the fields it fills. The shader
 * treats the image as 8 × 8 tiles, one per blue level.
 */
package app.filter.effect2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.filter.shader.EffectType;
import app.filter.shader.GlFilter;

/**
 * A colour look from a lookup table: the drawable of the filter's name holds 8 x 8 tiles, one a
 * blue level, each mapping red (across) and green (down) to the new colour.
 */
public class ShaderFilter extends GlFilter {

    /**
     * Blue is scaled to 0..63 to index the 64 tiles; the tiles either side of it are sampled and
     * blended by its fraction. cell() takes a tile's corner (column tile mod 8, row tile / 8, in
     * eighths) and steps in by red and green, with a half texel so samples land on texel centres.
     * Example: cellSize 64, tile 10, red 1.0: corner x = 2/8 = 0.25, plus (0.5 + 63) / 512 ≈
     * 0.124.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform sampler2D sLookup;\n" +
            "uniform float cellSize;\n" +
            "vec2 cell(float tile, vec3 color) {\n" +
            "  vec2 corner = vec2(mod(tile, 8.0), floor(tile / 8.0)) / 8.0;\n" +
            "  return corner + (0.5 + color.rg * (cellSize - 1.0)) / (cellSize * 8.0);\n" +
            "}\n" +
            "void main() {\n" +
            "  vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "  float blue = color.b * 63.0;\n" +
            "  vec4 low = texture2D(sLookup, cell(floor(blue), color.rgb));\n" +
            "  vec4 high = texture2D(sLookup, cell(ceil(blue), color.rgb));\n" +
            "  gl_FragColor = vec4(mix(low, high, fract(blue)).rgb, color.a);\n" +
            "}\n";

    /** The drawable that holds the table. */
    public String lookupName;
    /**
     * GL name of the table texture; 0 until createTextures runs.
     */
    public int lookupTexture;
    /**
     * Tile width in texels, the image width / 8; stays 0 if the drawable did not decode.
     */
    public float cellSize;

    /**
     * context must be non-null, as createTextures reads resources through it.
     */
    public ShaderFilter(Context context, String lookupName) {
        super(context, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
        this.lookupName = lookupName;
    }

    @Override
    public EffectType getType() {
        return EffectType.LOOKUP;
    }

    @Override
    public void createTextures() {
        // The drawable is found by name at run time in this app's package, so lookupName must
        // match a drawable resource name.
        int id = context.getResources().getIdentifier(lookupName, "drawable", context.getPackageName());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false keeps the image at its stored pixel size instead of scaling for screen
        // density, so width / 8 matches the tiles in the file.
        options.inScaled = false;
        Bitmap table = BitmapFactory.decodeResource(context.getResources(), id, options);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        lookupTexture = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // With no bitmap the texture is left created but empty. recycle frees the pixels once GL
        // holds its copy, so table is not touched after this.
        if (table != null) {
            cellSize = table.getWidth() / 8f;
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, table, 0);
            table.recycle();
        }
    }

    @Override
    public void bindTextures(int textureIndex) {
        // The caller picks the unit so it stays clear of the one sTexture uses; sLookup receives
        // the unit number, not the texture name.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureIndex);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        GLES20.glUniform1i(getUniformLocation("sLookup"), textureIndex);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform1f(getUniformLocation("cellSize"), cellSize);
    }
}
