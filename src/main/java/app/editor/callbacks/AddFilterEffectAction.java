/*
 * Callback that takes a list index and a style descriptor, builds a color filter from the
 * descriptor label, and logs the choice as an analytics event. It then adds the filter to the
 * editor's player over the whole timeline and redraws the frame. The filter type and span are
 * recorded in the activity's filter records, and the index is stored in a shared static config
 * field.
 */
package app.editor.callbacks;

import kotlin.jvm.internal.Lambda;

import app.common.dialog.StyleSpec;
import app.common.dialog.VideoPlayerView;
import app.editor.task.AppConfig;
import app.filter.shader.GlFilter;
import app.gl.filterlist.FilterItem;
import app.gl.filterlist.FilterRecord;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;
import app.util.common.DisplayUtilKt;

/**
 * Appends a GlFilter effect instance to the active player.
 */
public final class AddFilterEffectAction extends Lambda<Unit> implements Function2<Integer, StyleSpec, Unit> {

    public final VideoEditActivity activity;

    public AddFilterEffectAction(VideoEditActivity activity) {
        // Arity 2 is passed to the Kotlin Lambda base to match the two parameters of Function2.
        super(2);
        this.activity = activity;
    }

    @Override
    public Unit invoke(Integer value, StyleSpec descriptorObj) {
        Integer intent = (Integer) value;
        StyleSpec descriptor = (StyleSpec) descriptorObj;

        GlFilter filter = DisplayUtilKt.createColorFilter(descriptor.label, activity.getApplicationContext());
        String filterName = descriptor.label;
        DisplayUtilKt.onEvent(activity, "effect_click_filter_para", filterName);

        VideoPlayerView player = (GlPlayerView) activity.findCachedViewById(R.id.player_view_mp);
        long duration = activity.totalDuration;
        // The item spans from 0 to the activity's total duration, so with a total of 12000 the
        // filter covers 0 to 12000.
        FilterItem item = new FilterItem(0L, duration, filter);
        player.filterList.addFilter(item);
        // Redrawing the current frame makes the new filter show without starting playback.
        player.refreshFrame();

        activity.currentFilterName = descriptor.label;
        activity.filterRecords.add(new FilterRecord(filter.getType(), 0L, activity.totalDuration));
        ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).getPlayerCurrentPosition();
        // The static field is shared state, so later readers see the index of the last filter
        // chosen.
        AppConfig.selectedFilterIndex = intent.intValue();
        return Unit.INSTANCE;
    }
}
