/*
 * Holds the project state in static fields only, so one copy lives for the whole process and
 * nothing here ever resets it. Loading a new project or draft means overwriting or clearing each
 * field and list elsewhere. The nested classes are plain records of what a draft saves.
 * OverlayItem gives StickerItem, EffectItem, TextItem and ClipItem the transform, time span and
 * animation they share.
 */
package app.editor.task;

import java.util.ArrayList;

/**
 * The editor's static state for the project being edited: where it came from (a new project, a
 * draft, a theme or a template) and what a draft restores into the panels once they are shown.
 */
public class AppConfig {
    /**
     * True by default, so a fresh process treats the editor as a new project until other code sets
     * it false.
     */
    public static boolean newProject = true;
    /** The id of the draft being edited, its key in draft.json. */
    public static String draftIndex;
    public static boolean themeMode;
    public static boolean templateMode;

    /** Set while a draft's state is being restored into the panels, which then do so after a delay. */
    public static boolean restoreEnabled;
    /** Restores wait 1100 ms instead of 1000 ms. */
    public static boolean longDelay;

    public static boolean speedModified;
    /**
     * 1 is normal speed; starting here lets an unchanged project keep its clip timing.
     */
    public static float playbackSpeed = 1f;
    /** The restored ratio, and whether the frame is kept (1) or not (0). */
    public static float ratio;
    /**
     * Starts at -1 rather than 0, so the initial value differs from a type index of 0.
     */
    public static int ratioType = -1;
    public static boolean useCustomRatio;
    public static float customRatio;
    public static boolean restoreImageClip;
    public static boolean keepBubblePrefs;

    public static int backGroundType;
    public static long backGroundGradientId;
    public static String backGroundBitmapUrl;
    public static int selectedBeautyIndex;
    public static int selectedFilterIndex;

    public static int stickerCount;
    public static int textCount;
    public static int animationCount;
    public static int effectCount;

    /** The draft's clips, by index, as EditorActionReceiver's picture-clip restore puts them back. */
    public static ArrayList<ImageClipItem> slots = new ArrayList<>();
    /**
     * Like every list here, it is created once at class load and shared. Adding items without
     * clearing first appends to whatever the last draft left.
     */
    public static ArrayList<FxItem> fxFilterList = new ArrayList<>();
    public static ArrayList<FxItem> artFilterList = new ArrayList<>();
    public static ArrayList<AdjustParam> adjustParams = new ArrayList<>();
    public static ArrayList<StickerItem> stickerList = new ArrayList<>();
    public static ArrayList<EffectItem> effectList = new ArrayList<>();
    public static ArrayList<TextItem> textList = new ArrayList<>();
    public static ArrayList<ClipItem> clipList = new ArrayList<>();
    /** The video's own volume, 0..1, and the music and voice-over tracks of the draft. */
    public static float videoVolume = 1f;
    public static ArrayList<AudioItem> audioList = new ArrayList<>();

    /** A music or voice-over track: its file, its place on the timeline, its trim and its volume (level). */
    public static class AudioItem {
        public String path;
        public String title;
        public int sourceOffset;
        public int unclippedEnd;
        public long duration;
        public long startTime;
        public long endTime;
        public float level;
    }

    /**
     * A clip of the draft: whether its media is put back (a picture clip), from its file alone
     * (isImage) or with clipData, and the colour filter on it alone (its name and icon id).
     */
    public static class ImageClipItem {
        public boolean hasMedia;
        public boolean isImage;
        public String mediaPath;
        public String clipData;
        public boolean hasFilter;
        public String filterName;
        public int filterId;
    }

    /** A timed FX or art filter, by name, from startTime to endTime on the timeline (ms). */
    public static class FxItem {
        public String filterName;
        public String path;
        public long startTime;
        public long endTime;
    }

    /** One adjustment (BRIGHTNESS, CONTRAST, ...) and its value. */
    public static class AdjustParam {
        public String name;
        public float value;
    }

    /** The 3x3 matrix, time span and animation shared by every saved overlay. */
    public static class OverlayItem {
        /**
         * The nine matrix entries are all 0 until set, so an item never given a matrix holds an
         * all-zero transform rather than the identity.
         */
        public float m11, m12, m13, m21, m22, m23, m31, m32, m33;
        public long startTime;
        public long endTime;
        public int viewId;
        public int animationType;
        /**
         * Empty strings rather than null by default, so readers can compare them without a null
         * check.
         */
        public String inAnimation = "";
        public String outAnimation = "";
        public long animationDuration;
        /**
         * Starts fully opaque at 1, while every other number in OverlayItem starts at 0.
         */
        public float opacity = 1f;
    }

    /** An image sticker. */
    public static class StickerItem extends OverlayItem {
        public String source;
        public int index;
        public int type;
    }

    /** A Lottie animation, from a downloaded file or an asset path. */
    public static class EffectItem extends OverlayItem {
        public String jsonPath;
        public int width;
        public int height;
        public int layerIndex;
    }

    /** A subtitle text. */
    public static class TextItem extends OverlayItem {
        public String text;
        public String fontPath;
        public int textColor;
        public float textSize;
        public int alignment;
    }

    /** A subtitle bubble. */
    public static class ClipItem extends OverlayItem {
        public String bubblePath;
        public String text;
        public int textColor;
        public float textSize;
        public String fontPath;
        public int bubbleIndex;
    }
}
