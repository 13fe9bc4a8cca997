package com.pribelio.xvideostudio.vitavideoeditor.download.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.b.c.j_2;

import c.l.b.c.a.l;
import c.l.b.c.b.h_2;
import c.l.b.c.e.a.a50;
import c.l.b.c.e.a.aq;
import c.l.b.c.e.a.bq;
import c.l.b.c.e.a.ho;
import c.l.b.c.e.a.km;
import c.l.b.c.e.a.ln;
import c.l.b.c.e.a.nq;
import c.l.b.c.e.a.on;
import c.l.b.c.e.a.oq;
import c.l.b.c.e.a.qn;
import c.l.b.c.e.a.rm;
import c.l.b.c.e.a.x10;
import c.l.b.c.e.a.z40;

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

import network.status.NetworkUtils;

import app.helper.ViewStringHelper;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

/**
 * Exit screen shown on back: a native ad when online, a five-star rating row unless a rating was
 * already stored, and buttons to stay or leave the app.
 */
public class Act_Back extends j_2 {

    public static final int INITIAL_STATE = 0;
    public RelativeLayout ratingLayout;


    /**
     * Registers each asset view with the NativeAdView before binding, then hands over the ad last
     * so the ad view knows which child views belong to which asset.
     */
    public static void populateNativeAdView(Act_Back act_intro, c.l.b.c.a.b0.b_2 nativeAd, NativeAdView adView) {

        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // When the headline helper returns null, the body view is hidden rather than filled.
        if (ViewStringHelper.setTextAndReturnLabel(nativeAd, (TextView) adView.getHeadlineView()) == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) ViewStringHelper.showBodyView(adView, View.VISIBLE)).setText(nativeAd.b());
        }

        if (nativeAd.c() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) ViewStringHelper.showCallToActionView(adView, View.VISIBLE)).setText(nativeAd.c());
        }

        // The icon is read through the concrete class, so this cast fails for any other native ad
        // implementation.
        z40 nativeAdImpl = (z40) nativeAd;

        // A missing icon uses GONE so it frees its space, while the other missing assets use
        // INVISIBLE and keep the layout fixed.
        if (nativeAdImpl.c_4 == null) {
            adView.getIconView().setVisibility(View.GONE);

        } else {
            ViewStringHelper.setIconDrawable((ImageView) adView.getIconView(), nativeAdImpl.c_4.b, adView, View.VISIBLE);
        }

        if (nativeAd.e() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.e());
        }

        if (nativeAd.g() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.g());
        }


        // Ratings that are absent or below 3 stay hidden; for example 2.5 is not shown, 3.0 is.
        if (nativeAd.f() == null || nativeAd.f() < 3) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ViewStringHelper.bindRatingAndVisibility(nativeAd, (RatingBar) adView.getStarRatingView(), adView, View.VISIBLE);
        }
        if (nativeAd.a() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ViewStringHelper.bindAdvertiserText(nativeAd, (TextView) adView.getAdvertiserView(), adView, View.VISIBLE);
        }

        // Must come after all views are registered and filled.
        adView.setNativeAd(nativeAd);

    }

    @Override
    public void onBackPressed() {
        // An interstitial was just dismissed: leave without showing another one
        if (AdShownFlag.shown) {
            AdShownFlag.shown = false;
            finish();
        } else {
            // The activity finishes before the interstitial is shown, so the ad appears over
            // whatever screen lies beneath.
            finish();
            // Interstitials are shown only when the primary unit setting is exactly "1", the
            // device is online and an interstitial unit id is set.
            if (AdUnitIds.adUnitIdPrimary.equals("1")) {
                InterstitialLoader interstitialLoader = InterstitialLoader.getInstance();
                c.l.b.c.a.z.a_2 interstitialAds = interstitialLoader.interstitialAd;

                if (NetworkUtils.isConnected(Act_Back.this)) {
                    if (AdUnitIds.interstitialAdUnitId.length() != 0) {
                        StringBuilder logBuilder = ViewStringHelper.newBuilderFrom("Ad1 ");
                        ViewStringHelper.logAppendedError(logBuilder, AdUnitIds.interstitialAdUnitId, "ads  ");

                        try {
                            if (interstitialAds != null) {
                                interstitialAds.d(Act_Back.this);
                            }

                            // This call is not guarded by the null check above, so a null ad
                            // throws here and is swallowed by the catch below.
                            interstitialAds.b(new l() {
                                @Override
                                public void a() {
                                    // The flag marks that an ad was shown so the next back press
                                    // skips the ad, and a fresh interstitial is requested for the
                                    // next time.
                                    AdShownFlag.shown = true;
                                    interstitialLoader.loadAd(Act_Back.this);
                                }

                                @Override
                                public void b(c.l.b.c.a.a_2 adError) {

                                }
                            });
                        } catch (Exception e) {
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

        // Offline, the ad area is cleared and collapsed so no empty placeholder remains.
        if (NetworkUtils.isConnected(Act_Back.this)) {
            findViewById(R.id.ad_View).setVisibility(View.VISIBLE);
            String adSourceId = AdUnitIds.adUnitIdSecondary;
            // A null secondary unit id skips the ad request but leaves the ad area visible.
            if (adSourceId != null) {
                // Build the native ad loader by hand and request an ad into the container
                h_2.j(this, "context cannot be null");
                on adClient = qn.f.b;
                x10 adapter = ViewStringHelper.createFromOn(adClient);
                ho loaderDelegate = (ho) new ln(adClient, this, adSourceId, adapter).d(this, false);
                NativeAdLoadedListener nativeAdLoadedListener = new NativeAdLoadedListener(Act_Back.this, frameLayout);
                try {
                    // Each listener is attached separately so a remote failure on one still lets
                    // the loader be built and the request sent.
                    loaderDelegate.S2(new a50(nativeAdLoadedListener));
                } catch (RemoteException e) {
                    h_2.r4("Failed to add google native ad listener", e);
                }

                BannerAdListener bannerAdListener = new BannerAdListener(Act_Back.this);
                try {
                    loaderDelegate.i1(new km(bannerAdListener));
                } catch (RemoteException e) {
                    h_2.r4("Failed to set AdListener.", e);
                }

                // If building the loader fails remotely, a loader wrapping the failure is used
                // instead, so the load call below always has a non-null loader.
                c.l.b.c.a.e_2 adLoader = null;
                try {
                    adLoader = new c.l.b.c.a.e_2(this, loaderDelegate.b(), rm.a);
                } catch (RemoteException e) {
                    oq failedLoader = ViewStringHelper.createFailedLoader("Failed to build AdLoader.", e);
                    adLoader = new c.l.b.c.a.e_2(this, new nq(failedLoader), rm.a);
                }

                aq adrequest = new aq();
                // The request is built with a fixed device identifier string added to its set.
                bq adRequest = ViewStringHelper.addToSetAndWrap(adrequest.d, "B3EEABB8EE11C2BE770B684D95219ECB", adrequest);
                try {
                    adLoader.c_4.V(adLoader.a.a(adLoader.b, adRequest));
                } catch (RemoteException e) {
                    h_2.a4("Failed to load ad.", e);
                }
            }
        } else {
            frameLayout.removeAllViews();
            findViewById(R.id.ad_View).setVisibility(View.GONE);
        }

        ratingLayout = findViewById(R.id.rating_lay);
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("mypref", 0);
        // A stored value of 111 hides the rating row; any other value, including the default 0,
        // shows it.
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
        // "No" closes only this screen, while "exit" finishes every activity in the task.
        exit.setOnClickListener(new FinishAffinityClickListener(Act_Back.this));

        star1.setOnClickListener(new OneStarRatingListener(star1, star2, star3, star4, star5, rate_des));
        star2.setOnClickListener(new TwoStarRatingListener(star1, star2, star3, star4, star5, rate_des));
        star3.setOnClickListener(new ThreeStarRatingListener(star1, star2, star3, star4, star5, rate_des));
        // Only the four and five star listeners receive the activity, so only those ratings can
        // act beyond updating the stars and text.
        star4.setOnClickListener(new FourStarRatingListener(Act_Back.this, star1, star2, star3, star4, star5, rate_des));
        star5.setOnClickListener(new FiveStarRatingListener(Act_Back.this, star1, star2, star3, star4, star5, rate_des));


    }
}
