package capture;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Shared by the scan screen and its camera fragment: the decoded text of the QR code, null while
 * nothing is decoded.
 */
public final class CaptureModel extends ViewModel {
    public final MutableLiveData<String> scanResult = new MutableLiveData<>();
}
