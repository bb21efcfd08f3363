/*
 * Shows receipt orders in three tabs: all, waiting for payment and completed. Each tab is a
 * fragment placed in R.id.mainView. A tab click goes to setTabSelection. That method recolours the
 * tab labels and underlines through setTabView, hides every fragment created so far, pauses the
 * current one, and then adds or re-shows the chosen one in a single transaction. Each fragment is
 * created the first time its tab is picked and kept in a field afterwards, and currentFragment
 * tracks the visible one. Tab 0 is opened when the screen is created.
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
import com.quaterix.manage.fragment.order.receipt.AllFragment;
import com.quaterix.manage.fragment.order.receipt.PayCompleteFragment;
import com.quaterix.manage.fragment.order.receipt.PayWithFragment;
import com.quaterix.manage.utils.SoftKeyboardUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 收款订单界面
 */
public class ReceiptOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	//全部订单
	private RelativeLayout allLin;
	//待支付
	private RelativeLayout payWithLin;
	//已完成
	private RelativeLayout payCompleteLin;

	private TextView allTv;
	private TextView payWithTv;
	private TextView payCompleteTv;

	/**
	 * Underline bars under the three tabs; setTabView gives the selected one the red background
	 * and makes the other two transparent.
	 */
	private TextView line1;
	private TextView line2;
	private TextView line3;

	private FragmentManager fragmentManager;
	/**
	 * Holds only the transaction being built inside setTabSelection; a fresh one is begun on each
	 * call and committed at its end.
	 */
	private FragmentTransaction fragmentTransaction;

	/**
	 * Null until their tab is first picked or found again by tag in onCreate; setTabSelection and
	 * hideFragment use that null to tell whether a fragment still has to be added.
	 */
	private AllFragment allFragment;
	private PayWithFragment payWithFragment;
	private PayCompleteFragment payCompleteFragment;

	//当前fragment
	private BaseFragment currentFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// fragmentManager is assigned only in findViewById, so that method must already have run
		// by the time the lookups below use it.
		super.onCreate(savedInstanceState);
		// A recreated screen gets its tabs back from the fragment manager, under the tags they
		// were added with, so none is added twice and each is hidden with the rest.
		allFragment = (AllFragment) fragmentManager.findFragmentByTag("allFragment");
		payWithFragment = (PayWithFragment) fragmentManager.findFragmentByTag("payWithFragment");
		payCompleteFragment = (PayCompleteFragment) fragmentManager.findFragmentByTag("payCompleteFragment");
		// Opens the all-orders tab first; if that fragment was found by tag it is shown again
		// rather than added.
		setTabSelection(0);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.receipt_order_activity);
	}

	@Override
	public void findViewById() {
		setSysTitleColor(R.color.white);
		setTitleView("收款订单");

		allLin = (RelativeLayout) findViewById(R.id.allLin);
		payWithLin = (RelativeLayout) findViewById(R.id.payWithLin);
		payCompleteLin = (RelativeLayout) findViewById(R.id.payCompleteLin);

		allTv = (TextView) findViewById(R.id.allTv);
		payWithTv = (TextView) findViewById(R.id.payWithTv);
		payCompleteTv = (TextView) findViewById(R.id.payCompleteTv);

		line1 = (TextView) findViewById(R.id.line1);
		line2 = (TextView) findViewById(R.id.line2);
		line3 = (TextView) findViewById(R.id.line3);

		fragmentManager = getSupportFragmentManager();
	}

	@Override
	public void setListener() {
		this.setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		allLin.setOnClickListener(this);
		payWithLin.setOnClickListener(this);
		payCompleteLin.setOnClickListener(this);
	}

	@Override
	protected boolean isTitleView() {
		return true;
	}

	@Override
	protected boolean isIntentAnimation() {
		return true;
	}

	@Override
	protected boolean isFullScreen() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.allLin:
				setTabSelection(0);
				break;
			case R.id.payWithLin:
				setTabSelection(1);
				break;
			case R.id.payCompleteLin:
				setTabSelection(2);
				break;
		}
	}

	/**
	 * Switches to tab 0, 1 or 2; any other index only hides every fragment and commits. For
	 * example, the first click on payWithLin builds PayWithFragment, while a second click just
	 * shows the kept instance and resumes it.
	 */
	private void setTabSelection(int index) {
		SoftKeyboardUtil.hideSoftKeyboard(this);
		setTabView(index);
		fragmentTransaction = fragmentManager.beginTransaction();
		// Every existing fragment is hidden first, so only the one shown or added below stays
		// visible.
		hideFragment(fragmentTransaction);

		// The outgoing fragment's onPause is called by hand, because hiding a fragment in a
		// transaction does not pause it.
		if (getCurrentFragment() != null)
			getCurrentFragment().onPause();

		switch (index) {
			case 0:

				// On the first visit the fragment gets its list route under argument key "0" and
				// is added with the tag that onCreate looks up; later visits take the else branch.
				if (allFragment == null) {
					allFragment = new AllFragment();
					Bundle bundle = new Bundle();
					bundle.putString("0", "plugin.store-cashier.frontend.Order.list");
					allFragment.setArguments(bundle);
					fragmentTransaction.add(R.id.mainView, allFragment, "allFragment");
				} else {
					setCurrentFragment(allFragment);
					fragmentTransaction.show(allFragment);
					// onResume is called by hand on re-show, pairing with the manual onPause
					// above, and only while the fragment is attached.
					if (allFragment.isAdded())
						allFragment.onResume();
				}
				setCurrentFragment(allFragment);
				break;
			case 1:

				// Same pattern as tab 0, with the waiting-for-payment route and tag.
				if (payWithFragment == null) {
					payWithFragment = new PayWithFragment();
					Bundle bundle = new Bundle();
					bundle.putString("0", "plugin.store-cashier.frontend.Order.list.waitPay");
					payWithFragment.setArguments(bundle);
					fragmentTransaction.add(R.id.mainView, payWithFragment, "payWithFragment");
				} else {
					setCurrentFragment(payWithFragment);
					fragmentTransaction.show(payWithFragment);
					if (payWithFragment.isAdded())
						payWithFragment.onResume();
				}
				setCurrentFragment(payWithFragment);
				break;
			case 2:

				// Same pattern again, with the completed-orders route and tag.
				if (payCompleteFragment == null) {
					payCompleteFragment = new PayCompleteFragment();
					Bundle bundle = new Bundle();
					bundle.putString("0", "plugin.store-cashier.frontend.Order.list.completed");
					payCompleteFragment.setArguments(bundle);
					fragmentTransaction.add(R.id.mainView, payCompleteFragment, "payCompleteFragment");
				} else {
					setCurrentFragment(payCompleteFragment);
					fragmentTransaction.show(payCompleteFragment);
					if (payCompleteFragment.isAdded())
						payCompleteFragment.onResume();
				}
				setCurrentFragment(payCompleteFragment);
				break;
		}
		// The hides, add and show all take effect together when this commit runs.
		fragmentTransaction.commit();
	}

	/**
	 * Colours the selected label app_bg_color and the others nero, and moves the red underline; an
	 * index outside 0 to 2 changes nothing.
	 */
	private void setTabView(int index) {
		switch (index) {
			case 0:
				allTv.setTextColor(getResources().getColor(R.color.app_bg_color));
				payWithTv.setTextColor(getResources().getColor(R.color.nero));
				payCompleteTv.setTextColor(getResources().getColor(R.color.nero));

				line1.setBackgroundResource(R.drawable.bg_red_r1);
				line2.setBackgroundResource(android.R.color.transparent);
				line3.setBackgroundResource(android.R.color.transparent);
				break;

			case 1:
				allTv.setTextColor(getResources().getColor(R.color.nero));
				payWithTv.setTextColor(getResources().getColor(R.color.app_bg_color));
				payCompleteTv.setTextColor(getResources().getColor(R.color.nero));

				line1.setBackgroundResource(android.R.color.transparent);
				line2.setBackgroundResource(R.drawable.bg_red_r1);
				line3.setBackgroundResource(android.R.color.transparent);
				break;

			case 2:
				allTv.setTextColor(getResources().getColor(R.color.nero));
				payWithTv.setTextColor(getResources().getColor(R.color.nero));
				payCompleteTv.setTextColor(getResources().getColor(R.color.app_bg_color));

				line1.setBackgroundResource(android.R.color.transparent);
				line2.setBackgroundResource(android.R.color.transparent);
				line3.setBackgroundResource(R.drawable.bg_red_r1);
				break;
		}
	}

	/**
	 * The null checks are needed because fragments are created only when their tab is first
	 * chosen, so early on some have never existed.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (allFragment != null)
			transaction.hide(allFragment);

		if (payWithFragment != null)
			transaction.hide(payWithFragment);

		if (payCompleteFragment != null)
			transaction.hide(payCompleteFragment);
	}


	/**
	 * Returns null until the first setTabSelection call has set a fragment.
	 */
	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(BaseFragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	@Override
	public AjaxParams getAjaxParams() throws JSONException {
		// This screen sends no request of its own, so both request hooks return null.
		return null;
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}
}
