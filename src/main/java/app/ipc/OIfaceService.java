/*
 * Client side of a remote service that takes string commands and a notifier callback. asInterface
 * turns a Binder into an OIfaceService, which is either the local object itself or a proxy that
 * writes each call into a Parcel and sends it through transact. A caller registers an
 * OIfaceNotifier so that the service can call back into this process.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OIfaceService extends IInterface {
    void sendCommand(String command) throws RemoteException;
    void registerCallback(OIfaceNotifier notifier) throws RemoteException;

    abstract class OIfaceServiceStub extends Binder implements OIfaceService {
        /**
         * Returns null for a null binder, the local implementation when the binder lives in this
         * process, and otherwise a new proxy that wraps it.
         */
        public static OIfaceService asInterface(IBinder remote) {
            if (remote == null) {
                return null;
            }
            IInterface iface = remote.queryLocalInterface("com.oppo.oiface.IOIfaceService");
            if (iface != null && iface instanceof OIfaceService) return (OIfaceService) iface;
            return new OIfaceServiceProxy(remote);
        }

        private static class OIfaceServiceProxy implements OIfaceService {
            private IBinder remote;

            OIfaceServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(OIfaceNotifier cb) throws RemoteException {
                // Both parcels come from the shared pool and go back in the finally block, even
                // when transact or readException throws.
                android.os.Parcel data = android.os.Parcel.obtain();
                Parcel reply= Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oppo.oiface.IOIfaceService");
                    // A null callback is sent as a null binder rather than failing here.
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // Synchronous call with code 154: it blocks until the remote side replies.
                    remote.transact(154, data, reply, 0);
                    // Rethrows locally any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendCommand(String command) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.oppo.oiface.IOIfaceService");
                    data.writeString(command);
                    // One-way call with code 155 and no reply parcel: transact returns without
                    // waiting, so no remote exception reaches the caller.
                    remote.transact(155, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
