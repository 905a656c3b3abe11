/*
 * Defines the download service's binder interface: queue a Request, cancel by url, and add or
 * remove the ICallbackService that receives a url's events. Stub.onTransact unpacks each call and
 * dispatches it to the implementation, which MultiDownloadService supplies. Proxy is the client
 * side: start writes the interface token, each method appends its arguments, and finish sends the
 * call and recycles the parcels. Request is parcelled with ICallbackService.Stub's null-flag
 * helpers. Callbacks cross as binders and are turned back into ICallbackService by asInterface, so
 * for a client in another process the service gets a Proxy.
 */
package com.meituan.android.downloadmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.meituan.android.downloadmanager.model.Request;

/**
 * The download service, as an AIDL interface: start and cancel downloads, and (un)register the
 * callbacks of a url.
 */
public interface IMultiDownloadService extends IInterface {

    void download(Request request) throws RemoteException;

    void cancel(String url) throws RemoteException;

    void registerCallback(String url, ICallbackService callback) throws RemoteException;

    void unregisterCallback(String url, ICallbackService callback) throws RemoteException;

    abstract class Stub extends Binder implements IMultiDownloadService {

        static final String DESCRIPTOR = "com.meituan.android.downloadmanager.IMultiDownloadService";
        /**
         * The codes are consecutive, and onTransact treats DOWNLOAD to UNREGISTER as its range, so
         * any new call must extend that check.
         */
        static final int TRANSACTION_DOWNLOAD = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_CANCEL = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_REGISTER = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_UNREGISTER = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMultiDownloadService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A caller in the same process gets the stub itself; any other caller gets a Proxy.
            return local instanceof IMultiDownloadService ? (IMultiDownloadService) local : new Proxy(binder);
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
            // Codes outside the four calls of this interface go to Binder's default handling.
            if (code < TRANSACTION_DOWNLOAD || code > TRANSACTION_UNREGISTER) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_DOWNLOAD:
                    // Request is read with the null flag of ICallbackService.Stub, so
                    // Proxy.download must write it with the matching write helper.
                    download(ICallbackService.Stub.read(data, Request.CREATOR));
                    break;
                case TRANSACTION_CANCEL:
                    cancel(data.readString());
                    break;
                case TRANSACTION_REGISTER:
                    // Arguments are read in the order Proxy wrote them, the url string first and
                    // then the binder. A null binder becomes a null callback, which
                    // MultiDownloadService's registerCallback ignores.
                    registerCallback(data.readString(), ICallbackService.Stub.asInterface(data.readStrongBinder()));
                    break;
                // Only TRANSACTION_UNREGISTER reaches default once the range check has passed.
                default:
                    unregisterCallback(data.readString(), ICallbackService.Stub.asInterface(data.readStrongBinder()));
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements IMultiDownloadService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void download(Request request) throws RemoteException {
                Parcel data = start();
                ICallbackService.Stub.write(data, request);
                finish(TRANSACTION_DOWNLOAD, data);
            }

            @Override
            public void cancel(String url) throws RemoteException {
                Parcel data = start();
                data.writeString(url);
                finish(TRANSACTION_CANCEL, data);
            }

            @Override
            public void registerCallback(String url, ICallbackService callback) throws RemoteException {
                Parcel data = start();
                data.writeString(url);
                // The callback crosses as its binder; when the client passes a Stub, the receiving
                // side wraps that binder in a Proxy.
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                finish(TRANSACTION_REGISTER, data);
            }

            @Override
            public void unregisterCallback(String url, ICallbackService callback) throws RemoteException {
                Parcel data = start();
                data.writeString(url);
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                finish(TRANSACTION_UNREGISTER, data);
            }

            /**
             * Every call starts with the interface token that onTransact enforces.
             */
            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Blocks until the service returns, then rethrows any exception the service wrote.
             * This method also recycles data, so callers must not use the parcel afterwards.
             */
            private void finish(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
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
