/*
 * Holds no state; its only constructor takes a BubbleSeekBar and runs no statements.
 */
package app.ui.dimen;

import com.pribelio.xvideostudio.vitavideoeditor.view.aaa.BubbleSeekBar;

public class SeekBarHelper {

    public SeekBarHelper(BubbleSeekBar bubbleseekbar) {
    }
}
