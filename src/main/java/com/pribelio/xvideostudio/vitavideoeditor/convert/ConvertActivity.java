/*
 * Hosts a two-tab pager of video and music conversion lists, a small native ad, and the deletion
 * of media items that the lists request through local broadcasts. onCreate registers a system
 * receiver and a local receiver, loads the ad when the network is up, and wires the pager, tab
 * strip and back button, while onDestroy unregisters both receivers. A delete request stores its
 * path in videoPath or musicPath and tries the delete; on a recoverable security error it asks the
 * user, then repeats the delete in onActivityResult with the stored path. The back key finishes
 * the screen and may show a shared interstitial, and a static flag decides whether the next exit
 * shows one.
 */
package com.pribelio.xvideostudio.vitavideoeditor.convert;

import android.app.RecoverableSecurityException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;

import app.helper.ViewStringHelper;
import app.media.MediaScanner;
import app.ads.loader.AdShownFlag;
import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;
import app.audio.convert.AdFailedListener;
import app.audio.convert.ConvertPageListener;
import app.audio.convert.ExitClick;
import app.audio.convert.MusicConvertFragment;
import app.audio.convert.NativeAdLoadedListener;
import app.audio.convert.VideoConvertListFragment;
import app.media.utils.MediaUtils;

import com.umeng.analytics.MobclickAgent;
import app.network.NetworkUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 音频转换-首页
 */
public class ConvertActivity extends AppCompatActivity {
    public LinearLayout backContainer;
    /**
     * Replaced in instantiateItem by the fragment the pager actually attaches, so the video delete
     * flow reloads the visible list through this reference.
     */
    public VideoConvertListFragment videoPage;
    public MusicConvertFragment musicPage;
    public ArrayList<Fragment> pages = new ArrayList<>();
    public ViewPager viewPager;
    public AdvancedPagerSlidingTabStrip tabStrip;
    /**
     * getPageTitle indexes this array by page position, so pages must never hold more entries than
     * this array.
     */
    public String[] tabTitles = {"Video","Music"};
    /**
     * Set from the delete broadcast before the delete is tried, and read again by onActivityResult
     * under request code 5 after the user grants consent.
     */
    public String videoPath;// 视频路径
    /**
     * Same role as videoPath for music deletes, read again under request code 4.
     */
    public String musicPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered with the system rather than locally, so it must be paired with the
        // unregisterReceiver call in onDestroy.
        registerReceiver(systemDialogReceiver, intentFilter);

        IntentFilter videofilter = new IntentFilter();
        videofilter.addAction("action_delete_music_by_q");
        videofilter.addAction("action_delete_video_by_q");
        videofilter.addAction("RECEIVER_FINISH_ACTIVITY");
        // These three actions arrive only through LocalBroadcastManager, i.e. from inside this
        // process.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(actionReceiver, videofilter);

        final FrameLayout frameLayout =
                findViewById(R.id.add_container_small);
        // With a network the small ad slot is shown and a native ad is requested; without one the
        // slot is emptied and collapsed with GONE so it takes no space.
        if (NetworkUtils.isNetworkAvailable(this) == true) {
            findViewById(R.id.ad_View_small).setVisibility(View.VISIBLE);
            String adUnitId = AdUnitIds.adUnitIdTertiary;
            // A null tertiary unit id skips the request but leaves the ad slot visible.
            if (null != adUnitId) {
                AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
                // The loaded-ad listener gets the frame so it can place the filled ad view inside
                // it.
                NativeAdLoadedListener loadedListener = new NativeAdLoadedListener(this, frameLayout);
                builder.forNativeAd(loadedListener);
                AdFailedListener failedListener = new AdFailedListener(this);
                builder.withAdListener(failedListener);
                AdLoader adLoader = builder.build();
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                adLoader.loadAd(adRequest);
            }
        } else {
            frameLayout.removeAllViews();
            findViewById(R.id.ad_View_small).setVisibility(View.GONE);
        }


        backContainer = findViewById(R.id.back_up);
        viewPager = findViewById(R.id.viewpage);

        videoPage = new VideoConvertListFragment();
        musicPage = new MusicConvertFragment();
        // The pages follow tabTitles, video then music; tab titles are looked up by the same
        // position.
        pages.add(videoPage);
        pages.add(musicPage);
        ConvertPagerAdapter adapter = new ConvertPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabStrip = findViewById(R.id.tabs);
        tabStrip.setViewPager(viewPager);
        // ARGB value with full alpha, i.e. opaque white tab text.
        tabStrip.setTextColor(0xffffffff);
        // Opens on position 0, the Video tab.
        viewPager.setCurrentItem(0);

