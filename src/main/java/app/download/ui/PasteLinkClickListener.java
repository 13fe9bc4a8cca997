/*
 * Handles the button beside the URL field, which works in two modes chosen by activity.parsing.
 * With parsing set it trims the field into pendingUrl and opens DownloadQualityDialog. Otherwise
 * it gets a link ready and shows the progress dialog, reading the field on Android Q and later and
 * the clipboard before that. Without a network only a toast is shown.
 */
package app.download.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.common.dialog.DownloadQualityDialog;
import app.media.utils.MediaUtils;

import app.music.model.toast.ToastUtils;
import app.util.DensityUtils;

import com.pribelio.xvideostudio.vitavideoeditor.download.DownloadActivity;
import app.network.NetworkUtils;

/**
 * 粘贴/解析链接点击监听器
 */
public class PasteLinkClickListener implements View.OnClickListener {
    private final DownloadActivity activity;

    public PasteLinkClickListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.makeText(activity, "No network", Toast.LENGTH_SHORT).show();
        } else {
            if (activity.parsing) {
                // 有网络且是解析按钮
                activity.pendingUrl = activity.urlEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(activity.pendingUrl)) {
                    // Any exception while building, showing or sizing the dialog is dropped
                    // without a message.
                    try {
                        DownloadQualityDialog downloadQualityDialog = new DownloadQualityDialog(activity);
                        downloadQualityDialog.setCancelable(true);
                        downloadQualityDialog.setCanceledOnTouchOutside(false);
                        downloadQualityDialog.host = activity;
                        downloadQualityDialog.show();
                        // The width is set after show() and is 20 dp narrower than the screen
                        // width.
                        WindowManager.LayoutParams layoutParams = downloadQualityDialog.getWindow().getAttributes();
                        layoutParams.width = MediaUtils.getScreenWidth() - DensityUtils.dpToPx(20.0F);
                        downloadQualityDialog.getWindow().setAttributes(layoutParams);
                    } catch (Exception ignored) {
                    }
                }
            } else {
                // On Q and later the clipboard is not read here; the text already in the field
                // must be non-empty after trimming.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!TextUtils.isEmpty(activity.urlEditText.getText().toString().trim())) {
                        activity.progressDialog.show();
                    } else {
                        ToastUtils.makeText(activity, "Please enter the complete link", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Before Q the first clipboard item's text replaces the field content; the
                    // field is left untouched when nothing usable is found.
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    String tempPasteStr = "";
                    // Each check guards the next call: a missing service, no primary clip or zero
                    // items leave tempPasteStr empty.
                    if (clipboardManager != null && clipboardManager.hasPrimaryClip()
                            && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                        CharSequence addedText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                        tempPasteStr = String.valueOf(addedText);
                        if (TextUtils.isEmpty(tempPasteStr)) {
                            tempPasteStr = "";
                        }
                    }
                    if (!TextUtils.isEmpty(tempPasteStr)) {
                        activity.urlEditText.setText(tempPasteStr);
                        activity.progressDialog.show();
                    } else {
                        ToastUtils.makeText(activity, "Please enter the complete link", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
