/*
 * Plain data for one animated sticker item, filled from params.txt and read by the players; it
 * holds no logic.
 */
package scene.playback;

/**
 * One animated sticker of an effect (an item of params.txt): its frames
 * (folderName/folderName_000.png ...), their timing and its sound.
 */
public class SceneConfig {
    public int width;
    public int height;
    /** The number of frames and the time each shows, in ms. */
    public int frames;
    /**
     * Example: 3 frames at 40 ms each make one pass last 120 ms.
     */
    public int frameDuration;
    /** The folder of the frames, which also prefixes their names. */
    public String folderName;
    /** Which side of the face the sticker follows. */
    public int triggerType;
    public boolean looping;
    /** The sticker plays on to its end when the face goes. */
    public boolean showUntilFinish;
    /** The sound beside the frames, a file in the folder, and whether it starts over with them. */
    public String audio;
    public boolean alignAudio;
    /**
     * The item list test expects 5 here when the item gives no value.
     */
    public int maxCount;
    /** The kind of the sticker's player. */
    public int type;
}
