/*
 * Shows a store's orders under five tabs, each a lazily created fragment placed in R.id.mainView,
 * with only one of them visible at a time. Clicks on the five tab rows go through onClick to
 * setTabSelection. That method restyles the tab strip through setTabView, hides every fragment
 * already created and pauses the one being left. It then adds or shows the chosen fragment in one
 * committed transaction. The fragment fields, their tag strings and currentFragment are the shared
 * state, and onCreate refills the fields from the fragment manager by tag before opening tab 0.
 */
package com.quaterix.manage.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaterix.manage.R;
import com.quaterix.manage.base.BaseFragment;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.fragment.order.store.AllFragment;
import com.quaterix.manage.fragment.order.store.CompleteFragment;
import com.quaterix.manage.fragment.order.store.DeliveryFragment;
import com.quaterix.manage.fragment.order.store.GoodsFragment;
import com.quaterix.manage.fragment.order.store.WaitingPayFragment;
import com.quaterix.manage.utils.SoftKeyboardUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class StoreOrderActivity extends BaseFragmentActivity implements OnClickListener {

	private RelativeLayout allLin;// 全部线性布局
	private RelativeLayout waitingPayLin;// 待付款线性布局
	private RelativeLayout deliveryLin;// 待发货线性布局
	private RelativeLayout goodsLin;// 待收货线性布局
	private RelativeLayout completeLin;// 已完成线性布局

	private TextView allTv;// 全部文本框
	private TextView waitingPayTv;// 待付款文本框
	private TextView deliveryTv;// 待发货文本框
	private TextView goodsTv;// 待收货文本框
	private TextView completeTv;// 已完成文本框

	/**
	 * Kept for the tag lookups in onCreate and for the transaction started on every tab switch;
	 * the transaction field is only used inside setTabSelection.
	 */
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	/**
	 * Each tab fragment is null until its tab is first chosen or it is found by tag in onCreate;
	 * hideFragment and setTabSelection test for null to choose between adding and showing.
	 */
	private AllFragment allFragment;
	private WaitingPayFragment waitingPayFragment;
	private DeliveryFragment deliveryFragment;
	private GoodsFragment goodsFragment;
	private CompleteFragment completeFragment;

	/**
	 * Underline views under the five tabs, in tab order; setTabView gives the chosen one the
	 * bg_red_r1 background and makes the other four transparent.
	 */
	private TextView line1;
	private TextView line2;
	private TextView line3;
	private TextView line4;
	private TextView line5;
	/**
	 * The fragment on screen; it is set only in setTabSelection and is paused there by hand before
	 * another tab is shown.
	 */
	private BaseFragment currentFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tag lookups below need fragmentManager, which only findViewById assigns, to be set
		// by the time super.onCreate returns; otherwise they throw NullPointerException.
		super.onCreate(savedInstanceState);
		// A recreated screen gets its tabs back from the fragment manager, under the tags they
		// were added with, so none is added twice and each is hidden with the rest.
		allFragment = (AllFragment) fragmentManager.findFragmentByTag("allFragment");
		waitingPayFragment = (WaitingPayFragment) fragmentManager.findFragmentByTag("waitingPayFragment");
		deliveryFragment = (DeliveryFragment) fragmentManager.findFragmentByTag("deliveryFragment");
		goodsFragment = (GoodsFragment) fragmentManager.findFragmentByTag("goodsFragment");
		completeFragment = (CompleteFragment) fragmentManager.findFragmentByTag("completeFragment");
		// The screen always opens on the all-orders tab, also after recreation, where a restored
		// fragment is shown rather than added a second time.
		setTabSelection(0);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.store_order_activity);
	}

	@Override
	public void findViewById() {
		setTitleView("门店订单");
		setSysTitleColor(R.color.white);

		allLin = (RelativeLayout) findViewById(R.id.allLin);
		waitingPayLin = (RelativeLayout) findViewById(R.id.waitingPayLin);
		deliveryLin = (RelativeLayout) findViewById(R.id.deliveryLin);
		goodsLin = (RelativeLayout) findViewById(R.id.goodsLin);
		completeLin = (RelativeLayout) findViewById(R.id.completeLin);

		allTv = (TextView) findViewById(R.id.allTv);
		waitingPayTv = (TextView) findViewById(R.id.waitingPayTv);
		deliveryTv = (TextView) findViewById(R.id.deliveryTv);
		goodsTv = (TextView) findViewById(R.id.goodsTv);
		completeTv = (TextView) findViewById(R.id.completeTv);
		
		line1 = (TextView) findViewById(R.id.line1);
		line2 = (TextView) findViewById(R.id.line2);
		line3 = (TextView) findViewById(R.id.line3);
		line4 = (TextView) findViewById(R.id.line4);
		line5 = (TextView) findViewById(R.id.line5);

		fragmentManager = getSupportFragmentManager();
	}

	@Override
	public void setListener() {
		setLeft_1_Btn(R.drawable.title_left, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		// All five rows share this activity as listener; onClick maps each row id to tab index 0
		// to 4, and any other id falls to default and changes nothing.
		allLin.setOnClickListener(this);
		waitingPayLin.setOnClickListener(this);
		deliveryLin.setOnClickListener(this);
		goodsLin.setOnClickListener(this);
		completeLin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allLin:
			setTabSelection(0);
			break;
		case R.id.waitingPayLin:
			setTabSelection(1);
			break;
		case R.id.deliveryLin:
			setTabSelection(2);
			break;
		case R.id.goodsLin:
			setTabSelection(3);
			break;
		case R.id.completeLin:
			setTabSelection(4);
			break;
		default:
			break;
		}
	}

	/**
	 * Index 0 to 4 means all, waiting payment, waiting shipment, waiting receipt and completed, in
	 * the row order used by onClick. For example, a first tap on index 2 while tab 0 shows hides
	 * allFragment, calls its onPause, creates a DeliveryFragment with the waitSend route, adds it
	 * under tag deliveryFragment and commits. Any other index commits a transaction that only
	 * hides, so no tab is visible while currentFragment stays as it was.
	 */
	private void setTabSelection(int index) {
		// 关闭键盘
		SoftKeyboardUtil.hideSoftKeyboard(this);
		// The tab styling changes at once, while commit only schedules the fragment swap.
		setTabView(index);
		fragmentTransaction = fragmentManager.beginTransaction();
		// Hiding every created fragment first, the current one included, means only the fragment
		// shown or added below is visible after commit.
		hideFragment(fragmentTransaction);

		// onPause and onResume are called directly here because hide and show only change
		// visibility and do not drive these lifecycle calls themselves.
		if (getCurrentFragment() != null) {
			getCurrentFragment().onPause();
		}

		switch (index) {
		case 0:
			// On a first visit the fragment gets its order-list route under argument key "0" and
			// is added with the tag that findFragmentByTag in onCreate looks for. The framework
			// starts the lifecycle of an added fragment, so onResume is not called here.
			if (allFragment == null) {
				allFragment = new AllFragment();
				Bundle bundle = new Bundle();
				bundle.putString("0", "plugin.store-cashier.frontend.store.center.order-list.index");
				allFragment.setArguments(bundle);
				fragmentTransaction.add(R.id.mainView, allFragment, "allFragment");
			} else {
				setCurrentFragment(allFragment);
				fragmentTransaction.show(allFragment);
				// The isAdded check keeps onResume from running on a fragment that is not attached
				// to this activity.
				if (allFragment.isAdded()) {
					allFragment.onResume();
				}
			}
			setCurrentFragment(allFragment);
			break;

		case 1:
			if (waitingPayFragment == null) {
				waitingPayFragment = new WaitingPayFragment();
				Bundle bundle = new Bundle();
				bundle.putString("0", "plugin.store-cashier.frontend.store.center.order-list.waitPay");
				waitingPayFragment.setArguments(bundle);
				fragmentTransaction.add(R.id.mainView, waitingPayFragment, "waitingPayFragment");
			} else {
				setCurrentFragment(waitingPayFragment);
				fragmentTransaction.show(waitingPayFragment);
				if (waitingPayFragment.isAdded()) {
					waitingPayFragment.onResume();
				}
			}
			setCurrentFragment(waitingPayFragment);
			break;

		case 2:
			if (deliveryFragment == null) {
				deliveryFragment = new DeliveryFragment();
				Bundle bundle = new Bundle();
				bundle.putString("0", "plugin.store-cashier.frontend.store.center.order-list.waitSend");
				deliveryFragment.setArguments(bundle);
				fragmentTransaction.add(R.id.mainView, deliveryFragment, "deliveryFragment");
			} else {
				setCurrentFragment(deliveryFragment);
				fragmentTransaction.show(deliveryFragment);
				if (deliveryFragment.isAdded()) {
					deliveryFragment.onResume();
				}
			}
			setCurrentFragment(deliveryFragment);
			break;

		case 3:
			if (goodsFragment == null) {
				goodsFragment = new GoodsFragment();
				Bundle bundle = new Bundle();
				bundle.putString("0", "plugin.store-cashier.frontend.store.center.order-list.waitReceive");
				goodsFragment.setArguments(bundle);
				fragmentTransaction.add(R.id.mainView, goodsFragment, "goodsFragment");
			} else {
				setCurrentFragment(goodsFragment);
				fragmentTransaction.show(goodsFragment);
				if (goodsFragment.isAdded()) {
					goodsFragment.onResume();
				}
			}
			setCurrentFragment(goodsFragment);
			break;

		case 4:
			if (completeFragment == null) {
				completeFragment = new CompleteFragment();
				Bundle bundle = new Bundle();
				bundle.putString("0", "plugin.store-cashier.frontend.store.center.order-list.Completed");
				completeFragment.setArguments(bundle);
				fragmentTransaction.add(R.id.mainView, completeFragment, "completeFragment");
			} else {
				setCurrentFragment(completeFragment);
				fragmentTransaction.show(completeFragment);
				if (completeFragment.isAdded()) {
					completeFragment.onResume();
				}
			}
			setCurrentFragment(completeFragment);
			break;

		default:
			break;
		}
		// One commit per switch applies all the hides together with the single show or add.
		fragmentTransaction.commit();
	}

	/**
	 * The selected tab gets app_bg_color text and the bg_red_r1 underline, and the other four get
	 * nero text and a transparent underline. For index 3 that is goodsTv and line4. An index
	 * outside 0 to 4 leaves the styling unchanged.
	 */
	private void setTabView(int index) {
		switch (index) {
		case 0:
			allTv.setTextColor(getResources().getColor(R.color.app_bg_color));
			waitingPayTv.setTextColor(getResources().getColor(R.color.nero));
			deliveryTv.setTextColor(getResources().getColor(R.color.nero));
			goodsTv.setTextColor(getResources().getColor(R.color.nero));
			completeTv.setTextColor(getResources().getColor(R.color.nero));
			
			line1.setBackgroundResource(R.drawable.bg_red_r1);
			line2.setBackgroundResource(android.R.color.transparent);
			line3.setBackgroundResource(android.R.color.transparent);
			line4.setBackgroundResource(android.R.color.transparent);
			line5.setBackgroundResource(android.R.color.transparent);
			break;
			
		case 1:
			allTv.setTextColor(getResources().getColor(R.color.nero));
			waitingPayTv.setTextColor(getResources().getColor(R.color.app_bg_color));
			deliveryTv.setTextColor(getResources().getColor(R.color.nero));
			goodsTv.setTextColor(getResources().getColor(R.color.nero));
			completeTv.setTextColor(getResources().getColor(R.color.nero));
			
			line1.setBackgroundResource(android.R.color.transparent);
			line2.setBackgroundResource(R.drawable.bg_red_r1);
			line3.setBackgroundResource(android.R.color.transparent);
			line4.setBackgroundResource(android.R.color.transparent);
			line5.setBackgroundResource(android.R.color.transparent);
			break;
			
		case 2:
			allTv.setTextColor(getResources().getColor(R.color.nero));
			waitingPayTv.setTextColor(getResources().getColor(R.color.nero));
			deliveryTv.setTextColor(getResources().getColor(R.color.app_bg_color));
			goodsTv.setTextColor(getResources().getColor(R.color.nero));
			completeTv.setTextColor(getResources().getColor(R.color.nero));
			
			line1.setBackgroundResource(android.R.color.transparent);
			line2.setBackgroundResource(android.R.color.transparent);
			line3.setBackgroundResource(R.drawable.bg_red_r1);
			line4.setBackgroundResource(android.R.color.transparent);
			line5.setBackgroundResource(android.R.color.transparent);
			break;
			
		case 3:
			allTv.setTextColor(getResources().getColor(R.color.nero));
			waitingPayTv.setTextColor(getResources().getColor(R.color.nero));
			deliveryTv.setTextColor(getResources().getColor(R.color.nero));
			goodsTv.setTextColor(getResources().getColor(R.color.app_bg_color));
			completeTv.setTextColor(getResources().getColor(R.color.nero));
			
			line1.setBackgroundResource(android.R.color.transparent);
			line2.setBackgroundResource(android.R.color.transparent);
			line3.setBackgroundResource(android.R.color.transparent);
			line4.setBackgroundResource(R.drawable.bg_red_r1);
			line5.setBackgroundResource(android.R.color.transparent);
			break;
			
		case 4:
			allTv.setTextColor(getResources().getColor(R.color.nero));
			waitingPayTv.setTextColor(getResources().getColor(R.color.nero));
			deliveryTv.setTextColor(getResources().getColor(R.color.nero));
			goodsTv.setTextColor(getResources().getColor(R.color.nero));
			completeTv.setTextColor(getResources().getColor(R.color.app_bg_color));
			
			line1.setBackgroundResource(android.R.color.transparent);
			line2.setBackgroundResource(android.R.color.transparent);
			line3.setBackgroundResource(android.R.color.transparent);
			line4.setBackgroundResource(android.R.color.transparent);
			line5.setBackgroundResource(R.drawable.bg_red_r1);
			break;

		default:
			break;
		}
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragment(FragmentTransaction transaction) {
		// The null checks skip tabs never opened, since each fragment is created only on its first
		// selection.
		if (allFragment != null) {
			transaction.hide(allFragment);
		}
		if (waitingPayFragment != null) {
			transaction.hide(waitingPayFragment);
		}
		if (deliveryFragment != null) {
			transaction.hide(deliveryFragment);
		}
		if (goodsFragment != null) {
			transaction.hide(goodsFragment);
		}
		if (completeFragment != null) {
			transaction.hide(completeFragment);
		}
	}

	/**
	 * Returned as Fragment although it is stored as a BaseFragment; it is null until
	 * setTabSelection first runs with an index from 0 to 4.
	 */
	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(BaseFragment currentFragment) {
		this.currentFragment = currentFragment;
	}

	@Override
	public AjaxParams getAjaxParams() throws JSONException {
		// This screen builds no request parameters itself; the order routes are handed to the tab
		// fragments as arguments instead.
		return null;
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}

	/**
	 * Screen flags for the base class: not full screen, with a title bar and with intent
	 * animation.
	 */
	@Override
	protected boolean isFullScreen() {
		return false;
	}

	@Override
	protected boolean isTitleView() {
		return true;
	}

	@Override
	protected boolean isIntentAnimation() {
		return true;
	}
}
