/*
 * Records microphone audio into a fixed WAV file in app-specific storage and, on save, converts it
 * to MP3 and publishes it as a timestamped "RecordedMusic_" file. onCreate prepares the temporary
 * WAV and MP3 paths, optionally loads a small native ad, and wires the buttons. Recording starts
 * through a permission check and a delayed RecordToggleTask, while the save button stops the
 * recorder, converts on a worker thread and finishes on the UI thread. The recorder, timer,
 * elapsedSeconds, outputPath and saveSucceeded fields are shared between these handlers.
 * resetRecording is the common teardown used by restart, back, pause and the end of a save.
 */
package com.pribelio.xvideostudio.vitavideoeditor.record;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.helper.ViewStringHelper;
import app.ads.loader.AdShownFlag;
import app.ads.loader.AdUnitIds;
import app.ads.loader.InterstitialLoader;

import app.music.model.toast.ToastUtils;
import app.media.MediaScanner;
import app.display.StorageHelper;
import app.media.utils.MediaUtils;
import app.util.FileUtils;
import com.umeng.analytics.MobclickAgent;
import app.network.NetworkUtils;
import app.video.editor.feature.audiorecord.AudioChannel;
import app.video.editor.feature.audiorecord.AudioPermissionListener;
import app.video.editor.feature.audiorecord.AudioSource;
import app.video.editor.feature.audiorecord.FullscreenGrantCallback;
import app.video.editor.feature.audiorecord.PermissionRequestHandler;
import app.video.editor.feature.audiorecord.RecordToggleTask;
import app.video.editor.feature.audiorecord.RecordUtils;
import app.video.editor.feature.audiorecord.SampleRate;

import com.blankj.utilcode.util.PermissionUtils;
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

import j.Recorder;
import j.WavRecorder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Objects;
import java.util.Timer;

public class AudioRecordActivity extends AppCompatActivity {
    public AudioSource audioSource;
    public AudioChannel channelConfig;
    public SampleRate sampleRate;
    /**
     * Timestamp pattern for output names, giving for example "RecordedMusic_yyyyMMdd_HHmmss.mp3";
     * the timestamp is taken when each name is built.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    public File wavFile;
    public TextView statusText;
    public TextView timerText;
    public ImageView recordButton;
    public ImageView saveButton;
    public String wavPath;
    public String mp3Path;
    /**
     * Final public location of the MP3 and the path handed to MediaScanner. Below Android Q the
     * worker thread sets it before conversion; on Q and above the UI thread sets it after
     * conversion.
     */
    public String outputPath;
    /**
     * Seconds counter shown by the timer text; every stop path sets it back to zero.
     */
    public int elapsedSeconds;
    public Timer timer;
    public Recorder recorder;
    public boolean recording;
    public RelativeLayout rootView;
    public LinearLayout backUpLayout;
    public ImageView restartButton;

