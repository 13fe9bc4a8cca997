package app.gallery.state;

import app.gallery.model.MediaItem;

import java.util.ArrayList;

/**
 * The gallery's state shared by its screens: the favourites, the album shown and the album that a
 * flavour of the app opens first.
 */
public class AlbumState {
    /** The "My favorite" album; written to favorite_table when a gallery screen stops. */
    public static ArrayList<MediaItem> favorites = new ArrayList<>();
    /** The title of the album being shown. */
    public static String albumName;
    /** The album that opens first where the app's flavour names one. */
    public static String coolAlbumName;
}
