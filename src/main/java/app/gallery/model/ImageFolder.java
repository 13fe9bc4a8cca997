/*
 * Pairs an album name with its MediaItem list. The one-argument constructor leaves images null,
 * which toString then prints as null; the two-argument form stores its first argument as the name.
 */
package app.gallery.model;

import app.helper.ViewStringHelper;

import java.util.ArrayList;

public class ImageFolder {

    public String name;
    public ArrayList<MediaItem> images;//相册文件夹下所有图片集合

    public ImageFolder(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return ViewStringHelper.newBuilderFrom("Folder{name='").append(name).append('\'').append(", images=").append(images).append('}').toString();
    }

    public ImageFolder(String path, ArrayList<MediaItem> images) {
        this.name = path;
        this.images = images;
    }
}
