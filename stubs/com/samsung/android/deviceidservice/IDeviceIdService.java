package com.samsung.android.deviceidservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for Samsung's device-id service interface (vendor AIDL, not served). The service is
 * bound by name and only exists on Samsung devices; asInterface wraps whatever binder the system
 * gave and reads the OAID from it with the service's single transaction.
 */
public interface IDeviceIdService extends IInterface {
    String getOAID() throws RemoteException;

    abstract class Stub {
        private static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";

        public static IDeviceIdService asInterface(IBinder binder) {
            if (binder == null) return null;
            return new IDeviceIdService() {
                @Override
                public String getOAID() throws RemoteException {
                    android.os.Parcel data = android.os.Parcel.obtain();
                    android.os.Parcel reply = android.os.Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                        reply.readException();
                        return reply.readString();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
