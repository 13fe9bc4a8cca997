/*
 * Renders an edge map: the fragment shader samples the eight neighbours of each pixel one texel
 * apart, weights their luma with the Sobel kernels and writes the length of the gradient as grey.
 * The texel step comes from iResolution, which applyUniforms sets from the filter's width and
 * height before each draw.
 */
package app.filter.shader;

import android.opengl.GLES20;

/** Sobel: the edges of the picture, light on black, from the Sobel gradient of its brightness. */
public class SobelFilter extends GlFilter {

    /** The shader's inputs and edge(uv): the Sobel gradient of the brightness around uv (the cartoon filter inks with it too). */
    static final String EDGE_FUNCTION =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float iTime;\n" +
            "uniform vec2 iResolution;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "float edge(vec2 uv) {\n" +
            "    vec2 p = 1.0 / max(iResolution, vec2(1.0));\n" +
            "    float tl = luma(texture2D(sTexture, uv + vec2(-p.x, -p.y)).rgb);\n" +
            "    float t = luma(texture2D(sTexture, uv + vec2(0.0, -p.y)).rgb);\n" +
            "    float tr = luma(texture2D(sTexture, uv + vec2(p.x, -p.y)).rgb);\n" +
            "    float l = luma(texture2D(sTexture, uv + vec2(-p.x, 0.0)).rgb);\n" +
            "    float r = luma(texture2D(sTexture, uv + vec2(p.x, 0.0)).rgb);\n" +
            "    float bl = luma(texture2D(sTexture, uv + vec2(-p.x, p.y)).rgb);\n" +
            "    float b = luma(texture2D(sTexture, uv + vec2(0.0, p.y)).rgb);\n" +
            "    float br = luma(texture2D(sTexture, uv + vec2(p.x, p.y)).rgb);\n" +
            "    float gx = tr + 2.0 * r + br - tl - 2.0 * l - bl;\n" +
            "    float gy = bl + 2.0 * b + br - tl - 2.0 * t - tr;\n" +
            "    return length(vec2(gx, gy));\n" +
            "}\n";

    /**
     * A flat area gives gx = gy = 0 and so black. A hard step from black on the left to white on
     * the right gives gx = 1 + 2 + 1 = 4 and gy = 0, so a length of 4, clamped to white. Alpha is
     * forced to 1.
     */
    private static final String FRAGMENT_SHADER = EDGE_FUNCTION +
            "\n" +
            "void main() {\n" +
            "    gl_FragColor = vec4(vec3(clamp(edge(vTextureCoord), 0.0, 1.0)), 1.0);\n" +
            "}\n";

    public SobelFilter() {
        super(null, DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void applyUniforms() {
        // Without this, iResolution keeps GLSL's default of zero, and the max with 1 in edge makes
        // the step p a whole texture instead of one texel.
        GLES20.glUniform2f(getUniformLocation("iResolution"), width, height);
    }
}
