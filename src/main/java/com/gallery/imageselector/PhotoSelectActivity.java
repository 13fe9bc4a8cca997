/*
 * Clears the shared selectedPhotos, then wires the header, the four-column photo grid and the
 * horizontal strip. It loads photos at once when storage read access is granted and otherwise asks
 * for it first. Each pick from MediaGridAdapter lands in previewImages, which the strip and the
 * count read, and in selectedPhotos; refreshPreview then slides the bottom bar in or out. The
 * folder list slides over the grid in 300 ms animations started from the title. Done hands back
 * previewImages' paths and clears selectedPhotos.
 */
package com.gallery.imageselector;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.folder.Folder;
import app.folder.Image;
import app.gallery.adapter.MediaGridAdapter;
import app.imageselector.listeners.PhotoDeleteClickListener;
import app.imageselector.listeners.PhotoSelectAnimatorEndListener;
import app.imageselector.listeners.PhotoSelectCancelListener;
import app.imageselector.listeners.PhotoSelectHideRunnable;
import app.imageselector.listeners.PhotoSelectLoadCallback;
import app.imageselector.listeners.PhotoSelectPermissionDialogListener;
import app.imageselector.listeners.PhotoSelectShowAnimatorListener;
import app.imageselector.listeners.PhotoSelectShowBarAnimatorListener;
import app.media.utils.MediaUtils;

import com.bumptech.glide.Glide;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import imageselector.media.AllPicturesLoadTask;

import java.util.ArrayList;

/**
 * The photos-only picker (slideshow): a grid of the media store's pictures by folder and a bottom
 * bar with the strip of picked photos; done returns their paths, in picking order, as
 * select_result.
 */
public class PhotoSelectActivity extends AppCompatActivity {
    /** The photos picked in this picker, in picking order. */
    public static ArrayList<Image> selectedPhotos = new ArrayList<>();

