/*
 * Holds one audio file's path, name, add date, duration, type and artist, and can be sent through
 * a Parcel. Equality uses path alone, while compare orders by dateAdded, so two items that sort as
 * equal need not be equal. The Parcel constructor and CREATOR rebuild an item from exactly what
 * writeToParcel wrote.
 */
package app.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class AudioItem implements Parcelable, Comparator{

    public String path;
    public long dateAdded;//添加日期
    public String displayName;
    public long duration;//时长
    public int type;
    public String artist;//作者

    public AudioItem(String path, long dateAdded, String displayName, long duration) {
        this.path = path;
        this.dateAdded = dateAdded;
        this.displayName = displayName;
        this.duration = duration;
    }


    /**
     * Leaves every field at its default value for the caller to fill in.
     */
    public AudioItem() {

    }

    /**
     * Orders items by dateAdded, ascending; null items come first.
     */
    @Override
    public int compare(Object o1,Object o2) {
        // These casts throw ClassCastException if either argument is a non-null object of another
        // type.
        AudioItem audioItem1 = (AudioItem) o1;
        AudioItem audioItem2 = (AudioItem) o2;
        if (audioItem1 == null && audioItem2 == null) {
            return 0;
        } else if (audioItem1 == null) {
            return -1;
        } else if (audioItem2 == null) {
            return 1;
        } else {
            //Note that this comparison is inconsistent with equals on dateAdded.
            return (audioItem1.dateAdded > audioItem2.dateAdded ? 1 :
                    (audioItem1.dateAdded < audioItem2.dateAdded ? -1 : 0));
        }
    }


    /**
     * 比较两个对象中的path值是否一直，如果是，则说明两个对象比较
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            // Needs an exact class match, so an instance of a subclass never equals an AudioItem.
            if (AudioItem.class == obj.getClass()) {
                AudioItem photo = (AudioItem) obj;
                // Items with the same path are equal whatever their date, name or duration;
                // this.path must be non-null here.
                return this.path.equals(photo.path);
            }
            return false;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor field for field,
        // because a Parcel carries no field names.
        dest.writeString(path);
        dest.writeLong(dateAdded);
        dest.writeString(displayName);
        dest.writeLong(duration);
        dest.writeInt(type);
        dest.writeString(artist);
    }

    public AudioItem(Parcel in) {
        path = in.readString();
        dateAdded = in.readLong();
        displayName = in.readString();
        duration = in.readLong();
        type = in.readInt();
        artist = in.readString();
    }
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

}
