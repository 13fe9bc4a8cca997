/*
 * Draws falling snowflakes over the input texture. setTime wraps and scales frame time into
 * timeValue. applyUniforms sends timeValue as iTime and the canvas size as iResolution. The
 * fragment shader's main maps texture coordinates to pixel coordinates, and mainImage sums flakes
 * from several grids on top of the sampled colour.
 */
package app.filter.shader;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

import app.helper.ViewStringHelper;

/**
 * The loop's inner uv shadows the outer one, so the final texture2D samples the unshifted 0..1
 * coordinate. The summed snow is added to all four channels of that colour.
 */
public class CellSnowFilter extends GlFilter {

    /**
     * These are refetched on every applyUniforms call and hold only the latest values.
     */
    public int timeLocation,touchXLocation,touchYLocation,resolutionLocation;
    /**
     * Each pixel runs 3 seeds k times 6 grids i, where cellSize = 2 + 3i gives 2, 5, 8, 11, 14 and
     * 17 cells per width. Dividing by iResolution.x on both axes keeps cells square. Each grid
     * scrolls by downSpeed*(iTime + k*1352)/(i+1), so denser grids move slower. uvStep snaps uv to
     * the nearest multiple of 1/cellSize, e.g. with cellSize 2 both 0.3 and 0.74 snap to 0.5. Only
     * cells whose hash omiVal is below 0.08 draw a flake, and its centre wobbles by sin or
     * cos(2.5*iTime)/cellSize.
     */
    public CellSnowFilter() {
        super(null,
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "void main() {\n" +
                "    gl_Position =  uMVPMatrix * aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n",
                SHADER_1);
    }

    @Override
    public EffectType getType() {
        return EffectType.SNOWY4;
    }

    @Override
    public void setTime(long time){
        // time % 6000 makes the animation repeat, e.g. 12100 becomes 100. divideThenMultiply with
        // fixed factors then gives timeValue, which applyUniforms sends as iTime.
        float scaledTime = ViewStringHelper.divideThenMultiply(time % 6000,600,2, 3.14159f,0.05f);
        Log.d("234", "setTime: f = "+scaledTime);
        Log.d("234", "setTime: time = "+time);
        timeValue=scaledTime;
    }

    /**
     * Must run with program in use, since glUniform calls target the current program.
     * iResolution.xy must equal the canvas size because main multiplies vTextureCoord by it to
     * build fragCoord.
     */
    @Override
    public void applyUniforms() {
        resolutionLocation = GLES20.glGetUniformLocation(program, "iResolution");
        timeLocation = GLES20.glGetUniformLocation(program, "iTime");

        touchXLocation = GLES20.glGetUniformLocation(program, "touchX");
        touchYLocation = GLES20.glGetUniformLocation(program, "touchY");

        float width = this.width;
        float height = this.height;
        GLES20.glUniform1f(timeLocation, timeValue);
        GLES20.glUniform1f(touchXLocation, width);
        GLES20.glUniform1f(touchYLocation, height);
        GLES20.glUniform3fv(resolutionLocation, 1, FloatBuffer.wrap(new float[] {
                width, height, 1
        }));
    }

    /**
     * The inner loop divides by float(i+1), so every cell size in each seed gets a finite offset
     * and speed.
     */
    private static final String SHADER_1=
            "precision highp float;\n" +
                    "uniform vec3 iResolution;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "varying highp vec2 vTextureCoord;\n" +
                    "uniform float iTime;\n" +
                    "uniform float width;\n" +
                    "uniform float height;"+
                    "uniform float touchX;"+"uniform float touchY;\n"+
                    "void mainImage( out vec4 fragColor, in vec2 fragCoord )\n" +
                    "{\n" +
                    "    \n" +
                    "    vec2 uv = fragCoord.xy/iResolution.xy;\n" +
                    "    float snow = 0.0;\n" +
                    "    float gradient = (1.0-float(fragCoord.y / iResolution.x))*0.4;\n" +
                    "    float random = fract(sin(dot(fragCoord.xy,vec2(12.9898,78.233)))* 43758.5453);\n" +
                    "    for(int k=0;k<3;k++){\n" +
                    "        for(int i=0;i<6;i++){\n" +
                    "            float cellSize = 2.0 + (float(i)*3.0);\n" +
                    "\t\t\tfloat downSpeed = 0.3+(sin(iTime*0.4+float(k+i*20))+1.0)*0.00008;\n" +
                    "            vec2 uv = (fragCoord.xy / iResolution.x)+vec2(0.01*sin((iTime+float(k*6185))*0.6+float(i))*(5.0/float(i+1)),downSpeed*(iTime+float(k*1352))*(1.0/float(i+1)));\n" +
                    "            vec2 uvStep = (ceil((uv)*cellSize-vec2(0.5,0.5))/cellSize);\n" +
                    "            float x = fract(sin(dot(uvStep.xy,vec2(12.9898+float(k)*12.0,78.233+float(k)*315.156)))* 43758.5453+float(k)*12.0)-0.5;\n" +
                    "            float y = fract(sin(dot(uvStep.xy,vec2(62.2364+float(k)*23.0,94.674+float(k)*95.0)))* 62159.8432+float(k)*12.0)-0.5;\n" +
                    "\n" +
                    "            float randomMagnitude1 = sin(iTime*2.5)*0.7/cellSize;\n" +
                    "            float randomMagnitude2 = cos(iTime*2.5)*0.7/cellSize;\n" +
                    "\n" +
                    "            float d = 5.0*distance((uvStep.xy + vec2(x*sin(y),y)*randomMagnitude1 + vec2(y,x)*randomMagnitude2),uv.xy);\n" +
                    "\n" +
                    "            float omiVal = fract(sin(dot(uvStep.xy,vec2(32.4691,94.615)))* 31572.1684);\n" +
                    "            if(omiVal<0.08?true:false){\n" +
                    "                float newd = (x+1.0)*0.4*clamp(1.9-d*(15.0+(x*6.3))*(cellSize/1.4),0.0,1.0);\n" +
                    "                snow += newd;\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "    \n" +
                    "    \n" +
                    "    fragColor = texture2D(sTexture,uv)+vec4(snow);\n" +
                    "}"+
                    "void main() {\n" +
                    "mainImage(gl_FragColor, vTextureCoord*iResolution.xy);\n" +
                    "}";
}
