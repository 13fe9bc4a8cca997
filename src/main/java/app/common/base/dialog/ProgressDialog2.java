/*
 * Builds its layout in code: a vertical, centred LinearLayout holding the message text over a
 * horizontal bar whose maximum is 100, padded by 24dp on every side. After construction the caller
 * sets messageView's text, shows the dialog, and moves the bar through setProgress as the work
 * goes on.
 */
package app.common.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The wait dialog of the convert, compress, trim and extract steps: a message over a bar that the
 * worker's percentage moves.
 */
public class ProgressDialog2 extends Dialog {

    /** The message line; the caller sets its text right after creating the dialog. */
    public TextView messageView;
    public ProgressBar progressBar;

    public ProgressDialog2(Context context) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts 24dp to pixels. At density 2.0 this gives 48 px of padding and a 24 px gap
        // above the bar.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        layout.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The horizontal style attribute makes a determinate bar; without it the ProgressBar would
        // be an indeterminate spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = padding / 2;
        layout.addView(progressBar, barParams);
        setContentView(layout);
    }

    /** Moves the bar to the percentage, 0 to 100. */
    public void setProgress(int progress) {
        // ProgressBar clamps values outside 0 to max.
        progressBar.setProgress(progress);
    }
}
