/*
 * Empties the search field, hides the search bar and refilters the static song adapter with the
 * cleared text.
 */
package app.music.ui;

import android.view.View;

import com.base.common.music.MusicActivity;

public class SearchClearClickListener implements View.OnClickListener {
    public final MusicActivity activity;

    public SearchClearClickListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEditText.setText("");
        activity.editLayout.setVisibility(View.GONE);
        // Reading back the cleared field passes an empty query to the adapter in
        // LocalMusicFragment.
        LocalMusicFragment.adapter.filter(activity.searchEditText.getText().toString());
    }
}
