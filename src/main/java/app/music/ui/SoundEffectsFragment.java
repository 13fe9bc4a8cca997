/*
 * Shows a grid of sound-effect categories and, once one is tapped, a list of its effects loaded on
 * a background thread from a cached JSON config. Tapping an effect plays it in one shared, looping
 * MediaPlayer. togglePlayback starts, pauses or resumes and rewrites each item's playing flag,
 * while stopPlayback halts the player and clears every flag along with the adapter's positions.
 * effectItems is the same list object read by effectAdapter and filled by OnlineEffectsLoader.
 * onDestroy releases the player, shuts down the adapter's executor and deletes the cached config
 * once it is older than three days.
 */
package app.music.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.helper.ViewStringHelper;
import app.util.FileUtils;
import app.logging.ErrorLogger;
import app.media.utils.MediaUtils;
import com.base.common.music.MusicLinearLayoutManager;
import com.base.common.ui.MarqueeTextView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;

public class SoundEffectsFragment extends Fragment implements MediaPlayer.OnErrorListener, MusicAdapter.Listener {

    public View rootView;
    public MediaPlayer mediaPlayer;
    public RecyclerView tabRecycler;
    public RecyclerView effectRecycler;
    public RelativeLayout effectListLayout;
    public TextView noAudioTips;

    /**
     * This object is shared with effectAdapter and with the loader thread, so it is cleared and
     * refilled rather than replaced.
     */
    public ArrayList<MusicEntry> effectItems = new ArrayList<>();
    public MusicAdapter effectAdapter;
    /**
     * Path of the file last given to the player; onError and the failure branch of togglePlayback
     * delete this file.
     */
    public String currentAudioPath;
    /**
     * Set in onActivityCreated to music_effect.json under the app's external files directory;
     * whether this file exists decides if the list or the no-audio tip is shown.
     */
    public String effectsConfigPath;

    /**
     * This array runs parallel to tabNames, so index i gives one category's icon and its config
     * key; both arrays must keep the same length and order, and the tab count is taken from this
     * one.
     */
    public int[] tabIcons = new int[]{
            R.drawable.ic_airplane,
            R.drawable.ic_animals,
            R.drawable.ic_applause,
            R.drawable.ic_bells,
            R.drawable.ic_children,
            R.drawable.ic_drink,
            R.drawable.ic_footsteps,
            R.drawable.ic_game,
            R.drawable.ic_heartbeat,
            R.drawable.ic_instruments,
            R.drawable.ic_laugher,
            R.drawable.ic_nature,
            R.drawable.ic_popular,
            R.drawable.ic_transition,
            R.drawable.ic_weapons
    };

    /**
     * Each name is the JSON key OnlineEffectsLoader reads and, once capitalized, the tab's label.
     */
    public String[] tabNames = new String[]{
            "airplane",
            "animals",
            "applause",
            "bells",
            "children",
            "drink",
            "footsteps",
            "game",
            "heartbeat",
            "instruments",
            "laughter",
            "nature",
            "popular",
            "transition",
            "weapons"
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        effectsConfigPath = ViewStringHelper.appendStringString(new StringBuilder().append(this.getActivity().getExternalFilesDir(null).getAbsolutePath()), File.separator, "music_effect.json");
        mediaPlayer = new MediaPlayer();
        // rootView was set in onCreateView, which the fragment lifecycle runs before
        // onActivityCreated, so these lookups find the inflated views.
        effectListLayout = rootView.findViewById(R.id.effect_list_layout);
        tabRecycler = rootView.findViewById(R.id.effect_tab);
        effectRecycler = rootView.findViewById(R.id.effect_list);
        // Categories are laid out three per row in a vertically scrolling staggered grid.
        tabRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        tabRecycler.setAdapter(new SoundEffectsFragment.EffectTabAdapter());
        noAudioTips = rootView.findViewById(R.id.noaudio_tips);
        effectAdapter = new MusicAdapter(effectItems, this.getActivity().getApplicationContext());
        effectAdapter.listener = this;
        effectRecycler.setAdapter(effectAdapter);
        effectRecycler.setLayoutManager(new MusicLinearLayoutManager(this.getActivity()));
        // Loop the current effect
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    // Replays from the start; an exception here, for example after the player was
                    // released, is ignored.
                    mp.seekTo(0);
                    mp.start();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        FileUtils.deleteFile(currentAudioPath);
        stopPlayback();
        ErrorLogger.instance.log();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any effect when the fragment is no longer in the foreground.
        stopPlayback();
        ErrorLogger.instance.log();
    }

