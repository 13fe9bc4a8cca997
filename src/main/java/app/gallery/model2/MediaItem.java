/*
 * A media record that can travel in a Parcel and also serves as its own Comparator by date added.
 * Equality depends only on path.
 */
package app.gallery.model2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class MediaItem implements Parcelable, Comparator {
    /**
     * Rebuilds items through the Parcel constructor, which reads fields in the order writeToParcel
     * wrote them.
     */
    public static final Creator<MediaItem> CREATOR = new Creator() {
        @Override
        public MediaItem createFromParcel(Parcel parcel) {
            return new MediaItem(parcel);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
    public String path;
    public long dateAdded;
    public String displayName;
    /**
     * MediaLoader passes 0 here for images and the positive duration for videos.
     */
    public long duration;
    public int mediaType;
    public String bucket;

    /**
     * MediaLoader uses an instance made with this empty constructor purely as the sort comparator.
     */
    public MediaItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Orders by date added, older first; null sorts before non-null.
    @Override
    public int compare(Object obj, Object obj2) {
        boolean hasFirst = true;
        MediaItem mediaItem = (MediaItem) obj;
        MediaItem mediaItem2 = (MediaItem) obj2;
        int i = 0;
        // When both items are null the result stays 0. For example, dates 100 and 200 give -1, and
        // equal dates give 0.
        if (mediaItem != null || mediaItem2 != null) {
            if (mediaItem == null) {
                hasFirst = false;
            }
            if (!hasFirst) {
                i = -1;
            } else if (mediaItem2 == null) {
                i = 1;
            } else {
                try {
                    long firstDate = mediaItem.dateAdded;
                    long secondDate = mediaItem2.dateAdded;
                    if (firstDate > secondDate) {
                        i = 1;
                    } else if (firstDate < secondDate) {
                        i = -1;
                    }
                } catch (Exception e) {
                }
            }
        }
        return i;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so a subclass instance never equals a MediaItem.
        if (obj == null || MediaItem.class != obj.getClass()) {
            return false;
        }
        try {
            // A null path on this item throws inside the try and yields false.
            return this.path.equals(((MediaItem) obj).path);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order must stay in step with the reads in the Parcel constructor.
        parcel.writeString(this.path);
        parcel.writeLong(this.dateAdded);
        parcel.writeString(this.displayName);
        parcel.writeLong(this.duration);
        parcel.writeInt(this.mediaType);
        parcel.writeString(this.bucket);
    }

    public MediaItem(String path, long dateAdded, String displayName, long duration) {
        this.path = path;
        this.dateAdded = dateAdded;
        this.displayName = displayName;
        this.duration = duration;
    }

    public MediaItem(Parcel parcel) {
        this.path = parcel.readString();
        this.dateAdded = parcel.readLong();
        this.displayName = parcel.readString();
        this.duration = parcel.readLong();
        this.mediaType = parcel.readInt();
        this.bucket = parcel.readString();
    }
}
