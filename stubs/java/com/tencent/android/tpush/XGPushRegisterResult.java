// Stand-in for the XG (Tencent Xinge) push SDK: the register result type; the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
