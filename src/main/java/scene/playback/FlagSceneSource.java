/*
 * Binds a full-view sticker's config and folder to the sprite-sheet shaders; everything else is
 * ScenePlayer's.
 */
package scene.playback;

/**
 * Plays a full-view sticker ("V" items) from the frames in its folder.
 */
public class FlagSceneSource extends ScenePlayer {

    public FlagSceneSource(String filePath, FlagScene config) {
        super(config, filePath, SpriteSheetSource.VERTEX_SHADER, SpriteSheetSource.FRAGMENT_SHADER);
    }
}
