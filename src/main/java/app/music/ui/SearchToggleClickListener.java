/*
 * Toggles the soft keyboard for the search field's window on each click, passing 2 (SHOW_FORCED)
 * as the show flag and 0 as the hide flag.
 */
package app.music.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.base.common.music.MusicActivity;

public class SearchToggleClickListener implements View.OnClickListener {
    public final MusicActivity activity;

    public SearchToggleClickListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(activity.searchEditText.getApplicationWindowToken(), 2, 0);
    }
}
