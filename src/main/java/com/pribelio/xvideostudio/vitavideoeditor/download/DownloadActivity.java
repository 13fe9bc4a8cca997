/*
 * Runs a screen that takes a video link in a text field and hands its paste, download and back
 * controls to listener objects, each given this activity. onCreate inflates the layout and
 * registers a local receiver that closes the screen. It then prepares a parsing progress dialog
 * and builds a temporary file path under the app's external files directory. onDestroy removes the
 * receiver, and the pause and resume hooks report the screen's session to Umeng analytics.
 */
package com.pribelio.xvideostudio.vitavideoeditor.download;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.umeng.analytics.MobclickAgent;
import app.helper.ViewStringHelper;
import app.common.dialog.DownloadQualityDialog;
import app.download.ui.DownloadCloseListener;
import app.download.ui.DownloadDetailOpenListener;
import app.download.ui.PasteLinkClickListener;
import app.download.ui.UrlTextWatcher;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.text.SimpleDateFormat;

public class DownloadActivity extends AppCompatActivity implements DownloadQualityDialog.Host {

    /**
     * The pattern gives eight date digits, an underscore and six time digits, 15 characters in
     * all.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    public LinearLayout backLayout;
    public ImageView downloadButton;
    public TextView pasteButton;
    public EditText urlEditText;
    public String fileName, savePath, videoTitle;
    public ProgressDialog progressDialog;
    public boolean parsing;
    public String tempFilePath;

    public String pendingUrl;
    // Closes this screen when a "finish activity" broadcast is sent locally
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The action string must match the one added to the filter in onCreate, or the
                // broadcast never arrives here.
                if (action != null && action.equals("RECEIVER_FINISH_ACTIVITY")) {
                    finish();
                    // No enter animation is used; the closing screen plays activity_out, the same
                    // exit as the back key.
                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_FINISH_ACTIVITY");
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside
        // this app reach it; onDestroy unregisters it with the same manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Parsing...");
        // The back key can cancel the dialog, but a touch outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Temporary download target: <external files>/VideoEditor/download/temp.mp4
        StringBuilder builder = new StringBuilder();
        builder.append(getExternalFilesDir(null).getAbsolutePath());
        ViewStringHelper.appendFourStrings(builder, File.separator, "VideoEditor", File.separator, "download");
        // The result is the full path, made up of the external files directory followed by the
        // separator-joined segments.
        tempFilePath = ViewStringHelper.appendStringString(builder, File.separator, "temp.mp4");
        backLayout = (LinearLayout) findViewById(R.id.back_up);
        downloadButton = (ImageView) findViewById(R.id.download_btn);
        pasteButton = (TextView) findViewById(R.id.paste_btn);
        urlEditText = (EditText) findViewById(R.id.edit_url);
        urlEditText.setFocusable(true);
        urlEditText.setFocusableInTouchMode(true);
        // Focus goes to the link field at once so typing or pasting lands there without a tap.
        urlEditText.requestFocus();
        urlEditText.addTextChangedListener(new UrlTextWatcher(this));
        backLayout.setOnClickListener(new DownloadCloseListener(this));
        downloadButton.setOnClickListener(new DownloadDetailOpenListener(this));
        pasteButton.setOnClickListener(new PasteLinkClickListener(this));
        // Clearing the window background leaves only the inflated layout to draw the screen.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true below consumes the back key, so the default handling does not run
                // as well; all other keys go to the superclass.
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The Umeng pause call pairs with the onResume call so the session is closed when the
        // screen leaves the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
