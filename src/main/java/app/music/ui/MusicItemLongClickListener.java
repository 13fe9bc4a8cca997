/*
 * Handles a long press on a local song row by showing a menu dialog with rename, delete and cancel
 * buttons. Rename closes the menu and opens a second dialog prefilled with the row's title; its
 * confirm button goes to RenameConfirmListener. On Android 10 and later, delete only broadcasts
 * action_delete_music_by_q with the path. On older versions it removes the row's entry, deletes
 * the file and, 500 ms later, broadcasts reload_local_music so LocalMusicFragment requeries. Both
 * dialogs are shown 330 dp wide and vertically centered.
 */
package app.music.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.util.DensityUtils;
import app.util.FileUtils;
import app.helper.ViewStringHelper;
import app.media.MediaScanner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MusicItemLongClickListener implements View.OnLongClickListener {
    public final LocalSongsAdapter adapter;
    /**
     * Captured at bind time and used as the index into adapter.songs when a menu button is
     * clicked.
     */
    public final int position;

    public MusicItemLongClickListener(LocalSongsAdapter localSongsAdapter, int adapterPosition) {
        this.adapter = localSongsAdapter;
        this.position = adapterPosition;
    }

    public boolean onLongClick(View view) {
        View menuView =
                View.inflate(this.adapter.activity, R.layout.dialog_local_music_setting, null);
        TextView renameButton = (TextView) menuView.findViewById(R.id.music_rename);
        TextView deleteButton = (TextView) menuView.findViewById(R.id.music_delete);
        TextView cancelButton = (TextView) menuView.findViewById(R.id.music_cancel);
        final Dialog dialog = new Dialog(this.adapter.activity);
        ViewStringHelper.setDialogContentAndLayout(dialog, menuView, 17170445);
        // If the platform's dialog title divider is found, it is given color 0, which is fully
        // transparent.
        View divider = dialog.findViewById(this.adapter.activity.getResources()
                .getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(0);
        }
        renameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The menu closes before the rename dialog is built.
                dialog.dismiss();
                LocalSongsAdapter localSongsAdapter = MusicItemLongClickListener.this.adapter;
                int songIndex = MusicItemLongClickListener.this.position;
                View renameView =
                        View.inflate(localSongsAdapter.activity, R.layout.dialog_local_music_rename, null);
                final EditText editText = (EditText) renameView.findViewById(R.id.rename_msg);
                TextView cancelRenameButton = (TextView) renameView.findViewById(R.id.cancel);
                TextView confirmRenameButton = (TextView) renameView.findViewById(R.id.confirm);
                // This dialog shadows the menu dialog, so the cancel and confirm buttons below act
                // on the rename dialog only.
                final Dialog dialog = new Dialog(localSongsAdapter.activity);
                ViewStringHelper.setDialogContentAndLayout(dialog, renameView, 17170445);
                View renameDivider = dialog.findViewById(localSongsAdapter.activity.getResources()
                        .getIdentifier("android:id/titleDivider", null, null));
                if (renameDivider != null) {
                    renameDivider.setBackgroundColor(0);
                }
                // The field is prefilled with the row's title, not its file name.
                editText.setText(localSongsAdapter.songs.get(songIndex).title);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                cancelRenameButton.setOnClickListener(new DialogDismissListener(localSongsAdapter, dialog));
                confirmRenameButton.setOnClickListener(
                        new RenameConfirmListener(localSongsAdapter, editText, songIndex, dialog));
                try {
                    // The dialog is shown first and sized afterwards; a failure while sizing is
                    // caught and leaves the default attributes.
                    dialog.show();
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    // 330 dp is converted to pixels and rounded to a whole width.
                    attributes.width = Math.round(DensityUtils.dpToPx(330.0f));
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    attributes.gravity = Gravity.CENTER_VERTICAL;
                    // The back button cancels the dialog, but a touch outside it does not.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(attributes);
                } catch (Exception e) {
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String path = MusicItemLongClickListener.this.adapter.songs
                        .get(MusicItemLongClickListener.this.position).fileName;
                // From Android 10 on, the path is handed off by local broadcast, and neither the
                // list nor the file is touched here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent intent = new Intent("action_delete_music_by_q");
                    intent.putExtra("music_path", path);
                    LocalBroadcastManager.getInstance(MusicItemLongClickListener.this.adapter.activity)
                            .sendBroadcast(intent);
                } else {
                    // The entry leaves the list without a notify; the reload broadcast below
                    // requeries and refreshes the rows.
                    MusicItemLongClickListener.this.adapter.songs.remove(MusicItemLongClickListener.this.position);
                    FileUtils.deleteFile(path);
                    new MediaScanner(MusicItemLongClickListener.this.adapter.activity.getApplicationContext(), path);
                    // Handler() binds to the current thread's looper, which is the main thread for
                    // a click, and the reload is sent after a 500 ms delay.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ViewStringHelper.sendActionIntent("reload_local_music",
                                    LocalBroadcastManager.getInstance(MusicItemLongClickListener.this.adapter.activity));
                        }
                    }, 500);
                }
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = Math.round(DensityUtils.dpToPx(330.0f));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(attributes);
        } catch (Exception unused) {
        }
        // Returning true consumes the long press, so no click is also delivered to the row.
        return true;
    }
}
