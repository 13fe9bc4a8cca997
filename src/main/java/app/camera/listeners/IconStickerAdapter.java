/*
 * Holds one flag that the sticker tabs read and set. The default, false, lists the heart set.
 */
package app.camera.listeners;

/**
 * The state of the camera's icon sticker tabs: whether the emoji set (else the heart set) is the
 * one listed.
 */
public class IconStickerAdapter {
    public boolean showEmoji;
}
