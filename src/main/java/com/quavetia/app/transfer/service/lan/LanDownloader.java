/*
 * Carries calls that start and query a LAN download across process boundaries through Android's
 * Binder. A service-side object extends LanDownloaderStub and implements the seven methods. Its
 * onTransact unpacks each numbered call, runs the matching method and writes the result into the
 * reply Parcel. A client passes the IBinder it got from binding to asInterface. That yields the
 * object itself when it lives in the same process, or a LanDownloaderProxy that packs each call
 * into a Parcel and sends it through transact. Stub and proxy must agree on the descriptor string,
 * the codes 1 to 7 and the order of values in each Parcel.
 */
package com.quavetia.app.transfer.service.lan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * --------------------------
 * <br>Description: lan download task interface for client calling
 * <br>------------------------
 */
public interface LanDownloader extends IInterface {

     /**
      * Base class for the service-side implementation; subclasses supply the seven operations, and
      * this class turns incoming transactions into calls on them.
      */
     abstract class LanDownloaderStub extends Binder implements LanDownloader {
        /**
         * Zero means a normal two-way transaction: the caller's transact blocks until onTransact
         * has written the reply.
         */
        public static final int DEFAULT_FLAGS = 0;

        public LanDownloaderStub() {
            // Registering the descriptor lets queryLocalInterface with the same string hand back
            // this object, so the string must match the one in asInterface, onTransact and the
            // proxy exactly.
            attachInterface(this, "com.quavetia.app.transfer.service.lan.ILanDownloader");
        }

        /**
         * Returns null for a null binder, so callers must check before use.
         */
        public static LanDownloader asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Within one process this finds the stub itself, and calls then run as plain Java
            // calls with no Parcel copying.
            IInterface local = obj.queryLocalInterface("com.quavetia.app.transfer.service.lan.ILanDownloader");
            if (local instanceof LanDownloader) {
                return (LanDownloader) local;
            }
            // The binder belongs to another process, or to an object registered under a different
            // descriptor, so every call is sent over transact.
            return new LanDownloaderProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.quavetia.app.transfer.service.lan.ILanDownloader";
            switch (code) {
                // The framework's descriptor query is answered without enforceInterface, because
                // no interface token is sent with it.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                // 启动下载任务，回复实现返回的状态码
                case 1: {
                    // Reads the token the proxy wrote first and throws SecurityException if it
                    // names another interface, so it must come before any argument is read.
                    data.enforceInterface(descriptor);
                    // The first string, sent by the proxy as receivedPath, arrives here as
                    // taskInfo; reads must follow the proxy's write order.
                    String taskInfo = data.readString();
                    String destPath = data.readString();
                    int status = startDownload(taskInfo, destPath);
                    // The proxy calls readException before readInt, so this marker has to precede
                    // the result.
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                }

                case 2: {
                    data.enforceInterface(descriptor);
                    boolean isPaused = isPaused();
                    reply.writeNoException();
                    // A boolean crosses as an int, 1 or 0, and the proxy treats any nonzero value
                    // as true.
                    reply.writeInt(isPaused ? 1 : 0);
                    return true;
                }

                case 3: {
                    data.enforceInterface(descriptor);
                    boolean isFinished = isFinished();
                    reply.writeNoException();
                    reply.writeInt(isFinished ? 1 : 0);
                    return true;
                }

                case 4: {
                    data.enforceInterface(descriptor);
                    final String savePath = getSavePath();
                    reply.writeNoException();
                    reply.writeString(savePath);
                    return true;
                }

                case 5: {
                    data.enforceInterface(descriptor);
                    String[] fileNames = getFileNames();
                    reply.writeNoException();
                    // A null array is written with a negative length, which createStringArray on
                    // the proxy side turns back into null.
                    reply.writeStringArray(fileNames);
                    return true;
                }

                case 6: {
                    data.enforceInterface(descriptor);
                    int count = getDownloadedCount();
                    reply.writeNoException();
                    reply.writeInt(count);
                    return true;
                }

                case 7: {
                    data.enforceInterface(descriptor);
                    int errorCode = getErrorCode();
                    reply.writeNoException();
                    reply.writeInt(errorCode);
                    return true;
                }
            }

            // Codes not handled above go to Binder's default handling, which covers the
            // framework's own codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }

         final static class LanDownloaderProxy implements LanDownloader {
            public final IBinder remote;

            public LanDownloaderProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int startDownload(String receivedPath, String destPath) throws RemoteException {
                // Both Parcels come from a shared pool and are recycled in finally, so a
                // RemoteException from transact or readException still returns them.
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("com.quavetia.app.transfer.service.lan.ILanDownloader");
                    p1.writeString(receivedPath);
                    p1.writeString(destPath);
                    // Blocks until the remote onTransact has written the reply into p2.
                    if (!remote.transact(1, p1, p2, DEFAULT_FLAGS)) {
                        // do nothing
                    }

                    // Rethrows any exception the remote side wrote in place of writeNoException,
                    // before the result is read.
                    p2.readException();
                    // This is the status code returned by the implementation's startDownload.
                    return p2.readInt();
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            public boolean isPaused() throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("com.quavetia.app.transfer.service.lan.ILanDownloader");
                    if (!remote.transact(2, p1, p2, DEFAULT_FLAGS)) {
                        // do nothing
                    }

                    p2.readException();
                    // Any nonzero int decodes as true, matching the stub's 1 for true.
                    return p2.readInt() != 0;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override
            public boolean isFinished() throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("com.quavetia.app.transfer.service.lan.ILanDownloader");
                    if (!remote.transact(3, p1, p2, DEFAULT_FLAGS)) {
                    }

                    p2.readException();
                    return p2.readInt() != 0;
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override
            public String getSavePath() throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("com.quavetia.app.transfer.service.lan.ILanDownloader");
                    if (!remote.transact(4, p1, p2, DEFAULT_FLAGS)) {

                    }

                    p2.readException();
                    return p2.readString();
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override
            public String[] getFileNames() throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("com.quavetia.app.transfer.service.lan.ILanDownloader");
                    if (!remote.transact(5, p1, p2, DEFAULT_FLAGS)) {
                    }

                    p2.readException();
                    // Yields null when the implementation returned a null array.
                    return p2.createStringArray();
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override
            public int getDownloadedCount() throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("com.quavetia.app.transfer.service.lan.ILanDownloader");
                    if (!remote.transact(6, p1, p2, DEFAULT_FLAGS)) {
                    }

                    p2.readException();
                    return p2.readInt();
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override
            public int getErrorCode() throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("com.quavetia.app.transfer.service.lan.ILanDownloader");
                    if (!remote.transact(7, p1, p2, DEFAULT_FLAGS)) {

                    }

                    p2.readException();
                    return p2.readInt();
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }
        }
    }

    /**
     * Returns the status code chosen by the implementation; the proxy hands it back unchanged.
     */
    int startDownload(String receivedPath, String destPath) throws RemoteException;

    boolean isPaused() throws RemoteException;

    boolean isFinished() throws RemoteException;

    int getErrorCode() throws RemoteException;

    String getSavePath() throws RemoteException;

    String[] getFileNames() throws RemoteException;

    int getDownloadedCount() throws RemoteException;

}
