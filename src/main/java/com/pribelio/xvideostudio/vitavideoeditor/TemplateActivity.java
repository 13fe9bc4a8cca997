/*
 * Lists saved templates from the app's external Template folder in a two-column staggered grid.
 * onCreate pairs each .jpg with a same-named .json and fills three parallel lists of image paths,
 * json paths and titles, which it sorts. The adapter reads all three by the same position. A tap
 * opens TemplatePreviewActivity with that position's title and paths. A long press shows a dialog
 * that deletes both files and removes the entry from all three lists. Back finishes with an exit
 * animation, and Umeng analytics is told of each pause and resume.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.callbacks.TemplateCloseClickListener;
import app.helper.ViewStringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.FileUtils;

public class TemplateActivity extends AppCompatActivity {

    public LinearLayout backLayout;
    public RecyclerView templateList;
    public TemplateAdapter templateAdapter;
    public Context context;

    /**
     * The three lists are index-aligned: entry i in each describes the same template. Every read,
     * launch and removal in the adapter relies on this.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    public ArrayList<String> jsonPaths = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);


        context = this;

        imagePaths.clear();
        jsonPaths.clear();
        titles.clear();
        String templateDir = ViewStringHelper.appendStringString(new StringBuilder().append(getExternalFilesDir(null).getAbsolutePath()), File.separator, "Template");
        // When the folder holds no files, all three lists stay empty and the grid shows no rows.
        if (FileUtils.listFilesInDir(templateDir).size() > 0) {
            List<File> path = FileUtils.listFilesInDir(templateDir);
            for (int i = 0; i < path.size(); i++) {
                // Matching uses contains, not endsWith, so a name with ".jpg" anywhere in it
                // counts as an image. Any other file, or one without its same-named partner, is ignored.
                String baseName = FileUtils.getFileNameNoExtension(path.get(i));
                // A file is kept only when its partner with the same base name exists in the same
                // folder. For example, trip.jpg is added only if trip.json sits beside it, and the
                // reverse holds for json files.
                if (path.get(i).getAbsolutePath().contains(".jpg")) {
                    if (new File(path.get(i).getParentFile(), baseName + ".json").exists()) {
                        imagePaths.add(path.get(i).getAbsolutePath());
                    }
                } else if (path.get(i).getAbsolutePath().contains(".json")) {
                    if (new File(path.get(i).getParentFile(), baseName + ".jpg").exists()) {
                        jsonPaths.add(path.get(i).getAbsolutePath());
                    }
                }
            }
            // Titles come from the image file names without extension, so /…/Template/trip.jpg
            // gives the title trip.
            for (int i = 0; i < imagePaths.size(); i++) {
                String videoPath = FileUtils.getFileNameNoExtension(imagePaths.get(i));
                titles.add(videoPath);
            }
            //排序列表
            Collections.sort(imagePaths);
            // Each list is sorted on its own. With paired names such as a.jpg, b.jpg and a.json,
            // b.json, and titles a, b, each list sorts into the same order, so position i still
            // points at one template.
            Collections.sort(jsonPaths);
            Collections.sort(titles);
        }

        backLayout = findViewById(R.id.back_up);
        templateList = findViewById(R.id.template_list);
        templateAdapter = new TemplateAdapter();

        // Two vertical columns; in the staggered layout each item keeps its own height.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        templateList.setLayoutManager(mLayoutManager);
        templateList.setAdapter(templateAdapter);
        backLayout.setOnClickListener(new TemplateCloseClickListener(this));

        getWindow().setBackgroundDrawable(null);

    }


    /**
     * Back closes the list with the activity_out exit animation and no enter animation for the
     * screen beneath. Other keys keep their default behavior.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        overridePendingTransition(0, R.anim.activity_out);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng session tracking pairs this call with the onResume call for the same activity.
        MobclickAgent.onPause(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    public class TemplateItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView iconView;
        public TextView titleView;

        public TemplateItemHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.template_item);
            iconView = itemView.findViewById(R.id.template_icon);
            titleView = itemView.findViewById(R.id.template_title);
        }
    }

    /**
     * Adapts the enclosing activity's three lists. The item count follows imagePaths, so titles
     * and jsonPaths must hold at least as many entries for every bound position.
     */
    public class TemplateAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            TemplateItemHolder holder = (TemplateItemHolder) viewHolder;
            DrawableTypeRequest<String> glideRequest;
            // Glide decodes the image to fit at most 200 by 200 and caches that resized result on
            // disk, so thumbnails stay small however large the cover image is.
            int canvasWidth = 200;
            int canvasHeight = 200;

            glideRequest = Glide.with(context)
                    .load(imagePaths.get(position));
            glideRequest.diskCacheStrategy(DiskCacheStrategy.RESULT);
            glideRequest.override(canvasWidth, canvasHeight);
            glideRequest.into(holder.iconView);


            holder.titleView.setText(titles.get(position));

            // The click reads the lists when tapped, using the position captured at bind time.
            // After a deletion, notifyDataSetChanged rebinds the rows so those positions are
            // refreshed.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent videoEditIntent = new Intent(context, TemplatePreviewActivity.class);
                    videoEditIntent.putExtra("template_title", titles.get(position));
                    videoEditIntent.putExtra("template_image_path", imagePaths.get(position));
                    videoEditIntent.putExtra("template_json_path", jsonPaths.get(position));
                    startActivity(videoEditIntent);
                    overridePendingTransition(R.anim.activity_in, 0);
                }
            });

            //添加长按删除
            holder.itemLayout.setOnLongClickListener(new TemplateItemLongClickListener(position));
        }

        /**
         * Holds the row position captured at bind time. The delete button in the dialog it opens
         * removes the template at that index.
         */
        public class TemplateItemLongClickListener implements View.OnLongClickListener {
            public final int position;

            public TemplateItemLongClickListener(int position) {
                this.position = position;
            }

            @Override
            public boolean onLongClick(View view) {
                final View dialogView = View.inflate(TemplateActivity.this, R.layout.dialog_delete, null);
                TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
                TextView delete = dialogView.findViewById(R.id.delete);
                TextView delete_msg = dialogView.findViewById(R.id.delete_msg);
                delete_msg.setText("Whether to delete template ?");
                final Dialog dialog = new Dialog(TemplateActivity.this);
                ViewStringHelper.setDialogContentAndLayout(dialog, dialogView, android.R.color.transparent);
                // Looks up the platform title divider by resource name. If the dialog has one, it
                // is made transparent; if not, the lookup finds no view and nothing changes.
                View divider = dialog.findViewById(TemplateActivity.this.getResources().getIdentifier("android:id/titleDivider", null, null));
                if (divider != null) {
                    divider.setBackgroundColor(Color.TRANSPARENT);
                }
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                delete.setOnClickListener(new DeleteClickListener(dialog));

                // Size and placement are applied after show: 330 dp wide, as tall as its content,
                // centered vertically. Exceptions here are dropped, and the list is untouched
                // because deletion happens only on the delete click.
                try {
                    dialog.show();
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = Math.round(SizeUtils.dp2px(330.0F));
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    // Back dismisses the dialog, but a touch outside it does not.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(params);
                } catch (Exception e) {
                }

                return true;
            }

            public class DeleteClickListener implements View.OnClickListener {
                public final Dialog dialog;

                public DeleteClickListener(Dialog dialog) {
                    this.dialog = dialog;
                }

                @Override
                public void onClick(View view) {
                    // Both files are deleted using the stored paths before the entries are
                    // removed. All three lists then drop the same index, so they stay aligned. For
                    // example, deleting position 1 of three templates leaves two, and the former
                    // third moves to position 1.
                    dialog.dismiss();
                    FileUtils.delete(imagePaths.get(position));
                    FileUtils.delete(jsonPaths.get(position));
                    titles.remove(position);
                    imagePaths.remove(position);
                    jsonPaths.remove(position);
                    // A full refresh rebinds every row, so each click and long-press listener gets
                    // its new position.
                    TemplateAdapter.this.notifyDataSetChanged();
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflating with the parent but attachToRoot false gives the item the grid's layout
            // params without adding it to the parent here.
            return new TemplateItemHolder(LayoutInflater.from(context).inflate(R.layout.template_list_item, viewGroup, false));
        }
    }
}
