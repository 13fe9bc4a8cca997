/*
 * Restores slots from the static AppConfig list in two steps on the activity's decor view. Slot
 * 1's media loads at once, and 200 ms later slot 2's media loads and the filters of slots 0 and 1
 * are applied. Media loads as an image by path or as a video with its clip data, chosen by the
 * slot's isImage flag. The list must hold at least three slots.
 */
package app.editor.callbacks;

import app.editor.task.AppConfig;

/**
 * Loads the media of slot 1, then after 200 ms the media of slot 2 and the filters of slots 0 and 1.
 */
public final class TwoStageSlotApplier implements Runnable {

    public final EditorActionReceiver holder;

    public TwoStageSlotApplier(EditorActionReceiver holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        try {
            // An exception here, such as from a slot list that is too short, is swallowed, and the
            // delayed step is never posted.
            if (AppConfig.slots.get(1).hasMedia) {
                if (AppConfig.slots.get(1).isImage) {
                    holder.activity.loadImageSlot(AppConfig.slots.get(1).mediaPath, 1);
                } else {
                    holder.activity.loadVideoSlot(AppConfig.slots.get(1).clipData, AppConfig.slots.get(1).mediaPath, 1);
                }
            }

            // The second step runs on the main thread 200 ms after this post, once slot 1's load
            // has returned.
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

                        // Slot 2 gets media but no filter call. A slot without a filter gets
                        // "None" with id 0.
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
                    } catch (Exception e) {
                        // If slot 0's filter call throws, slot 1 gets no filter call.
                        return;
                    }
                }
            }, 200L);
        } catch (Exception e) {
        }
    }
}
