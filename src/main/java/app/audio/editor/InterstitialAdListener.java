package app.audio.editor;

import app.ads.loader.AdShownFlag;
import app.ads.loader.InterstitialLoader;

/**
 * When the interstitial reaches state a(), it raises the shown flag and loads the next ad.
 */
public class InterstitialAdListener extends c.l.b.c.a.l {
    public final AudioEditFragment host;
    public final InterstitialLoader adLoader;

    public InterstitialAdListener(AudioEditFragment host, InterstitialLoader adLoader) {
        this.host = host;
        this.adLoader = adLoader;
    }

    @Override
    public void a() {
        AdShownFlag.shown = true;
        // Uses the host's activity, which may be null if the host is detached.
        this.adLoader.loadAd(this.host.D());
    }

    @Override
    public void b(c.l.b.c.a.a adError) {
    }
}
