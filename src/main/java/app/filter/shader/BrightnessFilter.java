/*
 * Brightens or darkens the image by adding one offset to every colour channel. setIntensity turns
 * a percentage-style intensity into that offset, and applyUniforms uploads it.
 */
package app.filter.shader;

import android.opengl.GLES20;

import app.helper.ViewStringHelper;

public class BrightnessFilter extends AdjustableFilter {

    /**
     * Starts at 0, which leaves colours unchanged until setIntensity is called.
     */
    public float brightness = 0.0f;
    public String tag = BrightnessFilter.class.getName();

    public BrightnessFilter() {
        // The fragment shader adds brightness to r, g and b but copies alpha untouched.
        super(
                "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "uniform mat4 uMVPMatrix;\n" +
                        "void main() {\n" +
                        "    gl_Position =  uMVPMatrix * aPosition;\n" +
                        "vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n",
                "varying highp vec2 vTextureCoord;" +
                        "  uniform sampler2D sTexture;" +
                        " uniform lowp float brightness;" +
                        "  void main()" +
                        " {" +
                        "     lowp vec4 textureColor = texture2D(sTexture, vTextureCoord);" +
                        "          " +
                        "gl_FragColor = vec4((textureColor.rgb + vec3(brightness)), textureColor.w);" +
                        " }");
    }

    @Override
    public EffectType getType() {
        return EffectType.BRIGHTNESS;
    }

    @Override
    public void applyUniforms() {
        // Looked up on every call; a -1 location makes glUniform1f do nothing.
        int brightnessLocation = GLES20.glGetUniformLocation(program, "brightness");
        GLES20.glUniform1f(brightnessLocation, brightness);
    }

    @Override
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        // Divides by 100, so intensity 25 adds 0.25 to each channel and -50 subtracts 0.5. The
        // result is also logged under tag.
        brightness = intensity / 100f;
        ViewStringHelper.logAppendedFloat(ViewStringHelper.newBuilderFrom("brightness = "), brightness, tag);
    }
}
