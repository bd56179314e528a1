package camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

import app.camera.AutoFocusManager;
import app.camera.CameraConfigurationManager;
import app.camera.CameraHolder;
import app.camera.CameraOpener;
import app.camera.PreviewFrameHandler;

/**
 * Owns the camera of the QR scanner (after ZXing Android's CameraManager): opens it on a preview
 * surface, keeps it focusing and hands single preview frames to a listener. The framing rectangle
 * is the centred square the scan frame shows.
 */
public final class CameraManager {
    public final CameraConfigurationManager cameraConfiguration;
    public final PreviewFrameHandler previewCallback;
    public CameraHolder camera;
    public AutoFocusManager autoFocusManager;
    public Rect framingRect;
    public Rect framingRectInPreview;
    public boolean previewing;

    public CameraManager(Context context) {
        this.cameraConfiguration = new CameraConfigurationManager(context);
        this.previewCallback = new PreviewFrameHandler(cameraConfiguration);
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        CameraHolder theCamera = this.camera;
        if (theCamera == null) {
            theCamera = CameraOpener.openCamera();
            if (theCamera == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
            this.camera = theCamera;
        }
        theCamera.camera.setPreviewDisplay(holder);
        cameraConfiguration.initFromCameraParameters(theCamera.camera);
        cameraConfiguration.setDesiredCameraParameters(theCamera.camera);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        CameraHolder theCamera = this.camera;
        if (theCamera != null && !previewing) {
            theCamera.camera.startPreview();
            previewing = true;
            autoFocusManager = new AutoFocusManager(theCamera.camera);
        }
    }

    public synchronized void stopPreview() {
        if (autoFocusManager != null) {
            autoFocusManager.stop();
            autoFocusManager = null;
        }
        if (camera != null && previewing) {
            camera.camera.stopPreview();
            previewCallback.listener = null;
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to listener once; it must ask again for the one after.
     */
    public synchronized void requestPreviewFrame(PreviewFrameHandler.PreviewFrameListener listener) {
        CameraHolder theCamera = this.camera;
        if (theCamera != null && previewing) {
            previewCallback.listener = listener;
            theCamera.camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * A centred square of five eighths of the screen width, in screen coordinates; null before the
     * camera is configured.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }
            Point screen = cameraConfiguration.screenResolution;
            if (screen == null) {
                return null;
            }
            int size = screen.x * 5 / 8;
            int left = (screen.x - size) / 2;
            int top = (screen.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }
}
