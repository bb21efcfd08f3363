/*
 * Shows the withdrawal records screen as five tabs. Each tab has its own fragment inside
 * R.id.mainView, and the screen switches between them by hiding and showing fragments rather than
 * replacing them. findViewById() sets up the title bar, the fragment manager and the tab views.
 * setListener() sends every tab click to onClick, which turns it into an index from 0 to 4 for
 * setTabSelection. setTabSelection restyles the tabs through setTabView, then in one transaction
 * hides every existing fragment, creates the chosen one on first use or shows it again, and
 * records it in currentFragment. The five fragment fields and currentFragment are state shared
 * across these calls.
 */
package com.quaterix.manage.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.base.BaseFragment;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.fragment.withdraw.AllFragment;
import com.quaterix.manage.fragment.withdraw.AuditFragment;
import com.quaterix.manage.fragment.withdraw.InvalidFragment;
import com.quaterix.manage.fragment.withdraw.PayCompleteFragment;
import com.quaterix.manage.fragment.withdraw.PayWithFragment;
import com.quaterix.manage.utils.SoftKeyboardUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 我的提现
 */
public class WithdrawRecordActivity extends BaseFragmentActivity implements View.OnClickListener{
    //TODO 声明
    private RelativeLayout allLin, auditLin, payWithLin, payCompleteLin,invalidLin;
    /**
     * Tab labels, in the same order as the tab indices 0 to 4. setTabView gives the selected one
     * app_bg_color text and the others nero.
     */
    private TextView allTv, auditTv, payWithTv, payCompleteTv, invalidTv;
    /**
     * Used as underline bars under the tabs: line1 for index 0 through line5 for index 4. Only the
     * selected tab's bar gets the bg_red_r1 background; the rest are transparent.
     */
    private TextView line1,line2,line3,line4,line5;

