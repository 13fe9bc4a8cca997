/*
 * Hosts a three-page ViewPager of online songs, local music and sound effects, together with a
 * search bar, an extract-audio button and a small native ad. onCreate registers two receivers, and
 * onDestroy unregisters them. One listens system-wide for CLOSE_SYSTEM_DIALOGS and sets a
 * preference flag, which onResume reads to jump to the local music page. The other listens on the
 * in-process LocalBroadcastManager for delete requests and removes the file's MediaStore row. When
 * Android 10 or later demands user consent, a system prompt is launched, and onActivityResult
 * repeats the delete using the path kept in musicPath.
 */
package com.base.common.music;

import android.app.RecoverableSecurityException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewpager.widget.ViewPager;

import app.ads.loader.AdUnitIds;
import app.helper.ViewStringHelper;
import app.media.MediaScanner;
import app.media.utils.MediaUtils;
import app.music.ui.AdLoadedHandler;
import app.music.ui.CloseActivityClickListener;
import app.music.ui.ExtractMusicClickListener;
import app.music.ui.LocalMusicFragment;
import app.music.ui.MusicAdsListener;
import app.music.ui.OnlineSongsFragment;
import app.music.ui.SearchClearClickListener;
import app.music.ui.SearchOpenClickListener;
import app.music.ui.SearchTextWatcher;
import app.music.ui.SearchToggleClickListener;
import app.music.ui.SoundEffectsFragment;
import app.music.ui.TabPageChangeListener;
import com.umeng.analytics.MobclickAgent;
import app.network.NetworkUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;

/**
 * Music picker screen with three tabs: featured (online) songs, the local music and the sound
 * effects.
 */
