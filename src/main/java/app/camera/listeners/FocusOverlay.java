/*
 * Draws focus feedback on the camera preview canvas and publishes the focus circle's on-screen
 * bounds through static fields of CameraPreviewActivity. drawFocus follows the CameraController's
 * focus state and start time. It draws a ring at the screen center or at the touch point, and,
 * when focus shooting is on outside collage mode, a focus icon inside it. drawTouchFeedback draws
 * a separate center ring for 700 ms after setTouching starts a touch. Both methods share one Paint
 * and leave it in FILL style. The bitmaps are decoded once in the constructor, and the handler
 * later runs a task that zeroes the published bounds.
 */
package app.camera.listeners;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Pair;

import app.camera.capture.CameraController;
import camera.engine.CameraEngine;
import app.util.DensityUtils;
import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class FocusOverlay {
    public CameraPreviewActivity activity;
    /**
     * touching and touchTime are set together by setTouching; drawTouchFeedback clears touching
     * once 700 ms have passed.
     */
    public boolean touching;
    public long touchTime;
    /**
     * Copied from the controller on each animated frame of drawFocus, then read again to choose
     * the ring color and the icon branch.
     */
    public boolean focusSucceeded;
    public final RectF focusRect = new RectF();
    public Paint paint;
    public Bitmap focusBitmap;
    public Rect rect = new Rect();
    public Bitmap smileBitmap;
    public Bitmap focusRectBitmap;
    public long touchDuration = 10000;
    public long lastDrawTime = 0;
    public SharedPreferences preferences;
    public Handler handler = new Handler();
    /**
     * Zeroing all four static bounds marks that no focus area is published; drawFocus posts this
     * task after a delay.
     */
    public Runnable resetFocusRunnable = new Runnable() {
        @Override
        public void run() {
            CameraPreviewActivity.focusLeft = 0;
            CameraPreviewActivity.focusTop = 0;
            CameraPreviewActivity.focusRight = 0;
            CameraPreviewActivity.focusBottom = 0;

        }
    };

    public FocusOverlay(CameraPreviewActivity activity) {
        this.activity = activity;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        smileBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_smile);

        focusRectBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.face_detection_rect);
        // rect spans the whole face detection bitmap, from (0,0) to its width and height in
        // pixels.
        rect = new Rect(0, 0, focusRectBitmap.getWidth(), focusRectBitmap.getHeight());
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        focusBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_focus_take_pic);
    }

    /**
     * Returns early when the camera has no focus modes to choose from, and clears the published bounds
     * while focus is neither idle, successful nor failed (state 2).
     */
    public final void drawFocus(Canvas canvas) {
        // draw focus indicators
        final long focusAnimationTime = 500;
        final float focusIndicatorStartSize = 40;
        final float focusIndicatorEndSize = 45;

        float density = activity.getResources().getDisplayMetrics().density;
        CameraController controller = activity.cameraController3;
        long focusTime = -1;
        // A focusStartTime of -1 means no focus run has started; focusTime then stays -1 and the
        // animated block below is skipped.
        if (controller.focusStartTime != -1) {
            focusTime = System.currentTimeMillis() - controller.focusStartTime;
        }

        if (controller.focusModes == null) {
            return;
        }
        if (controller.focusState != 0 && !controller.isFocusSuccess() && controller.focusState != 2) {
            CameraPreviewActivity.focusLeft = 0;
            CameraPreviewActivity.focusTop = 0;
            CameraPreviewActivity.focusRight = 0;
            CameraPreviewActivity.focusBottom = 0;
            return;
        }
        if (focusTime > 0) {

            // With density 2, the start radius is 80.5 px and the end radius is 90.5 px. frac
            // reaches 1 at 500 ms and is then doubled, so the blend gives 80.5 at 250 ms and
            // 2*80.5-90.5 = 70.5 from 500 ms on. Over that time the ring shrinks from about 90.5
            // px to 70.5 px.
            float radius = focusIndicatorStartSize * density + 0.5f;
            float endRadius = density * focusIndicatorEndSize + 0.5f;
            float frac = focusTime / (float) focusAnimationTime;
            if (frac > 1.0f) {
                frac = 1.0f;
            }
            frac *= 2.0f;
            radius = frac * radius + (1.0f - frac) * endRadius;

            focusSucceeded = controller.isFocusSuccess();
            if (controller.isFocusSuccess()) {
                focusSucceeded = true;
                paint.setColor(activity.getResources().getColor(R.color.color_focus_success));
            } else if (controller.focusState == 2) {
                paint.setColor(activity.getResources().getColor(R.color.color_focus_failed));
            } else {
                paint.setColor(Color.WHITE);
            }
            // focusSucceeded follows the current focus state on each frame, so the success color
            // is kept only while focus is successful.
            if (focusSucceeded) {
                paint.setColor(activity.getResources().getColor(R.color.color_focus_success));
            } else {
                focusSucceeded = false;
            }

            paint.setStyle(Paint.Style.STROKE);

            paint.setStrokeWidth(2);

            // Set the center coordinate of focus_overlay
            int center_x;
            int center_y;
            // Manual focus_overlay
            if (!controller.touchFocusActive) {
                center_x = canvas.getWidth() / 2;
                center_y = canvas.getHeight() / 2;
            } else {
                Pair<Integer, Integer> p = new Pair<>(controller.touchX, controller.touchY);
                center_x = p.first;
                center_y = p.second;
            }
            canvas.save();
            // The clip rectangle adds 10 px on each side of the ring's bounding square so the 2 px
            // stroke fits inside it, and the published bounds use the same padding.
            int clip_fudge = 10;
            float left = center_x - radius;
            float top = center_y - radius;
            float right = center_x + radius;
            float bottom = center_y + radius;
            canvas.clipRect(left - clip_fudge, top - clip_fudge, right + clip_fudge, bottom + clip_fudge);
            canvas.drawCircle(center_x, center_y, radius, paint);
            canvas.restore();

            // The focus icon and the published bounds appear only when focus succeeded, collage
            // mode is off and the "preference_photo_focus_shoot" setting is true.
            if (controller.isFocusSuccess() &&
                    !CameraPreviewActivity.isCollageMode
                    && PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("preference_photo_focus_shoot", false)) {
                // The icon is drawn in the ring's square inset by 20 dp on each side.
                float face_padding = DensityUtils.dpToPx(20f);
                RectF dstRect = new RectF(left + face_padding, top + face_padding, right - face_padding, bottom - face_padding);
                canvas.drawBitmap(focusBitmap, null, dstRect, paint);

                CameraPreviewActivity.focusLeft = left - clip_fudge;
                CameraPreviewActivity.focusTop = top - clip_fudge;
                CameraPreviewActivity.focusRight = right + clip_fudge;
                CameraPreviewActivity.focusBottom = bottom + clip_fudge;

                paint.setStyle(Paint.Style.FILL);


                if (!controller.isFocusSuccess()) {
                    if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("preference_photo_focus_shoot", false)
                            && !CameraPreviewActivity.isCollageMode) {
                        handler.postDelayed(resetFocusRunnable, 3100);
                    } else {
                        handler.postDelayed(resetFocusRunnable, 1100);
                    }

                }


            } else if (focusSucceeded
                    && !CameraPreviewActivity.isCollageMode
                    && PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("preference_photo_focus_shoot", false)) {
                float face_padding = DensityUtils.dpToPx(20f);
                RectF dstRect = new RectF(left + face_padding, top + face_padding, right - face_padding, bottom - face_padding);
                canvas.drawBitmap(focusBitmap, null, dstRect, paint);

                CameraPreviewActivity.focusLeft = left - clip_fudge;
                CameraPreviewActivity.focusTop = top - clip_fudge;
                CameraPreviewActivity.focusRight = right + clip_fudge;
                CameraPreviewActivity.focusBottom = bottom + clip_fudge;
            }

            // The shared paint is reset to FILL so the next drawing call starts from fill style.
            paint.setStyle(Paint.Style.FILL);

        }
    }

    public final void drawTouchFeedback(Canvas canvas) {
        // No touch ring is drawn while tilt-shift or the lens effect is on.
        if (activity.isTiltShiftOn() || activity.isLensActive())
            return;
        final CameraEngine camera = activity.cameraController3.cameraManager;
        float density = activity.getResources().getDisplayMetrics().density;

        if (camera != null && touching) {
            long time = System.currentTimeMillis() - touchTime;
            // After 700 ms the feedback ends and touching is cleared, which lets setTouching start
            // the next one.
            if (time > 700) {
                touching = false;
                return;
            }

            // This ring is always centered on the canvas, unlike drawFocus, which can follow the
            // touch point.
            float cx = canvas.getWidth() / 2.f;
            float cy = canvas.getHeight() / 2.f;


            /* Circle Animation */
            final long focusAnimationTime = 500;
            float frac = time / (float) focusAnimationTime;
            if (frac > 1.0f) {
                frac = 1.0f;
            }

            final float focusIndicatorStartSize = 40;

            final float focusIndicatorEndSize = 45;

            frac *= 2.0f;
            // Uses the same radius blend as drawFocus. The ring is white for the first 500 ms and
            // then takes the success color for the last 200 ms before the 700 ms cut-off.
            float radius = frac * (focusIndicatorStartSize * density + 0.5f) + (1.0f - frac) * (density * focusIndicatorEndSize + 0.5f);

            if (time <= focusAnimationTime) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(activity.getResources().getColor(R.color.color_focus_success));
            }

            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);

            canvas.save();

            int clip_fudge = 10;
            canvas.clipRect(cx - radius - clip_fudge, cy - radius - clip_fudge, cx + radius + clip_fudge, cy + radius + clip_fudge);

            canvas.drawCircle(cx, cy, radius, paint);

            canvas.restore();

            paint.setStyle(Paint.Style.FILL);
        }
    }

    public void setTouching(boolean touching) {
        // Only a change from not touching to touching records the time. Repeated true calls keep
        // the first timestamp, and false is ignored, so drawTouchFeedback alone clears the flag.
        if (touching && !this.touching) {
            this.touching = true;
            this.touchTime = System.currentTimeMillis();
        }
    }
}
