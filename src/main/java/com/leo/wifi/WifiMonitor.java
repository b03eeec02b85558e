/*
 * Binder IPC interface with one call, getHotspotClients, in the standard AIDL shape. Stub is the
 * service-side base: onTransact checks the interface token, calls the local getHotspotClients and
 * writes a no-exception header followed by the typed list. Proxy is the client side: it writes the
 * token, sends the transaction, rethrows any remote exception and rebuilds the list with
 * HotspotClientScanResult.CREATOR. asInterface returns the local object when the binder is in the
 * same process and a Proxy otherwise.
 */
package com.leo.wifi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.leo.wifi.hotspot.HotspotClientScanResult;

import java.util.List;

public interface WifiMonitor extends IInterface {
    public abstract List<HotspotClientScanResult> getHotspotClients() throws RemoteException;

    public static abstract class Stub extends Binder implements WifiMonitor {
        private static final String DESCRIPTOR = "com.leo.wifi.IWifiMonitor";
        /**
         * Stub and Proxy must agree on this code.
         */
        static final int TRANSACTION_getHotspotClients = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it in the same
            // process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static WifiMonitor asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // No matching local interface means the binder belongs to another process, so calls
            // must go through a Proxy.
            if (iin == null || !(iin instanceof WifiMonitor))
                return new WifiMonitor.Stub.Proxy(obj);
            else
                return (WifiMonitor) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getHotspotClients: {
                    // Rejects a parcel whose token differs from DESCRIPTOR; the Proxy writes the
                    // matching token first.
                    data.enforceInterface(DESCRIPTOR);
                    List<HotspotClientScanResult> _result = this.getHotspotClients();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements WifiMonitor {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public List<HotspotClientScanResult> getHotspotClients() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getHotspotClients, _data, _reply, 0);
                    // Reads in the same order the Stub writes: the exception header, then the
                    // typed list.
                    _reply.readException();
                    return _reply.createTypedArrayList(HotspotClientScanResult.CREATOR);
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
