/*
 * Holds one grid entry: a media file's path, date added, display name and duration, plus the
 * viewType and dateLabel that the adapter uses for header rows. It moves between components as a
 * Parcelable, writing and reading its six fields in the same order. It also acts as a Comparator
 * ordering by dateAdded, and equality is decided by path alone.
 */
package app.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class MediaItem implements Parcelable,Comparator {
    public static final int VIEW_TYPE_TIME_HEADER = 0;

    /**
     * Defaults to 0, which is VIEW_TYPE_TIME_HEADER, so an item built by the four-argument or
     * empty constructor is a header row until this is changed.
     */
    public int viewType;

    public String dateLabel;

    public String path;//路径

    public long dateAdded;//加入时间

    public String displayName;//文件名

    public long duration;//视频时长

    public MediaItem(String path, long dateAdded, String displayName, long duration) {
        this.path = path;
        this.dateAdded = dateAdded;
        this.displayName = displayName;
        this.duration = duration;
    }

    public MediaItem() {
    }

    @Override
    public int compare(Object o1, Object o2) {
        MediaItem f1 = (MediaItem) o1;
        MediaItem f2 = (MediaItem) o2;
        //这里将null的元素定义为“小”
        if (f1 == null && f2 == null) {
            return 0;//相等
        } else if (f1 == null) {
            return -1;//f1小
        } else if (f2 == null) {
            return 1;//f1大
        }
        //比较两个元素
        try {
            return (f1.dateAdded > f2.dateAdded) ? 1 : (f1.dateAdded < f2.dateAdded) ? -1 : 0;
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * misaligns every later field.
     */
    public MediaItem(Parcel in) {
        path = in.readString();
        dateAdded = in.readLong();
        displayName = in.readString();
        duration = in.readLong();
        viewType = in.readInt();
        dateLabel = in.readString();
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        // this.path must be non-null here; two items with the same path are equal whatever their
        // dates or view types.
        return this.path.equals(((MediaItem) obj).path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(dateAdded);
        dest.writeString(displayName);
        dest.writeLong(duration);
        dest.writeInt(viewType);
        dest.writeString(dateLabel);
    }
}
