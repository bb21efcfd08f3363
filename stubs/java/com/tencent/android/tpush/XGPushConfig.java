// Stand-in for the XG (Tencent Xinge) push SDK's configuration: only the debug-log switch.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static boolean debug;

    private XGPushConfig() {
    }

    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }
}
