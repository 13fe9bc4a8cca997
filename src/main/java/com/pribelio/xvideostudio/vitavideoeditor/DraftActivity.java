/*
 * Lists saved video-editing drafts from draft.json in the app's external files directory and lets
 * the user open, rename or delete them. loadDrafts fills draftSize and the parallel lists
 * videoUrls, draftTitles and draftIds, newest first. The nested DraftAdapter draws rows straight
 * from those lists, so every change to them is followed by an adapter notify. Deletions and
 * cleanups rewrite the JSON file, putting the id array back in oldest-first order and lowering
 * draftSize by the number removed. Binding a row records drafts whose video file no longer exists,
 * and a task posted from onResume later purges them and rebuilds the list. Edit mode switches a
 * row tap from opening the editor to toggling selection in selectedIds and selectedPositions.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.media.utils.MediaUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.helper.ViewStringHelper;

import android.widget.Toast;
import app.music.model.toast.ToastUtils;

import app.util.DensityUtils;
import app.io.FileTextReader;

import com.umeng.analytics.MobclickAgent;

import app.editor.callbacks.DraftCloseClick;
import app.editor.callbacks.DraftDeleteDialogClick;
import app.editor.callbacks.DraftDismissListener;
import app.editor.callbacks.DraftEditToggleClick;
import app.editor.callbacks.DraftRenameClickListener;
import app.editor.callbacks.DraftScrollListener;

import com.base.common.ui.MarqueeTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps draft data and selection state in fields that the inner adapter and its listeners read
 * directly; several click and scroll listeners are also built with a reference to this activity.
 */
public class DraftActivity extends AppCompatActivity {
    public Context context;
    public RecyclerView draftList;
    public DraftAdapter adapter;
    // Save data  start
    public int draftSize;
    /**
     * Path of each draft's first video (videourl_1), kept parallel by index to draftTitles and
     * draftIds; only drafts with a non-zero videoSize get an entry.
     */
    public ArrayList<String> videoUrls = new ArrayList<>();
    public ArrayList<String> draftTitles = new ArrayList<>();
    /**
     * Each id is the key of the draft's object in draft.json and also serves as the draft's time
     * in epoch milliseconds for the "Update on" label.
     */
    public ArrayList<Long> draftIds = new ArrayList<>();
    /**
     * Ids, as strings, of drafts whose videoSize is 0; collected during loadDrafts and then pruned
     * from the file.
     */
    public ArrayList<String> emptyDraftIds = new ArrayList<>();
    /**
     * The pattern separates hour, minute and second with hyphens; with no locale or zone given,
     * the device defaults apply.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
    //Save data end

    public LinearLayout backButton;
    public TextView editButton;
    public TextView deleteMoreButton;
    /**
     * When true, tapping a row or its settings area toggles selection instead of opening the
     * editor or the settings dialog.
     */
    public boolean editMode = false;
    /**
     * Selected ids as strings; selectedPositions holds the matching adapter positions and is used
     * to redraw the checked icon when rows are rebound.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();
    public ArrayList<Integer> selectedPositions = new ArrayList<>();

    /**
     * Filled during binding with ids whose video file does not exist; consumed and cleared by the
     * task that onResume posts.
     */
    public ArrayList<String> missingDraftIds = new ArrayList<>();

