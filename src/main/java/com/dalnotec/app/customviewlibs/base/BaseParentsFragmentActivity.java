/*
 * Abstract support FragmentActivity that fixes the order of setup steps for subclasses and offers
 * the same navigation shortcuts as the fragment base. onCreate configures the window and creates
 * the two dialogs. It then installs content through either setContentView() or the onSwitchView
 * and initSwitchView hooks, and finally calls the title hook, findViewById() and setListener() in
 * that order. The navigation helpers build an Intent, may add extras, start it normally or for a
 * result, may finish this activity, and apply the shared transitions only when isIntentAnimation
 * returns true. The Back key goes through finishActivity, so leaving by Back can use the back
 * animation.
 */
package com.dalnotec.app.customviewlibs.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalnotec.app.customviewlibs.R;
import com.dalnotec.app.customviewlibs.dialog.CustomDialog;
import com.dalnotec.app.customviewlibs.dialog.CustomProDialog;
import com.dalnotec.app.customviewlibs.utils.BaseParentsUtil;

import java.io.Serializable;
import java.util.Map;
import java.util.Map.Entry;

public abstract class BaseParentsFragmentActivity extends FragmentActivity {
    /**
     * 0
     */
    public final static String PARA_0 = "0";
    /**
     * 1
     */
    public final static String PARA_1 = "1";
    /**
     * 2
     */
    public final static String PARA_2 = "2";
    /**
     * 3
     */
    public final static String PARA_3 = "3";
    /**
     * 4
     */
    public final static String PARA_4 = "4";
    /**
     * 过场动画
     */
    public final static int DEFAULT_ENTER_ANIM = R.anim.activity_input;
    /**
     * Forward exit animation, paired with the enter animation above and used by
     * jumpActivityAnimation.
     */
    public final static int DEFAULT_EXIT_ANIM = R.anim.activity_out;
    /**
     * 退出动画
     */
    public final static int DEFAULT_BACK_ENTER_ANIM = R.anim.activity_back_input;
    /**
     * Paired with the back enter animation above and used by finishActivityAnimation when this
     * activity closes.
     */
    public final static int DEFAULT_BACK_EXIT_ANIM = R.anim.activity_back_out;
    /**
     * 1000
     */
    public static final int RESULT_1000 = 1000;
    /**
     * 2000
     */
    public static final int RESULT_2000 = 2000;
    /**
     * 3000
     */
    public static final int RESULT_3000 = 3000;
    /**
     * 4000
     */
    public static final int RESULT_4000 = 4000;
    /**
     * 5000
     */
    public static final int RESULT_5000 = 5000;

    /**
     * 对话框
     */
    public CustomDialog customDialog;
    /**
     * 等待框
     */
    public CustomProDialog customProDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this runs ahead of the
        // content hooks below. Both branches drop the title bar, and only the full-screen branch
        // also sets FLAG_FULLSCREEN to hide the status bar.
        if (isFullScreen()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // Dialogs are built with this activity as context before any subclass hook runs, so
        // findViewById and setListener can use them.
        customDialog = new CustomDialog(this);
        customProDialog = new CustomProDialog(this);

        // When isSwitchView returns true, setContentView() is never called, and onSwitchView
        // followed by initSwitchView must install the content themselves.
        if (isSwitchView()) {
            onSwitchView();
            initSwitchView();
        } else {
            setContentView();
        }

        if (isTitleView()) {
            // Runs after the content is installed and before findViewById, so title views can
            // already be looked up here.
            onFindTitlleView();
        }
        // This calls the no-argument abstract hook, not Activity.findViewById(int). It runs after
        // content is set, so lookups made inside it can find the layout's views.
        findViewById();
        setListener();
    }

    /**
     * Defaults to false, so setContentView() is used unless a subclass overrides this.
     */
    protected boolean isSwitchView() {
        return false;
    }

    protected void onSwitchView() {
    }

    protected void initSwitchView() {
    }

    /**
     * Read only once in onCreate; changing its result later does not change the window.
     */
    protected abstract boolean isFullScreen();

    protected abstract boolean isTitleView();


    protected void onFindTitlleView() {
    }

    /**
     * Checked by every navigation helper and by finishActivity before a transition is applied;
     * when it returns false, no custom animation is set.
     */
    protected abstract boolean isIntentAnimation();

