/*
 * Turns each decoded frame into an output texture and draws it to the default framebuffer.
 * setupAll builds the framebuffers, the filters and the OES-backed SurfaceTexture.
 * onFrameAvailable raises a flag that awaitFrame polls before latching the frame with
 * updateTexImage. drawFrame or drawImage then pass the frame through the input filters, a snapshot
 * buffer used around clip starts, a chain of filter stages and the output filters. Every method
 * casts this to VideoDecoder and keeps state in its fields.
 */
package app.video.compose;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import app.filter.shader.GlBitmapFilter;
import app.filter.shader.GlFilter;
import app.filter.shader.GlOesFilter;
import app.filter.shader.VideoRenderer;
import app.gl.FrameBuffer;
import app.gl.GlUtil;
import app.gl.filterlist.GlImageFilterList;
import app.gl.filterlist.Size;
import app.gl.filterlist.VideoDecoder;
import app.helper.ViewStringHelper;
import app.model.VideoBean;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

abstract public class FboOutputSurface implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Extra sleep taken at the end of each awaitFrame call. It is static, so every instance shares
     * it; awaitFrame resets it to 10 afterwards, so a larger value lasts for one call.
     */
    public static int frameWaitMs = 10;
    /**
     * Monitor that onFrameAvailable notifies after setting frameAvailable; awaitFrame polls the
     * flag rather than waiting on this monitor.
     */
    public Object lock = new Object();
    public int width;
    public int height;
    public SurfaceTexture surfaceTexture;
    public boolean frameAvailable;
    /**
     * Passed unchanged to every filter chain's draw call in drawFrame and drawImage.
     */
    public Map<String, Integer> textureHandles = new HashMap<>();
    /**
     * Texture handed to renderer. It keeps the previous decoder.outputTextureId when no output
     * stage ran.
     */
    public int outputTexture;
    public FrameBuffer fbo;
    /**
     * Draws outputTexture into the default framebuffer as the last step of each draw.
     */
    public GlFilter renderer;
    /**
     * The awaitFrame poll runs only while this is true. It is volatile, so a change made on
     * another thread is seen by the loop.
     */
    public volatile boolean decoding = false;
    public boolean enabled = true;
    public boolean cancelled = false;

    public Vector<VideoBean> frames;
    /**
     * Clip after the config index given to drawImage; it keeps its old value when that index is
     * the last one.
     */
    public VideoBean nextFrame;
    public VideoBean currentFrame;

    /**
     * Allocates every GL object the draw methods use. It must run on the GL thread and before
     * drawFrame or drawImage, because their unconditional renderer.draw call needs the renderer
     * created here.
     */
    public final void setupAll() {
        // The cast throws ClassCastException unless the concrete class is VideoDecoder.
        VideoDecoder decoder = (VideoDecoder) this;
        Size outputSize = decoder.outputSize;
        this.width = outputSize.width;
        this.height = outputSize.height;
        Log.d("FBOOutputSurface", ViewStringHelper.newBuilderFrom("setupAll: mHeight = ").append(this.height).toString());
        fbo = new FrameBuffer();
        (renderer = new GlFilter()).setup();
        // The output framebuffer uses outputSize, while the work, aux, current-frame and
        // transition buffers below use decoder.width and decoder.height.
        fbo.setup(this.width, this.height);
        renderer.setFrameSize(this.width, this.height);
        // One texture name becomes decoder.oesTextureId and is bound as an external OES texture;
        // the SurfaceTexture created below fills it with frames.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, decoder.oesTextureId = textures[0]);
        GlUtil.setTextureParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_LINEAR, GLES20.GL_NEAREST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        decoder.workFbo = null;
        (decoder.workFbo = new FrameBuffer()).setup(decoder.width, decoder.height);
        decoder.auxFbo = null;
        (decoder.auxFbo = new FrameBuffer()).setup(decoder.width, decoder.height);
        decoder.currentFrameFbo = null;
        (decoder.currentFrameFbo = new FrameBuffer()).setup(decoder.width, decoder.height);
        decoder.transitionFbo = null;
        (decoder.transitionFbo = new FrameBuffer()).setup(decoder.width, decoder.height);
        (decoder.oesFilter = new GlOesFilter(decoder.context)).setup();
        decoder.oesFilter.width = decoder.width;
        decoder.oesFilter.height = decoder.height;
        (decoder.videoRenderer = new VideoRenderer(decoder.context)).setup();
        decoder.videoRenderer.width = decoder.width;
        decoder.videoRenderer.height = decoder.height;
        (decoder.bitmapFilter = new GlBitmapFilter(decoder.context)).setup();
        decoder.bitmapFilter.width = decoder.width;
        decoder.bitmapFilter.height = decoder.height;
        (decoder.surfaceTexture = new SurfaceTexture(decoder.oesTextureId)).setOnFrameAvailableListener(decoder);
        // Producers render into this Surface; frames reach oesTextureId only after updateTexImage.
        decoder.surface = new Surface(decoder.surfaceTexture);
        Matrix.setIdentityM(decoder.textureMatrix, 0);
    }

    /**
     * Composes one frame in order: the OES frame into workFbo, the input filters, the clip-start
     * snapshot, the stage chain, the output filters into fbo, and finally renderer to the screen.
     * frames.get throws if currentConfigFrame is past the end.
     */
    public void drawFrame(long presentationTime, Vector<VideoBean> frames, int currentConfigFrame) {
        this.frames = frames;
        if (currentConfigFrame >= 0) {
            this.currentFrame = frames.get(currentConfigFrame);
        }
        FrameBuffer outputFbo = this.fbo;
        Map<String, Integer> handles = this.textureHandles;
        VideoDecoder decoder = (VideoDecoder) this;
        Matrix.setIdentityM(decoder.mvpMatrix, 0);
        if (decoder.dirty) {
            decoder.dirty = false;
        }
        if (decoder.workFbo != null) {
            decoder.workFbo.enable();
            decoder.workFbo.applyViewport(decoder.width, decoder.height);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, decoder.workFbo.textureId);
            GLES20.glViewport(0, 0, decoder.width, decoder.height);
        }
        if (decoder.surfaceTexture != null) {
            decoder.surfaceTexture.getTransformMatrix(decoder.textureMatrix);
            // The OES frame is drawn into whatever framebuffer is currently bound. If
            // workFbo is null, that is the previously bound target.
            decoder.oesFilter.drawOes(decoder.oesTextureId, decoder.mvpMatrix, decoder.textureMatrix, 1.0F);
            int inputTexture;
            // Input filters read and write workFbo, and the texture they return feeds both the
            // snapshot and currentFrameFbo. Without them, inputTexture is 0.
            if (decoder.inputFilters != null) {
                decoder.inputFilters.setTextureMatrix(decoder.textureMatrix);
                decoder.inputFilters.setFrameSize(decoder.width, decoder.height);
                decoder.inputFilters.setOutputSize(decoder.outputSize.width, decoder.outputSize.height);
                if (decoder.inputFilters instanceof GlImageFilterList) {
                    ((GlImageFilterList) decoder.inputFilters).setImageSize(decoder.width, decoder.height);
                }
                inputTexture = decoder.inputFilters.draw(decoder.workFbo.textureId, decoder.workFbo, presentationTime, handles);
            } else {
                inputTexture = 0;
            }
            // Snapshot the frame into the transition buffer shortly before the current clip starts
            VideoBean current = decoder.currentFrame;
            // A snapshot is taken at most once per clip index: snapshotIndex records the index
            // already captured, and indexOf gives -1 for a frame not in decoder.frames.
            if (current != null && decoder.snapshotIndex != decoder.frames.indexOf(current)) {
                long untilStart = current.timelineStart - presentationTime;
                // Captures only while the clip start is 1 to 200 ahead. For example, timelineStart
                // 5000 and presentationTime 4850 give untilStart 150, so inputTexture is copied
                // into transitionFbo. At 4700 (300 ahead) or 5000 (0 ahead) nothing is copied.
                if (untilStart <= 200L && untilStart > 0L) {
                    decoder.snapshotIndex = decoder.frames.indexOf(current);
                    decoder.transitionFbo.enable();
                    decoder.transitionFbo.applyViewport(decoder.width, decoder.height);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, decoder.transitionFbo.textureId);
                    decoder.bitmapFilter.drawTexture(inputTexture, decoder.mvpMatrix, decoder.textureMatrix, 1.0F);
                }
            }
            // currentFrameFbo is redrawn on every call, so it always holds the newest input frame.
            decoder.currentFrameFbo.enable();
            decoder.currentFrameFbo.applyViewport(decoder.width, decoder.height);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, decoder.currentFrameFbo.textureId);
            decoder.bitmapFilter.drawTexture(inputTexture, decoder.mvpMatrix, decoder.textureMatrix, 1.0F);
            int frameTexture = decoder.currentFrameFbo.textureId;
            if (decoder.currentFrame != null) {
                long sinceStart = presentationTime - decoder.currentFrame.timelineStart;
                // From 180 before to 150 after the clip start, the snapshot replaces the live
                // frame. With start 5000, time 4900 (-100) and time 5100 (100) use transitionFbo,
                // while time 5200 (200) uses currentFrameFbo. Capture happens in [start-200,
                // start) but display covers [start-180, start+150].
                if (sinceStart >= -180L && sinceStart <= 150L) {
                    frameTexture = decoder.transitionFbo.textureId;
                }
            }
            int filteredTexture;
            // Each stage takes the texture the previous stage returned and renders with workFbo as
            // its target. A missing stage passes texture 0 to the next stage, not its own input.
            if (decoder.filterList != null) {
                decoder.filterList.setOutputSize(decoder.outputSize.width, decoder.outputSize.height);
                filteredTexture = decoder.filterList.draw(frameTexture, decoder.workFbo, presentationTime, handles);
            } else {
                filteredTexture = 0;
            }
            int effectTexture;
            if (decoder.effectFilters != null) {
                decoder.effectFilters.setFrameSize(decoder.width, decoder.height);
                decoder.effectFilters.setOutputSize(decoder.outputSize.width, decoder.outputSize.height);
                effectTexture = decoder.effectFilters.draw(filteredTexture, decoder.workFbo, presentationTime, handles);
            } else {
                effectTexture = 0;
            }
            int adjustTexture;
            if (decoder.adjustFilters != null) {
                decoder.adjustFilters.setFrameSize(decoder.width, decoder.height);
                decoder.adjustFilters.setOutputSize(decoder.outputSize.width, decoder.outputSize.height);
                adjustTexture = decoder.adjustFilters.draw(effectTexture, decoder.workFbo, presentationTime, handles);
            } else {
                adjustTexture = 0;
            }
            int overlayTexture;
            if (decoder.overlayFilters != null) {
                decoder.overlayFilters.setFrameSize(decoder.width, decoder.height);
                decoder.overlayFilters.setOutputSize(decoder.outputSize.width, decoder.outputSize.height);
                overlayTexture = decoder.overlayFilters.draw(adjustTexture, decoder.workFbo, presentationTime, handles);
            } else {
                overlayTexture = 0;
            }
            int transitionTexture;
            if (decoder.transitionFilters != null) {
                decoder.transitionFilters.setFrameSize(decoder.width, decoder.height);
                // Both transition stages receive transitionFbo, the captured snapshot, as
                // snapshotFbo.
                decoder.transitionFilters.snapshotFbo = decoder.transitionFbo;
                decoder.transitionFilters.setOutputSize(decoder.outputSize.width, decoder.outputSize.height);
                transitionTexture = decoder.transitionFilters.draw(overlayTexture, decoder.workFbo, presentationTime, handles);
            } else {
                transitionTexture = 0;
            }
            int frameTransitionTexture;
            if (decoder.frameTransitionFilters != null) {
                decoder.frameTransitionFilters.setFrameSize(decoder.width, decoder.height);
                decoder.frameTransitionFilters.snapshotFbo = decoder.transitionFbo;
                decoder.frameTransitionFilters.setOutputSize(decoder.outputSize.width, decoder.outputSize.height);
                frameTransitionTexture = decoder.frameTransitionFilters.draw(transitionTexture, decoder.workFbo, presentationTime, handles);
            } else {
                frameTransitionTexture = 0;
            }
            // Only the output stage writes into fbo, and it is sized by outputSize instead of
            // decoder.width and height. Its result becomes decoder.outputTextureId.
            if (decoder.outputFilters != null) {
                decoder.outputFilters.setFrameSize(decoder.outputSize.width, decoder.outputSize.height);
                decoder.outputTextureId = decoder.outputFilters.draw(frameTransitionTexture, outputFbo, presentationTime, handles);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        // If surfaceTexture or outputFilters is null, this keeps the id from an earlier frame.
        outputTexture = decoder.outputTextureId;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // For example, 1920 x 1080 gives a 1926 x 1080 viewport and 1080 x 1920 gives 1080 x 1926.
        // Equal sides take the else branch, so the height grows.
        int viewportWidth = this.width;
        int viewportHeight = this.height;
        // The longer side of the viewport is enlarged by a few pixels
        if (viewportWidth > viewportHeight) {
            viewportWidth += 6;
            GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        } else {
            viewportHeight += 6;
            GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        }
        renderer.draw(outputTexture, null, null);
    }

    /**
     * Same pipeline as drawFrame, but keyed on the next clip instead of the current one. A change
     * in ratio also forces a snapshot. There is no frame-transition stage, and the viewport is not
     * enlarged.
     */
    public void drawImage(long presentationTime, Vector<VideoBean> frames, int currentConfigFrame, float ratio) {
        this.frames = frames;
        // nextFrame is replaced only while a following clip exists.
        int nextIndex = currentConfigFrame + 1;
        if (nextIndex < frames.size()) {
            this.nextFrame = frames.get(nextIndex);
        }
        ViewStringHelper.logDebugLong("drawImage: presentationTimeUs = ", presentationTime, "FBOOutputSurface");
        FrameBuffer outputFbo = this.fbo;
        Map<String, Integer> handles = this.textureHandles;
        VideoDecoder decoder = (VideoDecoder) this;
        Matrix.setIdentityM(decoder.mvpMatrix, 0);
        if (decoder.dirty) {
            decoder.dirty = false;
        }
        if (decoder.workFbo != null) {
            decoder.workFbo.enable();
            decoder.workFbo.applyViewport(decoder.width, decoder.height);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, decoder.workFbo.textureId);
            GLES20.glViewport(0, 0, decoder.width, decoder.height);
        }
        if (decoder.surfaceTexture != null) {
            decoder.surfaceTexture.getTransformMatrix(decoder.textureMatrix);
            decoder.oesFilter.drawOes(decoder.oesTextureId, decoder.mvpMatrix, decoder.textureMatrix, 1.0F);
            int inputTexture;
            if (decoder.inputFilters != null) {
                decoder.inputFilters.setTextureMatrix(decoder.textureMatrix);
                decoder.inputFilters.setFrameSize(decoder.width, decoder.height);
                decoder.inputFilters.setOutputSize(decoder.outputSize.width, decoder.outputSize.height);
                if (decoder.inputFilters instanceof GlImageFilterList) {
                    ((GlImageFilterList) decoder.inputFilters).setImageSize(decoder.width, decoder.height);
                }
                inputTexture = decoder.inputFilters.draw(decoder.workFbo.textureId, decoder.workFbo, presentationTime, handles);
            } else {
                inputTexture = 0;
            }
            // Snapshot the image when the ratio changes or shortly before the next clip starts
            snapshot:
            {
                // If ratio differs from snapshotRatio and this is not config frame 0, the snapshot
                // is taken now. Otherwise it is taken only when the next clip exists, has not yet
                // been captured, and starts 1 to 200 ahead. For example, snapshotRatio 1.0, ratio
                // 0.5625 and currentConfigFrame 2 capture at once. The ratio test is exact float
                // equality.
                if (decoder.snapshotRatio == ratio || currentConfigFrame == 0) {
                    VideoBean next = decoder.nextFrame;
                    if (next == null || decoder.nextSnapshotIndex == decoder.frames.indexOf(next)) {
                        break snapshot;
                    }
                    long untilStart = decoder.nextFrame.timelineStart - presentationTime;
                    if (untilStart > 200L || untilStart <= 0L) {
                        break snapshot;
                    }
                }
                // Recording the ratio and index stops the same ratio change or clip from
                // triggering again. indexOf yields -1 when nextFrame is null or not in frames.
                decoder.snapshotRatio = ratio;
                decoder.nextSnapshotIndex = decoder.frames.indexOf(decoder.nextFrame);
                ViewStringHelper.logDebugLong("onDrawFrame: presentationTimeUs 1= ", presentationTime, "DecoderSurface");
                decoder.transitionFbo.enable();
                decoder.transitionFbo.applyViewport(decoder.width, decoder.height);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, decoder.transitionFbo.textureId);
                decoder.bitmapFilter.drawTexture(inputTexture, decoder.mvpMatrix, decoder.textureMatrix, 1.0F);
            }
            decoder.currentFrameFbo.enable();
            decoder.currentFrameFbo.applyViewport(decoder.width, decoder.height);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, decoder.currentFrameFbo.textureId);
            decoder.bitmapFilter.drawTexture(inputTexture, decoder.mvpMatrix, decoder.textureMatrix, 1.0F);
            int frameTexture = decoder.currentFrameFbo.textureId;
            // Uses the same -180 to 150 window as drawFrame, measured from the next clip's start.
            if (decoder.nextFrame != null) {
                long sinceStart = presentationTime - decoder.nextFrame.timelineStart;
                if (sinceStart >= -180L && sinceStart <= 150L) {
                    ViewStringHelper.logDebugLong("onDrawFrame: presentationTimeUs 2= ", presentationTime, "DecoderSurface");
                    frameTexture = decoder.transitionFbo.textureId;
                }
            }
            int filteredTexture;
            if (decoder.filterList != null) {
                decoder.filterList.setOutputSize(decoder.outputSize.width, decoder.outputSize.height);
                filteredTexture = decoder.filterList.draw(frameTexture, decoder.workFbo, presentationTime, handles);
            } else {
                filteredTexture = 0;
            }
            int effectTexture;
            if (decoder.effectFilters != null) {
                decoder.effectFilters.setFrameSize(decoder.width, decoder.height);
                decoder.effectFilters.setOutputSize(decoder.outputSize.width, decoder.outputSize.height);
                effectTexture = decoder.effectFilters.draw(filteredTexture, decoder.workFbo, presentationTime, handles);
            } else {
                effectTexture = 0;
            }
            int adjustTexture;
            if (decoder.adjustFilters != null) {
                decoder.adjustFilters.setFrameSize(decoder.width, decoder.height);
                decoder.adjustFilters.setOutputSize(decoder.outputSize.width, decoder.outputSize.height);
                adjustTexture = decoder.adjustFilters.draw(effectTexture, decoder.workFbo, presentationTime, handles);
            } else {
                adjustTexture = 0;
            }
            int overlayTexture;
            if (decoder.overlayFilters != null) {
                decoder.overlayFilters.setFrameSize(decoder.width, decoder.height);
                decoder.overlayFilters.setOutputSize(decoder.outputSize.width, decoder.outputSize.height);
                overlayTexture = decoder.overlayFilters.draw(adjustTexture, decoder.workFbo, presentationTime, handles);
            } else {
                overlayTexture = 0;
            }
            int transitionTexture;
            if (decoder.transitionFilters != null) {
                decoder.transitionFilters.setFrameSize(decoder.width, decoder.height);
                decoder.transitionFilters.snapshotFbo = decoder.transitionFbo;
                decoder.transitionFilters.setOutputSize(decoder.outputSize.width, decoder.outputSize.height);
                transitionTexture = decoder.transitionFilters.draw(overlayTexture, decoder.workFbo, presentationTime, handles);
            } else {
                transitionTexture = 0;
            }
            // transitionTexture feeds the output stage directly.
            if (decoder.outputFilters != null) {
                decoder.outputFilters.setFrameSize(decoder.outputSize.width, decoder.outputSize.height);
                decoder.outputTextureId = decoder.outputFilters.draw(transitionTexture, outputFbo, presentationTime, handles);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        outputTexture = decoder.outputTextureId;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, width, height);
        renderer.draw(outputTexture, null, null);
    }

    /**
     * SurfaceTexture calls this when a new frame is queued, possibly on another thread. It only
     * sets the flag and wakes waiters on lock; the frame itself is latched later by
     * updateTexImage.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        Log.d("FBOOutputSurface", "onFrameAvailable: ");
        Log.d("FBOOutputSurface", "new frame available");
        synchronized (lock) {
            frameAvailable = true;
            Log.d("FBOOutputSurface", "onFrameAvailable: Thread 1 = " + Thread.currentThread().getId());
            lock.notifyAll();
        }
    }

    /**
     * Waits until a frame can be latched, then updates the OES texture. With drainMuxer true the
     * poll is skipped and only frameWaitMs is slept. It must run on the GL thread, because
     * updateTexImage needs the context that owns the texture.
     */
    public void awaitFrame(boolean drainMuxer) {
        if (!drainMuxer) {
            // Poll until a frame arrives, decoding stops or the work is cancelled
            while (decoding) {
                // Both flags are checked every 5 ms, and if decoding is already false the loop is
                // skipped entirely. Interrupts are swallowed and polling continues.
                if (frameAvailable | cancelled) {
                    break;
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {}
            }
        }

        try {
            Thread.sleep(frameWaitMs);
        } catch (InterruptedException e) {

        }

        // Cleared before latching, so the next call waits for a newer frame.
        frameAvailable = false;

        // updateTexImage latches the most recent queued frame into the OES texture; this step is
        // skipped until a SurfaceTexture exists.
        if(surfaceTexture != null)
            surfaceTexture.updateTexImage();
        frameWaitMs = 10;
    }
}
