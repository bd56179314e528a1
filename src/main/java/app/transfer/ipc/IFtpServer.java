/*
 * Carries four calls for a server object over Binder: progress, listener registration, address
 * list and running state. Proxy sends each call under its code (1 isRunning, 2 setListener, 3
 * getAddresses, 4 getProgress) and reads the typed result from the reply. Stub's onTransact
 * dispatches the same codes, but for codes 1 and 2 it reads and writes fields of
 * TransferProgressPresenter directly instead of calling isRunning or setListener. Any Stub that
 * receives those codes must therefore be a TransferProgressPresenter. A listener binder arriving
 * in a Parcel is turned back into an IFtpServerListener, local or proxied.
 */
package app.transfer.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.transfer.presenter.TransferProgressPresenter;

public interface IFtpServer extends IInterface {
    float getProgress() throws RemoteException;

    /**
     * A null listener is allowed; it crosses as a null binder and clears the stored listener on
     * the receiving side.
     */
    void setListener(IFtpServerListener listener) throws RemoteException;

    String[] getAddresses() throws RemoteException;

    boolean isRunning() throws RemoteException;

    public static abstract class Stub extends Binder implements IFtpServer {
        public final static int fallbackCode = 0;

        public Stub() {
            // Registration under the descriptor lets asInterface-style lookups return this object
            // directly when the caller is in the same process.
            this.attachInterface(this, "com.quavetia.app.transfer.service.dl.IFtpServer");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface descriptor query
            if (code == 1598968902) {
                reply.writeString("com.quavetia.app.transfer.service.dl.IFtpServer");
                return true;
            }
            boolean result;
            // The nested tests dispatch from the inside out: code 4 returns the progress float, 3
            // the address array, 2 stores a listener and 1 reports the running flag.
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        data.enforceInterface("com.quavetia.app.transfer.service.dl.IFtpServer");
                        float result2 = this.getProgress();
                        reply.writeNoException();
                        // The float follows the no-exception header, and Proxy.getProgress reads
                        // them back in this same order.
                        reply.writeFloat(result2);
                        return true;
                    }
                    data.enforceInterface("com.quavetia.app.transfer.service.dl.IFtpServer");
                    String[] result3 = this.getAddresses();
                    reply.writeNoException();
                    // writeStringArray accepts null and the Proxy's createStringArray then returns
                    // null, so callers of getAddresses must handle a null list.
                    reply.writeStringArray(result3);
                    return true;
                }
                data.enforceInterface("com.quavetia.app.transfer.service.dl.IFtpServer");
                IBinder binder = data.readStrongBinder();
                IInterface local = binder == null ? null : binder.queryLocalInterface("com.quavetia.app.transfer.service.dl.IFtpServerListener");
                // Resolved like asInterface: a same-process listener is used directly, a remote
                // one is wrapped in a Proxy, and a null binder yields null. The result is stored
                // straight into the presenter's listener field, so a Stub that is not a
                // TransferProgressPresenter throws ClassCastException here.
                IFtpServerListener listener = binder == null ? null : local != null && (local instanceof IFtpServerListener) ? (IFtpServerListener) local : new IFtpServerListener.Stub.Proxy(binder);
                ((TransferProgressPresenter) this).listener = listener;
                reply.writeNoException();
                return true;
            }
            data.enforceInterface("com.quavetia.app.transfer.service.dl.IFtpServer");
            // Reads the presenter's running field directly; the boolean travels as int 1 or 0,
            // which isRunning turns back with != 0.
            result = ((TransferProgressPresenter) this).running;
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        public static final class Proxy implements IFtpServer {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final float getProgress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.IFtpServer");
                    // Code 4 must match the getProgress branch of onTransact; a mismatched code
                    // would run a different branch and misread the reply.
                    if (!this.remote.transact(4, data, reply, 0)) {
                        int fallback = Stub.fallbackCode;
                    }
                    reply.readException();
                    return reply.readFloat();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setListener(IFtpServerListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.IFtpServer");
                    // Only the listener's binder is sent; the receiving side rebuilds an interface
                    // around it, so the same object identity is not kept across processes.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int fallback = Stub.fallbackCode;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public final String[] getAddresses() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.IFtpServer");
                    if (!this.remote.transact(3, data, reply, 0)) {
                        int fallback = Stub.fallbackCode;
                    }

                    reply.readException();
                    // Reads the array in the layout written by writeStringArray, length first,
                    // with a negative length giving null.
                    return reply.createStringArray();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean isRunning() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.IFtpServer");
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int fallback = Stub.fallbackCode;
                    }

                    reply.readException();
                    // Any non-zero int means running, matching the 1 or 0 the Stub writes.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
