// Stand-in for the XG (Tencent Xinge) push SDK: the notification-shown result; the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
