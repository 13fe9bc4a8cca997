/*
 * Holds one sticker's bitmap, size, offset, timing, transform and drawing state, and parcels only
 * part of it. writeToParcel writes timestamp, createdAt, width, height and the bitmap in that
 * order, and CREATOR reads them back in the same order. Every other field comes back from a parcel
 * at its default: zero, false or null.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import app.effect.BaseEffect;

import java.util.List;

public class StickerItem implements Parcelable {

    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public boolean visible;
    public Long timestamp;
    public Long createdAt;
    public Bitmap bitmap;
    public List<Bitmap> bitmaps;
    public List<BaseEffect> labels;
    public float scale;
    public float[] coordinates;
    public int zOrder;


    /**
     * Matrix and Paint are held by reference through their setters and are not parceled.
     */
    public Matrix transform;

    public Paint paint;

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public void setLabels(List<BaseEffect> labels) {
        this.labels = labels;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setCoordinates(float[] coordinates) {
        this.coordinates = coordinates;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setWidth(int newWidth) {
        this.width = newWidth;
    }

    public void setHeight(int newHeight) {
        this.height = newHeight;
    }

    public void setTransform(Matrix transform) {
        this.transform = transform;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * writeLong unboxes timestamp and createdAt, so both must be non-null before writing, as must
     * bitmap.
     */
    public void writeToParcel(Parcel out,int a)
    {
        out.writeLong(timestamp);
        out.writeLong(createdAt);
        out.writeInt(width);
        out.writeInt(height);
        bitmap.writeToParcel(out,0);
    }

    public static final Parcelable.Creator<StickerItem> CREATOR = new Parcelable.Creator()
    {
        public StickerItem createFromParcel(Parcel in)
        {
            // Reads must follow the write order exactly; reordering either side shifts every later
            // value.
            StickerItem item = new StickerItem();
            item.timestamp = in.readLong();
            item.createdAt = in.readLong();
            item.width = in.readInt();
            item.height = in.readInt();
            // The bitmap is read last because writeToParcel appends it after the four scalar
            // fields.
            item.bitmap = Bitmap.CREATOR.createFromParcel(in);
            return item;
        }
        public StickerItem[] newArray(int size)
        {
            return new StickerItem[size];
        }
    };

    public StickerItem(){

    }
    /**
     * Zero reports no file descriptors among the parceled contents.
     */
    public int describeContents()
    {
        return 0;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
