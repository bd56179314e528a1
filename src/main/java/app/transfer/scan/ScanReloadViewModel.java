/*
 * Holds no state; ScanReloadFragment obtains it scoped to itself.
 */
package app.transfer.scan;

import androidx.lifecycle.ViewModel;

public final class ScanReloadViewModel extends ViewModel {
}
