/*
 * Reads the device advertising id over a raw binder. fetchAdInfo runs off the main thread and
 * first confirms that the store package is installed. It then binds to the identifier service and
 * waits for IdServiceConnection to hand over the binder, and reads the result through
 * IdServiceProxy. IdServiceConnection passes the binder from the binding callback to the waiting
 * caller through a one-slot queue, so fetchAdInfo blocks until the binder arrives or the wait
 * times out. IdServiceProxy builds each transaction by hand: it writes the interface token first,
 * then reads any remote exception before the result. The binding is released in a finally block
 * whether the read succeeds or throws.
 */
package app.adid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Google Play Advertising Id retriever<br/>
 * Sample Code
 * <pre><code>
 * AdInfo adInfo = AdvertisingIdClient.fetchAdInfo(context);
 * String advertisingId = adInfo.getAdId();
 * </code></pre>
 */
public class AdvertisingIdClient {
    /**
     * Looked up only to confirm the package is installed; it is public and mutable, so changing it
     * changes that check.
     */
    public static String playStorePackage = "com.android.vending";

    /**
     * Retrieve AD Info {@link AdInfo}; throws IOException if Google Play connection failed,
     * and rethrows the package lookup error if the Play Store is not installed.<br/>
     * You must call this method from a background thread.
     *
     * @param context {@code Context}
     * @return {@link AdInfo}
     * @throws Exception if the advertising id cannot be retrieved
     */
    public static AdInfo fetchAdInfo(Context context) throws Exception {
        // The binder wait below blocks the calling thread, while the binding callback is delivered
        // on the main thread, so the two cannot share that thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Check for Play Store package
        try {
            // A missing package throws NameNotFoundException, which reaches the caller unchanged
            // before any binding is attempted.
            context.getPackageManager().getPackageInfo(playStorePackage, 0);
        } catch (Exception exception) {
            throw exception;
        }

        // Initialize connection
        IdServiceConnection serviceConnection = new IdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // Connect to Advertising Id Service
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play connection failed");
        }
        try {
            // Blocks for up to 11 seconds; null means onServiceConnected had not run by then.
            IBinder binder = serviceConnection.takeBinder();
            if (binder == null) {
                throw new IOException("Google Play connection failed");
            }
            IdServiceProxy idService = new IdServiceProxy(binder);
            // Two separate transactions on the same binder, the id first and then the tracking
            // flag, both made before the finally block unbinds.
            return new AdInfo(idService.getId(), idService.isLimitAdTrackingEnabled(true));
        } catch (Exception exception) {
            throw exception;
        } finally {
            // Clean up binding
            context.unbindService(serviceConnection);
        }
    }

    /**
     * AD Info wrapper
     */
    public static final class AdInfo {

        public final String adId;

        public AdInfo(String adId, boolean isLatEnabled) {
            this.adId = adId;
        }

        public String getAdId() {
            return adId;
        }
    }

    public static final class IdServiceProxy implements IInterface {

        public IBinder binder;

        public IdServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * Sends only the interface token with transaction code 1; readException rethrows a failure
         * reported in the reply header, and otherwise the id string follows it.
         */
        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                // Both parcels come from the shared pool and are returned here even when transact
                // or readException throws.
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        /**
         * Writes the flag as int 1 or 0 after the token and uses transaction code 2; any non-zero
         * int in the reply counts as true.
         */
        public boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(paramBoolean ? 1 : 0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }
    }

    /**
     * Carries one binder from the binding callback to the single thread that calls takeBinder.
     */
    public static final class IdServiceConnection implements ServiceConnection {

        public boolean connected = false;
        /**
         * Capacity one: the binder put by onServiceConnected waits here until takeBinder polls it.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

        public IdServiceConnection() {
        }

        /**
         * Only one call per instance; connected is set before the wait, so a second call throws
         * IllegalStateException even if the first timed out.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (connected) {
                throw new IllegalStateException();
            }
            connected = true;
            return binderQueue.poll(11, TimeUnit.SECONDS);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put blocks while the slot is full, so a second connection callback waits until
                // the first binder has been taken.
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
