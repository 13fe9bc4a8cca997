/*
 * Carries one animation's play length in milliseconds as a public field.
 */
package app;

/** The settings of one timed animation run: how long it plays, in ms. */
public class AnimationConfig {
    public long duration;
}
