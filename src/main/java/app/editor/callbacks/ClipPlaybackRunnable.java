/*
 * Steps through AppConfig.fxFilterList as a chain of delayed stages that work on the editor
 * activity held by the receiver. Each stage closes entry i: it sets clipEndTime and refreshes the
 * effect indicator and the GL player frame. If entry i+1 exists, the stage then opens it: it sets
 * clipStartTime, plays a filter built from the entry's name, and posts the next stage on the
 * window's decor view after that entry's duration. run closes entry 0 and the deepest stage closes
 * entry 6, so later indexes are never reached. All stages share the activity's clip times,
 * fxActive, appliedFilter and filterPreviewing fields.
 */
package app.editor.callbacks;

import android.view.View;
import android.view.Window;
import android.widget.Toast;

import app.editor.task.AppConfig;
import app.filter.shader.GlFilter;

import app.model.VideoBean;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

import java.util.Objects;
import app.music.model.toast.ToastUtils;
import app.util.common.DisplayUtilKt;

// Plays up to seven clips in sequence, scheduling each next clip after the previous clip's duration.
public final class ClipPlaybackRunnable implements Runnable {
    /**
     * Receiver whose activity field is the VideoEditActivity every stage reads and writes; each
     * nested runnable reaches the activity through this one reference, so it must still point at
     * the live editor when a delayed stage fires.
     */
    public final EditorActionReceiver holder;

    /**
     * Keeps the receiver as given; its activity is only dereferenced once run is called.
     */
    public ClipPlaybackRunnable(EditorActionReceiver actionReceiver) {
        this.holder = actionReceiver;
    }

