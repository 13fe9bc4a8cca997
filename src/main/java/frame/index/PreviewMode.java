/*
 * Base scene node whose lifecycle methods are empty hooks for subclasses, except init, which marks
 * the node initialised, and setSize, which stores its drawing size. By default a node is
 * releasable and asks for level 0.
 */
package frame.index;

/**
 * A node of the effect scene drawn over the camera frame. The base node draws nothing; the
 * lifecycle calls reach every node of a scene.
 */
public class PreviewMode {
    /** Set on every other child of a group by ImageEffect.layout. */
    public boolean alternate;
    /** Set once init has run; a scene initialises a node the first time it shows it. */
    public boolean initialized;
    /**
     * Stays 0 until setSize is called.
     */
    public int width;
    public int height;

    public void init() {
        // SceneLayer calls this after its own setup, so the flag is set only once that setup has
        // finished.
        initialized = true;
    }

    public void release() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    /** The size of the view the node is drawn into. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Called when a scene shows the node again and its entry asks for a reload. */
    public void refresh() {
    }

    /** One step of the render loop, elapsedMs after the scene started. */
    public void update(long elapsedMs) {
    }

    /** Whether a scene may release the node when it stops showing it (else it is paused). */
    public boolean isReleasable() {
        return true;
    }

    /** The interaction level the node asks of the camera; the scene takes the highest. */
    public int getLevel() {
        return 0;
    }
}
