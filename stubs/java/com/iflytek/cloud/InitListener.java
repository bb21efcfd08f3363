// Stand-in for the iFlytek cloud speech SDK: told the init result code of a new SpeechSynthesizer.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