    /**
     * 设置布局
     */
    public abstract void setContentView();

    /**
     * 初始化View
     */
    public abstract void findViewById();

    /**
     * 设置监听等
     */
    public abstract void setListener();

    protected void showToast(String message) {
        // A null or empty message becomes an empty string, so a blank toast is still shown.
        Toast.makeText(BaseParentsFragmentActivity.this, TextUtils
                .isEmpty(message) ? "" : message, Toast.LENGTH_SHORT).show();
    }


    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public int getDisplayMetricsWidth() {
        // Delegates to BaseParentsUtil with this activity as the context.
        return BaseParentsUtil.getDisplayMetricsWidth(this);
    }

    /**
     * 获取屏幕高度
     *
     * @return
     */
    public int getDisplayMetricsHeight() {
        return BaseParentsUtil.getDisplayMetricsHeight(this);
    }

    /**
     * 跳转过场动画
     */
    protected void jumpActivityAnimation() {
        // overridePendingTransition only takes effect when called right after startActivity or
        // finish, so every helper calls this last.
        overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
    }

    /**
     * 退出动画
     */
    protected void finishActivityAnimation() {
        overridePendingTransition(DEFAULT_BACK_ENTER_ANIM,
                DEFAULT_BACK_EXIT_ANIM);
    }

    /**
     * 返回
     */
    protected void finishActivity() {
        // finish() comes first so that the back animation replaces the transition for this finish.
        finish();
        if (isIntentAnimation()) {
            finishActivityAnimation();
        }
    }

    /**
     * 跳转至Activity
     *
     * @param clazz
     */
    protected void jumpActivity(Class<?> clazz) {
        // A null class starts nothing, but the forward animation may still be applied.
        Intent intent = null;
        if (clazz != null) {
            intent = new Intent(BaseParentsFragmentActivity.this, clazz);
        }
        if (clazz != null && intent != null) {
            startActivity(intent);
        }
        if (isIntentAnimation()) {
            jumpActivityAnimation();
        }
    }

    /**
     * 跳转至Activity
     *
     * @param intent
     */
    protected void jumpActivity(Intent intent) {
        // Accepts a fully built intent with its own flags and extras; a null intent starts
        // nothing.
        if (intent != null) {
            startActivity(intent);
        }
        if (isIntentAnimation()) {
            jumpActivityAnimation();
        }
    }

    /**
     * 跳转至Activity
     *
     * @param clazz
     */
    protected void jumpActivityAndFinish(Class<?> clazz) {
        Intent intent = null;
        if (clazz != null) {
            intent = new Intent(BaseParentsFragmentActivity.this, clazz);
        }
        if (clazz != null && intent != null) {
            startActivity(intent);
        }
        // This activity finishes even when clazz is null and nothing was started.
        finish();
        if (isIntentAnimation()) {
            jumpActivityAnimation();
        }
    }