    //TODO 用于显示fragment的组件
    private FragmentManager fragmentManager;
    /**
     * Reassigned on every setTabSelection call. Each transaction is begun, filled and committed
     * within that one call.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * The tab fragment selected last. It is null until the first selection, and setTabSelection
     * calls its onPause before switching away.
     */
    private BaseFragment currentFragment;//用于当前显示的Fragment
    //TODO 声明fragment实例
    private AllFragment allFragment;
    /**
     * Each tab fragment stays null until its tab is first selected or it is found again by tag in
     * onCreate. hideFragment and setTabSelection test these for null to choose between adding and
     * showing.
     */
    private AuditFragment auditFragment;
    private PayWithFragment payWithFragment;
    private PayCompleteFragment payCompleteFragment;
    private InvalidFragment invalidFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tag lookups below read fragmentManager, which is assigned only in findViewById(), so
        // that method must have run before these lookups.
        super.onCreate(savedInstanceState);
        // A recreated screen gets its tabs back from the fragment manager, under the tags they
        // were added with, so none is added twice and each is hidden with the rest.
        allFragment = (AllFragment) fragmentManager.findFragmentByTag("allFragment");
        payWithFragment = (PayWithFragment) fragmentManager.findFragmentByTag("payWithFragment");
        auditFragment = (AuditFragment) fragmentManager.findFragmentByTag("auditFragment");
        payCompleteFragment = (PayCompleteFragment) fragmentManager.findFragmentByTag("payCompleteFragment");
        invalidFragment = (InvalidFragment) fragmentManager.findFragmentByTag("invalidFragment");
        // Always opens on tab 0. If allFragment was found again above, it is shown rather than
        // added a second time.
        setTabSelection(0);
    }

    @Override
    public void setContentView() {
        //TODO 声明布局文件
        setContentView(R.layout.withdraw_record_activity);
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public void findViewById() {
        //TODO 设置标题栏
        setSysTitleColor(R.color.white);
        setTitleView("我的提现");
        // The left title button closes the screen through finishActivity().
        setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        // Read by the tag lookups in onCreate and by every setTabSelection call.
        fragmentManager = getSupportFragmentManager();
        //TODO 标签组件
        allLin = (RelativeLayout) findViewById(R.id.allLin);
        // The five RelativeLayouts are the click targets. The TextViews below only carry the label
        // colour and the underline.
        auditLin = (RelativeLayout) findViewById(R.id.auditLin);
        payWithLin = (RelativeLayout) findViewById(R.id.payWithLin);
        payCompleteLin = (RelativeLayout) findViewById(R.id.payCompleteLin);
        invalidLin = (RelativeLayout) findViewById(R.id.invalidLin);

        allTv = (TextView) findViewById(R.id.allTv);
        auditTv = (TextView) findViewById(R.id.auditTv);
        payWithTv = (TextView) findViewById(R.id.payWithTv);
        payCompleteTv = (TextView) findViewById(R.id.payCompleteTv);
        invalidTv = (TextView) findViewById(R.id.invalidTv);

        line1 = (TextView) findViewById(R.id.line1);
        line2 = (TextView) findViewById(R.id.line2);
        line3 = (TextView) findViewById(R.id.line3);
        line4 = (TextView) findViewById(R.id.line4);
        line5 = (TextView) findViewById(R.id.line5);
    }

    @Override
    public void setListener() {
        // All five tabs share this activity as their listener; onClick tells them apart by view
        // id.
        allLin.setOnClickListener(this);
        auditLin.setOnClickListener(this);
        payWithLin.setOnClickListener(this);
        payCompleteLin.setOnClickListener(this);
        invalidLin.setOnClickListener(this);
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        // Returns null; this activity builds no request parameters of its own.
        return null;
    }

    @Override
    public String getJSONObject() throws JSONException {
        // Returns null as well, so this activity supplies no JSON body.
        return null;
    }

    @Override
    public void onClick(View view) {
        // Any id other than the five tabs falls through with no effect. The indices must match the
        // order used by setTabView and setTabSelection.
        switch (view.getId()) {
            //TODO 标签的转换（主要）
            case R.id.allLin://0
                setTabSelection(0);
                break;
            case R.id.auditLin://1
                setTabSelection(1);
                break;
            case R.id.payWithLin://2
                setTabSelection(2);
                break;
            case R.id.payCompleteLin://3
                setTabSelection(3);
                break;
            case R.id.invalidLin://4
                setTabSelection(4);
                break;
        }
    }

    /**
     * 根据传入的index
     * 设置显示的内容
     *
     * @param index
     */
    private void setTabSelection(int index) {
        //TODO 隐藏软键盘
        SoftKeyboardUtil.hideSoftKeyboard(this);
        // Restyling comes before the fragment work. An index outside 0 to 4 restyles nothing and
        // matches no case below, so the commit then only hides fragments.
        setTabView(index);
        //TODO fragmentTransaction的事物
        fragmentTransaction = fragmentManager.beginTransaction();
        //TODO 先将所有的fragment隐藏
        hideFragment(fragmentTransaction);
        //TODO 判断当前fragment = null ||!=null
        if (getCurrentFragment() != null) {
            // hide and show do not run the fragment lifecycle, so the outgoing fragment's onPause
            // is called by hand. Selecting the tab that is already current runs its onPause and
            // then its onResume.
            getCurrentFragment().onPause();
        }
        //TODO 判断当前点击了哪一个lin
        switch (index) {
            //TODO 全部
            case 0:
                //TODO 如果等于null  需要新建一个fragment
                if (allFragment == null) {
                    // First visit: the fragment is created and added under the same tag that
                    // onCreate looks up. After the screen is recreated it is found again instead
                    // of being added twice.
                    allFragment = new AllFragment();
                    //TODO 传递数据(用Bundle)
                    Bundle bundle = new Bundle();
                    // Each tab's fragment gets a different string under the key "0": "", "0", "1",
                    // "2" or "-1" for indices 0 to 4. This Bundle is the only argument it is given
                    // here.
                    bundle.putString("0", "");
                    allFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.mainView, allFragment, "allFragment");
                    //TODO 不等于null 就直接跟fragment相关联
                } else {
                    setCurrentFragment(allFragment);
                    // It is shown in the same transaction that just hid it; the later show wins,
                    // so it ends up visible.
                    fragmentTransaction.show(allFragment);
                    // onResume is called by hand only on a fragment that is already added, because
                    // showing it does not trigger onResume.
                    if (allFragment.isAdded()) {
                        //TODO 恢复fragment
                        allFragment.onResume();
                    }
                }
                // Recorded as current in both branches, so the next selection pauses this
                // fragment.
                setCurrentFragment(allFragment);
                break;
            //TODO 审核中
            case 1:
                //TODO 如果等于null  需要新建一个fragment
                if (auditFragment == null) {
                    auditFragment = new AuditFragment();
                    //TODO 传递数据(用Bundle)
                    Bundle bundle = new Bundle();
                    bundle.putString("0", "0");
                    auditFragment.setArguments(bundle);
                    // The tag must stay equal to the one looked up in onCreate, or a recreated
                    // screen would add a second audit fragment.
                    fragmentTransaction.add(R.id.mainView, auditFragment, "auditFragment");
                    //TODO 不等于null 就直接跟fragment相关联
                } else {
                    setCurrentFragment(auditFragment);
                    fragmentTransaction.show(auditFragment);
                    if (auditFragment.isAdded()) {
                        //TODO 恢复fragment
                        auditFragment.onResume();
                    }
                }
                setCurrentFragment(auditFragment);
                break;
            //TODO 代付款
            case 2:
                //TODO 如果等于null  需要新建一个fragment
                if (payWithFragment == null) {
                    payWithFragment = new PayWithFragment();
                    //TODO 传递数据(用Bundle)
                    Bundle bundle = new Bundle();
                    bundle.putString("0", "1");
                    payWithFragment.setArguments(bundle);
                    // The tag must stay equal to the one looked up in onCreate.
                    fragmentTransaction.add(R.id.mainView, payWithFragment, "payWithFragment");
                    //TODO 不等于null 就直接跟fragment相关联
                } else {
                    setCurrentFragment(payWithFragment);
                    fragmentTransaction.show(payWithFragment);
                    if (payWithFragment.isAdded()) {
                        //TODO 恢复fragment
                        payWithFragment.onResume();
                    }
                }
                setCurrentFragment(payWithFragment);
                break;
            //TODO 已结束
            case 3:
                //TODO 如果等于null  需要新建一个fragment
                if (payCompleteFragment == null) {
                    payCompleteFragment = new PayCompleteFragment();
                    //TODO 传递数据(用Bundle)
                    Bundle bundle = new Bundle();
                    bundle.putString("0", "2");
                    payCompleteFragment.setArguments(bundle);
                    // The tag must stay equal to the one looked up in onCreate.
                    fragmentTransaction.add(R.id.mainView, payCompleteFragment, "payCompleteFragment");
                    //TODO 不等于null 就直接跟fragment相关联
                } else {
                    setCurrentFragment(payCompleteFragment);
                    fragmentTransaction.show(payCompleteFragment);
                    if (payCompleteFragment.isAdded()) {
                        //TODO 恢复fragment
                        payCompleteFragment.onResume();
                    }
                }
                setCurrentFragment(payCompleteFragment);
                break;
            //TODO  已失效
            case 4:
                //TODO 如果等于null  需要新建一个fragment
                if (invalidFragment == null) {
                    invalidFragment = new InvalidFragment();
                    //TODO 传递数据(用Bundle)
                    Bundle bundle = new Bundle();
                    bundle.putString("0", "-1");
                    invalidFragment.setArguments(bundle);
                    // The tag must stay equal to the one looked up in onCreate.
                    fragmentTransaction.add(R.id.mainView, invalidFragment, "invalidFragment");
                    //TODO 不等于null 就直接跟fragment相关联
                } else {
                    setCurrentFragment(invalidFragment);
                    fragmentTransaction.show(invalidFragment);
                    if (invalidFragment.isAdded()) {
                        //TODO 恢复fragment
                        invalidFragment.onResume();
                    }
                }
                setCurrentFragment(invalidFragment);
                break;
        }
        // A single commit applies the hides and the add or show together.
        // FragmentTransaction.commit() schedules the work on the main thread instead of running it
        // at once.
        fragmentTransaction.commit();
    }

    /**
     * Each case sets all five labels and all five bars, so no highlight from the previous tab is
     * left behind. For example, index 2 gives payWithTv app_bg_color and line3 bg_red_r1, while
     * the other four go to nero and transparent.
     */
    private void setTabView(int index) {
        switch (index) {
            case 0:
                allTv.setTextColor(getResources().getColor(R.color.app_bg_color));
                auditTv.setTextColor(getResources().getColor(R.color.nero));
                payWithTv.setTextColor(getResources().getColor(R.color.nero));
                payCompleteTv.setTextColor(getResources().getColor(R.color.nero));
                invalidTv.setTextColor(getResources().getColor(R.color.nero));
                line1.setBackgroundResource(R.drawable.bg_red_r1);
                line2.setBackgroundResource(android.R.color.transparent);
                line3.setBackgroundResource(android.R.color.transparent);
                line4.setBackgroundResource(android.R.color.transparent);
                line5.setBackgroundResource(android.R.color.transparent);
                break;
            case 1:
                allTv.setTextColor(getResources().getColor(R.color.nero));
                auditTv.setTextColor(getResources().getColor(R.color.app_bg_color));
                payWithTv.setTextColor(getResources().getColor(R.color.nero));
                payCompleteTv.setTextColor(getResources().getColor(R.color.nero));
                invalidTv.setTextColor(getResources().getColor(R.color.nero));
                line1.setBackgroundResource(android.R.color.transparent);
                line2.setBackgroundResource(R.drawable.bg_red_r1);
                line3.setBackgroundResource(android.R.color.transparent);
                line4.setBackgroundResource(android.R.color.transparent);
                line5.setBackgroundResource(android.R.color.transparent);
                break;
            case 2:
                allTv.setTextColor(getResources().getColor(R.color.nero));
                auditTv.setTextColor(getResources().getColor(R.color.nero));
                payWithTv.setTextColor(getResources().getColor(R.color.app_bg_color));
                payCompleteTv.setTextColor(getResources().getColor(R.color.nero));
                invalidTv.setTextColor(getResources().getColor(R.color.nero));
                line1.setBackgroundResource(android.R.color.transparent);
                line2.setBackgroundResource(android.R.color.transparent);
                line3.setBackgroundResource(R.drawable.bg_red_r1);
                line4.setBackgroundResource(android.R.color.transparent);
                line5.setBackgroundResource(android.R.color.transparent);
                break;
            case 3:
                allTv.setTextColor(getResources().getColor(R.color.nero));
                auditTv.setTextColor(getResources().getColor(R.color.nero));
                payWithTv.setTextColor(getResources().getColor(R.color.nero));
                payCompleteTv.setTextColor(getResources().getColor(R.color.app_bg_color));
                invalidTv.setTextColor(getResources().getColor(R.color.nero));
                line1.setBackgroundResource(android.R.color.transparent);
                line2.setBackgroundResource(android.R.color.transparent);
                line3.setBackgroundResource(android.R.color.transparent);
                line4.setBackgroundResource(R.drawable.bg_red_r1);
                line5.setBackgroundResource(android.R.color.transparent);
                break;
            case 4:
                allTv.setTextColor(getResources().getColor(R.color.nero));
                auditTv.setTextColor(getResources().getColor(R.color.nero));
                payWithTv.setTextColor(getResources().getColor(R.color.nero));
                payCompleteTv.setTextColor(getResources().getColor(R.color.nero));
                invalidTv.setTextColor(getResources().getColor(R.color.app_bg_color));
                line1.setBackgroundResource(android.R.color.transparent);
                line2.setBackgroundResource(android.R.color.transparent);
                line3.setBackgroundResource(android.R.color.transparent);
                line4.setBackgroundResource(android.R.color.transparent);
                line5.setBackgroundResource(R.drawable.bg_red_r1);
                break;
            // Out-of-range index: nothing is restyled.
            default:
                break;
        }
    }

    /**
     * 将所有的fragment置为隐藏状态
     *
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Fragments not yet created are null and are skipped. The others are hidden in the
        // caller's transaction, which the caller commits.
        if (allFragment != null) {
            transaction.hide(allFragment);
        }
        if (auditFragment != null) {
            transaction.hide(auditFragment);
        }
        if (payWithFragment != null) {
            transaction.hide(payWithFragment);
        }
        if (payCompleteFragment != null) {
            transaction.hide(payCompleteFragment);
        }
        if (invalidFragment != null) {
            transaction.hide(invalidFragment);
        }
    }

    /**
     * 获取当前的fragment
     */
    public Fragment getCurrentFragment() {
        // Returned typed as a plain Fragment; setTabSelection only needs onPause from it.
        return currentFragment;
    }

    /**
     * 设置当前的fragment
     *
     * @param frag
     */
    public void setCurrentFragment(BaseFragment frag) {
        // In this class only setTabSelection sets this, each time a tab is chosen.
        currentFragment = frag;
    }
}
