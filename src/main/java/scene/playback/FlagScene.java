/*
 * A SceneConfig that adds a single enabled switch.
 */
package scene.playback;

public class FlagScene extends SceneConfig {
    public boolean enabled;
}
