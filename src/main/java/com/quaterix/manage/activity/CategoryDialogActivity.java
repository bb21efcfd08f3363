/*
 * Bottom-anchored picker that lets the user choose a first-level category and then one of its
 * second-level children. The category JSON comes in extra "0" rather than being fetched. Tapping a
 * row in the first list marks that row and refills the second list with its children. Tapping a
 * row in the second list records the chosen child. Confirm returns both selections as extras "0"
 * and "1" with RESULT_OK, and refuses until a child has been chosen.
 */
package com.quaterix.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.quaterix.manage.R;
import com.quaterix.manage.adapter.CategorySecondSelectByGoodsListAdapter;
import com.quaterix.manage.adapter.CategorySelectByGoodsListAdapter;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.CategoryBaseModel;
import com.quaterix.manage.model.CategoryChildrenModel;
import com.quaterix.manage.model.CategoryModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class CategoryDialogActivity extends BaseFragmentActivity {
    /**
     * Gson target type for the category JSON passed in the intent.
     */
    private Type type = new TypeToken<CategoryBaseModel>() {
    }.getType();
    private CategorySelectByGoodsListAdapter categorySelectByGoodsListAdapter;
    private CategorySecondSelectByGoodsListAdapter categorySecondSelectByGoodsListAdapter;
    private ListView myListView;
    private ListView myListView2;
    private String jsonData;
    /**
     * The first-level category currently selected; it is set in initSecondView and returned as
     * extra "0".
     */
    private CategoryModel tagCategoryModel;
    private CategorySelectByGoodsListAdapter.ConnectCallback callback = new CategorySelectByGoodsListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, CategoryModel entity) {
            // Marks the tapped first-level row in its adapter before the second list is refilled
            // for that category.
            categorySelectByGoodsListAdapter.setTag(position);
            initSecondView(entity);
        }
    };
    private CategorySecondSelectByGoodsListAdapter.ConnectCallback callback2 = new CategorySecondSelectByGoodsListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, CategoryChildrenModel entity) {
            categorySecondSelectByGoodsListAdapter.setTag(position);
            // This is the only place that sets a child, so it is what makes confirming possible.
            tagCategoryChildrenModel = entity;
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.category_dialog_activity);
    }

    @Override
    public void findViewById() {
        setTitleView("选择分类");
        // The window spans the full width, wraps its height and sits at the bottom with no decor
        // padding, so the screen shows as a bottom sheet.
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = win.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        win.setAttributes(wl);
        myListView = (ListView) this.findViewById(R.id.myListView);
        myListView2 = (ListView) this.findViewById(R.id.myListView2);
    }

    @Override
    public void setListener() {
        setLeft_1_Btn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        setRight_1_Btn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child is null either when nothing was picked yet or when the first-level
                // choice changed afterwards, because initSecondView clears it.
                if (tagCategoryChildrenModel == null) {
                    showToast("请选择一个分类");
                    return;
                }
                Intent intent = new Intent();
                // tagCategoryModel is set whenever a child is set, since the child can only be
                // picked from the list initSecondView filled for that category.
                intent.putExtra("0", tagCategoryModel);
                intent.putExtra("1", tagCategoryChildrenModel);
                setResult(RESULT_OK, intent);
                finishActivity();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", spImp.getToken());
        return params;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * The selected second-level child. It is null until a row in the second list is tapped and is
     * reset to null on every first-level change.
     */
    private CategoryChildrenModel tagCategoryChildrenModel;

    /**
     * Switches the second list to the children of the given category and clears any earlier child
     * choice.
     */
    private void initSecondView(CategoryModel entity) {
        tagCategoryModel = entity;
        tagCategoryChildrenModel = null;
        List<CategoryChildrenModel> models = entity.getChildrens();
        // A category with null children gets an empty list, so the second list shows nothing
        // instead of handing null to the adapter.
        if (models == null) {
            models = new ArrayList<CategoryChildrenModel>();
        }
        // After the first call the same adapter is reused. setTag(-1) clears the highlighted row
        // because -1 matches no position.
        if (categorySecondSelectByGoodsListAdapter != null) {
            categorySecondSelectByGoodsListAdapter.setModels(models);
            categorySecondSelectByGoodsListAdapter.setTag(-1);
            categorySecondSelectByGoodsListAdapter.notifyDataSetChanged();
        } else {
            categorySecondSelectByGoodsListAdapter = new CategorySecondSelectByGoodsListAdapter(this, models, callback2);
            myListView2.setAdapter(categorySecondSelectByGoodsListAdapter);
        }
    }

    private void initCategory() {
        // The data comes only from the intent; this screen makes no request.
        jsonData = getIntent().getStringExtra("0");
        // With missing or empty data the screen shows a toast and stays open with both lists
        // empty.
        if (TextUtils.isEmpty(jsonData)) {
            showToast("数据错误");
            return;
        }
        CategoryBaseModel model = gson.fromJson(jsonData, type);
        categorySelectByGoodsListAdapter = new CategorySelectByGoodsListAdapter(this, model.getList(), callback);
        myListView.setAdapter(categorySelectByGoodsListAdapter);
    }
}
