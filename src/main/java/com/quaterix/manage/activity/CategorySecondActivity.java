/*
 * Shows the child categories of one category, passed in the launching intent under extra "0", in a
 * vertical swipeable list, and lets the user add, edit or delete them. Add and edit open other
 * screens for a result with request codes 1000 and 2000. A RESULT_OK from either posts a
 * getCategory request, whose JSON reaches viewHandler on the main thread and rebuilds the list
 * from the matching category. Delete asks for confirmation, then posts delCategory with the
 * child's id, and on success removes the row from the adapter by position without reloading.
 */
package com.quaterix.manage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.quaterix.manage.R;
import com.quaterix.manage.adapter.CategorySecondAdapter;
import com.quaterix.manage.adapter.helper.PlusItemSlideCallback;
import com.quaterix.manage.adapter.helper.WItemTouchHelperPlus;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.CategoryBaseModel;
import com.quaterix.manage.model.CategoryChildrenModel;
import com.quaterix.manage.model.CategoryModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 分类二级页面
 *
 */
public class CategorySecondActivity extends BaseFragmentActivity{

	private RecyclerView categoryRecyclerView;

	private Button addBtn;

	private CategoryModel categoryModel;
	/**
	 * Gson target type for the getCategory payload, which viewHandler reads as a list of top-level
	 * categories.
	 */
	private Type type = new TypeToken<CategoryBaseModel>() {}.getType();

