/*
 * Background service whose only job is to keep an UpdateAppReceiver2 registered, listening for the
 * action built from "hzy.update." plus the app's package name, for as long as the service runs.
 * Registration happens on creation and again on each start, but the null check lets only the first
 * one take effect. The receiver is removed when the service is destroyed. The receiver stops this
 * service once a download reports 100.
 */
package hzy.app.networklibrary.download;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

public class MyService extends Service {

    /**
     * Value passed as the register flag on newer SDKs so that other apps cannot deliver broadcasts
     * to this receiver.
     */
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;
    private static final int SDK_RECEIVER_FLAGS_REQUIRED = 33;

    private UpdateAppReceiver2 receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        registerBroadCast();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        registerBroadCast();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, so the receiver is removed once and the field is cleared
        // for any later registration.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }


    /**
     * The null check means the calls from onCreate and from every onStartCommand register the
     * receiver only once. Registering again without it would leave the first receiver registered
     * and unreachable.
     */
    private void registerBroadCast() {
        if (receiver == null) {
            receiver = new UpdateAppReceiver2();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("hzy.update." + getPackageName());
            if (Build.VERSION.SDK_INT >= SDK_RECEIVER_FLAGS_REQUIRED) {
                registerReceiver(receiver, intentFilter, RECEIVER_NOT_EXPORTED_FLAG);
            } else {
                registerReceiver(receiver, intentFilter);
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
