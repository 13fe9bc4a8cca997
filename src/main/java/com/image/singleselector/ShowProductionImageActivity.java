/*
 * Displays a list of finished image and video files as a horizontally paging RecyclerView, with
 * buttons for favoriting, sharing, deleting, editing, details and rating the file on screen. The
 * list is the shared SelectedPaths.paths list itself. PreviewController's page field holds the
 * visible index, and the update methods read it to refresh currentPath, which the share, delete
 * and play paths then act on. Local broadcasts close the screen, toggle double tap, play videos,
 * hide the share bar and push newly made files to the front of the list. Delete and edit results
 * come back through onActivityResult with request codes 1 and 2. Favorites kept in
 * AlbumState.favorites are written back to SQLite in onStop.
 */
package com.image.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.helper.ViewStringHelper;
import app.gallery.listener.AlbumClickListener;
import app.gallery.listener.BackToMainClickListener;
import app.gallery.listener.BackUpGalleryClickListener;
import app.gallery.listener.DeleteClickListener;
import app.gallery.listener.EditClickListener;
import app.gallery.listener.FacebookShareClickListener;
import app.gallery.listener.FavoriteClickListener;
import app.gallery.listener.GalleryCallback;
import app.gallery.listener.HideShareBarClickListener;
import app.gallery.listener.InfoClickListener;
import app.gallery.listener.InstagramShareClickListener;
import app.gallery.listener.LineShareClickListener;
import app.gallery.listener.MoreShareClickListener;
import app.gallery.listener.RateClickListener;
import app.gallery.listener.RateDialogClickListener;
import app.gallery.listener.RecyclerScrollListener;
import app.gallery.listener.ResetAlphaRunnable;
import app.gallery.listener.ResetAlphaTask;
import app.gallery.listener.RotateAnimatorListener;
import app.gallery.listener.ShowShareBarClickListener;
import app.gallery.listener.SnapchatShareClickListener;
import app.gallery.listener.TikTokShareClickListener;
import app.gallery.listener.TumblrShareClickListener;
import app.gallery.listener.TwitterShareClickListener;
import app.gallery.listener.WhatsAppShareClickListener;
import app.gallery.listener.YouTubeShareClickListener;
import app.gallery.adapter2.MediaPreviewAdapter;
import app.gallery.db.FavoriteDbHelper;
import app.gallery.model.SelectedPaths;
import app.gallery.snap.PreviewController;
import app.gallery.state.AlbumState;
import app.gallery.launcher.GalleryHelper;
import com.umeng.analytics.MobclickAgent;

import app.media.utils.MediaUtils;

import com.base.common.VideoActivity;
import com.image.singleselector.view.SpeedRecyclerView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import app.util.common.DisplayUtilKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 制作完成页
 */

public class ShowProductionImageActivity extends Activity {

    /**
     * 分享统计用的国家码
     */
    public static String countryCode;

    public static GalleryCallback productionHelper;

    /**
     * Minutes-and-seconds formatter, built in onCreate next to the full date-time formatter.
     */
    public SimpleDateFormat timeFormat;

    /**
     * The file last checked by reloadImage or by the request-2 branch of onActivityResult; the
     * static accessors below read and replace it.
     */
    public File imageFile;
    /**
     * Set in onCreate with inJustDecodeBounds true, so a decode with these options fills in only
     * the image size and returns no bitmap.
     */
    public BitmapFactory.Options decodeOptions;

    public SimpleDateFormat dateFormat;
    /**
     * Read from the launch intent; "select_image_from_main" reverses the list and
     * "select_image_from_gallery" keeps it, and each case stores a matching preference that the
     * back key reads later.
     */
    public String selectFrom = null;
    public int selectPosition = 0;

    /**
     * reloadOnResume is set after a successful delete and both flags are cleared in onPause; when
     * the screen was opened from the gallery, the back key sends the reload broadcast only if one
     * of them is still true.
     */
    public boolean reloadOnResume = false, shouldReload;

    /**
     * folderPath goes to GalleryHelper.launch when the last item is deleted; reloadPath is the
     * file that reloadImage and request code 2 try to put at index 0.
     */
    public String folderPath, reloadPath;
    /**
     * 分享按钮
     */
    public LinearLayout facebookShare, instagramShare, twitterShare, whatsappShare, moreShare, lineShare, snapchatShare, tiktokShare, tumblrShare, youtubeShare, downButton;
    public Intent launchIntent;

