/*
 * A single getter; implementations decide how frames are counted.
 */
package com.lens.app.core.vision.effect.frame;

/**
 * Numbers the preview frames for the face tracker.
 */
public interface FrameIndexProvider {
    int getFrameIndex();
}
