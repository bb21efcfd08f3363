/*
 * Drives the store-order and receipt-order screens from the home screen and checks both the rows
 * each tab shows and the order state kept in server state afterwards. A typical test opens a
 * screen, shows a tab, finds a row by the order number read from server state, taps its button,
 * confirms the SweetAlert dialog and waits for the answering toast. The helpers rows and pull read
 * whichever fragment the activity reports as current, so every lookup follows the tab last shown.
 */
package com.quaterix.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quaterix.manage.activity.CourierListActivity;
import com.quaterix.manage.activity.LogisticsInfoActivity;
import com.quaterix.manage.activity.MainActivity;
import com.quaterix.manage.activity.ReceiptOrderActivity;
import com.quaterix.manage.activity.SendGoodsDialogActivity;
import com.quaterix.manage.activity.StoreOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Store orders (tabs by page, pay, close, send with the courier pick, cancel the sending, receive,
 * logistics) and receipt orders (tabs by page, pay), from the home screen's entries.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTestSupport {

	@Test
	public void storeOrdersShowByTabAndPage() throws Exception {
		StoreOrderActivity orders = openStoreOrders();
		// The first page holds ten of the twelve store orders, and page two adds the other two.
		assertEquals(10, rows(orders).getCount());
		// a failed pull-up leaves its page to the next one
		failNext("plugin.store-cashier.frontend.store.center.order-list.index");
		pull(orders, R.id.pullToRefreshScrollView, false);
		waitFor("the failure", () -> "服务器繁忙".equals(lastToast()));
		pull(orders, R.id.pullToRefreshScrollView, false);
		waitFor("page 2", () -> rows(orders).getCount() == 12);
		showTab(orders, R.id.completeLin);
		assertEquals(2, rows(orders).getCount());
		assertEquals("已完成", text(row(orders, 3), R.id.orderStateTv));
		// turned, the screen shows one tab, not the restored ones under a new one
		assertEquals(1, shownFragments(recreate(orders)));
	}

	@Test
	public void confirmPaymentMovesOrderToWaitSend() {
		StoreOrderActivity orders = openStoreOrders();
		click(orders, R.id.waitingPayLin);
		// Order 12 is paid from the waiting-pay tab, which then drops to two rows. The server sets
		// status 1, and the wait-send tab shows the order afterwards.
		act(orders, 12, R.id.confirmPayBtn, "确认付款成功");
		assertEquals(2, rows(orders).getCount());
		assertEquals(1, order(12).get("status").getAsInt());
		click(orders, R.id.deliveryLin);
		assertEquals("待发货", text(row(orders, 12), R.id.orderStateTv));
	}

	@Test
	public void closeOrderLeavesItOnlyInAll() {
		StoreOrderActivity orders = openStoreOrders();
		click(orders, R.id.waitingPayLin);
		// The all tab still holds the list loaded before the close, so it is pulled down to reload
		// before its row shows the closed state.
		act(orders, 11, R.id.closeOrderBtn, "订单已关闭");
		assertEquals(-1, order(11).get("status").getAsInt());
		click(orders, R.id.allLin);
		pull(orders, R.id.pullToRefreshScrollView, true);
		waitFor("reloaded list", () -> "已关闭".equals(text(row(orders, 11), R.id.orderStateTv)));
	}

	@Test
	public void sendGoodsWithPickedCourierMovesOrderToWaitReceive() {
		StoreOrderActivity orders = openStoreOrders();
		click(orders, R.id.deliveryLin);
		row(orders, 9).findViewById(R.id.confirmDeliveryBtn).performClick();
		SendGoodsDialogActivity send = follow(orders, SendGoodsDialogActivity.class);
		assertEquals("陈静 (13900000014)", text(send.getWindow().getDecorView(), R.id.nameAndPhoneTv));

		click(send, R.id.courierLin);
		CourierListActivity courier = follow(send, CourierListActivity.class);
		ListView companies = (ListView) courier.findViewById(R.id.myListView);
		// Picks the second company and confirms with the title bar's right text. Robolectric
		// delivers no activity results by itself, so the courier list's result is handed to the
		// send screen by hand.
		companies.getAdapter().getView(1, null, companies).performClick();
		click(courier, R.id.right_text_1);
		shadowOf(send).receiveResult(courier.getIntent(), Activity.RESULT_OK, shadowOf(courier).getResultIntent());
		assertEquals("中通快递", text(send.getWindow().getDecorView(), R.id.courierName));

		type(send, R.id.courierCodeEd, "ZT123456789");
		click(send, R.id.sureBtn);
		waitFor("sent", send::isFinishing);
		// Hands the send screen's result to the order list, after which the wait-send tab has two
		// rows.
		shadowOf(orders).receiveResult(send.getIntent(), Activity.RESULT_OK, shadowOf(send).getResultIntent());
		assertEquals(2, rows(orders).getCount());
		// The server stores the picked courier under its code and the typed number under
		// express_sn.
		JsonObject express = order(9).getAsJsonObject("express");
		assertEquals("zhongtong", express.get("express_code").getAsString());
		assertEquals("ZT123456789", express.get("express_sn").getAsString());
		click(orders, R.id.goodsLin);
		assertEquals("待收货", text(row(orders, 9), R.id.orderStateTv));
	}

	@Test
	public void sendRefusesWithoutTrackingNumber() {
		StoreOrderActivity orders = openStoreOrders();
		click(orders, R.id.deliveryLin);
		row(orders, 8).findViewById(R.id.confirmDeliveryBtn).performClick();
		SendGoodsDialogActivity send = follow(orders, SendGoodsDialogActivity.class);
		click(send, R.id.courierLin);
		CourierListActivity courier = follow(send, CourierListActivity.class);
		// Confirming with no company picked only shows a toast, and the list stays in use while a
		// company is picked.
		click(courier, R.id.right_text_1);
		assertEquals("请选择快递公司", lastToast());
		ListView companies = (ListView) courier.findViewById(R.id.myListView);
		companies.getAdapter().getView(0, null, companies).performClick();
		click(courier, R.id.right_text_1);
		shadowOf(send).receiveResult(courier.getIntent(), Activity.RESULT_OK, shadowOf(courier).getResultIntent());
		// With a courier but no tracking number, the send screen refuses with a toast and stays
		// open, and order 8 keeps status 1.
		click(send, R.id.sureBtn);
		assertEquals("请填写快递单号", lastToast());
		assertFalse(send.isFinishing());
		assertEquals(1, order(8).get("status").getAsInt());
	}

	@Test
	public void cancelSendingMovesOrderBackToWaitSend() {
		StoreOrderActivity orders = openStoreOrders();
		click(orders, R.id.goodsLin);
		// Cancelling returns order 6 to status 1 and removes its express entry.
		act(orders, 6, R.id.cancelDeliveryBtn, "已取消发货");
		assertEquals(1, order(6).get("status").getAsInt());
		assertNull(order(6).get("express"));
		click(orders, R.id.deliveryLin);
		assertEquals("待发货", text(row(orders, 6), R.id.orderStateTv));
	}

	@Test
	public void confirmReceiptMovesOrderToCompleted() {
		StoreOrderActivity orders = openStoreOrders();
		click(orders, R.id.goodsLin);
		act(orders, 5, R.id.confirmGoodsBtn, "确认收货成功");
		assertEquals(3, order(5).get("status").getAsInt());
		click(orders, R.id.completeLin);
		assertEquals("已完成", text(row(orders, 5), R.id.orderStateTv));
	}

	@Test
	public void logisticsOfSentOrderShowsTraces() {
		StoreOrderActivity orders = openStoreOrders();
		click(orders, R.id.completeLin);
		row(orders, 2).findViewById(R.id.logisticsInfoBtn).performClick();
		LogisticsInfoActivity logistics = follow(orders, LogisticsInfoActivity.class);
		ListView traces = (ListView) logistics.findViewById(R.id.myListView);
		// The adapter is awaited before the header lines and the four traces are read.
		waitFor("traces", () -> traces.getAdapter() != null);
		View root = logistics.getWindow().getDecorView();
		assertEquals("运单编号：SF7700012302", text(root, R.id.info3));
		assertEquals("官方电话：95338", text(root, R.id.info4));
		assertEquals(4, traces.getAdapter().getCount());
		assertEquals("【深圳市】已签收，签收人：本人", text(traces.getAdapter().getView(0, null, traces), R.id.info1Tv));
	}

	@Test
	public void receiptOrdersByTabAndPageConfirmPayment() {
		MainActivity main = loginToHome();
		click(main, R.id.receiptOrderBtn);
		ReceiptOrderActivity receipts = follow(main, ReceiptOrderActivity.class);
		waitFor("receipt orders", () -> rows(receipts) != null);
		// Receipt orders page the same way, ten and then twelve, but the pull-up acts on the
		// pull-to-refresh list itself.
		assertEquals(10, rows(receipts).getCount());
		pull(receipts, R.id.pullToRefreshListView, false);
		waitFor("page 2", () -> rows(receipts).getCount() == 12);

		showTab(receipts, R.id.payWithLin);
		// Paying order 110 sets its status to 3 and hides its row's whole button bar.
		assertEquals(5, rows(receipts).getCount());
		View unpaid = receiptRow(receipts, 110);
		unpaid.findViewById(R.id.confirmPayBtn).performClick();
		confirmDialog();
		waitFor("paid", () -> "确认付款成功".equals(lastToast()));
		assertEquals(3, receiptOrder(110).get("status").getAsInt());
		assertEquals(View.GONE, receiptRow(receipts, 110).findViewById(R.id.btnLin).getVisibility());

		showTab(receipts, R.id.payCompleteLin);
		assertEquals(8, rows(receipts).getCount());
		assertEquals("交易完成", text(receiptRow(receipts, 110), R.id.orderStateTv));
		assertEquals(1, shownFragments(recreate(receipts)));
	}

	// ---- helpers ----

	private StoreOrderActivity openStoreOrders() {
		MainActivity main = loginToHome();
		click(main, R.id.storeOrderBtn);
		StoreOrderActivity orders = follow(main, StoreOrderActivity.class);
		waitFor("store orders", () -> rows(orders) != null);
		return orders;
	}

	private static void showTab(Activity activity, int tab) {
		click(activity, tab);
		waitFor("order list", () -> rows(activity) != null);
	}

	/** The order list of the tab shown, once its first page is in; null before. */
	private static ListView rows(Activity activity) {
		// Both activities expose getCurrentFragment but share no type here, so the cast follows
		// the activity passed in, and any other activity throws ClassCastException.
		Fragment tab = activity instanceof StoreOrderActivity ? ((StoreOrderActivity) activity).getCurrentFragment()
				: ((ReceiptOrderActivity) activity).getCurrentFragment();
		// The fragment's view is null until it is created, so callers' waitFor loops keep polling
		// instead of failing.
		if (tab.getView() == null) {
			return null;
		}
		// Store tabs hold a plain ListView. Receipt tabs wrap theirs in a pull-to-refresh list,
		// and its inner ListView carries the adapter.
		ListView list = activity instanceof StoreOrderActivity ? (ListView) tab.getView().findViewById(R.id.myListView)
				: (ListView) ((PullToRefreshBase<?>) tab.getView().findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// A list without an adapter has not received its first page yet, so it is reported as not
		// ready.
		return list.getAdapter() == null ? null : list;
	}

	/** The shown row of the order, found by its number; waits for the tab's list first. */
	private View row(Activity activity, int orderId) {
		waitFor("order list", () -> rows(activity) != null);
		// Rows are matched by the order_sn in server state rather than by position, so tab order
		// and paging do not matter.
		return find(rows(activity), order(orderId).get("order_sn").getAsString());
	}

	private View receiptRow(Activity activity, int orderId) {
		// Unlike row, this does not wait, so the receipt tab must already be loaded.
		return find(rows(activity), receiptOrder(orderId).get("order_sn").getAsString());
	}

	private static View find(ListView list, String orderSn) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows show the number after a label prefix, so the prefix is added before comparing.
			// The first match wins, and no match fails the test.
			if (text(row, R.id.orderSnTv).equals("订单号：" + orderSn)) {
				return row;
			}
		}
		throw new AssertionError("no row for " + orderSn);
	}

	/** Taps the row's button, confirms the dialog and waits for the stand-in's answer. */
	private void act(StoreOrderActivity orders, int orderId, int button, String answer) {
		View view = row(orders, orderId).findViewById(button);
		// The action's button must be visible on this row before it is tapped.
		assertEquals(View.VISIBLE, view.getVisibility());
		view.performClick();
		confirmDialog();
		waitFor(answer, () -> answer.equals(lastToast()));
	}

	private static void confirmDialog() {
		// Takes the latest dialog as the confirmation the tap just opened, and a null means no
		// dialog appeared.
		SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
	}

	/** Drags the pull-to-refresh view down (reload) or up (next page) past its threshold. */
	private static void pull(Activity activity, int id, boolean down) {
		Fragment tab = activity instanceof StoreOrderActivity ? ((StoreOrderActivity) activity).getCurrentFragment()
				: ((ReceiptOrderActivity) activity).getCurrentFragment();
		PullToRefreshBase<?> view = (PullToRefreshBase<?>) tab.getView().findViewById(id);
		View scrollable = view.getRefreshableView();
		// Moves the scrollable part to its top for a pull-down or to its end for a pull-up, and a
		// ListView is also selected at its last row.
		scrollable.scrollTo(0, down ? 0 : 1_000_000);
		if (scrollable instanceof ListView) {
			((ListView) scrollable).setSelection(((ListView) scrollable).getCount() - 1);
		}
		// Runs 100 ms of queued main-looper work so the scroll has settled before the touches
		// arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A pull-down goes from y 400 to 800 and a pull-up from 400 to 0, with one move halfway
		// (600 or 200) and the release at the end, 10 ms apart.
		float from = 400, to = down ? 800 : 0;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, to, 0));
	}

	private JsonObject order(int id) {
		// Reads live server state, so it sees the changes the app's requests have made.
		return byId(server.state().domain("store_orders").getAsJsonArray("orders"), id);
	}

	private JsonObject receiptOrder(int id) {
		return byId(server.state().domain("receipt_orders").getAsJsonArray("orders"), id);
	}

	private static JsonObject byId(Iterable<JsonElement> orders, int id) {
		for (JsonElement e : orders) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		// An unknown id fails the test instead of returning null.
		throw new AssertionError("no order " + id);
	}
}
