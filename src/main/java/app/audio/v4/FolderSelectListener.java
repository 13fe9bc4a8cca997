/*
 * Handles a click on the sixth of six folder icons: it shows only the sixth icon as selected and
 * writes 11025 into the host fragment's sampleRate field.
 */
package app.audio.v4;

import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class FolderSelectListener implements View.OnClickListener
{
	public final MusicCompressFragment host;
	/**
	 * All six icons are reset on every click, so the result is the same whichever icon was
	 * selected before.
	 */
	public final ImageView firstIcon;
	public final ImageView secondIcon;
	public final ImageView thirdIcon;
	public final ImageView fourthIcon;
	public final ImageView fifthIcon;
	public final ImageView sixthIcon;

	public FolderSelectListener(MusicCompressFragment hostIn,
								ImageView first,
								ImageView second,
								ImageView third,
								ImageView fourth,
								ImageView fifth,
								ImageView sixth)
	{
		this.host = hostIn;
		this.firstIcon = first;
		this.secondIcon = second;
		this.thirdIcon = third;
		this.fourthIcon = fourth;
		this.fifthIcon = fifth;
		this.sixthIcon = sixth;
	}
	@Override
	public void onClick(View v)
	{
		// Resetting the first five unconditionally leaves exactly one icon showing the selected
		// drawable.
		this.firstIcon.setImageResource(R.drawable.ic_folder_unselect);
		this.secondIcon.setImageResource(R.drawable.ic_folder_unselect);
		this.thirdIcon.setImageResource(R.drawable.ic_folder_unselect);
		this.fourthIcon.setImageResource(R.drawable.ic_folder_unselect);
		this.fifthIcon.setImageResource(R.drawable.ic_folder_unselect);
		this.sixthIcon.setImageResource(R.drawable.ic_folder_select);
		// The host reads this value later; this listener never reads it back.
		host.sampleRate = 11025;
	}
}