    /**
     * Read from the "preference_location_tags" preference in onCreate, false by default.
     */
    public boolean locationTagsEnabled;

    /**
     * Each list change assigns imagePaths to the adapter's paths field again before notifying it.
     */
    public MediaPreviewAdapter adapter;

    public LinearLayoutManager layoutManager;

    public Calendar calendar;

    public boolean showDetails = true, showShare = true, showEdit = true, showDelete = true, showFavorite = true, showAlbum = true, showRate = true, showTumblr = true, showTitle = true;

    public long fileLength, lastActionTime;

    public String pendingPath, titleTextB, titleTextA, shareTextA, selectedPath, shareTextB;

    /**
     * Starts false; the share bar itself starts invisible.
     */
    public boolean shareBarShown = false;
    /** When the last button action ran; the buttons ignore taps within a second of it. */
    public long startTime;

    /**
     * Index of the item to remove once the delete request (code 1) returns RESULT_OK; -1 until
     * set.
     */
    public int deletePosition = -1;
    /**
     * Rotation of the rate icon, rebuilt and started in each onResume and cancelled in onDestroy.
     */
    public ObjectAnimator rateAnimator;
    /**
     * Handles the eight actions listed in the IntentFilter built in onCreate, which registers this
     * receiver with LocalBroadcastManager; onDestroy unregisters it.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("finish_production_activity")) {
                    finish();
                } else if (action.equals("image_double_tab_enable")) {
                    // Switches double-tap handling on the SpeedRecyclerView while leaving the list
                    // unchanged.
                    recyclerView.doubleTapEnabled = true;
                } else if (action.equals("image_double_tab_disable")) {
                    recyclerView.doubleTapEnabled = false;
                } else if (action.equals("play_video")) {
                    try {
                        // The page index is range-checked before use, so a page left past the end
                        // of a list that has since shrunk is ignored.
                        int position = pagerAdapter.page;
                        if(position>=0&&position<imagePaths.size()){
                            currentPath = imagePaths.get(position);
                            // Only video files open the player; images and any other type do
                            // nothing here.
                            if (!MediaUtils.isImageFile(currentPath)) {
                                if (MediaUtils.isVideoFile(currentPath)) {
                                    Intent videoIntent = new Intent(ShowProductionImageActivity.this, VideoActivity.class);
                                    videoIntent.putExtra("saved_media_file", currentPath);
                                    // With CLEAR_TOP, an existing VideoActivity in the task is
                                    // brought forward and the activities above it are removed,
                                    // rather than a second copy being stacked.
                                    videoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(videoIntent);
                                    overridePendingTransition(R.anim.activity_in, 0);
                                }
                            }
                        }
                    }catch (Exception e){

                    }

                } else if (action.equals("receiver_finish")) {
                    // Closes this screen, then asks every screen listening for "finish_activity"
                    // to close as well.
                    finish();
                    ViewStringHelper.sendActionIntent("finish_activity", LocalBroadcastManager.getInstance(ShowProductionImageActivity.this));

                } else if (action.equals("dismiss_share_anima")) {
                    // The visibility check skips the slide when the bar is already hidden or gone.
                    if (shareBar != null && shareBar.getVisibility() == View.VISIBLE) {
                        // Slides the bar down by its own height over 300 ms, then marks it GONE so
                        // it stops taking touches and space.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(shareBar, "translationY", 0, shareBar.getHeight());
                        objectAnimator.setDuration(300);
                        objectAnimator.start();
                        objectAnimator.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                shareBar.setVisibility(View.GONE);
                            }
                        });
                    }

                } else if (action.equals("refresh_video_shoot_image")) {
                    // The new file path is passed straight to reloadImage, which tries it and then
                    // its .png variant.
                    String path = intent.getStringExtra("video_shoot_image_path");
                    reloadImage(path);

                } else if (action.equals("reload_file_in_gallery")) {
                    String path = intent.getStringExtra("reload_file_path");
                    reloadImage(path);
                }
            }
        }
    };
    /**
     * onCreate replaces this empty list with the SelectedPaths.paths reference, so every add,
     * remove or reverse here changes that shared list too.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Every call site sets page before calling attach; page is also the index that the update
     * methods and the play_video branch read.
     */
    public PreviewController pagerAdapter = null;
    public SpeedRecyclerView recyclerView;
    public RelativeLayout backUpGallery;
    public LinearLayout backToMain, favoriteButton, albumButton, shareButton, deleteButton, editButton, detailButton, rateButton;
    public ImageView rateImage, favoriteIcon, editIcon;
    /**
     * Hidden in onCreate and shown or hidden by the share listeners, the dismiss broadcast and the
     * back key.
     */
    public LinearLayout shareBar;
    /**
     * Path of the visible page, refreshed from page by updateFavoriteIcon, updateEditIcon and the
     * play_video branch; sharing, deleting and favorite removal all act on it.
     */
    public String currentPath;

