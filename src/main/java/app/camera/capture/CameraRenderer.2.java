package app.camera.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.camera.function.main.sticker.StickerView;
import com.lens.app.core.filter.beauty.BeautyLevel1Filter;
import com.lens.app.core.filter.beauty.BeautyLevel2Filter;
import com.lens.app.core.filter.beauty.BeautyLevel3Filter;
import com.lens.app.core.filter.beauty.BeautyLevel4Filter;
import com.lens.app.core.filter.beauty.BeautyLevel5Filter;
import com.lens.app.core.filter.beauty.IntensityFilter;
import com.lens.app.core.filter.effects.image.VignetteEffectFilter;
import com.lens.app.core.vision.effect.program.texture.BitmapTextureLoader;
import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import app.display.StorageHelper;
import app.music.model.toast.ToastUtils;
import app.util.DensityUtils;
import camera.engine.CameraEngine;
import camera.engine.ErrorCallback;
import com.lens.app.core.filter.balance.WhiteBalanceFilter;
import app.gl.filter.CopyFilter;
import app.gl.filter.FilterChain;
import app.gl.filter.FrameBufferObject;
import app.gl.filter.GlRenderer;
import app.gl.filter.OesTextureFilter;
import app.gl.filter.SimpleFilter;
import com.lens.app.core.filter.blur.CircleBlurFilter;
import com.lens.app.core.filter.blur.FilterRenderState;
import app.filter.effect.FilterFactory;
import app.filter.effect.FilterType;
import app.filter.effect.FilterUtils;
import com.lens.app.core.filter.lut.LutFilter;
import com.lens.app.core.hdr.HdrProcessor;
import app.camera.listeners.Analytics;
import app.filter.view.TrackedFilterView;
import com.lens.app.core.record.EffectRenderer;
import com.lens.app.core.record.PausableTimer;
import com.lens.app.core.record.RecordTimers;
import app.camera.capture.geometry.QuadGeometry;
import com.lens.app.core.rotation.FrameData;
import com.camera.sticker.StickerDrawer;
import app.display.DisplayUtil;
import app.display.FileWriteTask;
import app.display.GeometryFactory;
import app.display.ResultCallback;
import app.effect.download.FaceTracker;
import app.media.utils.MediaUtils;
import com.lens.app.core.vision.effect.frame.FrameIndexProvider;
import frame.index.ImageEffect;
import app.media.scene.DefaultImageProcessor;
import com.camera.pool.ObjectPool;
import camera.preview.config.PreviewSizeChooser;
import app.scale.ScaleType;
import com.umeng.analytics.MobclickAgent;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Queue;
import java.util.Random;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Members of CameraRenderer that need parts not yet joined; they move back into CameraRenderer.java as those parts join. */
class CameraRenderer {

