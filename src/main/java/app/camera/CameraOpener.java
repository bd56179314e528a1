/*
 * Opens the first back-facing camera, or camera 0 when none faces back, and returns it with its
 * info; returns null when the device reports no cameras.
 */
package app.camera;

import android.hardware.Camera;
import android.util.Log;

public final class CameraOpener {

    public static CameraHolder openCamera() {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            Log.w("y6.f", "No cameras!");
            return null;
        }

        // Without a back camera, the loop leaves this describing the last camera scanned; it is reloaded for camera 0 below.
        Camera.CameraInfo cameraInfo = null;
        int index;
        for (index = 0; index < numCameras; index++) {
            cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(index, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }

        Camera camera;
        // The loop breaks only on a back camera, so an index below the count means one was found;
        // with a front camera at 0 and a back camera at 1, camera 1 opens.
        if (index < numCameras) {
            Log.i("y6.f", "Opening camera #" + index);
            camera = Camera.open(index);
        } else {
            Log.i("y6.f", "No camera facing back; returning camera #0");
            camera = Camera.open(0);
            cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(0, cameraInfo);
        }

        return new CameraHolder(camera, cameraInfo);
    }

}
