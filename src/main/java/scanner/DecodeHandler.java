/*
 * Runs on a decode thread's Looper and turns camera preview frames into barcode text. Message 1001
 * carries a luminance buffer, with the width in arg1 and the height in arg2; the frame is rotated
 * 90 degrees, cropped to the camera manager's framing rectangle and decoded with a
 * MultiFormatReader. A hit posts the text to the capture fragment's viewModel.scanResult, while a
 * miss re-posts the fragment's decodeRunnable as long as the fragment is resumed, so scanning
 * loops. Message 1000 stops handling and quits the Looper.
 */
package scanner;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;

import capture.CaptureFragment;

import com.google.zxing.common.HybridBinarizer;

import com.google.zxing.BinaryBitmap;

import camera.CameraManager;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;

public final class DecodeHandler extends Handler {

	public static final int NONE = 0;

	/**
	 * Declared as ResultPointListener, but each use below casts it to
	 * CaptureFragment.DecodeCallback, so the object passed in must be one.
	 */
	public final ResultPointListener host;

	public final MultiFormatReader multiFormatReader;

	/**
	 * Read by ResultPointRelay on every point; while it is null, points are only logged.
	 */
	public ResultPointCallback resultPointCallback;

	/**
	 * Cleared by message 1000 so that frames still queued after the quit are ignored.
	 */
	public boolean running = true;

	public DecodeHandler(Looper looper, EnumMap<DecodeHintType, Object> hints, CaptureFragment.DecodeCallback host) {
		super(looper);

		// The relay is put into the caller's hints map, which changes that map, so the reader
		// reports possible points back through this handler.
		ResultPointRelay resultPointRelay = new ResultPointRelay(this);
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointRelay);

		this.host = host;
		this.multiFormatReader = new MultiFormatReader();
		this.multiFormatReader.setHints( hints);
	}

	@Override
	public final void handleMessage(Message message) {
		if (!running) {
			return;
		}
		if (message.what == 1001) {
			byte[] bKey = (byte[]) message.obj;
			int width= message.arg1;
			int height = message.arg2;

			long t = System.currentTimeMillis();

			// Rotates clockwise: pixel (x, y) of a width×height frame lands at row x, column
			// height−1−y. For example, with width 4 and height 2, (0,0) goes to index 1 and (3,1)
			// to index 6.
			byte mByteRotate[]= new byte[bKey.length];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					mByteRotate[x * height + height - y - 1] = bKey[x + y * width];
				}
			}
			// Width and height swap to match the rotated buffer.
			int tmp = width;
			width = height;
			height  = tmp;

			PlanarYUVLuminanceSource source = null;

			CameraManager cameraManager = ((CaptureFragment.DecodeCallback) host).fragment.cameraManager;
			if (cameraManager != null) {
				Rect rect = null;
				// The preview rectangle is computed once and cached on the camera manager; the
				// lock covers both the null check and the write.
				synchronized (cameraManager) {
					if (cameraManager.framingRectInPreview == null) {
						Rect frame = cameraManager.getFramingRect();
						if (frame != null) {
							rect = new Rect(frame);
							Point cameraResolution = cameraManager.cameraConfiguration.cameraResolution;
							Point screenResolution = cameraManager.cameraConfiguration.screenResolution;
							// Axes are crossed: screen x scales by camera y and screen y by camera
							// x, with integer truncation, so left 100 on a 1080-wide screen with
							// camera y 720 becomes 72000/1080 = 66.
							if (cameraResolution != null && screenResolution != null) {
								// Scale by camera resolution vs. screen resolution
								rect.left = rect.left * cameraResolution.y / screenResolution.x;
								rect.right = rect.right * cameraResolution.y / screenResolution.x;
								rect.top = rect.top * cameraResolution.x / screenResolution.y;
								rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;

								cameraManager.framingRectInPreview = rect;
								Log.d("d", "Calculated framingRectInPreview rect: " + cameraManager.framingRectInPreview);
								Log.d("d", "cameraResolution: " + cameraResolution);
								Log.d("d", "screenResolution: " + screenResolution);
							}
						}
					}
					// Null here means there is no framing rect or no resolutions yet; the frame
					// then gets no source and is handled as a miss.
					rect = cameraManager.framingRectInPreview;
				}

				if (rect != null) {
					// Crops to the framing rect inside the rotated frame; ZXing throws
					// IllegalArgumentException if the rect reaches past width×height.
					source = new PlanarYUVLuminanceSource(
							mByteRotate,
							width,
							height,
							rect.left,
							rect.top,
							rect.width(),
							rect.height(),
							false);
				}
			}

			Result result = null ;
			if (source != null) {
				BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
				try {
					MultiFormatReader reader = multiFormatReader;
					// Installs the default readers on first use when none are set. The first reader
					// that recognises the image wins; when none matches, NotFoundException is thrown
					// and the catch below handles it like any other decode failure.
					result = reader.decodeWithState(binaryBitmap);
				} catch (ReaderException ignored) {
				} finally {
					// reset clears the reader's state between frames, whether decoding succeeded
					// or threw.
					multiFormatReader.reset();
				}
			}

			if (result != null) {
				// 传递显示的二维码
				Bundle bundle = new Bundle();

				// 二维码数据
				PlanarYUVLuminanceSource YUVSource = source;
				// The thumbnail is half the crop in each dimension, so the scale factor stored
				// below is 0.5 for even widths.
				int sampleWidth = YUVSource.getThumbnailWidth();
				int sampleHeight = YUVSource.getThumbnailHeight();
				// Each grey byte is copied into R, G and B; alpha is forced opaque.
				int[] pixels = YUVSource.renderThumbnail();

				// The stride and size use getWidth()/2 and getHeight()/2, which match the
				// thumbnail's dimensions, and the bitmap is then JPEG-encoded at quality 50 for
				// the bundle.
				Bitmap bitmap = Bitmap.createBitmap(pixels, 0, YUVSource.getWidth() / 2, YUVSource.getWidth() / 2, YUVSource.getHeight() / 2, Bitmap.Config.ARGB_8888);
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);

				byte[] buffer = outputStream.toByteArray();
				bundle.putByteArray("barcode_bitmap", buffer);
				bundle.putFloat("barcode_scaled_factor", (float) sampleWidth / YUVSource.getWidth());

				bundle.getByteArray("barcode_bitmap");
				bundle.getFloat("barcode_scaled_factor");
				CaptureFragment.DecodeCallback callback = (CaptureFragment.DecodeCallback) host;
				Log.d("b", "decode success");
				// postValue is used because this runs on the decode thread, not the main thread.
				callback.fragment.viewModel.scanResult.postValue(result.getText());
			} else {
				CaptureFragment fragment = ((CaptureFragment.DecodeCallback) host).fragment;
				// Retries only while the fragment is resumed, so a paused screen stops the loop.
				if (fragment.isResumed()) {
					// 循环扫描
					fragment.handler.post(fragment.decodeRunnable);
				}
			}
		} else if (message.what== 1000) {
			// Set before quitting so that any message dispatched afterwards returns at the top.
			running = false;
			getLooper().quit();
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Interface

	public interface ResultPointListener {
	}

}
