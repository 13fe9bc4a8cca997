/*
 * Opens the compression settings dialog for the tapped entry in the music list. It first records
 * the tapped position on the adapter and pauses any playback in the owning MusicCompressFragment.
 * It then sets up the input path: on Android 10 and up this runs on a new thread, and on older
 * versions it runs inline and copies the file first when its folder name has a space. Next it
 * inflates the dialog and gives each option row a small listener that repaints the icons in its
 * group and writes the chosen value into a fragment field. Defaults are applied by clicking rows
 * from code, and the OK and Cancel buttons get listeners that hold the dialog.
 */
package app.audio.v4;

import android.app.Dialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.helper.ViewStringHelper;
import app.util.DensityUtils;
import app.util.FileUtils;

import java.io.File;

public class MusicItemClickListener implements View.OnClickListener {

    /**
     * Supplies selectedPosition and the listener. That listener must be the MusicCompressFragment
     * that owns the list.
     */
    public final MusicAdapter adapter;
    /**
     * Index into the fragment's musicItems, used for every item lookup in onClick. It must be
     * within that list's range, or get throws IndexOutOfBoundsException.
     */
    public final int position;

    public MusicItemClickListener(MusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // This is only stored on the adapter. Nothing here redraws the list for it, unless
        // playback was running and notifyDataSetChanged below fires.
        adapter.selectedPosition = position;

        // The cast throws ClassCastException if the adapter's listener is anything other than a
        // MusicCompressFragment.
        MusicCompressFragment fragment = (MusicCompressFragment) adapter.listener;

        MediaPlayer mediaPlayer = fragment.mediaPlayer;
        // Playback is paused only when a player exists and is playing. In that case the tapped
        // item's playing flag is cleared and the whole list is redrawn so the rows show their new
        // state.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            fragment.mediaPlayer.pause();
            fragment.musicItems.get(position).playing = false;
            fragment.musicAdapter.notifyDataSetChanged();
        }

        // fileName is used as the file path from here on, and title fills the name field of the
        // dialog.
        final String path = fragment.musicItems.get(position).fileName;
        final String name = fragment.musicItems.get(position).title;
        final String extension = FileUtils.getExtension(path);
        // audioExtension gets "." joined with the extension returned by FileUtils.getExtension.
        fragment.audioExtension = ViewStringHelper.concatTwo(".",extension);

