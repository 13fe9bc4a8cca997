package app.camera.listeners;

/** Texts the camera's panels show for its values. */
public class CameraUtils {
    /** An ISO value as the pro panel shows it: "Auto", or "ISO 400" for "400" or "ISO400". */
    public static String getIsoDisplayName(String iso) {
        if (iso.equalsIgnoreCase("auto")) {
            return "Auto";
        }
        return "ISO " + iso.replaceFirst("(?i)^iso", "");
    }
}