	private CategorySecondAdapter categorySecondAdapter;
	/** The swipe helper on the list; a reload puts a new one in its place. */
	private WItemTouchHelperPlus mWItemTouchHelper;
	/**
	 * Row actions raised by the adapter: delete and edit act, while a plain row tap does nothing.
	 */
	private CategorySecondAdapter.ConnectCallback callback = new CategorySecondAdapter.ConnectCallback() {

		@Override
		public void itemDeleteCallback(final int position, final CategoryChildrenModel entity) {
			// The cancel button only closes the dialog; the confirm button closes it and then
			// sends the delete request for this row.
			showSweetDialog("提示", "确定删除此分类？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					dismissInitSweetAlertDialog();
				}
			}, new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					dismissInitSweetAlertDialog();
					deleteCategory(position, entity);
				}
			});
		}

		@Override
		public void itemEditCallback(final int position, final CategoryChildrenModel model) {
			// The edit screen gets "0" set to "1" and the child model under "1"; request code 2000
			// makes onActivityResult reload the list when that screen returns RESULT_OK.
			Map<String, Object> mapParam = new HashMap<String, Object>();
			mapParam.put("0", "1");
			mapParam.put("1",
					model);
			onStartActivityForResult(2000, CategoryEditActivity.class, mapParam);
		}

		@Override
		public void itemCallback(final int position, final CategoryChildrenModel model) {
		}

	};

	@Override
	public void setContentView() {
		setContentView(R.layout.category_second_activity);
	}

	@Override
	public void findViewById() {
		setSysTitleColor(R.color.white);
		categoryRecyclerView = (RecyclerView) findViewById(R.id.categoryRecyclerView);
		addBtn = (Button) findViewById(R.id.addBtn);
	}

	@Override
	public void setListener() {
		setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> mapParam = new HashMap<String, Object>();
				// The new child is created under the parent's id, sent as a string under "0";
				// request code 1000 triggers a reload on RESULT_OK.
				mapParam.put("0", String.valueOf(categoryModel.getId()));
				onStartActivityForResult(1000, CategoryCreateActivity.class, mapParam);
			}
		});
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parent category arrives as a Serializable extra; when it is absent, initCategoryInfo
		// shows an error toast and builds no list.
		categoryModel = (CategoryModel) getIntent().getSerializableExtra("0");
		initCategoryInfo();
	}

	private void initCategoryInfo() {
		if (null != categoryModel) {
			setTitleView(categoryModel.getName());
			initCategory(categoryModel);
		} else {
			showToast("数据错误");
		}
	}

	/**
	 * Called again after each reload, so it builds a fresh adapter and a fresh touch helper, which
	 * takes the place of the last one on the RecyclerView.
	 */
	private void initCategory(final CategoryModel model) {
		categorySecondAdapter = new CategorySecondAdapter(this, model.getChildrens(), callback);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		categoryRecyclerView.setLayoutManager(layoutManager);
		// Keeps up to five off-screen rows bound so that scrolling back to them does not rebind.
		categoryRecyclerView.setItemViewCacheSize(5);
		categoryRecyclerView.setAdapter(categorySecondAdapter);

		// This local slide callback, not the adapter callback field of the same name, drives the
		// swipe helper, with its type set to "itemView".
		PlusItemSlideCallback callback = new PlusItemSlideCallback();
		callback.setType("itemView");
		if (mWItemTouchHelper != null) categoryRecyclerView.removeOnItemTouchListener(mWItemTouchHelper);
		mWItemTouchHelper = new WItemTouchHelperPlus(callback);
		mWItemTouchHelper.attachToRecyclerView(categoryRecyclerView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the create and edit screens lead to the same full reload; any other result, such as
		// a cancel, leaves the list as it is.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			initCategoryPost();
		} else if (requestCode == 2000 && resultCode == RESULT_OK) {
			initCategoryPost();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("HandlerLeak")
	Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String jsons = (String) msg.obj;
					CategoryBaseModel categoryBaseModel = gson.fromJson(
							jsons, type);

					// Only the category whose id equals the one shown here is used, and its
					// children replace the list; if no id matches, the list keeps its old rows.
					for (CategoryModel model : categoryBaseModel.getList()) {
						if (model.getId() == categoryModel.getId()) {
							initCategory(model);
							break;
						}
					}

					break;

				default:
					break;
			}
			super.handleMessage(msg);
		}

	};

	private void initCategoryPost() {
		showSweetDialogLoading("获取中...");
		try {
			postDataTask("plugin.store-cashier.frontend.app.store.goods-category.getCategory", getAjaxParams(), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						// A result of 1 means success, and the data string is handed to
						// viewHandler as message 1 instead of being parsed here; any other result
						// only shows the server's message.
						BaseModel model = fromJsonGetData(t);
						if (1 == model.result) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = model.data;
							viewHandler.sendMessage(msg);
						} else {
							showToast(model.msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onBaseFailure(null);
					}
					// onBaseSuccess runs after every onSuccess, even when parsing threw and
					// onBaseFailure has already run.
					super.onSuccess(t);
					onBaseSuccess(null);
				}


				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					onBaseFailure(null, strMsg);
				}
			});
		}catch (Exception e){
			e.printStackTrace();
			onBaseFailure(null);
		}
	}

	private void deleteCategory(final int position, final CategoryChildrenModel model) {
		showSweetDialogLoading("操作中...");
		try {
			postDataTask("plugin.store-cashier.frontend.app.store.goods-category.delCategory", getAjaxParams2(String.valueOf(model.getId())), new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						BaseModel resultModel = fromJsonGetData(t);
						if (1 == resultModel.result) {
							if (null != categorySecondAdapter) {
								// Removes by the position captured when the delete was confirmed,
								// so the row goes away locally without fetching the list again.
								categorySecondAdapter.removeItem(position);
							}
							showToast(resultModel.msg);
						} else {
							showToast(resultModel.msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onBaseFailure(null);
					}
					super.onSuccess(t);
					onBaseSuccess(null);
				}


				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					onBaseFailure(null, strMsg);
				}
			});
		}catch (Exception e){
			e.printStackTrace();
			onBaseFailure(null);
		}
	}

	@Override
	public AjaxParams getAjaxParams() throws JSONException {
		AjaxParams params = new AjaxParams();
		params.put("yz_token", spImp.getToken());
		return params;
	}

	/**
	 * Adds the child's id to the token for the delCategory request.
	 */
	public AjaxParams getAjaxParams2(String id) throws JSONException {
		AjaxParams params = new AjaxParams();
		params.put("yz_token", spImp.getToken());
		params.put("id", id);
		return params;
	}

	@Override
	public String getJSONObject() throws JSONException {
		return null;
	}
}
