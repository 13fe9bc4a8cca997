/*
 * Runs the launch screen. It first closes on large-screen devices, deletes a stale draft file
 * once, and exits when the task is only being brought to the front. It then updates the prime-view
 * preferences and shows the full-screen splash layout with three sliding images. Dexter asks for
 * storage, camera and audio permissions; if every one is granted, the Firebase Remote Config fetch
 * result goes to a RemoteConfigListener, and if any is refused, the activity closes. The back key
 * is swallowed the whole time.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.callbacks.RemoteConfigListener;
import app.helper.ViewStringHelper;
import app.music.model.toast.ToastUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.List;
import java.util.Random;

public class SplashActivity extends AppCompatActivity {

    public SharedPreferences rateSharedPreferences;
    public ImageView firstImage, secondImage, thirdImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Dropping the saved fragment state before super.onCreate keeps the support library from
        // recreating fragments from an earlier instance of this screen.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // The mask keeps only the size bits of screenLayout, so both LARGE and XLARGE compare at
        // or above SCREENLAYOUT_SIZE_LARGE and end here. The system configuration is read, not
        // this activity's own.
        boolean isLargeScreen = (Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isLargeScreen) {
            ToastUtils.makeText(this, "Sorry, this device does not support", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The flag defaults to true, so the first launch removes draft.json from the app's
        // external files directory and then clears the flag. Later launches skip this block.
        boolean needDeleteDraft = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("need_delete_draft_file", true);
        if (needDeleteDraft) {
            File draftFile = new File(ViewStringHelper.appendStringString(new StringBuilder().append(getExternalFilesDir(null).getAbsolutePath()), File.separator, "draft.json"));
            if (draftFile.exists()) {
                draftFile.delete();
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("need_delete_draft_file", false).apply();
        }
        // When a launch only brings an existing task forward, this new splash instance finishes
        // without redoing any of the setup below.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.d("SplashActivity", "onCreate: finish");
            finish();
            return;
        }

        //判断是否显示主页面的prime user view
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_one_time_pay", false)) {
            // This runs only for users who are not one-time payers and were picked to see prime.
            // is_show_prime_view turns true at most once per 24 hours: 90,000 s since the last
            // showing exceeds 86,400 s, so the flag is set and the timestamp reset, while 3,600 s
            // sets it false. A missing timestamp reads as 0, so the first check passes. The pick
            // it reads is written further down, so it only takes effect on a later launch.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_show_prime_user", false)) {
                long nowTime = System.currentTimeMillis();
                long lastTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("show_prime_view_time", 0);
                long subTime = (nowTime - lastTime) / 1000;
                if (subTime > 24 * 60 * 60) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_show_prime_view", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("show_prime_view_time", System.currentTimeMillis()).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_show_prime_view", false).apply();
                }

            }
        }

        rateSharedPreferences = getSharedPreferences("RateSize", MODE_PRIVATE);
        SharedPreferences.Editor editor = rateSharedPreferences.edit();
        boolean isShowSplash = rateSharedPreferences.getBoolean("ShowSplash", true);
        Log.d("SplashActivity", "onCreate: finish2");

        // requestWindowFeature has to run before setContentView; requesting a feature after
        // content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        //request the storage, camera and audio permissions
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Remote config is fetched only when all four permissions are granted.
                        // Otherwise the splash is closed so the user is not left on it.
                        if (report.areAllPermissionsGranted()) {

                            //配置remote config参数
                            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                            // These XML defaults apply to any key that the fetch does not supply.
                            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

                            // fetchAndActivate completes asynchronously, and RemoteConfigListener
                            // receives the outcome together with this activity and the config
                            // instance.
                            mFirebaseRemoteConfig.fetchAndActivate()
                                    .addOnCompleteListener(new RemoteConfigListener(SplashActivity.this, mFirebaseRemoteConfig));


                        } else {
                            ToastUtils.makeText(SplashActivity.this, "Permissions are required", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        report.isAnyPermissionPermanentlyDenied();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing without a rationale dialog shows the system permission prompt
                        // again straight away.
                        token.continuePermissionRequest();
                    }

                })
                .onSameThread()
                .check();

        // These views exist only after setContentView. Animations set this way start on the view's
        // next drawn frame.
        firstImage = findViewById(R.id.image1);
        secondImage = findViewById(R.id.image2);
        thirdImage = findViewById(R.id.image3);

        firstImage.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        thirdImage.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        secondImage.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/EBRIMA.TTF");

        // Records the launch time under backhome_time and marks the next visit to the video
        // selector as the first.
        PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putLong("backhome_time", System.currentTimeMillis()).apply();

        PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("is_first_go_video_selector", true).apply();
        boolean isJudgedIfShowprime = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getBoolean("is_judged_if_showprime", false);
        // The prime choice is drawn once per install. After the draw, is_judged_if_showprime stays
        // true, and later launches keep the stored result. rand.nextInt(10) yields 0 to 9, and
        // only 0 stores is_show_prime_user as false.
        if (!isJudgedIfShowprime) {
            Random rand = new Random();
            boolean isShowPrime = rand.nextInt(10) != 0;    //90%概率显示prime
            if (isShowPrime) {
                PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("is_show_prime_user", true).apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("is_show_prime_user", false).apply();
            }

            PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).edit().putBoolean("is_judged_if_showprime", true).apply();
        }

        // The window background is cleared after the layout is set, so only the full-screen layout
        // is drawn.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onDestroy() {
        // Exceptions from the superclass teardown are caught and dropped, so they do not propagate
        // out of onDestroy.
        try {
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key except back gets default handling. Back returns true, which consumes it, so
        // the user cannot leave the splash with it.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
        }
    }
}
