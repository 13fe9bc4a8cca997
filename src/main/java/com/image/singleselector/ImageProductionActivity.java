/*
 * An Android screen that pages between an image grid and an album list, fills both from a
 * background media scan, and keeps a small amount of gallery state in preferences and a favorites
 * table. Storage permission is checked first; once it is granted, a MediaLoader thread delivers
 * the folder list, and a UI-thread runnable opens one folder in the grid and builds the album
 * list. The grid starts invisible, and a local "show_folder_image" broadcast reveals it; other
 * local broadcasts finish the screen or trigger a rescan. The back key first leaves selection
 * mode, then leaves an opened album, and only then exits. When the screen stops, the favorites
 * held in AlbumState are rewritten into SQLite.
 */
package com.image.singleselector;

import app.media.MediaScanner;
import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.gallery.listener.ActivityHolder;
import app.gallery.listener.ImageProductionBackClickListener;
import app.gallery.listener.ImageProductionResetClickListener;
import app.gallery.listener.ImageProductionDeleteClickListener;
import app.gallery.listener.FinishDialogListener;
import app.gallery.listener.ImageSpanSizeLookup;
import app.gallery.listener.ImageProductionPageListener;
import app.gallery.listener.ImageProductionScrollListener;
import app.gallery.listener.ScrollToTopClickListener;
import app.gallery.listener.SelectConfirmClickListener;
import app.gallery.listener.SelectionCountListener;
import app.gallery.listener.SettingsDialogListener;
import app.gallery.listener.ImageProductionShareClickListener;
import app.gallery.adapter2.FolderAdapter;
import app.gallery.adapter2.LoadFoldersTask;
import app.gallery.adapter2.MediaGridAdapter;
import app.gallery.db.FavoriteDbHelper;
import app.gallery.loader.FoldersCallback;
import app.gallery.loader.MediaLoader;
import app.gallery.model.ImageFolder;
import app.gallery.state.AlbumState;
import app.helper.ViewStringHelper;
import com.umeng.analytics.MobclickAgent;

import com.image.singleselector.view.CustomViewPager;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;
import app.util.common.DisplayUtilKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The fields are public, and every listener created in onCreate is handed this activity, so those
 * helper classes share this state rather than owning their own.
 */
public class ImageProductionActivity extends AppCompatActivity {
    {
        new Random();
    }

    /**
     * Replaced wholesale by each loader callback, which runs off the UI thread; it is read back
     * inside the runnable that callback posts to the UI thread.
     */
    public ArrayList<ImageFolder> imageFolders;
    /**
     * The order matters: index 0 is the image grid and index 1 is the album list, which matches
     * the tab icons chosen by position in TabPagerAdapter.
     */
    public ArrayList<RecyclerView> pageViews = new ArrayList<>();

    public RecyclerView imageGrid;
    public RecyclerView albumList;

    public CustomViewPager viewPager;
    public AdvancedPagerSlidingTabStrip tabStrip;

    public RelativeLayout backButton;
    public RelativeLayout closeButton;

    public FrameLayout smoothToTopLayout;
    public TextView folderNameText;

    public boolean isShowingAlbums;
    public boolean albumTabSelected;
    /**
     * onStart consumes this flag, clearing it before it re-runs the permission check, so each time
     * it is set it causes exactly one reload.
     */
    public boolean needsReload;

    public GridLayoutManager gridLayoutManager;
    public MediaGridAdapter imageAdapter;

    public ImageView shareImage;
    public ImageView deleteImage;
    public ImageView favoriteImage;

    public TextView selectCountText;

    public long timestamp;
    public String packageName;
    /**
     * Set only by reloadImages and passed to each new FolderAdapter; onPause resets the flag so
     * the next rescan searches again.
     */
    public boolean coolAlbumFound = false;
    public int coolAlbumIndex = 0;
    public boolean extraFlag = false;
    /** Written by the second set's album click and page change (app.gallery.adapter3.AlbumClickListener, app.gallery.production.PageChangeListener); nothing reads them. */
    public boolean pickMode;
    public boolean showFirstAlbum;


