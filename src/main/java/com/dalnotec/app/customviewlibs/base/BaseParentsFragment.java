/*
 * Abstract support Fragment that gives subclasses a fixed set of lifecycle hooks and many
 * shortcuts for starting activities. onCreate builds the two dialogs and then calls
 * onFragmentCreate; onCreateView inflates the subclass layout once, keeps it in root_view, and
 * runs findFragmentViewById and the optional title hook; onActivityCreated then calls
 * setFragmentListener followed by onFragmentActivityCreated. The navigation helpers build an
 * Intent on the host activity and may add extras. They start it normally or for a result, may
 * finish the host, and apply the shared transitions only when isIntentAnimation returns true.
 */
package com.dalnotec.app.customviewlibs.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalnotec.app.customviewlibs.R;
import com.dalnotec.app.customviewlibs.dialog.CustomDialog;
import com.dalnotec.app.customviewlibs.dialog.CustomProDialog;
import com.dalnotec.app.customviewlibs.utils.BaseParentsUtil;

import java.io.Serializable;
import java.util.Map;
import java.util.Map.Entry;

public abstract class BaseParentsFragment extends Fragment {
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
     * Forward exit animation, paired with the enter animation above; jumpActivityAnimation passes
     * both to overridePendingTransition when a new screen opens.
     */
    public final static int DEFAULT_EXIT_ANIM = R.anim.activity_out;
    /**
     * 退出动画
     */
    public final static int DEFAULT_BACK_ENTER_ANIM = R.anim.activity_back_input;
    /**
     * Paired with the back enter animation above; finishActivityAnimation uses both when the host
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

    /**
     * Cached content view. Once it is set, onCreateView hands it back instead of inflating again,
     * so findFragmentViewById runs once per instance unless setRoot_view replaces or clears it.
     */
    protected View root_view;

    public View getRoot_view() {
        return root_view;
    }

    /**
     * A view set here before onCreateView is returned as is, and inflation and
     * findFragmentViewById are skipped. Passing null forces a fresh inflate on the next
     * onCreateView.
     */
    public void setRoot_view(View root_view) {
        this.root_view = root_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both dialogs take the host activity as context and exist before onFragmentCreate runs,
        // so subclasses can use them from that hook onward.
        customDialog = new CustomDialog(getActivity());
        customProDialog = new CustomProDialog(getActivity());

        onFragmentCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates. When the fragment's view is destroyed and later recreated,
        // for example by a pager, the same view and the children already found in it are returned.
        if (root_view == null) {
            root_view = inflater
                    .inflate(setFragmentContentView(), null);
            findFragmentViewById(root_view, savedInstanceState);
            if (isTitleView()) {
                onFindTitlleView();
            }
        }
        // A reused view may still be attached to the container from the previous pass, and Android
        // will not add a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) root_view.getParent();
        if (parent != null) {
            parent.removeView(root_view);
        }
        return root_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are set once the view exists and the activity is created, and
        // onFragmentActivityCreated runs last.
        setFragmentListener();
        onFragmentActivityCreated();
    }

    /**
     * 设置Fragment页面布局
     *
     * @return
     */
    public abstract int setFragmentContentView();

    /**
     * 初始化Fragment中View
     */
    public abstract void findFragmentViewById(View view,
                                              Bundle savedInstanceState);

    /**
     * 设置监听
     */
    public abstract void setFragmentListener();

    /**
     * 初始化数据
     */
    public abstract void onFragmentCreate();

    /**
     * 初始化Activity数据
     */
    public abstract void onFragmentActivityCreated();

    /**
     * Returning true makes onCreateView call onFindTitlleView right after findFragmentViewById, on
     * first inflation only.
     */
    protected abstract boolean isTitleView();

    protected void onFindTitlleView() {
    }

    /**
     * Every navigation helper below checks this before applying a transition; when it returns
     * false, no custom animation is set.
     */
    protected abstract boolean isIntentAnimation();

