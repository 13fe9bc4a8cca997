/*
 * A named album with its list of media items; the one-argument constructor leaves images null.
 */
package app.gallery.model2;

import app.helper.ViewStringHelper;

import java.util.ArrayList;

public class AlbumItem {
    public String name;
    public ArrayList<MediaItem> images;

    public AlbumItem(String name) {
        this.name = name;
    }

    public AlbumItem(String name, ArrayList<MediaItem> images) {
        this.name = name;
        this.images = images;
    }

    @Override
    public String toString() {
        // Produces text such as Folder{name='Camera', images=[...]}; a null list prints as null.
        StringBuilder stringBuilder = ViewStringHelper.newBuilderFrom("Folder{name='");
        stringBuilder.append(this.name);
        stringBuilder.append('\'');
        stringBuilder.append(", images=");
        stringBuilder.append(this.images);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
