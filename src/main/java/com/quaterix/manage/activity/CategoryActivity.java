/*
 * Shows the store's goods categories in a swipeable list and lets the user open, edit, delete or
 * add one. initCategory sends the token to the getCategory endpoint, and the data string from a
 * successful reply is passed through viewHandler, which parses it and rebuilds the adapter and
 * swipe helper. Row actions arrive through callback. Opening passes the category on to the next
 * screen, while editing and adding start screens for a result with request codes 2000 and 1000.
 * When either of those returns RESULT_OK the whole list reloads. Deleting asks for confirmation,
 * calls delCategory and, on success, removes the row from the current adapter without reloading.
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
import com.quaterix.manage.adapter.CategoryAdapter;
import com.quaterix.manage.adapter.helper.PlusItemSlideCallback;
import com.quaterix.manage.adapter.helper.WItemTouchHelperPlus;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.CategoryBaseModel;
import com.quaterix.manage.model.CategoryModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 分类管理
 */
public class CategoryActivity extends BaseFragmentActivity {
    private Button addBtn;
    private RecyclerView categoryRecyclerView;
    /**
     * Gson target type for the reply data, kept as a field because the handler parses every reload
     * with it.
     */
    private Type type = new TypeToken<CategoryBaseModel>() {
    }.getType();
    private CategoryAdapter categoryAdapter;
    /** The swipe helper on the list; a reload puts a new one in its place. */
    private WItemTouchHelperPlus mItemTouchHelper;
    /**
     * Row actions raised by CategoryAdapter; each one receives the row position and that row's
     * category.
     */
    private CategoryAdapter.ConnectCallback callback = new CategoryAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, CategoryModel entity) {
            // The tapped category travels under key "0" to CategorySecondActivity through the base
            // class's jumpActivity.
            Map<String, Object> items = new HashMap<String, Object>();
            items.put("0", entity);
            jumpActivity(CategorySecondActivity.class, false, items);
        }

        @Override
        public void itemDeleteCallback(final int position, final CategoryModel entity) {
            // The first listener only closes the dialog (cancel); the second closes it and then
            // deletes, so nothing is sent unless the user confirms.
            showSweetDialog("提示", "确定删除此分类？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    dismissInitSweetAlertDialog();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {
                    dismissInitSweetAlertDialog();
                    deleteCategory(position, entity);
                }
            });
        }

        @Override
        public void itemEditCallback(int position, CategoryModel entity) {
            // Key "0" set to "0" makes CategoryEditActivity treat key "1" as a first-level
            // CategoryModel.
            Map<String, Object> items = new HashMap<String, Object>();
            items.put("0", "0");
            items.put("1", entity);
            // Request code 2000 is matched in onActivityResult so a successful edit reloads the
            // list.
            onStartActivityForResult(2000, CategoryEditActivity.class, items);
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.category_activity);
    }

    @Override
    public void findViewById() {
        setTitleView("商品分类");
        setSysTitleColor(R.color.white);
        categoryRecyclerView = (RecyclerView) this
                .findViewById(R.id.categoryRecyclerView);
        addBtn = (Button) this.findViewById(R.id.addBtn);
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
                // Started with no extras, so CategoryCreateActivity gets no parent_id and creates
                // a first-level category; request code 1000 triggers a reload on success.
                onStartActivityForResult(1000, CategoryCreateActivity.class);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is fetched once at creation and afterwards only when a child screen reports
        // success.
        initCategory();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes reload the full list. Any other result, including a cancelled edit or
        // create, leaves the shown list untouched.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            initCategory();
        } else if (requestCode == 2000 && resultCode == RESULT_OK) {
            initCategory();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", spImp.getToken());
        return params;
    }

    /**
     * Same token as getAjaxParams plus the id of the category to delete, sent as text; for example
     * id 42 is sent as "42".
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

    /**
     * Sends the delete request for one category. The position is captured when the swipe action
     * fires and is used later to remove that row locally.
     */
    private void deleteCategory(final int position, CategoryModel model) {
        showSweetDialogLoading("操作中...");
        try {
            postDataTask("plugin.store-cashier.frontend.app.store.goods-category.delCategory", getAjaxParams2(String.valueOf(model.getId())), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    try {
                        BaseModel model = fromJsonGetData(json);
                        // Result 1 means the server deleted it. Only then is the row removed, with
                        // no reload, so the position must still point at the same row in the
                        // adapter.
                        if (model.result == 1) {
                            // The adapter is null until the first load has reached viewHandler.
                            if (categoryAdapter != null) {
                                categoryAdapter.removeItem(position);
                            }
                            showToast(model.msg);
                        } else {
                            showToast(model.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    // These run after either branch and also after a caught parse exception.
                    super.onSuccess(json);
                    onBaseSuccess(null);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null, strMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onBaseFailure(null);
        }
    }

    /**
     * Loads the category list. Instead of parsing inside the callback, it hands the reply's data
     * string to viewHandler as a message with what = 1.
     */
    private void initCategory() {
        showSweetDialogLoading("获取中...");
        try {
            postDataTask("plugin.store-cashier.frontend.app.store.goods-category.getCategory", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    try {
                        BaseModel model = fromJsonGetData(json);
                        if (model.result == 1) {
                            // what = 1 is the only code viewHandler acts on; the message object
                            // must be a String because the handler casts it to one.
                            Message message = new Message();
                            message.what = 1;
                            message.obj = model.data;
                            viewHandler.sendMessage(message);
                        } else {
                            showToast(model.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    super.onSuccess(json);
                    onBaseSuccess(null);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null, strMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onBaseFailure(null);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String json = (String) msg.obj;
                CategoryBaseModel model = gson.fromJson(json, type);
                // A new adapter and a new touch helper are created on every reload; the helper of
                // the last load comes off the RecyclerView first, so one helper handles swipes.
                categoryAdapter = new CategoryAdapter(CategoryActivity.this, model.getList(), callback);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CategoryActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                categoryRecyclerView.setLayoutManager(linearLayoutManager);
                // Keeps up to five off-screen rows' views cached before they are recycled.
                categoryRecyclerView.setItemViewCacheSize(5);
                categoryRecyclerView.setAdapter(categoryAdapter);
                // 左滑操作
                PlusItemSlideCallback mCallback = new PlusItemSlideCallback();
                mCallback.setType("itemView");
                if (mItemTouchHelper != null) categoryRecyclerView.removeOnItemTouchListener(mItemTouchHelper);
                mItemTouchHelper = new WItemTouchHelperPlus(mCallback);
                mItemTouchHelper.attachToRecyclerView(categoryRecyclerView);
            }
            super.handleMessage(msg);
        }
    };
}
