/*
 * Handles a long press on a music row by opening a small menu with rename, delete and cancel.
 * Rename closes the menu and opens a second dialog prefilled with the entry's title;
 * RenameClickListener handles that dialog's confirm button. Delete hands the path to a local
 * broadcast receiver on Android 10 and up. On older versions it removes the entry and the file
 * directly and then asks for a list reload. Both dialogs are shown first and then resized to 330dp
 * wide, centered vertically.
 */
package app.audio.v4;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.helper.ViewStringHelper;
import app.media.MediaScanner;
import app.util.DensityUtils;
import app.util.FileUtils;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MusicLongClickListener implements View.OnLongClickListener {
    public final MusicAdapter adapter;

    /**
     * Row index captured when the row was bound; every action reads adapter.musicList at this
     * index.
     */
    public final int position;

    public MusicLongClickListener(MusicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View p1) {
        {

            View dialog_view = View.inflate(adapter.activity, R.layout.dialog_local_music_setting, null);
            TextView rename = (TextView) dialog_view.findViewById(R.id.music_rename);
            TextView delete = (TextView) dialog_view.findViewById(R.id.music_delete);
            TextView cancel = (TextView) dialog_view.findViewById(R.id.music_cancel);

            final Dialog mDialog = new Dialog(adapter.activity);
            ViewStringHelper.setDialogContentAndLayout(mDialog, dialog_view, android.R.color.transparent);
            // Looks up the platform title divider by name and makes it transparent when the dialog
            // has one; if no such view is found, nothing changes.
            int id = adapter.activity.getResources().getIdentifier("android:id/titleDivider", null, null);
            final View divider = mDialog.findViewById(id);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }

            //rename
            rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    // The menu is dismissed before the rename dialog is built, so only one dialog
                    // is on screen at a time.
                    View rename_dialog_view = View.inflate(adapter.activity, R.layout.dialog_local_music_rename, null);
                    final EditText rename_msg = (EditText) rename_dialog_view.findViewById(R.id.rename_msg);
                    TextView rename_cancel = (TextView) rename_dialog_view.findViewById(R.id.cancel);
                    TextView rename_confirm = (TextView) rename_dialog_view.findViewById(R.id.confirm);

                    final Dialog renameDialog = new Dialog(adapter.activity);
                    ViewStringHelper.setDialogContentAndLayout(renameDialog, rename_dialog_view, android.R.color.transparent);
                    int id = adapter.activity.getResources().getIdentifier("android:id/titleDivider", null, null);
                    final View divider = renameDialog.findViewById(id);
                    if (divider != null) {
                        divider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // Prefilled with the entry's title; the confirm handler adds the original file
                    // extension back.
                    rename_msg.setText(adapter.musicList.get(position).title);
                    rename_msg.setFocusable(true);
                    rename_msg.setFocusableInTouchMode(true);
                    rename_msg.requestFocus();
                    rename_cancel.setOnClickListener(new DismissClickListener(adapter, renameDialog));
                    rename_confirm.setOnClickListener(new RenameClickListener(adapter, rename_msg, position, renameDialog));
                    // Window attributes are set after show(). Any exception from showing or sizing
                    // is swallowed, leaving the dialog unsized or not shown.
                    try {
                        renameDialog.show();
                        Window window = renameDialog.getWindow();
                        android.view.WindowManager.LayoutParams lParams = window.getAttributes();
                        lParams.width = Math.round(DensityUtils.dpToPx((float) 330));
                        lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lParams.gravity = Gravity.CENTER_VERTICAL;
                        renameDialog.setCancelable(true);
                        // Back closes the dialog, but a touch outside it does not.
                        renameDialog.setCanceledOnTouchOutside(false);
                        renameDialog.getWindow().setAttributes(lParams);
                    } catch (Exception exception) {
                    }
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String fileName = adapter.musicList.get(position).fileName;
                    // From Android 10, deletion goes to whichever receiver handles
                    // action_delete_music_by_q, with the path sent as music_path; this listener
                    // changes nothing itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Intent intent = new Intent("action_delete_music_by_q");
                        intent.putExtra("music_path", fileName);
                        LocalBroadcastManager.getInstance(adapter.activity).sendBroadcast(intent);
                    } else {
                        // Below Android 10 the entry is removed from the adapter list first; then
                        // the file is deleted and its path is rescanned through MediaScanner.
                        adapter.musicList.remove(position);
                        FileUtils.deleteFile(fileName);
                        new MediaScanner(adapter.activity.getApplicationContext(), fileName);
                        // The reload broadcast is delayed 500 ms, giving the deletion and rescan
                        // time to finish before the list is rebuilt.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ViewStringHelper.sendActionIntent("reload_local_music", LocalBroadcastManager.getInstance(adapter.activity));
                            }
                        }, 500);
                    }
                    // The menu closes in every delete case, even though on Android 10 the outcome
                    // is not yet known.
                    mDialog.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });

            try {
                mDialog.show();
                Window window = mDialog.getWindow();
                android.view.WindowManager.LayoutParams lParams = window.getAttributes();
                lParams.width = Math.round(DensityUtils.dpToPx((float) 330));
                lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lParams.gravity = Gravity.CENTER_VERTICAL;
                mDialog.setCancelable(true);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.getWindow().setAttributes(lParams);
            } catch (Exception exception) {
            }


            // Returning true consumes the long press, so the row's click listener doesn't also
            // fire.
            return true;
        }
    }
}
