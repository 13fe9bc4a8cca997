/*
 * Renames a draft on click. It reads draft.json from the app's external files directory and sets
 * the trimmed input as the title of the entry keyed by the draft id at the given list position. It
 * then writes the file back, reloads the drafts and refreshes the list.
 */
package app.editor.callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.io.FileTextReader;

import com.pribelio.xvideostudio.vitavideoeditor.DraftActivity;

import java.io.File;

import org.json.JSONObject;

public class DraftRenameClickListener implements View.OnClickListener {
    public final DraftActivity activity;
    public final EditText input;
    public final int position;
    public final Dialog dialog;

    public DraftRenameClickListener(DraftActivity activity, EditText input, int position, Dialog dialog) {
        this.activity = activity;
        this.input = input;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // An empty input skips the rename, but the dialog is still dismissed below.
        if (input.getText().length() > 0) {
            String json = FileTextReader.read(new File(activity.getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json"));

            if (json != null) {
                try {
                    JSONObject drafts = new JSONObject(json);

                    // The id at the list position, as a string, is the key in the JSON object; a
                    // missing key throws, the catch swallows it and the file stays unchanged.
                    String key = activity.draftIds.get(position).toString();
                    JSONObject draftEntry = drafts.getJSONObject(key);
                    draftEntry.put("title", input.getText().toString().trim());

                    File saveFile = new File(activity.getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json");
                    FileTextReader.write(saveFile, drafts.toString());

                    // Reload and notify
                    activity.loadDrafts();
                    activity.adapter.notifyDataSetChanged();
                } catch (Exception ignored) {
                }
            }
        }
        dialog.dismiss();
    }
}
