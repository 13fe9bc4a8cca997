/*
 * Holds an ordered list of SceneConfig entries, empty at creation.
 */
package scene.playback;

import frame.index.AssetBase;

import java.util.ArrayList;
import java.util.List;

public class SceneList extends AssetBase {
    public List<SceneConfig> items = new ArrayList<>();
}
