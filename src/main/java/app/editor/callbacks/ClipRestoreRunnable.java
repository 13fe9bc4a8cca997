package app.editor.callbacks;

import app.editor.task.AppConfig;

public final class ClipRestoreRunnable implements Runnable {
    public final EditorActionReceiver holder;

    public ClipRestoreRunnable(EditorActionReceiver actionReceiver) {
        this.holder = actionReceiver;
    }

    @Override
    public final void run() {
        try {
            // Slot 1's media is put back before slot 0's filter. Any exception, such as a list with
            // fewer than two entries, is swallowed silently.
            if (AppConfig.slots.get(1).hasMedia) {
                if (AppConfig.slots.get(1).isImage) {
                    holder.activity.loadImageSlot(AppConfig.slots.get(1).mediaPath, 1);
                } else {
                    holder.activity.loadVideoSlot(AppConfig.slots.get(1).clipData, AppConfig.slots.get(1).mediaPath, 1);
                }
            }
            if (AppConfig.slots.get(0).hasFilter) {
                holder.activity.applySlotFilter(AppConfig.slots.get(0).filterName, 0, AppConfig.slots.get(0).filterId);
            } else {
                // Without a filter, slot 0 is reset to "None" with id 0 instead of being left as it
                // was.
                holder.activity.applySlotFilter("None", 0, 0);
            }
        } catch (Exception unused) {
        }
    }
}
