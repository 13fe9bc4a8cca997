/*
 * Shows a screen with one native ad and a start button. onCreate starts loading the ad:
 * NativeAdPopulator gets the loaded ad and AdFailCallback handles a failed load. The button opens
 * the home screen and closes this one. populateAdView binds a loaded ad's assets to the views and
 * then attaches the ad to its view.
 */
package com.pribelio.xvideostudio.vitavideoeditor.Act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdFailCallback;
import app.ads.NativeAdPopulator;
import app.ads.loader.AdUnitIds;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

/**
 * The screen between the splash and home: the big native ad, and the button that goes on to the
 * home screen.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        FrameLayout adContainer = findViewById(R.id.ad_container);
        // The load is asynchronous; the button works whether or not an ad ever arrives.
        new AdLoader.Builder(this, AdUnitIds.adUnitIdTertiary)
                .forNativeAd(new NativeAdPopulator(this, adContainer))
                .withAdListener(new AdFailCallback(this))
                .build()
                .loadAd(new AdRequest.Builder().build());
        // The listener is set right away, so the user can move on before the ad loads.
        findViewById(R.id.start).setOnClickListener(v -> {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.activity_in, 0);
            // finish removes this screen, so Back from the home screen does not come back here.
            finish();
        });
    }

    /** Binds the ad's assets to the views of ad_unit_admob_big, hiding the ones the ad lacks. */
    public static void populateAdView(StartActivity activity, NativeAd nativeAd, NativeAdView adView) {
        // Each asset view is registered with the ad view before it is filled.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // The headline above is set without a check; body, call to action and advertiser go
        // through bind, which hides a missing field but keeps its room in the layout.
        bind(adView.getBodyView(), nativeAd.getBody());
        bind(adView.getCallToActionView(), nativeAd.getCallToAction());
        bind(adView.getAdvertiserView(), nativeAd.getAdvertiser());
        // A missing icon is GONE and gives up its space, while a missing rating below is INVISIBLE
        // and keeps it.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
        }
        // Called last, after every asset view is registered and filled, so the ad is attached to a
        // complete view.
        adView.setNativeAd(nativeAd);
    }

    private static void bind(View view, String text) {
        // INVISIBLE, not GONE, keeps the layout from shifting when a field is absent.
        view.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
        ((TextView) view).setText(text);
    }
}
