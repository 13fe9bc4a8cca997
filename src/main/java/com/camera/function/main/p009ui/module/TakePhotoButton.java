/*
 * A shutter button view draws its bitmap with rows of small rings at each side while at rest, and
 * rows of larger rings plus zoom icons while being dragged. A press inside the button's bounding
 * box posts a message, delayed 300 ms, whose handler starts the long-press action, either video
 * recording or burst shooting as chosen by the preference "preference_long_press". A horizontal
 * move beyond the touch slop turns the gesture into a drag, and each drag step goes to the scroll
 * listener as a zoom delta. A release that follows neither a drag nor a long press takes a picture
 * through the click listener. The handler and onTouchEvent coordinate through the shared fields
 * dragging, longPressTriggered, downX and lastX. The listeners are cast to concrete classes whose
 * activity fields are changed directly.
 */
package com.camera.function.main.p009ui.module;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;

import com.umeng.analytics.MobclickAgent;
import app.camera.capture.CameraRenderer;
import app.camera.listeners.ShowFocusRunnable;
import app.camera.listeners.TakePhotoListener;
import app.camera.listeners.TakePhotoListener2;
import app.camera.listeners.TakePhotoTouchListener;
import app.camera.listeners.ZoomListener;
import app.display.ClickThrottle;

import com.blankj.utilcode.util.PermissionUtils;
import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class TakePhotoButton extends View {

    public float centerX;//滚动圆心X坐标
    public float centerY;
    /**
     * Zoom step for the scroll listener, in hundredths: a move of +12 px gives ceil(2.4)/100 =
     * 0.03, and a move of -12 px gives round(-2.4)/100 = -0.02.
     */
    public float dragDelta;
    public float buttonX;//滚动圆拖动时X坐标
    public float downX, downY, lastX;
    public float ringY;//白色圆环圆心Y坐标
    /**
     * Three radii: half the width of the zone in which the button follows the finger, and the
     * distance of the zoom icons from the centre.
     */
    public float ringOffset;
    public float scale;

    public Bitmap bitmap;
    public Bitmap circleSmallBitmap;
    public Bitmap circleBigBitmap;
    public Bitmap zoomIncreaseBitmap;
    public Bitmap zoomDecreaseBitmap;

    /**
     * Height of the button bitmap rounded up; onMeasure forces it as the view height.
     */
    public int measuredHeight;
    /**
     * The platform's minimum finger travel before a move counts as a drag.
     */
    public int touchSlop;
    public float radius;
    public float bigRadius;
    public float smallRadius;

    public ValueAnimator releaseAnimator;
    public ValueAnimator scaleAnimator;
    public Context context;
    public Paint paint;
    public Resources resources;

    /**
     * dragging is true from the first move beyond the slop until UP. longPressTriggered is set by
     * the delayed message and cleared when a drag starts or the finger lifts, and that event is
     * then passed to the long click listener.
     */
    public boolean dragging;
    public boolean showRings;
    public boolean longPressTriggered;
    /**
     * Time of the accepted press; UP compares against it to cancel a long-press message that has
     * not yet run.
     */
    public long downTime;

    public TouchListener touchListener;
    public ScrollListener scrollListener;
    public ClickListener clickListener;
    public LongClickListener longClickListener;

    /**
     * Moves the drawn button every animation frame so that it glides back to the centre on
     * release.
     */
    public ValueAnimator.AnimatorUpdateListener buttonXUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    buttonX = (float) animation.getAnimatedValue();
                    invalidate();
                }
            };

    public ValueAnimator.AnimatorUpdateListener scaleUpdateListener =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scale = (float) animation.getAnimatedValue();
                    invalidate();
                }
            };

    /**
     * Created without a Looper, so it runs on the thread that builds the view, the UI thread for
     * an inflated view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    MotionEvent e = (MotionEvent) msg.obj;

                    // Starts the long-press action only if the finger is still within 20 px
                    // horizontally of where it went down and no drag has begun, as a drag ends it.
                    if (Math.abs(lastX - downX) <= 20 && !dragging) {
                        longPressTriggered = true;

                        if (longClickListener != null) {
                            TakePhotoTouchListener listener = (TakePhotoTouchListener) longClickListener;
                            // The default when nothing is stored is "long_press_record_video".
                            String longPressMode = PreferenceManager.getDefaultSharedPreferences(listener.activity)
                                    .getString("preference_long_press", "long_press_record_video");
                            if (longPressMode != null) {
                                if (longPressMode.equals("long_press_record_video")) {
                                    // Recording starts only outside video mode and while the
                                    // activity has not set longPressBlocked.
                                    if (!CameraPreviewActivity.isVideoMode && !listener.activity.longPressBlocked) {
                                        try {
                                            // Without the audio permission it only requests it and
                                            // starts nothing, so the user has to long-press again
                                            // after granting it.
                                            if (!PermissionUtils.isGranted("android.permission.RECORD_AUDIO")) {
                                                listener.activity.requestAudioPermission();
                                            } else {
                                                // Open filter and sticker panels are closed before
                                                // capture is prepared.
                                                if (listener.activity.isFilterPanelShown()) {
                                                    listener.activity.closeFilterPanel();
                                                }
                                                if (listener.activity.isStickerPanelShown()) {
                                                    listener.activity.hideStickerPanel();
                                                }
                                                listener.activity.prepareCapture();
                                                listener.activity.hidePopups();
                                                // In one path the record animation view shows and a
                                                // ShowFocusRunnable runs 50 ms later. In the other
                                                // the ring view scales up over 350 ms and message
                                                // 275 reaches countdownHandler2 after the same 350
                                                // ms, as the animation ends.
                                                if (listener.activity.useRecordAnimation()) {
                                                    listener.activity.recordAnimView.setVisibility(VISIBLE);
                                                    listener.activity.getWindow().getDecorView().postDelayed(new ShowFocusRunnable(listener), 50L);
                                                } else {
                                                    listener.activity.recordRingView.setVisibility(VISIBLE);
                                                    listener.activity.recordRingView.animate().scaleX(1.2F).scaleY(1.2F).setDuration(350L).start();
                                                    listener.activity.countdownHandler2.sendEmptyMessageDelayed(275, 350L);
                                                }
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                } else if (longPressMode.equals("long_press_take_pictures") && !CameraPreviewActivity.isVideoMode
                                        && !listener.activity.settingValues.get(1).equals("hdr_on")) {
                                    CameraPreviewActivity activity = listener.activity;
                                    if (!activity.longPressBlocked) {
                                        // Setting adsEnabled also makes onTouchEvent ignore drags
                                        // while the burst runs.
                                        activity.isBurstShooting = true;
                                        activity.prepareCapture();
                                        CameraApplication.adsEnabled = true;
                                        listener.activity.burstHandler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };

    public TakePhotoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 0;
        scale = 1;
        showRings = true;
        dragging = false;
        dragDelta = 0.0f;
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ViewConfiguration configuration = ViewConfiguration.get(this.context);
        touchSlop = configuration.getScaledTouchSlop();
        resources = getResources();

        // Chooses the tall-screen bitmap when height/width exceeds 1.8, e.g. 2160/1080 = 2.0 picks
        // the _s8 image and 1920/1080 ≈ 1.78 the regular one.
        float screenAspectRatio = getResources().getDisplayMetrics().heightPixels * 1.0f / (getResources().getDisplayMetrics().widthPixels * 1.0f);
        if (screenAspectRatio > 1.8) {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_take_photo_s8);
        } else {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_take_photo);
        }

        zoomIncreaseBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_zoom_increase);
        zoomDecreaseBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_zoom_decrease);
        // Both the hit test and the drawing treat the button as a square of side 2 * radius.
        radius = bitmap.getHeight() / 2f;
        measuredHeight = (int) Math.ceil(bitmap.getHeight());
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // The resting centre is half the display width, so the button appears centred only when
        // the view spans the full display.
        buttonX = windowManager.getDefaultDisplay().getWidth() / 2f;
        centerX = buttonX;
        centerY = radius;
        ringY = radius;
        // E.g. radius 90 gives a drag zone from centerX - 270 to centerX + 270.
        ringOffset = radius * 3;

        circleSmallBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_take_photo_circle_s);
        circleBigBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_take_photo_circle_b);
        smallRadius = circleSmallBitmap.getWidth() / 2f;
        bigRadius = circleBigBitmap.getWidth() / 2f;

        new Matrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (dragging) {
            // Eight big rings on each side, each 3 big radii from the next, mirrored around the
            // resting centre rather than the moving button, so they stay fixed while the button
            // slides.
            for (int i = 0; i < 8; ++i) {
                canvas.drawBitmap(circleBigBitmap, (centerX - bigRadius * (i * 3 + 2.5F)), (ringY - bigRadius), paint);
                canvas.drawBitmap(circleBigBitmap, (centerX + bigRadius * (i * 3 + 0.5F)), (ringY - bigRadius), paint);
            }

            // The zoom icons sit just outside the two ends of the drag zone, one radius beyond
            // ringOffset.
            canvas.drawBitmap(zoomIncreaseBitmap, centerX + ringOffset + radius, centerY - zoomIncreaseBitmap.getHeight() / 2, paint);
            canvas.drawBitmap(zoomDecreaseBitmap, centerX - ringOffset - zoomDecreaseBitmap.getWidth() - radius, centerY - zoomDecreaseBitmap.getHeight() / 2, paint);
        } else if (showRings) {
            // Four small rings on each side, starting one small radius away from the button's edge
            // and then three small radii apart.
            for (int i = 0; i < 4; ++i) {
                canvas.drawBitmap(circleSmallBitmap, (centerX - radius) - smallRadius * (i * 3 + 3), (ringY - smallRadius), paint);
                canvas.drawBitmap(circleSmallBitmap, (centerX + radius) + smallRadius * (i * 3 + 1), (ringY - smallRadius), paint);
            }
        }

        // Drawn at buttonX, which follows the finger while dragging and the animator after
        // release.
        canvas.drawBitmap(bitmap, buttonX - radius, centerY - radius, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is fixed to the button bitmap's height whatever the parent allows.
        setMeasuredDimension(widthMeasureSpec, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the preview is ready every touch is consumed and ignored. A view that is not
        // visible returns false so that the event passes on.
        if (!CameraPreviewActivity.isPreviewReady) {
            return true;
        }

        if (getVisibility() != VISIBLE) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                // A press outside the button's bounding box is refused, so the view gets no
                // further events of that gesture.
                if (!(downY >= (centerY - radius) && downY <= (centerY + radius)) || !(downX >= (buttonX - radius) && downX <= (buttonX + radius))) {
                    return false;
                }

                downTime = System.currentTimeMillis();

                // The pressed shutter image depends on mode and state: an end image while
                // recording, a record image in video mode, a photo image otherwise. A prime
                // variant is used when either "to_prime" preference is set, and an _s8 variant
                // when screenRatio exceeds 1.8.
                if (touchListener != null) {
                    TakePhotoListener2 listener = (TakePhotoListener2) touchListener;
                    if (CameraPreviewActivity.isVideoMode) {
                        CameraPreviewActivity activity = listener.activity;
                        if (activity.recording) {
                            if (CameraPreviewActivity.screenRatio > 1.8) {
                                activity.shutterButton.setImageResource(R.drawable.ic_record_end_pressed_s8);
                            } else {
                                activity.shutterButton.setImageResource(R.drawable.ic_record_end_pressed);
                            }
                        } else if (!PreferenceManager.getDefaultSharedPreferences(activity)
                                .getBoolean("take_filter_photo_to_prime", false)
                                && !PreferenceManager.getDefaultSharedPreferences(listener.activity)
                                .getBoolean("take_sticker_photo_to_prime", false)) {
                            if (CameraPreviewActivity.screenRatio > 1.8) {
                                listener.activity.shutterButton.setImageResource(R.drawable.ic_record_pressed_s8);
                            } else {
                                listener.activity.shutterButton.setImageResource(R.drawable.ic_record_pressed);
                            }
                        } else if (CameraPreviewActivity.screenRatio > 1.8) {
                            listener.activity.shutterButton.setImageResource(R.drawable.ic_prime_record_pressed_s8);
                        } else {
                            listener.activity.shutterButton.setImageResource(R.drawable.ic_prime_record_pressed);
                        }
                    } else if (!PreferenceManager.getDefaultSharedPreferences(listener.activity)
                            .getBoolean("take_filter_photo_to_prime", false)
                            && !PreferenceManager.getDefaultSharedPreferences(listener.activity)
                            .getBoolean("take_sticker_photo_to_prime", false)) {
                        if (CameraPreviewActivity.screenRatio > 1.8) {
                            listener.activity.shutterButton.setImageResource(R.drawable.ic_take_photo_pressed_s8);
                        } else {
                            listener.activity.shutterButton.setImageResource(R.drawable.ic_take_photo_pressed);
                        }
                    } else if (CameraPreviewActivity.screenRatio > 1.8) {
                        listener.activity.shutterButton.setImageResource(R.drawable.ic_prime_take_photo_pressed_s8);
                    } else {
                        listener.activity.shutterButton.setImageResource(R.drawable.ic_prime_take_photo_pressed);
                    }
                }

                // Fires the long press unless the finger is lifted or moved away first
                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = event;
                handler.sendMessageDelayed(message, 300);
                // Drag handling is skipped while a capture is running or adsEnabled is set, which
                // burst shooting does.
                if (!CameraApplication.isCapturing && !CameraApplication.adsEnabled) {
                    float x = event.getX();
                    event.getY();
                    if (dragging || Math.abs(x - downX) > touchSlop) {
                        if (longPressTriggered) {
                            longPressTriggered = false;
                            if (longClickListener != null) {
                                ((TakePhotoTouchListener) longClickListener).onTakePhotoTouch(event);
                            }
                        }

                        dragging = true;

                        if (x >= centerX - ringOffset && x <= centerX + ringOffset) {
                            buttonX = x;

                            if (x - lastX <= 0) {
                                dragDelta = (float) Math.ceil((x - lastX) / 5.0) / 100.0F;
                            } else if (x - lastX < 0) {
                                dragDelta = Math.round((x - lastX) / 5.0) / 100.0F;
                            }

                            if (scrollListener != null) {
                                ((ZoomListener) scrollListener).onZoomChanged(dragDelta);
                            }
                        }
                    }
                    lastX = x;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves do not dispatch anything themselves; the zoom delta is reported in the
                // dragging block after the switch.
                float x = event.getX();
                event.getY();
                // A move beyond the touch slop becomes a drag, and the button follows the finger
                // only within ringOffset of the resting centre.
                if (!CameraApplication.isCapturing && !CameraApplication.adsEnabled
                        && (dragging || Math.abs(x - downX) > touchSlop)) {
                    // Starting a drag after a long press has fired passes this event to the long
                    // click listener to end that action before zoom takes over.
                    if (longPressTriggered) {
                        longPressTriggered = false;
                        if (longClickListener != null) {
                            ((TakePhotoTouchListener) longClickListener).onTakePhotoTouch(event);
                        }
                    }

                    dragging = true;

                    // Beyond the zone the button stays at its last position, and the edge rule
                    // after the switch supplies a fixed step instead.
                    if (x >= centerX - ringOffset && x <= centerX + ringOffset) {
                        buttonX = x;

                        if (x - lastX >= 0) {
                            dragDelta = (float) Math.ceil((x - lastX) / 5.0) / 100.0F;
                        } else {
                            dragDelta = Math.round((x - lastX) / 5.0) / 100.0F;
                        }
                    }
                }
                // Updated on every move, even without a drag, so that the delayed long-press check
                // sees the latest position.
                lastX = x;

                break;

            case MotionEvent.ACTION_UP:
                // A release within 300 ms removes the pending long-press message; after that the
                // message has already run.
                if ((System.currentTimeMillis() - downTime) < 300) {
                    handler.removeMessages(0);
                }

                // Restores the unpressed image from the same family that ACTION_DOWN chose.
                if (touchListener != null) {
                    TakePhotoListener2 listener = (TakePhotoListener2) touchListener;
                    if (CameraPreviewActivity.isVideoMode) {
                        CameraPreviewActivity activity = listener.activity;
                        if (activity.recording) {
                            if (CameraPreviewActivity.screenRatio > 1.8) {
                                activity.shutterButton.setImageResource(R.drawable.ic_record_end_s8);
                            } else {
                                activity.shutterButton.setImageResource(R.drawable.ic_record_end);
                            }
                        } else if (!PreferenceManager.getDefaultSharedPreferences(activity)
                                .getBoolean("take_filter_photo_to_prime", false)
                                && !PreferenceManager.getDefaultSharedPreferences(listener.activity)
                                .getBoolean("take_sticker_photo_to_prime", false)) {
                            if (CameraPreviewActivity.screenRatio > 1.8) {
                                listener.activity.shutterButton.setImageResource(R.drawable.ic_record_s8);
                            } else {
                                listener.activity.shutterButton.setImageResource(R.drawable.ic_record);
                            }
                        } else if (CameraPreviewActivity.screenRatio > 1.8) {
                            listener.activity.shutterButton.setImageResource(R.drawable.ic_prime_record_s8);
                        } else {
                            listener.activity.shutterButton.setImageResource(R.drawable.ic_prime_record);
                        }
                    } else if (!PreferenceManager.getDefaultSharedPreferences(listener.activity)
                            .getBoolean("take_filter_photo_to_prime", false)
                            && !PreferenceManager.getDefaultSharedPreferences(listener.activity)
                            .getBoolean("take_sticker_photo_to_prime", false)) {
                        if (CameraPreviewActivity.screenRatio > 1.8) {
                            listener.activity.shutterButton.setImageResource(R.drawable.ic_take_photo_s8);
                        } else {
                            listener.activity.shutterButton.setImageResource(R.drawable.ic_take_photo);
                        }
                    } else if (CameraPreviewActivity.screenRatio > 1.8) {
                        listener.activity.shutterButton.setImageResource(R.drawable.ic_prime_take_photo_s8);
                    } else {
                        listener.activity.shutterButton.setImageResource(R.drawable.ic_prime_take_photo);
                    }
                }

                // Ending a drag animates the button back to centerX over 500 ms, resets the delta
                // and shows the top and bottom controls again unless the activity has hidden them.
                // The early return means no picture is taken.
                if (dragging) {
                    dragging = false;
                    releaseAnimator = ValueAnimator.ofFloat(buttonX, centerX);
                    releaseAnimator.addUpdateListener(buttonXUpdateListener);
                    releaseAnimator.setDuration(500);
                    releaseAnimator.start();
                    releaseAnimator.setInterpolator(new BounceInterpolator());
                    dragDelta = 0;

                    if (scrollListener != null) {
                        ZoomListener zoomListener = (ZoomListener) scrollListener;
                        CameraPreviewActivity activity = zoomListener.activity;
                        if (!activity.controlsHidden) {
                            activity.topControls.setVisibility(VISIBLE);
                            zoomListener.activity.bottomControls.setVisibility(VISIBLE);
                        }
                    }
                    return true;
                }

                // Lifting after a long press passes the event to the long click listener and takes
                // no picture.
                if (longPressTriggered) {
                    longPressTriggered = false;
                    if (longClickListener != null) {
                        ((TakePhotoTouchListener) longClickListener).onTakePhotoTouch(event);
                    }
                    return true;
                }

                // A plain tap hides popups, logs a shutter or selfie-shutter analytics event
                // outside video mode, and takes a picture unless ClickThrottle reports a repeated
                // click on this id.
                if (clickListener != null) {
                    TakePhotoListener listener = (TakePhotoListener) clickListener;
                    listener.activity.hidePopups();
                    if (!CameraPreviewActivity.isVideoMode) {
                        CameraPreviewActivity activity = listener.activity;
                        CameraRenderer renderer = activity.cameraManager;
                        if (renderer == null) {
                            MobclickAgent.onEvent(activity, "main_click_shutter");
                        } else if (renderer.frontCamera) {
                            MobclickAgent.onEvent(activity, "main_click_selfieshutter");
                        } else {
                            MobclickAgent.onEvent(activity, "main_click_shutter");
                        }
                        CameraPreviewActivity clickedActivity = listener.activity;
                        // Pre-increment, so this event fires once, on exactly the third shutter
                        // click.
                        if (++clickedActivity.shutterClickCount == 3) {
                            MobclickAgent.onEvent(clickedActivity, "main_click_3times");
                        }
                    }
                    if (!ClickThrottle.isRepeatedClick(R.id.tpb)) {
                        listener.activity.takePicture();
                    }
                }

                break;

            default:
                break;
        }

        // Only DOWN and MOVE reach here while dragging, because UP returned earlier. A finger at
        // or past either end of the zone keeps the zoom stepping by 0.01 per event, e.g. centerX
        // 540 and ringOffset 270 gives +0.01 at x ≥ 810.
        if (dragging) {
            float curX = event.getX();
            float curY = event.getY();

            if (curX >= (centerX + ringOffset)) {
                dragDelta = 0.01F;
            }

            if (curX <= (centerX - ringOffset)) {
                dragDelta = -0.01F;
            }

            if (scrollListener != null) {
                ((ZoomListener) scrollListener).onZoomChanged(dragDelta);
            }
        }

        invalidate();
        return true;
    }

    /**
     * Reloads the bitmap and recomputes all geometry as the constructor does, moving the button
     * back to the centre. A new height takes effect at the next measure pass.
     */
    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(resources, resId);
        radius = bitmap.getHeight() / 2f;
        measuredHeight = (int) Math.ceil(bitmap.getHeight());
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        buttonX = windowManager.getDefaultDisplay().getWidth() / 2f;
        centerX = buttonX;
        centerY = radius;
        ringY = radius;
        ringOffset = radius * 3;

        smallRadius = circleSmallBitmap.getWidth() / 2f;
        bigRadius = circleBigBitmap.getWidth() / 2f;
        invalidate();
    }

    /**
     * These setters take this class's own listener types, so they overload View's
     * setOnClickListener, setOnLongClickListener and setOnTouchListener instead of replacing them.
     */
    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Cancels any running scale animation, then animates scale from its current value to the
     * target over 500 ms.
     */
    public void setScale(float scale) {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }

        scaleAnimator = ValueAnimator.ofFloat(this.scale, scale);
        scaleAnimator.addUpdateListener(scaleUpdateListener);
        scaleAnimator.setDuration(500);
        scaleAnimator.start();
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Empty interface; onTouchEvent casts the registered object to TakePhotoListener, so it must
     * be one.
     */
    public interface ClickListener {

    }

    public interface ScrollListener {
        /**
         * Called with each zoom step in hundredths. The registered object must be a ZoomListener,
         * whose activity controls are restored after a drag.
         */
        void onZoomChanged(float value);

    }

    /**
     * Empty interface; the registered object must be a TakePhotoListener2, whose activity's
     * shutter image is swapped on press and release.
     */
    public interface TouchListener {

    }

    public interface LongClickListener {
        /**
         * Receives the event that ends a long press, from a drag start or a release. The
         * registered object must be a TakePhotoTouchListener.
         */
        void onTakePhotoTouch(MotionEvent event);

    }
}
