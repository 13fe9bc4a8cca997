/*
 * Radio-style click handler for a six-option bitrate picker. A click marks the sixth icon as
 * selected and the other five as unselected, then stores "64k" on the shared fragment, where the
 * confirm step later passes it as the -ab value of the compression command.
 */
package app.audio.v4;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class Bitrate64kClickListener implements View.OnClickListener {
  /**
   * The icon order must match the other six-icon listeners, because each listener marks a
   * different one: 256k the second icon, 192k the third, 128k the fourth, 96k the fifth, and this
   * listener the sixth.
   */
  public final ImageView bitrateIcon1;
  public final ImageView bitrateIcon2;
  public final ImageView bitrateIcon3;
  public final ImageView bitrateIcon4;
  public final ImageView bitrateIcon5;
  public final ImageView bitrateIcon6;
  public final MusicCompressFragment fragment;

  public Bitrate64kClickListener(MusicCompressFragment fragment, ImageView bitrateIcon1, ImageView bitrateIcon2, ImageView bitrateIcon3, ImageView bitrateIcon4, ImageView bitrateIcon5, ImageView bitrateIcon6) {
    this.fragment = fragment;
    this.bitrateIcon1 = bitrateIcon1;
    this.bitrateIcon2 = bitrateIcon2;
    this.bitrateIcon3 = bitrateIcon3;
    this.bitrateIcon4 = bitrateIcon4;
    this.bitrateIcon5 = bitrateIcon5;
    this.bitrateIcon6 = bitrateIcon6;
  }

  @Override
  public void onClick(View view) {
    bitrateIcon1.setImageResource(R.drawable.ic_folder_unselect);
    bitrateIcon2.setImageResource(R.drawable.ic_folder_unselect);
    bitrateIcon3.setImageResource(R.drawable.ic_folder_unselect);
    bitrateIcon4.setImageResource(R.drawable.ic_folder_unselect);
    bitrateIcon5.setImageResource(R.drawable.ic_folder_unselect);
    bitrateIcon6.setImageResource(R.drawable.ic_folder_select);
    fragment.bitrate = "64k";
  }
}
