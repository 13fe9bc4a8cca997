/*
 * Empty marker type; AllPicturesLoadTask casts its instance to PhotoSelectLoadCallback.
 */
package imageselector.media;

public interface PictureResultListener {

}
