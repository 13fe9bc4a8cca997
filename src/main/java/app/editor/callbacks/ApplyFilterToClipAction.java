/*
 * Applies a color filter chosen from a style descriptor to one clip of the editor's static clip
 * list, where the Integer argument is the clip index. With more than one clip, it finds the clip's
 * start on the joined timeline, sets the clip's filter name, filter flag and style id, and adds a
 * timed filter to the player over that clip's span. That span is also recorded in the clip filter
 * records. With one clip or none, it only schedules a preview refresh 80 ms later.
 */
package app.editor.callbacks;

import app.model.VideoBean;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.common.dialog.StyleSpec;
import app.filter.shader.GlFilter;
import app.gl.filterlist.FilterRecord;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

import java.util.Iterator;
import app.util.common.DisplayUtilKt;

/**
 * Applies a GlFilter within a specific clip timeframe.
 */
public final class ApplyFilterToClipAction implements Function2<Integer, StyleSpec, Unit> {

    public final VideoEditActivity activity;

    public ApplyFilterToClipAction(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(Integer value, StyleSpec descriptorObj) {
        Integer intent = (Integer) value;
        StyleSpec descriptor = (StyleSpec) descriptorObj;
        String filterName = descriptor.label;
        DisplayUtilKt.onEvent(activity, "effect_click_filter_para", filterName);
        GlFilter filter = DisplayUtilKt.createColorFilter(descriptor.label, activity.getApplicationContext());

        long startTime;
        long endTime;
        // With more than one clip, the index must be inside the list, or the get calls below throw
        // IndexOutOfBoundsException.
        if (VideoEditActivity.videoBeanList.size() > 1) {
            long offset = 0L;
            Iterator clipIterator = VideoEditActivity.videoBeanList.iterator();

            // Sums the durations of all clips before the selected one.
            while (clipIterator.hasNext()) {
                VideoBean clip = (VideoBean) clipIterator.next();
                // indexOf returns the first equal element, so duplicate clips are counted by their
                // first position. For durations 3000, 2000 and 4000 with index 1, the offset is
                // 3000.
                if (VideoEditActivity.videoBeanList.indexOf(clip) < intent.intValue()) {
                    offset += clip.duration;
                }
            }

            String label = descriptor.label;
            VideoEditActivity.videoBeanList.get(intent.intValue()).filterName = label;

            // The label "None" clears the flag, and any other label sets it, including null,
            // because areEqual compares nulls without throwing.
            if (!Intrinsics.areEqual(descriptor.label, "None")) {
                VideoEditActivity.videoBeanList.get(intent.intValue()).hasFilter = true;
            } else {
                VideoEditActivity.videoBeanList.get(intent.intValue()).hasFilter = false;
            }

            VideoEditActivity.videoBeanList.get(intent.intValue()).styleId = descriptor.styleId;
            startTime = offset;
            // The filter spans the selected clip's duration starting at the offset, so for offset
            // 3000 and duration 2000 the range is 3000 to 5000.
            endTime = offset + VideoEditActivity.videoBeanList.get(intent.intValue()).duration;
            filter.effectStartTime = startTime;
            filter.effectEndTime = endTime;
            // The clip index is stored on the filter along with its time range.
            filter.setClipIndex(intent.intValue());
            ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).addTimedFilter(startTime, endTime, filter);
            activity.currentFilterName = descriptor.label;
            activity.clipFilterRecords.add(new FilterRecord(filter.getType(), startTime, endTime));
        } else {
            // No filter is added in this branch, and the refresh runnable is posted on the
            // activity handler after 80 ms.
            activity.handler.postDelayed(activity.refreshPreviewRunnable, (long) 80);
        }

        return Unit.INSTANCE;
    }
}
