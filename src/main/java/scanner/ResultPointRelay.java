/*
 * Receives ZXing's possible-result-point callbacks during decoding, logs each one and forwards it
 * to the DecodeHandler's current resultPointCallback when one is set.
 */
package scanner;

import android.util.Log;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ResultPointRelay implements ResultPointCallback {

	////////////////////////////////////////////////////////////////////////////////////////////////////

	public final DecodeHandler decoder;

	////////////////////////////////////////////////////////////////////////////////////////////////////

	public ResultPointRelay(DecodeHandler decoder) {
		this.decoder = decoder;
	}

	@Override
	public final void foundPossibleResultPoint(ResultPoint point) {
		Log.d("b", "on result point callback");

		// Read on every point, so a callback assigned to the handler later takes effect without
		// rebuilding the reader.
		ResultPointCallback callback = decoder.resultPointCallback;
		if (callback != null) {
			callback.foundPossibleResultPoint(point);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
}
