/*
 * Keeps the game screen's process running with a foreground notification, started and stopped by
 * GoldLegendActivity. Each start command builds the notification and asks to run in the foreground
 * under id 1001. Building the notification also starts the nested HelperService, which adds no
 * behavior of its own. Neither service can be bound.
 */
package com.prilaVo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import com.huwang.live.qisheng.R;

import androidx.core.app.NotificationCompat;

public class GrayService extends Service {
    /**
     * 构建前台通知栏
     *
     * @return Notification
     */
    public final Notification buildForegroundNotification() {
        //启动HelperService
        startService(new Intent(this, HelperService.class));

        /*8.0以上需要先创建通知渠道*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com.example.recyclerviewtest.N1", "TEST",
                    NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
        }

        // The channel id here must match the one created above, or the notification has no channel
        // on newer Android versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.example.recyclerviewtest.N1");
        String appName = getResources().getString(R.string.app_name);
        builder.setContentTitle(appName);
        builder.setContentText("正在运行中");
        builder.setOnlyAlertOnce(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(R.drawable.ic_logo);
        builder.setDefaults(Notification.DEFAULT_SOUND);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
        builder.setLargeIcon(bitmap);
        return builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // If the notification cannot be built or posted, the exception is ignored and the
            // service keeps running as an ordinary started service.
            startForeground(1001, buildForegroundNotification());
        } catch (Exception e) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only the base-class start handling runs, and onBind returns null.
     */
    public static class HelperService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
