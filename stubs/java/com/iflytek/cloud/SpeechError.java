// Stand-in for the iFlytek cloud speech SDK: the error type SynthesizerListener.onCompleted receives (the stand-in always passes null).
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
