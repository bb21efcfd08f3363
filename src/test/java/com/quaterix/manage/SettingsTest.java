/*
 * Walks each settings screen from the home screen, fills or picks values and submits. It then
 * checks server state and reopens the screen to see the saved values loaded back. Pickers started
 * for a result are driven on their own screens, and feed passes their results back, since
 * Robolectric delivers none by itself. Dialogs are read through ShadowDialog and toasts through
 * lastToast. The main looper is idled by hand after gestures and results so the screen's handlers
 * have run before the next assertion.
 */
package com.quaterix.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quaterix.manage.activity.CardActivity;
import com.quaterix.manage.activity.CashierUnitInfoActivity;
import com.quaterix.manage.activity.DistrictDialogActivity;
import com.quaterix.manage.activity.MainActivity;
import com.quaterix.manage.activity.MyInfoActivity;
import com.quaterix.manage.activity.SettingActivity;
import com.quaterix.manage.activity.StoreSettingActivity;
import com.quaterix.manage.activity.StoreUnitInfoActivity;
import com.quaterix.manage.activity.StreetListDialogActivity;
import com.quaterix.manage.adapter.CashierUnitInfoListAdapter;
import com.quaterix.manage.adapter.StoreUnitInfoListAdapter;
import com.quaterix.manage.model.cashierUnitInfo.CashierUnitInfoModel;
import com.quaterix.manage.model.storeUnitInfo.StoreUnitInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import stubs.server.AccountRoutes;

