/*
 * Hosts a two-page picker: a ViewPager with a video selector fragment and an image pager fragment,
 * a folder list toggled from the title, and a bottom bar whose horizontal strip shows
 * selectedImages. The fragments reach this activity through the host and listener fields set in
 * onCreate. Storage permission results are passed on to both of them. The handler's messages
 * refresh or scroll the strip on the main thread, and onDone turns selectedImages into the path
 * list for the caller. The static allSelectedImages is cleared on create and on done.
 */
package com.gallery.imageselector;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ads.loader.AdUnitIds;
import app.folder.Folder;
import app.folder.Image;
import app.gallery.adapter.FolderAdapter;
import app.gallery.adapter.FolderPagerAdapter;
import app.imageselector.listeners.AdLoadFailedListener;
import app.imageselector.listeners.BottomBarToggleListener;
import app.imageselector.listeners.CancelFinishDialogListener;
import app.imageselector.listeners.FinishActivityClickListener;
import app.imageselector.listeners.HideBottomBarRunnable;
import app.imageselector.listeners.ImageSelectorMinimumSelectListener;
import app.imageselector.listeners.ImageSelectorPageListener;
import app.imageselector.listeners.ImageSelectorPreviewClickListener;
import app.imageselector.listeners.ImageSelectorTouchBlocker;
import app.imageselector.listeners.NativeAdLoadedListener;
import app.imageselector.listeners.PermissionSettingsDialogListener;
import app.imageselector.listeners.PhotoAdapterListener;
import app.imageselector.listeners.VideoDeleteClickListener;
import app.media.utils.MediaUtils;
import app.network.NetworkUtils;
import app.selector.ImagePagerFragment;
import app.selector.ImageSelectorFragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The editor's picker: a videos tab and a photos tab over the media store, a folder list, and a
 * bottom bar with the strip of picked items; done returns their paths, in picking order, as
 * select_result.
 */
