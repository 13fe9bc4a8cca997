/*
 * Restores editor slots from the static AppConfig slot list onto the holder's activity through a
 * chain of runnables posted on the window's decor view. Each stage loads one slot's media, either
 * as an image by path or as a video with its clip data, and then posts the next stage 200 ms
 * later. Stages therefore run at about 0, 200, 400 and 600 ms, and the last one also applies the
 * filters of slots 0 to 3. Because each stage posts the next one, an exception in any stage stops
 * all later stages. The list must hold at least five slots.
 */
package app.editor.callbacks;

import app.editor.task.AppConfig;

/**
 * Loads the media of slots 1 to 4, 200 ms apart, then the filters of slots 0 to 3.
 */
public final class FourStageSlotApplier implements Runnable {

    public final EditorActionReceiver holder;

    public FourStageSlotApplier(EditorActionReceiver holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        try {
            // The first stage runs at once on the caller's thread, and slot 0 gets no media load
            // here, only its filter at the end.
            if (AppConfig.slots.get(1).hasMedia) {
                if (AppConfig.slots.get(1).isImage) {
                    holder.activity.loadImageSlot(AppConfig.slots.get(1).mediaPath, 1);
                } else {
                    holder.activity.loadVideoSlot(AppConfig.slots.get(1).clipData, AppConfig.slots.get(1).mediaPath, 1);
                }
            }

            // The next stage runs on the main thread 200 ms later, and it is posted only after
            // this load returns. An exception before this point means no later stage is ever
            // posted.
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
                                    // Slots without media are skipped, but the chain still goes on
                                    // to the next stage.
                                    if (AppConfig.slots.get(3).hasMedia) {
                                        if (AppConfig.slots.get(3).isImage) {
                                            holder.activity.loadImageSlot(AppConfig.slots.get(3).mediaPath, 3);
                                        } else {
                                            holder.activity.loadVideoSlot(AppConfig.slots.get(3).clipData, AppConfig.slots.get(3).mediaPath, 3);
                                        }
                                    }

                                    holder.activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                        @Override
                                        public final void run() {
                                            try {
                                                if (AppConfig.slots.get(4).hasMedia) {
                                                    if (AppConfig.slots.get(4).isImage) {
                                                        holder.activity.loadImageSlot(AppConfig.slots.get(4).mediaPath, 4);
                                                    } else {
                                                        holder.activity.loadVideoSlot(AppConfig.slots.get(4).clipData, AppConfig.slots.get(4).mediaPath, 4);
                                                    }
                                                }

                                                // Filters are applied only after every media load. A
                                                // slot without a filter gets "None" and id 0, so
                                                // each of slots 0 to 3 receives one call.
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

                                                if (AppConfig.slots.get(3).hasFilter) {
                                                    holder.activity.applySlotFilter(AppConfig.slots.get(3).filterName, 3, AppConfig.slots.get(3).filterId);
                                                } else {
                                                    holder.activity.applySlotFilter("None", 3, 0);
                                                }
                                            } catch (Exception e) {
                                                // An exception in any filter call skips the filters
                                                // of the remaining slots, and the return only ends
                                                // this last stage.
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
            }, 200L);
        } catch (Exception e) {
        }
    }
}
