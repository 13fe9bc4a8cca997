/*
 * Click handler that opens the image selector from the host fragment's activity with request code
 * 1122, then sets the is_image_cutout flag to true in the default shared preferences.
 */
package app.audio.editor;

import android.preference.PreferenceManager;
import android.view.View;

import app.camera.listeners.Analytics;

public final class CutoutClickListener implements View.OnClickListener
{
    public final HostFragment owner;

    public CutoutClickListener(HostFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        Analytics.startImageSelector(owner.getActivity(), 1122, false, 6);

        PreferenceManager.getDefaultSharedPreferences(owner.getActivity()).edit().putBoolean("is_image_cutout", true).apply();
    }
}
