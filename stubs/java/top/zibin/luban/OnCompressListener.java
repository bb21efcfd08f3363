// Stand-in for the Luban image compressor: its result callbacks, run on the main looper; only onSuccess must be written.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    /**
     * Luban declares onStart and onError abstract; only this stub gives them empty defaults.
     */
    default void onStart() {
    }

    void onSuccess(File file);

    default void onError(Throwable e) {
    }
}
