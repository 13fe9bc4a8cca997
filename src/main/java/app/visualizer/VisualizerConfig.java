/*
 * Constants: an opaque grey fallback color and a bar count of 3.
 */
package app.visualizer;

import android.graphics.Color;

public class VisualizerConfig {
    public static final int FALLBACK_COLOR = Color.argb(255, 200, 200, 200);
    public static final int BAR_COUNT = 3;
}
