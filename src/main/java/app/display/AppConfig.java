/*
 * Process-wide settings held in static fields with no locking or persistence. Every list starts
 * empty and every count starts at a fixed default, and readers see those values until some code
 * assigns new ones.
 */
package app.display;

import java.util.ArrayList;

/**
 * The camera's online effect settings: which content server the effect lists use, how many items
 * each list has, and the lists of encrypted effect addresses and names (filled by no code, so the
 * lists show their placeholder rows).
 */
public class AppConfig {
    /** The first of the two content servers (the "Exc3..." addresses) rather than the second. */
    public static boolean isPrimaryServer = true;
    /** The sticker tabs' effect lists take the local name lists rather than the remote ones. */
    public static boolean useLocalNames = true;
    /**
     * No default is given, so this stays null until assigned.
     */
    public static String appName;
    public static String mode;

    /** Rows of the "new" effects tab (OnlineEffectAdapter2) and the size of its four lists. */
    public static int onlineItemCount = 20;
    /** Rows of the "summer" effects tab (OnlineEffectAdapter). */
    public static int onlineEffectCount = 24;
    public static int sceneCount = 15;
    public static int glassesCount = 15;
    /** Downloadable frames; also the size of the summer tab's name lists. */
    public static int effectCount = 15;
    public static int frameCount = 15;
    public static int urlCount = 15;

    /**
     * Each list is created once with the class and shared, so clearing or filling it affects every
     * reader at once.
     */
    public static ArrayList<String> urls = new ArrayList<>();
    public static ArrayList<String> thumbUrls = new ArrayList<>();
    public static ArrayList<String> names = new ArrayList<>();
    public static ArrayList<String> labels = new ArrayList<>();
    public static ArrayList<String> localEffectNames = new ArrayList<>();
    public static ArrayList<String> remoteEffectNames = new ArrayList<>();
    public static ArrayList<String> localUrls = new ArrayList<>();
    public static ArrayList<String> remoteUrls = new ArrayList<>();
    public static ArrayList<String> localSceneNames = new ArrayList<>();
    public static ArrayList<String> remoteSceneNames = new ArrayList<>();
    public static ArrayList<String> localFrameNames = new ArrayList<>();
    public static ArrayList<String> remoteFrameNames = new ArrayList<>();
}
