package app.effect.download;

/** The effect download's events, as their holder (ActivityEventHolder) names them; the first commit holds only the callback's type. */
public class EffectDownloader {
    public interface EventCallback {
    }
}