    protected void showToast(String message) {
        // A null or empty message is replaced by an empty string, so the toast still appears but
        // shows no text.
        Toast.makeText(getActivity(), TextUtils
                .isEmpty(message) ? "" : message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取屏幕宽度
     *
     * @return
     */
    public int getDisplayMetricsWidth() {
        // Passes the host activity to BaseParentsUtil, so call it only while the fragment is
        // attached.
        return BaseParentsUtil.getDisplayMetricsWidth(getActivity());
    }

    /**
     * 获取屏幕高度
     *
     * @return
     */
    public int getDisplayMetricsHeight() {
        return BaseParentsUtil.getDisplayMetricsHeight(getActivity());
    }

    /**
     * 跳转过场动画
     */
    protected void jumpActivityAnimation() {
        // overridePendingTransition only affects the transition when it is called right after
        // startActivity or finish, which is why each helper calls this as its last step.
        getActivity().overridePendingTransition(DEFAULT_ENTER_ANIM, DEFAULT_EXIT_ANIM);
    }

    /**
     * 退出动画
     */
    protected void finishActivityAnimation() {
        // Back-direction counterpart of jumpActivityAnimation, used by finishActivity after the
        // host finishes.
        getActivity().overridePendingTransition(DEFAULT_BACK_ENTER_ANIM,
                DEFAULT_BACK_EXIT_ANIM);
    }

    /**
     * 跳转至Activity并关闭当前Activity
     *
     * @param clazz
     * @param clearTask 为true时以新任务启动并清空原任务栈
     */
    protected void jumpActivityAndFinish(Class<?> clazz, boolean clearTask) {
        Intent intent = null;
        if (clazz != null) {
            intent = new Intent(getActivity(), clazz);
            // setFlags replaces any flags already on the intent. NEW_TASK together with CLEAR_TASK
            // makes the started activity the only one in its task, so Back no longer returns to
            // earlier screens.
            if (clearTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        if (clazz != null && intent != null) {
            startActivity(intent);
        }
        // The host activity is finished even when clazz is null and nothing was started.
        getActivity().finish();
        if (isIntentAnimation()) {
            jumpActivityAnimation();
        }
    }

    /**
     * 返回
     */
    protected void finishActivity() {
        // Finishing comes first so that the back animation applies to this finish.
        getActivity().finish();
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
        // A null class starts nothing, but the forward animation is still applied when enabled.
        Intent intent = null;
        if (clazz != null) {
            intent = new Intent(getActivity(), clazz);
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
        // Lets callers pass a fully built intent with their own flags and extras; a null intent
        // starts nothing.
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
        // Same as the two-argument version with clearTask false: the new activity joins the
        // current task and the host is finished afterwards.
        Intent intent = null;
        if (clazz != null) {
            intent = new Intent(getActivity(), clazz);
        }
        if (clazz != null && intent != null) {
            startActivity(intent);
        }
        getActivity().finish();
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
            intent = new Intent(getActivity(), clazz);
        }
        if (clazz != null && intent != null) {
            // Started from the fragment, so the result comes back to this fragment's
            // onActivityResult under the given requestCode.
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
            intent = new Intent(getActivity(), clazz);
        }
        // The string extra is added only when key and value are both non-empty; for example, key
        // "id" with value "" adds nothing.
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
            intent = new Intent(getActivity(), clazz);
        }
        // Each entry is stored under its key after a cast to Serializable, so every value must
        // implement Serializable or a ClassCastException is thrown. A null or empty map adds no
        // extras.
        if (maps != null && maps.size() > 0) {
            for (Entry<String, Object> entry : maps.entrySet()) {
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
            intent = new Intent(getActivity(), clazz);
        }
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
        // In this overload the host finishes before startActivity; the int and map overloads start
        // first and finish afterwards.
        if (finish) {
            getActivity().finish();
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
            intent = new Intent(getActivity(), clazz);
        }
        // Only the key is checked, so any int is stored, 0 included.
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra(key, value);
        }
        if (clazz != null && intent != null) {
            startActivity(intent);
        }
        if (finish) {
            getActivity().finish();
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
            intent = new Intent(getActivity(), clazz);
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
        // Copies every entry of the bundle into the intent; a null bundle starts the activity with
        // no extras.
        Intent intent = new Intent(getActivity(),
                clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (finish) {
            // Goes through finishActivity rather than finish(), so isIntentAnimation also decides
            // whether the back animation is applied.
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
            intent = new Intent(getActivity(), clazz);
        }
        if (maps != null && maps.size() > 0) {
            for (Entry<String, Object> entry : maps.entrySet()) {
                // Same rule as the for-result map overload: every value must be Serializable, and
                // a null or empty map adds nothing.
                intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
            }
        }
        if (clazz != null && intent != null) {
            startActivity(intent);
        }
        // Here the host finishes only after the new activity has been started.
        if (finish) {
            getActivity().finish();
        }
        if (isIntentAnimation()) {
            jumpActivityAnimation();
        }
    }
}
