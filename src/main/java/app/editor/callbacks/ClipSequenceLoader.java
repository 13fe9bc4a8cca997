/*
 * Steps the editor preview through AppConfig.artFilterList one entry at a time, using delayed
 * posts on the activity window's decor view. run() closes entry 0 at its endTime and, if there is
 * a next entry, opens entry 1. Opening an entry builds a GlFilter from its filterName, hands it to
 * the player view and posts the next step, delayed by that entry's endTime minus startTime. Each
 * posted step closes the entry opened just before it and opens the following one if the list is
 * long enough; the step for index 11 only closes. All steps share state through fields of
 * host.activity: fxStartTime, fxEndTime, hasFxClip, currentFx and filterPreviewing.
 */
package app.editor.callbacks;

import android.view.View;
import android.view.Window;
import android.widget.Toast;

import app.editor.task.AppConfig;
import app.model.VideoBean;
import app.filter.shader.GlFilter;
import app.music.model.toast.ToastUtils;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

import java.util.Objects;
import app.util.common.DisplayUtilKt;

/**
 * Plays the clip list one clip after another: each step closes the current fx at the clip's
 * end time, adds the next clip's fx and posts the following step after the clip's duration.
 */
public final class ClipSequenceLoader implements Runnable {

    /**
     * Every step reads this receiver, and the nested runnables reach it through
     * ClipSequenceLoader.this.host, so all twelve step bodies act on one host. The field is final,
     * so only host.activity can differ between steps.
     */
    public final EditorActionReceiver host;

    /**
     * Only stores the receiver. Nothing is read from AppConfig.artFilterList and nothing is posted
     * until run() is invoked.
     */
    public ClipSequenceLoader(EditorActionReceiver host) {
        this.host = host;
    }