        // Android 10+ Paths Handling
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On this branch the fragment, extension and path go to PreparePathsRunnable on a new
            // thread. Unlike the else branch, inputPath is not assigned in this method, and the
            // dialog is built without waiting for that thread.
            new Thread(new PreparePathsRunnable(fragment, extension, path)).start();
        } else {
            // Before Android 10 the original path is the input, unless the copy below replaces it.
            fragment.inputPath = path;
            String parentPath = FileUtils.getParentPath(path);
            // paths with spaces are copied to a temporary file first
            if (parentPath.contains(" ")) {
                // Takes the text after the last dot of the path. For "/storage/My Music/song.mp3"
                // lastIndexOf finds the dot before "mp3", and +1 gives "mp3". With no dot,
                // lastIndexOf returns -1, +1 gives 0, and the whole path is taken.
                String tempExtension = fragment.inputPath.substring(fragment.inputPath.lastIndexOf(".")+1);
                fragment.tempPath = ViewStringHelper.appendThreeStrings(new StringBuilder().append(fragment.getActivity().getExternalFilesDir(null).getAbsolutePath()), File.separator, "compress.", tempExtension);
                FileUtils.copyFile(fragment.inputPath, fragment.tempPath);
                // inputPath is pointed at the copy only after copyFile has returned.
                fragment.inputPath = fragment.tempPath;
            }
        }

        // Inflated with no parent, so setContentView on the dialog decides how the layout is
        // attached.
        View inflate = View.inflate(fragment.getActivity(), R.layout.dialog_music_compress, null);

        // The LinearLayout rows are the clickable areas. The ImageViews found below only show the
        // selected or unselected mark for each row.
        LinearLayout Linear_channe_mono = (LinearLayout) inflate.findViewById(R.id.channel_mono);
        LinearLayout Linear_channe_stereo = (LinearLayout) inflate.findViewById(R.id.channel_stereo);
        LinearLayout Linear_hz_48 = (LinearLayout) inflate.findViewById(R.id.sample_48hz);
        LinearLayout Linear_hz_44 = (LinearLayout) inflate.findViewById(R.id.sample_44hz);
        LinearLayout Linear_hz_32 = (LinearLayout) inflate.findViewById(R.id.sample_32hz);
        LinearLayout Linear_hz_22 = (LinearLayout) inflate.findViewById(R.id.sample_22hz);
        LinearLayout Linear_hz_16 = (LinearLayout) inflate.findViewById(R.id.sample_16hz);
        LinearLayout Linear_hz_11 = (LinearLayout) inflate.findViewById(R.id.sample_11hz);
        LinearLayout Linear_bit_320kbps = (LinearLayout) inflate.findViewById(R.id.bit_320);
        LinearLayout Linear_bit_256kbps = (LinearLayout) inflate.findViewById(R.id.bit_256);
        LinearLayout Linear_bit_192kbps = (LinearLayout) inflate.findViewById(R.id.bit_192);
        LinearLayout Linear_bit_128kbps = (LinearLayout) inflate.findViewById(R.id.bit_128);
        LinearLayout Linear_bit_r96kbps = (LinearLayout) inflate.findViewById(R.id.bit_96);
        LinearLayout Linear_bit_r64kbps = (LinearLayout) inflate.findViewById(R.id.bit_64);
        LinearLayout Linear_bit_type_low = (LinearLayout) inflate.findViewById(R.id.quality_low);
        LinearLayout Linear_bit_type_medium = (LinearLayout) inflate.findViewById(R.id.quality_medium);
        LinearLayout Linear_bit_type_high = (LinearLayout) inflate.findViewById(R.id.quality_high);

        final ImageView imageView_channe_mono = (ImageView) inflate.findViewById(R.id.channel_mono_icon);
        final ImageView imageView_channe_stereo = (ImageView) inflate.findViewById(R.id.channel_stereo_icon);
        final ImageView imageView_hz_48 = (ImageView) inflate.findViewById(R.id.sample_48hz_icon);
        final ImageView imageView_hz_44 = (ImageView) inflate.findViewById(R.id.sample_44hz_icon);
        final ImageView imageView_hz_32 = (ImageView) inflate.findViewById(R.id.sample_32hz_icon);
        final ImageView imageView_hz_22 = (ImageView) inflate.findViewById(R.id.sample_22hz_icon);
        final ImageView imageView_hz_16 = (ImageView) inflate.findViewById(R.id.sample_16hz_icon);
        final ImageView imageView_hz_11 = (ImageView) inflate.findViewById(R.id.sample_11hz_icon);
        final ImageView imageView_bit_320kbps = (ImageView) inflate.findViewById(R.id.bit_320_icon);
        final ImageView imageView_bit_256kbps = (ImageView) inflate.findViewById(R.id.bit_256_icon);
        final ImageView imageView_bit_192kbps = (ImageView) inflate.findViewById(R.id.bit_192_icon);
        final ImageView imageView_bit_128kbps = (ImageView) inflate.findViewById(R.id.bit_128_icon);
        final ImageView imageView_bit_96kbps = (ImageView) inflate.findViewById(R.id.bit_96_icon);
        final ImageView imageView_bit_64kbps = (ImageView) inflate.findViewById(R.id.bit_64_icon);
        final ImageView imageView_bit_type_low = (ImageView) inflate.findViewById(R.id.quality_low_icon);
        final ImageView imageView_bit_type_medium = (ImageView) inflate.findViewById(R.id.quality_medium_icon);
        final ImageView imageView_bit_type_high = (ImageView) inflate.findViewById(R.id.quality_high_icon);

        // mEt holds the output name. It is later passed to the OK listener together with the
        // original title.
        final EditText mEt = (EditText) inflate.findViewById(R.id.edittext);
        TextView btn_ok = (TextView) inflate.findViewById(R.id.save);
        TextView btn_cancel = (TextView) inflate.findViewById(R.id.cancel);

        Dialog dialog = new Dialog(fragment.getActivity());

        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        // Replaces the default window background with a transparent one, so only the inflated
        // layout's own background is drawn.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // getIdentifier returns 0 when no framework id has this name. findViewById then finds
        // nothing, which is why the null check guards the recolor.
        int dividerId = fragment.getActivity()
                .getResources()
                .getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        // The track title fills the name field, and focus is requested so the field is ready for
        // editing.
        mEt.setText(name);
        mEt.setFocusable(true);
        mEt.setFocusableInTouchMode(true);
        mEt.requestFocus();


        // These are the initial marks: mono, 44100 Hz and 128 kbps. The matching fragment values
        // are set to the same choices below, once the row listeners are in place.
        imageView_channe_mono.setImageResource(R.drawable.ic_folder_select);
        imageView_channe_stereo.setImageResource(R.drawable.ic_folder_unselect);
        imageView_hz_48.setImageResource(R.drawable.ic_folder_unselect);
        imageView_hz_44.setImageResource(R.drawable.ic_folder_select);
        imageView_hz_32.setImageResource(R.drawable.ic_folder_unselect);
        imageView_hz_22.setImageResource(R.drawable.ic_folder_unselect);
        imageView_hz_16.setImageResource(R.drawable.ic_folder_unselect);
        imageView_hz_11.setImageResource(R.drawable.ic_folder_unselect);
        imageView_bit_320kbps.setImageResource(R.drawable.ic_folder_unselect);
        imageView_bit_256kbps.setImageResource(R.drawable.ic_folder_unselect);
        imageView_bit_192kbps.setImageResource(R.drawable.ic_folder_unselect);
        imageView_bit_128kbps.setImageResource(R.drawable.ic_folder_select);
        imageView_bit_96kbps.setImageResource(R.drawable.ic_folder_unselect);
        imageView_bit_64kbps.setImageResource(R.drawable.ic_folder_unselect);

        // Each listener receives every icon in its group, so a click can clear the other marks as
        // well as set its own.
        Linear_channe_mono.setOnClickListener(new MonoChannelListener(fragment, imageView_channe_mono, imageView_channe_stereo));
        Linear_channe_stereo.setOnClickListener(new StereoChannelListener(fragment, imageView_channe_mono, imageView_channe_stereo));
        Linear_hz_48.setOnClickListener(new SampleRate48Listener(fragment, imageView_hz_48, imageView_hz_44, imageView_hz_32, imageView_hz_22, imageView_hz_16, imageView_hz_11));
        Linear_hz_44.setOnClickListener(new SampleRate44Listener(fragment, imageView_hz_48, imageView_hz_44, imageView_hz_32, imageView_hz_22, imageView_hz_16, imageView_hz_11));

        Linear_hz_32.setOnClickListener(new SampleRate32Listener(fragment, imageView_hz_48, imageView_hz_44, imageView_hz_32, imageView_hz_22, imageView_hz_16, imageView_hz_11));

        Linear_hz_22.setOnClickListener(new Rate22050ClickListener(fragment, imageView_hz_48, imageView_hz_44, imageView_hz_32, imageView_hz_22, imageView_hz_16, imageView_hz_11));

        Linear_hz_16.setOnClickListener(new Rate16000ClickListener(fragment, imageView_hz_48, imageView_hz_44, imageView_hz_32, imageView_hz_22, imageView_hz_16, imageView_hz_11));

        Linear_hz_11.setOnClickListener(new FolderSelectListener(fragment, imageView_hz_48, imageView_hz_44, imageView_hz_32, imageView_hz_22, imageView_hz_16, imageView_hz_11));

        Linear_bit_320kbps.setOnClickListener(new BitrateOptionClickListener(fragment, imageView_bit_320kbps, imageView_bit_256kbps, imageView_bit_192kbps, imageView_bit_128kbps, imageView_bit_96kbps, imageView_bit_64kbps));

        Linear_bit_256kbps.setOnClickListener(new Bitrate256kClickListener(fragment, imageView_bit_320kbps, imageView_bit_256kbps, imageView_bit_192kbps, imageView_bit_128kbps, imageView_bit_96kbps, imageView_bit_64kbps));

        Linear_bit_192kbps.setOnClickListener(new Bitrate192kClickListener(fragment, imageView_bit_320kbps, imageView_bit_256kbps, imageView_bit_192kbps, imageView_bit_128kbps, imageView_bit_96kbps, imageView_bit_64kbps));

        Linear_bit_128kbps.setOnClickListener(new Bitrate128kClickListener(fragment, imageView_bit_320kbps, imageView_bit_256kbps, imageView_bit_192kbps, imageView_bit_128kbps, imageView_bit_96kbps, imageView_bit_64kbps));

        Linear_bit_r96kbps.setOnClickListener(new Bitrate96kClickListener(fragment, imageView_bit_320kbps, imageView_bit_256kbps, imageView_bit_192kbps, imageView_bit_128kbps, imageView_bit_96kbps, imageView_bit_64kbps));

        Linear_bit_r64kbps.setOnClickListener(new Bitrate64kClickListener(fragment, imageView_bit_320kbps, imageView_bit_256kbps, imageView_bit_192kbps, imageView_bit_128kbps, imageView_bit_96kbps, imageView_bit_64kbps));

        // performClick calls the listener set just above right away, on this thread. These calls
        // must come after setOnClickListener; run any earlier, they would change no fragment
        // field.
        Linear_channe_mono.performClick();
        Linear_hz_44.performClick();
        Linear_bit_128kbps.performClick();

        // The three quality rows are wired after the default clicks, and none of them is clicked
        // in this method. Their icons keep whatever the layout defines, and this method writes no
        // quality value.
        Linear_bit_type_low.setOnClickListener(new Bitrate64kCompactClickListener(fragment, imageView_bit_type_low, imageView_bit_type_medium, imageView_bit_type_high));

        Linear_bit_type_medium.setOnClickListener(new Bitrate128kCompactClickListener(fragment, imageView_bit_type_low, imageView_bit_type_medium, imageView_bit_type_high));

        Linear_bit_type_high.setOnClickListener(new Bitrate320kClickListener(fragment, imageView_bit_type_low, imageView_bit_type_medium, imageView_bit_type_high));

        // Both the Cancel and OK listeners hold the dialog, and OK also gets the name field and
        // the original title.
        btn_cancel.setOnClickListener(new DismissDialogClickListener(fragment, dialog));

        btn_ok.setOnClickListener(new CompressConfirmClickListener(fragment, dialog, mEt, name));
        // The window attributes are changed after show: width is 330 dp converted by dpToPx and
        // rounded (660 px if the conversion uses density 2.0), and height wraps the content. Any
        // exception from showing or sizing is caught and dropped, so the tap then ends with no
        // dialog and no message.
        try {
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = Math.round(DensityUtils.dpToPx(330.0f));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;
            // The back button can close the dialog, but a touch outside it cannot.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(params);
        } catch (Exception unused) {
        }
    }
}
