/*
 * Receives one preview frame per request and forwards it, with the current camera resolution, to
 * the decode handler of the fragment behind the listener.
 */
package app.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Message;
import android.util.Log;

import scanner.DecodeHandler;
import capture.CaptureFragment;

/**
 * Passes a requested preview frame to the scanner's decode handler.
 */
public final class PreviewFrameHandler implements Camera.PreviewCallback {

    public final CameraConfigurationManager configManager;
    public PreviewFrameListener listener;

    public PreviewFrameHandler(CameraConfigurationManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point size = configManager.cameraResolution;
        // The listener is taken and cleared before use, so each request yields at most one frame;
        // later frames are logged and dropped until a new listener is set.
        PreviewFrameListener previewFrameListener = this.listener;
        listener = null;
        if (previewFrameListener != null && size != null) {
            int width = size.x, height = size.y;
            // The listener must be a CaptureFragment.DecodeCallback; the frame is dropped without
            // a log if its fragment has no decode handler yet.
            DecodeHandler decodeHandler = ((CaptureFragment.DecodeCallback) previewFrameListener).fragment.decodeHandler;
            if (decodeHandler != null) {
                Message message = Message.obtain(decodeHandler);
                message.what = 1001;
                message.obj = data;
                message.arg1 = width;
                message.arg2 = height;
                message.sendToTarget();
            }
        } else {
            Log.d("h", "Got preview callback, but no handler or resolution available");
        }
    }

    public interface PreviewFrameListener {
    }

}
