// Stand-in for the XG (Tencent Xinge) push SDK's receiver: turns an ACTION_PUSH_MESSAGE broadcast into onTextMessage, or into a shown notification and onNotificationShowedResult.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    /** An int extra: TYPE_TEXT_MESSAGE (the default) or TYPE_NOTIFICATION. */
    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_TEXT_MESSAGE = 1;
    public static final int TYPE_NOTIFICATION = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        int type = intent.getIntExtra(EXTRA_TYPE, TYPE_TEXT_MESSAGE);
        if (type == TYPE_TEXT_MESSAGE) {
            onTextMessage(context, new XGPushTextMessage(title, content, customContent));
        } else if (type == TYPE_NOTIFICATION) {
            XGNotifaction notifaction = new XGNotifaction(context, title, content, customContent);
            XGPushNotifactionCallback callback = XGPushManager.getNotifactionCallback();
            if (callback != null) {
                callback.handleNotify(notifaction);
            } else {
                notifaction.doNotify();
            }
            // The result passed here is empty, while the SDK's XGPushShowedResult carries the
            // shown message's title and content.
            onNotificationShowedResult(context, new XGPushShowedResult());
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    /**
     * Nothing in this stub calls this or onRegisterResult, while the SDK calls them when a
     * notification is tapped and after registration.
     */
    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult message);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);
}
