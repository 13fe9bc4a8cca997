/*
 * Filters the static song adapter in LocalMusicFragment after each edit of the search field, and
 * logs the field's text on every change.
 */
package app.music.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import app.helper.ViewStringHelper;
import com.base.common.music.MusicActivity;

public class SearchTextWatcher implements TextWatcher {
    public final MusicActivity activity;

    public SearchTextWatcher(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.e("aaa  ", ViewStringHelper.newBuilderFrom("edit  ").append(activity.searchEditText.getText().toString()).toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The filter always gets the full current text, not just the changed part;
        // notifyDataSetChanged then redraws the list.
        LocalMusicFragment.adapter.filter(s.toString());
        LocalMusicFragment.adapter.notifyDataSetChanged();
    }
}