    /**
     * First of twelve step bodies. It closes entry 0 and, when the list holds at least two
     * entries, opens entry 1 and posts the step that closes it.
     */
    @Override
    public final void run() {
        // Any exception ends the chain here, because the next step is posted only near the end of
        // the try block. An empty AppConfig.artFilterList makes get(0) throw, and that lands in the catch
        // below.
        try {
            // A null activity throws NullPointerException here, before any field is written. The
            // catch below then handles it and no step is posted.
            Objects.requireNonNull(host.activity);
            // Entry 0's startTime is never read in this class. run() only closes entry 0, by
            // writing its endTime into the shared fxEndTime that the panel calls below use.
            host.activity.fxEndTime = AppConfig.artFilterList.get(0).endTime;
            VideoEditActivity activity = host.activity;
            // In run() the flag holds whatever value the activity already had. So preparing the
            // container and moving the progress bar depend on state set before the chain began.
            if (activity.hasFxClip) {
                activity.prepareFxContainer();
                // The bar is set from the end time just written, not from the player position. For
                // example, an entry 0 ending at 1000 moves the bar to 1000 after the int cast.
                host.activity.artFxPanel.indicatorBar.updateProgress((int) host.activity.fxEndTime);
            }

            // The local is re-read from host, so pauseIndicator gets the same activity and the
            // fxEndTime that was assigned a few lines up.
            activity = host.activity;
            // This runs whether or not hasFxClip was set, so the panel indicator stops at entry
            // 0's end even when no container was prepared.
            activity.artFxPanel.pauseIndicator(activity.fxEndTime);
            ((GlPlayerView) host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
            // With a one-entry list, size is 1 and the branch is skipped. Entry 0 is closed,
            // nothing is posted, and filterPreviewing keeps its earlier value.
            if (AppConfig.artFilterList.size() > 1) {
                // The activity is checked again before the opening half. A null here still lands
                // in the catch, but entry 0 has already been closed on the panel.
                Objects.requireNonNull(host.activity);
                // fxStartTime must be written before the filter and the player call read it. The
                // opening happens in the same call that closes entry 0, so no time passes for any
                // gap between the two entries' times.
                host.activity.fxStartTime = AppConfig.artFilterList.get(1).startTime;
                ((GlPlayerView) host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                // Setting the flag here makes the index 1 step run prepareFxContainer and the
                // progress update when it closes entry 1.
                host.activity.hasFxClip = true;
                // If createEffectFilter throws or returns null, the effectStartTime assignment or
                // this call fails. The catch then shows the error toast and no further step is
                // posted.
                GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.artFilterList.get(1).filterName, host.activity.getApplicationContext());
                String clipPath = AppConfig.artFilterList.get(1).filterName;
                // editor and activity are both host.activity, read at different moments. They stay
                // the same object unless host.activity is reassigned during this call.
                VideoEditActivity editor = host.activity;
                // The filter carries the same start as fxStartTime before the player sees it. For
                // example, both are 1000 for an entry 1 starting at 1000.
                filter.effectStartTime = editor.fxStartTime;
                activity = host.activity;
                // The span given to the player runs from fxStartTime to VideoBean.totalDuration.
                // The entry's endTime is not passed here; it reaches the panel only in the next
                // step. The return value replaces currentFx.
                activity.currentFx = ((GlPlayerView) host.activity.findCachedViewById(R.id.player_view_mp)).playArtFilter(host.activity.fxStartTime, VideoBean.totalDuration, filter);
                activity = host.activity;
                // The panel learns entry 1's start and filterName only after playArtFilter
                // returns. If the player call throws, the panel never shows the new entry.
                activity.artFxPanel.updateIndicator(activity.fxStartTime, AppConfig.artFilterList.get(1).filterName);
                // Without a window, or a decor view, the index 1 step is never posted and the
                // chain stops quietly. filterPreviewing is still cleared below.
                Window window = host.activity.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    if (decorView != null) {
                        // The delay is entry 1's endTime minus startTime, read at posting time and
                        // used as milliseconds from this call. For example, start 1000 and end
                        // 3000 schedule the next step 2000 ms from now.
                        decorView.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // Step for index 1. It is the same sequence as run() shifted by
                                // one index: close entry 1, then open entry 2 if it exists.
                                try {
                                    // The activity can change while the step waits in the queue. A
                                    // null reference now goes to this step's own catch, because
                                    // the try in run() finished long before.
                                    Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                    // endTime is re-read when the step fires, but the delay came
                                    // from the list at posting time. If the list was replaced in
                                    // between, the two can refer to different entries.
                                    ClipSequenceLoader.this.host.activity.fxEndTime = AppConfig.artFilterList.get(1).endTime;
                                    VideoEditActivity activity = ClipSequenceLoader.this.host.activity;
                                    // The opening half of run() set hasFxClip to true, so this
                                    // branch runs unless other code cleared the flag while the
                                    // step was pending.
                                    if (activity.hasFxClip) {
                                        activity.prepareFxContainer();
                                        // If entry 1 ran from 1000 to 3000, the bar is set to 3000
                                        // about 2000 ms after run().
                                        ClipSequenceLoader.this.host.activity.artFxPanel.indicatorBar.updateProgress((int) ClipSequenceLoader.this.host.activity.fxEndTime);
                                    }

                                    activity = ClipSequenceLoader.this.host.activity;
                                    // The panel pauses at entry 1's end before the frame refresh.
                                    // This keeps the same close-then-refresh order as the first
                                    // step.
                                    activity.artFxPanel.pauseIndicator(activity.fxEndTime);
                                    ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                    // A two-entry list ends here. Size 2 fails this check, so
                                    // entry 1 is closed and nothing else is opened or posted.
                                    if (AppConfig.artFilterList.size() > 2) {
                                        Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                        // Entry 2's startTime becomes the shared fxStartTime,
                                        // replacing entry 1's. For example, it is 3000 if entry 2
                                        // begins where entry 1 ended.
                                        ClipSequenceLoader.this.host.activity.fxStartTime = AppConfig.artFilterList.get(2).startTime;
                                        ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                        // The flag is raised again so the index 2 step prepares
                                        // the container before it closes entry 2.
                                        ClipSequenceLoader.this.host.activity.hasFxClip = true;
                                        // The filter for entry 2 is built from its filterName. A
                                        // bad name surfaces as an exception handled by this step's
                                        // catch.
                                        GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.artFilterList.get(2).filterName, ClipSequenceLoader.this.host.activity.getApplicationContext());
                                        String clipPath = AppConfig.artFilterList.get(2).filterName;
                                        VideoEditActivity editor = ClipSequenceLoader.this.host.activity;
                                        // The effect start written into the filter is the value
                                        // just copied from entry 2, for example 3000.
                                        filter.effectStartTime = editor.fxStartTime;
                                        activity = ClipSequenceLoader.this.host.activity;
                                        // currentFx now refers to what the player returned for
                                        // entry 2. The entry 1 result is no longer held in this
                                        // field.
                                        activity.currentFx = ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).playArtFilter(ClipSequenceLoader.this.host.activity.fxStartTime, VideoBean.totalDuration, filter);
                                        activity = ClipSequenceLoader.this.host.activity;
                                        // The panel indicator gets entry 2's start and filterName,
                                        // in the same order as the opening half of run().
                                        activity.artFxPanel.updateIndicator(activity.fxStartTime, AppConfig.artFilterList.get(2).filterName);
                                        // The window is fetched again at firing time. If it is
                                        // gone now, the index 2 step is not posted.
                                        Window window = ClipSequenceLoader.this.host.activity.getWindow();
                                        if (window != null) {
                                            View decorView = window.getDecorView();
                                            if (decorView != null) {
                                                // If entry 2 spans 3000 to 4500, the delay is 1500
                                                // ms. Counted from run(), the index 2 step then
                                                // fires about 3500 ms in (2000 plus 1500).
                                                decorView.postDelayed(new Runnable() {
                                                    @Override
                                                    public final void run() {
                                                        // Step for index 2. It closes entry 2 and opens
                                                        // entry 3 when the list holds at least four entries.
                                                        try {
                                                            // If the activity is gone when this step fires, the
                                                            // NullPointerException is caught below, the error
                                                            // toast is shown and the chain ends.
                                                            Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                            // fxEndTime now holds entry 2's end, for example
                                                            // 4500, replacing the value the index 1 step wrote.
                                                            ClipSequenceLoader.this.host.activity.fxEndTime = AppConfig.artFilterList.get(2).endTime;
                                                            VideoEditActivity activity = ClipSequenceLoader.this.host.activity;
                                                            // The index 1 step set the flag, so preparation
                                                            // normally runs here too.
                                                            if (activity.hasFxClip) {
                                                                activity.prepareFxContainer();
                                                                ClipSequenceLoader.this.host.activity.artFxPanel.indicatorBar.updateProgress((int) ClipSequenceLoader.this.host.activity.fxEndTime);
                                                            }

                                                            activity = ClipSequenceLoader.this.host.activity;
                                                            // The panel stops at entry 2's end, for example
                                                            // 4500, whether or not the container was prepared.
                                                            activity.artFxPanel.pauseIndicator(activity.fxEndTime);
                                                            ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                            // A three-entry list stops here. Indexes 0 to 2 have
                                                            // been closed, and nothing further is posted.
                                                            if (AppConfig.artFilterList.size() > 3) {
                                                                Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                // fxStartTime moves to entry 3's start, for example
                                                                // 4500, and stays there until the next opening.
                                                                ClipSequenceLoader.this.host.activity.fxStartTime = AppConfig.artFilterList.get(3).startTime;
                                                                ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                // Raising the flag before posting is what lets the
                                                                // index 3 step reach prepareFxContainer.
                                                                ClipSequenceLoader.this.host.activity.hasFxClip = true;
                                                                // Entry 3's filterName selects the effect. The
                                                                // application context passed in does not depend on
                                                                // the activity's lifetime.
                                                                GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.artFilterList.get(3).filterName, ClipSequenceLoader.this.host.activity.getApplicationContext());
                                                                String clipPath = AppConfig.artFilterList.get(3).filterName;
                                                                VideoEditActivity editor = ClipSequenceLoader.this.host.activity;
                                                                // The filter start is copied from fxStartTime rather
                                                                // than read from the list again, so both carry the
                                                                // same number.
                                                                filter.effectStartTime = editor.fxStartTime;
                                                                activity = ClipSequenceLoader.this.host.activity;
                                                                // The player span for entry 3 again ends at
                                                                // VideoBean.totalDuration, for example 4500 up to
                                                                // the full video length.
                                                                activity.currentFx = ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).playArtFilter(ClipSequenceLoader.this.host.activity.fxStartTime, VideoBean.totalDuration, filter);
                                                                activity = ClipSequenceLoader.this.host.activity;
                                                                // The indicator is updated after the player call, so
                                                                // a failing playArtFilter leaves the panel showing
                                                                // entry 2's end.
                                                                activity.artFxPanel.updateIndicator(activity.fxStartTime, AppConfig.artFilterList.get(3).filterName);
                                                                // A missing window or decor view ends the chain
                                                                // here. No error toast is shown in that case.
                                                                Window window = ClipSequenceLoader.this.host.activity.getWindow();
                                                                if (window != null) {
                                                                    View decorView = window.getDecorView();
                                                                    if (decorView != null) {
                                                                        // Entry 3 from 4500 to 7000 gives 2500 ms. The index
                                                                        // 3 step would then fire about 6000 ms after run().
                                                                        decorView.postDelayed(new Runnable() {
                                                                            @Override
                                                                            public final void run() {
                                                                                // Step for index 3. It closes entry 3 and opens
                                                                                // entry 4 when at least five entries exist.
                                                                                try {
                                                                                    Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                    // Entry 3's end, for example 7000, becomes
                                                                                    // fxEndTime. It is re-read from the list as the step
                                                                                    // fires.
                                                                                    ClipSequenceLoader.this.host.activity.fxEndTime = AppConfig.artFilterList.get(3).endTime;
                                                                                    VideoEditActivity activity = ClipSequenceLoader.this.host.activity;
                                                                                    // Because the index 2 step raised hasFxClip, this
                                                                                    // preparation runs unless the flag was reset in the
                                                                                    // meantime.
                                                                                    if (activity.hasFxClip) {
                                                                                        activity.prepareFxContainer();
                                                                                        ClipSequenceLoader.this.host.activity.artFxPanel.indicatorBar.updateProgress((int) ClipSequenceLoader.this.host.activity.fxEndTime);
                                                                                    }

                                                                                    activity = ClipSequenceLoader.this.host.activity;
                                                                                    // Pausing at entry 3's end happens before the
                                                                                    // refresh, so the refreshed frame reflects the
                                                                                    // closed entry.
                                                                                    activity.artFxPanel.pauseIndicator(activity.fxEndTime);
                                                                                    ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                    // With exactly four entries, size 4 fails and the
                                                                                    // chain ends after closing index 3.
                                                                                    if (AppConfig.artFilterList.size() > 4) {
                                                                                        Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                        // Entry 4's start, for example 7000, replaces
                                                                                        // fxStartTime. No delay separates it from entry 3's
                                                                                        // close.
                                                                                        ClipSequenceLoader.this.host.activity.fxStartTime = AppConfig.artFilterList.get(4).startTime;
                                                                                        ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                        // The flag lets the index 4 step prepare the
                                                                                        // container before closing entry 4.
                                                                                        ClipSequenceLoader.this.host.activity.hasFxClip = true;
                                                                                        // The effect for entry 4 comes from its filterName.
                                                                                        // A failure here ends the chain with the error toast
                                                                                        // from this step's catch.
                                                                                        GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.artFilterList.get(4).filterName, ClipSequenceLoader.this.host.activity.getApplicationContext());
                                                                                        String clipPath = AppConfig.artFilterList.get(4).filterName;
                                                                                        VideoEditActivity editor = ClipSequenceLoader.this.host.activity;
                                                                                        // The copied start for entry 4's filter is, for
                                                                                        // example, 7000.
                                                                                        filter.effectStartTime = editor.fxStartTime;
                                                                                        activity = ClipSequenceLoader.this.host.activity;
                                                                                        // The returned effect for entry 4 replaces
                                                                                        // currentFx. The player receives 7000 to
                                                                                        // totalDuration as the span.
                                                                                        activity.currentFx = ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).playArtFilter(ClipSequenceLoader.this.host.activity.fxStartTime, VideoBean.totalDuration, filter);
                                                                                        activity = ClipSequenceLoader.this.host.activity;
                                                                                        // The indicator shows entry 4's start and name once
                                                                                        // the player call has succeeded.
                                                                                        activity.artFxPanel.updateIndicator(activity.fxStartTime, AppConfig.artFilterList.get(4).filterName);
                                                                                        // The window is looked up once more. The chain
                                                                                        // depends on it at every step, not only at the
                                                                                        // start.
                                                                                        Window window = ClipSequenceLoader.this.host.activity.getWindow();
                                                                                        if (window != null) {
                                                                                            View decorView = window.getDecorView();
                                                                                            if (decorView != null) {
                                                                                                // Entry 4 spanning 7000 to 8000 gives 1000 ms, so
                                                                                                // the index 4 step fires about 7000 ms after run().
                                                                                                decorView.postDelayed(new Runnable() {
                                                                                                    @Override
                                                                                                    public final void run() {
                                                                                                        // Step for index 4. It closes entry 4 and, with six
                                                                                                        // or more entries, opens entry 5.
                                                                                                        try {
                                                                                                            Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                                            // fxEndTime becomes entry 4's end, for example 8000.
                                                                                                            ClipSequenceLoader.this.host.activity.fxEndTime = AppConfig.artFilterList.get(4).endTime;
                                                                                                            VideoEditActivity activity = ClipSequenceLoader.this.host.activity;
                                                                                                            // Preparation runs if hasFxClip is still true from
                                                                                                            // the index 3 step.
                                                                                                            if (activity.hasFxClip) {
                                                                                                                activity.prepareFxContainer();
                                                                                                                ClipSequenceLoader.this.host.activity.artFxPanel.indicatorBar.updateProgress((int) ClipSequenceLoader.this.host.activity.fxEndTime);
                                                                                                            }

                                                                                                            activity = ClipSequenceLoader.this.host.activity;
                                                                                                            // The panel stops at entry 4's end, for example
                                                                                                            // 8000, before the frame is refreshed.
                                                                                                            activity.artFxPanel.pauseIndicator(activity.fxEndTime);
                                                                                                            ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                            // A five-entry list stops here, leaving fxStartTime
                                                                                                            // at entry 4's start.
                                                                                                            if (AppConfig.artFilterList.size() > 5) {
                                                                                                                Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                                                // Entry 5's start, for example 8000, becomes
                                                                                                                // fxStartTime for the filter and player call below.
                                                                                                                ClipSequenceLoader.this.host.activity.fxStartTime = AppConfig.artFilterList.get(5).startTime;
                                                                                                                ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                ClipSequenceLoader.this.host.activity.hasFxClip = true;
                                                                                                                // The effect for entry 5 is created from its
                                                                                                                // filterName with the application context.
                                                                                                                GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.artFilterList.get(5).filterName, ClipSequenceLoader.this.host.activity.getApplicationContext());
                                                                                                                String clipPath = AppConfig.artFilterList.get(5).filterName;
                                                                                                                VideoEditActivity editor = ClipSequenceLoader.this.host.activity;
                                                                                                                filter.effectStartTime = editor.fxStartTime;
                                                                                                                activity = ClipSequenceLoader.this.host.activity;
                                                                                                                // Entry 5's span for the player is, for example,
                                                                                                                // 8000 up to VideoBean.totalDuration. currentFx is
                                                                                                                // replaced with the result.
                                                                                                                activity.currentFx = ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).playArtFilter(ClipSequenceLoader.this.host.activity.fxStartTime, VideoBean.totalDuration, filter);
                                                                                                                activity = ClipSequenceLoader.this.host.activity;
                                                                                                                // The indicator receives entry 5's start and
                                                                                                                // filterName after the player call.
                                                                                                                activity.artFxPanel.updateIndicator(activity.fxStartTime, AppConfig.artFilterList.get(5).filterName);
                                                                                                                Window window = ClipSequenceLoader.this.host.activity.getWindow();
                                                                                                                if (window != null) {
                                                                                                                    View decorView = window.getDecorView();
                                                                                                                    if (decorView != null) {
                                                                                                                        // Entry 5 from 8000 to 11000 gives 3000 ms, so the
                                                                                                                        // index 5 step fires about 10000 ms after run().
                                                                                                                        decorView.postDelayed(new Runnable() {
                                                                                                                            @Override
                                                                                                                            public final void run() {
                                                                                                                                // Step for index 5. It closes entry 5 and opens
                                                                                                                                // entry 6 when at least seven entries exist.
                                                                                                                                try {
                                                                                                                                    Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                                                                    // fxEndTime becomes entry 5's end, for example
                                                                                                                                    // 11000, read when this step fires.
                                                                                                                                    ClipSequenceLoader.this.host.activity.fxEndTime = AppConfig.artFilterList.get(5).endTime;
                                                                                                                                    VideoEditActivity activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                    // The index 4 step raised the flag, so the container
                                                                                                                                    // is prepared unless other code reset it.
                                                                                                                                    if (activity.hasFxClip) {
                                                                                                                                        activity.prepareFxContainer();
                                                                                                                                        ClipSequenceLoader.this.host.activity.artFxPanel.indicatorBar.updateProgress((int) ClipSequenceLoader.this.host.activity.fxEndTime);
                                                                                                                                    }

                                                                                                                                    activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                    // The panel pauses at entry 5's end, for example
                                                                                                                                    // 11000.
                                                                                                                                    activity.artFxPanel.pauseIndicator(activity.fxEndTime);
                                                                                                                                    ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                                    // Size 6 fails here, so a six-entry list ends after
                                                                                                                                    // entry 5 is closed.
                                                                                                                                    if (AppConfig.artFilterList.size() > 6) {
                                                                                                                                        Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                                                                        // Entry 6's start, for example 11000, is written
                                                                                                                                        // into fxStartTime.
                                                                                                                                        ClipSequenceLoader.this.host.activity.fxStartTime = AppConfig.artFilterList.get(6).startTime;
                                                                                                                                        ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                                        ClipSequenceLoader.this.host.activity.hasFxClip = true;
                                                                                                                                        // The effect for entry 6 is made from its
                                                                                                                                        // filterName. A null or failing result goes to this
                                                                                                                                        // step's catch.
                                                                                                                                        GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.artFilterList.get(6).filterName, ClipSequenceLoader.this.host.activity.getApplicationContext());
                                                                                                                                        String clipPath = AppConfig.artFilterList.get(6).filterName;
                                                                                                                                        VideoEditActivity editor = ClipSequenceLoader.this.host.activity;
                                                                                                                                        filter.effectStartTime = editor.fxStartTime;
                                                                                                                                        activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                        // The player gets entry 6 from fxStartTime, for
                                                                                                                                        // example 11000, to totalDuration. The result
                                                                                                                                        // becomes currentFx.
                                                                                                                                        activity.currentFx = ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).playArtFilter(ClipSequenceLoader.this.host.activity.fxStartTime, VideoBean.totalDuration, filter);
                                                                                                                                        activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                        // The panel indicator shows entry 6's start and
                                                                                                                                        // name.
                                                                                                                                        activity.artFxPanel.updateIndicator(activity.fxStartTime, AppConfig.artFilterList.get(6).filterName);
                                                                                                                                        Window window = ClipSequenceLoader.this.host.activity.getWindow();
                                                                                                                                        if (window != null) {
                                                                                                                                            View decorView = window.getDecorView();
                                                                                                                                            if (decorView != null) {
                                                                                                                                                // Entry 6 from 11000 to 12500 gives 1500 ms, so the
                                                                                                                                                // index 6 step fires about 11500 ms after run().
                                                                                                                                                decorView.postDelayed(new Runnable() {
                                                                                                                                                    @Override
                                                                                                                                                    public final void run() {
                                                                                                                                                        // Step for index 6. It closes entry 6 and opens
                                                                                                                                                        // entry 7 for lists of eight or more.
                                                                                                                                                        try {
                                                                                                                                                            Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                                                                                            // Entry 6's end, for example 12500, becomes
                                                                                                                                                            // fxEndTime.
                                                                                                                                                            ClipSequenceLoader.this.host.activity.fxEndTime = AppConfig.artFilterList.get(6).endTime;
                                                                                                                                                            VideoEditActivity activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                            // Preparation runs while hasFxClip remains true from
                                                                                                                                                            // the index 5 step.
                                                                                                                                                            if (activity.hasFxClip) {
                                                                                                                                                                activity.prepareFxContainer();
                                                                                                                                                                ClipSequenceLoader.this.host.activity.artFxPanel.indicatorBar.updateProgress((int) ClipSequenceLoader.this.host.activity.fxEndTime);
                                                                                                                                                            }

                                                                                                                                                            activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                            // The panel pauses at entry 6's end, for example
                                                                                                                                                            // 12500, before the frame refresh.
                                                                                                                                                            activity.artFxPanel.pauseIndicator(activity.fxEndTime);
                                                                                                                                                            ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                                                            // A seven-entry list stops here after indexes 0 to 6
                                                                                                                                                            // have been closed.
                                                                                                                                                            if (AppConfig.artFilterList.size() > 7) {
                                                                                                                                                                Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                                                                                                // fxStartTime moves to entry 7's start, for example
                                                                                                                                                                // 12500.
                                                                                                                                                                ClipSequenceLoader.this.host.activity.fxStartTime = AppConfig.artFilterList.get(7).startTime;
                                                                                                                                                                ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                                                                ClipSequenceLoader.this.host.activity.hasFxClip = true;
                                                                                                                                                                // Entry 7's filterName selects the next effect.
                                                                                                                                                                GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.artFilterList.get(7).filterName, ClipSequenceLoader.this.host.activity.getApplicationContext());
                                                                                                                                                                String clipPath = AppConfig.artFilterList.get(7).filterName;
                                                                                                                                                                VideoEditActivity editor = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                filter.effectStartTime = editor.fxStartTime;
                                                                                                                                                                activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                // Entry 7 is played from fxStartTime, for example
                                                                                                                                                                // 12500, to totalDuration, and the returned object
                                                                                                                                                                // is kept in currentFx.
                                                                                                                                                                activity.currentFx = ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).playArtFilter(ClipSequenceLoader.this.host.activity.fxStartTime, VideoBean.totalDuration, filter);
                                                                                                                                                                activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                // The indicator receives entry 7's start and
                                                                                                                                                                // filterName.
                                                                                                                                                                activity.artFxPanel.updateIndicator(activity.fxStartTime, AppConfig.artFilterList.get(7).filterName);
                                                                                                                                                                Window window = ClipSequenceLoader.this.host.activity.getWindow();
                                                                                                                                                                if (window != null) {
                                                                                                                                                                    View decorView = window.getDecorView();
                                                                                                                                                                    if (decorView != null) {
                                                                                                                                                                        // Entry 7 from 12500 to 14000 gives 1500 ms, so the
                                                                                                                                                                        // index 7 step fires about 13000 ms after run().
                                                                                                                                                                        decorView.postDelayed(new Runnable() {
                                                                                                                                                                            @Override
                                                                                                                                                                            public final void run() {
                                                                                                                                                                                // Step for index 7. It closes entry 7 and opens
                                                                                                                                                                                // entry 8 when at least nine entries exist.
                                                                                                                                                                                try {
                                                                                                                                                                                    Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                                                                                                                    // fxEndTime becomes entry 7's end, for example
                                                                                                                                                                                    // 14000.
                                                                                                                                                                                    ClipSequenceLoader.this.host.activity.fxEndTime = AppConfig.artFilterList.get(7).endTime;
                                                                                                                                                                                    VideoEditActivity activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                    // The index 6 step set the flag, so the container is
                                                                                                                                                                                    // normally prepared here.
                                                                                                                                                                                    if (activity.hasFxClip) {
                                                                                                                                                                                        activity.prepareFxContainer();
                                                                                                                                                                                        ClipSequenceLoader.this.host.activity.artFxPanel.indicatorBar.updateProgress((int) ClipSequenceLoader.this.host.activity.fxEndTime);
                                                                                                                                                                                    }

                                                                                                                                                                                    activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                    // The panel pauses at entry 7's end, for example
                                                                                                                                                                                    // 14000.
                                                                                                                                                                                    activity.artFxPanel.pauseIndicator(activity.fxEndTime);
                                                                                                                                                                                    ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                                                                                    // Size 8 fails here, so an eight-entry list ends
                                                                                                                                                                                    // after index 7.
                                                                                                                                                                                    if (AppConfig.artFilterList.size() > 8) {
                                                                                                                                                                                        Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                                                                                                                        // Entry 8's start, for example 14000, becomes
                                                                                                                                                                                        // fxStartTime.
                                                                                                                                                                                        ClipSequenceLoader.this.host.activity.fxStartTime = AppConfig.artFilterList.get(8).startTime;
                                                                                                                                                                                        ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                                                                                        ClipSequenceLoader.this.host.activity.hasFxClip = true;
                                                                                                                                                                                        // The effect for entry 8 is created from its
                                                                                                                                                                                        // filterName.
                                                                                                                                                                                        GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.artFilterList.get(8).filterName, ClipSequenceLoader.this.host.activity.getApplicationContext());
                                                                                                                                                                                        String clipPath = AppConfig.artFilterList.get(8).filterName;
                                                                                                                                                                                        VideoEditActivity editor = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                        filter.effectStartTime = editor.fxStartTime;
                                                                                                                                                                                        activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                        // The player span for entry 8 runs, for example,
                                                                                                                                                                                        // from 14000 to totalDuration, and currentFx takes
                                                                                                                                                                                        // the result.
                                                                                                                                                                                        activity.currentFx = ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).playArtFilter(ClipSequenceLoader.this.host.activity.fxStartTime, VideoBean.totalDuration, filter);
                                                                                                                                                                                        activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                        // The indicator shows entry 8's start and name after
                                                                                                                                                                                        // the player call returns.
                                                                                                                                                                                        activity.artFxPanel.updateIndicator(activity.fxStartTime, AppConfig.artFilterList.get(8).filterName);
                                                                                                                                                                                        Window window = ClipSequenceLoader.this.host.activity.getWindow();
                                                                                                                                                                                        if (window != null) {
                                                                                                                                                                                            View decorView = window.getDecorView();
                                                                                                                                                                                            if (decorView != null) {
                                                                                                                                                                                                // Entry 8 from 14000 to 16000 gives 2000 ms, so the
                                                                                                                                                                                                // index 8 step fires about 15000 ms after run().
                                                                                                                                                                                                decorView.postDelayed(new Runnable() {
                                                                                                                                                                                                    @Override
                                                                                                                                                                                                    public final void run() {
                                                                                                                                                                                                        // Step for index 8. It closes entry 8 and opens
                                                                                                                                                                                                        // entry 9 for lists of ten or more.
                                                                                                                                                                                                        try {
                                                                                                                                                                                                            Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                                                                                                                                            // Entry 8's end, for example 16000, becomes
                                                                                                                                                                                                            // fxEndTime when this step fires.
                                                                                                                                                                                                            ClipSequenceLoader.this.host.activity.fxEndTime = AppConfig.artFilterList.get(8).endTime;
                                                                                                                                                                                                            VideoEditActivity activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                            // Preparation runs if hasFxClip is still true from
                                                                                                                                                                                                            // the index 7 step.
                                                                                                                                                                                                            if (activity.hasFxClip) {
                                                                                                                                                                                                                activity.prepareFxContainer();
                                                                                                                                                                                                                ClipSequenceLoader.this.host.activity.artFxPanel.indicatorBar.updateProgress((int) ClipSequenceLoader.this.host.activity.fxEndTime);
                                                                                                                                                                                                            }

                                                                                                                                                                                                            activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                            // The panel pauses at entry 8's end, for example
                                                                                                                                                                                                            // 16000.
                                                                                                                                                                                                            activity.artFxPanel.pauseIndicator(activity.fxEndTime);
                                                                                                                                                                                                            ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                                                                                                            // A nine-entry list stops here once index 8 is
                                                                                                                                                                                                            // closed.
                                                                                                                                                                                                            if (AppConfig.artFilterList.size() > 9) {
                                                                                                                                                                                                                Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                                                                                                                                                // fxStartTime moves to entry 9's start, for example
                                                                                                                                                                                                                // 16000.
                                                                                                                                                                                                                ClipSequenceLoader.this.host.activity.fxStartTime = AppConfig.artFilterList.get(9).startTime;
                                                                                                                                                                                                                ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                                                                                                                ClipSequenceLoader.this.host.activity.hasFxClip = true;
                                                                                                                                                                                                                // Entry 9's filterName selects its effect. A failure
                                                                                                                                                                                                                // ends the chain through this step's catch.
                                                                                                                                                                                                                GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.artFilterList.get(9).filterName, ClipSequenceLoader.this.host.activity.getApplicationContext());
                                                                                                                                                                                                                String clipPath = AppConfig.artFilterList.get(9).filterName;
                                                                                                                                                                                                                VideoEditActivity editor = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                                filter.effectStartTime = editor.fxStartTime;
                                                                                                                                                                                                                activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                                // Entry 9 is played from, for example, 16000 to
                                                                                                                                                                                                                // totalDuration, and currentFx is replaced.
                                                                                                                                                                                                                activity.currentFx = ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).playArtFilter(ClipSequenceLoader.this.host.activity.fxStartTime, VideoBean.totalDuration, filter);
                                                                                                                                                                                                                activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                                // The indicator receives entry 9's start and
                                                                                                                                                                                                                // filterName.
                                                                                                                                                                                                                activity.artFxPanel.updateIndicator(activity.fxStartTime, AppConfig.artFilterList.get(9).filterName);
                                                                                                                                                                                                                Window window = ClipSequenceLoader.this.host.activity.getWindow();
                                                                                                                                                                                                                if (window != null) {
                                                                                                                                                                                                                    View decorView = window.getDecorView();
                                                                                                                                                                                                                    if (decorView != null) {
                                                                                                                                                                                                                        // Entry 9 from 16000 to 17000 gives 1000 ms, so the
                                                                                                                                                                                                                        // index 9 step fires about 16000 ms after run().
                                                                                                                                                                                                                        decorView.postDelayed(new Runnable() {
                                                                                                                                                                                                                            @Override
                                                                                                                                                                                                                            public final void run() {
                                                                                                                                                                                                                                // Step for index 9. It closes entry 9 and opens
                                                                                                                                                                                                                                // entry 10 when at least eleven entries exist.
                                                                                                                                                                                                                                try {
                                                                                                                                                                                                                                    Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                                                                                                                                                                    // fxEndTime becomes entry 9's end, for example
                                                                                                                                                                                                                                    // 17000.
                                                                                                                                                                                                                                    ClipSequenceLoader.this.host.activity.fxEndTime = AppConfig.artFilterList.get(9).endTime;
                                                                                                                                                                                                                                    VideoEditActivity activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                                                    // The index 8 step raised the flag, so preparation
                                                                                                                                                                                                                                    // runs here unless it was cleared.
                                                                                                                                                                                                                                    if (activity.hasFxClip) {
                                                                                                                                                                                                                                        activity.prepareFxContainer();
                                                                                                                                                                                                                                        ClipSequenceLoader.this.host.activity.artFxPanel.indicatorBar.updateProgress((int) ClipSequenceLoader.this.host.activity.fxEndTime);
                                                                                                                                                                                                                                    }

                                                                                                                                                                                                                                    activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                                                    // The panel pauses at entry 9's end, for example
                                                                                                                                                                                                                                    // 17000.
                                                                                                                                                                                                                                    activity.artFxPanel.pauseIndicator(activity.fxEndTime);
                                                                                                                                                                                                                                    ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                                                                                                                                    // Size 10 fails here, so a ten-entry list ends after
                                                                                                                                                                                                                                    // index 9.
                                                                                                                                                                                                                                    if (AppConfig.artFilterList.size() > 10) {
                                                                                                                                                                                                                                        Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                                                                                                                                                                        // Entry 10's start, for example 17000, becomes
                                                                                                                                                                                                                                        // fxStartTime.
                                                                                                                                                                                                                                        ClipSequenceLoader.this.host.activity.fxStartTime = AppConfig.artFilterList.get(10).startTime;
                                                                                                                                                                                                                                        ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                                                                                                                                        ClipSequenceLoader.this.host.activity.hasFxClip = true;
                                                                                                                                                                                                                                        // The effect for entry 10 is created from its
                                                                                                                                                                                                                                        // filterName.
                                                                                                                                                                                                                                        GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.artFilterList.get(10).filterName, ClipSequenceLoader.this.host.activity.getApplicationContext());
                                                                                                                                                                                                                                        String clipPath = AppConfig.artFilterList.get(10).filterName;
                                                                                                                                                                                                                                        VideoEditActivity editor = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                                                        filter.effectStartTime = editor.fxStartTime;
                                                                                                                                                                                                                                        activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                                                        // Entry 10 is played from, for example, 17000 to
                                                                                                                                                                                                                                        // totalDuration, and the result is stored in
                                                                                                                                                                                                                                        // currentFx.
                                                                                                                                                                                                                                        activity.currentFx = ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).playArtFilter(ClipSequenceLoader.this.host.activity.fxStartTime, VideoBean.totalDuration, filter);
                                                                                                                                                                                                                                        activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                                                        // The indicator shows entry 10's start and name.
                                                                                                                                                                                                                                        activity.artFxPanel.updateIndicator(activity.fxStartTime, AppConfig.artFilterList.get(10).filterName);
                                                                                                                                                                                                                                        Window window = ClipSequenceLoader.this.host.activity.getWindow();
                                                                                                                                                                                                                                        if (window != null) {
                                                                                                                                                                                                                                            View decorView = window.getDecorView();
                                                                                                                                                                                                                                            if (decorView != null) {
                                                                                                                                                                                                                                                // Entry 10 from 17000 to 19500 gives 2500 ms, so the
                                                                                                                                                                                                                                                // index 10 step fires about 18500 ms after run().
                                                                                                                                                                                                                                                decorView.postDelayed(new Runnable() {
                                                                                                                                                                                                                                                    @Override
                                                                                                                                                                                                                                                    public final void run() {
                                                                                                                                                                                                                                                        // Step for index 10. It closes entry 10 and opens
                                                                                                                                                                                                                                                        // entry 11, the last index this chain can open, when
                                                                                                                                                                                                                                                        // twelve or more entries exist.
                                                                                                                                                                                                                                                        try {
                                                                                                                                                                                                                                                            Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                                                                                                                                                                                            // fxEndTime becomes entry 10's end, for example
                                                                                                                                                                                                                                                            // 19500.
                                                                                                                                                                                                                                                            ClipSequenceLoader.this.host.activity.fxEndTime = AppConfig.artFilterList.get(10).endTime;
                                                                                                                                                                                                                                                            VideoEditActivity activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                                                                            // Preparation runs while hasFxClip is still true
                                                                                                                                                                                                                                                            // from the index 9 step.
                                                                                                                                                                                                                                                            if (activity.hasFxClip) {
                                                                                                                                                                                                                                                                activity.prepareFxContainer();
                                                                                                                                                                                                                                                                ClipSequenceLoader.this.host.activity.artFxPanel.indicatorBar.updateProgress((int) ClipSequenceLoader.this.host.activity.fxEndTime);
                                                                                                                                                                                                                                                            }

                                                                                                                                                                                                                                                            activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                                                                            // The panel pauses at entry 10's end, for example
                                                                                                                                                                                                                                                            // 19500.
                                                                                                                                                                                                                                                            activity.artFxPanel.pauseIndicator(activity.fxEndTime);
                                                                                                                                                                                                                                                            ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                                                                                                                                                            // An eleven-entry list stops here. With twelve or
                                                                                                                                                                                                                                                            // more, entry 11 is opened, and entries from index
                                                                                                                                                                                                                                                            // 12 on are never reached by this chain.
                                                                                                                                                                                                                                                            if (AppConfig.artFilterList.size() > 11) {
                                                                                                                                                                                                                                                                Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                                                                                                                                                                                                // Entry 11's start, for example 19500, becomes
                                                                                                                                                                                                                                                                // fxStartTime.
                                                                                                                                                                                                                                                                ClipSequenceLoader.this.host.activity.fxStartTime = AppConfig.artFilterList.get(11).startTime;
                                                                                                                                                                                                                                                                ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                                                                                                                                                                ClipSequenceLoader.this.host.activity.hasFxClip = true;
                                                                                                                                                                                                                                                                // The effect for entry 11 is created from its
                                                                                                                                                                                                                                                                // filterName.
                                                                                                                                                                                                                                                                GlFilter filter = DisplayUtilKt.createEffectFilter(AppConfig.artFilterList.get(11).filterName, ClipSequenceLoader.this.host.activity.getApplicationContext());
                                                                                                                                                                                                                                                                String clipPath = AppConfig.artFilterList.get(11).filterName;
                                                                                                                                                                                                                                                                VideoEditActivity editor = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                                                                                filter.effectStartTime = editor.fxStartTime;
                                                                                                                                                                                                                                                                activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                                                                                // Entry 11 is played from, for example, 19500 to
                                                                                                                                                                                                                                                                // totalDuration, and currentFx takes the result.
                                                                                                                                                                                                                                                                activity.currentFx = ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).playArtFilter(ClipSequenceLoader.this.host.activity.fxStartTime, VideoBean.totalDuration, filter);
                                                                                                                                                                                                                                                                activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                                                                                // The indicator shows entry 11's start and
                                                                                                                                                                                                                                                                // filterName.
                                                                                                                                                                                                                                                                activity.artFxPanel.updateIndicator(activity.fxStartTime, AppConfig.artFilterList.get(11).filterName);
                                                                                                                                                                                                                                                                Window window = ClipSequenceLoader.this.host.activity.getWindow();
                                                                                                                                                                                                                                                                if (window != null) {
                                                                                                                                                                                                                                                                    View decorView = window.getDecorView();
                                                                                                                                                                                                                                                                    if (decorView != null) {
                                                                                                                                                                                                                                                                        // Entry 11 from 19500 to 21000 gives 1500 ms, so the
                                                                                                                                                                                                                                                                        // final step fires about 20000 ms after run().
                                                                                                                                                                                                                                                                        decorView.postDelayed(new Runnable() {
                                                                                                                                                                                                                                                                            @Override
                                                                                                                                                                                                                                                                            public final void run() {
                                                                                                                                                                                                                                                                                // Final step, for index 11. It only closes entry 11,
                                                                                                                                                                                                                                                                                // with no size check and no further post. Its catch
                                                                                                                                                                                                                                                                                // is empty, so a failure here shows no toast, unlike
                                                                                                                                                                                                                                                                                // every earlier step.
                                                                                                                                                                                                                                                                                try {
                                                                                                                                                                                                                                                                                    // A null activity at this point is swallowed
                                                                                                                                                                                                                                                                                    // silently by the empty catch.
                                                                                                                                                                                                                                                                                    Objects.requireNonNull(ClipSequenceLoader.this.host.activity);
                                                                                                                                                                                                                                                                                    // fxEndTime takes entry 11's end, for example 21000,
                                                                                                                                                                                                                                                                                    // and keeps it after the chain ends.
                                                                                                                                                                                                                                                                                    ClipSequenceLoader.this.host.activity.fxEndTime = AppConfig.artFilterList.get(11).endTime;
                                                                                                                                                                                                                                                                                    VideoEditActivity activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                                                                                                    // The index 10 step set the flag, so the container
                                                                                                                                                                                                                                                                                    // is prepared before the last close.
                                                                                                                                                                                                                                                                                    if (activity.hasFxClip) {
                                                                                                                                                                                                                                                                                        activity.prepareFxContainer();
                                                                                                                                                                                                                                                                                        // The progress bar ends at entry 11's end time, for
                                                                                                                                                                                                                                                                                        // example 21000.
                                                                                                                                                                                                                                                                                        ClipSequenceLoader.this.host.activity.artFxPanel.indicatorBar.updateProgress((int) ClipSequenceLoader.this.host.activity.fxEndTime);
                                                                                                                                                                                                                                                                                    }

                                                                                                                                                                                                                                                                                    activity = ClipSequenceLoader.this.host.activity;
                                                                                                                                                                                                                                                                                    // The last refresh after pausing at entry 11's end.
                                                                                                                                                                                                                                                                                    // Nothing is scheduled after this.
                                                                                                                                                                                                                                                                                    activity.artFxPanel.pauseIndicator(activity.fxEndTime);
                                                                                                                                                                                                                                                                                    ((GlPlayerView) ClipSequenceLoader.this.host.activity.findCachedViewById(R.id.player_view_mp)).refreshFrame();
                                                                                                                                                                                                                                                                                } catch (Exception e) {
                                                                                                                                                                                                                                                                                }

                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                        }, AppConfig.artFilterList.get(11).endTime - AppConfig.artFilterList.get(11).startTime);
                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                // This clears the flag as soon as the final step is
                                                                                                                                                                                                                                                                // posted, so it is already false during the last
                                                                                                                                                                                                                                                                // 1500 ms or so of the chain.
                                                                                                                                                                                                                                                                ClipSequenceLoader.this.host.activity.filterPreviewing = false;
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                        } catch (Exception e) {
                                                                                                                                                                                                                                                            // Covers only the synchronous work of the index 10
                                                                                                                                                                                                                                                            // step. The final step runs later under its own
                                                                                                                                                                                                                                                            // empty catch.
                                                                                                                                                                                                                                                            ToastUtils.makeText(ClipSequenceLoader.this.host.activity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                                                                                                                                                                                        }

                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                }, AppConfig.artFilterList.get(10).endTime - AppConfig.artFilterList.get(10).startTime);
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                        // The flag is cleared again after posting the index
                                                                                                                                                                                                                                        // 10 step. It stays false unless other code sets it
                                                                                                                                                                                                                                        // while steps are pending.
                                                                                                                                                                                                                                        ClipSequenceLoader.this.host.activity.filterPreviewing = false;
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                } catch (Exception e) {
                                                                                                                                                                                                                                    // A failure in the index 9 step shows the error
                                                                                                                                                                                                                                    // toast. The index 10 step is never posted, because
                                                                                                                                                                                                                                    // the post comes near the end of the try.
                                                                                                                                                                                                                                    ToastUtils.makeText(ClipSequenceLoader.this.host.activity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                                                                                                                                                                }

                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }, AppConfig.artFilterList.get(9).endTime - AppConfig.artFilterList.get(9).startTime);
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                                // This runs right after the index 9 step is posted,
                                                                                                                                                                                                                // not when the chain ends.
                                                                                                                                                                                                                ClipSequenceLoader.this.host.activity.filterPreviewing = false;
                                                                                                                                                                                                            }
                                                                                                                                                                                                        } catch (Exception e) {
                                                                                                                                                                                                            // The error toast for the index 8 step. Any later
                                                                                                                                                                                                            // step that was never posted simply does not happen.
                                                                                                                                                                                                            ToastUtils.makeText(ClipSequenceLoader.this.host.activity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                                                                                                                                        }

                                                                                                                                                                                                    }
                                                                                                                                                                                                }, AppConfig.artFilterList.get(8).endTime - AppConfig.artFilterList.get(8).startTime);
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                        // The flag is cleared after the index 8 step is
                                                                                                                                                                                        // queued. If the window was missing, the flag is
                                                                                                                                                                                        // still cleared here.
                                                                                                                                                                                        ClipSequenceLoader.this.host.activity.filterPreviewing = false;
                                                                                                                                                                                    }
                                                                                                                                                                                } catch (Exception e) {
                                                                                                                                                                                    // An exception while closing entry 7 or opening
                                                                                                                                                                                    // entry 8 ends the chain here with the toast.
                                                                                                                                                                                    ToastUtils.makeText(ClipSequenceLoader.this.host.activity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                                                                                                                }

                                                                                                                                                                            }
                                                                                                                                                                        }, AppConfig.artFilterList.get(7).endTime - AppConfig.artFilterList.get(7).startTime);
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                                // This is cleared once the index 7 step is posted,
                                                                                                                                                                // even though five more steps may follow.
                                                                                                                                                                ClipSequenceLoader.this.host.activity.filterPreviewing = false;
                                                                                                                                                            }
                                                                                                                                                        } catch (Exception e) {
                                                                                                                                                            // The error toast for failures in the index 6 step.
                                                                                                                                                            // It does not cover the posted index 7 step, which
                                                                                                                                                            // runs later.
                                                                                                                                                            ToastUtils.makeText(ClipSequenceLoader.this.host.activity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                                                                                        }

                                                                                                                                                    }
                                                                                                                                                }, AppConfig.artFilterList.get(6).endTime - AppConfig.artFilterList.get(6).startTime);
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                        // Reached only when entry 6 was opened, so a
                                                                                                                                        // six-entry list leaves the flag as it was.
                                                                                                                                        ClipSequenceLoader.this.host.activity.filterPreviewing = false;
                                                                                                                                    }
                                                                                                                                } catch (Exception e) {
                                                                                                                                    // This catches failures while closing entry 5 or
                                                                                                                                    // opening entry 6, and shows the same short toast.
                                                                                                                                    ToastUtils.makeText(ClipSequenceLoader.this.host.activity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                                                                }

                                                                                                                            }
                                                                                                                        }, AppConfig.artFilterList.get(5).endTime - AppConfig.artFilterList.get(5).startTime);
                                                                                                                    }
                                                                                                                }
                                                                                                                // This is cleared after the index 5 step is queued,
                                                                                                                // about 8000 ms into the running example.
                                                                                                                ClipSequenceLoader.this.host.activity.filterPreviewing = false;
                                                                                                            }
                                                                                                        } catch (Exception e) {
                                                                                                            // The index 4 step reports failures with the toast.
                                                                                                            // Nothing later is scheduled after that.
                                                                                                            ToastUtils.makeText(ClipSequenceLoader.this.host.activity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                                        }

                                                                                                    }
                                                                                                }, AppConfig.artFilterList.get(4).endTime - AppConfig.artFilterList.get(4).startTime);
                                                                                            }
                                                                                        }
                                                                                        // This runs only when entry 4 was opened. If the
                                                                                        // list ended at four entries, the flag is left
                                                                                        // untouched.
                                                                                        ClipSequenceLoader.this.host.activity.filterPreviewing = false;
                                                                                    }
                                                                                } catch (Exception e) {
                                                                                    // Failures while closing entry 3 or opening entry 4
                                                                                    // end in this toast.
                                                                                    ToastUtils.makeText(ClipSequenceLoader.this.host.activity, "Error!", Toast.LENGTH_SHORT).show();
                                                                                }

                                                                            }
                                                                        }, AppConfig.artFilterList.get(3).endTime - AppConfig.artFilterList.get(3).startTime);
                                                                    }
                                                                }
                                                                // This is cleared after the index 3 step is posted,
                                                                // about 3500 ms after run() in the running example.
                                                                ClipSequenceLoader.this.host.activity.filterPreviewing = false;
                                                            }
                                                        } catch (Exception e) {
                                                            // The toast for the index 2 step's synchronous work.
                                                            // A null activity makes the toast call itself
                                                            // receive null.
                                                            ToastUtils.makeText(ClipSequenceLoader.this.host.activity, "Error!", Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                }, AppConfig.artFilterList.get(2).endTime - AppConfig.artFilterList.get(2).startTime);
                                            }
                                        }
                                        // This is cleared again right after the index 2 step is
                                        // posted, so the flag is false while the rest of the chain
                                        // runs.
                                        ClipSequenceLoader.this.host.activity.filterPreviewing = false;
                                    }
                                } catch (Exception e) {
                                    // Handles failures in the index 1 step only. That step's
                                    // exceptions cannot reach the catch in run(), because run()
                                    // returned long before.
                                    ToastUtils.makeText(ClipSequenceLoader.this.host.activity, "Error!", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, AppConfig.artFilterList.get(1).endTime - AppConfig.artFilterList.get(1).startTime);
                    }
                }
                // This is cleared immediately after the index 1 step is posted, not when the chain
                // finishes, so the flag is false while later steps are still pending.
                host.activity.filterPreviewing = false;
            }
        } catch (Exception e) {
            // Covers only the work done synchronously in run(), including an empty list, a null
            // activity or a failing filter for entry 1.
            ToastUtils.makeText(host.activity, "Error!", Toast.LENGTH_SHORT).show();
        }

    }
}