    /**
     * Checks the player and adapter for null, so it can run before onActivityCreated has created
     * them; any exception inside is swallowed.
     */
    public void stopPlayback() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            if (effectItems.size() > 0) {
                for (int i = 0; i < this.effectItems.size(); i++) {
                    effectItems.get(i).playing = false;
                }
            }
            if (effectAdapter != null) {
                // Setting both to -1 clears the adapter's record of the selected row and the last
                // row.
                effectAdapter.selectedPosition = -1;
                effectAdapter.lastPosition = -1;
                effectAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * A pos different from lastPosition loads and starts that item; an equal pos pauses a playing
     * player or resumes a paused one.
     */
    public void togglePlayback(int pos, int lastPosition) {
        if (pos != lastPosition) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                // Effects play from the music folder under the app's external files directory, as
                // in files/music/ followed by the item's fileName.
                currentAudioPath = this.getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + "music" + File.separator + effectItems.get(pos).fileName;
                mediaPlayer.setDataSource(currentAudioPath);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                // A failed load deletes the file and calls stopPlayback, which clears every flag;
                // the loop below still runs afterward and sets pos back to true.
                FileUtils.deleteFile(currentAudioPath);
                stopPlayback();
                ErrorLogger.instance.log();
            }
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }

        // Only pos's flag flips and the rest are cleared. For example, tapping item 3 while item 1
        // plays sets 3 to true and 1 to false, and tapping 3 again sets it to false to match the
        // pause.
        for (int i = 0; i < effectItems.size(); i++) {
            if (pos == i && !effectItems.get(i).playing) {
                effectItems.get(i).playing = true;
            } else if (pos == i && effectItems.get(i).playing) {
                effectItems.get(i).playing = false;
            } else {
                effectItems.get(i).playing = false;
            }
        }
        // effectAdapter is used without a null check, so this method needs onActivityCreated to
        // have run.
        effectAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that onActivityCreated can look up its views.
        rootView = inflater.inflate(R.layout.fragment_music_effects, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // release frees the player's resources, after which this player must not be used
            // again; stop runs first only when it is playing.
            mediaPlayer.release();
        }
        // shutdown stops the executor from accepting new tasks, while tasks already submitted
        // still run.
        if (effectAdapter != null && effectAdapter.executor != null) {
            effectAdapter.executor.shutdown();
        }
        long currentTime = System.currentTimeMillis();
        // The cached config is deleted when more than 259200 seconds have passed since the last load. The
        // stored time and currentTimeMillis are in milliseconds, so the difference is converted to seconds.
        if ((currentTime - PreferenceManager.getDefaultSharedPreferences(getActivity()).getLong("load_online_music_effects_time", 0)) / 1000 > 259200) {
            FileUtils.deleteFile(effectsConfigPath);
        }
    }

    /**
     * Makes one tile per category. Tapping a tile hides the grid, shows the list layout, clears
     * effectItems and starts an OnlineEffectsLoader thread for that category's name.
     */
    public class EffectTabAdapter extends RecyclerView.Adapter {
        private EffectTabAdapter() {
        }

        @Override
        public int getItemCount() {
            return tabIcons.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
            EffectTabViewHolder tabHolder = (EffectTabViewHolder) holder;
            tabHolder.tabIcon.setImageResource(tabIcons[pos]);
            tabHolder.tabText.setText(MediaUtils.capitalize(tabNames[pos]));
            tabHolder.tabItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one of the grid and the effect list is visible at a time;
                    // TabPageChangeListener swaps them back when the pager settles.
                    tabRecycler.setVisibility(View.GONE);
                    effectListLayout.setVisibility(View.VISIBLE);
                    String effectName = tabNames[pos];
                    try {
                        // The list is cleared on the UI thread before the loader thread starts, so
                        // that thread appends to an empty list.
                        effectItems.clear();
                        // This first visibility comes only from whether the config exists; the
                        // loader sets it again from the item count once it is done.
                        if (FileUtils.exists(effectsConfigPath)) {
                            effectRecycler.setVisibility(View.VISIBLE);
                            noAudioTips.setVisibility(View.GONE);
                        } else {
                            effectRecycler.setVisibility(View.GONE);
                            noAudioTips.setVisibility(View.VISIBLE);
                        }
                        (new Thread(new OnlineEffectsLoader(SoundEffectsFragment.this, effectName))).start();
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EffectTabViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.music_effect_tab_item, parent, false));
        }
    }

    /**
     * Holds one category tile's icon, label and clickable layout.
     */
    public class EffectTabViewHolder extends RecyclerView.ViewHolder {
        public ImageView tabIcon;
        public MarqueeTextView tabText;
        public LinearLayout tabItemLayout;

        public EffectTabViewHolder(View itemView) {
            super(itemView);
            this.tabItemLayout = itemView.findViewById(R.id.tab_item);
            this.tabIcon = itemView.findViewById(R.id.tab_icon);
            this.tabText = itemView.findViewById(R.id.tab_text);
        }
    }
}
