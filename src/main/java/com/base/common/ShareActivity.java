/*
 * Shows a finished video after export and lets the user preview it, share it to a chosen app or
 * through the system chooser, re-edit it, or save it as a template, with a small native ad on
 * screen and an interstitial on the back key. onCreate sets up a full-screen portrait window,
 * starts the ad load when the network is up, and then calls readIntentAndBindViews before
 * initPreviewAndListeners, because the latter needs the views and the outputPath the former fills
 * in. When the intent carries no path, a delayed background MediaStore scan picks a video and
 * writes outputPath on the UI thread; every share, play and template action reads that shared
 * field. The template file's fate depends on templateSaved: back, done, home, the non-record
 * re-edit path, the back key and a failed onCreate all delete it unless the template button has
 * set that flag.
 */
package com.base.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.loader.AdShownFlag;
import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;
import app.helper.ViewStringHelper;
import app.network.NetworkUtils;
import app.music.model.AudioItem;
import app.music.model.toast.ToastUtils;
import app.template.file.util.BitmapSaver;
import app.io.FileTextReader;
import app.util.FileUtils;
import app.media.utils.MediaUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * One OnClickListener serves every button; onClick tells them apart by comparing the clicked
 * view's reference against the fields below, so each field must hold the exact view registered in
 * initPreviewAndListeners.
 */
public class ShareActivity extends Activity implements View.OnClickListener {
    /**
     * These flags start true, and this class only lowers four of them, in onDestroy. While they
     * stay true, each platform button calls shareToApp instead of showing the not-installed toast.
     */
    public boolean facebookInstalled = true, instagramInstalled = true, twitterInstalled = true, whatsappInstalled = true, tumblrInstalled = true, youtubeInstalled = true, lineInstalled = true, snapchatInstalled = true, tiktokInstalled = true;
    /**
     * Path of the exported video, taken from the "extra_output" extra or, when that is absent,
     * from the MediaStore scan. It stays null until the scan's UI runnable sets it, and while it
     * is null the share buttons do nothing and the player gets a null extra.
     */
    public String outputPath;
    /**
     * Set from "enter_from_record"; it picks the "Edit" or "Re-edit" label and makes the re-edit
     * button broadcast "record_edit" instead of closing the screen.
     */
    public boolean fromRecord = false;
    /**
     * Set to true as soon as the template button is tapped, before the save is known to succeed;
     * from then on discardUnsavedTemplate leaves the template file in place.
     */
    public boolean templateSaved = false;
    public String templatePath;

    /**
     * Debounce stamp shared by most buttons: a click counts only when more than 1000 ms have
     * passed since the last accepted one. Example: accepted at 5000, a tap at 5800 gives 800 and
     * is ignored, a tap at 6001 gives 1001 and runs. The player and template buttons skip this
     * check.
     */
    public long lastClickTime = 0;
    /**
     * Share targets; each one is bound in readIntentAndBindViews and registered in
     * initPreviewAndListeners.
     */
    public LinearLayout instagram;
    public LinearLayout twitter;
    public LinearLayout whatsapp;
    public LinearLayout facebook;
    public LinearLayout more_share;
    public LinearLayout line_share;
    public LinearLayout snapchat;
    public LinearLayout tiktok;
    public LinearLayout tumblr;
    public LinearLayout youtube;

    /**
     * Navigation and action views; profile_image also shows the video thumbnail and opens the
     * player.
     */
    public ImageView back_up;
    public ImageView back_to_home;
    public FrameLayout rl_reedit;
    public FrameLayout rl_done;
    public FrameLayout rl_template;
    public TextView reedit_Label;
    public ImageView profile_image;

