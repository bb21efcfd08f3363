/*
 * Lets the user pick one courier company from a list kept as JSON in stored preferences, and
 * returns the choice to the caller. The window is a full-width bottom sheet. setListener wires the
 * title buttons and also parses the stored JSON into the adapter; if nothing is stored, it shows a
 * toast and finishes at once. Tapping a row records its position as the adapter tag and keeps its
 * model. The confirm button returns that model under key "0" with RESULT_OK.
 */
package com.quaterix.manage.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.quaterix.manage.R;
import com.quaterix.manage.adapter.CourierListAdapter;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.storeOrder.ExpressModel;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class CourierListActivity extends BaseFragmentActivity {
    private ListView myListView;
    private CourierListAdapter courierListAdapter;
    private ExpressModel expressModel;

    private Type type = new TypeToken<List<ExpressModel>>(){}.getType();

    /**
     * Row taps arrive here: the tapped position becomes the adapter tag, which submit reads as the
     * selection, and expressModel is the value submit returns.
     */
    private CourierListAdapter.ConnectCallback callback = new CourierListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, ExpressModel model) {
            courierListAdapter.setTag(position);
            expressModel = model;
        }
    };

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
    public void setContentView() {
        setContentView(R.layout.courier_list_activity);
    }

    @Override
    public void findViewById() {
        setTitleView("选择快递公司");

        Window mWindow = getWindow();
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(lp);
        myListView = (ListView) findViewById(R.id.myListView);
    }

    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        setRight_1_Btn("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // With no stored courier data the adapter is never created, so courierListAdapter stays
        // null after this return.
        if(TextUtils.isEmpty(spImp.getExpressInfo())){
            showToast("快递信息错误");
            finishActivity();
            return;
        }

        List<ExpressModel> models = gson.fromJson(spImp.getExpressInfo(),type);
        courierListAdapter = new CourierListAdapter(this,models,callback);
        myListView.setAdapter(courierListAdapter);
    }

    private void submit(){
        if(courierListAdapter!=null){
            // A tag of -1 counts as no row picked; the user is asked to choose, and nothing is
            // returned.
            if(courierListAdapter.getTag()==-1){
                showToast("请选择快递公司");
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("0",expressModel);
        setResult(RESULT_OK,intent);
        finishActivity();
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        return null;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
