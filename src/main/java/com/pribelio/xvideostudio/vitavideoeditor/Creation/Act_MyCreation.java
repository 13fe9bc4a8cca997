/*
 * Shows the user's saved videos in a grid and opens one in VideoActivity when tapped. On create it
 * loads a small native ad when the network is up and may schedule a rating prompt based on a
 * counter kept in shared preferences. It then scans one DCIM subfolder, chosen by StorageHelper,
 * into the static mediaFiles list that the grid's click handler indexes. Leaving the screen, by
 * back press or the back icon, may show a preloaded interstitial; AdShownFlag makes exits
 * alternate between showing and skipping it.
 */
package com.pribelio.xvideostudio.vitavideoeditor.Creation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.ads.loader.AdShownFlag;
import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;
import app.creation.ads.CreationAdListener;
import app.creation.ads.CreationFinishTask;
import app.creation.ads.GalleryAdapter;
import app.creation.ads.NativeAdHolder;
import app.network.NetworkUtils;
import app.display.StorageHelper;

import androidx.appcompat.app.AppCompatActivity;

import com.base.common.VideoActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Act_MyCreation extends AppCompatActivity {
  /**
   * Static, so one list is shared by every instance of this screen. onCreate clears it, loadVideos
   * appends to it, and the grid click handler reads it by position.
   */
  public static ArrayList<String> mediaFiles = new ArrayList<>();
  /**
   * selectedIndex holds the last tapped grid position. dialogCount mirrors the "dialog_count"
   * preference that decides whether the rating task is posted.
   */
  public static int selectedIndex, dialogCount;
  public GalleryAdapter adapter;
  public GridView gridView;

  /**
   * Registers each asset view with the NativeAdView before filling it, so the ad SDK can track
   * clicks and impressions on those views.
   */
  public static void populateNativeAdView(Act_MyCreation creation, NativeAd ad, NativeAdView view) {
    view.setHeadlineView(view.findViewById(R.id.ad_headline));
    view.setBodyView(view.findViewById(R.id.ad_body));
    view.setCallToActionView(view.findViewById(R.id.ad_call_to_action));
    view.setIconView(view.findViewById(R.id.ad_app_icon));
    view.setStarRatingView(view.findViewById(R.id.ad_stars));
    view.setAdvertiserView(view.findViewById(R.id.ad_advertiser));

    ((TextView) view.getHeadlineView()).setText(ad.getHeadline());

    // Missing text assets use INVISIBLE, so the layout keeps their space; a missing icon uses GONE
    // and gives up its space.
    if (ad.getBody() == null) {
      view.getBodyView().setVisibility(View.INVISIBLE);
    } else {
      view.getBodyView().setVisibility(View.VISIBLE);
      ((TextView) view.getBodyView()).setText(ad.getBody());
    }

    if (ad.getCallToAction() == null) {
      view.getCallToActionView().setVisibility(View.INVISIBLE);
    } else {
      view.getCallToActionView().setVisibility(View.VISIBLE);
      ((Button) view.getCallToActionView()).setText(ad.getCallToAction());
    }
    if (ad.getIcon() == null) {
      view.getIconView().setVisibility(View.GONE);
    } else {
      ((ImageView) view.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
      view.getIconView().setVisibility(View.VISIBLE);
    }

    // Ratings below 3 stay hidden: a rating of 2.5 hides the bar, while 4.0 shows four stars.
    if (ad.getStarRating() == null || (ad.getStarRating() < 3)) {
      view.getStarRatingView().setVisibility(View.INVISIBLE);
    } else {
      ((RatingBar) view.getStarRatingView()).setRating(ad.getStarRating().floatValue());
      view.getStarRatingView().setVisibility(View.VISIBLE);
    }

    if (ad.getAdvertiser() == null) {
      view.getAdvertiserView().setVisibility(View.INVISIBLE);
    } else {
      ((TextView) view.getAdvertiserView()).setText(ad.getAdvertiser());
      view.getAdvertiserView().setVisibility(View.VISIBLE);
    }

    // Called last, after every asset view has been set and filled.
    view.setNativeAd(ad);
  }

  /**
   * Collects the .mp4 files larger than 1 KB found in the given directory.
   *
   * @param directory directory to scan
   */

  public final void loadVideos(File directory) {

    String myFormatted;
    // listFiles returns null when the path is missing, is not a directory, or cannot be read; that
    // case falls to the "Empty Folder" branch.
    File[] allFiles = directory.listFiles();

    if (allFiles != null) {

      // Walks from the end of the listing to the start, so files are added in reverse of listFiles
      // order, which File does not guarantee to be sorted.
      for (int i = allFiles.length - 1; i >= 0; i--) {
        myFormatted = allFiles[i].toString();
        File handle = new File(myFormatted);

        Log.d("" + handle.length(), "" + handle.length());
        // Files of 1024 bytes or less are only logged and skipped; nothing is deleted here.
        if (handle.length() <= 1024)
          Log.e("Invalid Image", "Delete Image");
        else {
          // Matches ".mp4" anywhere in the path, so a name like "clip.mp4.bak" is also collected.
          if (handle.toString().contains(".mp4")) {
            // Appends without clearing; onCreate clears the list before calling this method.
            mediaFiles.add(myFormatted);
          }
        }
        System.out.println(myFormatted);
      }
    } else {
      System.out.println("Empty Folder");
    }
  }

  @Override
  public void onBackPressed() {
    // A flag set when the previous interstitial was dismissed makes this exit skip the ad and
    // reset the flag, so exits alternate between showing an ad and not.
    if (AdShownFlag.shown) {
      AdShownFlag.shown = false;
      finish();
    } else {
      // finish is called before the ad is shown, so the interstitial appears while this activity
      // is closing.
      finish();
      // An ad is attempted only when the primary unit flag is "1", a network is available and the
      // interstitial unit id is non-empty.
      if (AdUnitIds.adUnitIdPrimary.equals("1")) {
        InterstitialLoader interstitialLoader = InterstitialLoader.getInstance();
        final InterstitialAd requestAd = interstitialLoader.interstitialAd;

        if (NetworkUtils.isNetworkAvailable(this)) {
          if (AdUnitIds.interstitialAdUnitId.length() != 0) {

            Log.d("ads  ", "Ad1 " + AdUnitIds.interstitialAdUnitId);
            try {
              if (requestAd != null) {
                requestAd.show(this);
              }
              requestAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                  // Remember that an ad was shown and load the next one.
                  AdShownFlag.shown = true;
                  // Preloads the next interstitial on dismissal, so a later exit has an ad ready.
                  interstitialLoader.loadAd(Act_MyCreation.this);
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
    setContentView(R.layout.catactivity_my_creation);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // Ads

    FrameLayout frameLayout = findViewById(R.id.add_container_small);
    // Without a network the native ad is not requested, and the container is emptied and hidden
    // instead.
    if (NetworkUtils.isNetworkAvailable(Act_MyCreation.this)) {
      findViewById(R.id.ad_View_small).setVisibility(View.VISIBLE);

      String unitId = AdUnitIds.adUnitIdTertiary;
      if (unitId != null) {
        AdLoader.Builder loaderBuilder = new AdLoader.Builder(this, unitId);
        // NativeAdHolder receives the loaded ad together with the container it should be placed
        // in.
        NativeAdHolder nativeAdHolder = new NativeAdHolder(this, frameLayout);
        loaderBuilder.forNativeAd(nativeAdHolder);
        CreationAdListener adListener = new CreationAdListener(this);
        loaderBuilder.withAdListener(adListener);
        AdLoader baseAdLoader = loaderBuilder.build();
        AdRequest builtRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        baseAdLoader.loadAd(builtRequest);


      }


    } else {
      frameLayout.removeAllViews();
      findViewById(R.id.ad_View_small).setVisibility(View.GONE);
    }


    SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    // Defaults to 1 when the key is absent, so a first launch posts the rating task.
    dialogCount = sp.getInt("dialog_count", 1);
    Log.d("simple rate", "onCreate: pref" + dialogCount);

    if (dialogCount == 1) {
      if (!isFinishing()) {
        Log.d("simple rate", "onCreate: pref");
        // The rating task runs 2000 ms after creation, and only if the activity is not already
        // finishing.
        new Handler().postDelayed(new CreationFinishTask(this), 2000);
      }
    }

    SharedPreferences sp1 = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    boolean isRated = sp1.getBoolean("isRated", false);

    // The counter advances only once isRated is true and wraps from 5 back to 1. For example, a
    // stored 5 becomes 6, is reset to 1 and saved, so the task is posted on the next visit.
    if (isRated) {
      dialogCount = dialogCount + 1;
      if (dialogCount == 6)
        dialogCount = 1;
      SharedPreferences sp2 = Act_MyCreation.this.getSharedPreferences(Act_MyCreation.this.getPackageName(), Context.MODE_PRIVATE);
      SharedPreferences.Editor e = sp2.edit();
      e.putInt("dialog_count", dialogCount);
      e.apply();

    }

    DisplayMetrics displayMetrics = new DisplayMetrics();
    Act_MyCreation.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    Log.e("size1", "onCreate: " + displayMetrics.heightPixels + "====" + displayMetrics.widthPixels);
    gridView = findViewById(R.id.lv_my_creation);
    Collections.reverse(mediaFiles);
    adapter = new GalleryAdapter(this, mediaFiles);
    mediaFiles.clear();
    File file;
    // StorageHelper chooses between DCIM/Camera and DCIM/VideoEditor as the folder to scan.
    if (StorageHelper.useCameraFolder()) {
      file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());
      loadVideos(new File(file.getPath() + "/Camera/"));
    } else {
      file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString());
      loadVideos(new File(file.getPath() + "/VideoEditor/"));
    }
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The grid position is used directly as an index into mediaFiles.
        selectedIndex = position;

        String mediaPath = mediaFiles.get(selectedIndex);

        Intent imagePlay = new Intent(Act_MyCreation.this, VideoActivity.class);
        // VideoActivity receives the file path under the "saved_media_file" extra.
        imagePlay.putExtra("saved_media_file", mediaPath);

        startActivity(imagePlay);
        overridePendingTransition(R.anim.activity_in, 0);

      }
    });


    ImageView backButton = findViewById(R.id.Iv_back_creation);

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The back icon takes the same path as the system back key, including the interstitial
        // logic.
        onBackPressed();
      }
    });

  }
}
