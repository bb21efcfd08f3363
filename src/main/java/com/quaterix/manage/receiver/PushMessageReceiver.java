/*
 * Receives push callbacks from the Tencent XG push library and turns each text message into a
 * high-priority notification that opens MainActivity when tapped. When the message's custom
 * content is JSON with isAudio equal to 1, the message content is also read aloud by an iFlytek
 * speech synthesizer. sendAudio creates that synthesizer through init on first use and keeps it in
 * mTts for later messages handled by the same receiver instance. The two listener fields only log
 * synthesizer events, and the other push callbacks are left empty.
 */
package com.quaterix.manage.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.quaterix.manage.R;
import com.quaterix.manage.activity.MainActivity;

import org.json.JSONObject;


public class PushMessageReceiver extends XGPushBaseReceiver{


    private String voicer = "xiaoqi";
    private String mEngineType = "cloud";
    private SpeechSynthesizer mTts;
    /**
     * Only logs each stage of speech. onEvent does nothing, and nothing waits on onCompleted.
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            System.out.println("onSpeakBegin");
        }

        @Override
        public void onSpeakPaused() {
            System.out.println("onSpeakPaused");
        }

        @Override
        public void onSpeakResumed() {
            System.out.println("onSpeakResumed");
        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {
            System.out.println("onBufferProgress");
        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {
            System.out.println("onSpeakProgress");
        }

        @Override
        public void onCompleted(SpeechError speechError) {
            System.out.println("onCompleted");
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };
    /**
     * Runs when the synthesizer finishes starting. It only logs the result code, so a failed init
     * shows up later as a startSpeaking error code.
     */
    private InitListener mTtsInitListener = new  InitListener() {
        @Override
        public void onInit(int code) {
            System.out.println("InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                System.out.println("初始化失败,错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };

    /**
     * Registration, unregistration, tag, account, click and shown results are all ignored; only
     * onTextMessage acts on what arrives.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

        System.out.println(message.toString());

        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder;
            // From Android O onward a notification needs a channel. Creating the "static" channel
            // on every message is harmless, because creating an existing id again does not add a
            // second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("static", "Primary Channel", NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, "static");
            } else {
                // Before Android O, channels do not exist, so the builder is made without a
                // channel id.
                builder = new NotificationCompat.Builder(context);
            }
            // DEFAULT_ALL asks for the default sound, vibration and lights. The shown text is the
            // content with a suffix added, while speech later uses the bare content.
            builder.setContentTitle(message.getTitle())
                    .setContentText(message.getContent() + " 点击查看")
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true);
            Intent intent = new Intent(context, MainActivity.class);
            // CLEAR_TASK with NEW_TASK clears any existing task, so a tap always starts
            // MainActivity fresh.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The cast keeps only the low 32 bits of the time, so the value can be negative. For
            // example, 4294967297 ms becomes 1. The same number serves as both the PendingIntent
            // request code and the notification id.
            int id = (int) System.currentTimeMillis();
            builder.setContentIntent(PendingIntent.getActivity(context,
                    id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            Notification notification = builder.build();
            // Ongoing and insistent are flags of the notification, not defaults of its builder.
            notification.flags |= NotificationCompat.FLAG_ONGOING_EVENT | NotificationCompat.FLAG_INSISTENT;
            // Each message gets its own notification, unless two messages fall in the same
            // millisecond and share an id, in which case the later one replaces the earlier.
            manager.notify(id, notification);

            // The notification is already posted at this point. A missing or non-numeric isAudio,
            // or content that is not JSON, throws and only skips the speech.
            if (!TextUtils.isEmpty(message.getCustomContent())) {
                JSONObject object = new JSONObject(message.getCustomContent());
                int flag = object.getInt("isAudio");
                if (flag == 1) {
                    sendAudio(message.getContent(), context);
                }
            }


        } catch (Exception e){
            // Every failure above is only printed, and onTextMessage returns normally.
            e.printStackTrace();
        }

    }

    /**
     * The content is spoken exactly as received. An empty string or a null is passed straight to
     * startSpeaking.
     */
    private void sendAudio(String audioString, Context context) {

        // The synthesizer is built lazily, so messages without audio never create one.
        if (mTts == null) {
            init(context);
        }
        // A nonzero code is only logged. There is no retry, and the notification stays as posted.
        int code = mTts.startSpeaking(audioString, mTtsListener);
        if (code != ErrorCode.SUCCESS) {
            if (code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED){
                System.out.println("未安装则跳转到提示安装页面");
            }else {
                System.out.println("语音合成失败,错误码: " + code);
            }
        }
    }

    /**
     * Creates the synthesizer and sets its voice, engine and output options. SPEED, PITCH and
     * VOLUME are passed as strings: 50, 50 and 80.
     */
    private void init(Context context){
        mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
        mTts.setParameter(SpeechConstant.SPEED, "50");
        mTts.setParameter(SpeechConstant.PITCH, "50");
        mTts.setParameter(SpeechConstant.VOLUME, "80");
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The audio is written to one fixed path under external storage, so each new synthesis
        // reuses the same file.
        String path = Environment.getExternalStorageDirectory() + "/msc/tts.wav";
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, path);
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {

    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult message) {

    }

    @Override
    public void onDeleteAccountResult(Context context, int i, String s) {

    }

    @Override
    public void onSetAccountResult(Context context, int i, String s) {

    }
}