    public ArrayList<Folder> folderList;
    /**
     * Must be true before the title opens the folder list; while it is false, a tap on the title
     * can still close an open list.
     */
    public boolean folderEnabled;
    public RecyclerView folderRecycler;
    public RecyclerView imageRecycler;
    public MediaGridAdapter imageAdapter;
    public TextView titleView;
    public TextView countView;
    public View bottomBar;
    /**
     * True once the bar is in or sliding in, so refreshPreview starts the slide-in only once per
     * run of picks and animates out only a bar that was shown.
     */
    public boolean bottomBarShown;
    public RecyclerView previewRecycler;
    public PreviewAdapter previewAdapter;
    /**
     * The strip's backing list: PreviewAdapter reads it directly, so each change needs a following
     * refreshPreview or notify, and onDone returns exactly this order.
     */
    public ArrayList<Image> previewImages = new ArrayList<>();
    /**
     * Read and cleared in onResume, so each time it is set the access check runs once on the next
     * return to this screen.
     */
    public boolean needsPermissionRetry;
    /** 0: a photo left the strip, refresh the bar; 1: one was added, scroll the strip to it. */
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                refreshPreview();
            } else if (msg.what == 1 && previewAdapter.getItemCount() > 0) {
                // Scrolls to the newest item at index count - 1; the count check avoids asking for
                // position -1 when the strip emptied before the delayed message arrived.
                previewRecycler.smoothScrollToPosition(previewAdapter.getItemCount() - 1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_select);
        selectedPhotos.clear();
        // With is_single set the limit is 1 whatever max_select_count says; with neither extra the
        // adapter gets 0.
        int maxSelect = getIntent().getIntExtra("max_select_count", 0);
        if (getIntent().getBooleanExtra("is_single", false)) {
            maxSelect = 1;
        }
        titleView = findViewById(R.id.tv_folder_name);
        countView = findViewById(R.id.select_count_text);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.done).setOnClickListener(v -> onDone());
        // The lambda reads folderRecycler only when tapped, after onCreate has assigned it below,
        // so that later assignment still works.
        titleView.setOnClickListener(v -> {
            if (folderRecycler.getVisibility() == View.VISIBLE) {
                closeFolder();
            } else if (folderEnabled) {
                openFolder();
            }
        });
        folderRecycler = findViewById(R.id.rv_folder);
        bottomBar = findViewById(R.id.bottom_bar);
        imageRecycler = findViewById(R.id.rv_image);
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        imageAdapter = new MediaGridAdapter(this, maxSelect, false);
        // Appending to both lists keeps picking order. The strip is refreshed first, and the
        // scroll to the new last item follows 100 ms later through message 1, after the strip has
        // been notified of the item.
        imageAdapter.selectionListener = (count, image) -> {
            previewImages.add(image);
            selectedPhotos.add(image);
            refreshPreview();
            uiHandler.sendEmptyMessageDelayed(1, 100L);
        };
        imageRecycler.setAdapter(imageAdapter);
        previewRecycler = findViewById(R.id.rv_selected);
        previewRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        previewAdapter = new PreviewAdapter(this);
        previewRecycler.setAdapter(previewAdapter);
        folderRecycler.post(new PhotoSelectHideRunnable(this));
        refreshPreview();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 17);
        }
    }

    public void loadPhotos() {
        // Each call starts a new plain thread running AllPicturesLoadTask, so the grid is filled
        // off the main thread; results come back through PhotoSelectLoadCallback.
        new Thread(new AllPicturesLoadTask(this, new PhotoSelectLoadCallback(this))).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before checking, so access that is still denied is not rechecked on
        // every later resume.
        if (needsPermissionRetry) {
            needsPermissionRetry = false;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                loadPhotos();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 17) {
            return;
        }
        // An empty grantResults, as when the request is interrupted, counts as denied. The dialog
        // cannot be cancelled, so the user leaves it only through its cancel or OK listener.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.picker_permission_tip)
                    .setNegativeButton(android.R.string.cancel, new PhotoSelectCancelListener(this))
                    .setPositiveButton(android.R.string.ok, new PhotoSelectPermissionDialogListener(this))
                    .show();
        }
    }

    /** Shows the folder's photos in the grid. */
    public void selectFolder(Folder folder) {
        titleView.setText(folder.name);
        // Jumps to the top first so the new folder is not shown at the old scroll offset; the
        // adapter then holds the folder's own list object.
        imageRecycler.scrollToPosition(0);
        imageAdapter.items = folder.images;
        imageAdapter.notifyDataSetChanged();
    }

    public void openFolder() {
        // Starts one full height down and slides up to 0 over 300 ms;
        // PhotoSelectShowBarAnimatorListener reacts to the animation's events.
        ObjectAnimator animator = ObjectAnimator.ofFloat(folderRecycler, "translationY", folderRecycler.getHeight(), 0.0f).setDuration(300);
        animator.addListener(new PhotoSelectShowBarAnimatorListener(this));
        animator.start();
    }

    public void closeFolder() {
        ObjectAnimator.ofFloat(folderRecycler, "translationY", 0.0f, folderRecycler.getHeight()).setDuration(300).start();
        // Delayed by 300 ms, the length of the slide, so it runs once the list has moved out.
        folderRecycler.postDelayed(new PhotoSelectHideRunnable(this), 300);
    }

    /** The bar slides in with the first photo picked and out when the strip empties. */
    public void refreshPreview() {
        // The count comes from previewImages; for example, three picks and one removal show 2.
        countView.setText(getString(R.string.picker_selected_count, previewImages.size()));
        previewAdapter.notifyDataSetChanged();
        if (previewImages.isEmpty()) {
            if (bottomBarShown) {
                hideBottomBar();
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        } else if (!bottomBarShown) {
            // Set before the animation starts, so another pick during the 300 ms slide-in does not
            // start a second one.
            bottomBarShown = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getHeight(), 0.0f).setDuration(300);
            animator.addListener(new PhotoSelectShowAnimatorListener(this));
            animator.start();
        }
    }

    public void hideBottomBar() {
        bottomBarShown = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "translationY", 0.0f, bottomBar.getHeight()).setDuration(300);
        animator.addListener(new PhotoSelectAnimatorEndListener(this));
        animator.start();
        bottomBar.setVisibility(View.GONE);
    }

    /** Returns the picked paths, in the order they were picked. */
    public void onDone() {
        ArrayList<String> paths = new ArrayList<>();
        // Paths follow previewImages, so removals are reflected and the order is the picking
        // order; with nothing picked the result is an empty list, still sent with RESULT_OK.
        for (Image image : previewImages) {
            paths.add(image.path);
        }
        Intent result = new Intent();
        result.putStringArrayListExtra("select_result", paths);
        setResult(RESULT_OK, result);
        // selectedPhotos is static and would otherwise carry these picks into the next picker.
        selectedPhotos.clear();
        finish();
        overridePendingTransition(0, R.anim.activity_out);
    }

    /** The strip of picked photos; each has a button that takes it out again. */
    public static class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.Holder> {
        public final PhotoSelectActivity activity;

        public PreviewAdapter(PhotoSelectActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            // Reads the activity's list live, so the count is right only once a notify has
            // followed a change.
            return activity.previewImages.size();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_picker_selected, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Image image = activity.previewImages.get(position);
            try {
                // Thumbnails are requested at 120 by 120 pixels; any exception or OutOfMemoryError
                // while starting the load is dropped, so the item still gets its delete button.
                Glide.with(activity).load(MediaUtils.getImageMediaUri(activity, image.path)).override(120, 120).into(holder.thumbnail);
            } catch (Exception | OutOfMemoryError e) {
            }
            holder.delete.setOnClickListener(new PhotoDeleteClickListener(this, position, image));
        }

        public static class Holder extends RecyclerView.ViewHolder {
            public final ImageView thumbnail;
            public final View delete;

            public Holder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.iv_image);
                delete = view.findViewById(R.id.delete);
            }
        }
    }
}
