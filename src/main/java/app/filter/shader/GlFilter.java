/*
 * Runs one GLES 2.0 program over a full-frame quad. draw builds the program on first use through
 * setup and points both attributes at one interleaved vertex buffer. It binds the input texture on
 * unit 0, then lets subclasses bind extra textures from unit 1 (bindTextures) and set their
 * uniforms (applyUniforms) before drawing a four-vertex strip. drawFrame is the per-frame entry
 * and calls setTime, onFrame and draw in that order. Uniform locations are cached by name in
 * locations and belong to the current program, so release clears them with it. Every method that
 * calls GLES20 needs the GL context current on the calling thread.
 */
package app.filter.shader;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import app.gl.FrameBuffer;
import app.gl.FrameInfo;
import app.gl.GlUtil;

/**
 * One shader pass over a 2D texture (sTexture), drawn as a full-frame quad. The plain filter
 * copies its input; subclasses bring their own fragment shader and set their uniforms in
 * applyUniforms. A transition samples the clip before from frameBuffer (sTexture1, bound in
 * bindTextures) and runs by progress, 0 to 1.
 */
public class GlFilter {

    /**
     * The corner position goes through uMVPMatrix, which stays identity unless changed, so the
     * quad fills the viewport; the texture coordinate passes through untouched.
     */
    public static final String DEFAULT_VERTEX_SHADER = "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform mat4 uMVPMatrix;\n" +
            "void main() {\n" +
            "    gl_Position =  uMVPMatrix * aPosition;\n" +
            "vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * Copies the input sample for sample; the no-argument constructor uses it.
     */
    public static final String DEFAULT_FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /** Two triangles over the frame: x, y of each corner, then its texture s, t. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f};

    public Context context;
    public String vertexShader;
    public String fragmentShader;
    /**
     * Linked program handle; 0 means not built yet, and draw checks for 0 to run setup lazily.
     */
    public int program;
    /**
     * Direct, native-order copy of QUAD, made in setup, because glVertexAttribPointer reads client
     * vertex data from native memory.
     */
    public FloatBuffer quad;
    public float[] mvpMatrix = new float[16];
    /**
     * Maps each uniform name to its location; it also keeps -1 for names the program lacks, and GL
     * ignores uniform calls at -1.
     */
    public final Map<String, Integer> locations = new HashMap<>();

    /** The frame the filter draws, in pixels. */
    public int width;
    public int height;
    /** The size of the input texture. */
    public int textureWidth;
    public int textureHeight;
    /** The size of the video being made. */
    public int outputWidth;
    public int outputHeight;
    /** The part of the output that a filter drawing into a rect of it covers, in pixels. */
    public final Rect outputRect = new Rect();

    /** A transition's run, 0 at its start and 1 at its end. */
    public float progress;
    /** The strength set from a slider. */
    public float intensity;
    /** The time uniform of animated filters. */
    public float timeValue;
    /** Where the filter starts and ends on the joined clips, in ms. */
    public long effectStartTime;
    public long effectEndTime;
    /** Where a transition's clip starts on the joined clips, in ms. */
    public long transitionTime;
    /** The exponent of the colour-distance transition. */
    public float power = 5f;
    /** The clip the filter belongs to. */
    public int clipIndex;
    /** The frame a transition comes from (the end of the clip before). */
    public FrameBuffer frameBuffer;

    public GlFilter() {
        this(null, DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    /**
     * Only stores the sources; nothing is compiled here, so construction needs no GL context.
     */
    public GlFilter(Context context, String vertexShader, String fragmentShader) {
        this.context = context;
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    public EffectType getType() {
        return EffectType.NONE;
    }

    /** Compiles and links the program; must run on the thread that holds the GL context. */
    public void setup() {
        // Deletes any earlier program and its cached locations first, so a second setup cannot
        // leave locations pointing into a deleted program.
        release();
        int vertex = GlUtil.loadShader(vertexShader, GLES20.GL_VERTEX_SHADER);
        int fragment = GlUtil.loadShader(fragmentShader, GLES20.GL_FRAGMENT_SHADER);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The shaders can go once linked, because GL keeps them alive while they are attached to
        // the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        // 16 floats of 4 bytes each, 64 bytes in all.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        createTextures();
    }

    /** The textures a filter needs beside its input; made once, after the program. */
    public void createTextures() {
    }

    /** Binds the textures beside the input, from unit textureIndex on. */
    public void bindTextures(int textureIndex) {
    }

    /** Sets the filter's own uniforms before each draw. */
    public void applyUniforms() {
    }

    /**
     * Asks GL only on the first call for a name. For example, the first draw looks up uMVPMatrix
     * and sTexture, and later draws read them from the map until release clears it.
     */
    public int getUniformLocation(String name) {
        Integer location = locations.get(name);
        if (location == null) {
            location = GLES20.glGetUniformLocation(program, name);
            locations.put(name, location);
        }
        return location;
    }

    public void setTime(long time) {
    }

    public void setGlobalTime(long time) {
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /** Called each frame with the time of the joined clips, in ms. */
    public void onFrame(long time) {
    }

    /** The clip now playing changed. */
    public void onIndexChanged(int index) {
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The size of the frame and of the input texture. */
    public void setFrameSize(int width, int height) {
        textureWidth = width;
        textureHeight = height;
        // setSize runs after the texture size is stored, so an override of setSize can already
        // read textureWidth and textureHeight.
        setSize(width, height);
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** Draws texture through the filter into the frame bound now. */
    public void draw(int texture, FrameInfo frameInfo, Map<String, Integer> textureHandles) {
        // The first draw compiles the program here, so that draw must run on the GL thread.
        if (program == 0) {
            setup();
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int textureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        // Each vertex is 4 floats (16 bytes): x, y from float 0, then s, t from float 2.
        // glVertexAttribPointer reads from the buffer's current position, hence the two
        // repositionings.
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(textureCoord);
        GLES20.glUniformMatrix4fv(getUniformLocation("uMVPMatrix"), 1, false, mvpMatrix, 0);
        // No viewport is set here; the quad covers whatever viewport the caller set.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(getUniformLocation("sTexture"), 0);
        // Extra textures start at unit 1 so they never replace the input on unit 0.
        bindTextures(1);
        // Runs after glUseProgram because glUniform calls apply to the program in use.
        applyUniforms();
        // The strip order (-1,-1), (1,-1), (-1,1), (1,1) makes two triangles that cover the whole
        // square.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(textureCoord);
        // Only unit 0 is unbound; units bound by bindTextures stay bound.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Draws the frame at timeStamp (ms of the joined clips); 0 once it is drawn. */
    public int drawFrame(int texture, FrameInfo frameInfo, long timeStamp, Map<String, Integer> textureHandles) {
        // Always returns 0; frameInfo and textureHandles go to draw, which does not read them in
        // this class.
        setTime(timeStamp);
        onFrame(timeStamp);
        draw(texture, frameInfo, textureHandles);
        return 0;
    }

    public void releaseResources() {
        release();
    }

    /**
     * When program is already 0, nothing is deleted and only the cache is cleared.
     */
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
        program = 0;
        locations.clear();
    }
}
