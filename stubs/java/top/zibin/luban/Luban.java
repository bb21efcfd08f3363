// Stand-in for the Luban image compressor: scales a picture down to a long side of at most 1280 px and saves it as a JPEG in the cache dir.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {

    /** The only gear there is; putGear accepts any value and compresses the same way. */
    public static final int THIRD_GEAR = 3;

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private File file;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban putGear(int gear) {
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Calls onStart, then compresses on a background thread and reports onSuccess or onError. */
    public void launch() {
        final File source = file;
        final OnCompressListener l = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress(source);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (l != null) {
                                l.onSuccess(result);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (l != null) {
                                l.onError(e);
                            }
                        }
                    });
                }
            }
        }, "Luban").start();
    }

    private File compress(File source) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException("No image file: " + source);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot read image " + source);
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longSide / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + source);
        }
        File target = File.createTempFile("luban_", ".jpg", context.getCacheDir());
        OutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
