/*
 * Routes touches on the camera preview through one listener. Each event first goes to the
 * controller's pinch-scale detector. Then, depending on the activity state, it goes to the
 * tilt-shift circle slider, the lens line slider, or gesture logic that turns a release into a
 * mode switch, a filter step, the sticker panel, a panel close, a photo capture or tap-to-focus. A
 * touch-down stores its start point on the controller, and on release the offset from that point
 * decides between swipe and tap. The slider helpers keep their own start, end and center points
 * across events. After a slider gesture ends with a release, its center and size are copied into
 * the renderer and its blur filter, normalized to the renderer's view size.
 */
package app.camera.capture;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import app.camera.listeners.CameraActivityHolder;
import app.camera.listeners.CameraActivityHolder2;
import app.display.CircleSliderHelper;
import app.display.LineSliderHelper;
import app.filter.effect.FilterType;
import app.filter.effect.FilterUtils;
import camera.engine.CameraEngine;

import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

/**
 * Keeps no gesture state of its own: touch-down points, the dragging flag and slider geometry are
 * read from and written to the controller and its helpers.
 */
public class PreviewTouchListener implements View.OnTouchListener {

    public final CameraController controller;

    public PreviewTouchListener(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector sees every event, including those consumed early below, so the
        // isInProgress check in the tap handling reflects pinches even when this method returns
        // before reaching it.
        if (controller.scaleDetector != null)
            controller.scaleDetector.onTouchEvent(event);
        CameraPreviewActivity activity = controller.activity;
        if (activity != null) {
            // Outside the line lens, taps focus, shoot or close panels; while tilt-shift is on the
            // circle slider sees them first.
            if (!activity.isLensActive()) {
                CameraPreviewActivity currentActivity = controller.activity;
                // In filter mode or with a panel open, the event skips all gesture handling and
                // the method returns true at the end.
                if (!currentActivity.filterMode && !currentActivity.isPanelOpen()) {
                    // Short-circuit: the circle slider runs only while tilt-shift is on, and with
                    // it off every event counts as unhandled. A false result means the slider
                    // moved or resized the circle. That skips swipe detection, and on release it
                    // only syncs the renderer.
                    boolean unhandled = !activity.isTiltShiftOn() || trackCircleSlider(controller.circleSliderHelper, event);
                    if (unhandled) {
                        // Every event whose action is not ACTION_UP is consumed here; swipe and
                        // tap decisions are made only on release, from the stored start point.
                        if (event.getAction() != MotionEvent.ACTION_UP) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN
                                    && event.getPointerCount() == 1
                                    && event.getAction() == MotionEvent.ACTION_DOWN) {
                                // Records where a single-finger press began; the release offset is
                                // measured from here.
                                controller.touchDownX = event.getX();
                                controller.touchDownY = event.getY();
                            }
                            // While the controller's dragging flag is set, the reference point
                            // follows each event, so the release offset covers only the last
                            // movement. The flag is cleared further down when a release reaches
                            // tap handling.
                            if (controller.dragging) {
                                controller.touchDownX = event.getX();
                                controller.touchDownY = event.getY();
                            }
                            return true;
                        }
                        float dx = event.getX() - controller.touchDownX;
                        float dy = event.getY() - controller.touchDownY;
                        // Squared distance, compared below against the squared tap slop so no
                        // square root is needed.
                        float len = dy * dy + dx * dx;
                        // The thresholds scale with screen density from a 31 dp unit: the tap slop
                        // is 1 unit, a horizontal swipe needs 3 and a vertical swipe 4, each plus
                        // 0.5 px. At density 3.0 the unit is 93 px, giving 93.5, 279.5 and 372.5
                        // px.
                        float dpi = CameraApplication.instance.getResources().getDisplayMetrics().density * 31f;
                        float densityDpi = dpi + 0.5f;
                        float Dpi = 4f * dpi + 0.5f;
                        float dpi2 = dpi * 3f + 0.5f;
                        // Vertical swipes are tested first, so a diagonal release past the
                        // vertical threshold switches mode even if it also passes the horizontal
                        // one. Downward passes direction 2 and upward direction 1; both consume
                        // the event even without a swipe listener.
                        if (dy > 0) {
                            if (dy > Dpi) {
                                if (controller.swipeListener != null) {
                                    switchModeOnSwipe((CameraActivityHolder2) controller.swipeListener, 2);
                                }
                                return true;
                            }
                        } else if (-dy > Dpi) {
                            if (controller.swipeListener != null) {
                                switchModeOnSwipe((CameraActivityHolder2) controller.swipeListener, 1);
                            }
                            return true;
                        }
                        // A rightward swipe in the visible filter list steps back one filter; when
                        // the list is not visible in filter mode, it closes the filter panel
                        // instead.
                        if (dx > 0) {
                            if (dx > dpi2) {
                                if (controller.swipeListener != null) {
                                    CameraPreviewActivity a = ((CameraActivityHolder2) controller.swipeListener).activity;
                                    if (a.filterMode && a.filterRecycler.getVisibility() == View.VISIBLE) {
                                        // Stepping back from 2 or more keeps a filter selected;
                                        // from 1 it lands on 0 and clears the selected state; at 0
                                        // nothing changes. For example, 5 becomes 4 with the clear
                                        // button shown, while 1 becomes 0 with the indicator and
                                        // clear button hidden.
                                        int filterPositionTemp = a.filterAdapter.selectedPosition;
                                        int newPosition = 0;
                                        if (filterPositionTemp > 1) {
                                            a.filterSelected = true;
                                            a.filterIndicator.setVisibility(View.VISIBLE);
                                            a.beautyIndicator.setVisibility(View.INVISIBLE);
                                            a.filterButton.setImageResource(R.drawable.selector_filter_slt);
                                            a.filterClearButton.setVisibility(View.VISIBLE);
                                            newPosition = filterPositionTemp - 1;
                                        } else if (filterPositionTemp == 1) {
                                            a.filterSelected = false;
                                            a.filterIndicator.setVisibility(View.INVISIBLE);
                                            a.filterButton.setImageResource(R.drawable.selector_filter);
                                            a.filterClearButton.setVisibility(View.INVISIBLE);
                                        } else {
                                            return true;
                                        }
                                        // The new index drives the adapter, the camera filter, the
                                        // list scroll and the centered name through
                                        // FilterType.values(), so adapter positions and enum
                                        // ordinals must stay aligned.
                                        a.filterAdapter.setSelectedPosition(newPosition);
                                        a.cameraManager.setFilterType(FilterType.values()[newPosition]);
                                        a.filterRecycler.scrollToPosition(newPosition);
                                        a.showCenterText(FilterUtils.getFilterName(FilterType.values()[newPosition]), 18);
                                        a.updateHdrSetting();
                                    } else if (a.filterMode) {
                                        a.closeFilterPanel();
                                    }
                                }
                                return true;
                            }
                        } else if (-dx > dpi2) {
                            if (controller.swipeListener != null) {
                                CameraPreviewActivity a = ((CameraActivityHolder2) controller.swipeListener).activity;
                                if (a.filterMode && a.filterRecycler.getVisibility() == View.VISIBLE) {
                                    int filterPositionTemp = a.filterAdapter.selectedPosition;
                                    // Forward steps stop at index 144. From 143 the swipe moves to
                                    // 144 without touching the beauty indicator, and at 144 or
                                    // above it is consumed with no change.
                                    if (filterPositionTemp < 143) {
                                        filterPositionTemp += 1;
                                        a.filterSelected = true;
                                        a.filterIndicator.setVisibility(View.VISIBLE);
                                        a.beautyIndicator.setVisibility(View.INVISIBLE);
                                        a.filterButton.setImageResource(R.drawable.selector_filter_slt);
                                    } else if (filterPositionTemp == 143) {
                                        filterPositionTemp = 144;
                                        a.filterSelected = true;
                                        a.filterIndicator.setVisibility(View.INVISIBLE);
                                        a.filterButton.setImageResource(R.drawable.selector_filter_slt);
                                    } else {
                                        return true;
                                    }
                                    a.filterAdapter.setSelectedPosition(filterPositionTemp);
                                    a.cameraManager.setFilterType(FilterType.values()[filterPositionTemp]);
                                    a.showCenterText(FilterUtils.getFilterName(FilterType.values()[filterPositionTemp]), 18);
                                    a.filterRecycler.scrollToPosition(filterPositionTemp);
                                    a.updateHdrSetting();
                                    a.filterClearButton.setVisibility(View.VISIBLE);
                                } else if (!a.filterMode && !a.isProMode()) {
                                    ImageButton stickerButton = a.stickerButton;
                                    // The sticker panel opens only when its button is visible and
                                    // no countdown is running; the bottom controls and mode
                                    // selector are hidden while it shows.
                                    if (stickerButton != null && stickerButton.getVisibility() == View.VISIBLE && !a.isCountingDown) {
                                        a.stickerContainer.setVisibility(View.VISIBLE);
                                        a.showStickerPanel();
                                        a.bottomControls.setVisibility(View.INVISIBLE);
                                        a.stickerLayout.setVisibility(View.VISIBLE);
                                        a.refreshStickerTab();
                                        a.modeSelector.setVisibility(View.INVISIBLE);
                                        // The beauty indicator takes precedence; a selected filter
                                        // only has its own indicator hidden.
                                        if (a.beautyEnabled) {
                                            a.beautyIndicator.setVisibility(View.VISIBLE);
                                            a.filterIndicator.setVisibility(View.INVISIBLE);
                                        } else if (a.filterSelected) {
                                            a.filterIndicator.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }
                            // Leftward swipes past the threshold are always consumed, whether or
                            // not anything opened.
                            return true;
                        }
                        // A release that moved beyond the tap slop but short of every swipe
                        // threshold is consumed without a tap. At density 3.0 the slop is 93.5 px,
                        // so a release offset of (60, 70) has squared length 8500, under 8742.25,
                        // and still counts as a tap.
                        if (len > densityDpi * densityDpi) {
                            return true;
                        }
                    }

                    if (controller.dragging)
                        controller.dragging = false;
                    // Tap handling runs only on release, with no pinch in progress and a tap
                    // listener attached; other events fall through to the return at the end of
                    // this branch.
                    if (controller.scaleDetector != null &&
                            !controller.scaleDetector.isInProgress() &&
                            controller.tapListener != null &&
                            event.getAction() == MotionEvent.ACTION_UP) {
                        if (controller.activity != null) {
                            if (controller.activity.isTiltShiftOn()) {
                                // Normalizes the circle for the renderer: the center is divided by
                                // the view size, with y flipped so 0 is the bottom edge, and the
                                // blur size is the radius over the view width. For a 1080x1920
                                // view, center (540, 480) and radius 216 give focus (0.5, 0.75)
                                // and blur 0.2.
                                controller.renderer.focusX = controller.circleSliderHelper.centerPoint.x / controller.renderer.viewWidth;
                                controller.renderer.focusY = 1 - controller.circleSliderHelper.centerPoint.y / controller.renderer.viewHeight;
                                controller.renderer.tiltBlurSize = controller.circleSliderHelper.radius / controller.renderer.viewWidth;
                                controller.renderer.tiltShiftFilter.focusPoint[0] = controller.renderer.focusX;
                                controller.renderer.tiltShiftFilter.focusPoint[1] = controller.renderer.focusY;
                                controller.renderer.tiltShiftFilter.blurSize = controller.renderer.tiltBlurSize;
                            } else if (controller.activity.isLensActive()) {
                                // The band uses the same center normalization, with its blur size
                                // taken as band height over view height.
                                controller.renderer.focusX = controller.lineSliderHelper.centerPoint.x / controller.renderer.viewWidth;
                                controller.renderer.focusY = 1 - controller.lineSliderHelper.centerPoint.y / controller.renderer.viewHeight;
                                controller.renderer.circleBlurSize = controller.lineSliderHelper.lineHeight / controller.renderer.viewHeight;
                                controller.renderer.circleBlurFilter.focusPoint[0] = controller.renderer.focusX;
                                controller.renderer.circleBlurFilter.focusPoint[1] = controller.renderer.focusY;
                                controller.renderer.circleBlurFilter.blurSize = controller.renderer.circleBlurSize;
                            }
                        }
                        // When the circle slider consumed the gesture, only the renderer update
                        // above applies and no tap action follows.
                        if (!unhandled) {
                            return true;
                        }

                        // While input is locked, a tap only restarts message 0 on the controller's
                        // handler, so it fires 200 ms after the latest tap rather than after the
                        // first.
                        if (CameraController.inputLocked) {
                            controller.handler.removeMessages(0);
                            controller.handler.sendEmptyMessageDelayed(0, 200);
                            return true;
                        }
                        CameraActivityHolder listener = (CameraActivityHolder) controller.tapListener;
                        String focusModetemp = listener.activity.focusMode;
                        // Each tap clears hints first, then the first matching case wins: close
                        // settings, close the collage background, hide the more panel, close the
                        // filter panel, shoot on touch, or focus or shoot by tap position.
                        listener.activity.dismissHints();
                        LinearLayout settingsPanel = listener.activity.settingsPanel;
                        if (settingsPanel != null && settingsPanel.getVisibility() == View.VISIBLE) {
                            // Closing the settings panel shows the mode indicator again when pro
                            // or food mode is on or setting 12 equals night_on.
                            if (listener.activity.isProMode() || listener.activity.isFoodEnabled()
                                    || listener.activity.settingValues.get(12).equals("night_on")) {
                                listener.activity.modeIndicator.setVisibility(View.VISIBLE);
                            }
                            listener.activity.settingsPanel.setVisibility(View.GONE);
                        } else {
                            // The collage background follows the same indicator rule as the
                            // settings panel.
                            View rl_collage_bg = listener.activity.findViewById(R.id.rl_collage_bg);
                            if (rl_collage_bg.getVisibility() == View.VISIBLE) {
                                if (listener.activity.isProMode() || listener.activity.isFoodEnabled()
                                        || listener.activity.settingValues.get(12).equals("night_on")) {
                                    listener.activity.modeIndicator.setVisibility(View.VISIBLE);
                                }
                                rl_collage_bg.setVisibility(View.GONE);
                            } else if (listener.activity.moreButton.isSelected()) {
                                listener.activity.hideMorePanel();
                            } else if (listener.activity.filterMode) {
                                listener.activity.closeFilterPanel();
                            } else if (listener.activity.settingValues.get(4).equals("touch_on")) {
                                listener.activity.capturePhoto();
                            } else {
                                final float x = event.getX(), y = event.getY();
                                // The focus rectangle is rebuilt from the activity's static
                                // bounds. A tap inside it shoots, and the bounds are then zeroed;
                                // a zero-size RectF contains no point, so the next tap focuses
                                // instead of shooting again.
                                listener.activity.focusRect.set(CameraPreviewActivity.focusLeft,
                                        CameraPreviewActivity.focusTop,
                                        CameraPreviewActivity.focusRight,
                                        CameraPreviewActivity.focusBottom);
                                if (listener.activity.focusRect.contains(x, y)) {
                                    listener.activity.capturePhoto();
                                    CameraPreviewActivity.focusLeft = 0.0f;
                                    CameraPreviewActivity.focusTop = 0.0f;
                                    CameraPreviewActivity.focusRight = 0.0f;
                                    CameraPreviewActivity.focusBottom = 0.0f;
                                    MobclickAgent.onEvent(listener.activity, "focus_click_photo");
                                } else {
                                    CameraEngine engine = listener.activity.cameraController3.cameraManager;
                                    if (engine != null) {
                                        // Focus runs while holding the engine's monitor and only
                                        // once its parameters are applied. A RuntimeException from
                                        // the focus calls is reported with its message and does
                                        // not stop the exposure step.
                                        synchronized (engine) {
                                            if (engine.parametersApplied) {
                                                MobclickAgent.onEvent(listener.activity, "main_click_screen");
                                                try {
                                                    listener.activity.cameraController3.resetFocus();
                                                    listener.activity.cameraController3.handleFocusTouch(event);
                                                } catch (RuntimeException e) {
                                                    MobclickAgent.onEvent(listener.activity, "camera_release_focus", e.getMessage());
                                                }
                                                // The exposure seek bar is restored only when the
                                                // camera is not busy and not in filter, pro, paused
                                                // or food states; failures there are ignored.
                                                if (!listener.activity.cameraController3.cameraBusy) {
                                                    try {
                                                        if (!listener.activity.filterMode
                                                                && !listener.activity.isProMode()
                                                                && !listener.activity.cameraController3.paused
                                                                && !listener.activity.isFoodEnabled())
                                                            listener.activity.restoreExposureSeekBar();
                                                    } catch (RuntimeException ignored) {
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Single-pointer events return false, so the view's own touch handling, which
                    // drives the click and long-click listeners, still runs; multi-pointer events
                    // are consumed.
                    return event.getPointerCount() != 1;
                }
            } else if (controller.activity.isLensActive()) {
                CameraPreviewActivity innerActivity = controller.activity;
                if (!innerActivity.filterMode && !innerActivity.isPanelOpen()) {
                    // In lens mode each event goes to the line slider unless filter mode or an
                    // open panel blocks it; the event is consumed either way.
                    trackLineSlider(controller.lineSliderHelper, event);
                }
            }
        }
        return true;
    }

    // Vertical swipe switches the camera mode in the given direction.
    private static void switchModeOnSwipe(CameraActivityHolder2 holder, int direction) {
        // Hints are dismissed even when the switch itself is skipped.
        holder.activity.dismissHints();
        // The switch is skipped while input is locked, while a capture is in progress or when mode
        // switching is disabled. Any exception from switchMode is swallowed, so the swipe still
        // counts as handled.
        if (!CameraController.inputLocked) {
            CameraPreviewActivity a = holder.activity;
            if (!a.captureInProgress) {
                try {
                    if (CameraPreviewActivity.modeSwitchEnabled) {
                        a.switchMode(direction);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    // Moves or resizes the circular focus area; returns true when the touch was not consumed by it.
    private static boolean trackCircleSlider(CircleSliderHelper slider, MotionEvent event) {
        // Return contract: true means the caller should go on with swipe and tap handling, false
        // means this event moved or resized the circle.
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            slider.startPoint.x = event.getX();
            slider.startPoint.y = event.getY();
            // A single-finger press clears the drag flag and timestamps the press; the move branch
            // waits more than 100 ms from this time before dragging the circle.
            if (event.getPointerCount() == 1) {
                slider.touchMode = false;
                slider.duration = System.currentTimeMillis();
                // hitTest returns 0 when no corner is hit. Values 1 to 4 choose the
                // corner used in the resize geometry below.
                if (slider.hitTest(event) != 0) {
                    // isAnimating marks a resize gesture and handleState keeps the corner that was
                    // hit; touchX and touchY anchor the incremental finger delta.
                    slider.isAnimating = true;
                    slider.handleState = slider.hitTest(event);
                    slider.touchX = event.getX();
                    slider.touchY = event.getY();
                }
            }
            return true;
        }
        // On release, a gesture with no drag is a tap: the circle center jumps to the finger and
        // fades in, and true lets the caller run tap handling too. After a drag, a visible circle
        // fades out and is redrawn, and false makes the caller only sync the renderer.
        if (actionMasked == MotionEvent.ACTION_UP) {
            if (slider.isAnimating) {
                slider.isAnimating = false;
            }
            if (event.getPointerCount() != 1) {
                return true;
            }
            if (!slider.touchMode) {
                slider.centerPoint.x = event.getX();
                slider.centerPoint.y = event.getY();
                slider.animationState = 4;
                slider.circleView.startAnimation(slider.photoAlphaInAnimation);
                return true;
            }
            if (slider.circleView.getVisibility() == View.VISIBLE) {
                slider.animationState = 1;
                slider.circleView.startAnimation(slider.photoAlphaOutAnimation);
                slider.updateCircle();
                return false;
            }
            return true;
        }
        if (actionMasked != MotionEvent.ACTION_MOVE) {
            // When a second pointer lifts, the start point becomes the (-1, -1) sentinel, so the
            // next move re-anchors at the remaining finger instead of jumping by the gap between
            // fingers.
            if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
                slider.startPoint.x = -1.0F;
                slider.startPoint.y = -1.0F;
            }
            return true;
        }
        // The first move after the sentinel only re-anchors.
        if (slider.startPoint.x == -1.0F && slider.startPoint.y == -1.0F) {
            slider.startPoint.x = event.getX();
            slider.startPoint.y = event.getY();
            return true;
        }
        if (event.getPointerCount() != 1) {
            return true;
        }
        slider.endPoint.x = event.getX();
        slider.endPoint.y = event.getY();
        // Resize path: the first move switches to drag mode and fades the circle out.
        if (slider.isAnimating) {
            if (!slider.touchMode) {
                slider.touchMode = true;
                slider.animationState = 2;
                slider.circleView.startAnimation(slider.photoAlphaOutAnimation);
            }
            float centerX = slider.centerPoint.x;
            float centerY = slider.centerPoint.y;
            int corner = slider.handleState;
            float cornerX;
            float cornerY;
            // Corners of the square around the circle, in view coordinates with y pointing down: 1
            // top-left, 2 top-right, 3 bottom-left, 4 bottom-right.
            if (corner == 1) {
                cornerX = centerX - slider.radius;
                cornerY = centerY - slider.radius;
            } else if (corner == 2) {
                cornerX = centerX + slider.radius;
                cornerY = centerY - slider.radius;
            } else if (corner == 3) {
                cornerX = centerX - slider.radius;
                cornerY = centerY + slider.radius;
            } else if (corner == 4) {
                cornerX = centerX + slider.radius;
                cornerY = centerY + slider.radius;
            } else {
                cornerX = centerX;
                cornerY = centerY;
            }
            // The corner moves by the finger delta since the last event.
            float newX = slider.endPoint.x - slider.touchX + cornerX;
            float newY = slider.endPoint.y - slider.touchY + cornerY;
            float oldDx = cornerX - centerX;
            float oldDy = cornerY - centerY;
            float newDx = newX - centerX;
            float newDy = newY - centerY;
            // Scale the radius by how far the dragged corner moved away from the center
            float oldRadius = slider.radius;
            slider.radius = (float) Math.sqrt(newDy * newDy + newDx * newDx)
                    / (float) Math.sqrt(oldDy * oldDy + oldDx * oldDx) * oldRadius;
            // The old corner lies radius times √2 from the center, so the new radius is the new
            // corner distance divided by √2. For radius 100 and corner 4 dragged by (50, 50), the
            // corner goes from (100, 100) to (150, 150) relative to the center, about 141.4 to
            // 212.1, so the radius becomes 150. The radius never drops below 40.
            slider.radius = Math.max(slider.radius, 40.0F);
            slider.updateCircle();
            // The anchor advances to the current point, so each move applies only its own delta.
            slider.touchX = slider.endPoint.x;
            slider.touchY = slider.endPoint.y;
            return false;
        }
        // Without a corner hit, the circle moves only after the finger has shifted in both x and y
        // and more than 100 ms have passed since the press, so a quick tap does not nudge it.
        if (Math.abs(slider.endPoint.x - slider.startPoint.x) > 1e-08
                && Math.abs(slider.endPoint.y - slider.startPoint.y) > 1e-08
                && System.currentTimeMillis() - slider.duration > 100L) {
            if (!slider.touchMode) {
                slider.touchMode = true;
                if (slider.circleView.getVisibility() == View.VISIBLE) {
                    slider.animationState = 2;
                    slider.circleView.startAnimation(slider.photoAlphaOutAnimation);
                }
            }
            if (slider.circleView.getVisibility() == View.VISIBLE) {
                // The center shifts by the delta from the last anchor, and the anchor then
                // advances to the current point.
                slider.centerPoint.x = slider.endPoint.x - slider.startPoint.x + slider.centerPoint.x;
                slider.centerPoint.y = slider.endPoint.y - slider.startPoint.y + slider.centerPoint.y;
                slider.startPoint.x = slider.endPoint.x;
                slider.startPoint.y = slider.endPoint.y;
                slider.updateCircle();
                return false;
            }
        }
        return true;
    }

    // Moves the horizontal focus band or changes its width.
    private static void trackLineSlider(LineSliderHelper slider, MotionEvent event) {
        // Uses the same sentinel and start-point handling as the circle slider, but returns
        // nothing; the caller consumes every event in lens mode.
        int actionMasked = event.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
            slider.startPoint.x = -1.0F;
            slider.startPoint.y = -1.0F;
        } else if (actionMasked == MotionEvent.ACTION_DOWN) {
            slider.startPoint.x = event.getX();
            slider.startPoint.y = event.getY();
            if (event.getPointerCount() == 1) {
                // offsetY stores the press x and downY the press y; both are compared on release
                // to tell a tap from a drag.
                slider.offsetY = event.getX();
                slider.downY = event.getY();
                slider.hasStarted = false;
                // A hit on an edge starts a resize: touchMode keeps which edge was hit, and lastY
                // anchors the incremental vertical delta.
                if (slider.hitTest(event) != 0) {
                    slider.isAnimating = true;
                    slider.touchMode = slider.hitTest(event);
                    slider.lastY = event.getY();
                }
            }
        } else if (actionMasked == MotionEvent.ACTION_UP) {
            if (slider.isAnimating) {
                slider.isAnimating = false;
            }
            if (event.getPointerCount() == 1) {
                float x = event.getX();
                float y = event.getY();
                float absX = Math.abs(x - slider.offsetY);
                float absY = Math.abs(y - slider.downY);
                // A release counts as a tap when no drag began or the finger stayed under 20 px on
                // both axes. The band center is then set half a band height below the tap: with
                // height 400, a tap at y 300 puts the center at 500 and the upper edge (center
                // minus half the height) at 300.
                if (!slider.hasStarted || (!(absX >= 20.0F) && !(absY >= 20.0F))) {
                    slider.centerPoint.x = x;
                    slider.centerPoint.y = slider.lineHeight / 2.0F + y;
                    slider.animationState = 1;
                    slider.lineView.startAnimation(slider.lineAlphaOutAnimation);
                }
            }
        } else if (actionMasked == MotionEvent.ACTION_MOVE) {
            if (slider.startPoint.x == -1.0F && slider.startPoint.y == -1.0F) {
                slider.startPoint.x = event.getX();
                slider.startPoint.y = event.getY();
            } else if (event.getPointerCount() == 1) {
                slider.endPoint.x = event.getX();
                slider.endPoint.y = event.getY();
                // Resize path: the first move marks the drag as started and plays the line's
                // alpha-in animation.
                if (slider.isAnimating) {
                    if (!slider.hasStarted) {
                        slider.hasStarted = true;
                        slider.animationState = 2;
                        slider.lineView.startAnimation(slider.alphaInLineAnimation);
                    }
                    float centerY = slider.centerPoint.y;
                    int edge = slider.touchMode;
                    float edgeY;
                    // Edge 1 is the upper edge and edge 2 the lower one, in y-down view
                    // coordinates; any other value uses the center.
                    if (edge == 1) {
                        edgeY = centerY - slider.lineHeight / 2.0F;
                    } else if (edge == 2) {
                        edgeY = slider.lineHeight / 2.0F + centerY;
                    } else {
                        edgeY = centerY;
                    }
                    // The dragged edge moves by the finger's vertical delta since the last event.
                    // The height grows by that distance when the edge moves away from the center
                    // and shrinks when it moves toward it. With center 500, height 400 and edge 2
                    // at 700, a 30 px move down gives offsets 200 then 230, halfChange 15, and a
                    // height of 430.
                    float newEdgeY = slider.endPoint.y - slider.lastY + edgeY;
                    float oldOffset = edgeY - centerY;
                    float newOffset = newEdgeY - centerY;
                    float halfChange = (newOffset - oldOffset) / 2.0F;
                    float change = (float) Math.sqrt(halfChange * halfChange);
                    double newSquare = newOffset * newOffset;
                    double oldSquare = oldOffset * oldOffset;
                    if (Math.sqrt(newSquare) > Math.sqrt(oldSquare)) {
                        slider.lineHeight = change * 2.0F + slider.lineHeight;
                    } else if (Math.sqrt(newSquare) < Math.sqrt(oldSquare)) {
                        slider.lineHeight -= change * 2.0F;
                    }
                    // The height is clamped to 20% to 60% of the screen height, for example 384 to
                    // 1152 px on a 1920 px screen; the upper bound is applied last.
                    slider.lineHeight = Math.max(slider.lineHeight, slider.screenHeight * 0.2F);
                    slider.lineHeight = Math.min(slider.lineHeight, slider.screenHeight * 0.6F);
                    slider.updateLine();
                    slider.lastY = slider.endPoint.y;
                } else if (Math.abs(slider.endPoint.y - slider.centerPoint.y) > 5.0F) {
                    if (!slider.hasStarted) {
                        slider.hasStarted = true;
                        slider.animationState = 2;
                        slider.lineView.startAnimation(slider.lineAlphaOutAnimation);
                    }
                    slider.endPoint.x = event.getX();
                    slider.endPoint.y = event.getY();
                    // The center follows the delta from the last anchor, and the anchor then
                    // advances to the current point.
                    slider.centerPoint.x = slider.endPoint.x - slider.startPoint.x + slider.centerPoint.x;
                    slider.centerPoint.y = slider.endPoint.y - slider.startPoint.y + slider.centerPoint.y;
                    slider.startPoint.x = slider.endPoint.x;
                    slider.startPoint.y = slider.endPoint.y;
                    slider.updateLine();
                }
            }
        }
    }
}
