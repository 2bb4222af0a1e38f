/*
 * Promotes itself to a foreground service with an ongoing notification each time it is started,
 * and refuses binding.
 */
package uk.co.ixteren.runningpacesetter;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

// Started by MainActivity while the timer runs, so that Android keeps the app and its GPS updates alive.
public class ForegroundServiceHandler extends Service {
    private final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = new NotificationCompat.Builder(this, "CHANNEL_ID01")
                .setContentTitle(getString(R.string.app_name))
                .setContentText("The timer is running")
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setOngoing(true)
                .build();
        // Reusing the same id on every start replaces the one notification instead of adding
        // another.
        startForeground(NOTIFICATION_ID, notification);
        // If the process is killed, Android does not recreate the service until it is explicitly
        // started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs when started.
        return null;
    }
}
