/*
 * Runs GLSurfaceView renderers by hand and answers GL read-back from bitmaps. step walks the view
 * tree depth first. The started set records which views have had their surface callbacks, and
 * Upload records the last texture bitmap. glReadPixels serves that bitmap, or a generated preview
 * of the requested size. All three statics are shared by every view and test in the process.
 */
package com.camera.function.main.p009ui;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.xvideostudio.vitavideoeditor.MediaRows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The phone's GL render thread and GL read-back, a plain stand-in for runs and tests: for each
 * GLSurfaceView on show, its renderer's surface is created and changed once, then a frame is drawn
 * at each step; nothing is drawn, and glReadPixels answers a plain copy, in RGBA order, of the
 * picture last uploaded with GLUtils.texImage2D when it is of the size read, else of the camera's
 * preview picture (ffmpeg's test pattern, as the camera's JPEG) at that size, bottom row first as
 * GL reads back what the screen shows upright.
 */
@Implements(GLES20.class)
public class RenderThread extends ShadowGLES20 {

    /**
     * Weak keys let the views of finished activities be collected. Being in the set means created
     * and changed were already called, so each view gets them once.
     */
    private static final Set<GLSurfaceView> started = Collections.newSetFromMap(new WeakHashMap<>());
    private static Bitmap uploaded;
    private static Bitmap preview;

    /** One step of the render thread for the GL views shown under the root. */
    public static void step(View root) {
        // isShown is false when any ancestor is hidden, so hidden subtrees draw nothing. Their
        // children are still walked by the loop below.
        if (root instanceof GLSurfaceView && root.isShown() && root.getWidth() > 0) {
            GLSurfaceView view = (GLSurfaceView) root;
            // The renderer is a private GLSurfaceView field read by reflection. It is null until a
            // renderer is set, and then the view is skipped.
            GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
            if (renderer != null && started.add(view)) {
                renderer.onSurfaceCreated(null, null);
                // The size is taken at the view's first step only, because later steps skip this
                // block.
                renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
            }
            if (renderer != null) {
                renderer.onDrawFrame(null);
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            step(((ViewGroup) root).getChildAt(i));
        }
    }

    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        // The upload is used only while it is unrecycled and exactly the requested size. Reading
        // 720 by 1280 after uploading a 1080 by 1920 bitmap falls back to the preview.
        Bitmap picture = uploaded != null && !uploaded.isRecycled() && uploaded.getWidth() == width
                && uploaded.getHeight() == height ? uploaded : preview(width, height);
        // Four bytes per pixel, so a 2 by 2 read needs 16 bytes. Copying to ARGB_8888 first gives
        // the same byte layout whatever config the source has.
        ByteBuffer rgba = ByteBuffer.allocate(width * height * 4).order(ByteOrder.nativeOrder());
        picture.copy(Bitmap.Config.ARGB_8888, false).copyPixelsToBuffer(rgba);
        // copyPixelsToBuffer left the position at the end. Rewinding makes the put below copy from
        // the start, and the target is rewound too so the caller reads from index 0.
        rgba.rewind();
        // Only IntBuffer and ByteBuffer targets are handled; any other Buffer type throws
        // ClassCastException.
        if (pixels instanceof IntBuffer) {
            ((IntBuffer) pixels).put(rgba.asIntBuffer()).rewind();
        } else {
            ((ByteBuffer) pixels).put(rgba).rewind();
        }
    }

    /** The camera's preview picture at the size read, upside down. */
    private static Bitmap preview(int width, int height) {
        // Only one size is cached. A read at a new size rebuilds the picture through a temp PNG
        // and replaces the cache.
        if (preview == null || preview.getWidth() != width || preview.getHeight() != height) {
            try {
                File png = File.createTempFile("preview", ".png");
                MediaRows.pattern("testsrc=size=" + width + "x" + height, png.getPath(), "-vf", "vflip", "-frames:v", "1");
                preview = android.graphics.BitmapFactory.decodeFile(png.getPath());
            } catch (Exception e) {
                // Any failure, including the external tool, becomes an IllegalStateException and
                // fails the read.
                throw new IllegalStateException(e);
            }
        }
        return preview;
    }

    /** The texture upload: keeps the picture that the next pass draws from. */
    @Implements(GLUtils.class)
    public static class Upload {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // Only the reference is kept. If the caller later recycles it, glReadPixels falls back
            // to the preview.
            uploaded = bitmap;
        }
    }
}
