/*
 * Long-pressing a local music item opens a settings dialog with rename, delete and cancel. Rename
 * closes it and opens a second dialog prefilled with the item's title, whose confirm button hands
 * off to RenameConfirmClick. Delete on Android 10 and later sends the file path in a local
 * broadcast for a receiver to delete. On earlier versions it drops the list entry, deletes and
 * rescans the file, and requests a list reload. Both dialogs are 330 dp wide and centred
 * vertically.
 */
package app.audio.convert;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.helper.ViewStringHelper;
import app.media.MediaScanner;
import app.util.DensityUtils;
import app.util.FileUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocalMusicLongClick implements View.OnLongClickListener {

    private final MusicListAdapter adapter;

    /**
     * Index into adapter.musicList, fixed when the listener is created; every action reads the
     * item at this index.
     */
    private final int position;

    public LocalMusicLongClick(MusicListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        View dialogView = View.inflate(adapter.activity, R.layout.dialog_local_music_setting, null);
        final TextView rename = (TextView) dialogView.findViewById(R.id.music_rename);
        final TextView delete = (TextView) dialogView.findViewById(R.id.music_delete);
        final TextView cancel = (TextView) dialogView.findViewById(R.id.music_cancel);

        final Dialog dialog = new Dialog(adapter.activity);
        ViewStringHelper.setDialogContentAndLayout(dialog, dialogView, android.R.color.transparent);

        // The platform title divider is looked up by resource name; when the dialog has no such
        // view, divider is null and the recolouring is skipped.
        int dividerID = adapter.activity.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerID);

        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        rename.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();

                // These locals shadow the fields and the outer dialog, so from here on dialog
                // means the new rename dialog, not the settings dialog just dismissed.
                MusicListAdapter adapter = LocalMusicLongClick.this.adapter;
                int position = LocalMusicLongClick.this.position;
                View dialogView = View.inflate(adapter.activity, R.layout.dialog_local_music_rename, null);
                EditText editText = (EditText) dialogView.findViewById(R.id.rename_msg);
                TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
                TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);
                Dialog dialog = new Dialog(adapter.activity);
                ViewStringHelper.setDialogContentAndLayout(dialog, dialogView, android.R.color.transparent);

                int dividerID = adapter.activity.getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = dialog.findViewById(dividerID);
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }

                // The current title is preset and focused, so the user edits it instead of typing
                // a full name.
                editText.setText(adapter.musicList.get(position).title);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();


                cancel.setOnClickListener(new RenameCancelClick(adapter, dialog));
                // Confirm gets the same position, so the rename applies to the item that was
                // long-pressed.
                confirm.setOnClickListener(new RenameConfirmClick(adapter, editText, position, dialog));

                // Any exception while showing or resizing the rename dialog is swallowed and the
                // click simply ends.
                try {
                    dialog.show();
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = Math.round(DensityUtils.dpToPx(330.0F));
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    // Cancelable but not on outside touch: the back key closes the dialog, a tap
                    // outside it does not.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(params);
                } catch (Exception ignored) {
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The path is read before any removal, so it still names the long-pressed item.
                String path = adapter.musicList.get(position).fileName;
                // On Android 10 (API 29) and later nothing is deleted here; the path goes out in
                // the action_delete_music_by_q broadcast instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent intent = new Intent("action_delete_music_by_q");
                    intent.putExtra("music_path", path);
                    LocalBroadcastManager.getInstance(adapter.activity).sendBroadcast(intent);
                } else {
                    // The entry is removed from the in-memory list by index, then the file is
                    // deleted and the media scanner is told about the path.
                    adapter.musicList.remove(position);
                    FileUtils.deleteFile(path);
                    new MediaScanner(adapter.activity.getApplicationContext(), path);
                    // The reload_local_music broadcast goes out 500 ms later on this thread's
                    // looper, after the delete and scan calls have been issued.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewStringHelper.sendActionIntent("reload_local_music", LocalBroadcastManager.getInstance(adapter.activity));
                        }
                    }, 500);
                }
                // Closes the settings dialog after either delete path.
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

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
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }
}
