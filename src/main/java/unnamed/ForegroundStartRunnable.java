/*
 * When run, promotes a WorkManager SystemForegroundService to the foreground with the stored
 * notification, picking the platform call by the device's Android version. Only the
 * version-specific helpers receive the foreground service type.
 */
package unnamed;

import android.app.Notification;
import android.os.Build;

import androidx.work.impl.foreground.SystemForegroundService;

public final class ForegroundStartRunnable implements Runnable {
    public final int foregroundServiceType;
    public final Notification notification;
    public final SystemForegroundService service;
    /**
     * Passed as the notification id to startForeground.
     */
    public final int startId;

    public ForegroundStartRunnable(SystemForegroundService service, int startId, Notification notification, int foregroundServiceType) {
        this.service = service;
        this.startId = startId;
        this.notification = notification;
        this.foregroundServiceType = foregroundServiceType;
    }

    @Override
    public final void run() {
        int sdk = Build.VERSION.SDK_INT;
        int id = this.startId;
        SystemForegroundService service = this.service;
        Notification notification = this.notification;
        int serviceType = this.foregroundServiceType;
        // Android 12 (S) and later go through Api31Helper, Android 10 and 11 through Api29Helper;
        // earlier versions use the two-argument startForeground, which has no service type, so
        // foregroundServiceType is dropped there.
        if (sdk >= Build.VERSION_CODES.S) {
            Api31Helper.startForeground(service, id, notification, serviceType);
        } else if (sdk >= Build.VERSION_CODES.Q) {
            Api29Helper.startForeground(service, id, notification, serviceType);
        } else {
            service.startForeground(id, notification);
        }
    }
}
