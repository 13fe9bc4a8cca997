/*
 * Callback with the same two-argument shape as the filter actions. It ignores both the index and
 * the descriptor and only posts the refresh runnable on the activity handler.
 */
package app.editor.callbacks;

import app.common.dialog.StyleSpec;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

/**
 * Schedules a preview refresh 80 ms later.
 */
public final class ResetPreviewAction implements Function2<Integer, StyleSpec, Unit> {

    public final VideoEditActivity activity;

    public ResetPreviewAction(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Integer value, StyleSpec styleDescriptorObj) {
        Integer descriptorId = (Integer) value;
        StyleSpec descriptor = (StyleSpec) styleDescriptorObj;
        // Earlier posts are not removed first, so two quick calls run the refresh twice, each 80
        // ms after its own call.
        activity.handler.postDelayed(activity.refreshPreviewRunnable, (long) 80);
        return Unit.INSTANCE;
    }
}
