/*
 * Handles a click on the 16000 Hz sample-rate option of the music compress screen. It marks its
 * own folder icon as selected, clears the five others, and stores the rate on the owning fragment.
 */
package app.audio.v4;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class Rate16000ClickListener implements View.OnClickListener {
  /**
   * Icons for the six rate options, in the order the caller passes them; this option owns the
   * fifth.
   */
  public final ImageView folder1Icon;
  public final ImageView folder2Icon;
  public final ImageView folder3Icon;
  public final ImageView folder4Icon;
  public final ImageView folder5Icon;
  public final ImageView folder6Icon;
  public final MusicCompressFragment owner;

  public Rate16000ClickListener(
          MusicCompressFragment owner,
          ImageView folder1Icon,
          ImageView folder2Icon,
          ImageView folder3Icon,
          ImageView folder4Icon,
          ImageView folder5Icon,
          ImageView folder6Icon) {
    this.owner = owner;
    this.folder1Icon = folder1Icon;
    this.folder2Icon = folder2Icon;
    this.folder3Icon = folder3Icon;
    this.folder4Icon = folder4Icon;
    this.folder5Icon = folder5Icon;
    this.folder6Icon = folder6Icon;
  }

  @Override
  public void onClick(View v) {
    folder1Icon.setImageResource(R.drawable.ic_folder_unselect);
    folder2Icon.setImageResource(R.drawable.ic_folder_unselect);
    folder3Icon.setImageResource(R.drawable.ic_folder_unselect);
    folder4Icon.setImageResource(R.drawable.ic_folder_unselect);
    folder5Icon.setImageResource(R.drawable.ic_folder_select);
    folder6Icon.setImageResource(R.drawable.ic_folder_unselect);
    // The icons are updated before the rate is stored; nothing else changes, so a second click
    // repeats the same state.
    owner.sampleRate = 16000;
  }
}
