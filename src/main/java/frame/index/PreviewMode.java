package frame.index;

/**
 * A node of the effect scene drawn over the camera frame. The base node draws nothing; the
 * lifecycle calls reach every node of a scene.
 */
public class PreviewMode {
    /** Set on every other child of a group by ImageEffect.layout. */
    public boolean alternate;

    public void init() {
    }

    public void release() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }
}
