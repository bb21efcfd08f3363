/*
 * Runs the coupon screens end to end under Robolectric and checks both what the screens show and
 * the coupons JSON the backend server holds afterwards. Each test reaches the list through
 * openCoupons, which logs in and expects three seeded coupons. Pickers, the level list and the
 * setting dialog are followed with follow(), clicked, and their result code and intent are handed
 * back to the calling screen with receiveResult, so each child step runs in the order click,
 * follow, act, relay. Loads that finish later are awaited with waitFor on adapter counts or
 * isFinishing, and coupon() reads the saved record by name.
 */
package com.quaterix.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.manage.activity.CategorySelectByCouponsActivity;
import com.quaterix.manage.activity.CouponsActivity;
import com.quaterix.manage.activity.CouponsGrantActivity;
import com.quaterix.manage.activity.CouponsSettingDialogActivity;
import com.quaterix.manage.activity.EditCouponsActivity;
import com.quaterix.manage.activity.GoodsSelectByCouponsActivity;
import com.quaterix.manage.activity.MainActivity;
import com.quaterix.manage.activity.ReleaseCouponsActivity;
import com.quaterix.manage.activity.VipLevelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Coupons from the home screen's couponsBtn: the list, release (level, category and goods picks),
 * edit, delete and grant, against the stand-in's seed/coupons.json; the pickers search the store's
 * categories and goods of seed/goods.json.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest extends AppTestSupport {

	/**
	 * Releases a coupon limited to a category set built from two pickers. The category picker's
	 * first page has 10 rows and the pull-up adds one (11), so index 10 exists only after the
	 * second page. The search returns 2 rows, and row 0 is the category with id 1. After one of
	 * the two picked rows is removed, only that category is left in the saved "category" array.
	 */
	@Test
	public void releaseCouponWithPickedCategories() {
		CouponsActivity list = openCoupons();
		click(list, R.id.releaseCouponsBtn);
		ReleaseCouponsActivity release = follow(list, ReleaseCouponsActivity.class);
		type(release, R.id.sortEd, "9");
		type(release, R.id.nameEd, "新客满60减8");
		type(release, R.id.orderPriceEd, "60");
		pickLevel(release, 2);
		assertEquals("银卡会员", text(release.getWindow().getDecorView(), R.id.vipEd));
		click(release, R.id.effectiveRb);
		type(release, R.id.effectiveEd, "15");
		click(release, R.id.singleRb);
		click(release, R.id.knockRb);
		type(release, R.id.knockEd, "8");
		click(release, R.id.categoryRb);

		// page 2 of the categories, then a search
		CategorySelectByCouponsActivity categories = openPicker(release, R.id.selectCategoryBtn, CategorySelectByCouponsActivity.class, 10);
		pullUp(categories);
		// Waiting for exactly 11 rows makes sure the second page has been appended before row 10
		// is tapped.
		waitFor("page 2", () -> rows(categories).getAdapter().getCount() == 11);
		pick(release, categories, 10);
		// A new picker instance is opened, because pick() asserts that the previous one finished.
		CategorySelectByCouponsActivity search = openPicker(release, R.id.selectCategoryBtn, CategorySelectByCouponsActivity.class, 10);
		type(search, R.id.searchEd, "饮料");
		click(search, R.id.searchTvBtn);
		waitFor("search", () -> rows(search).getAdapter().getCount() == 2);
		pick(release, search, 0);
		ListView picked = release.findViewById(R.id.myCategoryListView);
		assertEquals(2, picked.getAdapter().getCount());
		removeRow(picked, R.id.categoryName, "生鲜");
		assertEquals(1, picked.getAdapter().getCount());

		click(release, R.id.receiveRb);
		type(release, R.id.getNumberEd, "1");
		type(release, R.id.totalEd, "30");
		click(release, R.id.releaseCouponsBtn);
		waitFor("release saved", release::isFinishing);
		// The release screen finishes with code 2000. The list is not notified automatically, so
		// the next line relays that code to the list by hand, and the list then reloads.
		assertEquals(2000, shadowOf(release).getResultCode());

		shadowOf(list).receiveResult(release.getIntent(), 2000, null);
		// Three seeded coupons plus the released one make 4, and the new coupon is expected at the
		// top.
		waitFor("list reloaded", () -> rows(list).getAdapter().getCount() == 4);
		assertEquals("新客满60减8", text(row(rows(list), 0), R.id.couponsNameTv));
		JsonObject saved = coupon("新客满60减8");
		assertEquals(2, saved.get("level_limit").getAsInt());
		assertEquals(60, saved.get("enough").getAsInt());
		// The amount typed into knockEd is stored as "deduct" and read back as a string, while
		// "enough" comes from orderPriceEd as a number.
		assertEquals("8", saved.get("deduct").getAsString());
		// "lasttotal" equals the 30 typed into totalEd, since no copy has been handed out yet.
		assertEquals(30, saved.get("lasttotal").getAsInt());
		assertEquals("[{\"id\":1,\"name\":\"饮料\"}]", saved.get("category").toString());
	}

	/**
	 * Edits the seeded coupon in row 1, which loads with a silver level and two categories, and
	 * switches it from categories to picked goods.
	 */
	@Test
	public void editCouponToPickedGoods() {
		CouponsActivity list = openCoupons();
		EditCouponsActivity edit = follow(openSetting(list, 1, R.id.editLin), EditCouponsActivity.class);
		// The form is filled after its detail request answers, so the test waits until the name
		// field holds the seeded name.
		waitFor("coupon loaded", () -> text(edit.getWindow().getDecorView(), R.id.nameEd).equals("饮料9折券"));
		assertEquals("银卡会员", text(edit.getWindow().getDecorView(), R.id.vipEd));
		assertEquals(2, ((ListView) edit.findViewById(R.id.myCategoryListView)).getAdapter().getCount());

		type(edit, R.id.nameEd, "指定商品8折");
		type(edit, R.id.discountEd, "8");
		// a limit too long for a number is refused, the form stays
		String limit = text(edit.getWindow().getDecorView(), R.id.getNumberEd);
		// Eleven digits exceed Integer.MAX_VALUE (2147483647), so the save yields a toast
		// beginning with "error:" and the form stays open.
		type(edit, R.id.getNumberEd, "99999999999");
		click(edit, R.id.releaseCouponsBtn);
		assertTrue(lastToast().startsWith("error:"));
		assertFalse(edit.isFinishing());
		type(edit, R.id.getNumberEd, limit);
		click(edit, R.id.selectGoodsRb);
		pick(edit, openPicker(edit, R.id.selectGoodsBtn, GoodsSelectByCouponsActivity.class, 10), 1);
		// a goods the goods domain gains shows in the picker
		server.state().domain("goods").getAsJsonArray("goods").add(JsonParser.parseString("{\"id\":900,\"store_id\":1,\"title\":\"苹果醋 500ml\"}"));
		// The picker is reopened after goods 900 is added to the server, so its list reflects the
		// change. Searching the term then matches 2 rows: goods 105 and the new goods 900.
		GoodsSelectByCouponsActivity search = openPicker(edit, R.id.selectGoodsBtn, GoodsSelectByCouponsActivity.class, 10);
		type(search, R.id.searchEd, "苹果");
		click(search, R.id.searchTvBtn);
		waitFor("search", () -> rows(search).getAdapter().getCount() == 2);
		pick(edit, search, 0);
		ListView picked = edit.findViewById(R.id.myGoodsListView);
		// Removing the goods picked from row 1 leaves only goods 105, which the saved "goods"
		// array must hold alone.
		removeRow(picked, R.id.goodsName, "雪碧 500ml");
		assertEquals(1, picked.getAdapter().getCount());
		click(edit, R.id.releaseCouponsBtn);
		waitFor("edit saved", edit::isFinishing);

		JsonObject saved = coupon("指定商品8折");
		// Id 2 shows that the existing coupon was updated in place rather than added as a new one.
		// "use_type" 2 records the goods-scope choice.
		assertEquals(2, saved.get("id").getAsInt());
		assertEquals("8", saved.get("discount").getAsString());
		assertEquals(2, saved.get("use_type").getAsInt());
		assertEquals("[{\"id\":105,\"title\":\"苹果汁 1L\"}]", saved.get("goods").toString());
	}

	@Test
	public void deleteCouponFromSettingDialog() {
		CouponsActivity list = openCoupons();
		// Clicking the delete entry makes the setting dialog finish with RESULT_OK, and its result
		// intent is relayed to the list. The list then asks for confirmation before the request.
		CouponsSettingDialogActivity dialog = openSetting(list, 0, R.id.deleteLin);
		// placed from the screen's top, at the row's screen y, not from its centre
		assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		shadowOf(list).receiveResult(dialog.getIntent(), Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		confirm();
		// Three coupons minus the deleted one leaves 2, and the coupon from row 1 moves up to row
		// 0.
		waitFor("row removed", () -> rows(list).getAdapter().getCount() == 2);
		assertEquals("饮料9折券", text(row(rows(list), 0), R.id.couponsNameTv));
		assertNull(coupon("全场满100减10"));
	}

	/**
	 * Grants coupon 1, the coupon in row 0, to the member with the given mobile. The first press
	 * with an empty mobile is refused with a toast.
	 */
	@Test
	public void grantCouponToMember() {
		CouponsActivity list = openCoupons();
		CouponsGrantActivity grant = follow(openSetting(list, 0, R.id.sendLin), CouponsGrantActivity.class);
		click(grant, R.id.grantBtn);
		assertEquals("请输入会员手机号", lastToast());
		type(grant, R.id.mobileEd, "13900000002");
		click(grant, R.id.grantBtn);
		waitFor("granted", grant::isFinishing);
		JsonObject coupon = coupon("全场满100减10");
		// After the grant the two counters sum to 100 (6 + 94).
		assertEquals(6, coupon.get("gettotal").getAsInt());
		assertEquals(94, coupon.get("lasttotal").getAsInt());
		// The grant record pairs coupon 1 with uid 102, the member the server resolves from the
		// mobile number.
		assertTrue(server.state().domain("coupons").getAsJsonArray("grants").toString().contains("{\"coupon_id\":1,\"uid\":102}"));
	}

	@Test
	public void releaseChecksEachFieldBeforePosting() {
		CouponsActivity list = openCoupons();
		click(list, R.id.releaseCouponsBtn);
		ReleaseCouponsActivity release = follow(list, ReleaseCouponsActivity.class);
		refused(release, "请输入排序");
		type(release, R.id.sortEd, "1");
		type(release, R.id.nameEd, "测试券");
		refused(release, "请输入订单金额");
		type(release, R.id.orderPriceEd, "10");
		refused(release, "请选择会员等级");

		// a level picker left with RESULT_OK and no intent
		click(release, R.id.vipEd);
		VipLevelActivity vip = follow(release, VipLevelActivity.class);
		// Relaying RESULT_OK with null data, instead of the picker's own result, is what produces
		// the data-error toast.
		shadowOf(release).receiveResult(vip.getIntent(), Activity.RESULT_OK, null);
		assertEquals("数据错误，请重新选择", lastToast());
		pickLevel(release, 0);
		refused(release, "请选择使用时间");
		click(release, R.id.dateRb);
		refused(release, "请选择开始时间");
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(release, R.id.dateEd, yesterday);
		pickDate(release, R.id.date2Ed, today);
		// A start of yesterday paired with an end of today is refused. Setting the start to today
		// clears that check.
		refused(release, "请选择一个正确的开始时间");
		pickDate(release, R.id.dateEd, today);
		refused(release, "请选择使用方式");
		click(release, R.id.singleRb);
		click(release, R.id.discountRb);
		refused(release, "请输入优惠折扣");
		type(release, R.id.discountEd, "9");
		refused(release, "请选择使用范围");
		click(release, R.id.selectGoodsRb);
		refused(release, "请选使用商品");
		// Choosing goods scope without picking any goods is refused. Switching to all goods passes
		// that check.
		click(release, R.id.allGoodsRb);
		refused(release, "请选可否领取");
		click(release, R.id.unReceiveRb);
		type(release, R.id.getNumberEd, "0");
		// A limit of 0 is refused because the limit must be above zero.
		refused(release, "请输入限领账张数且张数大于0");
		type(release, R.id.getNumberEd, "1");
		refused(release, "请输入发放总数且张数大于0");
		// The total is entered only after its own refusal, as eleven digits, so the save ends in
		// an "error:" toast.
		type(release, R.id.totalEd, "99999999999");
		click(release, R.id.releaseCouponsBtn);
		assertTrue(lastToast().startsWith("error:"));
		// Still three coupons: none of the refused or failed presses stored anything.
		assertEquals(3, server.state().domain("coupons").getAsJsonArray("coupons").size());
	}

	// ---- steps ----

	private CouponsActivity openCoupons() {
		// The list must show the 3 seeded coupons before any test step runs.
		MainActivity main = loginToHome();
		click(main, R.id.couponsBtn);
		CouponsActivity list = follow(main, CouponsActivity.class);
		waitFor("coupon list", () -> rows(list).getAdapter() != null);
		assertEquals(3, rows(list).getAdapter().getCount());
		return list;
	}

	/** Opens the setting dialog of a list row and clicks one of its entries. */
	private CouponsSettingDialogActivity openSetting(CouponsActivity list, int position, int entry) {
		// Each row has its own setting button, which opens the setting dialog for that coupon.
		row(rows(list), position).findViewById(R.id.settingBtn).performClick();
		CouponsSettingDialogActivity dialog = follow(list, CouponsSettingDialogActivity.class);
		click(dialog, entry);
		return dialog;
	}

	/**
	 * Opens the level list from vipEd, taps the row at the position, and relays whatever result
	 * code and intent the level list set back to the form. Position 2 yields the silver level used
	 * by the release test.
	 */
	private void pickLevel(Activity form, int position) {
		click(form, R.id.vipEd);
		VipLevelActivity vip = follow(form, VipLevelActivity.class);
		row(vip.findViewById(R.id.myListView), position).performClick();
		shadowOf(form).receiveResult(vip.getIntent(), shadowOf(vip).getResultCode(), shadowOf(vip).getResultIntent());
	}

	/**
	 * Waits until the picker's first page has exactly firstPage rows. Both pickers are opened with
	 * 10.
	 */
	private <T extends Activity> T openPicker(Activity form, int button, Class<T> picker, int firstPage) {
		click(form, button);
		T opened = follow(form, picker);
		waitFor("first page", () -> rows(opened).getAdapter() != null && rows(opened).getAdapter().getCount() == firstPage);
		return opened;
	}

	/** Taps a picker row and hands its result back to the form. */
	private void pick(Activity form, Activity picker, int position) {
		row(rows(picker), position).performClick();
		// A row tap must finish the picker. Otherwise there would be no result to relay.
		assertTrue(picker.isFinishing());
		shadowOf(form).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Scans the picked list for the row whose text at nameId equals the name, presses its remove
	 * button and confirms the dialog. If no row matches, it throws an AssertionError.
	 */
	private void removeRow(ListView picked, int nameId, String name) {
		for (int i = 0; i < picked.getAdapter().getCount(); i++) {
			View row = row(picked, i);
			if (name.equals(text(row, nameId))) {
				row.findViewById(R.id.removeBtn).performClick();
				confirm();
				assertEquals("移除成功", lastToast());
				return;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	/** Drags the picker's list up past its end, which asks for the next page. */
	private void pullUp(Activity picker) {
		PullToRefreshListView ptr = picker.findViewById(R.id.pullToRefreshListView);
		ListView view = ptr.getRefreshableView();
		view.setSelection(view.getCount() - 1);
		// Lets the selection lay out before the touch events arrive.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 150, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 150, 0));
	}

	private void pickDate(Activity form, int field, Calendar day) {
		click(form, field);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months are zero-based, like the months DatePickerDialog.updateDate takes, so
		// the values pass through unchanged.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the date callback posted by the positive button before the next step reads the
		// field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void refused(Activity form, String message) {
		click(form, R.id.releaseCouponsBtn);
		assertEquals(message, lastToast());
		assertFalse(form.isFinishing());
	}

	/** Presses the confirm button of the SweetAlertDialog on screen. */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		// Runs the work the confirm button posts, such as the request or the row removal.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The coupon list and both pickers put their rows in the same pull-to-refresh view, so one
	 * lookup serves all of them.
	 */
	private static ListView rows(Activity activity) {
		View view = activity.findViewById(R.id.pullToRefreshListView);
		return ((PullToRefreshListView) view).getRefreshableView();
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row view from the adapter with no view to recycle, so even a position off
		// screen gets a view whose click listeners can be fired.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Returns the first coupon with exactly this name, or null. The delete test relies on the
	 * null.
	 */
	private JsonObject coupon(String name) {
		for (JsonElement e : server.state().domain("coupons").getAsJsonArray("coupons")) {
			if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
		}
		return null;
	}
}
