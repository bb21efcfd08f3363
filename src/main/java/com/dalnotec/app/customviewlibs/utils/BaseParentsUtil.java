/*
 * Static helpers that return an activity's default display width and height in pixels, both read
 * from a DisplayMetrics filled on each call.
 */
package com.dalnotec.app.customviewlibs.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class BaseParentsUtil {

    /**
     * 获取屏幕宽度
     */
    public static int getDisplayMetricsWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getDisplayMetricsHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics writes into the passed object rather than returning one.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
