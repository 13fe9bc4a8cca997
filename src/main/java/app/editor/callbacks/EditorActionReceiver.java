package app.editor.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;


import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Receives editor broadcasts and applies each one to the VideoEditActivity it was built with.
 * Every action is tested in its own if, not an else-if chain, so each broadcast runs whichever
 * branches match its action string.
 */
public final class EditorActionReceiver extends BroadcastReceiver {

    public final VideoEditActivity activity;

    /**
     * The receiver keeps this activity for its whole life and acts on it directly, so it must only
     * be registered while that activity is alive.
     */
    public EditorActionReceiver(VideoEditActivity activity) {
        this.activity=activity;
    }

    /**
     * This copy handles the draft save and opens the sticker timeline (a tap on the multi-track
     * timeline's handle); the full method, which also restores effects, stickers, texts and
     * picture clips, and opens the music panel, waits in
     * EditorActionReceiver.2.java until those parts join.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A draft is saved only when no clip in the companion clip list passes the check against
        // "empty.mp4". The loop stops at the first clip that does, and then nothing is saved.
        if (Intrinsics.areEqual(intent.getAction(), "save_draft_value")){
            // Both Exception and OutOfMemoryError are caught and ignored, so a failed draft save
            // ends this branch without any message.
            try{
                boolean have_empty_bg=true;
                for (int i=0;i<VideoEditActivity.videoBeanList.size();i++){
                    if (StringsKt.contains(VideoEditActivity.videoBeanList.get(i).mediaPath, "empty.mp4", false)){
                        have_empty_bg = false;
                        break;
                    }
                }
                if (have_empty_bg) {
                    activity.saveDraft();
                }
            }catch (Exception e){
            }catch (OutOfMemoryError e){
            }
        }

        // Closes any open edit panel before the sticker edit fragment is shown, then records the
        // edit mode.
        if (intent.getAction().equals("go_to_sticker_edit_fragment")) {
            activity.closeEditPanels();
            activity.showFragment(activity.stickerEditFragment);
            activity.editorState = 10;
        }
    }
}
