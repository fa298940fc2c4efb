package com.prilaVo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.huwang.live.qisheng.R;

import d.j.a.g_2;
import d.j.a.h_2;

/**
 * Service that puts itself in the foreground with an ongoing notification. It also starts
 * HelperService on each build.
 */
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
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 a notification needs an existing channel. The id here must match the one
            // passed to the builder below.
            NotificationChannel notificationChannel = new NotificationChannel("com.example.recyclerviewtest.N1", "TEST",
                    NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService("notification")).createNotificationChannel(notificationChannel);
        }

        g_2 builder = new g_2(this, "com.example.recyclerviewtest.N1");
        String appName = getResources().getString(R.string.app_name);
        CharSequence title = appName;
        // 标题和内容最多保留 5120 个字符
        builder.e = title != null && appName.length() > 5120 ? appName.subSequence(0, 5120) : title;
        builder.f = "正在运行中".length() > 5120 ? "正在运行中".subSequence(0, 5120)
                : "正在运行中";
        builder.m = 8;
        long currentTimeMillis = System.currentTimeMillis();
        Notification baseNotification = builder.s;
        baseNotification.when = currentTimeMillis;
        baseNotification.icon = R.drawable.ic_logo;
        // A defaults value of 1 is Notification.DEFAULT_SOUND.
        baseNotification.defaults = 1;

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
        // 8.1以下大图标超出限制尺寸时按比例缩小
        if (bitmap != null && Build.VERSION.SDK_INT < 27) {
            Resources resources = builder.a.getResources();
            int maxWidth = resources.getDimensionPixelSize(androidx.core.R.dimen.compat_notification_large_icon_max_width);
            int maxHeight = resources.getDimensionPixelSize(androidx.core.R.dimen.compat_notification_large_icon_max_height);
            if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
                double scale = Math.min((double) maxWidth / Math.max(1, bitmap.getWidth()),
                        (double) maxHeight / Math.max(1, bitmap.getHeight()));
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(bitmap.getWidth() * scale),
                        (int) Math.ceil(bitmap.getHeight() * scale), true);
            }
        }
        builder.g = bitmap;

        h_2 compatBuilder = new h_2(builder);
        int sdkInt = Build.VERSION.SDK_INT;
        Notification notification;
        if (sdkInt >= 26) {
            notification = compatBuilder.a.build();
        } else if (sdkInt >= 24) {
            notification = compatBuilder.a.build();
            if (compatBuilder.g != 0) {
                // 0x200 is Notification.FLAG_GROUP_SUMMARY. These checks only act on notifications
                // that belong to a group.
                if (notification.getGroup() != null && (notification.flags & 0x200) != 0 && compatBuilder.g == 2) {
                    compatBuilder.c(notification);
                }
                if (notification.getGroup() != null && (notification.flags & 0x200) == 0 && compatBuilder.g == 1) {
                    compatBuilder.c(notification);
                }
            }
        } else {
            // Below API 24, custom views are copied onto the built notification by hand.
            compatBuilder.a.setExtras(compatBuilder.f);
            notification = compatBuilder.a.build();
            RemoteViews contentView = compatBuilder.c;
            if (contentView != null) {
                notification.contentView = contentView;
            }
            RemoteViews bigContentView = compatBuilder.d_4;
            if (bigContentView != null) {
                notification.bigContentView = bigContentView;
            }
            RemoteViews headsUpContentView = compatBuilder.h;
            if (headsUpContentView != null) {
                notification.headsUpContentView = headsUpContentView;
            }
            if (compatBuilder.g != 0) {
                if (notification.getGroup() != null && (notification.flags & 0x200) != 0 && compatBuilder.g == 2) {
                    compatBuilder.c(notification);
                }
                if (notification.getGroup() != null && (notification.flags & 0x200) == 0 && compatBuilder.g == 1) {
                    compatBuilder.c(notification);
                }
            }
        }
        // A custom content view, if set, overrides whatever view was chosen above.
        RemoteViews customContentView = compatBuilder.b.n;
        if (customContentView != null) {
            notification.contentView = customContentView;
        }
        return notification;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // A failure to enter the foreground is swallowed. The service still returns the
            // default start result with id 1001.
            startForeground(1001, buildForegroundNotification());
        } catch (Exception e) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class HelperService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            throw null;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
