// Stand-in for the iFlytek cloud speech synthesizer: produces no sound, but reports init and each utterance through its listeners on the main looper, the end of an utterance after the time its speaking takes.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    /** How long speaking takes a character. */
    private static final long SPEAK_MILLIS_PER_CHAR = 60;
    /** The utterance being spoken; its callbacks run only while it still is. */
    private volatile Object utterance;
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

    /**
     * Values are stored and never read, so voice, speed, volume and audio path change nothing
     * here, while the SDK applies them.
     */
    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /**
     * Stops any utterance still pending, then reports, in order: onSpeakBegin and
     * onBufferProgress(100, 0, length, text) at once, and onSpeakProgress(100, 0, length) and
     * onCompleted(null) once the text has been "spoken", SPEAK_MILLIS_PER_CHAR a character later,
     * in real time. The spoken text reaches the listener as onBufferProgress's info argument.
     */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        stopSpeaking();
        final String spoken = text == null ? "" : text;
        final int length = spoken.length();
        if (listener == null) {
            return ErrorCode.SUCCESS;
        }
        final Object current = new Object();
        utterance = current;
        post(current, new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, length, spoken);
            }
        });
        Thread speaking = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(length * SPEAK_MILLIS_PER_CHAR);
                } catch (InterruptedException e) {
                    return;
                }
                post(current, new Runnable() {
                    @Override
                    public void run() {
                        listener.onSpeakProgress(100, 0, length);
                        listener.onCompleted(null);
                    }
                });
            }
        }, "SpeechSynthesizer");
        speaking.setDaemon(true);
        speaking.start();
        return ErrorCode.SUCCESS;
    }

    /** The callbacks of the current utterance that have not run yet are dropped. */
    public void stopSpeaking() {
        utterance = null;
    }

    public void destroy() {
        stopSpeaking();
    }

    /** Runs the callback on the main looper unless its utterance was stopped meanwhile. */
    private void post(final Object owner, final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (utterance == owner) {
                    r.run();
                }
            }
        });
    }
}
