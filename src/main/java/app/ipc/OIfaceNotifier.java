/*
 * Binder callback interface through which a remote service pushes a string into this process. The
 * abstract stub is the receiving side: a subclass implements onNotify, and onTransact unpacks each
 * incoming call into that method.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OIfaceNotifier extends IInterface {
    void onNotify(String str) throws RemoteException;

    abstract class OIfaceNotifierStub extends Binder implements OIfaceNotifier {
        public OIfaceNotifierStub() {
            // Registering the descriptor lets queryLocalInterface return this object directly when
            // the caller and the stub share a process.
            attachInterface(this, "com.oppo.oiface.IOIfaceNotifier");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Transaction 1 carries one string; enforceInterface rejects a parcel whose token does
            // not match, before the string is read.
            if (code == 1) {
                data.enforceInterface("com.oppo.oiface.IOIfaceNotifier");
                onNotify(data.readString());
                reply.writeNoException();
                return true;
            }
            // INTERFACE_TRANSACTION is the interface descriptor query
            if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Answers the descriptor query with the same string that the constructor registered.
            reply.writeString("com.oppo.oiface.IOIfaceNotifier");
            return true;
        }
    }
}
