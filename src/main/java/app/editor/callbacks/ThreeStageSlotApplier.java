/*
 * Restores slots from the static AppConfig list in three stages posted on the activity's decor
 * view at about 0, 200 and 400 ms. Each stage loads one slot's media, as an image by path or a
 * video with its clip data, chosen by the slot's isImage flag. The last stage then applies filters
 * to slots 0, 1 and 2, in that order. A stage that throws swallows the exception and posts nothing
 * further, so later media and all filters are skipped. The list must hold at least four slots.
 */
package app.editor.callbacks;

import app.editor.task.AppConfig;

/**
 * Loads the media of slots 1 to 3, 200 ms apart, then the filters of slots 0 to 2.
 */
public final class ThreeStageSlotApplier implements Runnable {

    public final EditorActionReceiver holder;

    public ThreeStageSlotApplier(EditorActionReceiver holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        try {
            // Slots without media are skipped, but the chain still goes on to the next stage.
            if (AppConfig.slots.get(1).hasMedia) {
                if (AppConfig.slots.get(1).isImage) {
                    holder.activity.loadImageSlot(AppConfig.slots.get(1).mediaPath, 1);
                } else {
                    holder.activity.loadVideoSlot(AppConfig.slots.get(1).clipData, AppConfig.slots.get(1).mediaPath, 1);
                }
            }

            // The next stage is posted only after this load returns, so its 200 ms delay counts
            // from the end of the load.
            holder.activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    try {
                        if (AppConfig.slots.get(2).hasMedia) {
                            if (AppConfig.slots.get(2).isImage) {
                                holder.activity.loadImageSlot(AppConfig.slots.get(2).mediaPath, 2);
                            } else {
                                holder.activity.loadVideoSlot(AppConfig.slots.get(2).clipData, AppConfig.slots.get(2).mediaPath, 2);
                            }
                        }

                        holder.activity.getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    if (AppConfig.slots.get(3).hasMedia) {
                                        if (AppConfig.slots.get(3).isImage) {
                                            holder.activity.loadImageSlot(AppConfig.slots.get(3).mediaPath, 3);
                                        } else {
                                            holder.activity.loadVideoSlot(AppConfig.slots.get(3).clipData, AppConfig.slots.get(3).mediaPath, 3);
                                        }
                                    }

                                    // Only slots 0 to 2 get filter calls, while slot 3 loads media
                                    // but gets no filter call. A slot without a filter gets "None"
                                    // and id 0.
                                    if (AppConfig.slots.get(0).hasFilter) {
                                        holder.activity.applySlotFilter(AppConfig.slots.get(0).filterName, 0, AppConfig.slots.get(0).filterId);
                                    } else {
                                        holder.activity.applySlotFilter("None", 0, 0);
                                    }

                                    if (AppConfig.slots.get(1).hasFilter) {
                                        holder.activity.applySlotFilter(AppConfig.slots.get(1).filterName, 1, AppConfig.slots.get(1).filterId);
                                    } else {
                                        holder.activity.applySlotFilter("None", 1, 0);
                                    }

                                    if (AppConfig.slots.get(2).hasFilter) {
                                        holder.activity.applySlotFilter(AppConfig.slots.get(2).filterName, 2, AppConfig.slots.get(2).filterId);
                                    } else {
                                        holder.activity.applySlotFilter("None", 2, 0);
                                    }
                                } catch (Exception e) {
                                    // A failing filter call means the slots after it get no filter
                                    // call.
                                    return;
                                }
                            }
                        }, 200L);
                    } catch (Exception e) {
                    }
                }
            }, 200L);
        } catch (Exception e) {
        }
    }
}
