// Stand-in for the XG (Tencent Xinge) push SDK's manager: registration hands back a per-install device token; no server is contacted.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;

public class XGPushManager {

    private static final String PREFS = "xg_push_stand_in";
    private static final String KEY_TOKEN = "device_token";

    private static XGPushNotifactionCallback notifactionCallback;

    private XGPushManager() {
    }

    /** Answers callback.onSuccess(token, 0) on the main looper; the token is made once and kept in SharedPreferences. */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        // The token is made locally and no receiver hears onRegisterResult, unlike the SDK, which
        // registers with its server.
        final String token = deviceToken(context);
        if (XGPushConfig.debug) {
            Log.d("XGPush", "registerPush token=" + token);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
            }
        });
    }

    /** The callback that XGPushBaseReceiver hands each notification to instead of showing it itself. */
    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    static XGPushNotifactionCallback getNotifactionCallback() {
        return notifactionCallback;
    }

    private static synchronized String deviceToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[20];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            token = hex.toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
