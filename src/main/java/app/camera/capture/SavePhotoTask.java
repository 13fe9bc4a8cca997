/*
 * Saves the frame held in the renderer's offscreen framebuffer as a JPEG photo, so it must run
 * where the renderer's GL context is current. The pixels are read into a bitmap, rotated by the
 * camera's rotation offset and flipped vertically. They then get the optional front-camera mirror,
 * stickers, date/time stamp and watermark, in the same order onImageCaptured applies them to a
 * JPEG. The file is written and scanned; from Android Q it goes to a temporary path first and is
 * then copied into the MediaStore. Nothing is saved when the renderer has no activity.
 */
package app.camera.capture;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import app.camera.listeners.Analytics;
import app.media.utils.MediaUtils;
import app.display.StorageHelper;

import com.camera.function.main.p009ui.CameraApplication;

import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Date;

public class SavePhotoTask implements Runnable
{
    public final RendererCaptureCallback captureRequest;

    public SavePhotoTask(RendererCaptureCallback captureRequest)
    {
        this.captureRequest = captureRequest;
    }

    @Override
    public void run()
    {
        final RendererCaptureCallback request = captureRequest;
        final CameraRenderer renderer = request.renderer;
        Bitmap bitmap = null;

        // An OutOfMemoryError, an IOException or any other Exception from the steps below is
        // caught and ends the task without saving or reporting anything.
        try
        {
            // glReadPixels reads from the bound framebuffer, so the offscreen buffer is bound
            // before the read and unbound right after it.
            renderer.offscreenBuffer.bind();

            // One int per pixel: a 1080x1920 surface gives 2,073,600 ints, about 8 MB, and the
            // ARGB_8888 bitmap needs as much again.
            IntBuffer pixelBuf = IntBuffer.allocate(renderer.surfaceWidth * renderer.surfaceHeight);
            GLES20.glReadPixels(0, 0, renderer.surfaceWidth, renderer.surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuf);
            bitmap = Bitmap.createBitmap(renderer.surfaceWidth, renderer.surfaceHeight, Bitmap.Config.ARGB_8888);
            // GL_RGBA with GL_UNSIGNED_BYTE yields bytes in the order ARGB_8888 keeps in memory,
            // so they are copied without conversion.
            bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixelBuf.array()));

            renderer.offscreenBuffer.unbind();

            int rotationOffset = renderer.cameraController.getRotationOffset();
            Bitmap temp = bitmap;
            bitmap = renderer.rotateBitmap(rotationOffset, temp);

            try
            {
                try
                {
                    if (renderer.activity == null)
                    {
                        return;
                    }

                    // From Q the JPEG is written to tempPhotoPath and copied into the MediaStore
                    // at the end; earlier versions write straight to a file from cameraHandler
                    // named by newImageFileName.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    {
                        renderer.outputFile = new File(renderer.tempPhotoPath);
                    }
                    else
                    {
                        renderer.outputFile = renderer.activity.cameraHandler.getOrCreateFile(Analytics.newImageFileName());
                    }

                    Matrix matrix = new Matrix();
                    // glReadPixels returns the bottom row first, so scaling y by -1 puts the top
                    // row at the top of the bitmap.
                    matrix.postScale(1.0f, -1.0f);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    SharedPreferences settings = null;

                    if (renderer.activity != null)
                    {
                        settings = PreferenceManager.getDefaultSharedPreferences(renderer.activity);
                    }
                    else
                    {
                        settings = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);
                    }

                    boolean mirror = settings.getBoolean("preference_f_camera_mirror", true);
                    String stampDateFormat = settings.getString("preference_stamp_dateformat", "preference_stamp_dateformat_none");
                    String stampTimeFormat = settings.getString("preference_stamp_timeformat", "preference_stamp_timeformat_none");

                    // A stamp is drawn unless both the date and the time format are switched off
                    boolean stamp = true;

                    if (stampDateFormat.equals("preference_stamp_dateformat_none") && stampTimeFormat.equals("preference_stamp_timeformat_none"))
                    {
                        stamp = false;
                    }

                    // Mirroring defaults to true, so a front-camera frame is flipped horizontally
                    // only when the user has turned mirroring off.
                    if (renderer.frontCamera && !mirror)
                    {
                        bitmap = renderer.mirrorBitmap(null, bitmap, null);
                    }

                    if (renderer.activity != null && renderer.activity != null != false)
                    {
                        boolean bottomTipVisible = renderer.activity.hasStickers();

                        // Stickers are drawn only when the activity reports that it has some.
                        if (bottomTipVisible)
                        {
                            bitmap = renderer.drawStickers(null, bitmap, null);
                        }
                    }

                    if (stamp)
                    {
                        Date date = new Date();
                        bitmap = renderer.stampDateTime(null, bitmap, null, date);
                    }

                    boolean watermark = settings.getBoolean("preference_photo_watermark", false);
                    // The watermark, if enabled, is drawn last, over the stickers and stamp, and
                    // is told whether a stamp was drawn; scanFile is then called on the written
                    // file.
                    Analytics.saveBitmapAsJpeg(watermark ? renderer.addWatermark(null, bitmap, null, stamp) : bitmap, renderer.outputFile.getAbsolutePath(), null);
                    renderer.scanFile(renderer.outputFile);

                    // Before Q the photo already sits at its final path, so the task ends here.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                    {
                        return;
                    }

                    if (renderer.activity != null)
                    {
                        String fileName = Analytics.newImageFileName();
                        String albumName = renderer.activity.cameraHandler.getSaveLocationName();
                        String saveFileName = renderer.activity.cameraHandler.getOrCreateFile(Analytics.newImageFileName()).getAbsolutePath();
                        // Copies the temporary JPEG into the MediaStore under the cameraHandler's
                        // save-location album, with a fresh name from newImageFileName.
                        MediaUtils.copyInternalImageToMediaStore(renderer.activity, renderer.tempPhotoPath, fileName, albumName);
                    }
                    else
                    {
                        if (StorageHelper.useCameraFolder() != true)
                        {
                            String fileName = Analytics.newImageFileName();
                            String saveFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "VideoEditor" + File.separator + fileName;
                            MediaUtils.copyInternalImageToMediaStore(CameraApplication.instance, renderer.tempPhotoPath, fileName, "VideoEditor");
                        }
                        else
                        {
                            String fileName = Analytics.newImageFileName();
                            String saveFileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + fileName;
                            MediaUtils.copyInternalImageToMediaStore(CameraApplication.instance, renderer.tempPhotoPath, fileName, "Camera");
                        }
                    }
                }
                catch (IOException e) {}
            }
            catch (Exception e) {}
        }
        catch (OutOfMemoryError e) {}
    }
}