    public ShowProductionImageActivity() {
        new Random();
    }

    public static File getImageFile(ShowProductionImageActivity showProductionImageActivity) {
        return showProductionImageActivity.imageFile;
    }

    /**
     * Stores the file and returns the same argument, so the caller can use the assignment as a
     * value.
     */
    public static File setImageFile(ShowProductionImageActivity showProductionImageActivity, File file) {
        showProductionImageActivity.imageFile = file;
        return file;
    }

    public static String getCurrentPath(ShowProductionImageActivity showProductionImageActivity) {
        return showProductionImageActivity.currentPath;
    }

    /**
     * 显示评分窗口
     */
    public void showRateDialog() {
        // Logs the like event first, so it is counted even when the dialog fails to show.
        MobclickAgent.onEvent(ShowProductionImageActivity.this, "gallery_click_like");
        View rateView = View.inflate(ShowProductionImageActivity.this, R.layout.dialog_mix_prime_rate, null);
        final Dialog rateDialog = new Dialog(ShowProductionImageActivity.this);
        rateDialog.setContentView(rateView);
        //透明背景
        rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //去掉标题分割线
        int dividerId = this.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = rateDialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        TextView detailTitle = (TextView) rateView.findViewById(R.id.detail_title);
        TextView detailText = (TextView) rateView.findViewById(R.id.detail_text);
        RelativeLayout buyRemoveAdsGracePeriod = (RelativeLayout) rateView.findViewById(R.id.go_rate);
        // Fonts load from the app's assets; if either load fails, the text keeps its current
        // typeface.
        try {
            detailTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf"));
            detailText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
        } catch (Exception e) {

        }
        // The listener is handed the dialog itself as well as the activity.
        buyRemoveAdsGracePeriod.setOnClickListener(new RateDialogClickListener(ShowProductionImageActivity.this, rateDialog));
        try {
            // Window attributes are changed only after show, and the dialog is 330 dp wide,
            // converted to pixels and rounded, with its height wrapping the content.
            rateDialog.show();
            WindowManager.LayoutParams windowParams = rateDialog.getWindow().getAttributes();
            windowParams.width = Math.round(DisplayUtilKt.dpToPx(ShowProductionImageActivity.this, 330.0F));
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.gravity = Gravity.CENTER_VERTICAL;
            // Back can cancel the dialog, but a tap outside it cannot.
            rateDialog.setCancelable(true);
            rateDialog.setCanceledOnTouchOutside(false);
            rateDialog.getWindow().setAttributes(windowParams);
        } catch (Exception e) {
        }
    }

