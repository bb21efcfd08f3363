/*
 * Drives the withdrawal screens from a logged-in home screen. One test ticks incomes, checks the
 * dialog's totals and its payment-method check, applies, and then finds what is left and the new
 * audit record. The other test loads a second page of records by a synthetic drag and checks every
 * status tab's rows.
 */
package com.quaterix.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.manage.activity.MainActivity;
import com.quaterix.manage.activity.WithdrawActivity;
import com.quaterix.manage.activity.WithdrawDialogActivity;
import com.quaterix.manage.activity.WithdrawRecordActivity;
import com.quaterix.manage.adapter.WithdrawListAdapter;
import com.quaterix.manage.model.withdraw.WithdrawModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Withdrawals: pick incomes and apply through the dialog; the records by status, page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends AppTestSupport {

	/** Granted up front, so the home screen's permission request does not come between the screens. */
	@Before
	public void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
	}

	@Test
	public void pickedIncomesAreAppliedAndLeaveTheList() {
		MainActivity home = loginToHome();
		WithdrawActivity withdraw = openWithdraw(home);
		ListView list = withdraw.findViewById(R.id.myListView);
		assertEquals(6, list.getAdapter().getCount());

		// With nothing ticked, the button only shows a toast and starts no activity.
		click(withdraw, R.id.withdrawBtn);
		assertEquals("请选择提现类型", lastToast());
		assertNull(shadowOf(withdraw).getNextStartedActivity());

		// all five that reach their limit, then the first one off again
		click(withdraw, R.id.checkBox);
		// Unticking one row through a row view built by the adapter must also clear the select-all
		// box.
		list.getAdapter().getView(0, null, list).findViewById(R.id.itemCheckBox).performClick();
		assertFalse(((CheckBox) withdraw.findViewById(R.id.checkBox)).isChecked());
		// Read after unticking, so that later the test can check this income is the one left
		// unapplied.
		String first = income(list, 0).getType_id();

		click(withdraw, R.id.withdrawBtn);
		WithdrawDialogActivity dialog = follow(withdraw, WithdrawDialogActivity.class);
		// 230 + 86 + 40 + 25; fees: 2 + 0.86 + 0.40 + 2
		assertEquals("381.0", text(dialog.getWindow().getDecorView(), R.id.totalTv));
		assertEquals("5.26", text(dialog.getWindow().getDecorView(), R.id.totalPoundageTv));
		click(dialog, R.id.withdrawBtn);
		assertEquals("请选择提现方式", lastToast());
		click(dialog, R.id.weChatLin);
		click(dialog, R.id.withdrawBtn);
		// The dialog finishes with RESULT_OK once the backend accepts the application, so the test
		// waits for that.
		waitFor("the application", dialog::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// Robolectric does not pass results between activities, so the dialog's result is handed
		// to the withdraw screen by hand, which must then close.
		shadowOf(withdraw).receiveResult(dialog.getIntent(), Activity.RESULT_OK, null);
		assertTrue(withdraw.isFinishing());

		// left: the first income and the one below its limit
		withdraw = openWithdraw(home);
		list = withdraw.findViewById(R.id.myListView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(first, income(list, 0).getType_id());

		click(withdraw, R.id.right_text_1);
		WithdrawRecordActivity records = follow(withdraw, WithdrawRecordActivity.class);
		click(records, R.id.auditLin);
		ListView audit = recordList(records);
		// Row 0 of the audit tab is the application just made: its amount, method and status match
		// the dialog.
		View applied = audit.getAdapter().getView(0, null, audit);
		assertEquals(4, audit.getAdapter().getCount());
		assertEquals("提现金额：381.00", text(applied, R.id.amountsTv));
		assertEquals("提现到微信", text(applied, R.id.payWayTv));
		assertEquals("审核中", text(applied, R.id.statusTv));
	}

	@Test
	public void recordsByStatusPageByPage() {
		WithdrawActivity withdraw = openWithdraw(loginToHome());
		click(withdraw, R.id.right_text_1);
		WithdrawRecordActivity records = follow(withdraw, WithdrawRecordActivity.class);

		ListView all = recordList(records);
		assertEquals(10, all.getAdapter().getCount());
		// The list moves to its last row first, because PullToRefreshBase turns an upward drag
		// into a pull only when the list cannot scroll further down.
		all.setSelection(9);
		waitFor("the list's end", () -> !all.canScrollVertically(1));
		pullUp((PullToRefreshListView) all.getParent());
		waitFor("page 2", () -> all.getAdapter().getCount() == 12);

		// The four counts add up to the twelve records loaded above, and every row's status must
		// equal its tab's name.
		int[] tabs = {R.id.auditLin, R.id.payWithLin, R.id.payCompleteLin, R.id.invalidLin};
		String[] names = {"审核中", "待打款", "已打款", "已失效"};
		int[] counts = {3, 3, 4, 2};
		for (int i = 0; i < tabs.length; i++) {
			click(records, tabs[i]);
			ListView list = recordList(records);
			assertEquals(names[i], counts[i], list.getAdapter().getCount());
			for (int row = 0; row < counts[i]; row++) {
				assertEquals(names[i], text(list.getAdapter().getView(row, null, list), R.id.statusTv));
			}
		}
		// turned, the screen shows one tab, not the restored ones under a new one
		assertEquals(1, shownFragments(recreate(records)));
	}

	private static WithdrawActivity openWithdraw(MainActivity home) {
		click(home, R.id.withdrawBtn);
		WithdrawActivity withdraw = follow(home, WithdrawActivity.class);
		ListView list = withdraw.findViewById(R.id.myListView);
		waitFor("the incomes", () -> list.getAdapter() != null);
		return withdraw;
	}

	/** The list of the tab shown, once its first page is in. */
	private static ListView recordList(WithdrawRecordActivity records) {
		// A one-slot array lets the lambda hand back the list it found. The condition checks
		// fragment, view and adapter in that order, so no step runs on null.
		ListView[] list = new ListView[1];
		waitFor("the records", () -> records.getCurrentFragment() != null
				&& records.getCurrentFragment().getView() != null
				&& (list[0] = ((PullToRefreshListView) records.getCurrentFragment().getView()
						.findViewById(R.id.pullToRefreshListView)).getRefreshableView()).getAdapter() != null);
		return list[0];
	}

	private static WithdrawModel income(ListView list, int position) {
		// Reads the model behind a row from the adapter rather than from a row view.
		return ((WithdrawListAdapter) list.getAdapter()).getModels().get(position);
	}

	/** Drags the list up past its end, as a finger would. */
	private static void pullUp(PullToRefreshListView view) {
		// Four events 10 ms apart drag from y 400 to 100. The moves become an end pull once past
		// the touch slop, and releasing 300 px above the start exceeds the refresh distance.
		long t = SystemClock.uptimeMillis();
		float[] ys = {400, 380, 200, 100};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 10, ys[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}
}
