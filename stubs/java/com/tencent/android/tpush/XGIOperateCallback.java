// Stand-in for the XG (Tencent Xinge) push SDK: the callback XGPushManager.registerPush answers.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
