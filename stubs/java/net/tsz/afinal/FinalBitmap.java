// Stand-in for the afinal image loader: the app only creates it and sets the load-fail image.
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {

    private int loadFailImage;

    private FinalBitmap() {
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    public FinalBitmap configLoadfailImage(int resId) {
        // Stored but never used.
        loadFailImage = resId;
        return this;
    }
}
