/*
 * Tapping an item's convert control pauses any playing track, prepares the source for conversion
 * and opens a dialog for choosing an output format and name. On Android 10 and later a
 * PrepareConversionTask runs on a new thread with the path and extension. On older versions the
 * fragment's inputPath is set directly, and a file whose name has a space is first copied to a
 * fixed temp name. The source extension decides which format row is hidden and which is
 * preselected, writing useMp3 and extension on the fragment, before listeners are attached and the
 * dialog is sized and shown.
 */
package app.audio.convert;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;

import app.helper.ViewStringHelper;
import app.util.DensityUtils;
import app.util.FileUtils;

public class MusicItemConvertClick implements View.OnClickListener {

    private final MusicListAdapter adapter;

    /**
     * Index of the tapped item in the fragment's musicList.
     */
    private final int position;

    public MusicItemConvertClick(MusicListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;

        // The adapter's listener is cast to MusicConvertFragment, so the cast throws unless that
        // fragment is the listener.
        MusicConvertFragment fragment = ((MusicConvertFragment) adapter.listener);
        // Only a playing player is paused; the flag cleared is the tapped item's, and the list
        // redraws to match.
        if (fragment.player != null && fragment.player.isPlaying()) {
            fragment.player.pause();
            fragment.musicList.get(position).playing = false;
            fragment.adapter.notifyDataSetChanged();
        }

        String path = fragment.musicList.get(position).fileName;
        String displayName = fragment.musicList.get(position).title;
        // Suffix of the source path, compared below case-insensitively against bare suffixes such
        // as mp3; it decides which rows the dialog offers.
        String extension = FileUtils.getExtension(path);
        // Preparation runs on its own thread, so this click goes on to open the dialog without
        // waiting for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PrepareConversionTask task = new PrepareConversionTask(fragment, extension, path);
            new Thread(task).start();
        } else {
            fragment.inputPath = path;
            // Only file names containing a space are copied; any other file is converted from its
            // original path.
            if (FileUtils.getFileName(path).contains(" ")) {
                // The text after the last dot, e.g. m4a for "my song.m4a", gives the temp copy its
                // type; its path joins the app's external files directory, a separator, "convert."
                // and that suffix.
                String _extension = fragment.inputPath.substring(fragment.inputPath.lastIndexOf(".") + 1);
                String videoDir = fragment.getActivity().getExternalFilesDir(null).getAbsolutePath();
                fragment.legacyTempPath = ViewStringHelper.appendThreeStrings(new StringBuilder().append(videoDir), File.separator, "convert.", _extension);
                // inputPath switches to the copy only after copying, so later steps read the
                // space-free name; every such file reuses the same temp name.
                FileUtils.copyFile(fragment.inputPath, fragment.legacyTempPath);
                fragment.inputPath = fragment.legacyTempPath;
            }
        }

        View dialogView = View.inflate(fragment.getActivity(), R.layout.dialog_music_convert, null);

        LinearLayout selectMp3 = (LinearLayout) dialogView.findViewById(R.id.select_mp3);
        LinearLayout selectOgg = (LinearLayout) dialogView.findViewById(R.id.select_ogg);
        LinearLayout selectWav = (LinearLayout) dialogView.findViewById(R.id.select_wav);
        LinearLayout selectM4a = (LinearLayout) dialogView.findViewById(R.id.select_m4a);
        LinearLayout selectFlac = (LinearLayout) dialogView.findViewById(R.id.select_flac);

        ImageView mp3Icon = (ImageView) dialogView.findViewById(R.id.mp3_icon);
        ImageView oggIcon = (ImageView) dialogView.findViewById(R.id.ogg_icon);
        ImageView wavIcon = (ImageView) dialogView.findViewById(R.id.wav_icon);
        ImageView m4aIcon = (ImageView) dialogView.findViewById(R.id.m4a_icon);
        ImageView flacIcon = (ImageView) dialogView.findViewById(R.id.flac_icon);

