/*
 * Declares an interface that has no methods.
 */
package app.gallery.listener;

public interface GalleryCallback {
}
