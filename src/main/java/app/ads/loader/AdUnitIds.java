/*
 * Mutable static ad unit ids; InterstitialLoader.loadAd reads interstitialAdUnitId on every call.
 */
package app.ads.loader;

public class AdUnitIds {
    public static String adUnitIdPrimary = "";
    public static String interstitialAdUnitId = "";
    public static String adUnitIdSecondary = "";
    public static String adUnitIdTertiary = "";
}
