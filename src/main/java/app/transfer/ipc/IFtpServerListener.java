/*
 * Tells the holder of a listener when the server starts and stops, through two argument-free calls
 * over Binder. A Stub subclass implements onStarted and onStopped and receives them in onTransact
 * under codes 1 and 2. Proxy sends those codes from the other process and blocks until the reply
 * arrives. IFtpServer's setListener branch turns a received binder into this interface, using the
 * local Stub when in-process and a Proxy otherwise.
 */
package app.transfer.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFtpServerListener extends IInterface {
    void onStarted() throws RemoteException;

    void onStopped() throws RemoteException;

    public static abstract class Stub extends Binder implements IFtpServerListener {
        public final static int fallbackCode = 0;

        public Stub() {
            // Attaching under the descriptor is what lets IFtpServer's queryLocalInterface return
            // this Stub instead of wrapping it in a Proxy.
            this.attachInterface(this, "com.quavetia.app.transfer.service.dl.IFtpServerListener");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface descriptor query
            if (code == 1598968902) {
                reply.writeString("com.quavetia.app.transfer.service.dl.IFtpServerListener");
                return true;
            }
            // Code 2 maps to onStopped and code 1 to onStarted; anything else falls through to
            // Binder's default handling.
            if (code != 1) {
                if (code != 2) {
                    return super.onTransact(code, data, reply, flags);
                }
                // Checks the token written by the Proxy before dispatching, and throws
                // SecurityException if it does not match.
                data.enforceInterface("com.quavetia.app.transfer.service.dl.IFtpServerListener");
                this.onStopped();
                reply.writeNoException();
                return true;
            }
            data.enforceInterface("com.quavetia.app.transfer.service.dl.IFtpServerListener");
            this.onStarted();
            reply.writeNoException();
            return true;
        }

        public final static class Proxy implements IFtpServerListener {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onStarted() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.IFtpServerListener");
                    // Flag 0 makes the call synchronous, so the caller waits until onStarted has
                    // returned on the other side, and readException rethrows anything it reported.
                    if(!this.remote.transact(1, data, reply, 0)) {
                        int fallback = Stub.fallbackCode;
                    }

                    reply.readException();
                } finally {
                    // Pooled parcels go back in finally so they are returned even when the remote
                    // call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void onStopped() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.IFtpServerListener");
                    if(!this.remote.transact(2, data, reply, 0)) {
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