    /**
     * The grid is scrolled to row 0 before the async task swaps in the folder's images, so a new
     * folder opens at its top. A null folder, or a call made before the adapter exists, is
     * ignored.
     */
    public void loadFolder(ImageFolder folder) {
        if (folder != null && imageAdapter != null) {

            imageGrid.scrollToPosition(0);

            new LoadFoldersTask(imageAdapter, folder.images).execute();
        }
    }

    /**
     * A fresh FolderAdapter is built on every call, so it picks up the current coolAlbumFound and
     * coolAlbumIndex values. A null or empty folder list leaves whatever adapter is already
     * installed.
     */
    public void setupAlbumList() {
        if (imageFolders != null && !imageFolders.isEmpty()) {

            albumList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                    false));
            FolderAdapter folderAdapter = new FolderAdapter(this, imageFolders, coolAlbumFound,coolAlbumIndex);
            folderAdapter.listener = new ProductionCallback(this);

            albumList.setAdapter(folderAdapter);
        }
    }

    /**
     * The grid is made transparent here and stays hidden until a "show_folder_image" broadcast
     * restores its alpha. Below Android M, permissions are granted at install time, so loading
     * starts at once; otherwise request code 17 is sent and onRequestPermissionsResult resumes the
     * work.
     */
    public final void checkStoragePermission() {
        if (imageGrid != null) {
            imageGrid.setAlpha(0f);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            loadAlbums();
            return;
        }

        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadAlbums();
            return;
        } else {
            ActivityCompat.requestPermissions(ImageProductionActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17);
        }
    }

    /**
     * MediaLoader runs on its own thread and calls back on that thread. View work is therefore
     * posted with runOnUiThread, and that work opens the folder at index 1 by default.
     */
    public final void loadAlbums() {
        FoldersCallback callback = new FoldersCallback() {
            @Override
            public void onFoldersLoaded(ArrayList<ImageFolder> folders) {
                imageFolders = folders;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (imageFolders != null && !imageFolders.isEmpty()) {
                            loadFolder(imageFolders.get(1));
                            setupAlbumList();
                        }
                    }
                });
            }
        };

        new Thread(new MediaLoader(this, callback)).start();
    }

    /**
     * Works like loadAlbums, but it first looks for the folder whose name equals
     * AlbumState.coolAlbumName, and it only does so when this build's package name is one specific
     * id. The loop does not break, so with folder names [a, X, b, X] and X as the cool name,
     * loadFolder runs for index 1 and then index 3, and coolAlbumIndex ends at 3.
     */
    public void reloadImages() {
        if (imageGrid != null) {
            imageGrid.setAlpha(0f);
        }
        FoldersCallback callback = new FoldersCallback() {
            @Override
            public void onFoldersLoaded(ArrayList<ImageFolder> folders) {
                imageFolders = folders;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (imageFolders != null && !imageFolders.isEmpty()) {
                            int size = imageFolders.size();
                            for (int ii = 0; ii < size; ii++) {
                                String imgCoolPath = imageFolders.get(ii).name;
                                if (imgCoolPath != null && imgCoolPath.equals(AlbumState.coolAlbumName)) {
                                    // packageName is assigned in onCreate, which runs before any
                                    // broadcast or onStart can reach this callback.
                                    if (packageName.equals("com.pribelio.xvideostudio.vitavideoeditor" +
                                            ".cool")) {
                                        coolAlbumFound = true;
                                        coolAlbumIndex = ii;
                                        loadFolder(imageFolders.get(ii));
                                    }
                                }
                            }
                            // coolAlbumFound is not cleared at the start of a rescan, only in
                            // onPause, so a match from an earlier rescan during the same resumed
                            // period also skips this fallback.
                            if (!coolAlbumFound) {
                                loadFolder(imageFolders.get(1));
                            }
                            setupAlbumList();
                        }
                    }
                });
            }
        };

        new Thread(new MediaLoader(this, callback)).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.production_activity_image_select_img);

        Intent intent = getIntent();
        if (intent != null) {
            // Records whether the launch came from a push notification. onKeyDown later reads this
            // value to decide between asking for the main activity and finishing.
            String notification = intent.getStringExtra("notification");
            if (notification != null && notification.equals("notification")) {
                MobclickAgent.onEvent(this, "main_click_push");
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                        .putBoolean("notification", true)
                        .apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                        .putBoolean("notification", false)
                        .apply();
            }
        }
        packageName = getPackageName();

        backButton = (RelativeLayout) findViewById(R.id.btn_back);
        closeButton = (RelativeLayout) findViewById(R.id.btn_close);
        // Both pages are built in code, not inflated, and are added in grid-then-albums order for
        // the pager adapter.
        imageGrid = new RecyclerView(ImageProductionActivity.this, null);
        albumList = new RecyclerView(ImageProductionActivity.this, null);

        imageGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        albumList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pageViews.add(imageGrid);
        pageViews.add(albumList);

        boolean isRunningOnEmulator = false;
        Process process = null;
        DataOutputStream os = null;
        try {
            // Runs getprop for ro.kernel.qemu and parses the first output line as an integer; a
            // value of 1 sets the flag. Missing output, non-numeric text or a failed exec all
            // throw, and the empty catch leaves the flag false.
            process = Runtime.getRuntime().exec("getprop ro.kernel.qemu");
            os = new DataOutputStream(process.getOutputStream());
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream(), "GBK"));
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            isRunningOnEmulator = Integer.valueOf(in.readLine()).intValue() == 1;
        } catch (Exception e) {
        } finally {
            // The inner try also absorbs the NullPointerException that occurs when exec failed and
            // os or process was never assigned.
            try {
                os.close();
                process.destroy();
            } catch (Exception e) {
            }
        }
        // The views used by the pager, the tabs and the selection toolbar are looked up here, on an
        // emulator too, as the listener wiring below dereferences them.
        {
            folderNameText = (TextView) findViewById(R.id.tv_folder_name);
            smoothToTopLayout = (FrameLayout) findViewById(R.id.smooth_to_top);

            shareImage = (ImageView) findViewById(R.id.share_image);
            deleteImage = (ImageView) findViewById(R.id.delete_image);
            favoriteImage = (ImageView) findViewById(R.id.favorite_image);

            selectCountText = (TextView) findViewById(R.id.select_count_text);

            viewPager = (CustomViewPager) findViewById(R.id.viewPager);
            // The adapter has to be set before tabStrip.setViewPager, because the strip reads the
            // page count and the icons from it.
            TabPagerAdapter adapter = new TabPagerAdapter();
            viewPager.setAdapter(adapter);
            tabStrip = (AdvancedPagerSlidingTabStrip) findViewById(R.id.tabs);

            tabStrip.setViewPager(viewPager);

            viewPager.setOnPageChangeListener(new ImageProductionPageListener(this));

        }

        backButton.setOnClickListener(new ImageProductionBackClickListener(this));
        closeButton.setOnClickListener(new ImageProductionResetClickListener(this));
        imageGrid.addOnScrollListener(new ImageProductionScrollListener(this));
        shareImage.setOnClickListener(new ImageProductionShareClickListener(this));
        deleteImage.setOnClickListener(new ImageProductionDeleteClickListener(this));

        favoriteImage.setOnClickListener(new SelectConfirmClickListener(this));
        smoothToTopLayout.setOnClickListener(new ScrollToTopClickListener(this));

        // Four columns; ImageSpanSizeLookup decides how many of them each item spans.
        gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new ImageSpanSizeLookup(this));

        imageGrid.setHasFixedSize(true);
        imageGrid.setLayoutManager(gridLayoutManager);

        imageAdapter = new MediaGridAdapter(this);
        imageGrid.setAdapter(imageAdapter);
        //noinspection ConstantConditions
        ((SimpleItemAnimator) imageGrid.getItemAnimator()).setSupportsChangeAnimations(false);

        imageAdapter.clickListener = new ActivityHolder(this);
        imageAdapter.selectionListener = new SelectionCountListener(this);

        // Called only after imageAdapter is installed, because loadFolder silently does nothing
        // while the adapter is null.
        checkStoragePermission();

        // Removes the window background, so only the layout itself draws behind the pages.
        getWindow().setBackgroundDrawable(null);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_activity");
        intentFilter.addAction("reload_image_from_sdcard");
        intentFilter.addAction("show_folder_image");
        // Registered with LocalBroadcastManager, so only broadcasts from inside this process
        // arrive; onDestroy unregisters the receiver.
        LocalBroadcastManager.getInstance(ImageProductionActivity.this).registerReceiver(broadcastReceiver, intentFilter);

        Intent intentData = getIntent();
        if (intentData != null) {
            String action = intentData.getAction();
            // A pick or get-content action means another app launched this screen to choose a
            // photo. The flag stays stored, and nothing in this class clears it.
            if (action != null && (action.equals(Intent.ACTION_PICK) || action.equals(Intent.ACTION_GET_CONTENT))) {
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                        .putBoolean("deal_with_third_party_gallery_photo", true)
                        .apply();
            }
        }
    }

    public static final int DEFAULT_MODE = 0;

    /** Opens the album tapped in the album list (app.gallery.adapter2.FolderClickListener). */
    public static class ProductionCallback implements FolderAdapter.FolderSelectionListener {
        public final ImageProductionActivity activity;

        public ProductionCallback(ImageProductionActivity activity) {
            this.activity = activity;
        }
    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("finish_activity")) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                } else if (action.equals("reload_image_from_sdcard")) {
                    reloadImages();
                } else if (action.equals("show_folder_image")) {
                    if (viewPager != null) {
                        viewPager.setAlpha(1.0f);
                    }
                    if (imageGrid != null) {
                        imageGrid.setAlpha(1.0f);
                    }
                }
            }
        }
    };

    /**
     * The pages are prebuilt views, so instantiateItem attaches the view itself and returns it as
     * the page key, and isViewFromObject is a plain identity check.
     */
    public class TabPagerAdapter extends PagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentView = pageViews.get(position);
            container.addView(contentView);
            return contentView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            throw new UnsupportedOperationException("Required method destroyItem was not overridden");
        }

        @Override
        public Rect getPageIconBounds(int position) {
            // Every tab icon gets the same 32dp by 32dp square, whatever its position.
            return new Rect(0, 0, (int) DisplayUtilKt.dpToPx(ImageProductionActivity.this, 32), (int) DisplayUtilKt.dpToPx(ImageProductionActivity.this, 32));
        }

        @Override
        public Object getPageSelectIcon(int position) {
            return position == 0 ? R.drawable.ic_gallery_photo_select : R.drawable.ic_gallery_album_select;
        }

        @Override
        public Object getPageIcon(int position) {
            return position == 0 ? R.drawable.ic_gallery_photo : R.drawable.ic_gallery_album;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A single space is used because the tabs show icons only.
            return " ";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(ImageProductionActivity.this).unregisterReceiver(broadcastReceiver);
        }
        // AlbumState.coolAlbumName is static, so clearing it here stops the next instance from
        // matching a stale album name in reloadImages.
        AlbumState.coolAlbumName = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is handled in three levels: it leaves selection mode, then leaves an opened
            // album, and only then exits. Every level returns true, so the system never performs
            // its own back step for this key.
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (imageAdapter.selectionMode) {
                        // Leaving selection mode swaps the toolbar back: the back button shows
                        // again, and the close, share, delete and favorite controls are hidden.
                        backButton.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.GONE);
                        shareImage.setVisibility(View.GONE);
                        deleteImage.setVisibility(View.GONE);
                        favoriteImage.setVisibility(View.GONE);

                        imageAdapter.selectionMode = false;
                        imageAdapter.selectedPositions = null;
                        imageAdapter.notifyDataSetChanged();
                        imageAdapter.clearSelected();
                    } else {
                        // When an album was opened from the list, back returns to pager page 1.
                        // The tab strip is made visible but left at alpha 0, paging is re-enabled,
                        // and the header shows the albums title.
                        if (isShowingAlbums) {
                            tabStrip.setVisibility(View.VISIBLE);
                            tabStrip.setAlpha(0f);
                            viewPager.setCurrentItem(1);

                            isShowingAlbums = false;
                            viewPager.setIsCanScroll(true);
                            folderNameText.setText(getResources()
                                    .getString(R.string.albums));
                            albumTabSelected = true;
                        } else {
                            // After a notification launch, back only broadcasts a request to start
                            // the main activity and does not finish this screen.
                            if (PreferenceManager
                                    .getDefaultSharedPreferences(this)
                                    .getBoolean("notification", false)) {
                                ViewStringHelper.sendActionIntent("start_main_activity", LocalBroadcastManager.getInstance(this));
                            } else {
                                // Other listeners are told first, through
                                // "finish_production_activity", and then the screen closes. The
                                // analytics event fires while "new_user_statistics" is true, and
                                // that is also its default when the key is missing.
                                LocalBroadcastManager.getInstance(ImageProductionActivity.this).sendBroadcast(new Intent("finish_production_activity"));
                                finish();
                                overridePendingTransition(0, R.anim.activity_out);
                                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true)) {
                                    MobclickAgent.onEvent(ImageProductionActivity.this, "newuser_operation_para", "albums-to-camera");
                                }
                            }
                        }
                    }
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ImageProductionActivity");
        MobclickAgent.onPause(this);

        // Resetting this here makes the next reloadImages search for the cool album again instead
        // of reusing the earlier match.
        coolAlbumFound = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 17 is the same request code that checkStoragePermission sends. An empty result
            // array, which can happen when the request is interrupted, is handled as a denial.
            case 17: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadAlbums();
                } else {
                    // The dialog cannot be dismissed by tapping outside it, so the user must
                    // choose either the Cancel or the Ok listener.
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle("Tip")
                            .setMessage(
                                    "Storage read/write permission is required to save photos")
                            .setNegativeButton("Cancel",
                                    new FinishDialogListener(this))
                            .setPositiveButton("Ok",
                                    new SettingsDialogListener(this)).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ImageProductionActivity");
        MobclickAgent.onResume(this);

    }

    @Override
    public void onStart() {
        super.onStart();

        // needsReload is cleared before the check runs, so a second onStart does not repeat the
        // work.
        if (needsReload) {
            needsReload = false;
            checkStoragePermission();
        }
        // This is a one-shot preference: the rescan runs and the flag is written back to false, so
        // later starts skip it until something sets it again.
        if (PreferenceManager
                .getDefaultSharedPreferences(this)
                .getBoolean("is_reload_image_from_sdcard", false)) {
            reloadImages();
            PreferenceManager.getDefaultSharedPreferences(this)
                    .edit()
                    .putBoolean("is_reload_image_from_sdcard", false)
                    .apply();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The table is dropped and recreated on every stop, then filled with each favorite in list
        // order. A null or empty favorites list skips the whole block, so the stored table keeps
        // its previous rows.
        try {
            if (AlbumState.favorites != null && AlbumState.favorites.size() > 0) {
                FavoriteDbHelper mFavoriteDbHelper = FavoriteDbHelper
                        .getInstance(this);
                SQLiteDatabase writableDatabase = mFavoriteDbHelper
                        .getWritableDatabase();
                writableDatabase.execSQL("DROP TABLE IF EXISTS favorite_table");
                writableDatabase
                        .execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
                int favoritesSize = AlbumState.favorites.size();
                for (int ii = 0; ii < favoritesSize; ii++) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("favorite_path",
                            AlbumState.favorites.get(ii).path);
                    contentValues.put("favorite_time",
                            AlbumState.favorites.get(ii).dateAdded);
                    contentValues.put("favorite_duration",
                            AlbumState.favorites.get(ii).duration);
                    writableDatabase.insert("favorite_table", null,
                            contentValues);
                }
            }
        } catch (Exception e) {
        }
    }
}
