/*
 * Overlays five drifting layers of soft coloured discs on the input texture. The constructor joins
 * the GLSL helper strings ahead of MAIN_IMAGE. setTime wraps and scales frame time into timeValue.
 * applyUniforms uploads timeValue as iTime and the canvas size as iResolution, so width, height
 * and timeValue must be current before each draw.
 */
package app.filter.shader;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

import app.helper.ViewStringHelper;

public class BokehFilter extends GlFilter {


    /**
     * These are refilled on every applyUniforms call. A name the linked program lacks yields -1,
     * which the matching glUniform call ignores.
     */
    public int mouseLocation,resolutionLocation,timeLocation,touchXLocation,touchYLocation;


    /**
     * The helpers come before MAIN_IMAGE because GLSL needs each function declared above its
     * caller. main scales vTextureCoord by iResolution.xy into pixel units, and mainImage divides
     * that back out to get uv.
     */
    public BokehFilter() {
        super(null,
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform mat4 uMVPMatrix;\n" +
                "void main() {\n" +
                "    gl_Position =  uMVPMatrix * aPosition;\n" +
                "vTextureCoord = aTextureCoord.xy;\n" +
                "}\n",
                "precision lowp float;\n" +
                "uniform vec3 iResolution;\n" +
                "uniform highp sampler2D sTexture;\n" +
                "varying highp vec2 vTextureCoord;\n" +
                "uniform float iTime;\n" +
                "uniform float width;\n" +
                "uniform float height;"+
                "uniform float touchX;"+"uniform float touchY;"+
                MATH_PI+"\n" +"\n" +
                ROTATE+"\n" +
                CIRCLE+"\n" +
                RAND+"\n" +
                SATURATE+"\n" +
                BOKEH_LAYER+"\n" +
                MAIN_IMAGE+"void main() {\n" +
                "mainImage(gl_FragColor, vTextureCoord*iResolution.xy);\n" +
                "}");
    }

    @Override
    public EffectType getType() {
        return EffectType.CIRCLES1;
    }

    /**
     * time % 6000 makes the animation repeat, e.g. 6500 becomes 500, and a negative time stays
     * negative. divideThenMultiply with fixed factors then yields timeValue, and both values are
     * logged.
     */
    @Override
    public void setTime(long time){
        float scaledTime = ViewStringHelper.divideThenMultiply(time % 6000,600,2, 3.14159f,0.05f);
        Log.d("234", "setTime: f = "+scaledTime);
        Log.d("234", "setTime: time = "+time);
        timeValue=scaledTime;
    }

    /**
     * Needs program to be in use, since glUniform calls target the current program.
     */
    @Override
    public void applyUniforms() {

        mouseLocation = GLES20.glGetUniformLocation(program, "iMouse");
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
        GLES20.glUniform2fv(mouseLocation, 1, FloatBuffer.wrap(new float[] {
                0f, 0f,0f, 0f
        }));
    }


    private static final String MATH_PI=
            "const float MATH_PI\t= float( 3.14159265359 );";

    /**
     * Turns p clockwise by a radians in place, e.g. p=(1,0) with a=pi/2 gives (0,-1). Because p is
     * inout, successive calls in mainImage accumulate.
     */
    private static final String ROTATE =
            "void Rotate( inout vec2 p, float a ) \n" +
            "{\n" +
            "\tp = cos( a ) * p + sin( a ) * vec2( p.y, -p.x );\n" +
            "}\n";


    /**
     * Signed distance to a circle of radius r, equal to length(p) - r and negative inside. For
     * example, r=50 and p=(30,40) give 0, exactly on the rim.
     */
    private static final String CIRCLE = "float Circle( vec2 p, float r )\n" +
            "{\n" +
            "    return ( length( p / r ) - 1.0 ) * r;\n" +
            "}\n";


    private static final String RAND = "float Rand( vec2 c )\n" +
            "{\n" +
            "\treturn fract( sin( dot( c.xy, vec2( 12.9898, 78.233 ) ) ) * 43758.5453 );\n" +
            "}\n";


    private static final String SATURATE = "float saturate( float x )\n" +
            "{\n" +
            "\treturn clamp( x, 0.0, 1.0 );\n" +
            "}\n";


