/*
 * Wraps a GLSL edge-detection shader as a GlFilter that colours each pixel's gradient by its
 * direction and strength, then blends it with the plain image by the DX and DY factors from
 * iMouse. setTime turns a timestamp into timeValue, which applyUniforms uploads as iTime.
 * applyUniforms also uploads the touch values, which double as iResolution. The shader multiplies
 * vTextureCoord by iResolution to get pixel units, so one neighbourhood step is one unit of that
 * resolution.
 */
package app.shader;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.shader.EffectType;
import app.filter.shader.GlFilter;
import app.helper.ViewStringHelper;

import java.nio.FloatBuffer;

public class DerivativeAngleFilter extends GlFilter {

    public DerivativeAngleFilter(final Context context) {
        // The loops cover offsets -4..4 in both axes, 81 samples, with kernel(a,b) =
        // a*exp(-(a*a+b*b)/25)/5. It is odd in a, so a flat region sums to zero; kernel(1,0) is
        // about 0.192 and kernel(-1,0) about -0.192. Samples are raised to 2.2 before filtering
        // and the result to 1/2.2 after. Hue is atan of the luminance-weighted Y and X sums over
        // 2*PI, shifted by iTime*(1-DX)/2.
        super(null,
                "attribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nuniform mat4 uMVPMatrix;\nvoid main() {\n    gl_Position =  uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord.xy;\n}\n",
                "precision mediump float;\n#define DX (iMouse.x/iResolution.x)\n#define DY (iMouse.y/iResolution.y)\n#define BORDERRADIUS (5)\n#define GAMMA       (2.2)\n#define PI           (3.14159265359)\n#define LUMWEIGHT    (vec3(0.2126,0.7152,0.0722))\n#define pow3(x,y)      (pow( max(x,0.) , vec3(y) ))\n\n#define BORDERRADIUSf float(BORDERRADIUS)\n#define BORDERRADIUS22f float(BORDERRADIUS*BORDERRADIUS)\nuniform vec3 iResolution;\nuniform mediump sampler2D sTexture;\nvarying mediump vec2 vTextureCoord;\nuniform float iTime;\nuniform float width;\nuniform float height;uniform float touchX;uniform float touchY;uniform vec4 iMouse;\nvec3 hsv2rgb_smooth( in vec3 c )\n{\n    vec3 rgb = clamp( abs(mod(c.x*6.0+vec3(0.0,4.0,2.0),6.0)-3.0)-1.0, 0.0, 1.0 );\n\treturn c.z * mix( vec3(1.0), rgb, c.y);\n}\n\nvec2 viewport(vec2 p)\n{   \n    return p/(iResolution.xy);\n}\n\nvec3 sampleImage(vec2 coord){\n   return pow3(texture2D(sTexture,viewport(coord)).rgb,GAMMA);\n}\n\nfloat kernel(int a,int b){\n    return float(a)*exp(-float(a*a + b*b)/BORDERRADIUS22f)/BORDERRADIUSf;\n}\n\nvoid mainImage( out vec4 fragColor, in vec2 fragCoord )\n{\n    fragColor.rgb = sampleImage(fragCoord.xy);\n    \n    vec3 col;\n    vec3 colX = vec3(0.);\n    vec3 colY = vec3(0.);\n    float coeffX,coeffY;\n    \n    for( int i = -BORDERRADIUS+1 ; i <= BORDERRADIUS-1 ; i++ ){\n    \tfor( int j = -BORDERRADIUS+1 ; j <= BORDERRADIUS-1 ; j++ ){\n            coeffX = kernel(i,j);\n        \tcoeffY = kernel(j,i);\n            \n            col = sampleImage(fragCoord.xy+vec2(i,j));\n            colX += coeffX*col;\n            colY += coeffY*col;\n        }\n        \n    }\n    \n    vec3 derivative = sqrt( (colX*colX + colY*colY) )/(BORDERRADIUSf*BORDERRADIUSf);\n    float angle = atan(dot(colY,LUMWEIGHT),dot(colX,LUMWEIGHT))/(2.*PI) + iTime*(1. - DX)/2.;\n    vec3 derivativeWithAngle = hsv2rgb_smooth(vec3(angle,1.,pow(dot(derivative,LUMWEIGHT)*3.,3.)*5.));\n    \n    fragColor.rgb = mix(derivative,fragColor.rgb,DX);\n    fragColor.rgb = mix(derivativeWithAngle,fragColor.rgb,DY);\n    fragColor.rgb = pow3(fragColor.rgb,1./GAMMA);\n}void main() {\nmainImage(gl_FragColor, vTextureCoord*iResolution.xy);\n}");
    }



    public int resolutionHandle;
    public int timeHandle;
    public int touchXHandle;
    public int touchYHandle;
    public int mouseHandle;


    /**
     * Defaults sent as the touchX and touchY uniforms and also as the x and y of iResolution, the
     * pixel grid the shader works in.
     */
    public float touchYValue = 1540;
    public float touchXValue = 866;

    @Override
    public void createTextures() {
        super.createTextures();

    }

    @Override
    public EffectType getType() {
        return EffectType.RGB_GRADIENT;
    }

    @Override
    public void onFrame(long ms) {

    }


    @Override
    public void setTime(final long time) {
        // The helper's result, computed from the timestamp and these fixed constants, becomes
        // timeValue, the hue rotation the shader reads as iTime.
        float timeRatio = ViewStringHelper.divideThenMultiply(time,600.0f,2.0f,(float) 3.14159, 0.05f);

        ViewStringHelper.logDebugFloat("setTime: f = ",timeRatio,"GlNotebook");

        timeValue = timeRatio;
    }

    @Override
    public void applyUniforms() {
        // Locations are fetched again on every call, so the handle fields only hold those from the
        // latest upload; the glUniform calls below act on whichever program is current.
        mouseHandle = GLES20.glGetUniformLocation(program,"iMouse");
        resolutionHandle = GLES20.glGetUniformLocation(program,"iResolution");
        timeHandle = GLES20.glGetUniformLocation(program,"iTime");
        touchXHandle = GLES20.glGetUniformLocation(program,"touchX");
        touchYHandle = GLES20.glGetUniformLocation(program,"touchY");

        GLES20.glUniform1f(timeHandle, timeValue);
        GLES20.glUniform1f(touchXHandle,touchXValue);
        GLES20.glUniform1f(touchYHandle,touchYValue);
        GLES20.glUniform2fv(mouseHandle,1, FloatBuffer.wrap(new float[]{0f, 0f, 0f, 0f}));

        // sampleImage divides by this resolution, so lowering touchXValue or touchYValue makes
        // each kernel step span more of the texture.
        GLES20.glUniform3fv(resolutionHandle, 1, FloatBuffer.wrap(new float[] { touchXValue, touchYValue , 1.0f}));
    }

}
