/*
 * Names the four quarter-turn rotations a frame can need, from none to three quarters.
 */
package com.lens.app.core.rotation;

/**
 * How far a camera frame is turned, clockwise, before it is drawn.
 */
public enum FrameData {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
