/*
 * Base effect processor: on each draw it advances its clock, lets subclasses react to sensors and
 * steps every child node, then draws the camera texture as a four-corner strip into the given
 * framebuffer through a pass-through shader. init builds the program and must run on the GL thread
 * before draw; destroy deletes it. Output size and face data are pushed in by the caller and only
 * stored here, for subclasses to read.
 */
package frame.index;

import android.app.Activity;
import android.graphics.PointF;
import android.opengl.GLES20;

import app.camera.listeners.Analytics;
import scene.playback.GlassesAdapter;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The effect processor of the camera: renders the camera frame into the offscreen framebuffer,
 * where the nodes of its scene (none in the base processor) are drawn over it. Runs on the GL
 * thread.
 */
public class ImageEffect extends PreviewMode {

    /** Told about the processor's work; the renderer installs one when it takes a processor. */
    public interface ImageProcessorListener {
    }

    /**
     * Takes only the xy of the texture coordinate, so two floats per corner are enough in the
     * texture buffer.
     */
    public static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = aTextureCoord.xy;\n"
            + "}\n";
    public static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    /**
     * Stays 0 until init and again after destroy, so a second destroy deletes nothing.
     */
    public int program;
    public ImageProcessorListener listener;
    /** The camera screen that chose the effect; a scene tells it the level it needs. */
    public Activity hostActivity;
    public int viewWidth;
    public int viewHeight;
    public int faceState;
    public PointF[][] facePoints;
    /** False while paused; the nodes a scene shows follow it. */
    public boolean active = true;
    /** When the first frame was drawn, and the time since then. */
    public long startTime = -1L;
    public long elapsedMs;
    /** The frame a scene holds between draws; a paused scene drops it. */
    public Object surface;
    /** The face's pose in the current frame, which a scene's triggers read. */
    public GlassesAdapter glassesAdapter = new GlassesAdapter();

    @Override
    public void init() {
        program = Analytics.linkProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        layout();
    }

    /**
     * Lays out the children once the processor is ready; the base processor has none.
     */
    public void layout() {
    }

    /**
     * Returns a new empty list on each call, so the child loop in draw does nothing here;
     * subclasses with nodes override it.
     */
    public List<PreviewMode> getChildren() {
        return new ArrayList<>();
    }

    /**
     * The overlay: the effect that was on, whose nodes a processor that stands in for it keeps
     * showing; the base processor has no nodes to take them into.
     */
    public void setOverlay(PreviewMode effect) {
    }

    public void onOutputSizeChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /** Called each frame before drawing; a scene switches on the triggers of its current scene. */
    public void updateFromSensors() {
    }

    /**
     * The face landmarks the tracker found for this frame, in surface coordinates of width x height.
     */
    public void updateFacePoints(int state, PointF[][] points, int width, int height) {
        faceState = state;
        facePoints = points;
    }

    /**
     * Draws the texture into the framebuffer through the given quad (two floats per corner for
     * both buffers), leaving the framebuffer bound for the caller.
     */
    public void draw(int texture, int frameBuffer, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {
        long now = System.currentTimeMillis();
        if (startTime == -1L) {
            startTime = now;
        }
        // Example: first frame at 5000 ms and this frame at 5040 ms give elapsedMs 40.
        elapsedMs = now - startTime;
        // Runs before the children are fetched and updated, so a trigger that switches scenes
        // takes effect on this same frame.
        updateFromSensors();
        for (PreviewMode child : getChildren()) {
            child.update(elapsedMs);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        // The viewport uses the size from onOutputSizeChanged; before that call it is 0 by 0 and
        // nothing shows.
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        // Both buffers are rewound because glVertexAttribPointer reads from a buffer's current
        // position.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        Analytics.bindTextureUnit(texture, GLES20.GL_TEXTURE0, GLES20.glGetUniformLocation(program, "sTexture"), 0);
        // Four vertices in strip order make the full quad from two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays keeps later draws through other programs from reading these
        // pointers.
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    public void destroy() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    @Override
    public void pause() {
        active = false;
    }

    @Override
    public void resume() {
        active = true;
    }
}
