/*
 * Only the after-change callback acts; the other two are empty. It sets the activity's parsing
 * flag and restyles its paste button together, so after every edit the button's label, colour and
 * background match the flag.
 */
package app.download.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.core.content.ContextCompat;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.download.DownloadActivity;

/**
 * 链接输入监听器: an address in the box turns the paste button into the download button
 * (parsing), an empty box turns it back.
 */
public class UrlTextWatcher implements TextWatcher {
    private final DownloadActivity activity;

    public UrlTextWatcher(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed first, so a box holding only spaces counts as empty and keeps the
        // paste look.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            activity.parsing = true;
            activity.pasteButton.setText("Download");
            activity.pasteButton.setTextColor(Color.WHITE);
            activity.pasteButton.setBackgroundResource(R.drawable.shape_download_btn_bg);
        } else {
            activity.parsing = false;
            activity.pasteButton.setText("Paste");
            activity.pasteButton.setTextColor(ContextCompat.getColor(activity, R.color.select_ratio));
            activity.pasteButton.setBackgroundResource(R.drawable.shape_paste_btn_bg);
        }
    }
}
