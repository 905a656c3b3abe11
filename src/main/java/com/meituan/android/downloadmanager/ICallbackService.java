/*
 * Defines the callback through which a download service reports one download's events to a client,
 * as an AIDL-style binder interface. Stub is what the client implements: onTransact unpacks a
 * parcel by transaction code and calls the matching method in the client's process. Proxy is what
 * the service holds when the stub lives in another process: each method writes the interface token
 * and its argument into a parcel and sends it with transact. The read and write helpers share a
 * null-flag format that IMultiDownloadService also uses for its Request.
 */
package com.meituan.android.downloadmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.meituan.android.downloadmanager.model.DownloadException;
import com.meituan.android.downloadmanager.model.DownloadInfo;

/**
 * The download service's callback to a client, as an AIDL interface: the events of one download.
 */
public interface ICallbackService extends IInterface {

    void onLoadStart(DownloadInfo info) throws RemoteException;

    void onLoadProgress(DownloadInfo info) throws RemoteException;

    void onLoadComplete(DownloadInfo info) throws RemoteException;

    void onLoadFailure(DownloadException exception) throws RemoteException;

    void onLoadTimeOut(DownloadException exception) throws RemoteException;

    abstract class Stub extends Binder implements ICallbackService {

        /**
         * Proxy sends this as the interface token and onTransact checks it with enforceInterface,
         * so both sides must agree on it; asInterface also uses it to find a stub in the same
         * process.
         */
        static final String DESCRIPTOR = "com.meituan.android.downloadmanager.ICallbackService";
        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, and onTransact's range check
         * takes START as the lowest and TIMEOUT as the highest, so a new code must go at the end
         * with the check widened.
         */
        static final int TRANSACTION_START = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_PROGRESS = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_COMPLETE = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_FAILURE = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_TIMEOUT = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallbackService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A caller in the same process gets the stub itself and calls it directly, with no
            // parcelling; any other caller gets a Proxy wrapping the binder.
            return local instanceof ICallbackService ? (ICallbackService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the five calls of this interface fall through to Binder's default
            // handling.
            if (code < TRANSACTION_START || code > TRANSACTION_TIMEOUT) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the caller wrote a different token, so a parcel meant for another
            // interface is not misread.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_START:
                    onLoadStart(read(data, DownloadInfo.CREATOR));
                    break;
                case TRANSACTION_PROGRESS:
                    onLoadProgress(read(data, DownloadInfo.CREATOR));
                    break;
                case TRANSACTION_COMPLETE:
                    onLoadComplete(read(data, DownloadInfo.CREATOR));
                    break;
                case TRANSACTION_FAILURE:
                    onLoadFailure(read(data, DownloadException.CREATOR));
                    break;
                // Only TRANSACTION_TIMEOUT reaches default, because the range check above has
                // already excluded every other code.
                default:
                    onLoadTimeOut(read(data, DownloadException.CREATOR));
                    break;
            }
            // Written only after the callback returns normally; Proxy.call reads it with
            // readException.
            reply.writeNoException();
            return true;
        }

        /**
         * Reads the null flag that write puts first: 0 means null, and anything else means the
         * object follows. For example, write(data, null) puts 0, and read then returns null
         * without calling the creator.
         */
        static <T> T read(Parcel data, Parcelable.Creator<T> creator) {
            return data.readInt() != 0 ? creator.createFromParcel(data) : null;
        }

        /**
         * Writes 1 followed by the object's fields, or just 0 for null. read must be called with
         * the matching creator at the same position in the parcel.
         */
        static void write(Parcel data, Parcelable value) {
            if (value == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                value.writeToParcel(data, 0);
            }
        }

        private static final class Proxy implements ICallbackService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onLoadStart(DownloadInfo info) throws RemoteException {
                call(TRANSACTION_START, info);
            }

            @Override
            public void onLoadProgress(DownloadInfo info) throws RemoteException {
                call(TRANSACTION_PROGRESS, info);
            }

            @Override
            public void onLoadComplete(DownloadInfo info) throws RemoteException {
                call(TRANSACTION_COMPLETE, info);
            }

            @Override
            public void onLoadFailure(DownloadException exception) throws RemoteException {
                call(TRANSACTION_FAILURE, exception);
            }

            @Override
            public void onLoadTimeOut(DownloadException exception) throws RemoteException {
                call(TRANSACTION_TIMEOUT, exception);
            }

            /**
             * Sends one synchronous call (flags 0) and waits for the reply; readException rethrows
             * here any exception the stub reported. Both parcels are recycled in finally, even if
             * transact throws.
             */
            private void call(int code, Parcelable value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    write(data, value);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
