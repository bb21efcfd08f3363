package com.quaterix.manage.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;
import java.util.concurrent.Semaphore;

/**
 * Speaks the text from the PARA_1 extra through a main-thread Handler, so synthesis runs outside
 * the IntentService worker; the worker waits until the text is spoken, so the service stops only
 * after its last request has been spoken.
 */
public class AudioService extends IntentService {
    private static String TAG = AudioService.class.getSimpleName();

    public static final String PARA_0 = "0";
    public static final String PARA_1 = "1";
    public static final String PARA_2 = "2";
    public static final String PARA_3 = "3";
    public static final String PARA_4 = "4";
    private String voicer = "xiaoqi";
    private String mEngineType = "cloud";
    private SpeechSynthesizer mTts;
    /**
     * Holds the latest text so it can be read by code that runs later than the request that set
     * it.
     */
    private String audioString;
    /** Released when the text of the request the worker waits on has been spoken, or cannot be. */
    private final Semaphore spoken = new Semaphore(0);

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only arg1 == 1 is handled; other messages are ignored.
            switch (msg.arg1){
                case 1:
                    String data = (String) msg.obj;
                    initAudio(data);
                    break;
            }

        }
    };

    private Gson gson = new Gson();

    public AudioService(String name) {
        super(name);
    }

    public AudioService() {
        super("AudioService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        if (intent == null){
            return;
        }

        // The PARA_0 and PARA_2 values are read and discarded.
        intent.getStringExtra(PARA_0);
        String content = intent.getStringExtra(PARA_1);
        intent.getStringExtra(PARA_2);

        Message msg = new Message();
        msg.arg1 = 1;
        msg.obj = content;

        // The worker thread waits after posting until the speech has ended, so the IntentService
        // does not stop, and cut it off, before then.
        handler.sendMessage(msg);
        spoken.acquireUninterruptibly();
    }

    private InitListener mTtsInitListener  = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            System.out.println("InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                System.out.println("初始化失败,错误码：" + code + ",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
                spoken.release();
            }else {
                // Runs when init completes; on a fresh synthesizer initAudio leaves the speaking
                // to this callback.
                int ret = mTts.startSpeaking(audioString, mTtsListener);
                if (ret != ErrorCode.SUCCESS) {
                    if (ret == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED){
                        System.out.println("未安装则跳转到提示安装页面");
                    }else {
                        System.out.println("语音合成失败,错误码: " + ret);
                    }
                    spoken.release();
                }
            }
        }
    };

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

            // The worker goes on with the next request; once none is left the IntentService stops
            // and onDestroy releases the synthesizer.
            spoken.release();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    private void init(){
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        mTts.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
        mTts.setParameter(SpeechConstant.SPEED, "50");
        mTts.setParameter(SpeechConstant.PITCH, "50");
        mTts.setParameter(SpeechConstant.VOLUME, "80");
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        String path = Environment.getDataDirectory() + "/msc/tts.wav";
        // The millisecond prefix gives each synthesis its own file, e.g. "1700000000000tts.wav".
        // The path computed just above is never used.
        String fileName = System.currentTimeMillis() + "tts.wav";
        String filePath = getFilePath()+"/quateRix/" + fileName;
        System.out.println(filePath);
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, filePath);
    }

    /**
     * Keeps the text in the field first, because the init callback reads it from there.
     */
    private void initAudio(String audioString) {
        this.audioString = audioString;

        if (mTts == null) {
            init();
            // The init callback starts speaking this text.
            return;
        }
        int code = mTts.startSpeaking(this.audioString, mTtsListener);
        if (code != ErrorCode.SUCCESS) {
            if (code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED){
                System.out.println("未安装则跳转到提示安装页面");
            }else {
                System.out.println("语音合成失败,错误码: " + code);
            }
            spoken.release();
        }
    }

    /**
     * Returns the external storage root after trying to create it. The "quateRix" subfolder used
     * in init is never created here.
     */
    private String getFilePath(){
        String path = Environment.getExternalStorageDirectory().getPath();
        File file = new File(path);

        if (!file.exists() || !file.isDirectory()){
            file.mkdirs();
        }
        return path;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mTts != null){
            mTts.stopSpeaking();
            mTts.destroy();
        }
        // A worker still waiting on speech that was stopped goes on, and ends with the service.
        spoken.release();
    }
}