    public void shareToPackage(String packageName) {
        Intent intent;
        try {
            if (currentPath != null) {
                if (!MediaUtils.isImageFile(currentPath)) {
                    if (MediaUtils.isVideoFile(currentPath)) {
                        intent = new Intent(Intent.ACTION_SEND);
                        File shareFile = new File(currentPath);
                        if (shareFile.exists() && shareFile.isFile()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setType("video/*");
                                Uri uri = MediaUtils.getVideoMediaUri(this, shareFile.getAbsolutePath());
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                            } else {
                                intent.setType("video/*");
                                Uri uri = Uri.fromFile(shareFile);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                            }
                        }
                        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        // setPackage limits delivery to the given package, so the chooser lists
                        // only that app's matching targets.
                        intent.setPackage(packageName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
                    } else {
                        intent = new Intent(Intent.ACTION_SEND);
                        File shareFile = new File(currentPath);
                        if (shareFile.exists() && shareFile.isFile()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setType("image/*");
                                Uri uri = MediaUtils.getImageMediaUri(this, shareFile.getAbsolutePath());
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                            } else {
                                intent.setType("image/*");
                                Uri uri = Uri.fromFile(shareFile);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                            }
                        }
                        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        intent.setPackage(packageName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
                    }
                } else {
                    intent = new Intent(Intent.ACTION_SEND);
                    File shareFile = new File(currentPath);
                    if (shareFile.exists() && shareFile.isFile()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setType("image/*");
                            Uri uri = MediaUtils.getImageMediaUri(this, shareFile.getAbsolutePath());
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                        } else {
                            intent.setType("image/*");
                            Uri uri = Uri.fromFile(shareFile);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                        }
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.setPackage(packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
                }
                // Tags the share event with the country code that onCreate resolved.
                MobclickAgent.onEvent(this, "main_share_country_para", countryCode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 更新收藏按钮
     */
     public void updateFavoriteIcon() {
        // Before onCreate builds pagerAdapter, and when page is out of range, nothing changes,
        // including currentPath.
        if(pagerAdapter!=null){
            int position = pagerAdapter.page;
            if (position >= 0 && position < imagePaths.size()) {
                currentPath = imagePaths.get(position);
                // Linear scan by path: the first match shows the selected icon and returns; with
                // no match, or an empty list, the default icon is shown.
                if (AlbumState.favorites.size() > 0) {
                    int size = AlbumState.favorites.size();
                    for (int a = 0; a < size; a++) {
                        if (AlbumState.favorites.get(a).path.equals(currentPath)) {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                            return;
                        }
                    }
                }
                favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
            }
        }
    }

    /**
     * 更新 & 刷新图片
     * @param path
     */
    public void reloadImage(String path)
    {
        // Inserts the file at index 0 of the shared list if it exists. Otherwise it retries with
        // every ".jpg" in the path replaced by ".png", e.g. "/a/b.jpg" becomes "/a/b.png". A null
        // path does nothing. If neither file exists the list is unchanged, but the reload
        // broadcast is still sent.
        this.reloadPath = path;
        if (this.reloadPath != null) {

            imageFile = new File(this.reloadPath);
            if (imageFile.exists()) {
                // 判断文件是否存在
                imagePaths.add(0,reloadPath);
                this.adapter.paths = imagePaths;
                this.adapter.notifyDataSetChanged();
                // Setting the adapter again resets the scroll position, so the list is hidden at
                // alpha 0 until the delayed task has moved to the new first page.
                this.recyclerView.setAdapter(this.adapter);
                recyclerView.setAlpha(0);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After 100 ms the new file at index 0 becomes the current page and the
                        // list is shown again.
                        pagerAdapter.page = 0;
                        pagerAdapter.attach(recyclerView);
                        recyclerView.setAlpha(1);
                    }
                },100);
            } else {
                reloadPath = reloadPath.replace(".jpg",".png");
                imageFile = new File(reloadPath);
                if (imageFile.exists()) {
                    imagePaths.add(0,reloadPath);
                    this.adapter.paths = imagePaths;
                    this.adapter.notifyDataSetChanged();
                    this.recyclerView.setAdapter(this.adapter);
                    recyclerView.setAlpha(0);
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pagerAdapter.page = 0;
                            pagerAdapter.attach(recyclerView);
                            recyclerView.setAlpha(1);
                        }
                    },100);
                }
            }
            // Asks listeners to reload from storage, whether or not a file was added.
            ViewStringHelper.sendActionIntent("reload_image_from_sdcard", LocalBroadcastManager.getInstance(this));
        }

    }

    /* 更新编辑按钮
     */
     public void updateEditIcon()
    {
        // Keeps currentPath in step with the visible page; for image, video and any other type the
        // edit icon is set to the same edit_icon resource.
        if(pagerAdapter!=null){
            int position = pagerAdapter.page;
            if (position >= 0 && position < imagePaths.size()) {
                currentPath = imagePaths.get(position);
                if (!MediaUtils.isImageFile(currentPath)) {
                    if (MediaUtils.isVideoFile(currentPath)) {
                        editIcon.setImageResource(R.drawable.edit_icon);
                    } else {
                        editIcon.setImageResource(R.drawable.edit_icon);
                    }
                } else {
                    editIcon.setImageResource(R.drawable.edit_icon);
                }
            }
        }

    }


    /**
     * 收藏 &取消收藏 按钮开始动画是
     */
    public void animateFavoriteIcon()
    {
        // Both axes grow from 1 to 1.5 and back to 1 together over 500 ms, one pulse per call.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXObjectAnimator = ObjectAnimator.ofFloat(favoriteIcon,"scaleX",1,1.5f,1);
        ObjectAnimator scaleYObjectAnimator = ObjectAnimator.ofFloat(favoriteIcon,"scaleY",1,1.5f,1);
        animatorSet.play(scaleXObjectAnimator).with(scaleYObjectAnimator);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Request code 2 repeats reloadImage's steps using the reloadPath already stored,
        // including the .jpg to .png retry and the reload broadcast.
        if (requestCode == 2) {
            if (this.reloadPath != null) {
                this.imageFile = new File(this.reloadPath);
                if (this.imageFile.exists()) {
                    // 判断文件是否存在
                    imagePaths.add(0,reloadPath);
                    this.adapter.paths = imagePaths;
                    this.adapter.notifyDataSetChanged();
                    this.recyclerView.setAdapter(this.adapter);
                    recyclerView.setAlpha(0);
                    recyclerView.postDelayed(new ResetAlphaRunnable(this),100);
                } else {
                    reloadPath = reloadPath.replace(".jpg",".png");
                    imageFile = new File(reloadPath);
                    if (imageFile.exists()) {
                        imagePaths.add(0,reloadPath);
                        this.adapter.paths =  imagePaths;
                        this.adapter.notifyDataSetChanged();
                        this.recyclerView.setAdapter(this.adapter);
                        recyclerView.setAlpha(0);
                        recyclerView.postDelayed(new ResetAlphaTask(this),100);
                    }
                }
                ViewStringHelper.sendActionIntent("reload_image_from_sdcard", LocalBroadcastManager.getInstance(this));
            }
            // Any result code other than 17 closes this screen and every screen listening for
            // "finish_activity".
            if (17 != resultCode) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_production_activity"));
                ViewStringHelper.sendActionIntent("finish_activity", LocalBroadcastManager.getInstance(this));
            }
        }

        // Request code 1 with RESULT_OK means the delete of currentPath went ahead, so its
        // media-store row is removed through the content resolver, using a video URI for videos
        // and an image URI otherwise.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                if (!MediaUtils.isImageFile(currentPath)) {
                    if (MediaUtils.isVideoFile(currentPath)) {
                        Uri uri = MediaUtils.getVideoMediaUri(this, currentPath);
                        getApplicationContext().getContentResolver().delete(uri, null, null);
                    } else {
                        Uri uri = MediaUtils.getImageMediaUri(this, currentPath);
                        getApplicationContext().getContentResolver().delete(uri, null, null);
                    }
                } else {
                    Uri uri = MediaUtils.getImageMediaUri(this, currentPath);
                    getApplicationContext().getContentResolver().delete(uri, null, null);
                }

                // With more than one item, only the list entry is removed; with one item (or
                // none), the screen closes and the gallery is opened on folderPath.
                if(imagePaths!=null&&imagePaths.size()>1){
                    // Deleting the last index leaves no item at that position, so the page moves
                    // back by one. For example, with 5 items, deleting index 4 leaves 4 items and
                    // page 3.
                    if(deletePosition == imagePaths.size()-1){//如果删除的是最后一个选项
                        imagePaths.remove(deletePosition);
                        this.adapter.paths = imagePaths;
                        this.adapter.notifyDataSetChanged();
                        this.recyclerView.setAdapter(this.adapter);
                        // The list is hidden only when more than one item remains, then shown
                        // again when the delayed task moves it to the new last page.
                        if(imagePaths.size()>1){
                            this.recyclerView.setAlpha(0);
                        }
                        recyclerView.postDelayed((new Runnable() {
                            @Override
                            public void run() {
                                pagerAdapter.page = deletePosition-1;
                                pagerAdapter.attach(recyclerView);
                                recyclerView.setAlpha(1);
                            }
                        }), 100);

                    }else{
                        // Deleting any other index keeps page as it is, so the next file moves
                        // into the same position and is shown.
                        imagePaths.remove(deletePosition);
                        this.adapter.paths = imagePaths;
                        this.adapter.notifyDataSetChanged();
                    }

                }else {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_activity"));
                    this.finish();
                    GalleryHelper.launch(this, 1, true, 0, folderPath);
                }
                // Set after onPause has already run and before onResume, so it lasts until the
                // next pause and lets the back key send a reload.
                this.reloadOnResume = true;

              if (AlbumState.favorites.size() > 0) {
                    int size = AlbumState.favorites.size();
                    // 倒序遍历,删除元素后下标仍然有效
                    for (int a = size - 1; a >= 0; a--) {
                        if (AlbumState.favorites.get(a).path.equals(currentPath)) {
                            AlbumState.favorites.remove(a);
                        }
                    }
                }
                // Both calls set currentPath from page again, so it points at the file now shown
                // rather than the deleted one.
                this.updateFavoriteIcon();
                this.updateEditIcon();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, so these two calls come ahead
        // of it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        int currentHeight = getResources().getDisplayMetrics().heightPixels;
        int currentWight = getResources().getDisplayMetrics().widthPixels;
        setContentView(R.layout.activity_show_production_image_show);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat= new SimpleDateFormat("mm:ss");

        this.launchIntent = getIntent();
        // The launcher must supply this extra; the equals calls below dereference it without a
        // null check.
        this.selectFrom = this.launchIntent.getStringExtra("select_image_from_where");
        this.selectPosition = this.launchIntent.getIntExtra("select_position", 0);
        this.folderPath = this.launchIntent.getStringExtra("select_image_folder_path");

        // Shares the list object with SelectedPaths, with no copy made, so the adapter, the
        // receiver and the delete path all see one list.
        this.imagePaths = SelectedPaths.paths;
        this.recyclerView = (SpeedRecyclerView) findViewById(R.id.recyclerview);
        this.backUpGallery = (RelativeLayout) findViewById(R.id.back_up_gallery);
        this.backToMain = (LinearLayout) findViewById(R.id.back_to_main);
        this.favoriteButton = (LinearLayout) findViewById(R.id.favorite);
        this.albumButton = (LinearLayout) findViewById(R.id.album);
        this.shareButton = (LinearLayout) findViewById(R.id.share);
        this.deleteButton = (LinearLayout) findViewById(R.id.delete);
        this.editButton = (LinearLayout) findViewById(R.id.edit);
        this.detailButton = (LinearLayout) findViewById(R.id.detail);
        this.rateButton = (LinearLayout) findViewById(R.id.rate);
        this.rateImage = (ImageView) findViewById(R.id.rate_image);
        this.favoriteIcon = (ImageView) findViewById(R.id.favorite_icon);
        this.editIcon = (ImageView) findViewById(R.id.edit_icon);
        this.decodeOptions = new BitmapFactory.Options();
        this.decodeOptions.inJustDecodeBounds = true;
        if (this.selectFrom.equals("select_image_from_main")) {
            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_select_image_from_gallery", false).apply();
            // Opening from the main screen reverses the shared list in place, which also changes
            // SelectedPaths.paths for every other reader.
            Collections.reverse(imagePaths);
        } else if (this.selectFrom.equals("select_image_from_gallery")) {
            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_select_image_from_gallery", true).apply();
        }
        // Built with VERTICAL (1) and then set to HORIZONTAL (0), so pages run left to right.
        this.layoutManager = new LinearLayoutManager(this, 1, false);
        this.layoutManager.setOrientation(0);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(this.layoutManager);

        this.adapter = new MediaPreviewAdapter(ShowProductionImageActivity.this, imagePaths);
        this.recyclerView.setAdapter(this.adapter);
        pagerAdapter = new PreviewController();
        // The starting page comes from the "select_position" extra, 0 by default, and is set
        // before attach.
        pagerAdapter.page = this.selectPosition;
        pagerAdapter.attach(this.recyclerView);
        // Opening at any page other than the first leaves the list at alpha 0 at this point.
        if(this.selectPosition!=0){
            this.recyclerView.setAlpha(0);
        }
        this.recyclerView.addOnScrollListener(new RecyclerScrollListener(this));
        this.shareBar = (LinearLayout) findViewById(R.id.my_snackbar);
        this.instagramShare = (LinearLayout) findViewById(R.id.instagram);
        this.twitterShare = (LinearLayout) findViewById(R.id.twitter);
        this.whatsappShare = (LinearLayout) findViewById(R.id.whatsapp);
        this.facebookShare = (LinearLayout) findViewById(R.id.facebook);
        this.moreShare = (LinearLayout) findViewById(R.id.more_share);
        this.lineShare = (LinearLayout) findViewById(R.id.line);
        this.snapchatShare = (LinearLayout) findViewById(R.id.snapchat);
        this.tiktokShare = (LinearLayout) findViewById(R.id.tiktok);
        this.tumblrShare = (LinearLayout) findViewById(R.id.tumblr);
        this.youtubeShare = (LinearLayout) findViewById(R.id.youtube);
        this.downButton = (LinearLayout) findViewById(R.id.down_btn);
        // The share bar starts invisible and is moved down by its measured height with a 20 ms
        // animation.
        shareBar.setVisibility(View.INVISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(shareBar, "translationY", 0, shareBar.getHeight());
        objectAnimator.setDuration(20);
        objectAnimator.start();
        objectAnimator.addListener(new RotateAnimatorListener(this));
        this.backUpGallery.setOnClickListener(new BackUpGalleryClickListener(ShowProductionImageActivity.this));
        this.backToMain.setOnClickListener(new BackToMainClickListener(ShowProductionImageActivity.this));
        this.albumButton.setOnClickListener(new AlbumClickListener(ShowProductionImageActivity.this));
        this.favoriteButton.setOnClickListener(new FavoriteClickListener(ShowProductionImageActivity.this));
        this.facebookShare.setOnClickListener(new FacebookShareClickListener((ShowProductionImageActivity.this)));
        this.instagramShare.setOnClickListener(new InstagramShareClickListener((ShowProductionImageActivity.this)));
        this.twitterShare.setOnClickListener(new TwitterShareClickListener((ShowProductionImageActivity.this)));
        this.whatsappShare.setOnClickListener(new WhatsAppShareClickListener((ShowProductionImageActivity.this)));
        this.moreShare.setOnClickListener(new MoreShareClickListener((ShowProductionImageActivity.this)));
        this.lineShare.setOnClickListener(new LineShareClickListener((ShowProductionImageActivity.this)));
        this.snapchatShare.setOnClickListener(new SnapchatShareClickListener((ShowProductionImageActivity.this)));
        this.tiktokShare.setOnClickListener(new TikTokShareClickListener((ShowProductionImageActivity.this)));
        this.tumblrShare.setOnClickListener(new TumblrShareClickListener((ShowProductionImageActivity.this)));
        this.youtubeShare.setOnClickListener(new YouTubeShareClickListener((ShowProductionImageActivity.this)));

        this.downButton.setOnClickListener(new HideShareBarClickListener((ShowProductionImageActivity.this)));
        this.shareButton.setOnClickListener(new ShowShareBarClickListener((ShowProductionImageActivity.this)));
        this.deleteButton.setOnClickListener(new DeleteClickListener((ShowProductionImageActivity.this)));
        this.editButton.setOnClickListener(new EditClickListener((ShowProductionImageActivity.this)));
        this.detailButton.setOnClickListener(new InfoClickListener((ShowProductionImageActivity.this)));

        this.rateButton.setOnClickListener(new RateClickListener((ShowProductionImageActivity.this)));
        getWindow().setBackgroundDrawable(null);

        // The actions added here are the ones onReceive checks; LocalBroadcastManager delivers
        // only broadcasts sent within this app's process.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_production_activity");
        intentFilter.addAction("image_double_tab_enable");
        intentFilter.addAction("image_double_tab_disable");
        intentFilter.addAction("play_video");
        intentFilter.addAction("receiver_finish");
        intentFilter.addAction("dismiss_share_anima");
        intentFilter.addAction("refresh_video_shoot_image");
        intentFilter.addAction("reload_file_in_gallery");

        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, intentFilter);
        this.locationTagsEnabled = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("preference_location_tags", false);
        this.calendar = Calendar.getInstance(); // this takes current date
        int nowDay = this.calendar.get(Calendar.DAY_OF_YEAR);     // get today of year
        int nowYear = this.calendar.get(Calendar.YEAR);    // get year
        // The stored day and year default to today, so on first use the year test below is false.
        int lastDay = PreferenceManager.getDefaultSharedPreferences(this).getInt("show_rate_dialog_day", nowDay);
        int lastYear = PreferenceManager.getDefaultSharedPreferences(this).getInt("show_rate_dialog_year", nowYear);
        boolean hadShowRateDialog = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("had_show_rate_dialog", false);
        boolean hadGotoGooglePlayRate = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("had_goto_google_play_rate", false);
        // When the stored year is earlier than the current year, the rate prompt state is reset:
        // the entry count is cleared by broadcast, both flags go back to false, and today's day
        // and year are stored.
        if (nowYear > lastYear) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("reset_enter_production_activity_count"));
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("had_show_rate_dialog", false).apply();
            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_goto_google_play_rate", false).apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
        }
        // Country for share analytics: the upper-cased network country ISO if it is not empty,
        // otherwise the default locale's country.
        String defaultCountry = Locale.getDefault().getCountry();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String simCountry = tm.getNetworkCountryIso().toUpperCase();
        if (simCountry != null && simCountry.length() > 0) {        // network country code
            countryCode = simCountry;
        } else {// locale country
            countryCode = defaultCountry;
        }

    }

    /**
     * unregister brocast receiver
     */
    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onCreate and stops the rate animation so it no longer
        // holds the icon view.
        super.onDestroy();
        if (this.receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
        }
        if (this.rateAnimator != null) {
            this.rateAnimator.cancel();
            this.rateAnimator = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed here. It first closes an open share bar; only when the bar is
        // not visible does it leave the screen. Every other key gets the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (shareBar != null && shareBar.getVisibility() == View.VISIBLE) {
                    // Slides the share bar down by its height over 400 ms and sets it GONE at the
                    // end, leaving the screen open.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(shareBar, "translationY", 0, shareBar.getHeight());
                    objectAnimator.setDuration(400);
                    objectAnimator.start();

                    objectAnimator.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            shareBar.setVisibility(View.GONE);
                        }
                    });

                } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_select_image_from_gallery", false)) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                    if (reloadOnResume || shouldReload) {
                        ViewStringHelper.sendActionIntent("reload_image_from_sdcard", LocalBroadcastManager.getInstance(this));
                    }
                    this.finish();
                    this.overridePendingTransition(0, R.anim.activity_out);

                } else {
                    // Opened from the main screen: no reload is asked for, and the back action is
                    // logged while "new_user_statistics" is true, which is its default.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                    this.finish();
                    this.overridePendingTransition(0, R.anim.activity_out);
                    boolean newUserStatistics = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("new_user_statistics", true);
                    if(newUserStatistics){
                    MobclickAgent.onEvent(ShowProductionImageActivity.this,"newuser_operation_para","picture-back");
                    }
                }
                return true;

            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ShowProductionImageActivity");
        MobclickAgent.onPause(ShowProductionImageActivity.this);
        // Both reload flags are cleared, so a reload request from a delete lasts only until the
        // screen next pauses.
        this.reloadOnResume = false;
        this.shouldReload = false;
    }

    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("ShowProductionImageActivity");
        MobclickAgent.onResume(ShowProductionImageActivity.this);
        // The rate icon animation is skipped for one manufacturer on API 24 and above; everywhere
        // else it turns once about the Y axis from 0 to 360 degrees in 60-degree steps over 2 s.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
        } else {
            this.rateAnimator = ObjectAnimator.ofFloat(this.rateImage, "rotationY", 0.0F, 60.0F, 120.0F, 180.0F, 240.0F, 300.0F, 360.0F);
            this.rateAnimator.setDuration(2000);
            this.rateAnimator.setRepeatCount(0);
            this.rateAnimator.setRepeatMode(ValueAnimator.RESTART);
            this.rateAnimator.start();
        }
        // Refreshes both icons, since the list or the favorites may have changed while the screen
        // was away.
        updateFavoriteIcon();
        updateEditIcon();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        try{
            // Rewrites the favorites table from the in-memory list: it drops and recreates the
            // table, then inserts one row per favorite with path, date added and duration. An
            // empty list leaves the stored table as it was. With favorite_path as primary key, an
            // insert with a repeated path fails for that row only. Any exception stops the
            // rewrite.
            if(AlbumState.favorites!=null && AlbumState.favorites.size()>0){
                SQLiteDatabase mDb = FavoriteDbHelper.getInstance(ShowProductionImageActivity.this).getWritableDatabase();
                mDb.execSQL("DROP TABLE IF EXISTS favorite_table");
                //创建数据库
                mDb.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
                int size = AlbumState.favorites.size();
                for (int i = 0; i < size; i++) {
                    ContentValues cv = new ContentValues();
                    cv.put("favorite_path",AlbumState.favorites.get(i).path);
                    cv.put("favorite_time",AlbumState.favorites.get(i).dateAdded);
                    cv.put("favorite_duration",AlbumState.favorites.get(i).duration);
                    mDb.insert("favorite_table",null, cv);
                }
            }
        }catch (Exception e){

        }

    }

    /**
     * Connects to the media scanner when constructed, scans the one file once connected, and
     * disconnects when the scan completes; each instance handles one path.
     */
    public static class MediaScannerClient implements
            MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScannerConnection scannerConnection;
        public String filePath;

        public MediaScannerClient(Context context, String filePath) {
            this.filePath = filePath;
            this.scannerConnection = new MediaScannerConnection(context, this);
            this.scannerConnection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the file extension.
            this.scannerConnection.scanFile(this.filePath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.scannerConnection.disconnect();
        }
    }

}
