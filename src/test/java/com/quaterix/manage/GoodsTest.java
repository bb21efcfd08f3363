/*
 * Runs the goods and category screens end to end under Robolectric and checks the "goods" domain
 * the backend server holds afterwards. Goods tests cover paging by pull, shelf toggling and
 * delete, as well as release and edit forms whose images go through the photo menu. pickImage
 * answers the album request with a PNG written to the cache and waits for the upload toast.
 * Category tests work on a RecyclerView whose rows expose edit and delete only after swipeOpen.
 * Child screens return results through receiveResult relayed by hand. Every check against the
 * server looks up a record by id through goods() or category().
 */
package com.quaterix.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quaterix.manage.activity.CategoryActivity;
import com.quaterix.manage.activity.CategoryCreateActivity;
import com.quaterix.manage.activity.CategoryDialogActivity;
import com.quaterix.manage.activity.CategoryEditActivity;
import com.quaterix.manage.activity.CategorySecondActivity;
import com.quaterix.manage.activity.EditGoodsActivity;
import com.quaterix.manage.activity.GoodsManageActivity;
import com.quaterix.manage.activity.MainActivity;
import com.quaterix.manage.activity.ReleaseGoodsActivity;
import com.quaterix.manage.adapter.helper.SlideSwapAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.server.BackendServer;

