// Stand-in for the iFlytek cloud speech SDK's setup call: accepts the "appid=..." string; nothing is contacted.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        // The params are ignored.
        return new SpeechUtility();
    }
}