    /**
     * Fills a NativeAdView from a loaded NativeAd. Each asset view is registered first, and then
     * shown or hidden depending on whether the ad supplies that asset. setNativeAd is called last,
     * after every asset view is bound.
     */
    public static void populateNativeAd(AudioRecordActivity audioRecordActivity, NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        // The helper returns the stars view as a TextView and also binds the advertiser view id;
        // its result is passed to the next helper.
        TextView adStarsView = (TextView) ViewStringHelper.bindAdView(adView, R.id.ad_stars, R.id.ad_advertiser);
        String advertiser = ViewStringHelper.setDataTextAndShowHeadline(nativeAd, adStarsView);

        // The body is chosen by the string returned from the helper, not by getBody(). A null
        // result leaves the body slot invisible but still holding its space; otherwise the body
        // text is set.
        if (advertiser == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            TextView bodyView = (TextView) ViewStringHelper.showBodyView(adView, View.VISIBLE);
            bodyView.setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            Button ctaView = (Button) ViewStringHelper.showCallToActionView(adView, View.VISIBLE);
            ctaView.setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ViewStringHelper.showIconAndVisibility((ImageView) adView.getIconView(), nativeAd.getIcon().getDrawable(), adView, 0);
        }

        // Low ratings are hidden. A rating of 2.5 or a missing rating makes the bar invisible,
        // while 3.0 or 4.5 shows it.
        if (nativeAd.getStarRating() == null || nativeAd.getStarRating() < 3.0) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            RatingBar ratingBar = (RatingBar) adView.getStarRatingView();
            ViewStringHelper.showStarRating(nativeAd, ratingBar, adView, View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ViewStringHelper.hideAdvertiserAndGet(nativeAd, (TextView) adView.getAdvertiserView(), adView, View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Cancels the timer and purges its cancelled tasks. Nulling the field makes repeated calls
     * no-ops and lets a new Timer be created later.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Stops recording and restores the idle UI. The two try blocks are separate so the UI still
     * resets if stopping the recorder throws. If the cast to WavRecorder fails, the exception is
     * swallowed and recorder keeps its value.
     */
    public void resetRecording() {
        try {
            elapsedSeconds = 0;
            if (recorder != null) {
                ((WavRecorder) recorder).stopRecording();
                recorder = null;
            }
            cancelTimer();
        } catch (Exception e) {
        }
        try {
            // visibility
            statusText.setVisibility(View.INVISIBLE);
            restartButton.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
            // record button
            recordButton.setImageResource(R.drawable.rec_aar_ic_rec);
            // clocktime
            timerText.setText("00:00:00");
            elapsedSeconds = 0;
        } catch (Exception e) {

        }
    }

    /**
     * Builds an AdLoader for the given unit id. On success it inflates the small ad layout and
     * replaces whatever the container held. Because the failure listener is empty, a failed load
     * leaves the container unchanged.
     */
    public final void loadNativeAd(FrameLayout frameLayout, String adId) {
        AdLoader.Builder builder = new AdLoader.Builder(this, adId);
        NativeAd.OnNativeAdLoadedListener nativeAdLoadListener = new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                try {
                    NativeAdView adView = (NativeAdView) AudioRecordActivity.this.getLayoutInflater()
                            .inflate(R.layout.ad_unit_admob_small, null);
                    // The ad view is added to the container even when the shown flag is false; it
                    // is only populated when the flag is true.
                    if (AdShownFlag.isShown(AudioRecordActivity.this)) {
                        populateNativeAd(AudioRecordActivity.this, nativeAd, adView);
                    }
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        };
        builder.forNativeAd(nativeAdLoadListener);
        AdListener adListener = new AdListener() {
            @Override
            public final void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        };

        builder.withAdListener(adListener);

        AdLoader build = builder.build();
        // The request registers a test device id before loading.
        AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        build.loadAd(request);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_audiorecord);
        // Both temporary files use fixed names, so each recording overwrites the previous one.
        // They are recreated here if the save flow deleted them.
        wavPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "record.wav";
        mp3Path = getExternalFilesDir(null).getAbsolutePath() + File.separator + "record.mp3";
        // One try covers both file creation and ad setup. A failure in either silently skips the
        // rest of this block, including the ad container logic.
        try {
            wavFile = new File(wavPath);
            if (!wavFile.exists()) {
                wavFile.createNewFile();
            }
            File mp3File = new File(mp3Path);
            if (!mp3File.exists()) {
                mp3File.createNewFile();
            }

            FrameLayout frameLayout = findViewById(R.id.add_container_small);

            // With no network the ad container is emptied and collapsed. With network it is shown,
            // and a load is attempted only when the tertiary unit id is non-null.
            if (NetworkUtils.isNetworkAvailable(this)) {
                findViewById(R.id.ad_View_small).setVisibility(View.VISIBLE);
                String id = AdUnitIds.adUnitIdTertiary;
                if (id != null) {
                    loadNativeAd(frameLayout, id);
                }
            } else {
                frameLayout.removeAllViews();
                findViewById(R.id.ad_View_small).setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }
        // Fixed capture settings: microphone input, stereo, 44.1 kHz. They are assigned before any
        // record tap can happen.
        audioSource = AudioSource.MIC;
        channelConfig = AudioChannel.STEREO;
        sampleRate = SampleRate.HZ_44100;

        rootView = findViewById(R.id.root_view);
        backUpLayout = findViewById(R.id.back_up);
        // Initialize the ui
        statusText = findViewById(R.id.status);
        timerText = findViewById(R.id.timer);
        restartButton = findViewById(R.id.restart);
        recordButton = findViewById(R.id.record);
        saveButton = findViewById(R.id.save);
        timerText.setText("00:00:00");
        // Returning true consumes every touch that reaches the root view and is not handled by a
        // child view.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        // The back control tears down any recording before finishing, then plays only an exit
        // animation (enter animation 0).
        backUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetRecording();
                AudioRecordActivity.this.finish();
                AudioRecordActivity.this.overridePendingTransition(0, R.anim.activity_out);
            }
        });
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetRecording();
            }

        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without RECORD_AUDIO, the microphone group is requested with rationale, result
                // and theme handlers. The denial toast is shown right away, whatever the user
                // later chooses. With permission, toggling is posted after 100 ms, and any
                // exception from posting it is swallowed.
                if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    AudioRecordActivity audioRecordActivity = AudioRecordActivity.this;
                    Objects.requireNonNull(audioRecordActivity);
                    PermissionUtils permissionUtils = PermissionUtils.permission(Manifest.permission_group.MICROPHONE);
                    permissionUtils.rationale(new PermissionRequestHandler(audioRecordActivity));
                    permissionUtils.callback(new AudioPermissionListener(audioRecordActivity));
                    permissionUtils.theme(new FullscreenGrantCallback(audioRecordActivity));
                    permissionUtils.request();
                    ToastUtils.makeText(audioRecordActivity, audioRecordActivity.getResources().getString(R.string.microphone_permission_denied_forever_message), Toast.LENGTH_SHORT).show();
                } else {
                    AudioRecordActivity audioRecordActivity2 = AudioRecordActivity.this;
                    Objects.requireNonNull(audioRecordActivity2);
                    try {
                        RecordUtils.postDelayed(100, new RecordToggleTask(audioRecordActivity2));

                    } catch (Exception e) {
                    }
                }

            }

        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel the timer and recorder
                AudioRecordActivity audioRecordActivity2 = AudioRecordActivity.this;
                Objects.requireNonNull(audioRecordActivity2);
                try {
                    audioRecordActivity2.elapsedSeconds = 0;
                    if (audioRecordActivity2.recorder != null) {
                        ((WavRecorder) audioRecordActivity2.recorder).stopRecording();
                        audioRecordActivity2.recorder = null;
                    }
                    audioRecordActivity2.cancelTimer();
                } catch (Exception e) {
                }
                // Save the wav file to mp3
                saveSucceeded = false;
                MediaUtils.showProgressDialog(AudioRecordActivity.this, Math.round(1000), "Saving recording, please wait ...");

                // Conversion runs off the UI thread. The one-second sleep comes before the
                // converter starts and overlaps the progress dialog shown above.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                        int rc;
                        // From Android Q on, the converter writes into the private mp3Path and the
                        // UI step copies it into the media store. Below Q it writes straight to a
                        // public DCIM path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // Builds FFmpeg-style arguments: overwrite the output (-y), read the
                            // WAV (-i), and encode audio with libmp3lame. The returned code is
                            // read as the converter's result.
                            rc = ViewStringHelper.appendAndHash(ViewStringHelper.newBuilderFrom(" -y -i ").append(wavPath).append(" -c:a libmp3lame "), mp3Path);
                            // Only code 0 marks success. Code 255 is logged as a cancel and any
                            // other value as a failure; none of these throw.
                            if (rc == 0) {
                                saveSucceeded = true;
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc == 255) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                            }
                        } else {
                            // The folder under DCIM is either "Camera" or "VideoEditor", following
                            // StorageHelper.useCameraFolder(). Either way the result is
                            // DCIM/<folder>/RecordedMusic_<timestamp>.mp3.
                            if (StorageHelper.useCameraFolder()) {
                                AudioRecordActivity audioRecordActivity = AudioRecordActivity.this;
                                StringBuilder value = new StringBuilder();
                                ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, value);
                                value.append(File.separator).append("Camera").append(File.separator).append("RecordedMusic_");
                                audioRecordActivity.outputPath = ViewStringHelper.appendCurrentDate(dateFormat, value, ".mp3");
                            } else {
                                AudioRecordActivity audioRecordActivity = AudioRecordActivity.this;
                                StringBuilder value = new StringBuilder();
                                ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, value);
                                value.append(File.separator).append("VideoEditor").append(File.separator).append("RecordedMusic_");
                                audioRecordActivity.outputPath = ViewStringHelper.appendCurrentDate(dateFormat, value, ".mp3");
                            }

                            rc = ViewStringHelper.appendAndHash(ViewStringHelper.newBuilderFrom(" -y -i ").append(wavPath).append(" -c:a libmp3lame "), outputPath);
                            if (rc == 0) {
                                saveSucceeded = true;
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc == 255) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                            }
                        }
                        // Media store, file deletion and toasts run on the UI thread once the
                        // worker has finished converting.
                        runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                              MediaUtils.dismissProgressDialog();
                                              // On Q and above, outputPath points into the public
                                              // Music folder rather than DCIM. It is used only for
                                              // the media scan that follows, while the copy itself
                                              // receives the display name and relative folder.
                                              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                                                  String displayName;
                                                  if (StorageHelper.useCameraFolder()) {
                                                      StringBuilder value = ViewStringHelper.newBuilderFrom("RecordedMusic_");
                                                      displayName = ViewStringHelper.appendCurrentDate(dateFormat, value, ".mp3");

                                                      AudioRecordActivity audioRecordActivity = AudioRecordActivity.this;
                                                      StringBuilder value1 = new StringBuilder();
                                                      ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_MUSIC, value1);
                                                      String text = value1.append(File.separator).append("Camera").append(File.separator).append(displayName).toString();
                                                      audioRecordActivity.outputPath = text;

                                                      // Copies the private MP3 into the audio media store
                                                      // under the "Camera" folder with the new display
                                                      // name.
                                                      MediaUtils.copyFileToAudioMediaStore(AudioRecordActivity.this, AudioRecordActivity.this.mp3Path
                                                              , displayName, "Camera");

                                                  } else {
                                                      StringBuilder value = ViewStringHelper.newBuilderFrom("RecordedMusic_");
                                                      displayName = ViewStringHelper.appendCurrentDate(dateFormat, value, ".mp3");

                                                      AudioRecordActivity audioRecordActivity = AudioRecordActivity.this;
                                                      StringBuilder value1 = new StringBuilder();
                                                      ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_MUSIC, value1);
                                                      String text = value1.append(File.separator).append("VideoEditor").append(File.separator).append(displayName).toString();
                                                      audioRecordActivity.outputPath = text;

                                                      // Same as the Camera branch, but the copy goes to
                                                      // the "VideoEditor" folder.
                                                      MediaUtils.copyFileToAudioMediaStore(AudioRecordActivity.this, AudioRecordActivity.this.mp3Path, displayName, "VideoEditor");
                                                  }
                                                  // Both temporary files are removed after the copy,
                                                  // whether or not conversion succeeded. The next
                                                  // onCreate recreates them empty.
                                                  FileUtils.deleteFile(wavPath);
                                                  FileUtils.deleteFile(mp3Path);
                                                  new MediaScanner(getApplicationContext(), outputPath);  //scan file properly


                                              } else {
                                                  // Below Q the converted file already sits at
                                                  // outputPath, so only the temporary files are
                                                  // deleted before the scan.
                                                  FileUtils.deleteFile(wavPath);
                                                  FileUtils.deleteFile(mp3Path);
                                                  new MediaScanner(getApplicationContext(), outputPath);
                                              }

                                              // The 500 ms delay runs after the dialog is
                                              // dismissed. Then the UI is reset and the toast
                                              // reports success only if the converter returned 0.
                                              getWindow().getDecorView().postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      resetRecording();
                                                      if (saveSucceeded) {
                                                          ToastUtils.makeText(AudioRecordActivity.this, "Saved successfully", Toast.LENGTH_LONG).show();
                                                      } else {
                                                          ToastUtils.makeText(AudioRecordActivity.this, "Saved unsuccessfully", Toast.LENGTH_LONG).show();
                                                      }
                                                  }
                                              }, 500);

                                          }
                                      }
                        );
                    }
                }).

                        start();
            }
        });
    }

    /**
     * Written on the save worker thread and read in the delayed UI runnable that the worker posts.
     */
    public boolean saveSucceeded = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always tears down recording and finishes. If an interstitial was dismissed earlier,
        // the flag is cleared and no ad is shown, so presses alternate between showing and
        // skipping. A primary id other than "1" shows no ad.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetRecording();
            if (AdShownFlag.shown) {
                AdShownFlag.shown = false;
                finish();
            } else {
                finish();
                switch (AdUnitIds.adUnitIdPrimary) {
                    case "1": {
                        InterstitialLoader loader = InterstitialLoader.getInstance();
                        InterstitialAd mInterstitialAd = loader.interstitialAd;
                        // An ad is shown only with network and a non-empty interstitial unit id;
                        // the unit id is logged first.
                        if (NetworkUtils.isNetworkAvailable(this) && AdUnitIds.interstitialAdUnitId.length() != 0) {
                            ViewStringHelper.logAppendedError(ViewStringHelper.newBuilderFrom("Ad1 "), AdUnitIds.interstitialAdUnitId, "ads  ");
                            try {
                                if (mInterstitialAd != null)
                                    mInterstitialAd.show(this);

                                // Dismissing the ad sets the shown flag and preloads the next
                                // interstitial, so the following back press skips the ad.
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        AdShownFlag.shown = true;
                                        loader.loadAd(AudioRecordActivity.this);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;

                    }
                }
            }
            // Exit animation for the finish above; the key event is then passed on to the
            // superclass.
            overridePendingTransition(0, R.anim.activity_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaving the screen stops any recording and timer and resets the UI, so a recording does not
     * continue in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        resetRecording();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the onPause call so the analytics agent brackets the time this screen is
        // visible.
        MobclickAgent.onResume(this);
    }
}
