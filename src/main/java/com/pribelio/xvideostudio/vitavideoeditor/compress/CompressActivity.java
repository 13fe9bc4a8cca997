/*
 * Hosts a two-tab pager of video and music compression lists, shows a small native ad when a
 * network is available, and carries out media deletions requested through local broadcasts. A
 * deletion broadcast stores the path in videoPath or musicPath and deletes the matching MediaStore
 * entry. After 500 ms it either reloads the video list or broadcasts "reload_local_music". If the
 * delete throws RecoverableSecurityException, the user's consent intent is launched with request
 * code 4 (music) or 5 (video), and onActivityResult repeats the delete using the stored path. Both
 * receivers are registered in onCreate and unregistered in onDestroy, and the back key finishes
 * the activity, sometimes after showing an interstitial.
 */
package com.pribelio.xvideostudio.vitavideoeditor.compress;

import android.app.RecoverableSecurityException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Color;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.ads.loader.AdShownFlag;
import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;
import app.audio.v4.AdFailedListener;
import app.audio.v4.BackClickListener;
import app.audio.v4.MusicCompressFragment;
import app.audio.v4.NativeAdLoadedListener;
import app.audio.v4.PageChangeListener;
import app.audio.v4.VideoCompressListFragment;
import app.helper.ViewStringHelper;
import app.media.MediaScanner;
import app.media.utils.MediaUtils;
import com.umeng.analytics.MobclickAgent;
import app.network.NetworkUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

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
import androidx.fragment.app.FragmentPagerAdapter;

public class CompressActivity extends AppCompatActivity {

    /**
     * Starts as the instance built in onCreate but is overwritten in instantiateItem with whatever
     * fragment the pager actually attaches, which after recreation can be one the FragmentManager
     * restored.
     */
    public VideoCompressListFragment videoListFragment;
    public MusicCompressFragment musicListFragment;

    /**
     * Order must match tabTitles: getCount uses this list's size while getPageTitle indexes
     * tabTitles, so both need the same length (two here).
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public LinearLayout backButton;
    public ViewPager viewPager;
    public AdvancedPagerSlidingTabStrip tabStrip;
    public String[] tabTitles = new String[]{"Video", "Music"};
    /**
     * Keep the path of a pending deletion across the consent round trip, because
     * startIntentSenderForResult is given no fill-in intent and onActivityResult gets no path
     * back.
     */
    public String videoPath, musicPath;

