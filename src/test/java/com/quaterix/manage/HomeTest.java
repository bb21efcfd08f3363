/*
 * Logs in to the home screen against the stub server and checks what the screen shows. The @Before
 * hook moves every paid order's pay time to a fixed past day, so the today figures start at zero,
 * and the refresh test then makes one order paid today. Each test reaches the screen through
 * loginToHome, and loaded holds it until the header, the totals and the statistics list are all
 * filled.
 */
package com.quaterix.manage;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaterix.manage.activity.MainActivity;
import com.quaterix.manage.sp.SpImp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AccountRoutes;
import stubs.server.ReceiptOrderRoutes;

/**
 * The home screen: the store's header, the cashier's and the store's statistics as the stand-in
 * computes them from its orders, pull to refresh, and the push token's upload.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

	@Before
	public void paidBeforeToday() {
		// Reads the orders of account 1 in the shared server state. Only orders that already carry
		// a pay time are moved, so unpaid orders stay unpaid.
		for (JsonElement order : ReceiptOrderRoutes.orders(server.state(), 1)) {
			if (order.getAsJsonObject().has("pay_time")) {
				order.getAsJsonObject().addProperty("pay_time", "2026-01-01 10:00:00");
			}
		}
	}

	@Test
	public void homeShowsStoreAndStatistics() {
		View home = loaded(loginToHome());
		assertEquals("星河便利店", text(home, R.id.storeNameTv));
		assertEquals("广东省深圳市南山区科技园南路18号", text(home, R.id.addressTv));
		// These are zero because the hook moved every pay time out of today, while the all-time
		// figures below still count those orders.
		assertEquals("0.00", text(home, R.id.todayPriceTv));
		assertEquals("0", text(home, R.id.todayTotalTv));
		assertEquals("304.80", text(home, R.id.allPriceTv));
		assertEquals("7", text(home, R.id.allTotalTv));
		ListView rows = home.findViewById(R.id.myListView);
		assertEquals("订单总价 347.60", row(rows, 0));
		assertEquals("订单件数 8", row(rows, 1));
		assertEquals("实收金额 84.70", row(rows, 2));
		assertEquals("到账佣金 416.00", row(rows, 3));
		assertEquals("未到账佣金 872.50", row(rows, 4));
	}

	@Test
	public void pullToRefreshLoadsAgain() {
		MainActivity activity = loginToHome();
		View home = loaded(activity);
		AccountRoutes.store(server.state(), 1).addProperty("store_name", "星河便利店(南山)");
		// The first order gets status 3 and a pay time today. Today's count then goes from 0 to 1,
		// and 304.80 plus its 36.50 gives the all-time 341.30.
		JsonObject unpaid = ReceiptOrderRoutes.orders(server.state(), 1).get(0).getAsJsonObject();
		unpaid.addProperty("status", 3);
		unpaid.addProperty("pay_time", java.time.LocalDate.now() + " 12:00:00");
		pullDown(activity.findViewById(R.id.pullToRefreshScrollView));
		// Waiting on the today count first ensures the reload has answered before the other fields
		// are read.
		waitFor("the new figures", () -> "1".equals(text(home, R.id.todayTotalTv)));
		assertEquals("36.50", text(home, R.id.todayPriceTv));
		assertEquals("341.30", text(home, R.id.allPriceTv));
		assertEquals("星河便利店(南山)", text(home, R.id.storeNameTv));
		// turned, the screen shows its three parts once each
		assertEquals(3, shownFragments(recreate(activity)));
	}

	@Test
	public void pushTokenIsUploadedAndSaved() {
		MainActivity activity = loginToHome();
		waitFor("the push token", () -> !SpImp.getInstance(activity).getPushToken().isEmpty());
		assertEquals(SpImp.getInstance(activity).getPushToken(),
				AccountRoutes.account(server.state(), 1).get("push_token").getAsString());
	}

	private static View loaded(MainActivity activity) {
		View home = activity.getWindow().getDecorView();
		// The header, the totals and the list are checked separately, and the wait ends only when
		// every one of them is filled.
		waitFor("the home screen", () -> !text(home, R.id.storeNameTv).isEmpty()
				&& !text(home, R.id.allTotalTv).isEmpty()
				&& ((ListView) home.findViewById(R.id.myListView)).getCount() > 0);
		return home;
	}

	private static String row(ListView rows, int position) {
		// Builds a fresh row view from the adapter instead of reading laid-out children, so it
		// works for rows that are not on screen.
		View row = rows.getAdapter().getView(position, null, rows);
		return ((TextView) row.findViewById(R.id.nameTv)).getText() + " " + ((TextView) row.findViewById(R.id.priceTv)).getText();
	}
}