    /**
     * Rebuilds draftSize and the lists from draft.json, which holds draftSize, an id array in save
     * order, and one object per id, keyed by the id string, with videoSize, videourl_1 and title.
     * If the read returns null, nothing is cleared and the earlier contents remain. Any parse or
     * conversion failure resets all lists and the selection, and shows an "Error!" toast.
     */
    public void loadDrafts() {
        File file = new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json");
        String json = FileTextReader.read(file);
        if (json != null) {
            try {
                emptyDraftIds.clear();
                videoUrls.clear();
                draftTitles.clear();
                draftIds.clear();
                JSONObject obj = new JSONObject(json);
                draftSize = Integer.valueOf(obj.get("draftSize").toString());
                JSONArray jsonArray = obj.getJSONArray("id");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every id goes into draftIds first; empty ones are taken out again below, so
                    // the three lists end up the same length.
                    draftIds.add(Long.valueOf(jsonArray.get(i).toString()));
                    JSONObject oneObj = obj.getJSONObject(jsonArray.get(i).toString());
                    // A draft with no videos gets no url or title entry, so until the cleanup
                    // below draftIds can be longer than videoUrls.
                    if (Integer.valueOf(oneObj.get("videoSize").toString()) == 0) {
                        emptyDraftIds.add(jsonArray.get(i).toString());
                    } else {
                        videoUrls.add(oneObj.get("videourl_1").toString());
                        draftTitles.add(oneObj.get("title").toString());
                    }
                }
                // Example: ids [A, B, C] with B empty gives draftIds [A, C], draftSize 3 - 1 = 2,
                // and the file rewritten with id [A, C] and no B object.
                if (emptyDraftIds.size() > 0) {
                    for (int i = 0; i < emptyDraftIds.size(); i++) {
                        obj.remove(emptyDraftIds.get(i));
                        // Boxing to Long makes this remove the matching value rather than the
                        // element at an index.
                        draftIds.remove(Long.valueOf(emptyDraftIds.get(i)));
                    }
                    obj.put("draftSize", draftSize - emptyDraftIds.size());
                    draftSize = draftSize - emptyDraftIds.size();
                    obj.remove("id");
                    // Built before the reversal below, so the rewritten array keeps the file's
                    // oldest-first order.
                    JSONArray newJsonArray = new JSONArray();
                    for (int i = 0; i < draftIds.size(); i++) {
                        newJsonArray.put(draftIds.get(i));
                    }
                    obj.putOpt("id", newJsonArray);
                    FileTextReader.write(new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json"), obj.toString());
                    // A second load rereads the just-written file after 200 ms; on that pass the
                    // empty drafts are already gone, so normally it does not schedule itself
                    // again.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            loadDrafts();
                        }
                    };
                    getWindow().getDecorView().postDelayed(runnable, 200);
                }
                // Switches to newest-first, the order the adapter shows; any code that writes the
                // id array back must reverse it again.
                Collections.reverse(emptyDraftIds);
                Collections.reverse(videoUrls);
                Collections.reverse(draftTitles);
                Collections.reverse(draftIds);
            } catch (Exception err) {
                // draftSize 0 makes the adapter report no rows after a failed load.
                draftSize = 0;
                emptyDraftIds.clear();
                videoUrls.clear();
                draftTitles.clear();
                draftIds.clear();
                selectedIds.clear();
                selectedPositions.clear();
                ToastUtils.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Drafts load before the adapter is built, so its first getItemCount already sees
        // draftSize; DraftAdapter ignores its constructor argument, so null is passed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        context = this;
        loadDrafts();
        backButton = (LinearLayout) findViewById(R.id.back_up);
        draftList = (RecyclerView) findViewById(R.id.draft_list);
        adapter = new DraftAdapter(null);
        // Orientation 1 is vertical, and false keeps the normal top-to-bottom order.
        draftList.setLayoutManager(new LinearLayoutManager(DraftActivity.this, 1, false));
        draftList.setAdapter(adapter);
        editButton = (TextView) findViewById(R.id.edit_and_cancel);
        deleteMoreButton = (TextView) findViewById(R.id.delete_more);

        draftList.addOnScrollListener(new DraftScrollListener(this));
        backButton.setOnClickListener(new DraftCloseClick(this));
        editButton.setOnClickListener(new DraftEditToggleClick(this));
        deleteMoreButton.setOnClickListener(new DraftDeleteDialogClick(this));

        // The Edit button appears only when the file reported at least one draft.
        if (draftSize > 0) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
        // Drops the window's own background drawable, so only the layout's background is drawn.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with a custom exit animation and returns true, so default back handling
        // does not also run; other keys fall through.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                overridePendingTransition(0, R.anim.activity_out);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the analytics session that onResume resumes.
        MobclickAgent.onPause(DraftActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(DraftActivity.this);
        // Also invoked in onCreate; reloaded here so the list reflects edits right away
        loadDrafts();
        adapter.notifyDataSetChanged();
        // Runs after 200 ms rather than inline because missingDraftIds is filled only by
        // onBindViewHolder, which runs when the list lays out rows after the notify above.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Only rows that have actually been bound get checked, so a draft whose row was
                // never shown is not caught by this pass.
                if (missingDraftIds.size() > 0) {
                    File file = new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json");
                    String json = FileTextReader.read(file);
                    if (json != null) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            // draftSize is reread from the file and lowered by the missing count,
                            // e.g. 5 in the file with 2 missing gives 3.
                            draftSize = Integer.valueOf(obj.get("draftSize").toString());
                            obj.put("draftSize", draftSize - missingDraftIds.size());
                            draftSize = draftSize - missingDraftIds.size();
                            for (int i = 0; i < missingDraftIds.size(); i++) {
                                obj.remove(missingDraftIds.get(i));
                                videoUrls.remove(missingDraftIds.get(i));
                                draftTitles.remove(missingDraftIds.get(i));
                                draftIds.remove(Long.valueOf(missingDraftIds.get(i)));
                            }
                            obj.remove("id");
                            JSONArray newJsonArray = new JSONArray();
                            // draftIds is held newest first here; the file keeps the ids oldest first.
                            for (int i = draftIds.size() - 1; i >= 0; i--) {
                                newJsonArray.put(draftIds.get(i));
                            }
                            obj.putOpt("id", newJsonArray);
                            FileTextReader.write(new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json"), obj.toString());
                            // Leaves edit mode and drops the stored positions, since positions
                            // shift once rows are removed.
                            editMode = false;
                            editButton.setText("Edit");
                            missingDraftIds.clear();
                            selectedPositions.clear();
                            deleteMoreButton.setVisibility(View.GONE);
                            // After reloading, a fresh adapter and layout manager are attached so
                            // the list binds again from the rewritten data.
                            loadDrafts();
                            adapter = null;
                            adapter = new DraftAdapter(null);
                            draftList.setLayoutManager(new LinearLayoutManager(DraftActivity.this, 1, false));
                            draftList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        };
        // Drops drafts whose video file was found missing while binding the list
        getWindow().getDecorView().postDelayed(runnable, 200);
    }

    /**
     * Renders rows straight from the activity's lists by position, with the item count taken from
     * draftSize.
     */
    public class DraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The listener argument is not stored or used.
         */
        public DraftAdapter(DraftScrollListener listener) {
        }

        @Override
        public int getItemCount() {
            // Reports draftSize, the count read from draft.json, rather than the size of any list.
            return draftSize;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false so RecyclerView attaches the row itself.
            return new DraftViewHolder(LayoutInflater.from(context).inflate(R.layout.draft_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Caches the final, transformed thumbnail rather than the source data.
            DiskCacheStrategy cacheStrategy = DiskCacheStrategy.RESULT;
            // Rows are filled only when urls and ids are non-empty and the same length, so every
            // listed draft has a url.
            if (videoUrls.size() > 0 && draftIds.size() > 0 && videoUrls.size() == draftIds.size()) {
                if (holder instanceof DraftViewHolder) {
                    try {
                        File file = new File(videoUrls.get(position));
                        // From API 29, with scoped storage, the path is passed through MediaUtils.getVideoMediaUri
                        // before Glide loads it. Earlier versions load the raw path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Glide.with(context)
                                    .load(MediaUtils.getVideoMediaUri(DraftActivity.this, videoUrls.get(position)))
                                    .diskCacheStrategy(cacheStrategy)
                                    .into(((DraftViewHolder) holder).iconView);
                        } else {
                            Glide.with(context)
                                    .load(videoUrls.get(position))
                                    .diskCacheStrategy(cacheStrategy)
                                    .into(((DraftViewHolder) holder).iconView);
                        }
                        // The row is still shown when its file is absent; its id is queued once
                        // for removal, and the contains check stops repeats when the row is
                        // rebound.
                        if (!file.exists() && !missingDraftIds.contains(draftIds.get(position).toString())) missingDraftIds.add(draftIds.get(position).toString());
                    } catch (Exception err) {
                    }
                    ((DraftViewHolder) holder).titleView.setText(MediaUtils.capitalize(draftTitles.get(position)));
                    ((DraftViewHolder) holder).timeView.setText("Update on : " + dateFormat.format(new Date(draftIds.get(position))));
                    // Edit mode shows an empty checkbox on every row; the loop at the end of
                    // binding switches it to checked for selected positions.
                    if (editMode) {
                        ((DraftViewHolder) holder).moreIconView.setImageResource(R.drawable.ic_draft_unselect);
                    } else {
                        ((DraftViewHolder) holder).moreIconView.setImageResource(R.drawable.ic_draft_more);
                    }
                    ((DraftViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // position is the value captured at bind time; in edit mode a tap
                            // toggles the draft in both selection lists and shows the delete
                            // button while anything is selected.
                            if (editMode) {
                                if (selectedIds.contains(draftIds.get(position).toString())) {
                                    selectedIds.remove(draftIds.get(position).toString());
                                    try {
                                        // Boxing to Integer calls remove(Object), so the entry
                                        // equal to position is removed, not the element at index
                                        // position.
                                        selectedPositions.remove(Integer.valueOf(position));
                                    } catch (Exception err) {
                                    }
                                    updateSelectIcon((DraftViewHolder) holder, false);
                                } else {
                                    selectedIds.add(draftIds.get(position).toString());
                                    selectedPositions.add(position);
                                    updateSelectIcon((DraftViewHolder) holder, true);
                                }
                                if (selectedIds.size() > 0) {
                                    deleteMoreButton.setVisibility(View.VISIBLE);
                                } else {
                                    deleteMoreButton.setVisibility(View.GONE);
                                }
                            } else {
                                // Outside edit mode the tap opens the editor on this draft,
                                // passing its id string as draftIndex.
                                Intent intent = new Intent(context, VideoEditActivity.class);
                                intent.putExtra("video_source", "draft");
                                intent.putExtra("draftIndex", draftIds.get(position).toString());
                                intent.putExtra("editMode", -1);
                                context.startActivity(intent);
                                ((DraftActivity) context).overridePendingTransition(0, R.anim.anim_photo_alpha_out);
                            }
                        }
                    });
                    ((DraftViewHolder) holder).settingView.setOnClickListener(new ItemSettingsClickListener(position, holder));
                    // Recycled holders carry no selection, so each bind marks the row again if its
                    // position is in selectedPositions.
                    if (selectedPositions != null) {
                        int selectedSize = selectedPositions.size();
                        if (selectedSize > 0) {
                            for (int i = 0; i < selectedSize; i++) {
                                if (position == selectedPositions.get(i)) {
                                    updateSelectIcon((DraftViewHolder) holder, true);
                                }
                            }
                        }
                    }
                }
            }

        }

        /**
         * Handles taps on a row's settings area; it keeps the bound position and holder so the
         * nested rename and delete listeners act on that row.
         */
        class ItemSettingsClickListener implements View.OnClickListener {
            final int position;
            final RecyclerView.ViewHolder holder;

            ItemSettingsClickListener(int position, RecyclerView.ViewHolder holder) {
                this.position = position;
                this.holder = holder;
            }

            @Override
            public void onClick(View view) {
                // Select
                if (editMode) {
                    // Same toggle as a row tap in edit mode, so either area selects or deselects
                    // the draft.
                    if (selectedIds.contains(draftIds.get(position).toString())) {
                        selectedIds.remove(draftIds.get(position).toString());
                        try {
                            selectedPositions.remove(Integer.valueOf(position));
                        } catch (Exception err) {
                        }
                        updateSelectIcon((DraftViewHolder) holder, false);
                    } else {
                        selectedIds.add(draftIds.get(position).toString());
                        selectedPositions.add(position);
                        updateSelectIcon((DraftViewHolder) holder, true);
                    }
                    if (selectedIds.size() > 0) {
                        deleteMoreButton.setVisibility(View.VISIBLE);
                    } else {
                        deleteMoreButton.setVisibility(View.GONE);
                    }
                } else {
                    // Draft settings dialog: rename, delete or cancel
                    final View rootView = View.inflate(context, R.layout.dialog_draft_setting, null);
                    TextView renameView = (TextView) rootView.findViewById(R.id.draft_rename);
                    TextView deleteView = (TextView) rootView.findViewById(R.id.draft_delete);
                    TextView cancelView = (TextView) rootView.findViewById(R.id.draft_cancel);
                    final Dialog dialog = new Dialog(context);
                    ViewStringHelper.setDialogContentAndLayout(dialog, rootView, android.R.color.transparent);
                    // Looks up the platform title divider by name; getIdentifier returns 0 when it
                    // does not exist, and the null check covers the view not being found.
                    int devider = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                    View devierLine = dialog.findViewById(devider);
                    if (devierLine != null) {
                        devierLine.setBackgroundColor(0);
                    }
                    renameView.setOnClickListener(new RenameMenuClickListener(this, dialog));
                    deleteView.setOnClickListener(new DraftDeleteClickListener(this, dialog));
                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // Size and gravity are set after show(), once the dialog window exists: 330 dp
                    // wide, height fitted to content, centred vertically; back closes it but an
                    // outside touch does not, and exceptions are swallowed.
                    try {
                        dialog.show();
                        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                        layoutParams.width = Math.round(DensityUtils.dpToPx(330));
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setAttributes(layoutParams);
                    } catch (Exception var3) {
                    }
                }
            }

            // Opens the rename dialog for the draft
            class RenameMenuClickListener implements View.OnClickListener {
                private final ItemSettingsClickListener settingsListener;

                private final Dialog dialog;

                public RenameMenuClickListener(ItemSettingsClickListener settingsListener, final Dialog dialog) {
                    this.settingsListener = settingsListener;
                    this.dialog = dialog;
                }


                @Override
                public void onClick(View view) {
                    // Closes the settings dialog before the rename dialog opens for the same
                    // position.
                    dialog.dismiss();
                    DraftActivity.this.renameDraft(settingsListener.position);
                }
            }

            // Deletes the draft from draft.json
            class DraftDeleteClickListener implements View.OnClickListener {
                private final ItemSettingsClickListener settingsListener;

                private final Dialog dialog;

                public DraftDeleteClickListener(ItemSettingsClickListener settingsListener, final Dialog dialog) {
                    this.settingsListener = settingsListener;
                    this.dialog = dialog;
                }

                @Override
                public void onClick(View v) {
                    // draftSize is read from the file, not memory; at 1 the whole file is deleted
                    // instead of rewritten, and at 0 or less nothing changes except that the
                    // dialog closes.
                    File file = new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json");
                    String json = FileTextReader.read(file);
                    if (json != null) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            draftSize = Integer.valueOf(obj.get("draftSize").toString());
                            if (draftSize == 1) {
                                File draftFile = new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json");
                                draftFile.delete();
                                videoUrls.clear();
                                draftTitles.clear();
                                draftIds.clear();
                                draftSize = 0;
                                editMode = false;
                                editButton.setText("Edit");
                                DraftAdapter.this.notifyDataSetChanged();
                                selectedIds.clear();
                                selectedPositions.clear();
                                deleteMoreButton.setVisibility(View.GONE);
                                editButton.setVisibility(View.GONE);
                            } else if (draftSize > 1) {
                                draftSize = draftSize - 1;
                                // The entry key is read before the lists shrink, because the id at
                                // this position is needed to find it.
                                obj.remove(draftIds.get(settingsListener.position).toString());
                                obj.put("draftSize", draftSize);
                                // An int argument removes by index, unlike the boxed removes
                                // elsewhere; e.g. position 2 drops the third-newest draft from all
                                // three lists.
                                videoUrls.remove(settingsListener.position);
                                draftTitles.remove(settingsListener.position);
                                draftIds.remove(settingsListener.position);
                                obj.remove("id");
                                JSONArray newJsonArray = new JSONArray();
                                // draftIds is held newest first here; the file keeps the ids oldest first.
                                for (int i = draftIds.size() - 1; i >= 0; i--) {
                                    newJsonArray.put(draftIds.get(i));
                                }
                                obj.putOpt("id", newJsonArray);
                                FileTextReader.write(new File(getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json"), obj.toString());
                                DraftAdapter.this.notifyDataSetChanged();
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Closes the dialog even when reading or parsing failed.
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets content.
     */
    public class DraftViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView iconView;
        public MarqueeTextView titleView;
        public MarqueeTextView timeView;
        public FrameLayout settingView;
        public ImageView moreIconView;

        public DraftViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.draft_item);
            iconView = (ImageView) itemView.findViewById(R.id.draft_icon);
            titleView = (MarqueeTextView) itemView.findViewById(R.id.draft_title);
            timeView = (MarqueeTextView) itemView.findViewById(R.id.draft_time);
            settingView = (FrameLayout) itemView.findViewById(R.id.draft_setting);
            moreIconView = (ImageView) itemView.findViewById(R.id.draft_more_icon);
        }
    }

    /**
     * Only swaps the icon; selection state itself lives in selectedIds and selectedPositions.
     */
    public void updateSelectIcon(DraftActivity.DraftViewHolder holder, boolean isSelect) {
        if (isSelect) {
            holder.moreIconView.setImageResource(R.drawable.ic_draft_select);
        } else {
            holder.moreIconView.setImageResource(R.drawable.ic_draft_unselect);
        }
    }

    /**
     * Shows a rename dialog prefilled with the draft's current title at this newest-first
     * position; saving is left to DraftRenameClickListener, which gets the input field, position
     * and dialog, and cancel to DraftDismissListener.
     */
    private void renameDraft(final int position) {
        final View rootView = View.inflate(context, R.layout.dialog_draft_rename, null);
        final EditText inputView = (EditText) rootView.findViewById(R.id.rename_msg);
        final TextView cancelView = (TextView) rootView.findViewById(R.id.cancel);
        final TextView confirmView = (TextView) rootView.findViewById(R.id.confirm);
        final Dialog dialog = new Dialog(this.context);
        ViewStringHelper.setDialogContentAndLayout(dialog, rootView, android.R.color.transparent);
        int devider = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View devierLine = dialog.findViewById(devider);
        if (devierLine != null) {
            devierLine.setBackgroundColor(Color.TRANSPARENT);
        }
        inputView.setText(draftTitles.get(position));
        // The focusable flags are set before requestFocus so the field can take focus when the
        // dialog opens.
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        cancelView.setOnClickListener(new DraftDismissListener(this, dialog));
        confirmView.setOnClickListener(new DraftRenameClickListener(this, inputView, position, dialog));
        // Same sizing as the settings dialog, applied after show(), with failures swallowed.
        try {
            dialog.show();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = Math.round(DensityUtils.dpToPx(330));
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(layoutParams);
        } catch (Exception var3) {
        }

    }

}
