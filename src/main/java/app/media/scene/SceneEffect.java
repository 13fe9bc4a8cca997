/*
 * A scene node's folder path and configuration are fixed at construction. isReleasable answers the
 * opposite of looping, so setting looping keeps the node from being released.
 */
package app.media.scene;

import frame.index.PreviewMode;

/**
 * The node of a shape-change entry in a scene: its folder and configuration (the shader in
 * config.path); a looping node stays while the scene changes.
 */
public class SceneEffect extends PreviewMode {
    public final String path;
    public final SceneConfig config;
    public boolean looping;

    public SceneEffect(String path, SceneConfig config) {
        this.path = path;
        this.config = config;
    }

    @Override
    public boolean isReleasable() {
        return !looping;
    }
}