/**
 * My info (gender menu, birthday, region picker), the bank card, the store settings (region and
 * street pickers, logo and banner upload, hours, switches, AMap location) and the store's and the
 * cashier's commission details, each from the home screen against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

	@Test
	public void myInfoIsEditedAndSaved() {
		MainActivity home = loginToHome();
		click(home, R.id.myInfoBtn);
		MyInfoActivity info = follow(home, MyInfoActivity.class);
		waitFor("my info", () -> text(info.getWindow().getDecorView(), R.id.userNameEd).equals("李明"));
		assertEquals("广东省 深圳市 南山区", text(info.getWindow().getDecorView(), R.id.regionEd));

		type(info, R.id.userNameEd, "王丽");
		click(info, R.id.sexEd);
		// Menu position 2 is saved as gender 2 and shown as that label when the screen reopens.
		powerMenuList().performItemClick(null, 2, 2);
		click(info, R.id.birthdayEd);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 0 comes back as 01 in the saved birthday.
		date.updateDate(1990, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(info, R.id.regionEd);
		pickRegion(info, "广东省", "广州市", "天河区");
		type(info, R.id.weChatEd, "wangli_gz");
		type(info, R.id.addressEd, "天河路208号");
		click(info, R.id.submitBtn);
		waitFor("the info to be saved", () -> "修改成功".equals(lastToast()));

		JsonObject profile = server.state().domain("member").getAsJsonObject("profiles").getAsJsonObject("1");
		assertEquals(2, profile.get("gender").getAsInt());
		// The picked district is saved as its numeric area code, while the typed name lands on the
		// account, not the profile.
		assertEquals(440106, profile.get("area").getAsInt());
		assertEquals("王丽", AccountRoutes.account(server.state(), 1).get("realname").getAsString());

		click(home, R.id.myInfoBtn);
		MyInfoActivity again = follow(home, MyInfoActivity.class);
		View screen = again.getWindow().getDecorView();
		waitFor("my info again", () -> text(screen, R.id.userNameEd).equals("王丽"));
		assertEquals("女", text(screen, R.id.sexEd));
		assertEquals("1990-01-05", text(screen, R.id.birthdayEd));
		assertEquals("广东省 广州市 天河区", text(screen, R.id.regionEd));
		assertEquals("wangli_gz", text(screen, R.id.weChatEd));
		assertEquals("天河路208号", text(screen, R.id.addressEd));
	}

	@Test
	public void bankCardIsShownAndSavedAndEachEmptyFieldRefused() {
		MainActivity home = loginToHome();
		click(home, R.id.myInfoBtn);
		MyInfoActivity info = follow(home, MyInfoActivity.class);
		click(info, R.id.cardLin);
		CardActivity card = follow(info, CardActivity.class);
		waitFor("the card", () -> text(card.getWindow().getDecorView(), R.id.accountBankEd).equals("招商银行"));
		assertEquals("6225880212345678", text(card.getWindow().getDecorView(), R.id.accountEd));

		// Each pass fills all six fields but one, which gets two spaces, so spaces count as empty:
		// pass i expects refusal i, in field order.
		int[] fields = {R.id.accountBankEd, R.id.accountProvinceEd, R.id.accountCityEd, R.id.accountBankBranchEd, R.id.accountEd, R.id.nameEd};
		String[] values = {"中国工商银行", "浙江省", "杭州市", "杭州西湖支行", "6222021202041234567", "王丽"};
		String[] refusals = {"请输入开户行", "请输入开户行省份", "请输入开户行城市", "请输入开户行支行", "请输入开户行账号", "请输入开户行姓名"};
		for (int i = 0; i < fields.length; i++) {
			for (int j = 0; j < fields.length; j++) {
				type(card, fields[j], j == i ? "  " : values[j]);
			}
			click(card, R.id.submitBtn);
			assertEquals(refusals[i], lastToast());
		}
		// No refused submit reaches the server, and the stored bank name is still the loaded one.
		assertEquals("招商银行", server.state().domain("member").getAsJsonObject("bank_cards").getAsJsonObject("1").get("bank_name").getAsString());

		// The last pass left only the name blank, so filling it makes every field valid.
		type(card, R.id.nameEd, "王丽");
		click(card, R.id.submitBtn);
		waitFor("the card to be saved", () -> "保存成功".equals(lastToast()));
		assertTrue(card.isFinishing());

		click(info, R.id.cardLin);
		CardActivity again = follow(info, CardActivity.class);
		View screen = again.getWindow().getDecorView();
		waitFor("the card again", () -> text(screen, R.id.accountBankEd).equals("中国工商银行"));
		assertEquals("杭州西湖支行", text(screen, R.id.accountBankBranchEd));
		assertEquals("6222021202041234567", text(screen, R.id.accountEd));
	}

	@Test
	public void storeSettingsAreSavedAndShownOnHome() throws Exception {
		// Granted before the screen opens, so the image, camera and location steps below run with
		// these permissions already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		MainActivity home = loginToHome();
		click(home, R.id.storeSettingBtn);
		StoreSettingActivity setting = follow(home, StoreSettingActivity.class);
		View screen = setting.getWindow().getDecorView();
		waitFor("the store", () -> text(screen, R.id.storeNameEd).equals("星河便利店"));
		assertEquals("星河店长", text(screen, R.id.storeManageNameEd));
		assertEquals("广东省 深圳市 南山区", text(screen, R.id.storeAddTv));
		assertEquals("粤海街道", text(screen, R.id.storeAddStreetTv));

		type(setting, R.id.storeNameEd, "星河便利店(天河店)");
		click(setting, R.id.storeAddTv);
		pickRegion(setting, "广东省", "广州市", "天河区");
		click(setting, R.id.storeAddStreetTv);
		StreetListDialogActivity streets = follow(setting, StreetListDialogActivity.class);
		// The saved street id below, 440106004, begins with the picked district's code 440106.
		row((ListView) streets.findViewById(R.id.myListView), "石牌街道").performClick();
		feed(setting, streets);
		type(setting, R.id.storeAdd2Ed, "天河路385号");

		File picture = picture();
		int[] images = {R.id.addStoreLogoIv, R.id.addStoreBannerIv};
		// For the logo and then the banner, each pass opens the image menu and takes its first
		// item. It answers the resulting GET_CONTENT request with the PNG and waits for the upload
		// toast, which is reset first so an earlier toast cannot end the wait.
		for (int i = 0; i < images.length; i++) {
			ShadowToast.reset();
			click(setting, images[i]);
			powerMenuList().performItemClick(null, 0, 0);
			ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
			shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
			waitFor("the upload", () -> "上传成功".equals(lastToast()));
		}
		// the camera finds the folder to write a photo in
		click(setting, R.id.addStoreLogoIv);
		capture(setting);

		pickTime(setting, R.id.businessStartTimeTv, 8, 30);
		pickTime(setting, R.id.businessEndTimeTv, 21, 5);
		// Tapping flips each switch; the saved store then has audio_open 0 and operating_state 1,
		// and both switches show unchecked on reopening.
		click(setting, R.id.voiceSwitch);
		click(setting, R.id.businessSwitch);
		assertEquals("关闭", ((CompoundButton) setting.findViewById(R.id.voiceSwitch)).getText().toString());
		assertEquals("休息", ((CompoundButton) setting.findViewById(R.id.businessSwitch)).getText().toString());

		// The AMap SDK answers, but with the failure of its network half (see locate); the
		// loaded position stays and is saved.
		click(setting, R.id.locationBtn);
		// The coordinates fed here never reach the screen, and the latitude and longitude fields
		// keep what was loaded.
		String answer = locate(23.134, 113.327);
		assertTrue(answer, answer.startsWith("定位失败:"));
		assertEquals("22.540503", text(screen, R.id.latitudeTv));
		assertEquals("113.943590", text(screen, R.id.longitudeTv));

		click(setting, R.id.saveBtn);
		waitFor("the store to be saved", () -> "保存成功".equals(lastToast()));
		JsonObject store = AccountRoutes.store(server.state(), 1);
		assertEquals(440106, store.get("district_id").getAsInt());
		assertEquals(440106004, store.get("street_id").getAsInt());
		assertEquals("22.540503", store.get("latitude").getAsString());
		assertEquals(0, store.get("audio_open").getAsInt());
		assertEquals(1, store.get("operating_state").getAsInt());
		// Each image is stored under the server's files path, and the logo and the banner get
		// different files.
		assertTrue(store.get("store_thumb").getAsString().contains("/files/"));
		assertFalse(store.get("store_thumb").getAsString().equals(store.get("banner_thumb").getAsString()));

		click(home, R.id.storeSettingBtn);
		StoreSettingActivity again = follow(home, StoreSettingActivity.class);
		View next = again.getWindow().getDecorView();
		waitFor("the store again", () -> text(next, R.id.storeNameEd).equals("星河便利店(天河店)"));
		assertEquals("广东省 广州市 天河区", text(next, R.id.storeAddTv));
		assertEquals("石牌街道", text(next, R.id.storeAddStreetTv));
		assertEquals("08:30", text(next, R.id.businessStartTimeTv));
		assertEquals("21:05", text(next, R.id.businessEndTimeTv));
		assertFalse(((CompoundButton) again.findViewById(R.id.voiceSwitch)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(R.id.businessSwitch)).isChecked());

		// The home screen is pulled down to reload, and its address line joins province, city,
		// district and the typed address without spaces.
		pull(home.findViewById(R.id.pullToRefreshScrollView));
		View homeScreen = home.getWindow().getDecorView();
		waitFor("home to show the store", () -> text(homeScreen, R.id.storeNameTv).equals("星河便利店(天河店)"));
		assertEquals("广东省广州市天河区天河路385号", text(homeScreen, R.id.addressTv));
	}

	@Test
	public void storeSettingsRefuseAnEmptyNameBeforeAnyRequest() {
		MainActivity home = loginToHome();
		click(home, R.id.storeSettingBtn);
		StoreSettingActivity setting = follow(home, StoreSettingActivity.class);
		waitFor("the store", () -> text(setting.getWindow().getDecorView(), R.id.storeNameEd).equals("星河便利店"));
		type(setting, R.id.storeNameEd, " ");
		click(setting, R.id.saveBtn);
		assertEquals("请输入门店名称", lastToast());
		assertEquals("星河便利店", AccountRoutes.store(server.state(), 1).get("store_name").getAsString());
	}

	@Test
	public void commissionDetailsComeByPage() throws Exception {
		// every store order completed: twelve, two pages
		for (com.google.gson.JsonElement order : stubs.server.StoreOrderRoutes.orders(server.state(), 1)) {
			order.getAsJsonObject().addProperty("status", 3);
		}
		MainActivity home = loginToHome();
		click(home, R.id.storeUnitInfoBtn);
		StoreUnitInfoActivity store = follow(home, StoreUnitInfoActivity.class);
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) store.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("订单号：SN20261200444", text(first, R.id.orderSnTv));
		assertEquals("2026-12-12 09:15:20", text(first, R.id.orderTime));
		// 8.50 times 5% is 0.425, shown as 0.43, and 8.50 less 0.43 is 8.07.
		assertEquals("8.50|8.07|5%|0.43", text(first, R.id.info1) + "|" + text(first, R.id.info2) + "|"
				+ text(first, R.id.info3) + "|" + text(first, R.id.info4));
		// a failed pull-up leaves its page to the next one
		failNext("plugin.store-cashier.frontend.app.store.order.index");
		pullUp(list);
		waitFor("the failure", () -> "服务器繁忙".equals(lastToast()));
		pullUp(list);
		waitFor("the second page", () -> list.getAdapter().getCount() == 12);
		View last = list.getAdapter().getView(11, null, list);
		assertEquals("订单号：SN20261200037", text(last, R.id.orderSnTv));
		// The rate is not read on this row, but 9.90 less 0.50 gives 9.40.
		assertEquals("9.90|9.40|0.50", text(last, R.id.info1) + "|" + text(last, R.id.info2) + "|" + text(last, R.id.info4));
		// a record without its order, shown in a recycled row, shows no other order's figures
		((StoreUnitInfoListAdapter) list.getAdapter()).addItem(new Gson().fromJson("{\"id\":1,\"order_sn\":\"SN1\"}", StoreUnitInfoModel.class));
		assertEquals("||", orderFigures(list.getAdapter().getView(12, first, list)));

		click(home, R.id.cashierUnitInfoBtn);
		CashierUnitInfoActivity cashier = follow(home, CashierUnitInfoActivity.class);
		ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) cashier.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		waitFor("the cashier's details", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 7);
		View top = rows.getAdapter().getView(0, null, rows);
		assertEquals("订单号：CS20261201443", text(top, R.id.orderSnTv));
		// 128.00 at 3% is 3.84, leaving 124.16.
		assertEquals("128.00|124.16|3%|3.84", text(top, R.id.info1) + "|" + text(top, R.id.info2) + "|"
				+ text(top, R.id.info3) + "|" + text(top, R.id.info4));
		((CashierUnitInfoListAdapter) rows.getAdapter()).addItem(new Gson().fromJson("{\"id\":1,\"order_sn\":\"CS1\"}", CashierUnitInfoModel.class));
		// Runs the same recycled-row check on the cashier adapter, at position 7 after the seven
		// loaded records.
		assertEquals("||", orderFigures(rows.getAdapter().getView(7, top, rows)));
	}

	private static String orderFigures(View row) {
		return text(row, R.id.orderTime) + "|" + text(row, R.id.info3) + "|" + text(row, R.id.info4);
	}

	// ---- steps ----

	/** Picks the three levels in DistrictDialogActivity, confirms, and hands the result back. */
	private static void pickRegion(Activity caller, String province, String city, String district) {
		// Clicks go province, city, district in that order, since each list is read after the
		// click above it.
		DistrictDialogActivity picker = follow(caller, DistrictDialogActivity.class);
		row((ListView) picker.findViewById(R.id.myListView), province).performClick();
		row((ListView) picker.findViewById(R.id.myListView2), city).performClick();
		row((ListView) picker.findViewById(R.id.myListView3), district).performClick();
		click(picker, R.id.right_text_1);
		feed(caller, picker);
	}

	/** The row of the list that shows the name. */
	private static View row(ListView list, String name) {
		// Searches fresh row views from the adapter, so rows off screen are found too, and the
		// first row showing the name wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (rowShows(row, name)) {
				return row;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	/**
	 * Walks the view tree depth first and matches only a TextView whose whole text equals the
	 * name.
	 */
	private static boolean rowShows(View view, String name) {
		if (view instanceof android.widget.TextView) {
			return name.equals(((android.widget.TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (rowShows(((ViewGroup) view).getChildAt(i), name)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Hands the picker's result to the activity that started it. */
	private static void feed(Activity caller, Activity picker) {
		// The picker must have set RESULT_OK and called finish before its result is passed back.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// Idles so anything the caller posts on receiving the result has run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickTime(Activity screen, int field, int hour, int minute) {
		click(screen, field);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The positive button commits the time, and the reopened screen shows it with two digits
		// each: 8 and 30 as 08:30.
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A small real PNG in the app's files. */
	private static File picture() throws Exception {
		// A 48 by 32 image split into two colours at x 24, encoded by ImageIO as PNG.
		BufferedImage image = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 32; y++) {
				image.setRGB(x, y, x < 24 ? 0x2E7D32 : 0xF9A825);
			}
		}
		// Kept in the app's files dir and passed as a file Uri in the pick result.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "store.png");
		ImageIO.write(image, "png", file);
		return file;
	}

	/**
	 * Feeds GPS fixes to the device's LocationManager, moving the paused clock on slowly, until
	 * the AMap client answers; gives the toast the screen shows for the answer. The fixes carry
	 * satellites and an altitude, or the SDK would take them for mock locations. The SDK does
	 * take such a fix (shown when its client is started right after it is made), but in the
	 * screen's mode (high accuracy, one fix) its network half runs first on the SDK's own thread,
	 * fails at once without cell and wifi data (error 13; with wifi scan results it is error 4,
	 * the AMap server is out of reach) and, being the one fix asked for, ends the request; the
	 * GPS fix queued behind it on that thread is dropped with the GPS listener.
	 */
	private static String locate(double latitude, double longitude) throws InterruptedException {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAltitude(21.0);
		fix.setAccuracy(6f);
		Bundle extras = new Bundle();
		extras.putInt("satellites", 9);
		fix.setExtras(extras);
		// Cleared so only a toast from this call can end the loop.
		ShadowToast.reset();
		// A 30 s wall-clock limit, because the answer comes from the SDK's own thread, which the
		// paused clock does not bound.
		long end = System.currentTimeMillis() + 30000;
		while (lastToast() == null || !lastToast().startsWith("定位")) {
			if (System.currentTimeMillis() > end) {
				fail("no answer from AMap");
			}
			// Each location is re-sent with the current time and elapsed-realtime stamp.
			fix.setTime(System.currentTimeMillis());
			fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(manager).simulateLocation(fix);
			// Each round moves the paused main looper on 25 ms and sleeps 50 ms of real time so
			// the SDK thread can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			Thread.sleep(50);
		}
		return lastToast();
	}

	/** Drags the home screen down past the refresh distance and lets go. */
	private static void pull(View view) {
		// Starts a quarter of the way down and moves four steps of 30 dp downward.
		drag(view, view.getHeight() / 4f, 1);
	}

	/** Scrolls the list to its end and drags it up, which asks for the next page. */
	private static void pullUp(ListView list) {
		// Selecting the last row puts the list at its end, where a pull-up starts.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The drag goes to the list's parent, the pull-to-refresh view, starting three quarters
		// down and moving up.
		drag((View) list.getParent(), list.getHeight() * 3 / 4f, -1);
	}

	private static void drag(View view, float y, int direction) {
		// The step is 30 dp in pixels, signed by direction: at density 2, four moves shift y by 4
		// × 60 = 240 px, and the release comes at the last move's position.
		float step = 30 * view.getResources().getDisplayMetrics().density * direction;
		float x = view.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + 4 * step, 0));
		// Idles so the refresh started by the release has been posted and run.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
