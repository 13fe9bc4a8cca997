package app.ads.loader;

import android.content.Context;
import android.util.Log;

import c.l.b.c.a.f_2;
import c.l.b.c.a.m;

/**
 * Lazily created singleton, not thread safe; holds at most one loaded interstitial at a time.
 */
public class InterstitialLoader {
    public static InterstitialLoader instance;

    public static String adUnitId;
    public c.l.b.c.a.z.a_2 interstitialAd;

    public static InterstitialLoader getInstance() {
        if (instance == null) {
            instance = new InterstitialLoader();
        }
        return instance;
    }

    /**
     * Each call replaces any held ad; it is set only once loading succeeds and cleared on failure.
     */
    public void loadAd(Context context) {

        adUnitId = AdUnitIds.interstitialAdUnitId;
        f_2 build = new f_2(new f_2.a_2());

        c.l.b.c.a.z.a_2.a(context, adUnitId, build, new c.l.b.c.a.z.b_2() {
            @Override
            public void a(m loadAdError) {
                interstitialAd = null;
                Log.e("aaaaaa", "FailAD");
            }

            @Override
            public void b(Object ad) {

                interstitialAd = (c.l.b.c.a.z.a_2) ad;
                // 设置广告监听
                interstitialAd.b(new AdEventLogger(InterstitialLoader.this));
            }
        });
    }
}
