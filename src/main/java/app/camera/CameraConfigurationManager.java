package app.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the screen size and picks the camera preview size for the scanner (after ZXing Android's
 * CameraConfigurationManager). The preview is shown in portrait, so the camera's long side is
 * compared with the screen's height.
 */
public final class CameraConfigurationManager {
    public final Context context;
    public Point screenResolution;
    public Point cameraResolution;

    public CameraConfigurationManager(Context context) {
        this.context = context;
    }

    public void initFromCameraParameters(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        cameraResolution = findBestPreviewSize(camera.getParameters(), screenResolution);
    }

    public void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
    }

    /**
     * The largest supported size whose aspect ratio is closest to the screen's; without a size
     * list the current preview size.
     */
    public static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
        List<Camera.Size> supported = parameters.getSupportedPreviewSizes();
        if (supported == null || supported.isEmpty()) {
            Camera.Size size = parameters.getPreviewSize();
            return size == null ? null : new Point(size.width, size.height);
        }
        ArrayList<Camera.Size> sizes = new ArrayList<>(supported);
        Collections.sort(sizes, new SortComparator(0));
        float screenRatio = (float) Math.max(screen.x, screen.y) / Math.min(screen.x, screen.y);
        Camera.Size best = sizes.get(0);
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float diff = Math.abs(ratio - screenRatio);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return new Point(best.width, best.height);
    }
}
