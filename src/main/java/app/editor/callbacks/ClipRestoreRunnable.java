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
            // Option 1 is restored before option 0. Any exception, such as a list with fewer than
            // two entries, is swallowed silently.
            if (AppConfig.clipOptions.get(1).optionEnabled) {
                if (AppConfig.clipOptions.get(1).useDefault) {
                    holder.activity.restoreDefaultOption(AppConfig.clipOptions.get(1).optionValue, 1);
                } else {
                    holder.activity.restoreOption(AppConfig.clipOptions.get(1).optionType, AppConfig.clipOptions.get(1).optionValue, 1);
                }
            }
            if (AppConfig.clipOptions.get(0).namedEnabled) {
                holder.activity.restoreNamedOption(AppConfig.clipOptions.get(0).optionName, 0, AppConfig.clipOptions.get(0).optionLevel);
            } else {
                // When naming is disabled, slot 0 is reset to "None" with level 0 instead of being
                // left as it was.
                holder.activity.restoreNamedOption("None", 0, 0);
            }
        } catch (Exception unused) {
        }
    }
}