    /**
     * Populates a {@link NativeAdView} object with data from a given native ad.
     *
     * @param nativeAd the object containing the data
     * @param adView   the view to be populated
     */
    public static void populateAdView(ShareActivity shareActivity, NativeAd nativeAd, NativeAdView adView) {
        // Set the ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Binding the asset views before filling them lets the getters below return the same views
        // that the SDK tracks for clicks.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // The star rating and advertiser views are reached through their getters further down,
        // after ViewStringHelper.bindAdView has been given their ids.
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        // These assets aren't guaranteed to be in every native ad, so it's important to
        // check before trying to display them. A null result means the ad has no body.
        if (ViewStringHelper.setDataTextAndShowHeadline(nativeAd, (TextView) ViewStringHelper.bindAdView(adView, R.id.ad_stars, R.id.ad_advertiser)) == null) {
            // INVISIBLE keeps the body's space in the layout, so the card does not shift when an
            // ad has no body; the icon below uses GONE and gives up its space.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // The call-to-action button is hidden but keeps its space when the ad supplies no text.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // A missing icon collapses its view; when present, its drawable is set before the view is
        // made visible.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Ratings are shown only from 3 upward: a 2.5 rating is hidden just as a missing one is,
        // while 3.0 is shown as three stars.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else if (nativeAd.getStarRating() < 3) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // The advertiser line follows the same rule: hidden when absent, set and shown otherwise.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Must run after readIntentAndBindViews, since it uses outputPath and every bound view. At any
     * API level a null outputPath starts the delayed scan and a non-null one loads the preview at
     * once; the listeners and the gallery broadcast then follow in both cases.
     */
    public void initPreviewAndListeners() {
        // On API 29 and above, when the intent gave no output path, the newest qualifying
        // video in MediaStore is used, about 300 ms after layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && outputPath == null) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            // postDelayed runs the runnable on the main thread once the delay ends, and it then
            // starts a plain Thread so the ContentResolver query stays off the main thread.
            decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final ArrayList<AudioItem> items = new ArrayList<AudioItem>();
                            ContentResolver resolver = getApplicationContext().getContentResolver();
                            // All external videos are requested, newest DATE_ADDED first, with the
                            // path, name, date, id and duration columns.
                            Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Video.Media.DATA,
                                            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media._ID,
                                            MediaStore.Video.Media.DURATION},
                                    null, // WHERE clause; which rows to return (all rows)
                                    null, // WHERE clause selection arguments (none)
                                    MediaStore.Video.Media.DATE_ADDED + " DESC");
                            // A null cursor leaves items empty, and the UI runnable then finds
                            // nothing at index 0.
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                                    String name = cursor.getString(cursor
                                            .getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                                    long date = cursor.getLong(cursor
                                            .getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                                    long time_duration = cursor
                                            .getLong(cursor
                                                    .getColumnIndex(MediaStore.Video.Media.DURATION));

                                    // Rows with a zero or negative duration are skipped, so
                                    // entries with no known length never become the chosen video.
                                    if (time_duration <= 0) {
                                        continue;
                                    }
                                    String dateText = String.valueOf(date);
                                    // The length of the decimal text decides the unit. For example
                                    // 1234567890 has 10 digits and is kept as is, while
                                    // 1234567890123 has 13 and becomes 1234567890; any other
                                    // length is kept unchanged.
                                    if (dateText.length() != 13) {
                                        AudioItem audioItem = new AudioItem(path, date, name,
                                                time_duration);
                                        items.add(audioItem);
                                    } else {
                                        // Millisecond timestamps are cut down to seconds
                                        AudioItem audioItem = new AudioItem(path,
                                                Long.valueOf(dateText.substring(0, 10)), name, time_duration);
                                        items.add(audioItem);
                                    }

                                }
                                cursor.close();
                            }
                            // The sort uses AudioItem as its own comparator, and reversing the
                            // result flips that comparator's order, which decides which item ends
                            // up at index 0.
                            Collections.sort(items, new AudioItem());
                            Collections.reverse(items);
                            // Writing outputPath and starting Glide into the ImageView happen on
                            // the main thread, since view work must run there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // When the scan found nothing, get(0) throws
                                        // IndexOutOfBoundsException; the catch swallows it, so
                                        // outputPath stays null and the preview stays empty.
                                        outputPath = items.get(0).path;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            DrawableTypeRequest<Uri> request = Glide.with(ShareActivity.this).load(MediaUtils.getVideoMediaUri(ShareActivity.this, outputPath));
                                            // With no disk cache, Glide decodes the frame afresh
                                            // each time, so a new export written to the same path
                                            // does not show a cached thumbnail from disk.
                                            request.diskCacheStrategy(DiskCacheStrategy.NONE);
                                            request.into(profile_image);
                                        }else{
                                            DrawableTypeRequest<String> request = Glide.with(ShareActivity.this).load(outputPath);
                                            request.diskCacheStrategy(DiskCacheStrategy.NONE);
                                            request.into(profile_image);
                                        }
                                    } catch (Exception ignored) {
                                    }

                                }
                            });
                        }
                    }).start();
                }
            }, 300);
        } else {
            // Here too the MediaStore scan runs only when the intent gave no output path.
            if (outputPath != null) {
                // Any failure to resolve the Uri or start the load is swallowed, which leaves the
                // thumbnail blank without stopping the listener setup below.
                try {
                    // On API 29 and above the path is loaded through its media Uri, below that
                    // it is loaded directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // MediaUtils.getVideoMediaUri turns the file path into a media Uri for
                        // Glide to load.
                        DrawableTypeRequest<Uri> request = Glide.with(this).load(MediaUtils.getVideoMediaUri(this, outputPath));
                        request.diskCacheStrategy(DiskCacheStrategy.NONE);
                        request.into(profile_image);
                    }else{
                        DrawableTypeRequest<String> request = Glide.with(this).load(outputPath);
                        request.diskCacheStrategy(DiskCacheStrategy.NONE);
                        request.into(profile_image);
                    }
                } catch (Exception ignored) {
                }
            } else {
                // Same delayed scan as the branch above, reached below API 29 when no path came
                // in; it applies the same duration filter, date trimming, ordering and preview
                // load.
                Window window = getWindow();
                View decorView = window.getDecorView();
                decorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // This list is filled only on the background thread and read once
                                // on the UI thread after the loop ends.
                                final ArrayList<AudioItem> items = new ArrayList<AudioItem>();
                                ContentResolver resolver = getApplicationContext().getContentResolver();
                                Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                        new String[]{MediaStore.Video.Media.DATA,
                                                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media._ID,
                                                MediaStore.Video.Media.DURATION},
                                        null, // WHERE clause; which rows to return (all rows)
                                        null, // WHERE clause selection arguments (none)
                                        MediaStore.Video.Media.DATE_ADDED + " DESC");
                                if (cursor != null) {
                                    while (cursor.moveToNext()) {
                                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                                        String name = cursor.getString(cursor
                                                .getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                                        long date = cursor.getLong(cursor
                                                .getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                                        long time_duration = cursor
                                                .getLong(cursor
                                                        .getColumnIndex(MediaStore.Video.Media.DURATION));

                                        // Zero or negative durations are dropped here as well.
                                        if (time_duration <= 0) {
                                            continue;
                                        }
                                        String dateText = String.valueOf(date);
                                        // A 13-digit value keeps only its first 10 digits; for
                                        // example 1234567890123 becomes 1234567890.
                                        if (dateText.length() != 13) {
                                            AudioItem audioItem = new AudioItem(path, date, name,
                                                    time_duration);
                                            items.add(audioItem);
                                        } else {
                                            // Millisecond timestamps are cut down to seconds
                                            AudioItem audioItem = new AudioItem(path,
                                                    Long.valueOf(dateText.substring(0, 10)), name, time_duration);
                                            items.add(audioItem);
                                        }

                                    }
                                    // The cursor is closed only when it was non-null; no rows
                                    // means an empty list.
                                    cursor.close();
                                }
                                // Comparator order reversed; index 0 becomes the chosen video.
                                Collections.sort(items, new AudioItem());
                                Collections.reverse(items);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // An empty list throws here and is caught below, which
                                            // leaves outputPath null.
                                            outputPath = items.get(0).path;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                DrawableTypeRequest<Uri> request = Glide.with(ShareActivity.this).load(MediaUtils.getVideoMediaUri(ShareActivity.this, outputPath));
                                                request.diskCacheStrategy(DiskCacheStrategy.NONE);
                                                request.into(profile_image);
                                            }else{
                                                DrawableTypeRequest<String> request = Glide.with(ShareActivity.this).load(outputPath);
                                                request.diskCacheStrategy(DiskCacheStrategy.NONE);
                                                request.into(profile_image);
                                            }
                                        } catch (Exception ignored) {
                                        }

                                    }
                                });
                            }
                        }).start();
                    }
                }, 300);
            }
        }

        // These calls dereference every bound view; a null view throws, and the try in onCreate
        // then discards the template and finishes.
        back_up.setOnClickListener(this);
        back_to_home.setOnClickListener(this);
        profile_image.setOnClickListener(this);
        instagram.setOnClickListener(this);
        twitter.setOnClickListener(this);
        whatsapp.setOnClickListener(this);
        facebook.setOnClickListener(this);
        more_share.setOnClickListener(this);
        line_share.setOnClickListener(this);
        snapchat.setOnClickListener(this);
        tiktok.setOnClickListener(this);
        tumblr.setOnClickListener(this);
        youtube.setOnClickListener(this);
        rl_reedit.setOnClickListener(this);
        rl_done.setOnClickListener(this);
        rl_template.setOnClickListener(this);
        // This broadcast is sent synchronously, so it carries the intent's path, or null before
        // the background scan fills outputPath in.
        Intent reload_file_in_gallery_intent = new Intent("reload_file_in_gallery");
        // The extra is read at send time, so it holds whatever outputPath is at that moment.
        reload_file_in_gallery_intent
                .putExtra("reload_file_path", outputPath);

        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(reload_file_in_gallery_intent);
    }

    /**
     * Missing string extras leave outputPath and templatePath null; missing booleans fall back to
     * false.
     */
    public void readIntentAndBindViews() {
        outputPath = getIntent().getStringExtra(
                "extra_output");
        fromRecord = getIntent().getBooleanExtra(
                "enter_from_record", false);
        boolean needToSaveTemplate = getIntent().getBooleanExtra(
                "need_to_save_template", false);
        templatePath = getIntent().getStringExtra(
                "template_path");
        back_up = (ImageView) findViewById(R.id.back_up);
        back_to_home = (ImageView) findViewById(R.id.back_to_home);
        rl_reedit = (FrameLayout) findViewById(R.id.rl_reedit);
        rl_done = (FrameLayout) findViewById(R.id.rl_done);
        rl_template = (FrameLayout) findViewById(R.id.rl_template);
        reedit_Label = (TextView) findViewById(R.id.rl_reedit_text);
        profile_image = (ImageView) findViewById(R.id.profile_image);
        instagram = (LinearLayout) findViewById(R.id.instagram);
        twitter = (LinearLayout) findViewById(R.id.twitter);
        whatsapp = (LinearLayout) findViewById(R.id.whatsapp);
        facebook = (LinearLayout) findViewById(R.id.facebook);
        more_share = (LinearLayout) findViewById(R.id.more_share);
        line_share = (LinearLayout) findViewById(R.id.line);
        snapchat = (LinearLayout) findViewById(R.id.snapchat);
        tiktok = (LinearLayout) findViewById(R.id.tiktok);
        tumblr = (LinearLayout) findViewById(R.id.tumblr);
        youtube = (LinearLayout) findViewById(R.id.youtube);

        // The label reflects whether the re-edit button will broadcast back to the recorder or
        // close this screen.
        if (fromRecord) {
            reedit_Label.setText("Edit");
        } else {
            reedit_Label.setText("Re-edit");
        }
        // The template button shows only when the caller asks for the template to be saved.
        if (needToSaveTemplate) {
            rl_template.setVisibility(View.VISIBLE);
            // rl_reedit is made visible in both branches; only the template button's visibility
            // depends on the extra.
            rl_reedit.setVisibility(View.VISIBLE);
        } else {
            rl_template.setVisibility(View.GONE);
            rl_reedit.setVisibility(View.VISIBLE);
        }
    }

    public final void shareToApp(String pkg) {

        try {
            if (outputPath != null) {
                Intent intent = new Intent("android.intent.action.SEND");
                File file = new File(outputPath);
                // If the file is missing, the intent still goes out, but with no stream and no
                // type, so the target gets only the subject and empty text.
                if (file.exists() && file.isFile()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_STREAM, MediaUtils.getVideoMediaUri(this, file.getAbsolutePath()));
                    } else {
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                }
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        getResources().getString(R.string.image_share));
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // setPackage limits resolution to that single app, so the chooser lists at most
                // that app.
                intent.setPackage(pkg);
                // NEW_TASK starts the chooser in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the template file unless the template button set templateSaved; any exception from
     * the delete is swallowed so that exit paths always go on to finish.
     */
    public final void discardUnsavedTemplate() {
        try {
            if (!templateSaved) {
                FileUtils.deleteFile(templatePath);
            }
        }catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v == back_up) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                // The unsaved template is removed before finish so it is gone even though the user
                // leaves from here.
                discardUnsavedTemplate();
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == rl_reedit) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                // From the recorder, the path is broadcast and this screen stays open; the
                // template file is not touched on this path.
                if (fromRecord) {
                    Intent record_edit_intent = new Intent("record_edit");
                    record_edit_intent.putExtra(
                            "record_path", outputPath);

                    LocalBroadcastManager.getInstance(this).sendBroadcast(record_edit_intent);
                } else {
                    discardUnsavedTemplate();
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == back_to_home || v == rl_done) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                discardUnsavedTemplate();
                // The finish broadcast goes to in-process listeners of that action before this
                // screen closes itself.
                Intent reedit_music_intent = new Intent("RECEIVER_FINISH_ACTIVITY");
                LocalBroadcastManager.getInstance(this).sendBroadcast(reedit_music_intent);
                finish();
                overridePendingTransition(0, R.anim.activity_out);

                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == profile_image) {
            // No debounce here; if the scan has not finished, the player gets a null
            // "saved_media_file".
            Intent intent = new Intent(ShareActivity.this, VideoActivity.class);
            intent.putExtra("saved_media_file", outputPath);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in, 0);
        } else if (v == instagram) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                // Every platform branch below works alike and differs only in the flag it checks
                // and the package name passed to shareToApp.
                if (instagramInstalled) {
                    shareToApp("com.instagram.android");
                } else {
                    try {
                        ToastUtils.makeText(this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }

        } else if (v == twitter) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                if (twitterInstalled) {
                    shareToApp("com.twitter.android");
                } else {
                    try {
                        ToastUtils.makeText(this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }

        } else if (v == whatsapp) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                if (whatsappInstalled) {
                    shareToApp("com.whatsapp");
                } else {
                    try {
                        ToastUtils.makeText(this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }

        } else if (v == facebook) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                if (facebookInstalled) {
                    shareToApp("com.facebook.katana");
                } else {
                    try {
                        ToastUtils.makeText(this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }

        } else if (v == more_share) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                // Unlike shareToApp, no package is set, so the chooser offers every app that takes
                // the video, and a missing file shows "Error!" instead of sending an empty intent.
                // A null path does nothing, but the click still refreshes lastClickTime.
                if (outputPath != null) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    File file = new File(outputPath);
                    if (file.exists() && file.isFile()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setType("video/*");
                            intent.putExtra(Intent.EXTRA_STREAM, MediaUtils.getVideoMediaUri(this, file.getAbsolutePath()));
                        } else {
                            intent.setType("video/*");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        }
                        intent.putExtra(Intent.EXTRA_SUBJECT,
                                getResources().getString(R.string.image_share));
                        intent.putExtra(Intent.EXTRA_TEXT, "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
                    } else {
                        try {
                            ToastUtils.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }

        } else if (v == line_share) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                // A lowered flag shows the not-installed toast instead of trying to share.
                if (lineInstalled) {
                    shareToApp("jp.naver.line.android");
                } else {
                    try {
                        ToastUtils.makeText(this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }

        } else if (v == snapchat) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                if (snapchatInstalled) {
                    shareToApp("com.snapchat.android");
                } else {
                    try {
                        ToastUtils.makeText(this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }

        } else if (v == tiktok) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                if (tiktokInstalled) {
                    shareToApp("com.zhiliaoapp.musically");
                } else {
                    try {
                        ToastUtils.makeText(this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == tumblr) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                if (tumblrInstalled) {
                    shareToApp("com.tumblr");
                } else {
                    try {
                        ToastUtils.makeText(this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == youtube) {
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                if (youtubeInstalled) {
                    shareToApp("com.google.android.youtube");
                } else {
                    try {
                        ToastUtils.makeText(this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                lastClickTime = System.currentTimeMillis();
            }
        } else if (v == rl_template) {
            // 保存模板，给当前模板生成一个简单的截图
            templateSaved = true;
            // The flag is set before any work, so even a failed save below keeps the template file
            // from being deleted on exit.
            String videoPath = outputPath;
            Bitmap videoThumb;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    // From API 29 the retriever reads through the media Uri; older versions open
                    // the raw path.
                    media.setDataSource(this, MediaUtils.getVideoMediaUri(this, videoPath));// videoPath 本地视频的路径
                    // getFrameAtTime takes microseconds, so 1000 means 1 ms; OPTION_CLOSEST_SYNC
                    // returns the sync frame nearest that time, which yields an early frame of the
                    // video.
                    videoThumb = media.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    media.release();
                } else {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(videoPath);// videoPath 本地视频的路径
                    videoThumb = media.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    media.release();
                }
            } catch (Exception e) {
                // Any failure to read a frame leaves the thumbnail null, which the check below
                // treats as a failed save.
                videoThumb = null;
            }
            // The jpg goes into a "Template" folder under app-specific external storage and is
            // named from FileUtils.getNameWithoutExtension(templatePath), so it pairs with its
            // template file.
            String nonDraftPath = getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "Template" + File.separator
                    + FileUtils.getNameWithoutExtension(templatePath) + ".jpg";
            // The thumbnail is written before the template text is read, so a jpg can exist even
            // when the save is then reported as unsuccessful.
            if (videoThumb != null) {
                BitmapSaver.save(videoThumb, nonDraftPath,
                        Bitmap.CompressFormat.JPEG);
            }
            String readText;
            String templateJSON;
            File templateFile = new File(templatePath);
            readText = FileTextReader.read(templateFile);
            // Both the template text and the thumbnail are required; if either is missing, the
            // toast reports failure and the template file is kept.
            if (readText == null || videoThumb == null) {
                ToastUtils.makeText(this, "Template saved unsuccessfully", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // JSONObject.put replaces any existing "template_video_path" value, so saving
                // again just updates the stored path, and the result is written back over the same
                // file.
                JSONObject jsonRootMap = new JSONObject(readText);
                jsonRootMap.put("template_video_path", outputPath);
                templateJSON = jsonRootMap.toString();
                FileTextReader.write(templateFile,templateJSON);
                ToastUtils.makeText(this, "Template saved successfully", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // A parse or write failure deletes the template file with no toast, even though
                // templateSaved stays true.
                FileUtils.deleteFile(templatePath);
            }
        }
    }

    /**
     * Builds an AdLoader for unit mId. On load, it inflates the small ad layout and swaps it into
     * add_container, replacing earlier children. The ad assets are filled only when
     * AdShownFlag.isShown allows; otherwise an unfilled ad view is still added.
     */
    public final void loadNativeAd(FrameLayout add_container, String mId) {
        AdLoader.Builder builder = new AdLoader.Builder(this, mId);

        NativeAd.OnNativeAdLoadedListener nativeAdListener = new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                NativeAdView adView;
                try {
                    adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unit_admob_small, null);
                    // Show the ad.
                    if (AdShownFlag.isShown(ShareActivity.this)) {
                        populateAdView(ShareActivity.this, nativeAd, adView);
                    }
                    add_container.removeAllViews();
                    add_container.addView(adView);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        };
        builder.forNativeAd(nativeAdListener);
        // A failed load does nothing, so the container keeps whatever it held.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        };
        builder.withAdListener(adListener);
        AdLoader adLoader = builder.build();

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        // loadAd returns at once; the listener above runs later, once an ad arrives.
        adLoader.loadAd(adRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The whole setup is wrapped so that any exception discards the unsaved template, closes
        // the screen and shows "Error!" instead of crashing.
        try {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, otherwise the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_share);
            FrameLayout add_container = findViewById(R.id.add_container_small);// 广告位


            // The ad area is shown and loaded only when a network is available; offline it is
            // emptied and collapsed.
            if (NetworkUtils.isNetworkAvailable(ShareActivity.this)) {
                findViewById(R.id.ad_View_small).setVisibility(View.VISIBLE);
                // A null unit id leaves the ad area visible but empty.
                if (null != AdUnitIds.adUnitIdTertiary) {
                    loadNativeAd(add_container, AdUnitIds.adUnitIdTertiary);

                }
            } else {
                add_container.removeAllViews();
                findViewById(R.id.ad_View_small).setVisibility(View.GONE);
            }

            // Binding comes first because initPreviewAndListeners reads outputPath and the bound
            // views.
            readIntentAndBindViews();
            initPreviewAndListeners();

            // Dropping the window background means it is no longer drawn beneath the full-screen
            // layout.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            discardUnsavedTemplate();
            finish();
            ToastUtils.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The back key is consumed (true is returned) after the template is discarded and the screen
     * finishes. AdShownFlag.shown alternates interstitials: a dismissed ad sets it true, and the
     * next back press here clears it without showing one. Example: the first back shows an ad,
     * dismissing it sets true, the next back resets it to false and shows none.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                discardUnsavedTemplate();
                if (AdShownFlag.shown) {
                    AdShownFlag.shown = false;
                    finish();
                } else {
                    finish();
                    // adUnitIdPrimary acts as a switch, and calling equals on it requires it to be
                    // non-null here.
                    if (AdUnitIds.adUnitIdPrimary.equals("1")) {
                        // Show the interstitial ad.
                        final InterstitialLoader interstitialLoader = InterstitialLoader.getInstance();
                        final InterstitialAd interstitialAd = interstitialLoader.interstitialAd;
                        if (NetworkUtils.isNetworkAvailable(ShareActivity.this)) {
                            // An empty interstitial unit id skips the ad.
                            if (AdUnitIds.interstitialAdUnitId.length() != 0) {
                                Log.d("ads  ", "Ad1 " + AdUnitIds.interstitialAdUnitId);
                                try {
                                    // The null check guards only show(). When interstitialAd is null,
                                    // the call on the next line throws and the exception is
                                    // printed.
                                    if (interstitialAd != null) {
                                        interstitialAd.show(ShareActivity.this);
                                    }
                                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Marks that an ad was just shown and starts loading
                                            // the next one for a later back press.
                                            AdShownFlag.shown = true;
                                            interstitialLoader.loadAd(ShareActivity.this);
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                overridePendingTransition(0, R.anim.activity_out);
                return true;
            default:
                // Every other key goes to the default Activity handling.
                return super.onKeyDown(keyCode, event);

        }
    }

    /**
     * onStart, onResume and onPause only delegate to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clears four of the install flags and detaches the thumbnail drawable so it no longer holds a
     * callback into the view. profile_image is then set to null, so a scan that completes later
     * passes null to into() inside its try block.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        facebookInstalled = false;
        instagramInstalled = false;
        twitterInstalled = false;
        whatsappInstalled = false;
        if (profile_image != null) {
            Drawable drawableTemp;
            drawableTemp = profile_image.getDrawable();
            if (drawableTemp != null)
                drawableTemp.setCallback(null);
            profile_image.setBackground(null);
            profile_image = null;
        }
    }
}
