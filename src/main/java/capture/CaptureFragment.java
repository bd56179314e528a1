/*
 * Ties the scanner's camera and decoding to the fragment lifecycle. onResume makes a new
 * CameraManager and a decode thread with a QR-only, UTF-8 hint set. It then starts the camera at
 * once if the surface already exists, or waits for surfaceCreated. startCamera opens the driver,
 * starts the preview and posts decodeRunnable, and onPause undoes these steps.
 */
package capture;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;

import app.camera.PreviewFrameHandler;
import camera.CameraManager;
import scanner.DecodeHandler;

/**
 * Camera preview of the QR scanner. Each preview frame is decoded on a background thread
 * (DecodeHandler); a miss asks for the next frame, a hit posts the text to CaptureModel.scanResult.
 */
public class CaptureFragment extends Fragment {
    public CaptureModel viewModel;
    public CameraManager cameraManager;
    /**
     * Main-thread handler: the frame request is posted here, so onPause can cancel a pending one
     * with removeCallbacks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public HandlerThread decodeThread;
    public DecodeHandler decodeHandler;
    public SurfaceView surfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed; it tells onResume whether to start the
     * camera now or wait for the surface callback.
     */
    public boolean hasSurface;
    public final DecodeCallback callback = new DecodeCallback(this);

    /**
     * Each run asks for exactly one preview frame, since requestPreviewFrame uses a one-shot
     * callback; the next frame must be requested again.
     */
    public final Runnable decodeRunnable = new Runnable() {
        @Override
        public void run() {
            if (cameraManager != null) {
                cameraManager.requestPreviewFrame(callback);
            }
        }
    };

    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (!hasSurface) {
                hasSurface = true;
                startCamera(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            hasSurface = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewModel = new ViewModelProvider(requireActivity()).get(CaptureModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        surfaceView = new SurfaceView(requireContext());
        root.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraManager = new CameraManager(requireContext());
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        EnumMap<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // Built on the new thread's looper, so decoding runs off the main thread; callback is
        // passed in as its listener.
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), hints, callback);
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            startCamera(holder);
        } else {
            holder.addCallback(surfaceCallback);
        }
    }

    public void startCamera(SurfaceHolder holder) {
        // Returns early when onResume has not yet built the manager or the camera is already open,
        // so both the surface callback and onResume can call it.
        if (cameraManager == null || cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            handler.post(decodeRunnable);
        } catch (IOException | RuntimeException e) {
            Log.w("CaptureFragment", "open camera fail", e);
            Toast.makeText(requireContext(), "无法打开摄像头", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        // Cancels any pending frame request before the camera is closed.
        handler.removeCallbacks(decodeRunnable);
        if (decodeHandler != null) {
            // Sends message 1000 to the decode handler and drops both references, so the next
            // onResume builds a fresh thread and handler.
            decodeHandler.obtainMessage(1000).sendToTarget();
            decodeHandler = null;
            decodeThread = null;
        }
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
        // Removed only while no surface exists; when one does, the callback stays registered so
        // surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        super.onPause();
    }

    /**
     * Receives the preview frames and the decode outcome for its fragment.
     */
    public static final class DecodeCallback implements DecodeHandler.ResultPointListener, PreviewFrameHandler.PreviewFrameListener {
        public final CaptureFragment fragment;

        public DecodeCallback(CaptureFragment fragment) {
            this.fragment = fragment;
        }
    }
}
