/*
 * A fragment used as shared state: the camera callbacks read and write its public fields directly,
 * with no accessors and no locking beyond the semaphore.
 */
package app.editor.callbacks;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import androidx.fragment.app.Fragment;

import java.util.concurrent.Semaphore;

/**
 * A camera2 preview as its device and session callbacks (CameraDeviceCallback,
 * CameraSessionCallback) drive it: the lock that its opener waits on, the opened device, the
 * preview request and session on the preview's SurfaceTexture. No code opens a camera through
 * it.
 */
public class CameraController extends Fragment {
    /**
     * One permit allows only one holder at a time; whoever acquires it must release it once the
     * device opens or fails, or the next acquire blocks.
     */
    public final Semaphore cameraOpenLock = new Semaphore(1);
    public CameraDevice cameraDevice;
    public SurfaceTexture surfaceTexture;
    public CaptureRequest.Builder previewRequestBuilder;
    public CameraCaptureSession captureSession;
    public boolean autoFlashEnabled;
}
