/*
 * Serves only as the enclosing type of EventCallback, which declares no methods.
 */
package app.effect.download;

/** The effect download's events, as their holder (ActivityEventHolder) names them; only the callback's type is held here. */
public class EffectDownloader {
    public interface EventCallback {
    }
}