public class ImageSelectorActivity extends AppCompatActivity
        implements ImageSelectorFragment.ImageSelectorHost, ImagePagerFragment.PagerListener {
    /** Everything picked in this picker, both tabs together; the click rules count it. */
    public static ArrayList<Image> allSelectedImages = new ArrayList<>();

    public ImageSelectorFragment videosPage;
    public ImagePagerFragment imagesPage;
    public ViewPager viewPager;
    /**
     * Kept in step with the pager by selectPage for tab taps and by the page change listener for
     * swipes.
     */
    public int currentTab;
    public TextView titleView;
    public TextView countView;
    public RecyclerView folderRecycler;
    public FolderAdapter folderAdapter;
    public ArrayList<Folder> folders;
    public View bottomBarWrapper;
    public View bottomBar;
    /**
     * True while the strip is open; hideBottomBar clears it.
     */
    public boolean bottomBarShown;
    /**
     * Whether the strip may be opened; updateSelectedCount and refreshSelectedImages both set it.
     */
    public boolean bottomBarEnabled;
    public RecyclerView selectedRecyclerView;
    public PreviewAdapter selectedAdapter;
    public ArrayList<Image> selectedImages = new ArrayList<>();
    public ArrayList<Image> activeSelectedList;
    /** The tip view that the clear listeners hide; this layout has none. */
    public View clearView;
    /**
     * onResume clears this and, if storage access is now granted, reloads both pages once.
     */
    public boolean needsPermissionRetry;
    /** Filled by the detail dialog (ImageDetailClickListener). */
    public String displayName, dateTaken, size, path, width, height;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /** 0: the strip changed, refresh the bar; 1: an item was added, scroll the strip to it. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                refreshSelectedImages();
            } else if (msg.what == 1 && selectedAdapter.getItemCount() > 0) {
                selectedRecyclerView.setNestedScrollingEnabled(true);
                selectedRecyclerView.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        // Cleared first because the list is static and would otherwise keep picks from an earlier
        // opening of the picker.
        allSelectedImages.clear();
        // The cap is 0 when the caller sends none; is_single overrides it to 1.
        int maxSelect = getIntent().getIntExtra("max_select_count", 0);
        boolean isSingle = getIntent().getBooleanExtra("is_single", false);
        if (isSingle) {
            maxSelect = 1;
        }
        titleView = findViewById(R.id.tv_folder_name);
        countView = findViewById(R.id.select_count_text);
        findViewById(R.id.btn_back).setOnClickListener(new FinishActivityClickListener(this));
        findViewById(R.id.done).setOnClickListener(new ImageSelectorMinimumSelectListener(this));
        titleView.setOnClickListener(v -> {
            if (folderRecycler.getVisibility() == View.VISIBLE) {
                closeFolderList();
            } else {
                folderRecycler.setVisibility(View.VISIBLE);
            }
        });

        // Assigned after the title's listener is set; that works because the listener reads this
        // field only when the title is tapped.
        folderRecycler = findViewById(R.id.rv_folder);
        folderRecycler.setLayoutManager(new LinearLayoutManager(this));
        folderAdapter = new FolderAdapter(this, new ArrayList<>());
        folderAdapter.listener = new PhotoAdapterListener(this);
        folderRecycler.setAdapter(folderAdapter);

        videosPage = new ImageSelectorFragment();
        imagesPage = new ImagePagerFragment();
        // After a restore, the fragment manager already holds the old pages, so those instances
        // are reused and get the host and listener below, instead of unwired copies.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof ImagePagerFragment) {
                imagesPage = (ImagePagerFragment) restored;
            } else if (restored instanceof ImageSelectorFragment) {
                videosPage = (ImageSelectorFragment) restored;
            }
        }
        // Set on every create, because a restored fragment is a new instance without these
        // references.
        videosPage.host = this;
        imagesPage.listener = this;
        viewPager = findViewById(R.id.viewPager);
        // Page 0 is videos and page 1 is photos; selectPage and the two tab buttons depend on this
        // order.
        List<Fragment> pages = Arrays.asList(videosPage, imagesPage);
        viewPager.setAdapter(new FolderPagerAdapter(getSupportFragmentManager(), pages,
                Arrays.asList(getString(R.string.picker_tab_videos), getString(R.string.picker_tab_photos))));
        viewPager.addOnPageChangeListener(new ImageSelectorPageListener(this));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
            }
        });
        findViewById(R.id.tab_videos).setOnClickListener(v -> selectPage(0));
        findViewById(R.id.tab_photos).setOnClickListener(v -> selectPage(1));

        bottomBarWrapper = findViewById(R.id.bottom_bar_wrapper);
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBarWrapper.setOnClickListener(new ImageSelectorPreviewClickListener(this));
        bottomBar.setOnTouchListener(new ImageSelectorTouchBlocker(this));
        countView.setOnClickListener(new BottomBarToggleListener(this));
        selectedRecyclerView = findViewById(R.id.rv_selected);
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedAdapter = new PreviewAdapter(this);
        selectedRecyclerView.setAdapter(selectedAdapter);
        // Posted so it runs after layout, when the bar has its measured height.
        bottomBar.post(new HideBottomBarRunnable(this));
        // Sets the count text to zero and disables the strip for the empty start.
        refreshSelectedImages();
        // The fragments read the cap through their adapters once their views exist.
        final int cap = maxSelect;
        // The false flag observes only this manager's own fragments, not their child fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentActivityCreated(@NonNull FragmentManager fm,
                                                          @NonNull Fragment f, Bundle b) {
                        // Matched by identity against the pages chosen above, so each adapter gets
                        // the cap once its fragment's view exists; other fragments are ignored.
                        if (f == videosPage) {
                            videosPage.adapter.maxSelect = cap;
                        } else if (f == imagesPage) {
                            imagesPage.adapter.maxSelect = cap;
                        }
                    }
                }, false);
        loadNativeAd();
    }

    /** The small native ad under the title, asked for only while online. */
    public void loadNativeAd() {
        FrameLayout adContainer = findViewById(R.id.frame_ad_layout);
        // Skipped when offline or when no ad unit id is set; no request is made then.
        if (NetworkUtils.isNetworkAvailable(this) && AdUnitIds.adUnitIdTertiary.length() != 0) {
            AdLoader.Builder builder = new AdLoader.Builder(this, AdUnitIds.adUnitIdTertiary);
            builder.forNativeAd(new NativeAdLoadedListener(this, adContainer));
            builder.withAdListener(new AdLoadFailedListener(this));
            builder.build().loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Binds the ad's assets to the view's children. A missing body or call to action leaves an
     * invisible slot, and a missing icon removes the icon view. setNativeAd comes last, after the
     * asset views are registered and filled.
     */
    public static void populateNativeAdView(ImageSelectorActivity activity, NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getBodyView().setVisibility(nativeAd.getBody() == null ? View.INVISIBLE : View.VISIBLE);
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        adView.getCallToActionView().setVisibility(nativeAd.getCallToAction() == null ? View.INVISIBLE : View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            Drawable icon = nativeAd.getIcon().getDrawable();
            ((ImageView) adView.getIconView()).setImageDrawable(icon);
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the app's settings page: load once the permission has been given there.
        if (needsPermissionRetry) {
            needsPermissionRetry = false;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                reloadPages();
            }
        }
    }

    /** The fragments ask through this activity (request 123); the grant loads both tabs. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the base class only.
        if (requestCode != 123) {
            return;
        }
        // An empty result array, as when the request is cancelled, counts as denied and shows the
        // dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            reloadPages();
        } else {
            // Not cancelable, so the user must press one of its two buttons.
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.picker_permission_tip)
                    .setNegativeButton(android.R.string.cancel, new CancelFinishDialogListener(this))
                    .setPositiveButton(android.R.string.ok, new PermissionSettingsDialogListener(this))
                    .show();
        }
    }

    /**
     * Replays a granted result into both fragments as if each had asked itself, so each runs its
     * own granted path.
     */
    private void reloadPages() {
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE};
        videosPage.onRequestPermissionsResult(123, permission, granted);
        imagesPage.onRequestPermissionsResult(123, permission, granted);
    }

    public void selectPage(int page) {
        currentTab = page;
        viewPager.setCurrentItem(page);
    }

    public void closeFolderList() {
        folderRecycler.setVisibility(View.GONE);
    }

    /** A tab's selection went to count; the strip can be opened once there is something in it. */
    public void updateSelectedCount(int count) {
        // Enabled if the tab reports picks or the strip already holds some; for example, a count
        // of 0 with two items in the strip stays enabled.
        bottomBarEnabled = count > 0 || !selectedImages.isEmpty();
    }

    /** Shows the number picked on the bar's toggle and redraws the strip. */
    public void refreshSelectedImages() {
        int total = selectedImages.size();
        countView.setText(getString(R.string.picker_selected_count, total));
        bottomBarEnabled = total > 0;
        // An empty strip also closes the bar if it is open.
        if (total == 0 && bottomBarShown) {
            hideBottomBar();
        }
        selectedAdapter.notifyDataSetChanged();
    }

    public void hideBottomBar() {
        bottomBarShown = false;
        // Slides the bar down by its own height over 300 ms; the runnable is posted for when the
        // slide ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "translationY", 0.0f, bottomBar.getHeight()).setDuration(300);
        animator.start();
        bottomBar.postDelayed(new HideBottomBarRunnable(this), 300);
        // The wrapper is hidden at once, while the bar is still animating.
        bottomBarWrapper.setVisibility(View.GONE);
    }

    /** Returns the picked paths, in the order they were picked. */
    public void onDone() {
        ArrayList<String> paths = new ArrayList<>();
        // The order of selectedImages is the picking order, so the result keeps it.
        for (Image image : selectedImages) {
            paths.add(image.path);
        }
        Intent result = new Intent();
        result.putStringArrayListExtra("select_result", paths);
        setResult(RESULT_OK, result);
        // Cleared so the static list starts empty for the next picker.
        allSelectedImages.clear();
        finish();
        // No enter animation for the screen below, while this one leaves with activity_out.
        overridePendingTransition(0, R.anim.activity_out);
    }

    /** The strip of picked items; each has a button that takes it out again. */
    public static class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.Holder> {
        public final ImageSelectorActivity activity;

        public PreviewAdapter(ImageSelectorActivity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            // Reads the activity's list directly, so whoever changes the list must notify the
            // adapter; refreshSelectedImages does this.
            return activity.selectedImages.size();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_picker_selected, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Image image = activity.selectedImages.get(position);
            // Thumbnail failures, including running out of memory, are caught and ignored, so a
            // bad file leaves the cell without a picture instead of crashing the strip.
            try {
                // Images and videos need different media-store URIs; both load at 120x120 to keep
                // the strip's memory small.
                if (MediaUtils.isImageFile(image.path)) {
                    Glide.with(activity).load(MediaUtils.getImageMediaUri(activity, image.path)).override(120, 120).into(holder.thumbnail);
                } else {
                    Glide.with(activity).load(MediaUtils.getVideoMediaUri(activity, image.path)).override(120, 120).into(holder.thumbnail);
                }
            } catch (Exception | OutOfMemoryError e) {
            }
            // Rebuilt on every bind so the listener holds the image and position of the row as it
            // is now.
            holder.delete.setOnClickListener(new VideoDeleteClickListener(this, image, position));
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
