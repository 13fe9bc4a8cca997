/*
 * Changes colour saturation by blending each texel between its luminance grey and its own colour;
 * setIntensity sets the blend weight and applyUniforms sends it to the shader.
 */
package app.filter.shader;

import android.opengl.GLES20;

public class SaturationEffect extends AdjustableFilter{
    public float saturationValue = 1.0f;

    public SaturationEffect(){
        // Luminance uses weights 0.2125, 0.7154 and 0.0721. A mix weight of 0 gives grey, 1 gives
        // the original, and above 1 pushes colours away from grey; alpha passes through unchanged.
        super("attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "void main() {\n" +
                "    gl_Position =  uMVPMatrix * aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n", " varying highp vec2 vTextureCoord;" +

                "  uniform sampler2D sTexture;"+
                " uniform lowp float saturation;" +

                "  const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);" +

                "  void main() {" +
                "    lowp vec4 textureColor = texture2D(sTexture, vTextureCoord);" +
                "    lowp float luminance = dot(textureColor.rgb, luminanceWeighting);" +
                "    lowp vec3 greyScaleColor = vec3(luminance);" +
                "    " +
                "    gl_FragColor = vec4(mix(greyScaleColor, textureColor.rgb, saturation), textureColor.w);" +
                "     " +
                " }"
        );
    }

    @Override
    public EffectType getType() {
        return EffectType.SATURATION;
    }

    @Override
    public void applyUniforms() {
        int saturationLocation = GLES20.glGetUniformLocation(program, "saturation");
        GLES20.glUniform1f(saturationLocation, saturationValue);
    }

    @Override
    public void setIntensity(float intf) {
        intensity = intf;
        // Maps intensity to the mix weight: 0 gives 1.0 (no change), -100 gives 0 (greyscale), and
        // 50 gives 1.5.
        saturationValue = (intf/100f)+1.0f;
    }
}
