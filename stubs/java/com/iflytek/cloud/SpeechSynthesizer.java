// Stand-in for the iFlytek cloud speech synthesizer: produces no sound, but reports init and each utterance through its listeners on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    /** Tags the posted speech callbacks so stopping removes only those. */
    private final Object speechToken = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();

    private SpeechSynthesizer() {
    }

    /** listener.onInit(ErrorCode.SUCCESS) comes later, on the main looper, not inside this call. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /**
     * Stops any utterance still pending, then posts, in order: onSpeakBegin,
     * onBufferProgress(100, 0, length, text), onSpeakProgress(100, 0, length) and onCompleted(null).
     * The spoken text reaches the listener as onBufferProgress's info argument.
     */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        stopSpeaking();
        final String spoken = text == null ? "" : text;
        final int length = spoken.length();
        if (listener == null) {
            return ErrorCode.SUCCESS;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBufferProgress(100, 0, length, spoken);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakProgress(100, 0, length);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(null);
            }
        });
        return ErrorCode.SUCCESS;
    }

    /** Drops the callbacks of the current utterance that have not run yet. */
    public void stopSpeaking() {
        mainHandler.removeCallbacksAndMessages(speechToken);
    }

    public void destroy() {
        stopSpeaking();
    }

    private void post(Runnable r) {
        mainHandler.postAtTime(r, speechToken, SystemClock.uptimeMillis());
    }
}
