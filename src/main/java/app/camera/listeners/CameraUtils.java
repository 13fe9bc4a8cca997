/*
 * Two stateless static formatters for panel texts: ISO names and zoom ratios.
 */
package app.camera.listeners;

/** Texts the camera's panels show for its values. */
public class CameraUtils {
    /** An ISO value as the pro panel shows it: "Auto", or "ISO 400" for "400" or "ISO400". */
    public static String getIsoDisplayName(String iso) {
        if (iso.equalsIgnoreCase("auto")) {
            return "Auto";
        }
        // The prefix match ignores case and removes only a leading "iso", so "iso400" gives "ISO
        // 400". A null iso throws at equalsIgnoreCase.
        return "ISO " + iso.replaceFirst("(?i)^iso", "");
    }

    /** A zoom ratio as the zoom message shows it, with one decimal: 2.0 for 2. */
    public static String formatZoom(float zoom) {
        // Locale.US fixes the decimal mark, so 2.46 gives "2.5" in every locale rather than "2,5".
        return String.format(java.util.Locale.US, "%.1f", zoom);
    }
}
