/*
 * Holds the state that every sticker kind shares. Drawing, bitmaps and edit mode are left to
 * subclasses through the abstract getters and setInEdit. Playback and the animation panel both go
 * through setTime, which stores the time and invalidates so the subclass redraws for it. Touch
 * code uses the two-pointer helpers for rotation and pinch distance. getFrameIndex keeps an
 * animated sticker's frame counter within its frames. Most fields are public and are read directly
 * as well as through getters.
 */
package app.common.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.effect.BaseEffect;
import app.effect.StaticHoldEffect;

/**
 * The sticker view that the image sticker, the text sticker and the bubble text extend: its place
 * on the preview (matrix), its span on the timeline (startTime..endTime, shown while the playback
 * time currentTime is in it) and its in, out or cycle animations (effectList, drawn in onDraw of
 * each kind, defaultEffect when none of them draws).
 */
public abstract class StickerItem extends View {

    /**
     * getMatrix2 returns this same instance, so a caller that changes it moves the sticker.
     */
    public Matrix matrix = new Matrix();
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float posX;
    public float posY;
    /**
     * The list that releaseBitmaps recycles. Subclasses may return a different list from
     * getBitmapList.
     */
    public List<Bitmap> bitmapList = new ArrayList<>();
    /** The centre of the sticker on the preview, from computeCenterCoord. */
    public float[] centerCoord = new float[2];
    /**
     * startTime and endTime use the same time unit as currentTime.
     */
    public long startTime;
    public long endTime;
    /** The playback time the sticker is drawn at. */
    public long currentTime;
    /** How long an in or out animation runs, in ms; the effects take it as their duration. */
    public int effectParam = 500;
    /** The in, out or cycle animations; the first that draws wins. */
    public List<BaseEffect> effectList = new ArrayList<>();
    /** Draws the sticker as it stands when no animation draws it. */
    public BaseEffect defaultEffect = new StaticHoldEffect(0);
    /** 0 in and out, 1 out, 2 cycle: the mode of effectList. */
    public int animateMode;
    /** A locked sticker keeps its animations. */
    public boolean locked;
    public boolean inEdit;
    /** Its delete handle took the sticker off; a holder that still has it sees it gone. */
    public boolean deleted;
    public float leftBottomX;
    public float leftBottomY;
    public float viewWidth;
    public float viewHeight;
    public float centerPointX;
    public float centerPointY;
    public float rotateAngle;
    public float pointerDistance;
    /** Tells the stickers apart on the timeline and in the export. */
    public int viewId;
    public int zOrder;
    public long timeStamp;
    /** An animated image sticker: playback steps through its frames (getFrameIndex). */
    public boolean isGif;
    /** A Lottie animation (app.anim2.BubbleView): playback sets its progress. */
    public boolean isAnimation;
    /**
     * A raw counter that may run past the frame count or go negative; getFrameIndex folds it back
     * into range.
     */
    public int frameIndex;
    /** The playback time the current frame was shown at. */
    public long lastFramePts;

    public StickerItem(Context context) {
        super(context);
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    /**
     * Returns null in this class.
     */
    public Paint getPaint() {
        return null;
    }

    public abstract Bitmap getBitmap();

    /** Recycles the bitmaps the sticker holds. */
    public void releaseBitmaps() {
        // Bitmaps that are already recycled are skipped, so a second call recycles nothing. The
        // list itself is not cleared.
        for (Bitmap bitmap : bitmapList) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public abstract Bitmap getMatrixBitmap();

    /**
     * Does nothing in this class.
     */
    public void setImageResource(int resId) {
    }

    public abstract List<Bitmap> getBitmapList();

    public float[] getCenterCoord() {
        return centerCoord;
    }

    public abstract void setInEdit(boolean inEdit);

    /** The sticker draws itself at this playback time. */
    public void setTime(long currentTime) {
        this.currentTime = currentTime;
        // invalidate() schedules onDraw, where the subclass draws for the stored time.
        invalidate();
    }

    /** The midpoint of two opposite corners. */
    public float[] computeCenterCoord(float x1, float y1, float x2, float y2) {
        // Example: corners (0,0) and (100,40) give (50,20). A new array is returned; centerCoord
        // itself is not changed.
        return new float[]{(x1 + x2) / 2f, (y1 + y2) / 2f};
    }

    /** The angle of the line through the first two pointers, in degrees. */
    public float getPointerRotation(MotionEvent event) {
        // atan2 of the vector from pointer 1 to pointer 0 gives a value from -180 to 180. For
        // example, pointer 0 at (10,10) and pointer 1 at (0,0) give 45. The event must hold at
        // least two pointers.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /** The distance between the first two pointers. */
    public float getPointerDistance(MotionEvent event) {
        // Example: pointers at (0,0) and (3,4) give 5. The event must hold at least two pointers.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** The preview shows it now (playback hides it outside its span). */
    public boolean isStickerVisible() {
        // Checks only the view's visibility, not startTime or endTime.
        return getVisibility() == VISIBLE;
    }

    public Matrix getMatrix2() {
        return matrix;
    }

    public List<BaseEffect> getAnimations() {
        return effectList;
    }

    /**
     * Stores the duration only; nothing in effectList is changed here.
     */
    public void setAnimDuration(int duration) {
        effectParam = duration;
    }

    /**
     * No range check is done; the numbers mean what the animateMode comment lists.
     */
    public void setAnimate_mode(int mode) {
        animateMode = mode;
    }

    public int getAnimate_mode() {
        return animateMode;
    }

    public int getAnimDuration() {
        return effectParam;
    }

    /**
     * The animation panel's preview: the sticker draws itself at this time, counted from its start
     * for an in animation (mode 0), on the timeline otherwise.
     */
    public void showAnimationFrame(int time) {
        // Example: with startTime 2000 and time 300, mode 0 sets currentTime to 2300, while any
        // other mode sets it to 300.
        setTime(animateMode == 0 ? startTime + time : time);
    }

    public long getStartTime() {
        return startTime;
    }

    public float getLeftBottomX() {
        return leftBottomX;
    }

    public float getLeftBottomY() {
        return leftBottomY;
    }

    public float getRotateDegree() {
        return rotateAngle;
    }

    /**
     * Stores the angle only; matrix is not updated here.
     */
    public void setRotateDegree(float rotateDegree) {
        this.rotateAngle = rotateDegree;
    }

    public void setViewWidth(float viewWidth) {
        this.viewWidth = viewWidth;
    }

    public void setViewHeight(float viewHeight) {
        this.viewHeight = viewHeight;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** The frame to show, within the frames the sticker holds. */
    public int getFrameIndex() {
        List<Bitmap> frames = getBitmapList();
        // floorMod keeps the result between 0 and size-1 even for a negative counter. With 3
        // frames, 7 gives 1 and -1 gives 2. A null or empty list gives 0.
        return frames == null || frames.isEmpty() ? 0 : Math.floorMod(frameIndex, frames.size());
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public long getLastFramePts() {
        return lastFramePts;
    }

    public void setLastFramePts(long lastFramePts) {
        this.lastFramePts = lastFramePts;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