        backContainer.setOnClickListener(new ExitClick(this));
        // The tab strip forwards page changes to ConvertPageListener, which receives this
        // activity.
        tabStrip.setOnPageChangeListener(new ConvertPageListener(this));

        // Clears the window background drawable, so the window draws nothing beneath the layout.
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Registers each asset view with adView, hides each asset the ad does not supply, and calls
     * setNativeAd only after every view is registered, because the SDK ties impressions and clicks
     * to the views registered at that moment.
     */
    static public void populateNativeAdView(ConvertActivity mActivity, NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        TextView largePriceView = (TextView) ViewStringHelper.bindAdView(adView, R.id.ad_stars, R.id.ad_advertiser);
        // A null result from the helper hides the body with INVISIBLE, which keeps its layout
        // space; otherwise the body view is shown and filled with the ad body text.
        if (ViewStringHelper.setDataTextAndShowHeadline(nativeAd, largePriceView) == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ViewStringHelper.showBodyView(adView, 0)).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) ViewStringHelper.showCallToActionView(adView, View.VISIBLE)).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // The icon is removed with GONE, so unlike the other assets it frees its space.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ImageView icon = ((ImageView) adView.getIconView());
            Drawable icon1 = nativeAd.getIcon().getDrawable();
            ViewStringHelper.showIconAndVisibility(icon, icon1, adView, 0);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            // Ratings under 3 are hidden: 2.5 leaves the bar invisible, while 4.0 is handed to
            // showStarRating.
            if (nativeAd.getStarRating() < 3) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                RatingBar starRating = ((RatingBar) adView.getStarRatingView());
                ViewStringHelper.showStarRating(nativeAd, starRating, adView, 0);
            }
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            TextView advertiser = ((TextView) adView.getAdvertiserView());
            ViewStringHelper.hideAdvertiserAndGet(nativeAd, advertiser, adView, 0);
        }

        // Must stay last, after every asset view is set and filled.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Serves fragments from the shared pages list, so page order and count come from onCreate.
     */
    public class ConvertPagerAdapter extends FragmentPagerAdapter {

        public ConvertPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two with the pages added in onCreate.
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the FragmentManager can hand back a restored
            // fragment without calling getItem, so the returned item may differ from the one in
            // pages.
            Object item = super.instantiateItem(container, position);
            if (item instanceof VideoConvertListFragment) {
                videoPage = (VideoConvertListFragment) item;
            }
            return item;
        }

    }

    /**
     * Listens for the system broadcast asking to close system dialogs and records that the music
     * list should be reloaded.
     */
    public BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Any exception is swallowed, so a failed preference write never crashes the receiver.
            try {
                String action = intent.getAction();
                if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                    SharedPreferences pvid = PreferenceManager.getDefaultSharedPreferences(ConvertActivity.this);
                    Editor ped = pvid.edit();
                    // Sets need_to_reload_music to true in the default preferences; nothing in
                    // this class clears it.
                    ped.putBoolean("need_to_reload_music", true);
                    // apply writes asynchronously, so the receiver does not block on disk.
                    ped.apply();
                }
            } catch (Exception localException) {
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers that onCreate registered, the first with the system and the
        // second with LocalBroadcastManager.
        if (systemDialogReceiver != null) {
            unregisterReceiver(systemDialogReceiver);
        }
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(actionReceiver);

        }
    }

    /**
     * Handles the delete and finish requests that the list fragments send over local broadcasts.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents or actions are ignored.
            if (intent == null) return;
            final String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("action_delete_music_by_q")) {
                try {
                    // Kept in the field so the retry in onActivityResult deletes the same item
                    // after consent.
                    musicPath = intent.getStringExtra("music_path");
                    final ContentResolver contentResolver = getApplicationContext().getContentResolver();
                    // Deletes the media store row resolved from the path; on newer Android,
                    // deleting an item the app does not own throws RecoverableSecurityException
                    // instead.
                    contentResolver.delete(MediaUtils.getAudioMediaUri(ConvertActivity.this, musicPath), null, null);
                    new MediaScanner(getApplicationContext(), musicPath);
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        public void run() {
                            // After 500 ms on the UI thread, other screens are told through a
                            // local broadcast to reload local music.
                            ViewStringHelper.sendActionIntent("reload_local_music", LocalBroadcastManager.getInstance(ConvertActivity.this));
                        }
                    }, 500L);
                } catch (RecoverableSecurityException e) {
                    // The exception class and its user action exist only from Android Q, so the
                    // consent prompt is launched only there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            // Request code 4 routes the consent result to the music branch of
                            // onActivityResult.
                            startIntentSenderForResult(e.getUserAction().getActionIntent().getIntentSender(), 4, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException exception) {
                        }
                    }
                }
            } else if (action.equals("RECEIVER_FINISH_ACTIVITY")) {
                finish();
                // Plays no enter animation and uses activity_out for the leaving screen.
                overridePendingTransition(0, R.anim.activity_out);
            } else if (action.equals("action_delete_video_by_q")) {
                try {
                    videoPath = intent.getStringExtra("video_path");
                    final ContentResolver contentResolver = getApplicationContext().getContentResolver();
                    contentResolver.delete(MediaUtils.getVideoMediaUri(ConvertActivity.this, videoPath), null, null);
                    new MediaScanner(getApplicationContext(), videoPath);
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        public void run() {
                            // Reloads through videoPage, the instance kept current by
                            // instantiateItem.
                            videoPage.loadLocalVideos();
                        }
                    }, 500L);
                } catch (RecoverableSecurityException e) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            // Request code 5 routes the consent result to the video branch of
                            // onActivityResult.
                            startIntentSenderForResult(e.getUserAction().getActionIntent().getIntentSender(), 5, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK repeats the delete; a declined prompt leaves the item and the lists as
        // they were.
        if (4 == requestCode) {
            if (resultCode == RESULT_OK) {
                try {
                    final ContentResolver contentResolver = getApplicationContext().getContentResolver();
                    // Uses the musicPath stored before the consent prompt, so a later music delete
                    // broadcast would overwrite it.
                    contentResolver.delete(MediaUtils.getAudioMediaUri(ConvertActivity.this, musicPath), null, null);
                    new MediaScanner(getApplicationContext(), musicPath);
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        public void run() {
                            ViewStringHelper.sendActionIntent("reload_local_music", LocalBroadcastManager.getInstance(ConvertActivity.this));
                        }
                    }, 500L);
                } catch (Exception exception1) {
                }
            }
        } else if (5 == requestCode) {
            // Same retry as code 4, using videoPath and reloading the video page directly; here
            // any exception is not caught.
            if (resultCode == RESULT_OK) {
                final ContentResolver contentResolver = getApplicationContext().getContentResolver();
                contentResolver.delete(MediaUtils.getVideoMediaUri(ConvertActivity.this, videoPath), null, null);
                new MediaScanner(getApplicationContext(), videoPath);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    public void run() {
                        videoPage.loadLocalVideos();
                    }
                }, 500L);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; every other key goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        // When an ad was dismissed on the last exit, the flag is cleared and the screen closes
        // with no ad, so shown ads alternate with plain exits.
        if (AdShownFlag.shown == true) {
            AdShownFlag.shown = false;
            finish();
        } else {
            finish();
            // The interstitial path runs only when the primary unit id string equals "1"; any
            // other value just finishes.
            if (AdUnitIds.adUnitIdPrimary.equals("1")) {
                InterstitialLoader interstitialLoader =
                        InterstitialLoader.getInstance();
                InterstitialAd interstitialAd =
                        interstitialLoader.interstitialAd;
                // Also needs a network and a non-empty interstitial unit id.
                if (NetworkUtils.isNetworkAvailable(this) && AdUnitIds.interstitialAdUnitId.length() != 0) {
                    ViewStringHelper.logAppendedError(ViewStringHelper.newBuilderFrom("Ad1 "), AdUnitIds.interstitialAdUnitId, "ads  ");
                    try {
                        if (interstitialAd != null) {
                            // Uses the interstitial preloaded in the shared loader; showing it
                            // needs this activity as the host.
                            interstitialAd.show(this);
                        }
                        // On dismissal the flag is set, so the next back press skips the ad, and
                        // the shared loader fetches a new interstitial.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AdShownFlag.shown = true;
                                interstitialLoader.loadAd(ConvertActivity.this);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError loadAdError) {
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Both back paths use the same exit animation and return true, so the default back
        // handling never runs.
        overridePendingTransition(0, R.anim.activity_out);
        return true;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics pause and page-end calls mirror the resume and page-start calls in onResume,
        // under the same page name.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ConvertActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("ConvertActivity");
    }
}
