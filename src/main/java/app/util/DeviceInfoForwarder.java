package app.util;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;

import gb.f_2;
import gb.g_2;
import lb.b_2;
import qb.c_2;

/**
 * Delivers one device-query result to the emitter. sink must be a c_2.a_2, because the cast below
 * depends on it.
 */
public final class DeviceInfoForwarder implements WifiP2pManager.DeviceInfoListener {
    public final f_2 sink;
    public DeviceInfoForwarder(c_2.a_2 sink) {
        this.sink = sink;
    }
    @Override
    public final void onDeviceInfoAvailable(WifiP2pDevice device) {
        // mark the emitter disposed once, then complete or deliver the device downstream
        final c_2.a_2 emitter = (c_2.a_2) this.sink;
        // A null device completes the emitter instead of delivering a value.
        if (device == null) {
            final Object current = emitter.get();
            final b_2 disposed = b_2.DISPOSED;
            if (current != disposed) {
                // getAndSet lets only the first caller past DISPOSED go on, so a repeated callback
                // is dropped.
                final ib.b_2 previous = (ib.b_2) emitter.getAndSet(disposed);
                if (previous != disposed) {
                    // The previous handle is disposed in finally, even when the downstream call
                    // throws.
                    try {
                        emitter.a.a();
                    } finally {
                        if (previous != null) {
                            previous.dispose();
                        }
                    }
                }
            }
        } else {
            final Object current = emitter.get();
            final b_2 disposed = b_2.DISPOSED;
            if (current != disposed) {
                final ib.b_2 previous = (ib.b_2) emitter.getAndSet(disposed);
                if (previous != disposed) {
                    final g_2 downstream = emitter.a;
                    try {
                        downstream.c(device);
                    } finally {
                        if (previous != null) {
                            previous.dispose();
                        }
                    }
                }
            }
        }
    }
}
