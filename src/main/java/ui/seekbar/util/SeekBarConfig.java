/*
 * Mutable holder of appearance settings and touch, drag and animation state for one BubbleSeekBar.
 * Every field is public, so callers read and write them directly. Only seekBar is set here; the
 * rest keep Java defaults.
 */
package ui.seekbar.util;

import com.pribelio.xvideostudio.vitavideoeditor.view.aaa.BubbleSeekBar;

public class SeekBarConfig {
    public int paddingX;
    public int paddingY;
    public boolean autoAdjustSection;
    public int trackColor;
    public int thumbRadius;
    public boolean showSectionText;
    public long animDuration;
    public boolean reachedHighlight;
    public boolean showBubble;
    public boolean isFloating;
    public int sectionPadding;
    public int minProgress;
    public int touchPadding;
    public boolean alwaysShowBubble;
    public long lastTouchTime;
    public boolean isTouching;
    public boolean isDragging;
    public float thumbScale;
    public float touchX;
    public float touchY;
    public boolean isAnimating;
    public int sectionTextSize;
    public int sectionTextColor;
    public int bubbleColor;
    public int textColor;
    public int bubbleTextSize;
    public int maxProgress;
    public int barHeight;
    public int sectionCountPx;
    public boolean isFinishing;
    public boolean isSecondTrack;
    public boolean isRtl;
    public int bubbleMarginTop;
    public int bubbleSize;
    public BubbleSeekBar seekBar;

    /**
     * Every other field starts at 0, 0f or false, so minProgress and maxProgress both begin at 0
     * until a caller sets them.
     */
    public SeekBarConfig(BubbleSeekBar view) {
        seekBar = view;
    }
}
