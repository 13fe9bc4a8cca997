/*
 * Click handler for the FLAC choice in a format picker. It clears the fragment's useMp3 flag, sets
 * its extension to ".flac", and gives only the FLAC icon the selected drawable.
 */
package app.audio.convert;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class FormatFilterClickListener implements View.OnClickListener {
    public final MusicConvertFragment fragment;
    public final ImageView filterAACImg;
    public final ImageView filterAIFFImg;
    public final ImageView filterFLACImg;
    public final ImageView filterMP3Img;
    public final ImageView filterM4aImg;

    /**
     * Arguments come in the order MP3, AAC, AIFF, M4A, FLAC, which differs from the field order.
     * Callers must pass the icons in this order, or the wrong icons change.
     */
    public FormatFilterClickListener(
            MusicConvertFragment musicConvertFragment,
            ImageView mp3Img,
            ImageView aacImg,
            ImageView aiffImg,
            ImageView m4aImg,
            ImageView flacImg) {
        this.fragment = musicConvertFragment;
        this.filterMP3Img = mp3Img;
        this.filterAACImg = aacImg;
        this.filterAIFFImg = aiffImg;
        this.filterM4aImg = m4aImg;
        this.filterFLACImg = flacImg;
    }

    // Selects FLAC as the output format and marks only its icon as selected.
    @Override
    public void onClick(View v) {
        this.fragment.useMp3 = false;
        this.filterMP3Img.setImageResource(R.drawable.ic_folder_unselect);
        this.filterAACImg.setImageResource(R.drawable.ic_folder_unselect);
        this.filterAIFFImg.setImageResource(R.drawable.ic_folder_unselect);
        this.filterM4aImg.setImageResource(R.drawable.ic_folder_unselect);
        this.filterFLACImg.setImageResource(R.drawable.ic_folder_select);
        this.fragment.extension = ".flac";
    }
}
