/*
 * Shows an exit screen with a native ad, a five-star rating row and buttons to stay or leave. The
 * native ad is requested only when the network is up, and the rating row is hidden once a stored
 * preference marks it done. A back press finishes the activity and may show the interstitial that
 * the shared loader has preloaded. When that interstitial is dismissed, the shared AdShownFlag is
 * set and a new ad is loaded. The next back press sees the flag, clears it and only finishes.
 * populateNativeAdView binds a NativeAd's fields to the child views of a NativeAdView, hiding each
 * field the ad lacks.
 */
package com.pribelio.xvideostudio.vitavideoeditor.download.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.loader.AdShownFlag;
import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;
import app.download.rating.BannerAdListener;
import app.download.rating.FinishAffinityClickListener;
import app.download.rating.FinishClickListener;
import app.download.rating.FiveStarRatingListener;
import app.download.rating.FourStarRatingListener;
import app.download.rating.NativeAdLoadedListener;
import app.download.rating.OneStarRatingListener;
import app.download.rating.ThreeStarRatingListener;
import app.download.rating.TwoStarRatingListener;

import app.network.NetworkUtils;

import app.helper.ViewStringHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class Act_Back extends AppCompatActivity {

    /**
     * Default read for the rating preference when no value is stored, which keeps the rating row
     * visible.
     */
    public static final int INITIAL_STATE = 0;
    /**
     * The rating row, hidden in onCreate once the stored rating value marks it done.
     */
    public RelativeLayout ratingLayout;


    /**
     * Registers every asset view on adView before filling them, so each getXxxView call below
     * returns the child with the matching id.
     */
    public static void populateNativeAdView(Act_Back act_intro, NativeAd nativeAd, NativeAdView adView) {

        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // When the helper returns null for the headline, the body view is hidden. Otherwise the
        // body view is made visible and given the ad's body text.
        if (ViewStringHelper.setDataTextAndShowHeadline(nativeAd, (TextView) adView.getHeadlineView()) == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ViewStringHelper.showBodyView(adView, View.VISIBLE)).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) ViewStringHelper.showCallToActionView(adView, View.VISIBLE)).setText(nativeAd.getCallToAction());
        }

        // A missing icon uses GONE, so it frees its space, while the other missing fields use
        // INVISIBLE and keep their space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);

        } else {
            ViewStringHelper.showIconAndVisibility((ImageView) adView.getIconView(), nativeAd.getIcon().getDrawable(), adView, View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }


        // Stars show only for ratings of 3 or more: 2.5 is hidden and 4.0 is shown. The null check
        // comes first, so a missing rating is never unboxed.
        if (nativeAd.getStarRating() == null || nativeAd.getStarRating() < 3) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ViewStringHelper.showStarRating(nativeAd, (RatingBar) adView.getStarRatingView(), adView, View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ViewStringHelper.hideAdvertiserAndGet(nativeAd, (TextView) adView.getAdvertiserView(), adView, View.VISIBLE);
        }

        // Attaches the ad to the view after all asset views are registered, so the library can
        // link the ad to those views.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Back navigation always finishes this screen, and an interstitial is attempted only on a
     * press that does not follow a dismissed one.
     */
    @Override
    public void onBackPressed() {
        // An interstitial was just dismissed: leave without showing another one
        if (AdShownFlag.shown) {
            AdShownFlag.shown = false;
            finish();
        } else {
            // The activity is finished first, and the interstitial is then shown with this
            // activity as its host.
            finish();
            // Interstitials run only when the primary id is exactly the string "1", the network is
            // available and an interstitial unit id is set.
            if (AdUnitIds.adUnitIdPrimary.equals("1")) {
                InterstitialLoader interstitialLoader = InterstitialLoader.getInstance();
                // Whatever ad the singleton loader currently holds. It is null if nothing has
                // loaded yet.
                InterstitialAd interstitialAds = interstitialLoader.interstitialAd;

                if (NetworkUtils.isNetworkAvailable(Act_Back.this)) {
                    if (AdUnitIds.interstitialAdUnitId.length() != 0) {
                        StringBuilder logBuilder = ViewStringHelper.newBuilderFrom("Ad1 ");
                        ViewStringHelper.logAppendedError(logBuilder, AdUnitIds.interstitialAdUnitId, "ads  ");

                        try {
                            if (interstitialAds != null) {
                                interstitialAds.show(Act_Back.this);
                            }

                            // On dismissal the flag makes the next back press skip the ad, and the
                            // loader is asked to fetch a new interstitial for later.
                            interstitialAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    AdShownFlag.shown = true;
                                    interstitialLoader.loadAd(Act_Back.this);
                                }

                                // A failure to show leaves the flag false, so the next back press
                                // tries again.
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {

                                }
                            });
                        } catch (Exception e) {
                            // Any exception while showing or setting the callback is printed and
                            // swallowed; the activity is already finishing.
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backdialog);
        FrameLayout frameLayout = findViewById(R.id.add_container);

        // With a connection, the ad area is shown and a native ad is requested into add_container.
        // Without one, the container is cleared and the area is collapsed.
        if (NetworkUtils.isNetworkAvailable(Act_Back.this)) {
            findViewById(R.id.ad_View).setVisibility(View.VISIBLE);
            String adSourceId = AdUnitIds.adUnitIdSecondary;
            // With a null secondary id, no request is made and the ad area stays visible but
            // empty.
            if (adSourceId != null) {
                // Build the native ad loader by hand and request an ad into the container
                AdLoader.Builder loaderDelegate = new AdLoader.Builder(this, adSourceId);
                // The listener gets this activity and the container that receives the loaded
                // native ad.
                NativeAdLoadedListener nativeAdLoadedListener = new NativeAdLoadedListener(Act_Back.this, frameLayout);
                loaderDelegate.forNativeAd(nativeAdLoadedListener);

                BannerAdListener bannerAdListener = new BannerAdListener(Act_Back.this);
                loaderDelegate.withAdListener(bannerAdListener);

                AdLoader adLoader = loaderDelegate.build();

                // The request is built with a fixed test device id.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                // The load runs asynchronously, and results arrive through the two listeners set
                // above.
                adLoader.loadAd(adRequest);
            }
        } else {
            frameLayout.removeAllViews();
            findViewById(R.id.ad_View).setVisibility(View.GONE);
        }

        ratingLayout = findViewById(R.id.rating_lay);
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("mypref", MODE_PRIVATE);
        // A stored value of 111 under "downloader_rating" in "mypref" hides the rating row. A
        // missing value reads as 0 and keeps it shown.
        if (sharedPreferences.getInt("downloader_rating", INITIAL_STATE) == 111) {
            ratingLayout.setVisibility(View.GONE);

        }
        ImageView star1 = findViewById(R.id.star_1);
        ImageView star2 = findViewById(R.id.star_2);
        ImageView star3 = findViewById(R.id.star_3);
        ImageView star4 = findViewById(R.id.star_4);
        ImageView star5 = findViewById(R.id.star_5);
        TextView rate_des = findViewById(R.id.rate_des);

        RelativeLayout no = findViewById(R.id.no);
        RelativeLayout exit = findViewById(R.id.exit);

        no.setOnClickListener(new FinishClickListener(Act_Back.this));
        exit.setOnClickListener(new FinishAffinityClickListener(Act_Back.this));

        // Each star gets its own listener holding all five stars and the description text. Only
        // the four- and five-star listeners also receive the activity.
        star1.setOnClickListener(new OneStarRatingListener(star1, star2, star3, star4, star5, rate_des));
        star2.setOnClickListener(new TwoStarRatingListener(star1, star2, star3, star4, star5, rate_des));
        star3.setOnClickListener(new ThreeStarRatingListener(star1, star2, star3, star4, star5, rate_des));
        star4.setOnClickListener(new FourStarRatingListener(Act_Back.this, star1, star2, star3, star4, star5, rate_des));
        star5.setOnClickListener(new FiveStarRatingListener(Act_Back.this, star1, star2, star3, star4, star5, rate_des));


    }
}
