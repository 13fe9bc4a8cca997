/*
 * Wraps a makeup entry for the scene graph; a node marked looping reports itself not releasable,
 * so a scene pauses it rather than releasing it.
 */
package scene.effect;

import frame.index.PreviewMode;

/**
 * The node of a makeup entry in a scene: its folder and configuration; a looping node stays while
 * the scene changes.
 */
public class EffectNode extends PreviewMode {
    public final String path;
    public final EffectConfig config;
    public boolean looping;

    public EffectNode(String path, EffectConfig config) {
        this.path = path;
        this.config = config;
    }

    @Override
    public boolean isReleasable() {
        return !looping;
    }
}
