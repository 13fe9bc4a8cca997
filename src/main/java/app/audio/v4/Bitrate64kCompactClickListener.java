/*
 * Click handler for a three-option bitrate picker. It marks the first icon selected, clears the
 * other two, and sets the fragment's bitrate to "64k".
 */
package app.audio.v4;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class Bitrate64kCompactClickListener implements View.OnClickListener {
  /**
   * The compact listeners share these three icons in the same order: 64k marks the first, 128k the
   * second, 320k the third.
   */
  public final ImageView bitrateIcon1;
  public final ImageView bitrateIcon2;
  public final ImageView bitrateIcon3;
  public final MusicCompressFragment fragment;

  public Bitrate64kCompactClickListener(MusicCompressFragment fragment, ImageView bitrateIcon1, ImageView bitrateIcon2, ImageView bitrateIcon3) {
    this.fragment = fragment;
    this.bitrateIcon1 = bitrateIcon1;
    this.bitrateIcon2 = bitrateIcon2;
    this.bitrateIcon3 = bitrateIcon3;
  }

  @Override
  public void onClick(View view) {
    bitrateIcon1.setImageResource(R.drawable.ic_folder_select);
    bitrateIcon2.setImageResource(R.drawable.ic_folder_unselect);
    bitrateIcon3.setImageResource(R.drawable.ic_folder_unselect);
    fragment.bitrate = "64k";
  }
}
