/*
 * Shows the search bar and asks the input method to open the soft keyboard for the search field.
 */
package app.music.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.base.common.music.MusicActivity;

public class SearchOpenClickListener implements View.OnClickListener {
    public final MusicActivity activity;

    public SearchOpenClickListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editLayout.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 2 is InputMethodManager.SHOW_FORCED, so the keyboard stays up until it is
        // explicitly hidden.
        imm.showSoftInput(activity.searchEditText, 2);
    }
}
