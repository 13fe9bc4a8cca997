/*
 * Empty implementation of BubbleSeekBar.CustomSectionTextArray whose constructor ignores the
 * fragment it receives.
 */
package app.audio.editor;

import com.pribelio.xvideostudio.vitavideoeditor.view.aaa.BubbleSeekBar;

public class BubbleSeekListener implements BubbleSeekBar.CustomSectionTextArray {

    public BubbleSeekListener(ImageClipFragment imageClipFragment) {
    }

}
