package app.folder;

import app.camera.listeners.Analytics;

import java.util.ArrayList;

public class Folder {

    public String name;
    public ArrayList<Image> images;

    public Folder(String name) {
        this.name = name;
    }

    public void addImage(Image image) {
        // Images whose path fails Analytics.isNotEmpty are dropped silently; the list is created lazily on the
        // first accepted image, so images stays null for a folder that never gets one.
        if (image != null && Analytics.isNotEmpty(image.path)) {
            if (images == null) {
                images = new ArrayList<>();
            }
            images.add(image);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder("Folder{name='").append(this.name).append('\'').append(", images=").append(this.images).append('}').toString();
    }

    public Folder(String name, ArrayList<Image> images) {
        this.name = name;
        this.images = images;
    }
}
