/*
 * Plain mutable record for one layer: list index, selection flag, label, nullable start and end
 * times, and a Matrix stored by reference.
 */
package app.sticker;

import android.graphics.Matrix;

public class LayerState {

    public int index;

    public boolean selected;

    public String label;

    /**
     * Boxed, so it stays null until setStartTime is called.
     */
    public Long startTime;

    public Long endTime;

    public Matrix matrix;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