    /**
     * 跳转至Activity
     *
     * @param clazz
     */
    protected void jumpActivityAndFinish(Class<?> clazz, boolean clearTask) {
        Intent intent = null;
        if (clazz != null) {
            intent = new Intent(BaseParentsFragmentActivity.this, clazz);
            if (clearTask) {
                // setFlags replaces existing flags. NEW_TASK with CLEAR_TASK leaves the started
                // activity alone in its task, so earlier screens are gone from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        if (clazz != null && intent != null) {
            startActivity(intent);
        }
        finish();
        if (isIntentAnimation()) {
            jumpActivityAnimation();
        }
    }

    /**
     * 跳转至Activity
     *
     * @param clazz
     */
    protected void onStartActivityForResult(int requestCode, Class<?> clazz) {
        Intent intent = null;
        if (clazz != null) {
            intent = new Intent(BaseParentsFragmentActivity.this, clazz);
        }
        if (clazz != null && intent != null) {
            // The result is delivered to this activity's onActivityResult with the given
            // requestCode.
            startActivityForResult(intent, requestCode);
        }
        if (isIntentAnimation()) {
            jumpActivityAnimation();
        }
    }

    /**
     * 跳转至Activity
     *
     * @param clazz
     */
    protected void onStartActivityForResult(int requestCode, Class<?> clazz,
                                            String key, String value) {
        Intent intent = null;
        if (clazz != null) {
            intent = new Intent(BaseParentsFragmentActivity.this, clazz);
        }
        // Adds the extra only when key and value are both non-empty.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
        if (clazz != null && intent != null) {
            startActivityForResult(intent, requestCode);
        }
        if (isIntentAnimation()) {
            jumpActivityAnimation();
        }
    }

    /**
     * 跳转至Activity
     *
     * @param clazz
     */
    protected void onStartActivityForResult(int requestCode, Class<?> clazz,
                                            Map<String, Object> maps) {
        Intent intent = null;
        if (clazz != null) {
            intent = new Intent(BaseParentsFragmentActivity.this, clazz);
        }
        if (maps != null && maps.size() > 0) {
            for (Entry<String, Object> entry : maps.entrySet()) {
                // Each value is cast to Serializable and stored under its key, so every value must
                // implement Serializable or a ClassCastException is thrown. A null or empty map
                // adds nothing.
                intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
            }
        }
        if (clazz != null && intent != null) {
            startActivityForResult(intent, requestCode);
        }
        if (isIntentAnimation()) {
            jumpActivityAnimation();
        }
    }

    /**
     * 跳转至Activity
     *
     * @param clazz
     */
    protected void jumpActivity(Class<?> clazz, boolean finish, String key,
                                String value) {
        Intent intent = null;
        if (clazz != null) {
            intent = new Intent(BaseParentsFragmentActivity.this, clazz);
        }
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
        // This overload finishes before startActivity; the int and map overloads start first and
        // finish after.
        if (finish) {
            finish();
        }
        if (clazz != null && intent != null) {
            startActivity(intent);
        }
        if (isIntentAnimation()) {
            jumpActivityAnimation();
        }
    }

    /**
     * 跳转至Activity
     *
     * @param clazz
     */
    protected void jumpActivity(Class<?> clazz, boolean finish, String key,
                                int value) {
        Intent intent = null;
        if (clazz != null) {
            intent = new Intent(BaseParentsFragmentActivity.this, clazz);
        }
        // Only the key is checked, so any int is stored, 0 included.
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra(key, value);
        }
        if (clazz != null && intent != null) {
            startActivity(intent);
        }
        if (finish) {
            finish();
        }
        if (isIntentAnimation()) {
            jumpActivityAnimation();
        }
    }

    /**
     * 跳转至Activity
     *
     * @param clazz
     */
    protected void jumpActivity(Class<?> clazz, String key, String value,
                                int index, int state) {
        Intent intent = null;
        if (clazz != null) {
            intent = new Intent(BaseParentsFragmentActivity.this, clazz);
        }
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
        if (clazz != null && intent != null) {
            startActivity(intent);
        }
        if (isIntentAnimation()) {
            jumpActivityAnimation();
        }
    }

    /**
     * 跳转至Activity
     *
     * @param clazz
     * @param bundle
     */
    protected void jumpActivity(Class<?> clazz, Bundle bundle, boolean finish) {
        Intent intent = new Intent(BaseParentsFragmentActivity.this,
                clazz);
        if (bundle != null) {
            // Copies every entry of the bundle into the intent; with a null bundle, the activity
            // starts without extras.
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (finish) {
            // Uses finishActivity, so isIntentAnimation also controls the back animation for this
            // finish.
            finishActivity();
        }
        if (isIntentAnimation()) {
            jumpActivityAnimation();
        }
    }

    /**
     * 跳转至Activity
     *
     * @param clazz
     */
    protected void jumpActivity(Class<?> clazz, boolean finish,
                                Map<String, Object> maps) {
        Intent intent = null;
        if (clazz != null) {
            intent = new Intent(BaseParentsFragmentActivity.this, clazz);
        }
        if (maps != null && maps.size() > 0) {
            for (Entry<String, Object> entry : maps.entrySet()) {
                // Same Serializable rule as the for-result map overload.
                intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
            }
        }
        if (clazz != null && intent != null) {
            startActivity(intent);
        }
        // Finishing happens only after the new activity has been started.
        if (finish) {
            finish();
        }
        if (isIntentAnimation()) {
            jumpActivityAnimation();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first goes through finishActivity, so the back animation applies when enabled; the
        // key event is then still passed to super, and its return value is returned.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }
}
