// Stand-in for the XG (Tencent Xinge) push SDK: a push notification not yet shown; doNotify posts it.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

public class XGNotifaction {

    private static final String CHANNEL_ID = "xg_push";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Context context;
    private final String title;
    private final String content;
    private final String customContent;

    public XGNotifaction(Context context, String title, String content, String customContent) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    /** Posts the notification; tapping it opens the app's launcher activity. */
    public void doNotify() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);
        int id = NEXT_ID.getAndIncrement();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }

    @Override
    public String toString() {
        return "XGNotifaction [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
