/*
 * Parcelable value holding six final floats. CREATOR rebuilds one through the Parcel constructor,
 * which reads the floats in the same order writeToParcel writes them.
 */
package app.view;

import android.os.Parcel;
import android.os.Parcelable;

public class CropRect implements Parcelable {

    public static final Creator<CropRect> CREATOR = new Creator<CropRect>() {

        @Override
        public CropRect createFromParcel(Parcel parcel) {
            return new CropRect(parcel);
        }

        @Override
        public CropRect[] newArray(int i) {
            return new CropRect[i];
        }
    };

    public final float first;
    public final float second;
    public final float third;
    public final float fourth;
    public final float fifth;
    public final float sixth;

    /**
     * The read order must mirror writeToParcel; changing either side alone shifts each value into
     * the wrong field.
     */
    public CropRect(Parcel parcel) {
        first = parcel.readFloat();
        second = parcel.readFloat();
        third = parcel.readFloat();
        fourth = parcel.readFloat();
        fifth = parcel.readFloat();
        sixth = parcel.readFloat();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(first);
        parcel.writeFloat(second);
        parcel.writeFloat(third);
        parcel.writeFloat(fourth);
        parcel.writeFloat(fifth);
        parcel.writeFloat(sixth);
    }

    @Override
    public int describeContents() {
        // 0 signals that the parcel holds no special contents such as file descriptors.
        return 0;
    }
}