    /**
     * Offline pipeline for a captured photo, run on the GL thread. The passes run as beauty, then
     * colour filter (LUT or factory), then vignette, then intensity. Each pass goes into its own
     * new texture and framebuffer at the photo size.
     */
    public void processPhoto(byte[] data, Bitmap thumbnail, File photo) {
        try {
            drainCommands(commandQueue);
            if (thumbnail == null) {
                thumbnail = decodeBitmap(data, true);
                if (thumbnail == null) {
                    if (activity != null) {
                        ToastUtils.makeText(activity, activity.getResources().getString(R.string.failed_to_take_picture), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    thumbnail = applyExifRotation(thumbnail, data, photo);
                }
            }
            if (thumbnail != null) {
                int width2 = thumbnail.getWidth();
                int height2 = thumbnail.getHeight();
                int input = BitmapTextureLoader.loadTexture(thumbnail, -1, false);
                int[] renderBuffers = new int[1];
                int[] textures2 = new int[1];
                GLES20.glGenFramebuffers(1, renderBuffers, 0);
                GLES20.glGenTextures(1, textures2, 0);
                GLES20.glBindTexture(3553, textures2[0]);
                GLES20.glTexImage2D(3553, 0, 6408, width2, height2, 0, 6408, 5121, (Buffer) null);
                GLES20.glTexParameterf(3553, 10240, 9729.0f);
                GLES20.glTexParameterf(3553, 10241, 9729.0f);
                GLES20.glTexParameterf(3553, 10242, 33071.0f);
                GLES20.glTexParameterf(3553, 10243, 33071.0f);
                GLES20.glBindFramebuffer(36160, renderBuffers[0]);
                GLES20.glFramebufferTexture2D(36160, 36064, 3553, textures2[0], 0);
                GLES20.glBindTexture(3553, 0);
                GLES20.glBindFramebuffer(36160, 0);
                int firstFrameBuffer = renderBuffers[0];
                int firstRender = textures2[0];
                // Picks a LutFilter only when filterType is a LUT type. lutPath holds the path
                // last given to setLutFilter.
                GlRenderer renderer = FilterUtils.isLutFilter(filterType) ? new LutFilter(activity, lutPath) : FilterFactory.create(filterType);

                // Beauty Group
                GlRenderer renderer5;
                switch (beautyLevel) {
                    case 0:
                        renderer5 = FilterFactory.create(FilterType.NONE);
                        break;
                    case 1:
                        renderer5 = new BeautyLevel1Filter(context);
                        break;
                    case 2:
                        renderer5 = new BeautyLevel2Filter(context);
                        break;
                    case 3:
                        renderer5 = new BeautyLevel3Filter(context);
                        break;
                    case 4:
                        renderer5 = new BeautyLevel4Filter(context);
                        break;
                    case 5:
                        renderer5 = new BeautyLevel5Filter(context);
                        break;
                    default:
                        renderer5 = FilterFactory.create(FilterType.NONE);
                }

                GlRenderer renderer3;
                if (activity == null) {
                    renderer3 = FilterFactory.create(FilterType.NONE);
                } else if (activity.isVignetteOn()) {
                    renderer3 = FilterFactory.create(FilterType.VIGNETTE_FILTER);
                    if (renderer3 instanceof VignetteEffectFilter) {
                        ((VignetteEffectFilter) renderer3).strength = vignetteStrength;
                    }
                } else {
                    renderer3 = FilterFactory.create(FilterType.NONE);
                }

                GlRenderer renderer2;

                // These intensities differ from the preview values in setFilterLevel. Level 3
                // gives 0.45, level 4 gives 0.6 and level 5 gives 0.7, and any other non-zero
                // level gives 0.1.
                if (filterLevel != 0) {
                    IntensityFilter intensityFilter = new IntensityFilter(activity);
                    renderer2 = intensityFilter;
                    switch (filterLevel) {
                        case 1:
                            intensityFilter.intensity = 0.2f;
                            break;
                        case 2:
                            intensityFilter.intensity = 0.3f;
                            break;
                        case 3:
                            intensityFilter.intensity = 0.45f;
                            break;
                        case 4:
                            intensityFilter.intensity = 0.6f;
                            break;
                        case 5:
                            intensityFilter.intensity = 0.7f;
                            break;
                        default:
                            intensityFilter.intensity = 0.1f;
                            break;
                    }
                } else {
                    renderer2 = FilterFactory.create(FilterType.NONE);
                }

                renderer5.init();
                GLES20.glBindFramebuffer(36160, firstFrameBuffer);
                renderer5.setSize(width2, height2);
                renderer5.draw(input);
                GLES20.glBindFramebuffer(36160, 0);

                int[] renderBuffers2 = new int[1];
                int[] textures = new int[1];
                GLES20.glGenFramebuffers(1, renderBuffers2, 0);
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glBindTexture(3553, textures[0]);
                GLES20.glTexImage2D(3553, 0, 6408, width2, height2, 0, 6408, 5121, (Buffer) null);
                GLES20.glTexParameterf(3553, 10240, 9729.0f);
                GLES20.glTexParameterf(3553, 10241, 9729.0f);
                GLES20.glTexParameterf(3553, 10242, 33071.0f);
                GLES20.glTexParameterf(3553, 10243, 33071.0f);
                GLES20.glBindFramebuffer(36160, renderBuffers2[0]);
                GLES20.glFramebufferTexture2D(36160, 36064, 3553, textures[0], 0);
                GLES20.glBindTexture(3553, 0);
                GLES20.glBindFramebuffer(36160, 0);
                int secondFrameBuffer2 = renderBuffers2[0];
                int secondRender2 = textures[0];
                renderer.init();
                GLES20.glBindFramebuffer(36160, secondFrameBuffer2);
                renderer.setSize(width2, height2);
                renderer.draw(firstRender);
                GLES20.glBindFramebuffer(36160, 0);

                int[] renderBuffers3 = new int[1];
                int[] textures3 = new int[1];
                GLES20.glGenFramebuffers(1, renderBuffers3, 0);
                GLES20.glGenTextures(1, textures3, 0);
                GLES20.glBindTexture(3553, textures3[0]);
                GLES20.glTexImage2D(3553, 0, 6408, width2, height2, 0, 6408, 5121, (Buffer) null);
                GLES20.glTexParameterf(3553, 10240, 9729.0f);
                GLES20.glTexParameterf(3553, 10241, 9729.0f);
                GLES20.glTexParameterf(3553, 10242, 33071.0f);
                GLES20.glTexParameterf(3553, 10243, 33071.0f);
                GLES20.glBindFramebuffer(36160, renderBuffers3[0]);
                GLES20.glFramebufferTexture2D(36160, 36064, 3553, textures3[0], 0);
                GLES20.glBindTexture(3553, 0);
                GLES20.glBindFramebuffer(36160, 0);
                int thirdFrameBuffer = renderBuffers3[0];
                int thirdRender = textures3[0];

                renderer3.init();
                GLES20.glBindFramebuffer(36160, thirdFrameBuffer);
                renderer3.setSize(width2, height2);
                renderer3.draw(secondRender2);
                GLES20.glBindFramebuffer(36160, 0);

                int[] renderBuffers4 = new int[1];
                int[] textures4 = new int[1];
                GLES20.glGenFramebuffers(1, renderBuffers4, 0);
                GLES20.glGenTextures(1, textures4, 0);
                GLES20.glBindTexture(3553, textures4[0]);
                GLES20.glTexImage2D(3553, 0, 6408, width2, height2, 0, 6408, 5121, (Buffer) null);
                GLES20.glTexParameterf(3553, 10240, 9729.0f);
                GLES20.glTexParameterf(3553, 10241, 9729.0f);
                GLES20.glTexParameterf(3553, 10242, 33071.0f);
                GLES20.glTexParameterf(3553, 10243, 33071.0f);
                GLES20.glBindFramebuffer(36160, renderBuffers4[0]);
                GLES20.glFramebufferTexture2D(36160, 36064, 3553, textures4[0], 0);
                GLES20.glBindTexture(3553, 0);
                GLES20.glBindFramebuffer(36160, 0);
                int fourthFrameBuffer = renderBuffers4[0];
                int fourthRender = textures4[0];
                renderer2.init();
                GLES20.glBindFramebuffer(36160, fourthFrameBuffer);
                renderer2.setSize(width2, height2);
                // The fourth framebuffer is left bound so that glReadPixels below reads the final
                // pass.
                renderer2.draw(thirdRender);

                IntBuffer pixelBuffer = IntBuffer.allocate(width2 * height2);
                GLES20.glReadPixels(0, 0, width2, height2, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                int[] pixelArray = pixelBuffer.array();
                // Treats the result as empty when the first, last and middle pixels are all zero.
                // It then goes to the rescale-and-retry branch instead of saving.
                if ((pixelArray[0] != 0) || (pixelArray[pixelArray.length - 1] != 0) || pixelArray[pixelArray.length / 2] != 0) {
                    Bitmap originBitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
                    originBitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixelArray));
                    if (activity != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            outputFile = new File(tempPhotoPath);
                        } else {
                            outputFile = activity.cameraHandler.getOrCreateFile(Analytics.newImageFileName());
                        }
                        Analytics.saveBitmapAsJpeg(originBitmap, outputFile.getAbsolutePath(), new ErrorCallback() {
                            @Override
                            public void onError(Exception e) {

                            }
                        });
                        scanFile(outputFile);
                        Bitmap compressBitmap = Bitmap.createScaledBitmap(originBitmap, Math.round(originBitmap.getWidth() / 16), Math.round(originBitmap.getHeight() / 16), true);

                        // The third-party flow gets the full-size bitmap; otherwise a 1/16
                        // thumbnail is sent. Example: 4000x3000 gives 250x187 through integer
                        // division.
                        if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("deal_with_third_party_camera_photo", false)) {
                            notifyPhotoTaken(outputFile.getAbsolutePath(), originBitmap);
                        } else {
                            notifyPhotoTaken(outputFile.getAbsolutePath(), compressBitmap);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (activity == null) {
                                if (StorageHelper.useCameraFolder()) {
                                    final String outputName = Analytics.newImageFileName();
                                    final String savePath = "Camera";
                                    final String oldPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + outputName;
                                    MediaUtils.copyInternalImageToMediaStore(CameraApplication.instance, tempPhotoPath, outputName, savePath);
                                } else {
                                    final String outputName = Analytics.newImageFileName();
                                    final String savePath = "VideoEditor";
                                    final String oldPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "VideoEditor" + File.separator + outputName;
                                    MediaUtils.copyInternalImageToMediaStore(CameraApplication.instance, tempPhotoPath, outputName, savePath);
                                }
                            } else {
                                final String outputName = Analytics.newImageFileName();
                                final String savePath = activity.cameraHandler.getSaveLocationName();
                                final String oldPath = activity.cameraHandler.getOrCreateFile(Analytics.newImageFileName()).getAbsolutePath();
                                MediaUtils.copyInternalImageToMediaStore(activity, tempPhotoPath, outputName, savePath);
                            }
                        }
                        if (activity != null) {
                            activity.highlightGallery(false);
                        } else {
                            LocalBroadcastManager.getInstance(CameraApplication.instance).sendBroadcast(new Intent("close_gallery_animation"));
                        }
                    }
                } else {
                    double longSide;
                    double shortSide;
                    // Finds long and short sides whatever the orientation. Their ratio picks a
                    // supported picture size.
                    if ((width2 - height2) > 0) {
                        longSide = width2;
                        shortSide = height2;
                    } else {
                        longSide = height2;
                        shortSide = width2;
                    }
                    double resultRatio = longSide / shortSide;
                    CameraEngine.CameraCapabilities capabilities = cameraController.queryCapabilities();
                    if (capabilities != null) {
                        float shortSideLength = (float) shortSide;
                        // The scale is the chosen picture height over the photo's short side.
                        // Within 1% of 1, it scales to screen width instead. Above 1, it gives up
                        // with a toast. Otherwise it downsizes and recurses with the scaled
                        // bitmap.
                        float scale_factor_error = cameraController.findPictureSize(capabilities.pictureSizes, resultRatio).height / shortSideLength;
                        if (Math.abs(scale_factor_error - 1.0f) < 0.01f) {
                            if (activity != null) {
                                scale_factor_error = DisplayUtil.getScreenWidth() / shortSideLength;
                            }
                        } else if (scale_factor_error > 1.0f) {
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ToastUtils.makeText(activity, activity.getResources().getString(R.string.failed_to_take_picture), Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                            return;
                        }
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale_factor_error, scale_factor_error);
                        // The recursive call passes no data or file, so the bitmap is used
                        // directly and no EXIF rotation applies.
                        processPhoto(null, Bitmap.createBitmap(thumbnail, 0, 0, width2, height2, matrix, true), null);
                    } else {
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ToastUtils.makeText(activity, activity.getResources().getString(R.string.failed_to_take_picture), Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception | OutOfMemoryError e) {
        }
    }
}
