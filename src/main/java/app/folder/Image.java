/*
 * Carries one media item's path, date taken, display name and size, and implements Parcelable so
 * it can travel between Android components in an Intent or Bundle. Only those four fields cross
 * the parcel, so checked, position and selected come back as false, 0 and false after unparceling.
 */
package app.folder;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {
    public boolean checked = false;
    public long dateTaken;
    public String displayName;
    public String path;
    public int position;
    public boolean selected;
    public long size;

    @Override
    public int describeContents() {
        return 0;
    }

    public Image(String path, long dateTaken, String displayName, long size) {
        this.path = path;
        this.dateTaken = dateTaken;
        this.displayName = displayName;
        this.size = size;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is path, dateTaken, displayName, size; the Parcel constructor must read in
        // exactly this order or the values land in the wrong fields.
        parcel.writeString(this.path);
        parcel.writeLong(this.dateTaken);
        parcel.writeString(this.displayName);
        parcel.writeLong(this.size);
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator() {
        @Override
        public Image createFromParcel(Parcel parcel) {
            return new Image(parcel);
        }

        @Override
        public Image[] newArray(int i) {
            return new Image[i];
        }
    };

    public Image(Parcel parcel) {
        this.path = parcel.readString();
        this.dateTaken = parcel.readLong();
        this.displayName = parcel.readString();
        this.size = parcel.readLong();
    }
}
