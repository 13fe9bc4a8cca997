/*
 * Binds a sprite-sheet sticker's config and folder to a pass-through shader pair, which the
 * full-view sticker player uses as well.
 */
package scene.playback;

/**
 * Plays a sprite sheet sticker ("D" items) from the frames in its folder.
 */
public class SpriteSheetSource extends ScenePlayer {
    /**
     * Unlike the camera processor's shader, the texture coordinate here is a vec2, passed straight
     * through; the fragment shader copies the sampled colour unchanged.
     */
    public static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTextureCoord;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTextureCoord = aTextureCoord;\n"
            + "}\n";
    public static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform sampler2D sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    public SpriteSheetSource(String filePath, SpriteSheet config) {
        super(config, filePath, VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