    /**
     * On ACTION_CLOSE_SYSTEM_DIALOGS it sets "need_to_reload_music" to true in the default shared
     * preferences; any exception is swallowed, so a failed write is silent.
     */
    public BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            try {
                String action1 = intent.getAction();
                if (action1 != null) {
                    if (action1.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        PreferenceManager.getDefaultSharedPreferences(CompressActivity.this)
                                .edit()
                                .putBoolean("need_to_reload_music", true)
                                .apply();
                    }
                }
            } catch (Exception es) {
            }

        }
    };
    /**
     * Dispatches on three local actions: delete music, delete video, or close this screen; actions
     * without a name are ignored.
     */
    public BroadcastReceiver deleteMediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals("action_delete_music_by_q")) {
                try {
                    musicPath = intent.getStringExtra("music_path");
                    // On Android Q and later, deleting a media item the app does not own throws
                    // RecoverableSecurityException, which is caught below; musicPath is already
                    // stored by then for the retry.
                    getApplicationContext().getContentResolver()
                            .delete(MediaUtils.getAudioMediaUri(CompressActivity.this, musicPath),
                                    null, null);
                    new MediaScanner(getApplicationContext(), musicPath);
                    // The reload request is deferred 500 ms on the decor view's handler, so it
                    // runs on the UI thread after the delete call has returned.
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewStringHelper.sendActionIntent(
                                    "reload_local_music",
                                    LocalBroadcastManager.getInstance(CompressActivity.this)
                            );
                        }
                    }, 500);
                } catch (RecoverableSecurityException e) {
                    // The guard matters because getUserAction is only available from API 29.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        try {
                            // Request code 4 selects the music branch of onActivityResult; a
                            // SendIntentException is ignored, so the file is simply left in place.
                            startIntentSenderForResult(e.getUserAction().getActionIntent().getIntentSender(),4,null,0,0,0,null);
                        } catch (IntentSender.SendIntentException ex) {
                        }
                    }
                }

            } else if (action.equals("RECEIVER_FINISH_ACTIVITY")) {
                // Passing 0 as the enter animation gives the screen underneath no animation, while
                // this one plays activity_out.
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            } else if (action.equals("action_delete_video_by_q")) {
                try {
                    videoPath = intent.getStringExtra("video_path");
                    getApplicationContext().getContentResolver()
                            .delete(MediaUtils.getVideoMediaUri(CompressActivity.this, videoPath),
                                    null, null);
                    new MediaScanner(getApplicationContext(), videoPath);
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on whichever fragment instantiateItem last stored, so it
                            // reloads the list the user can actually see.
                            videoListFragment.reloadVideoList();
                        }
                    }, 500);
                } catch (RecoverableSecurityException e) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        try {
                            // Request code 5 selects the video branch of onActivityResult, which
                            // deletes using videoPath.
                            startIntentSenderForResult(e.getUserAction().getActionIntent().getIntentSender(),5,null,0,0,0,null);
                        } catch (IntentSender.SendIntentException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * The delete is only repeated when the user grants consent (RESULT_OK); on cancel nothing
     * happens and the file stays. The music branch swallows every exception, while the video
     * branch catches none.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         if (4 == requestCode){
             if (resultCode == RESULT_OK){
                 try {
                     getApplicationContext().getContentResolver()
                             .delete(MediaUtils.getAudioMediaUri(CompressActivity.this, musicPath),
                                     null, null);
                     new MediaScanner(getApplicationContext(), musicPath);
                     getWindow().getDecorView().postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             ViewStringHelper.sendActionIntent(
                                     "reload_local_music",
                                     LocalBroadcastManager.getInstance(CompressActivity.this)
                             );
                         }
                     }, 500);
                 } catch (Exception ex) {
                 }
             }

         } else if (5 == requestCode){
             if (resultCode == RESULT_OK){
                 getApplicationContext().getContentResolver()
                         .delete(MediaUtils.getVideoMediaUri(CompressActivity.this, videoPath),
                                 null, null);
                 new MediaScanner(getApplicationContext(), videoPath);
                 getWindow().getDecorView().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         videoListFragment.reloadVideoList();
                     }
                 }, 500);
             }
         }
    }

    /**
     * Serves the entries of fragments as pages and captures the attached video fragment so
     * deletions reload the live instance.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass looks up an existing fragment by tag before using getItem, so the
            // returned item may differ from fragments.get(position).
            Object item = super.instantiateItem(container, position);
            if (item instanceof VideoCompressListFragment) {
                videoListFragment = (VideoCompressListFragment) item;
            }
            return item;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compress);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // A context-registered receiver for a system broadcast, unlike the one below, which only
        // hears broadcasts sent through LocalBroadcastManager in this process.
        registerReceiver(systemDialogReceiver, filter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_delete_music_by_q");
        intentFilter.addAction("action_delete_video_by_q");
        intentFilter.addAction("RECEIVER_FINISH_ACTIVITY");
        // These three actions are the only ones deleteMediaReceiver reacts to.
        LocalBroadcastManager.getInstance(this).registerReceiver(deleteMediaReceiver, intentFilter);

        FrameLayout add_container_small = (FrameLayout) findViewById(R.id.add_container_small);
        // Without a network, the container is emptied and ad_View_small is hidden, so no space is
        // left for an ad.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Build the native ad loader for the small ad container and request an ad
            String nativeAdUnitId = AdUnitIds.adUnitIdTertiary;
            // A null unit id skips the request, but ad_View_small is still made visible below.
            if (nativeAdUnitId != null) {
                AdLoader.Builder loaderBuilder = new AdLoader.Builder(this, nativeAdUnitId);
                // The listener is given this activity and the container, so the loaded ad can be
                // placed into add_container_small.
                NativeAdLoadedListener nativeAdLoadedListener = new NativeAdLoadedListener(this, add_container_small);
                loaderBuilder.forNativeAd(nativeAdLoadedListener);
                AdFailedListener adFailedListener = new AdFailedListener(this);
                loaderBuilder.withAdListener(adFailedListener);
                AdLoader adLoader = loaderBuilder.build();
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                adLoader.loadAd(adRequest);
            }
            findViewById(R.id.ad_View_small).setVisibility(View.VISIBLE);
        } else {
            add_container_small.removeAllViews();
            findViewById(R.id.ad_View_small).setVisibility(View.GONE);
        }
        backButton = findViewById(R.id.back_up);

        viewPager = findViewById(R.id.viewpage);

        // One page per entry of tabTitles: the video list first, then the music list. The
        // delete-video path calls reloadVideoList on this instance.
        videoListFragment = new VideoCompressListFragment();
        musicListFragment = new MusicCompressFragment();

        fragments.add(videoListFragment);
        fragments.add(musicListFragment);

        // The adapter reads fragments when it creates pages, so both fragments are added before it
        // is attached.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

        tabStrip = findViewById(R.id.tabs);
        // Called after setAdapter so the strip is built against a pager that already has its two
        // pages.
        tabStrip.setViewPager(viewPager);
        tabStrip.setTextColor(Color.WHITE);

        // Page 0 is the video list.
        viewPager.setCurrentItem(0);

        backButton.setOnClickListener(new BackClickListener(this));
        // The listener is set on the tab strip rather than directly on the pager.
        tabStrip.setOnPageChangeListener(new PageChangeListener(this));

        // Clearing the window background leaves drawing to the layout.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onDestroy() {
        // Both receivers are assigned at declaration, so these checks pass unless a field is later
        // set to null.
        super.onDestroy();
        if (systemDialogReceiver != null) {
            unregisterReceiver(systemDialogReceiver);
        }
        if (deleteMediaReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(deleteMediaReceiver);
        }
    }

    /**
     * Only the back key is consumed here (it returns true); every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After a dismissed interstitial sets the flag, the next back exit shows no ad and
            // clears it, so the exit after that may show one again.
            if (AdShownFlag.shown) {
                AdShownFlag.shown = false;
                this.finish();
            } else {
                // finish() runs before the ad is shown; the interstitial is displayed on top as
                // the activity closes.
                this.finish();
                // An interstitial is only considered when adUnitIdPrimary equals "1", a network is
                // available and interstitialAdUnitId is non-empty.
                if (AdUnitIds.adUnitIdPrimary.equals("1")) {
                    final InterstitialLoader interstitialLoader = InterstitialLoader.getInstance();
                    InterstitialAd mInterstitialAd = interstitialLoader.interstitialAd;
                    if (NetworkUtils.isNetworkAvailable(this)
                            && AdUnitIds.interstitialAdUnitId.length() != 0) {
                        ViewStringHelper.logAppendedError(ViewStringHelper.newBuilderFrom("Ad1 "), AdUnitIds.interstitialAdUnitId, "ads  ");
                        try {
                            // Shows the interstitial only if InterstitialLoader already holds a
                            // loaded ad; otherwise the activity just closes.
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show(this);
                            }
                            // The listener's onAdDismissedFullScreenContent() marks the ad as shown and preloads the
                            // next interstitial. The listener is set after show(this) is called.
                            FullScreenContentCallback adListener = new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    AdShownFlag.shown = true;
                                    interstitialLoader.loadAd(CompressActivity.this);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                }
                            };
                            mInterstitialAd.setFullScreenContentCallback(adListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The exit animation is applied in both branches, whether or not an ad was shown.
            overridePendingTransition(0, R.anim.activity_out);

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Registers the asset views on adView, then hides or fills each one depending on what the ad
     * supplies, and attaches the ad last.
     */
    public static void populateNativeAdView(CompressActivity activity, NativeAd nativeAd, NativeAdView adView) {
        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        // The body view is hidden when the helper call on the headline and star or advertiser
        // views returns null; otherwise it is made visible and given nativeAd.getBody().
        if (ViewStringHelper.setDataTextAndShowHeadline(nativeAd, (TextView) ViewStringHelper.bindAdView(adView, R.id.ad_stars, R.id.ad_advertiser)) == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ViewStringHelper.showBodyView(adView, View.VISIBLE)).setText(nativeAd.getBody());
        }
        // Missing assets use INVISIBLE, which keeps their layout space, except the icon, which
        // uses GONE and collapses its space.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) ViewStringHelper.showCallToActionView(adView, View.VISIBLE)).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ViewStringHelper.showIconAndVisibility((ImageView) adView.getIconView(), nativeAd.getIcon().getDrawable(), adView, View.VISIBLE);
        }

        // A missing rating or one below 3 hides the stars: for example, 2.5 is hidden while 4.0 is
        // shown through showStarRating.
        if (nativeAd.getStarRating() == null || nativeAd.getStarRating() < 3) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ViewStringHelper.showStarRating(nativeAd, (RatingBar) adView.getStarRatingView(), adView, View.VISIBLE);
        }

        // The advertiser view is hidden when the ad has no advertiser; otherwise the helper fills
        // it from the ad.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ViewStringHelper.hideAdvertiserAndGet(nativeAd, (TextView) adView.getAdvertiserView(), adView, View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng analytics session and page timing; the page name must be the same string in
        // onPageStart and onPageEnd for the page's time to be paired.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("CompressActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause, so each visible period of this screen is recorded as a single page
        // view.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("CompressActivity");
    }
}