        EditText editText = (EditText) dialogView.findViewById(R.id.edittext);
        TextView save = (TextView) dialogView.findViewById(R.id.save);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        Dialog dialog = new Dialog(fragment.getActivity());
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int dividerID = fragment.getActivity().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerID);

        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        // The current title is preset as the output name and focused for editing.
        editText.setText(displayName);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // An mp3 source hides the MP3 row and preselects OGG; ogg, wav, m4a and flac sources each
        // hide their own row and preselect MP3.
        if (extension.equalsIgnoreCase("mp3")) {
            selectMp3.setVisibility(View.GONE);
            fragment.useMp3 = false;
            mp3Icon.setImageResource(R.drawable.ic_folder_unselect);
            oggIcon.setImageResource(R.drawable.ic_folder_select);
            wavIcon.setImageResource(R.drawable.ic_folder_unselect);
            m4aIcon.setImageResource(R.drawable.ic_folder_unselect);
            flacIcon.setImageResource(R.drawable.ic_folder_unselect);
            fragment.extension = ".ogg";
        } else if (extension.equalsIgnoreCase("ogg")) {
            selectOgg.setVisibility(View.GONE);
            fragment.useMp3 = true;
            mp3Icon.setImageResource(R.drawable.ic_folder_select);
            oggIcon.setImageResource(R.drawable.ic_folder_unselect);
            wavIcon.setImageResource(R.drawable.ic_folder_unselect);
            m4aIcon.setImageResource(R.drawable.ic_folder_unselect);
            flacIcon.setImageResource(R.drawable.ic_folder_unselect);
            fragment.extension = ".mp3";
        } else if (extension.equalsIgnoreCase("wav")) {
            selectWav.setVisibility(View.GONE);
            fragment.useMp3 = true;
            mp3Icon.setImageResource(R.drawable.ic_folder_select);
            oggIcon.setImageResource(R.drawable.ic_folder_unselect);
            wavIcon.setImageResource(R.drawable.ic_folder_unselect);
            m4aIcon.setImageResource(R.drawable.ic_folder_unselect);
            flacIcon.setImageResource(R.drawable.ic_folder_unselect);
            fragment.extension = ".mp3";
        } else {
            // A suffix matching none of mp3, ogg, wav, m4a or flac hides no row and leaves useMp3,
            // extension and the icons as they were.
            if (extension.equalsIgnoreCase("m4a")) {
                selectM4a.setVisibility(View.GONE);
                fragment.useMp3 = true;
                mp3Icon.setImageResource(R.drawable.ic_folder_select);
                oggIcon.setImageResource(R.drawable.ic_folder_unselect);
                wavIcon.setImageResource(R.drawable.ic_folder_unselect);
                m4aIcon.setImageResource(R.drawable.ic_folder_unselect);
                flacIcon.setImageResource(R.drawable.ic_folder_unselect);
                fragment.extension = ".mp3";
            } else if (extension.equalsIgnoreCase("flac")) {
                // For flac the row is hidden, MP3 preselected, listeners attached and the dialog
                // shown here, before the steps that follow.
                selectFlac.setVisibility(View.GONE);
                fragment.useMp3 = true;
                mp3Icon.setImageResource(R.drawable.ic_folder_select);
                oggIcon.setImageResource(R.drawable.ic_folder_unselect);
                wavIcon.setImageResource(R.drawable.ic_folder_unselect);
                m4aIcon.setImageResource(R.drawable.ic_folder_unselect);
                flacIcon.setImageResource(R.drawable.ic_folder_unselect);
                fragment.extension = ".mp3";
                selectMp3.setOnClickListener(new Mp3FormatListener(fragment, mp3Icon, oggIcon, wavIcon, m4aIcon, flacIcon));
                selectOgg.setOnClickListener(new OggFormatListener(fragment, mp3Icon, oggIcon, wavIcon, m4aIcon, flacIcon));
                selectWav.setOnClickListener(new WavFormatListener(fragment, mp3Icon, oggIcon, wavIcon, m4aIcon, flacIcon));
                selectM4a.setOnClickListener(new M4aFormatListener(fragment, mp3Icon, oggIcon, wavIcon, m4aIcon, flacIcon));
                selectFlac.setOnClickListener(new FormatOptionClick(fragment, mp3Icon, oggIcon, wavIcon, m4aIcon, flacIcon));
                cancel.setOnClickListener(new DialogCancelClick(fragment, dialog));
                save.setOnClickListener(new ConvertConfirmListener(fragment, dialog, editText, displayName));
                dialog.show();
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                // 330 dp is converted to pixels for the screen density; height follows the content
                // and the dialog is centred vertically.
                params.width = Math.round(DensityUtils.dpToPx(330.0F));
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER_VERTICAL;
                dialog.setCancelable(true);
                // Back closes the dialog; a tap outside it does not.
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(params);
            }

            // The listeners set here are replaced again by the ones below.
            selectMp3.setOnClickListener(new Mp3ChoiceListener(fragment, mp3Icon, oggIcon, wavIcon, m4aIcon, flacIcon));
            selectOgg.setOnClickListener(new OggChoiceListener(fragment, mp3Icon, oggIcon, wavIcon, m4aIcon, flacIcon));
            selectWav.setOnClickListener(new WavChoiceListener(fragment, mp3Icon, oggIcon, wavIcon, m4aIcon, flacIcon));
            selectM4a.setOnClickListener(new M4aChoiceListener(fragment, mp3Icon, oggIcon, wavIcon, m4aIcon, flacIcon));
            selectFlac.setOnClickListener(new FlacChoiceListener(fragment, mp3Icon, oggIcon, wavIcon, m4aIcon, flacIcon));
            cancel.setOnClickListener(new DismissListener(fragment, dialog));
            save.setOnClickListener(new ConvertClickListener2(fragment, dialog, editText, displayName));
            // Reached for every suffix other than mp3, ogg and wav, so the dialog is shown here
            // and again by the final show below.
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = Math.round(DensityUtils.dpToPx(330.0F));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(params);
        }

        // This last assignment is what each format row keeps, whichever branch ran above.
        selectMp3.setOnClickListener(new Mp3FolderClickListener(fragment, mp3Icon, oggIcon, wavIcon, m4aIcon, flacIcon));
        selectOgg.setOnClickListener(new OggFolderClickListener(fragment, mp3Icon, oggIcon, wavIcon, m4aIcon, flacIcon));
        selectWav.setOnClickListener(new WavFolderClickListener(fragment, mp3Icon, oggIcon, wavIcon, m4aIcon, flacIcon));
        selectM4a.setOnClickListener(new M4aFolderClickListener(fragment, mp3Icon, oggIcon, wavIcon, m4aIcon, flacIcon));
        selectFlac.setOnClickListener(new FormatFilterClickListener(fragment, mp3Icon, oggIcon, wavIcon, m4aIcon, flacIcon));
        // Cancel and save are likewise replaced; save gets the dialog, the name field and the
        // original title.
        cancel.setOnClickListener(new DismissClickListener(fragment, dialog));
        save.setOnClickListener(new ConvertClickListener(fragment, dialog, editText, displayName));

        // Only this final show is wrapped, so an exception here is swallowed while one from an
        // earlier show leaves onClick.
        try {
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = Math.round(DensityUtils.dpToPx(330.0F));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(params);
        } catch (Exception ignored) {
        }
    }
}
