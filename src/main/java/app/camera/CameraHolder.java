/*
 * Pairs an opened camera with the info that describes it, such as its facing.
 */
package app.camera;

import android.hardware.Camera;

public final class CameraHolder {

    public final Camera camera;
    public final Camera.CameraInfo info;

    public CameraHolder(Camera camera, Camera.CameraInfo info) {
        this.camera = camera;
        this.info = info;
    }

}
