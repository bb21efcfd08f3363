/*
 * Form for adding a category, with a name field and an enabled switch, submitted to addCategory.
 * If the screen is started with a parent id under extra "0", it creates a second-level category
 * under that parent; otherwise it creates a first-level one. On success it sets RESULT_OK and
 * closes, which CategoryActivity uses as its signal to reload the list.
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

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 分类
 */
public class CategoryCreateActivity extends BaseFragmentActivity {
    private EditText sortEd;
    private Switch isShowSw;
    private Button sureBtn;
    /**
     * 传递过来的一级分类id
     */
    private String parent_id;

    @Override
    public void setContentView() {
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
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so parent_id is already set when any base setup runs.
        parent_id = getIntent().getStringExtra("0");
        super.onCreate(savedInstanceState);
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
        // A blank or whitespace-only name is rejected before any request is sent; for example, "
        // " trims to "" and only shows the toast.
        if (TextUtils.isEmpty(sortEd.getText().toString().trim())) {
            showToast("请输入分类名称");
            return;
        }
        showSweetDialogLoading("提交中...");
        try {
            postDataTask("plugin.store-cashier.frontend.app.store.goods-category.addCategory", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String json) {
                    try {
                        BaseModel model = fromJsonGetData(json);
                        // Only result 1 closes the screen. Any other result shows the server
                        // message and keeps the form filled so the user can retry.
                        if (model.result == 1) {
                            showToast(model.msg);
                            // RESULT_OK is what CategoryActivity checks for request 1000 before
                            // reloading.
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
        ajaxParams.put("name", sortEd.getText().toString().trim());
        // The switch state is sent as "1" when on and "0" when off.
        ajaxParams.put("enabled", isShowSw.isChecked() ? "1" : "0");
        // An empty or missing parent_id selects the first-level branch. The two branches differ in
        // whether parent_id is sent and in the level string.
        if (!TextUtils.isEmpty(parent_id)) {
            // 说明创建二级分类
            ajaxParams.put("parent_id", parent_id);
            ajaxParams.put("level", "2二级分类");
        } else {
            // 说明创建一级分类
            ajaxParams.put("level", "1二级分类");
        }
        return ajaxParams;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