/**
 * Goods and categories, from the home screen's entries: the goods list by page with shelf on/off
 * and delete, releasing and editing goods (category pick, images picked through the photo menu,
 * compressed and uploaded), and the categories of both levels: list, create, edit and delete by
 * swiping a row.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends AppTestSupport {

	/**
	 * Runs before every test so that neither the home screen nor the image pickers stop at a
	 * permission request.
	 */
	@Before
	public void grantPermissions() {
		// all that the home screen and the photo pickers ask for, so no permission request is started
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
	}

	// ---- goods ----

	@Test
	public void goodsListComesByPageAndFollowsPulls() {
		GoodsManageActivity screen = openGoods();
		ListView list = goodsList(screen);
		// The first page holds 10 of the 12 goods, while the total label already shows all 12.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("12", text(root(screen), R.id.goodsTotalTv));
		assertEquals("可口可乐 330ml", text(row(list, 0), R.id.goodsNameTv));

		// Selecting the last row puts the list at its end, so the upward drag that follows reads
		// as a request for more.
		list.setSelection(list.getCount() - 1);
		idle();
		pull(screen, -1);
		// 10 rows plus a second page of 2 make 12, and the last row is index 11.
		waitFor("the second page", () -> list.getAdapter().getCount() == 12);
		assertEquals("洗洁精 1.5kg", text(row(list, 11), R.id.goodsNameTv));

		list.setSelection(0);
		idle();
		// A downward drag from the top reloads, so the list drops back to the first page of 10.
		pull(screen, 1);
		waitFor("the first page again", () -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void shelfTakesGoodsOffAndPutsThemOn() {
		GoodsManageActivity screen = openGoods();
		ListView list = goodsList(screen);

		// Goods 101 in row 0 starts on the shelf, and the toggle asks for confirmation before the
		// request. The wait checks both the server status 0 and the row label, so both must
		// update.
		row(list, 0).findViewById(R.id.shelfLin).performClick();
		confirm();
		waitFor("goods 101 off the shelf", () -> goods(101).get("status").getAsInt() == 0
				&& "下架".equals(text(row(list, 0), R.id.title2)));

		// Goods 103 in row 2 starts off the shelf, and the same toggle puts it back with status 1.
		row(list, 2).findViewById(R.id.shelfLin).performClick();
		confirm();
		waitFor("goods 103 on the shelf", () -> goods(103).get("status").getAsInt() == 1
				&& "上架".equals(text(row(list, 2), R.id.title2)));
	}

	@Test
	public void deletedGoodsLeaveTheListAndTheTotal() {
		GoodsManageActivity screen = openGoods();
		ListView list = goodsList(screen);

		// Row 1 is goods 102. After the confirmed delete, the rows drop from 10 to 9 and the total
		// from 12 to 11, and the next goods moves up to row 1.
		row(list, 1).findViewById(R.id.deleteLin).performClick();
		confirm();
		waitFor("goods 102 deleted", () -> goods(102) == null);
		waitFor("the row to go", () -> list.getAdapter().getCount() == 9);
		assertEquals("11", text(root(screen), R.id.goodsTotalTv));
		assertEquals("芬达橙味 500ml", text(row(list, 1), R.id.goodsNameTv));
	}

	@Test
	public void releaseGoodsWithCategoryAndUploadedImages() throws Exception {
		GoodsManageActivity manage = openGoods();
		click(manage, R.id.releaseGoodsBtn);
		ReleaseGoodsActivity screen = follow(manage, ReleaseGoodsActivity.class);

		click(screen, R.id.goodsCategoryEd);
		CategoryDialogActivity picker = follow(screen, CategoryDialogActivity.class);
		// Row 1 of the first-level list, then row 1 of the second-level list. The test expects
		// that pick to save as category_pid 2 and category_cid 22.
		row((ListView) picker.findViewById(R.id.myListView), 1).findViewById(R.id.itemLin).performClick();
		row((ListView) picker.findViewById(R.id.myListView2), 1).findViewById(R.id.itemLin).performClick();
		// The title bar's right text confirms the pick. The picker finishes with RESULT_OK, and
		// that result is relayed to the form.
		click(picker, R.id.right_text_1);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(screen).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("零食 -- 坚果", text(root(screen), R.id.goodsCategoryEd));

		pickImage(screen, screen.findViewById(R.id.addGoodImage));
		pickDetailImagesOneFailingAndRemoveTheFirst(screen);
		// Child 0 of the other-images grid is its add cell when the grid is still empty.
		pickImage(screen, ((ViewGroup) screen.findViewById(R.id.addGoodsOtherImageGv)).getChildAt(0));
		// the camera finds the folder to write a photo in
		click(screen, R.id.addGoodImage);
		capture(screen);
		type(screen, R.id.goodsNameEd, "混合果仁 500g");
		type(screen, R.id.goodsUnitEd, "罐");
		type(screen, R.id.goodsPriceEd, "45.5");
		type(screen, R.id.goodsPrice2Ed, "52");
		type(screen, R.id.goodsCostEd, "30");
		type(screen, R.id.goodsInventoryEd, "20");
		click(screen, R.id.releaseGoodsBtn);
		waitFor("the release", screen::isFinishing);

		// The released goods is expected at index 0 of the server's goods array.
		JsonObject added = server.state().domain("goods").getAsJsonArray("goods").get(0).getAsJsonObject();
		assertEquals("混合果仁 500g", added.get("title").getAsString());
		assertEquals("罐", added.get("sku").getAsString());
		assertEquals(2, added.get("category_pid").getAsInt());
		assertEquals(22, added.get("category_cid").getAsInt());
		// The typed 45.5 is stored with two decimals.
		assertEquals("45.50", added.get("price").getAsString());
		assertEquals(20, added.get("stock").getAsInt());
		// The thumb must point under the server's files path, which shows that the main image was
		// uploaded rather than kept as a local file.
		assertTrue(added.get("thumb").getAsString().startsWith(BackendServer.url("files/")));
		// Three detail pictures are picked: one fails to upload and one is removed, which leaves
		// 1. The other-images grid got one picture.
		assertEquals(1, added.getAsJsonArray("good_content").size());
		assertEquals(1, added.getAsJsonArray("thumb_url").size());
	}

	@Test
	public void releaseRefusesMissingFieldsBeforeAnyRequest() {
		GoodsManageActivity manage = openGoods();
		click(manage, R.id.releaseGoodsBtn);
		ReleaseGoodsActivity screen = follow(manage, ReleaseGoodsActivity.class);

		// Each press is refused with the next missing field, in the order name, unit, category.
		// Nothing is started and the goods count stays at 12.
		click(screen, R.id.releaseGoodsBtn);
		assertEquals("请输入商品名称", lastToast());
		type(screen, R.id.goodsNameEd, "混合果仁 500g");
		click(screen, R.id.releaseGoodsBtn);
		assertEquals("请输入商品单位", lastToast());
		type(screen, R.id.goodsUnitEd, "罐");
		click(screen, R.id.releaseGoodsBtn);
		assertEquals("请选择商品分类", lastToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
		assertEquals(12, server.state().domain("goods").getAsJsonArray("goods").size());
	}

	@Test
	public void editGoodsLoadsItsDetailAndSavesChanges() throws Exception {
		GoodsManageActivity manage = openGoods();
		// Row 0 is goods 101. Its edit form loads after a detail request, so the test waits for
		// the name to be filled.
		row(goodsList(manage), 0).findViewById(R.id.editLin).performClick();
		EditGoodsActivity screen = follow(manage, EditGoodsActivity.class);
		waitFor("the goods detail", () -> text(root(screen), R.id.goodsNameEd).length() > 0);
		assertEquals("可口可乐 330ml", text(root(screen), R.id.goodsNameEd));
		assertEquals("饮料 -- 碳酸饮料", text(root(screen), R.id.goodsCategoryEd));
		assertEquals("120", text(root(screen), R.id.goodsInventoryEd));

		pickImage(screen, screen.findViewById(R.id.addGoodImage));
		pickDetailImagesOneFailingAndRemoveTheFirst(screen);
		click(screen, R.id.addGoodImage);
		capture(screen);
		type(screen, R.id.goodsPriceEd, "3.20");
		type(screen, R.id.goodsInventoryEd, "100");
		click(screen, R.id.releaseGoodsBtn);
		waitFor("the save", screen::isFinishing);

		JsonObject saved = goods(101);
		assertEquals("可口可乐 330ml", saved.get("title").getAsString());
		assertEquals("3.20", saved.get("price").getAsString());
		assertEquals(100, saved.get("stock").getAsInt());
		assertTrue(saved.get("thumb").getAsString().startsWith(BackendServer.url("files/")));
		// The category is not changed in the form, so the loaded category_cid 11 is saved again.
		assertEquals(11, saved.get("category_cid").getAsInt());
		assertEquals(2, saved.getAsJsonArray("thumb_url").size());
		assertEquals(1, saved.getAsJsonArray("good_content").size());
	}

	@Test
	public void editGoodsWithoutItsIdCloses() {
		// Built with no intent extras, so the screen has no goods id. It shows a toast and
		// finishes at once.
		EditGoodsActivity screen = org.robolectric.Robolectric.buildActivity(EditGoodsActivity.class).setup().get();
		assertEquals("数据错误", lastToast());
		assertTrue(screen.isFinishing());
	}

	// ---- categories ----

	@Test
	public void categoryListAndCreateFirstLevel() {
		CategoryActivity screen = openCategories();
		RecyclerView list = categoryList(screen);
		// There are four first-level categories, and row 0 is the one with id 1.
		assertEquals(4, list.getAdapter().getItemCount());
		assertEquals("饮料", text(holder(list, 0).itemView, R.id.categoryName));

		click(screen, R.id.addBtn);
		CategoryCreateActivity create = follow(screen, CategoryCreateActivity.class);
		// sortEd is the field that carries the category name on this form.
		type(create, R.id.sortEd, "酒水");
		click(create, R.id.sureBtn);
		waitFor("the category to be added", create::isFinishing);
		// The create screen's result code is relayed with no data, and that triggers the list's
		// reload.
		shadowOf(screen).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), null);
		// 4 + 1 = 5 rows, with the new category last at index 4.
		waitFor("the list to reload", () -> categoryList(screen).getAdapter().getItemCount() == 5);
		assertEquals("酒水", text(holder(categoryList(screen), 4).itemView, R.id.categoryName));
	}

	@Test
	public void secondLevelListAndCreate() {
		CategoryActivity screen = openCategories();
		// Row 1 opens the second level of its category, which is titled with its name and has 2
		// children.
		holder(categoryList(screen), 1).itemView.findViewById(R.id.itemLin).performClick();
		CategorySecondActivity second = follow(screen, CategorySecondActivity.class);
		assertEquals("零食", text(root(second), R.id.title_textview));
		assertEquals(2, categoryList(second).getAdapter().getItemCount());

		click(second, R.id.addBtn);
		CategoryCreateActivity create = follow(second, CategoryCreateActivity.class);
		type(create, R.id.sortEd, "糖果");
		click(create, R.id.sureBtn);
		waitFor("the category to be added", create::isFinishing);
		shadowOf(second).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), null);
		waitFor("the list to reload", () -> categoryList(second).getAdapter().getItemCount() == 3);
		assertEquals("糖果", text(holder(categoryList(second), 2).itemView, R.id.categoryName));
		// On the server, second-level categories live in their parent's "childrens" array. The new
		// one is the third entry of category 2.
		assertEquals("糖果", category(2).getAsJsonArray("childrens").get(2).getAsJsonObject().get("name").getAsString());
	}

	@Test
	public void swipedRowEditsCategory() {
		CategoryActivity screen = openCategories();
		RecyclerView list = categoryList(screen);
		// The edit and delete buttons can be reached only after the row has been swiped open.
		swipeOpen(list, 0);

		holder(list, 0).itemView.findViewById(R.id.editBtn).performClick();
		CategoryEditActivity edit = follow(screen, CategoryEditActivity.class);
		assertEquals("饮料", text(root(edit), R.id.sortEd));
		type(edit, R.id.sortEd, "饮品");
		click(edit, R.id.sureBtn);
		waitFor("the category to be saved", edit::isFinishing);
		shadowOf(screen).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		waitFor("the list to reload", () -> "饮品".equals(text(holder(categoryList(screen), 0).itemView, R.id.categoryName)));
		// Row 0 is category id 1, so the rename must show on that record.
		assertEquals("饮品", category(1).get("name").getAsString());
	}

	@Test
	public void swipedRowDeletesCategory() {
		CategoryActivity screen = openCategories();
		RecyclerView list = categoryList(screen);
		// Row 3 is category 4. Deleting it leaves 3 rows and no top-level record with that id.
		swipeOpen(list, 3);

		holder(list, 3).itemView.findViewById(R.id.deleteBtn).performClick();
		confirm();
		waitFor("category 4 deleted", () -> category(4) == null);
		waitFor("the row to go", () -> list.getAdapter().getItemCount() == 3);
	}

	// ---- steps ----

	private static GoodsManageActivity openGoods() {
		MainActivity home = loginToHome();
		click(home, R.id.goodsManageBtn);
		GoodsManageActivity screen = follow(home, GoodsManageActivity.class);
		waitFor("the first page", () -> goodsList(screen).getAdapter() != null);
		return screen;
	}

	private static CategoryActivity openCategories() {
		MainActivity home = loginToHome();
		click(home, R.id.categoryBtn);
		CategoryActivity screen = follow(home, CategoryActivity.class);
		waitFor("the categories", () -> categoryList(screen).getAdapter() != null);
		return screen;
	}

	private static ListView goodsList(GoodsManageActivity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	private static RecyclerView categoryList(Activity screen) {
		return (RecyclerView) screen.findViewById(R.id.categoryRecyclerView);
	}

	private static View root(Activity screen) {
		return screen.getWindow().getDecorView();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown row at the position, scrolled to first. */
	private static View row(ListView list, int position) {
		list.setSelection(position);
		idle();
		// A ListView holds children only for visible rows, so the child index is the position
		// minus the first visible position. If scrolling did not bring the row on screen, the
		// assert below fails.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("no row " + position, row);
		return row;
	}

	private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
		list.scrollToPosition(position);
		idle();
		// Returns null if the position was not laid out after the scroll, and the assert turns
		// that into a failure.
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		assertNotNull("no row " + position, holder);
		return holder;
	}

	/** Drags the goods list down (1) or up (-1) past the refresh distance and lets go. */
	private static void pull(GoodsManageActivity screen, int direction) {
		View view = screen.findViewById(R.id.pullToRefreshListView);
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		// Each step is 20 dp, signed by direction. Six moves carry the drag 120 dp from the view's
		// centre before the release.
		float step = 20 * view.getResources().getDisplayMetrics().density * direction;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 6; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y + 6 * step, 0));
		idle();
	}

	/** Drags the row to the left until its actions show. */
	private static void swipeOpen(RecyclerView list, int position) {
		RecyclerView.ViewHolder holder = holder(list, position);
		View row = holder.itemView;
		// The drag starts 4 px inside the list's right edge and moves left in 8 equal steps,
		// covering exactly the width of the row's actions.
		float x = list.getWidth() - 4;
		float y = row.getTop() + row.getHeight() / 2f;
		float width = ((SlideSwapAction) holder).getActionWidth();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - width * i / 8, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x - width, y, 0));
		idle();
		// A fully opened row is shifted left by the action width, with a tolerance of 0.5 px.
		assertEquals(-width, ((SlideSwapAction) holder).ItemView().getTranslationX(), 0.5f);
	}

	/** Presses the confirm button of the dialog shown last. */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Checks that the dialog is showing, so a step that opened no dialog fails here instead of
		// clicking a stale one.
		assertTrue(dialog.isShowing());
		dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		idle();
	}

	/**
	 * Picks three detail pictures, the second of which the stand-in fails to upload, then removes
	 * the first from the grid: one uploaded picture is left for the goods.
	 */
	private void pickDetailImagesOneFailingAndRemoveTheFirst(Activity screen) throws Exception {
		GridView grid = screen.findViewById(R.id.addGoodsInfoImageGv);
		// plus(grid) is asked for again before each pick, because every added picture moves the
		// add cell to the end.
		pickImage(screen, plus(grid));
		// Makes the next uploadPic request fail, so the second pick waits for the failure toast
		// instead of the success toast.
		failNext("upload.uploadPic");
		pickImage(screen, plus(grid), "服务器繁忙");
		pickImage(screen, plus(grid));
		assertEquals(3, grid.getAdapter().getCount());
		// A long press on the cell at position 1 opens the removal confirmation.
		grid.getAdapter().getView(1, null, grid).performLongClick();
		confirm();
		assertEquals("移除成功", lastToast());
	}

	/** The grid's "+" cell, last of its cells. */
	private static View plus(GridView grid) {
		return grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
	}

	private static void pickImage(Activity screen, View slot) throws IOException {
		// Expects the upload-success toast.
		pickImage(screen, slot, "上传成功");
	}

	/** Opens the photo menu from the slot, picks the album and answers with a new picture; waits for its upload's answer. */
	private static void pickImage(Activity screen, View slot, String answer) throws IOException {
		slot.performClick();
		idle();
		// Item 0 of the photo menu is the entry that starts an ACTION_GET_CONTENT request, as the
		// next assert checks.
		powerMenuList().performItemClick(null, 0, 0);
		idle();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Clears earlier toasts so that the wait below sees only this upload's answer, not an
		// identical toast from an earlier pick.
		ShadowToast.reset();
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		waitFor("the upload", () -> answer.equals(lastToast()));
	}

	/**
	 * Counts the pictures written so far. It is static, so each file name stays distinct across
	 * every pick in the JVM.
	 */
	private static int pictures;

	/** A small PNG in the app's cache dir, as a gallery would hand it over. */
	private static File picture() throws IOException {
		// Gives names picked1.png, picked2.png and so on, in the app cache dir, so a later pick
		// never overwrites an earlier file.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + (++pictures) + ".png");
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 80, 40));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * A linear scan of the goods array by id that returns null when the id is absent, which the
	 * delete test relies on.
	 */
	private JsonObject goods(int id) {
		for (JsonElement e : server.state().domain("goods").getAsJsonArray("goods")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Searches only the top-level categories array. Second-level categories sit in each parent's
	 * "childrens" array and are not found here.
	 */
	private JsonObject category(int id) {
		for (JsonElement e : server.state().domain("goods").getAsJsonArray("categories")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
