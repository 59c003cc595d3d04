/*
 * Fetches the device advertising ID and an opt-out flag by binding to a remote service and making
 * raw Binder transactions. getAdvertisingInfo checks the thread and a package, then binds with a
 * ServiceConnectionQueue. It blocks until onServiceConnected hands over the binder, wraps that
 * binder in AdvertisingIdProxy for two calls, and unbinds in finally. Every failure, checked or
 * not, leaves through rethrow as the original throwable, so callers see exceptions such as
 * NameNotFoundException or RemoteException unwrapped.
 */
package device.this_;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class AdvertisingIdFetcher {

    public static AdvertisingInfo getAdvertisingInfo(Context context){
        // Connection callbacks arrive on the main thread, so blocking there in takeBinder would
        // wait for a callback that can never run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Used only as a presence check: a missing package throws NameNotFoundException, which
            // reaches rethrow below.
            pm.getPackageInfo("com.android.vending", 0);

            ServiceConnectionQueue connectionQueue = new ServiceConnectionQueue();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            // False means no service matched the intent or the bind was refused; BIND_AUTO_CREATE
            // starts the service if it is not running.
            boolean available = context.bindService(intent, connectionQueue, Context.BIND_AUTO_CREATE);
            if (available){
                try {
                    // takeBinder blocks this thread until onServiceConnected queues the binder; an
                    // interrupt surfaces as InterruptedException.
                    AdvertisingIdProxy advertisingIdProxy = new AdvertisingIdProxy(connectionQueue.takeBinder());
                    AdvertisingInfo info = new AdvertisingInfo(advertisingIdProxy.getAdvertisingId(), advertisingIdProxy.queryOptOut(true));

                    Logger.error("advertisingId:" + info.getAdvertisingId());
                    Logger.error("optOutEnabled:" + info.optOutEnabled);
                    return info;
                } finally {
                    // Runs whether the transactions succeed or throw, releasing the connection
                    // made with this same queue object.
                    context.unbindService(connectionQueue);
                }
            }else {
                throw new IOException("Google Play connection failed");
            }

        } catch (Throwable th) {
            // rethrow never returns; the throw keyword only tells the compiler that this path
            // ends.
            throw rethrow(th);
        }
    }

    // 不声明受检异常，原样抛出捕获到的异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class ServiceConnectionQueue implements ServiceConnection {
        boolean taken = false;

        /**
         * Holds at most one binder, the one passed from the connection callback to the blocked
         * caller.
         */
        final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        public ServiceConnectionQueue(){

        }

        public IBinder takeBinder() throws InterruptedException {
            // A second call throws, so takeBinder works once per instance.
            if (this.taken) {
                throw new IllegalStateException();
            }
            this.taken = true;
            return this.binderQueue.take();
        }

        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                this.binderQueue.put(binder);
            } catch (InterruptedException e) {
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    }


    /**
     * Client for the remote interface built on raw transactions: each call writes the interface
     * token and arguments, transacts synchronously with flags 0, calls readException so a remote
     * exception is thrown before the payload is read, and recycles both pooled Parcels in finally.
     */
    private static final class AdvertisingIdProxy implements IInterface{
        private IBinder binder;

        public String getAdvertisingId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                this.binder.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public AdvertisingIdProxy(IBinder delegate) {
            this.binder = delegate;
        }

        public IBinder asBinder() {
            return this.binder;
        }
        public boolean queryOptOut(boolean advTrackingEnabled) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean travels as int 1 or 0; getAdvertisingInfo always passes true.
                data.writeInt(advTrackingEnabled ? 1 : 0);
                this.binder.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero reply int counts as true.
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    /**
     * Immutable result; optOutEnabled has no getter and is read directly by the enclosing class.
     */
    public static final class AdvertisingInfo {

        private final boolean optOutEnabled;
        private final String advertisingId;


        public AdvertisingInfo(String advertisingId, boolean optOutEnabled) {
            this.advertisingId = advertisingId;
            this.optOutEnabled = optOutEnabled;
        }


        /**
         * The Google advertising ID.
         */
        public String getAdvertisingId() {
            return advertisingId;
        }

    }

}
