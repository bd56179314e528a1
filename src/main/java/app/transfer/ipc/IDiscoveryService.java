/*
 * Defines a Binder interface with two calls, start and stop discovery, and the two halves that
 * carry them between processes. Stub is the receiving side: a subclass supplies both methods, and
 * onTransact turns each incoming Parcel into a call on them. Proxy is the calling side: it writes
 * the descriptor token and any argument into a Parcel, sends it under the matching code, and
 * rethrows any exception the remote side reported. asInterface chooses between the two, handing
 * back the local object when the binder lives in the same process. Codes 1 and 2 must match
 * between Proxy and onTransact.
 */
package app.transfer.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDiscoveryService extends IInterface {
    /**
     * The int is the only argument of transaction code 1 and reaches the Stub unchanged; its
     * meaning is left to the implementing subclass.
     */
    void startDiscovery(int i) throws RemoteException;

    void stopDiscovery() throws RemoteException;

    public static abstract class Stub extends Binder implements IDiscoveryService {
        public final static int fallbackCode = 0;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it when caller and service share a process.
            this.attachInterface(this, "com.quavetia.app.transfer.service.dl.IDiscoveryService");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        /**
         * Returns null for a null binder and the Stub itself for an in-process binder, so local
         * calls skip parceling; any other binder is wrapped in a Proxy.
         */
        public static IDiscoveryService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.quavetia.app.transfer.service.dl.IDiscoveryService");
            if (local instanceof IDiscoveryService) {
                return (IDiscoveryService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface descriptor query
            if (code == 1598968902) {
                reply.writeString("com.quavetia.app.transfer.service.dl.IDiscoveryService");
                return true;
            }
            // Code 2 stops discovery and code 1 starts it; any other code goes to Binder's default
            // handling.
            if (code != 1) {
                if (code != 2) {
                    return super.onTransact(code, data, reply, flags);
                }
                // enforceInterface checks the token the Proxy wrote first and throws
                // SecurityException if it names a different interface, before any argument is
                // read.
                data.enforceInterface("com.quavetia.app.transfer.service.dl.IDiscoveryService");
                stopDiscovery();
                reply.writeNoException();
                return true;
            }
            data.enforceInterface("com.quavetia.app.transfer.service.dl.IDiscoveryService");
            int type = data.readInt();
            startDiscovery(type);
            reply.writeNoException();
            return true;
        }

        public final static class Proxy implements IDiscoveryService {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void startDiscovery(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.IDiscoveryService");
                    data.writeInt(type);
                    // Flag 0 makes the call synchronous, so the reply is filled before
                    // readException runs, which rethrows an exception written by the remote side.
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int fallback = Stub.fallbackCode;
                    }
                    reply.readException();
                } finally {
                    // Both parcels come from a pool, so they are recycled in finally even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void stopDiscovery() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.IDiscoveryService");
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int fallback = Stub.fallbackCode;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
