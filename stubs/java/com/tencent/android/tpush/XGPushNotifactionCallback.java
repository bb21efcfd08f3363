// Stand-in for the XG (Tencent Xinge) push SDK: lets the app take over showing a push notification.
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction xGNotifaction);
}
