/*
 * Shows a confirm dialog for deleting the drafts selected on the draft screen, and carries out the
 * deletion when the user confirms. Drafts live in one JSON file, draft.json in the app's external
 * files directory, which holds a draftSize count, an id array and one key per draft id. If every
 * draft is selected, the file is deleted and the in-memory lists are reset. Otherwise the selected
 * keys are removed, the count and id array are rewritten, and the list is reloaded with a new
 * adapter. On both paths the selection and edit mode end and the dialog closes.
 */
package app.editor.callbacks;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.helper.ViewStringHelper;
import app.util.DensityUtils;
import app.io.FileTextReader;

import com.pribelio.xvideostudio.vitavideoeditor.DraftActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class DraftDeleteDialogClick implements View.OnClickListener {
    public final DraftActivity activity;

    public DraftDeleteDialogClick(DraftActivity draftActivity) {
        this.activity = draftActivity;
    }

    @Override
    public void onClick(View view) {
        View dialogView = View.inflate(activity.context, R.layout.dialog_draft_delete, null);
        TextView cancelView = dialogView.findViewById(R.id.cancel);
        TextView confirmView = dialogView.findViewById(R.id.confirm);
        final Dialog dialog = new Dialog(activity.context);

        ViewStringHelper.setDialogContentAndLayout(dialog, dialogView, android.R.color.transparent);
        // The platform title divider is looked up by resource name; if it is found it is made
        // transparent, and if not it is skipped.
        View titleDivider = dialog.findViewById(
                activity.context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DraftActivity draftActivity = activity;
                // Comparing the counts picks the short path: when the selection covers every
                // draft, for example 4 of 4, the whole file is dropped rather than edited key by
                // key.
                if (draftActivity.draftSize == draftActivity.selectedIds.size()) {
                    File draftFile = new File(ViewStringHelper.appendStringString(
                            new StringBuilder().append(draftActivity.getExternalFilesDir(null).getAbsolutePath()),
                            File.separator, "draft.json"));

                    // The in-memory state is cleared whether or not the file delete succeeds.
                    draftFile.delete();
                    draftActivity.videoUrls.clear();
                    draftActivity.draftTitles.clear();
                    draftActivity.draftIds.clear();
                    draftActivity.draftSize = 0;
                    draftActivity.editMode = false;
                    draftActivity.editButton.setText("Edit");
                    draftActivity.adapter.notifyDataSetChanged();
                    draftActivity.selectedIds.clear();
                    draftActivity.selectedPositions.clear();
                    // With no drafts left, both the delete-more button and the edit button are
                    // hidden.
                    draftActivity.deleteMoreButton.setVisibility(View.GONE);
                    draftActivity.editButton.setVisibility(View.GONE);
                } else {
                    File draftFile = new File(ViewStringHelper.appendStringString(
                            new StringBuilder().append(draftActivity.getExternalFilesDir(null).getAbsolutePath()),
                            File.separator, "draft.json"));

                    // When the read returns null nothing is changed, but the dialog still closes
                    // below.
                    String draftString = FileTextReader.read(draftFile);
                    if (draftString != null) {
                        try {
                            JSONObject jsonObj = new JSONObject(draftString);
                            // The count comes from the file, not from memory, and is then reduced
                            // by the size of the selection: a stored 5 with 2 selected writes 3.
                            draftActivity.draftSize = Integer.valueOf(jsonObj.get("draftSize").toString());
                            int deleteCount = draftActivity.selectedIds.size();
                            draftActivity.draftSize = draftActivity.draftSize - deleteCount;
                            jsonObj.put("draftSize", draftActivity.draftSize);

                            // Each selected id is removed as a JSON key and from each of the three
                            // activity lists.
                            for (int i = 0; i < draftActivity.selectedIds.size(); i++) {
                                jsonObj.remove(draftActivity.selectedIds.get(i));
                                draftActivity.videoUrls.remove(draftActivity.selectedIds.get(i));
                                draftActivity.draftTitles.remove(draftActivity.selectedIds.get(i));
                                // Boxing to Long makes a List remove the element equal to the id
                                // rather than treat the id as a position.
                                draftActivity.draftIds.remove(Long.valueOf(draftActivity.selectedIds.get(i)));
                            }
                            // The id array is rebuilt from the remaining ids so it stays in step
                            // with the keys kept. draftIds is held newest first; the file keeps
                            // the ids oldest first.
                            jsonObj.remove("id");
                            JSONArray newIdArray = new JSONArray();
                            for (int i = draftActivity.draftIds.size() - 1; i >= 0; i--) {
                                newIdArray.put(draftActivity.draftIds.get(i));
                            }
                            jsonObj.putOpt("id", newIdArray);
                            // The whole file is rewritten from the updated object.
                            FileTextReader.write(
                                    new File(draftActivity.getExternalFilesDir(null).getAbsolutePath()
                                            + File.separator + "draft.json"),
                                    jsonObj.toString());

                            draftActivity.editMode = false;
                            draftActivity.editButton.setText("Edit");
                            draftActivity.selectedIds.clear();
                            draftActivity.selectedPositions.clear();
                            draftActivity.deleteMoreButton.setVisibility(View.GONE);
                            // loadDrafts is called only after the file is written; a fresh adapter
                            // and layout manager are then attached to the list.
                            draftActivity.loadDrafts();
                            draftActivity.adapter = null;
                            draftActivity.adapter = draftActivity.new DraftAdapter(null);
                            draftActivity.draftList.setLayoutManager(
                                    new LinearLayoutManager(draftActivity, LinearLayoutManager.VERTICAL, false));
                            draftActivity.draftList.setAdapter(draftActivity.adapter);
                            draftActivity.adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // Parse and write failures are ignored
                        }
                    }
                }
                dialog.dismiss();
            }
        });

        // Sizing follows show(); any exception from showing or sizing is ignored.
        try {
            dialog.show();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // The width is 330dp converted to pixels and rounded, the height wraps the content,
            // and the dialog is centred vertically.
            layoutParams.width = Math.round(DensityUtils.dpToPx(330.0F));
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // The back key can close the dialog, but a tap outside it cannot.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
        }
    }
}
