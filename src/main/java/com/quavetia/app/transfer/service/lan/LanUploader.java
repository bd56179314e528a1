/*
 * Carries calls that start and query a LAN upload across process boundaries through Android's
 * Binder, in the same way LanDownloader does for downloads. An object extending LanUploaderStub
 * implements the seven methods on the service side; its onTransact reads each numbered request,
 * calls the matching method and writes the answer. Clients convert a bound IBinder with
 * asInterface, which returns the object directly inside its own process and otherwise wraps it in
 * a LanUploaderProxy that serialises each call and waits for the reply. The descriptor string, the
 * codes 1 to 7 and the order of values in each Parcel must stay identical on both sides.
 */
package com.quavetia.app.transfer.service.lan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * --------------------------
 * <br>Description: lan upload task interface for client
 * <br>--------------------------
 */
public interface LanUploader extends IInterface {

     /**
      * Service-side base class; a subclass supplies the upload operations while this class
      * dispatches incoming transactions to them.
      */
     abstract class LanUploaderStub extends Binder implements LanUploader {
        /**
         * A flags value of zero makes transact a blocking call that waits for the reply.
         */
        public static final int DEFAULT_FLAGS = 0;

        public LanUploaderStub() {
            // Binds the descriptor to this object so queryLocalInterface can find it; the same
            // string must be used everywhere in this interface.
            attachInterface(this, "com.quavetia.app.transfer.service.lan.ILanUploader");
        }

        /**
         * A null binder gives null rather than a proxy.
         */
        public static LanUploader asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Succeeds only for an object in this process registered under the same descriptor,
            // which avoids any Parcel round trip.
            IInterface local = obj.queryLocalInterface("com.quavetia.app.transfer.service.lan.ILanUploader");
            if (local instanceof LanUploader) {
                return (LanUploader) local;
            }
            // Any other binder is treated as remote and wrapped.
            return new LanUploaderProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.quavetia.app.transfer.service.lan.ILanUploader";
            switch (code) {
                // Answers the framework's descriptor query with no token check, since that query
                // sends no token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                // 启动上传任务，返回错误码
                case 1: {
                    // The proxy writes the interface token first, so it must be checked before
                    // reading the two strings; a mismatch throws SecurityException.
                    data.enforceInterface(descriptor);
                    // The first string, written by the proxy as receivedPath, is read here as
                    // taskInfo.
                    String taskInfo = data.readString();
                    String destPath = data.readString();
                    int errorCode = startUpload(taskInfo, destPath);
                    // Must precede the result because the proxy reads the exception header before
                    // the int.
                    reply.writeNoException();
                    reply.writeInt(errorCode);
                    return true;
                }

                case 2: {
                    data.enforceInterface(descriptor);
                    boolean isPaused = isPaused();
                    reply.writeNoException();
                    // True is sent as 1 and false as 0.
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
                    // A null array goes over as a negative length and comes back as null on the
                    // proxy side.
                    reply.writeStringArray(fileNames);
                    return true;
                }

                case 6: {
                    data.enforceInterface(descriptor);
                    // The implementation's count is passed back as a plain int.
                    int count = getUploadedCount();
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

            // Unmatched codes fall to Binder's default handling, which returns false for codes it
            // does not know.
            return super.onTransact(code, data, reply, flags);
        }

         /**
          * Client-side wrapper that turns each LanUploader call into a synchronous transact on the
          * remote binder.
          */
         final static class LanUploaderProxy implements LanUploader {
            public final IBinder remote;

            public LanUploaderProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int startUpload(String receivedPath, String destPath) throws RemoteException {
                // Pooled Parcels are released in finally, whether transact succeeds or throws.
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("com.quavetia.app.transfer.service.lan.ILanUploader");
                    p1.writeString(receivedPath);
                    p1.writeString(destPath);
                    // Waits here until the remote side has filled p2.
                    if (!remote.transact(1, p1, p2, DEFAULT_FLAGS)) {
                        // do nothing
                    }

                    // Rethrows any exception the service wrote instead of writeNoException; only
                    // then is the int read.
                    p2.readException();
                    return p2.readInt();
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override
            public boolean isPaused() throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("com.quavetia.app.transfer.service.lan.ILanUploader");
                    if (!remote.transact(2, p1, p2, DEFAULT_FLAGS)) {
                        // do nothing
                    }

                    p2.readException();
                    // Any nonzero value reads as true.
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
                    p1.writeInterfaceToken("com.quavetia.app.transfer.service.lan.ILanUploader");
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
                    p1.writeInterfaceToken("com.quavetia.app.transfer.service.lan.ILanUploader");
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
                    p1.writeInterfaceToken("com.quavetia.app.transfer.service.lan.ILanUploader");
                    if (!remote.transact(5, p1, p2, DEFAULT_FLAGS)) {
                    }

                    p2.readException();
                    // Returns null when the service replied with a null array.
                    return p2.createStringArray();
                } finally {
                    p2.recycle();
                    p1.recycle();
                }
            }

            @Override
            public int getUploadedCount() throws RemoteException {
                Parcel p1 = Parcel.obtain();
                Parcel p2 = Parcel.obtain();
                try {
                    p1.writeInterfaceToken("com.quavetia.app.transfer.service.lan.ILanUploader");
                    if (!remote.transact(6, p1, p2, DEFAULT_FLAGS)) {
                    }

                    p2.readException();
                    // Returns the count exactly as the implementation wrote it.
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
                    p1.writeInterfaceToken("com.quavetia.app.transfer.service.lan.ILanUploader");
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
     * The returned int comes straight from the implementation's startUpload, unchanged by the
     * proxy.
     */
    int startUpload(String receivedPath, String destPath) throws RemoteException;

    boolean isPaused() throws RemoteException;

    boolean isFinished() throws RemoteException;

    int getErrorCode() throws RemoteException;

    String getSavePath() throws RemoteException;

    String[] getFileNames() throws RemoteException;

    /**
     * Upload counterpart of getDownloadedCount, carried as transaction code 6.
     */
    int getUploadedCount() throws RemoteException;

}
