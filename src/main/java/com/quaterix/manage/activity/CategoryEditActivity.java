/*
 * Edits the name and enabled state of an existing first- or second-level category and sends them
 * to editCategory. Extra "0" chooses the kind: "0" reads a CategoryModel from extra "1", and "1"
 * reads a CategoryChildrenModel from it. Either model fills the form and sets the id that is sent.
 * On success the screen sets RESULT_OK and closes; if the model is missing it closes at once with
 * an error toast.
 */
package com.quaterix.manage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.quaterix.manage.R;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.CategoryChildrenModel;
import com.quaterix.manage.model.CategoryModel;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class CategoryEditActivity extends BaseFragmentActivity {
    private EditText sortEd;
    private Switch isShowSw;
    private Button sureBtn;
    /**
     * "0" for a first-level model or "1" for a second-level model; CategoryActivity sends "0".
     */
    private String tag;
    private CategoryModel categoryModel;
    private CategoryChildrenModel categoryChildrenModel;
    /**
     * Id of the category being edited, as text, taken from whichever model was loaded and sent
     * with every submit.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getIntent().getStringExtra("0");
        // initCategoryInfo writes to sortEd and isShowSw, so it may only run once those views are
        // bound; here that is after super.onCreate.
        initCategoryInfo();
    }

    private void initCategoryInfo() {
        // Any tag other than "0" or "1" leaves the form empty and id null.
        if (tag.equals("0")) {
            // 一级分类
            categoryModel = (CategoryModel) getIntent().getSerializableExtra("1");
            if (categoryModel == null) {
                showToast("数据错误");
                finishActivity();
                return;
            }
            sortEd.setText(categoryModel.getName());
            // An enabled value of 1 turns the switch on; any other value leaves it off.
            isShowSw.setChecked(categoryModel.getEnabled() == 1);
            id = String.valueOf(categoryModel.getId());
        } else if (tag.equals("1")) {
            // 二级分类
            categoryChildrenModel = (CategoryChildrenModel) getIntent().getSerializableExtra("1");
            if (categoryChildrenModel == null) {
                showToast("数据错误");
                finishActivity();
                return;
            }
            sortEd.setText(categoryChildrenModel.getName());
            isShowSw.setChecked(categoryChildrenModel.getEnabled() == 1);
            id = String.valueOf(categoryChildrenModel.getId());
        }
        // Puts the cursor after the loaded name; for example, a four-character name gives
        // setSelection(4).
        sortEd.setSelection(sortEd.getText().length());
    }

    @Override
    public void setContentView() {
        // Reuses the create screen's layout, so the view ids match CategoryCreateActivity.
        setContentView(R.layout.category_create_activity);
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.white);
        setTitleView("商品分类");
        sortEd = (EditText) this.findViewById(R.id.sortEd);
        isShowSw = (Switch) this.findViewById(R.id.isShowSw);
        sureBtn = (Button) this.findViewById(R.id.sureBtn);
    }

    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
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

    private void commit() {
        // A blank or whitespace-only name is rejected locally and no request is sent.
        if (TextUtils.isEmpty(sortEd.getText().toString().trim())) {
            showToast("请输入分类名称");
            return;
        }
        showSweetDialogLoading("提交中...");
        try {
            postDataTask("plugin.store-cashier.frontend.app.store.goods-category.editCategory", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    try {
                        BaseModel model = fromJsonGetData(json);
                        // Only result 1 closes the screen with RESULT_OK, which CategoryActivity
                        // checks for request 2000; other results keep the form for another try.
                        if (model.result == 1) {
                            showToast(model.msg);
                            setResult(RESULT_OK);
                            finishActivity();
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

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("yz_token", spImp.getToken());
        ajaxParams.put("id", id);
        ajaxParams.put("name", sortEd.getText().toString().trim());
        ajaxParams.put("enabled", isShowSw.isChecked() ? "1" : "0");
        return ajaxParams;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