    /**
     * Runs the stage for entry 0 on the calling thread. Every later stage runs from the decor
     * view's message queue on the UI thread after its delay.
     */
    @Override
    public final void run() {
        // Only this synchronous part is inside the try. The nested stages run later from the
        // message queue, so an exception thrown in one of them does not reach this catch.
        try {
            // A receiver without an activity fails here with a NullPointerException, which ends in
            // the toast below.
            Objects.requireNonNull(holder.activity);
            // Closing entry 0. An empty fxFilterList throws IndexOutOfBoundsException on this get,
            // which also ends in the toast.
            holder.activity.clipEndTime = AppConfig.fxFilterList.get(0).endTime;
            // The effect refresh and the progress update run only while an effect is marked
            // active. The indicator refresh and the frame redraw below run either way.
            if (holder.activity.fxActive) {
                holder.activity.refreshFx();
                holder.activity.fxPanel.indicatorBar.updateProgress((int) holder.activity.clipEndTime);
            }
            // The indicator is moved to the end of the closed entry even when no effect was
            // active.
            holder.activity.fxPanel.refreshIndicator(holder.activity.clipEndTime);
            ((GlPlayerView) holder.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
            // Entry 1 is opened only if it exists. With a single entry the chain ends after this
            // closing step, and filterPreviewing is left as it was.
            if (AppConfig.fxFilterList.size() > 1) {
                Objects.requireNonNull(holder.activity);
                // clipStartTime is set first because the playFxFilter and beginFxIndicator calls
                // below read it back from the activity as their start.
                holder.activity.clipStartTime = AppConfig.fxFilterList.get(1).startTime;
                ((GlPlayerView) holder.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                // Setting the flag here means the next stage's closing step runs refreshFx and the
                // progress update, unless something clears the flag before that stage fires.
                holder.activity.fxActive = true;
                // The filter is looked up by the entry's name with the application context rather
                // than the activity itself.
                GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.fxFilterList.get(1).filterName, holder.activity.getApplicationContext());
                String filterName = AppConfig.fxFilterList.get(1).filterName;
                VideoEditActivity videoEditActivity = holder.activity;
                // The filter plays from the entry's start up to VideoBean.totalDuration, the
                // length of the whole video, and not only to the entry's endTime. The returned
                // filter is kept in appliedFilter, which each later opening step overwrites.
                videoEditActivity.appliedFilter = ((GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).playFxFilter(holder.activity.clipStartTime, VideoBean.totalDuration, filter);
                VideoEditActivity videoEditActivity2 = holder.activity;
                // The effect's strip panel starts at clipStartTime, where the filter starts.
                videoEditActivity2.fxPanel.beginFxIndicator(videoEditActivity2.clipStartTime, AppConfig.fxFilterList.get(1).filterName);
                // A missing window or decor view skips the posting, so no later entry is opened,
                // but filterPreviewing is still cleared at the end of this branch.
                Window window = holder.activity.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        // The stage for entry 1 is posted with a delay of entry 1's endTime minus
                        // its startTime, in milliseconds. For example, start 2000 and end 5000
                        // give 3000 ms between opening and closing the entry. The delay is
                        // computed now, at posting time, not when the stage fires.
                        decorView.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                Objects.requireNonNull(holder.activity);
                                // Closing entry 1 with the same steps as for entry 0. fxFilterList
                                // is read again when this stage fires, so the list must still hold
                                // index 1 at that moment.
                                holder.activity.clipEndTime = AppConfig.fxFilterList.get(1).endTime;
                                // fxActive was set true when entry 1 was opened, so this branch is
                                // normally taken here.
                                if (holder.activity.fxActive) {
                                    holder.activity.refreshFx();
                                    holder.activity.fxPanel.indicatorBar.updateProgress((int) holder.activity.clipEndTime);
                                }
                                holder.activity.fxPanel.refreshIndicator(holder.activity.clipEndTime);
                                ((GlPlayerView) holder.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                // Entry 2 is opened only when the list holds at least three
                                // entries; otherwise closing entry 1 ends the chain.
                                if (AppConfig.fxFilterList.size() > 2) {
                                    Objects.requireNonNull(holder.activity);
                                    // Same opening order as for entry 1: start time first, then
                                    // the active flag, the filter and the indicator.
                                    holder.activity.clipStartTime = AppConfig.fxFilterList.get(2).startTime;
                                    ((GlPlayerView) holder.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                    holder.activity.fxActive = true;
                                    GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.fxFilterList.get(2).filterName, holder.activity.getApplicationContext());
                                    String filterName = AppConfig.fxFilterList.get(2).filterName;
                                    VideoEditActivity videoEditActivity = holder.activity;
                                    // appliedFilter now refers to entry 2's filter, which again
                                    // runs until the total duration.
                                    videoEditActivity.appliedFilter = ((GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).playFxFilter(holder.activity.clipStartTime, VideoBean.totalDuration, filter);
                                    VideoEditActivity videoEditActivity2 = holder.activity;
                                    videoEditActivity2.fxPanel.beginFxIndicator(videoEditActivity2.clipStartTime, AppConfig.fxFilterList.get(2).filterName);
                                    // Without a window or decor view, entry 2 is shown but never
                                    // closed by this chain.
                                    Window window = holder.activity.getWindow();
                                    if (window != null) {
                                        View decorView = window.getDecorView();
                                        if (decorView != null) {
                                            // Posted with entry 2's own length as the delay; for
                                            // example, start 5000 and end 6500 close it 1500 ms
                                            // later.
                                            decorView.postDelayed(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    Objects.requireNonNull(holder.activity);
                                                    // Closing entry 2. Its end time is read now, while
                                                    // the delay used entry 2's times at posting, so a
                                                    // later change to endTime moves the indicator but
                                                    // not the moment of this stage.
                                                    holder.activity.clipEndTime = AppConfig.fxFilterList.get(2).endTime;
                                                    if (holder.activity.fxActive) {
                                                        holder.activity.refreshFx();
                                                        holder.activity.fxPanel.indicatorBar.updateProgress((int) holder.activity.clipEndTime);
                                                    }
                                                    holder.activity.fxPanel.refreshIndicator(holder.activity.clipEndTime);
                                                    ((GlPlayerView) holder.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                    // Entry 3 is opened only when a fourth entry exists.
                                                    if (AppConfig.fxFilterList.size() > 3) {
                                                        Objects.requireNonNull(holder.activity);
                                                        // The start times of consecutive entries are taken
                                                        // as stored; nothing here checks that they follow
                                                        // the previous entry's end.
                                                        holder.activity.clipStartTime = AppConfig.fxFilterList.get(3).startTime;
                                                        ((GlPlayerView) holder.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                        holder.activity.fxActive = true;
                                                        GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.fxFilterList.get(3).filterName, holder.activity.getApplicationContext());
                                                        String filterName = AppConfig.fxFilterList.get(3).filterName;
                                                        VideoEditActivity videoEditActivity = holder.activity;
                                                        // The fourth filter replaces the third in
                                                        // appliedFilter and again plays from its start to
                                                        // the end of the video.
                                                        videoEditActivity.appliedFilter = ((GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).playFxFilter(holder.activity.clipStartTime, VideoBean.totalDuration, filter);
                                                        VideoEditActivity videoEditActivity2 = holder.activity;
                                                        videoEditActivity2.fxPanel.beginFxIndicator(videoEditActivity2.clipStartTime, AppConfig.fxFilterList.get(3).filterName);
                                                        Window window = holder.activity.getWindow();
                                                        if (window != null) {
                                                            View decorView = window.getDecorView();
                                                            if (decorView != null) {
                                                                // The delay for entry 3 is its endTime minus its
                                                                // startTime. Equal times give a zero delay, so the
                                                                // closing stage runs on the next pass of the message
                                                                // queue.
                                                                decorView.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public final void run() {
                                                                        Objects.requireNonNull(holder.activity);
                                                                        // Closing entry 3; the list must still hold at least
                                                                        // four entries when this stage fires.
                                                                        holder.activity.clipEndTime = AppConfig.fxFilterList.get(3).endTime;
                                                                        if (holder.activity.fxActive) {
                                                                            holder.activity.refreshFx();
                                                                            holder.activity.fxPanel.indicatorBar.updateProgress((int) holder.activity.clipEndTime);
                                                                        }
                                                                        holder.activity.fxPanel.refreshIndicator(holder.activity.clipEndTime);
                                                                        ((GlPlayerView) holder.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                        // Entry 4 is opened only when a fifth entry exists.
                                                                        if (AppConfig.fxFilterList.size() > 4) {
                                                                            Objects.requireNonNull(holder.activity);
                                                                            holder.activity.clipStartTime = AppConfig.fxFilterList.get(4).startTime;
                                                                            ((GlPlayerView) holder.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                            holder.activity.fxActive = true;
                                                                            GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.fxFilterList.get(4).filterName, holder.activity.getApplicationContext());
                                                                            String filterName = AppConfig.fxFilterList.get(4).filterName;
                                                                            VideoEditActivity videoEditActivity = holder.activity;
                                                                            // The fifth filter is played from entry 4's start to
                                                                            // the total duration.
                                                                            videoEditActivity.appliedFilter = ((GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).playFxFilter(holder.activity.clipStartTime, VideoBean.totalDuration, filter);
                                                                            VideoEditActivity videoEditActivity2 = holder.activity;
                                                                            videoEditActivity2.fxPanel.beginFxIndicator(videoEditActivity2.clipStartTime, AppConfig.fxFilterList.get(4).filterName);
                                                                            Window window = holder.activity.getWindow();
                                                                            if (window != null) {
                                                                                View decorView = window.getDecorView();
                                                                                if (decorView != null) {
                                                                                    // The stage for entry 4 is posted after entry 4's
                                                                                    // length, computed at this moment.
                                                                                    decorView.postDelayed(new Runnable() {
                                                                                        @Override
                                                                                        public final void run() {
                                                                                            Objects.requireNonNull(holder.activity);
                                                                                            // Closing entry 4 with the same refresh steps as
                                                                                            // every other closing stage.
                                                                                            holder.activity.clipEndTime = AppConfig.fxFilterList.get(4).endTime;
                                                                                            if (holder.activity.fxActive) {
                                                                                                holder.activity.refreshFx();
                                                                                                holder.activity.fxPanel.indicatorBar.updateProgress((int) holder.activity.clipEndTime);
                                                                                            }
                                                                                            holder.activity.fxPanel.refreshIndicator(holder.activity.clipEndTime);
                                                                                            ((GlPlayerView) holder.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                            // Entry 5 is opened only when a sixth entry exists.
                                                                                            if (AppConfig.fxFilterList.size() > 5) {
                                                                                                Objects.requireNonNull(holder.activity);
                                                                                                holder.activity.clipStartTime = AppConfig.fxFilterList.get(5).startTime;
                                                                                                ((GlPlayerView) holder.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                holder.activity.fxActive = true;
                                                                                                GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.fxFilterList.get(5).filterName, holder.activity.getApplicationContext());
                                                                                                String filterName = AppConfig.fxFilterList.get(5).filterName;
                                                                                                VideoEditActivity videoEditActivity = holder.activity;
                                                                                                // appliedFilter takes the sixth filter, built from
                                                                                                // entry 5's name.
                                                                                                videoEditActivity.appliedFilter = ((GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).playFxFilter(holder.activity.clipStartTime, VideoBean.totalDuration, filter);
                                                                                                VideoEditActivity videoEditActivity2 = holder.activity;
                                                                                                videoEditActivity2.fxPanel.beginFxIndicator(videoEditActivity2.clipStartTime, AppConfig.fxFilterList.get(5).filterName);
                                                                                                Window window = holder.activity.getWindow();
                                                                                                if (window != null) {
                                                                                                    View decorView = window.getDecorView();
                                                                                                    if (decorView != null) {
                                                                                                        // The stage for entry 5 is posted after entry 5's
                                                                                                        // endTime minus startTime.
                                                                                                        decorView.postDelayed(new Runnable() {
                                                                                                            @Override
                                                                                                            public final void run() {
                                                                                                                Objects.requireNonNull(holder.activity);
                                                                                                                // Closing entry 5; the list is read again here, so
                                                                                                                // entries removed in the meantime make this get
                                                                                                                // throw.
                                                                                                                holder.activity.clipEndTime = AppConfig.fxFilterList.get(5).endTime;
                                                                                                                if (holder.activity.fxActive) {
                                                                                                                    holder.activity.refreshFx();
                                                                                                                    holder.activity.fxPanel.indicatorBar.updateProgress((int) holder.activity.clipEndTime);
                                                                                                                }
                                                                                                                holder.activity.fxPanel.refreshIndicator(holder.activity.clipEndTime);
                                                                                                                ((GlPlayerView) holder.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                // Entry 6 is the last entry this chain can open; its
                                                                                                                // stage below only closes it.
                                                                                                                if (AppConfig.fxFilterList.size() > 6) {
                                                                                                                    Objects.requireNonNull(holder.activity);
                                                                                                                    holder.activity.clipStartTime = AppConfig.fxFilterList.get(6).startTime;
                                                                                                                    ((GlPlayerView) holder.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                    holder.activity.fxActive = true;
                                                                                                                    GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.fxFilterList.get(6).filterName, holder.activity.getApplicationContext());
                                                                                                                    String filterName = AppConfig.fxFilterList.get(6).filterName;
                                                                                                                    VideoEditActivity videoEditActivity = holder.activity;
                                                                                                                    // The seventh filter is the last one this chain
                                                                                                                    // applies to the player.
                                                                                                                    videoEditActivity.appliedFilter = ((GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).playFxFilter(holder.activity.clipStartTime, VideoBean.totalDuration, filter);
                                                                                                                    VideoEditActivity videoEditActivity2 = holder.activity;
                                                                                                                    videoEditActivity2.fxPanel.beginFxIndicator(videoEditActivity2.clipStartTime, AppConfig.fxFilterList.get(6).filterName);
                                                                                                                    Window window = holder.activity.getWindow();
                                                                                                                    if (window != null) {
                                                                                                                        View decorView = window.getDecorView();
                                                                                                                        if (decorView != null) {
                                                                                                                            // The final stage is posted after entry 6's length.
                                                                                                                            // Once it fires, nothing more is scheduled.
                                                                                                                            decorView.postDelayed(new Runnable() {
                                                                                                                                @Override
                                                                                                                                public final void run() {
                                                                                                                                    Objects.requireNonNull(holder.activity);
                                                                                                                                    // Closing entry 6 ends the chain. An entry at index
                                                                                                                                    // 7 or beyond is never opened, however long the list
                                                                                                                                    // is.
                                                                                                                                    holder.activity.clipEndTime = AppConfig.fxFilterList.get(6).endTime;
                                                                                                                                    if (holder.activity.fxActive) {
                                                                                                                                        holder.activity.refreshFx();
                                                                                                                                        holder.activity.fxPanel.indicatorBar.updateProgress((int) holder.activity.clipEndTime);
                                                                                                                                    }
                                                                                                                                    // The last indicator refresh and frame redraw happen
                                                                                                                                    // at entry 6's end time.
                                                                                                                                    holder.activity.fxPanel.refreshIndicator(holder.activity.clipEndTime);
                                                                                                                                    ((GlPlayerView) holder.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                                }
                                                                                                                            }, AppConfig.fxFilterList.get(6).endTime - AppConfig.fxFilterList.get(6).startTime);
                                                                                                                        }
                                                                                                                    }
                                                                                                                    // Cleared right after entry 6's closing stage has
                                                                                                                    // been posted or skipped, not when that stage fires.
                                                                                                                    holder.activity.filterPreviewing = false;
                                                                                                                }
                                                                                                            }
                                                                                                        }, AppConfig.fxFilterList.get(5).endTime - AppConfig.fxFilterList.get(5).startTime);
                                                                                                    }
                                                                                                }
                                                                                                // As at every level, the flag is cleared once the
                                                                                                // next stage is scheduled. It stays untouched when
                                                                                                // no further entry exists.
                                                                                                holder.activity.filterPreviewing = false;
                                                                                            }
                                                                                        }
                                                                                    }, AppConfig.fxFilterList.get(4).endTime - AppConfig.fxFilterList.get(4).startTime);
                                                                                }
                                                                            }
                                                                            // Cleared after entry 4 has been opened, while its
                                                                            // closing stage is still pending.
                                                                            holder.activity.filterPreviewing = false;
                                                                        }
                                                                    }
                                                                }, AppConfig.fxFilterList.get(3).endTime - AppConfig.fxFilterList.get(3).startTime);
                                                            }
                                                        }
                                                        // Cleared after entry 3 has been opened.
                                                        holder.activity.filterPreviewing = false;
                                                    }
                                                }
                                            }, AppConfig.fxFilterList.get(2).endTime - AppConfig.fxFilterList.get(2).startTime);
                                        }
                                    }
                                    // Cleared after entry 2 has been opened, so it is already
                                    // false for the rest of the chain.
                                    holder.activity.filterPreviewing = false;
                                }
                            }
                        }, AppConfig.fxFilterList.get(1).endTime - AppConfig.fxFilterList.get(1).startTime);
                    }
                }
                // filterPreviewing becomes false as soon as entry 1 is opened, while later entries
                // are still waiting. With a single entry this line is not reached.
                holder.activity.filterPreviewing = false;
            }
        } catch (Exception unused) {
            // Only failures in the synchronous part, such as a null activity or an empty list,
            // show this short toast.
            ToastUtils.makeText(holder.activity, "Error!", Toast.LENGTH_SHORT).show();
        }
    }
}
