/*
 * Exposes a session service over Binder: opening a session from a SessionInfo, closing or checking
 * one by a long value, fetching its IFtpServer, and toggling keep-alive. Proxy sends codes 1, 2,
 * 4, 6 and 7, and onTransact also answers codes 3 and 5, which no Proxy method sends. Those two
 * cases act on fields of SessionService reached through SessionBinder, so they require the Stub to
 * be a SessionBinder. Nullable Parcelable arguments carry a leading 1 or 0 flag and nullable
 * binder results travel as a null binder. Both sides must keep the same field order for each code.
 */
package app.transfer.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.quavetia.app.transfer.bo.trans.TransExtract;
import com.quavetia.app.transfer.service.session.SessionBinder;
import com.quavetia.app.transfer.service.session.SessionService;

public interface ISessionService extends IInterface {
    void closeSession(long session) throws RemoteException;

    /**
     * Returns a String from the service; info may be null, and stamp travels as a separate long
     * written after it.
     */
    String createSession(SessionInfo info, long stamp) throws RemoteException;

    /**
     * May return null; a non-null result crosses as a binder that the Proxy turns into either the
     * local object or an IFtpServer.Proxy.
     */
    IFtpServer getServer(long stamp) throws RemoteException;

    boolean isSessionActive(long stamp) throws RemoteException;

    void setKeepAlive(boolean keepAlive) throws RemoteException;

    public static abstract class Stub extends Binder implements ISessionService {
        public final static int fallbackCode = 0;

        public Stub() {
            this.attachInterface(this, "com.quavetia.app.transfer.service.dl.ISessionService");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface descriptor query
            if (code == 1598968902) {
                reply.writeString("com.quavetia.app.transfer.service.dl.ISessionService");
                return true;
            }
            boolean result;
            long session;
            String response;
            switch (code) {
                case 1:
                    data.enforceInterface("com.quavetia.app.transfer.service.dl.ISessionService");
                    // Any non-zero int means true, matching the 1 or 0 written by setKeepAlive.
                    result = 0 != data.readInt();
                    this.setKeepAlive(result);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.quavetia.app.transfer.service.dl.ISessionService");
                    // The presence flag comes first: 0 means the caller passed null, and 1 means
                    // SessionInfo fields follow in the order writeToParcel wrote them. The long is
                    // read only after that, so the order must match Proxy.createSession.
                    SessionInfo info = 0 != data.readInt() ? SessionInfo.CREATOR.createFromParcel(data) : null;
                    long stamp = data.readLong();
                    response = this.createSession(info, stamp);
                    reply.writeNoException();
                    // writeString accepts null, so a null result from createSession reaches the
                    // Proxy as null.
                    reply.writeString(response);
                    return true;
                case 3:
                    // Clears the pending extract when its time matches; replies 1 if cleared
                    data.enforceInterface("com.quavetia.app.transfer.service.dl.ISessionService");
                    session = data.readLong();
                    // Casts this Stub to SessionBinder to reach its service; a Stub of any other
                    // class that receives code 3 throws ClassCastException.
                    SessionService service = ((SessionBinder) this).service;
                    TransExtract extract = service.extract;
                    int cleared = 0;
                    // Example: with a pending extract whose resTime is 42, a call carrying 42
                    // clears it and replies 1; a call carrying 41, or one made with no pending
                    // extract, leaves the field alone and replies 0.
                    if (extract != null && extract.resTime == session) {
                        service.extract = null;
                        cleared = 1;
                    }
                    reply.writeNoException();
                    reply.writeInt(cleared);
                    return true;
                case 4:
                    data.enforceInterface("com.quavetia.app.transfer.service.dl.ISessionService");
                    session = data.readLong();
                    // Goes through the overridable closeSession, unlike codes 3 and 5, so the
                    // subclass decides what closing does.
                    this.closeSession(session);
                    reply.writeNoException();
                    return true;
                case 5:
                    // The argument is read but not used
                    data.enforceInterface("com.quavetia.app.transfer.service.dl.ISessionService");
                    // Reading the long still advances the Parcel past the argument. The case then
                    // drops the service's task reference, which again assumes this Stub is a
                    // SessionBinder.
                    data.readLong();
                    ((SessionBinder) this).service.task = null;
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.quavetia.app.transfer.service.dl.ISessionService");
                    session = data.readLong();
                    IFtpServer server = this.getServer(session);
                    reply.writeNoException();
                    // The server is cast to IFtpServer.Stub, so getServer must return a local
                    // Stub; returning a Proxy would throw ClassCastException here.
                    reply.writeStrongBinder(server != null ? (IFtpServer.Stub) server : null);
                    return true;
                case 7:
                    data.enforceInterface("com.quavetia.app.transfer.service.dl.ISessionService");
                    session = data.readLong();
                    result = this.isSessionActive(session);
                    reply.writeNoException();
                    // Booleans go back as 1 or 0, which isSessionActive reads with != 0.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class Proxy implements ISessionService {
            public final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void setKeepAlive(boolean keepAlive) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.ISessionService");
                    data.writeInt(keepAlive ? 1 : 0);
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int fallback = Stub.fallbackCode;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String createSession(SessionInfo info, long stamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.ISessionService");
                    // The flag lets the receiver tell null from an object; without it
                    // createFromParcel would read the stamp as SessionInfo fields.
                    if(info != null) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // Written after the SessionInfo block because onTransact reads it in that
                    // position.
                    data.writeLong(stamp);
                    if(!this.remote.transact(2, data, reply, 0)) {
                        int fallback = Stub.fallbackCode;
                    }

                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void closeSession(long stamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.ISessionService");
                    data.writeLong(stamp);
                    if (!this.remote.transact(4, data, reply, 0)) {
                        int fallback = Stub.fallbackCode;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IFtpServer getServer(long stamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IFtpServer result;
                try {
                    data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.ISessionService");
                    data.writeLong(stamp);
                    if(!this.remote.transact(6, data, reply, 0)) {
                        int fallback = Stub.fallbackCode;
                    }

                    reply.readException();
                    // A null binder means getServer returned null on the other side; otherwise the
                    // binder is resolved as asInterface would, local object first, then a Proxy.
                    IBinder result2 = reply.readStrongBinder();
                    int serverFallback = IFtpServer.Stub.fallbackCode;
                    if (result2 == null) {
                        result = null;
                    } else {
                        IInterface local = result2.queryLocalInterface("com.quavetia.app.transfer.service.dl.IFtpServer");
                        result = local != null && local instanceof IFtpServer ? (IFtpServer) local : new IFtpServer.Stub.Proxy(result2);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                // The return sits after finally, so both parcels are recycled before the resolved
                // server is handed back.
                return result;
            }

            @Override
            public final boolean isSessionActive(long stamp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.quavetia.app.transfer.service.dl.ISessionService");
                    data.writeLong(stamp);
                    if(!this.remote.transact(7, data, reply, 0)) {
                        int fallback = Stub.fallbackCode;
                    }

                    reply.readException();
                    // Any non-zero int counts as active.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