    /**
     * Splits the plane into 450-unit cells and shifts alternate rows by half a cell, giving a
     * staggered grid. p2 is the offset from the nearest cell centre. One Rand value per cell sets
     * the tint scale, a radius from 30 to 70 and a 0.9 to 1.1 stretch on each axis. circle is 1
     * inside and falls to 0 as sdf reaches 25, e.g. sdf 12.5 gives 0.5, while glow adds only
     * outside.
     */
    private static final String BOKEH_LAYER = "void BokehLayer( inout vec3 color, vec2 p, vec3 c )   \n" +
            "{\n" +
            "    float wrap = 450.0;    \n" +
            "    if ( mod( floor( p.y / wrap + 0.5 ), 2.0 ) == 0.0 )\n" +
            "    {\n" +
            "        p.x += wrap * 0.5;\n" +
            "    }    \n" +
            "    \n" +
            "    vec2 p2 = mod( p + 0.5 * wrap, wrap ) - 0.5 * wrap;\n" +
            "    vec2 cell = floor( p / wrap + 0.5 );\n" +
            "    float cellR = Rand( cell );\n" +
            "        \n" +
            "    c *= fract( cellR * 3.33 + 3.33 );    \n" +
            "    float radius = mix( 30.0, 70.0, fract( cellR * 7.77 + 7.77 ) );\n" +
            "    p2.x *= mix( 0.9, 1.1, fract( cellR * 11.13 + 11.13 ) );\n" +
            "    p2.y *= mix( 0.9, 1.1, fract( cellR * 17.17 + 17.17 ) );\n" +
            "    \n" +
            "    float sdf = Circle( p2, radius );\n" +
            "    float circle = 1.0 - smoothstep( 0.0, 1.0, sdf * 0.04 );\n" +
            "    float glow\t = exp( -sdf * 0.025 ) * 0.3 * ( 1.0 - circle );\n" +
            "    color += c * ( circle + glow );\n" +
            "}\n";

    /**
     * p is centred, with x spanning -1000..1000. For example, at 1000x2000 the centre pixel maps
     * to (0,0) and the corner (1000,2000) maps to itself. Rotations accumulate in p, each layer
     * drifts left at its own rate, and the colour is added to the texture with 0.5 added to alpha.
     */
    private static final String MAIN_IMAGE = "void mainImage( out vec4 fragColor, in vec2 fragCoord )\n" +
            "{    \n" +
            "\tvec2 uv = fragCoord.xy / iResolution.xy;\n" +
            "\tvec2 p = ( 2.0 * fragCoord - iResolution.xy ) / iResolution.x * 1000.0;\n" +
            "    \n" +
            "    // background\n" +
            "\tvec3 color = mix( vec3( 0.3, 0.1, 0.3 ), vec3( 0.1, 0.4, 0.5 ), dot( uv, vec2( 0.2, 0.7 ) ) );\n" +
            "\n" +
            "    float time = iTime - 15.0;\n" +
            "    \n" +
            "    Rotate( p, 0.2 + time * 0.03 );\n" +
            "    BokehLayer( color, p + vec2( -50.0 * time +  0.0, 0.0  ), 3.0 * vec3( 0.4, 0.1, 0.2 ) );\n" +
            "\tRotate( p, 0.3 - time * 0.05 );\n" +
            "    BokehLayer( color, p + vec2( -70.0 * time + 33.0, -33.0 ), 3.5 * vec3( 0.6, 0.4, 0.2 ) );\n" +
            "\tRotate( p, 0.5 + time * 0.07 );\n" +
            "    BokehLayer( color, p + vec2( -60.0 * time + 55.0, 55.0 ), 3.0 * vec3( 0.4, 0.3, 0.2 ) );\n" +
            "    Rotate( p, 0.9 - time * 0.03 );\n" +
            "    BokehLayer( color, p + vec2( -25.0 * time + 77.0, 77.0 ), 3.0 * vec3( 0.4, 0.2, 0.1 ) );    \n" +
            "    Rotate( p, 0.0 + time * 0.05 );\n" +
            "    BokehLayer( color, p + vec2( -15.0 * time + 99.0, 99.0 ), 3.0 * vec3( 0.2, 0.0, 0.4 ) );     \n" +
            "\n" +
            "fragColor = texture2D(sTexture,uv) + vec4( color, 0.5 );\n" +
            "}";
}
