/*
 * Serializable holder for a style id, a label, a selection flag and a level.
 */
package app.common.dialog;

import java.io.Serializable;

public final class StyleSpec implements Serializable {
    public int styleId;
    public String label;
    public boolean selected;
    public int level;

    public StyleSpec(int styleId, String label) {
        this(styleId, label, false, 0, 0);
    }

    public StyleSpec(int styleId, String label, boolean selected, int level, int mask) {
        // Mask bits override the arguments: bit value 4 forces selected to false and 8 forces
        // level to 0, so mask 12 yields false and 0 whatever was passed.
        selected = (mask & 4) != 0 ? false : selected;
        level = (mask & 8) != 0 ? 0 : level;
        this.styleId = styleId;
        this.label = label;
        this.selected = selected;
        this.level = level;
    }
}