public class MusicActivity extends AppCompatActivity {
    public LinearLayout backUpLayout;
    public FrameLayout extractAudioLayout;
    public ViewPager viewPager;
    /**
     * Page list that MusicPagerAdapter serves; its order must match tabTitles index for index,
     * because the adapter looks up both with the same position.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public String[] tabTitles = {"Featured", "My Music", "Effects"};
    public AdvancedPagerSlidingTabStrip tabStrip;
    public OnlineSongsFragment featuredFragment;
    public LocalMusicFragment myMusicFragment;
    public SoundEffectsFragment effectsFragment;
    public LinearLayout searchLayout;
    public AppCompatEditText searchEditText;
    public RelativeLayout editLayout;
    public ImageView closeButton;
    /**
     * Registered system-wide in onCreate; it only sets need_to_reload_music here, and the page
     * switch itself happens later in onResume.
     */
    public BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String action = intent.getAction();
                    if (action != null && action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                        PreferenceManager.getDefaultSharedPreferences(MusicActivity.this).edit().putBoolean("need_to_reload_music", true).apply();
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Kept in a field rather than a local because onActivityResult needs the same path again after
     * the consent prompt returns.
     */
    public String musicPath;
    public BroadcastReceiver deleteMusicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The action string must equal the one added to the filter in onCreate; other
                // actions are ignored.
                if (action != null && action.equals("action_delete_music_by_q")) {
                    try {
                        MusicActivity.this.musicPath = intent.getStringExtra("music_path");
                        // Resolves the path to a media URI and deletes that row with no selection;
                        // on Android 10 and up, deleting media owned by another app throws
                        // RecoverableSecurityException, handled below.
                        MusicActivity.this.getApplicationContext().getContentResolver().delete(MediaUtils.getAudioMediaUri(MusicActivity.this, MusicActivity.this.musicPath), (String) null, (String[]) null);
                        new MediaScanner(MusicActivity.this.getApplicationContext(), MusicActivity.this.musicPath);
                        // The reload_local_music broadcast goes out 500 ms later, posted on the
                        // decor view rather than sent at once.
                        MusicActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ViewStringHelper.sendActionIntent("reload_local_music", LocalBroadcastManager.getInstance(MusicActivity.this));
                            }
                        }, 500);
                    } catch (RecoverableSecurityException e) {
                        // Ask the user for permission to delete the file, the result arrives in onActivityResult
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            try {
                                // Request code 3 ties this prompt to the check in
                                // onActivityResult; the user action's IntentSender shows the
                                // system consent dialog, and a send failure is dropped.
                                MusicActivity.this.startIntentSenderForResult(e.getUserAction().getActionIntent().getIntentSender(), 3, (Intent) null, 0, 0, 0, (Bundle) null);
                            } catch (IntentSender.SendIntentException e2) {
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Serves pages straight from the activity's fragments list, so the count and the items follow
     * whatever that list holds when the pager asks.
     */
    public class MusicPagerAdapter extends FragmentPagerAdapter {
        public MusicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return MusicActivity.this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabTitles with the pager position; with three titles, position 3 or more
            // would throw ArrayIndexOutOfBoundsException, so the fragments list must not grow past
            // the title array.
            return MusicActivity.this.tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return MusicActivity.this.fragments.get(position);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a granted consent for request 3 repeats the delete; a cancelled prompt leaves the
        // file and musicPath untouched.
        if (3 == requestCode && resultCode == RESULT_OK) {
            try {
                // Same delete, rescan and delayed reload as in deleteMusicReceiver, now run after
                // the user allowed it; any failure here is dropped.
                getApplicationContext().getContentResolver().delete(MediaUtils.getAudioMediaUri(this, this.musicPath), (String) null, (String[]) null);
                new MediaScanner(getApplicationContext(), this.musicPath);
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewStringHelper.sendActionIntent("reload_local_music", LocalBroadcastManager.getInstance(MusicActivity.this));
                    }
                }, 500);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // Registered through the Context, unlike the next receiver, which uses
        // LocalBroadcastManager; onDestroy must unregister each one through the same route it was
        // registered with.
        registerReceiver(this.systemDialogReceiver, filter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_delete_music_by_q");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.deleteMusicReceiver, intentFilter);
        this.backUpLayout = (LinearLayout) findViewById(R.id.back_up);
        this.extractAudioLayout = (FrameLayout) findViewById(R.id.extract_audio);
        this.viewPager = (ViewPager) findViewById(R.id.viewpage);
        this.searchLayout = (LinearLayout) findViewById(R.id.lin_search);
        this.searchEditText = (AppCompatEditText) findViewById(R.id.ed_ssearch);
        this.editLayout = (RelativeLayout) findViewById(R.id.lin_edit);
        this.closeButton = (ImageView) findViewById(R.id.close);
        this.featuredFragment = new OnlineSongsFragment();
        this.myMusicFragment = new LocalMusicFragment();
        this.effectsFragment = new SoundEffectsFragment();
        // The pages follow tabTitles: featured songs, my music (page 1) and effects (page 2).
        this.fragments.add(this.featuredFragment);
        this.fragments.add(this.myMusicFragment);
        this.fragments.add(this.effectsFragment);
        // The adapter is set before the tab strip is bound, so the strip can read the page count
        // and titles from the pager.
        this.viewPager.setAdapter(new MusicPagerAdapter(getSupportFragmentManager()));
        this.tabStrip = (AdvancedPagerSlidingTabStrip) findViewById(R.id.tabs);
        this.tabStrip.setViewPager(this.viewPager);
        // -1 is the color int 0xFFFFFFFF, which is opaque white.
        this.tabStrip.setTextColor(-1);
        // Opens on page 1, the local music.
        this.viewPager.setCurrentItem(1);
        // Each listener receives the activity, whose view and fragment fields are public.
        this.searchLayout.setOnClickListener(new SearchOpenClickListener(this));
        this.closeButton.setOnClickListener(new SearchClearClickListener(this));
        this.searchEditText.setOnClickListener(new SearchToggleClickListener(this));
        this.searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        this.backUpLayout.setOnClickListener(new CloseActivityClickListener(this));
        this.extractAudioLayout.setOnClickListener(new ExtractMusicClickListener(this));
        this.tabStrip.setOnPageChangeListener(new TabPageChangeListener(this));
        final FrameLayout adContainerView = (FrameLayout) findViewById(R.id.add_container_small);
        // The ad slot is shown and an ad requested only when a network is available; otherwise the
        // slot is emptied and hidden.
        if (NetworkUtils.isNetworkAvailable(this)) {
            findViewById(R.id.ad_View_small).setVisibility(View.VISIBLE);
            String str = AdUnitIds.adUnitIdTertiary;
            // With no ad unit id, the slot stays visible but no request is made.
            if (str != null) {
                // Build a native ad loader for the small ad container and request an ad
                AdLoader.Builder loaderBuilder = new AdLoader.Builder(this, str);
                // Loaded native ads go to AdLoadedHandler with the small container;
                // populateNativeAdView below is static and public and takes the activity
                // explicitly.
                AdLoadedHandler adLoadedHandler = new AdLoadedHandler(this, adContainerView);
                loaderBuilder.forNativeAd(adLoadedHandler);
                MusicAdsListener adsListener = new MusicAdsListener(this);
                loaderBuilder.withAdListener(adsListener);
                AdLoader adLoader = loaderBuilder.build();
                // Registers one device id for test ads on the request.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                adLoader.loadAd(adRequest);
            }
        } else {
            adContainerView.removeAllViews();
            findViewById(R.id.ad_View_small).setVisibility(View.GONE);
        }
        // Clears the window background, so only the layout's own backgrounds are drawn.
        getWindow().setBackgroundDrawable(null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are field initialisers and are registered in onCreate, so the null checks
        // guard only against the fields being cleared.
        BroadcastReceiver broadcastReceiver = this.systemDialogReceiver;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (this.deleteMusicReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.deleteMusicReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK; every other key takes the default handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        // Page 2 is the effects page.
        if (this.viewPager.getCurrentItem() == 2) {
            SoundEffectsFragment soundEffectsFragment = this.effectsFragment;
            // Back from the open effect list returns to the effect tabs instead of closing
            boolean effectListShown;
            // Any exception while reading the fragment's layout is treated as "list not shown", so
            // Back then closes the activity.
            try {
                RelativeLayout effectListLayout = soundEffectsFragment.effectListLayout;
                effectListShown = effectListLayout != null && effectListLayout.getVisibility() == View.VISIBLE;
            } catch (Exception e) {
                effectListShown = false;
            }
            // Hides the effect list, shows the effect tabs again and stops playback; returning
            // true consumes Back, so the activity stays open.
            if (effectListShown) {
                SoundEffectsFragment fragment = this.effectsFragment;
                fragment.effectListLayout.setVisibility(View.GONE);
                fragment.tabRecycler.setVisibility(View.VISIBLE);
                this.effectsFragment.stopPlayback();
                return true;
            }
        }
        // Back on any other page, or with no effect list open, finishes with the activity_out exit
        // animation and no enter animation.
        finish();
        overridePendingTransition(0, R.anim.activity_out);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume under the same page name, so each visible span of this screen is
        // reported as one page session.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MusicActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MusicActivity");
        // The flag defaults to false, so switching to local music happens only after
        // systemDialogReceiver has set it.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("need_to_reload_music", false)) {
            ViewPager viewPager2 = this.viewPager;
            // onResume runs after onCreate has assigned viewPager, so this check only matters if
            // the field has been cleared.
            if (viewPager2 != null) {
                viewPager2.setCurrentItem(1);
            }
        }
    }


    /**
     * Registers the headline, body, call-to-action and icon views by id before filling them. Each
     * missing asset hides its view: INVISIBLE keeps its space, while a missing icon uses GONE and
     * frees it.
     */
    public static void populateNativeAdView(MusicActivity activity, NativeAd nativeAdLoader, NativeAdView nativeAdView) {
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
        // When the helper returns null for the headline and advertiser views bound here, the body
        // view is hidden instead of filled.
        if (ViewStringHelper.setDataTextAndShowHeadline(nativeAdLoader, (TextView) ViewStringHelper.bindAdView(nativeAdView, R.id.ad_stars, R.id.ad_advertiser)) == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ViewStringHelper.showBodyView(nativeAdView, 0)).setText(nativeAdLoader.getBody());
        }
        if (nativeAdLoader.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) ViewStringHelper.showCallToActionView(nativeAdView, 0)).setText(nativeAdLoader.getCallToAction());
        }
        if (nativeAdLoader.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ViewStringHelper.showIconAndVisibility((ImageView) nativeAdView.getIconView(), nativeAdLoader.getIcon().getDrawable(), nativeAdView, 0);
        }
        // Ratings below 3.0 are hidden even when present: 2.5 hides the RatingBar, while 3.0 shows
        // it.
        if (nativeAdLoader.getStarRating() == null || nativeAdLoader.getStarRating() < 3.0d) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ViewStringHelper.showStarRating(nativeAdLoader, (RatingBar) nativeAdView.getStarRatingView(), nativeAdView, 0);
        }
        if (nativeAdLoader.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ViewStringHelper.hideAdvertiserAndGet(nativeAdLoader, (TextView) nativeAdView.getAdvertiserView(), nativeAdView, 0);
        }
        // Called last, after all asset views are registered and filled, so the ad is attached to a
        // fully bound view.
        nativeAdView.setNativeAd(nativeAdLoader);
    }
}
