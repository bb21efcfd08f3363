/*
 * Shows shipping details for one order. The order id comes from the intent, and a single request
 * to dispatch.express returns a LogisticsModel. Its fields fill the header views, and its data
 * list goes to a LogisticsInfoListAdapter on the list view. The request is sent once during
 * onCreate behind a loading dialog, with no refresh. A non-1 result shows a toast, and a network
 * failure or an exception while filling the views ends in onBaseFailure.
 */
package com.quaterix.manage.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.dalnotec.app.customviewlibs.view.MyListView;
import com.quaterix.manage.R;
import com.quaterix.manage.adapter.LogisticsInfoListAdapter;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.LogisticsInfoModel;
import com.quaterix.manage.model.LogisticsModel;

import java.lang.reflect.Type;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 物流信息
 */
public class LogisticsInfoActivity extends BaseFragmentActivity {
    private SimpleDraweeView logisticsIcon;
    private TextView info1, info2, info3, info4;
    private MyListView myListView;

    /**
     * Gson target type for the response data, used by the parse in initLogistics.
     */
    private Type type = new TypeToken<LogisticsModel>(){}.getType();
    /**
     * Holds -1 when the starting intent has no int extra under the key "0".
     */
    private int orderId;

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
        // Read before super.onCreate and before the request, so getAjaxParams sends the id that
        // was passed in; with no extra the request carries order_id "-1".
        orderId = getIntent().getIntExtra("0", -1);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; its response fills the views that findViewById assigns.
        initLogistics();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.logistics_info_activity);
    }

    @Override
    public void findViewById() {
        setTitleView("物流信息");
        setSysTitleColor(R.color.white);
        logisticsIcon = (SimpleDraweeView) findViewById(R.id.logisticsIcon);
        info1 = (TextView) findViewById(R.id.info1);
        info2 = (TextView) findViewById(R.id.info2);
        info3 = (TextView) findViewById(R.id.info3);
        info4 = (TextView) findViewById(R.id.info4);
        myListView = (MyListView) findViewById(R.id.myListView);
    }

    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * 物流信息
     */
    private void initLogistics() {
        showSweetDialogLoading("加载中...");
        try {
            postDataTask("dispatch.express", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel baseModel = fromJsonGetData(t);
                        // Only result 1 fills the screen. Parsing and view filling both run inside
                        // this try, so an exception from either ends in onBaseFailure instead of
                        // escaping the callback.
                        if (baseModel.result == 1) {
                            LogisticsModel model = gson.fromJson(baseModel.data, type);
                            initLogisticsView(model);
                        } else {
                            showToast(baseModel.msg);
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
        } catch (Exception e) {
            e.printStackTrace();
            onBaseFailure(null);
        }
    }
    @SuppressLint("SetTextI18n")
    private void initLogisticsView(LogisticsModel model) {
        logisticsIcon.setImageURI(Uri.parse(model.getThumb()));
        // Each label is a fixed prefix plus the field value; Java string concatenation turns a
        // null field into the text "null", as in "物流状态：null".
        info1.setText("物流状态："+model.getStatus_name());
        info2.setText("承运公司："+model.getCompany_name());
        info3.setText("运单编号："+model.getExpress_sn());
        info4.setText("官方电话："+model.getTel());

        // A new adapter is built on each call, wrapping the model's data list and the callback
        // defined below.
        LogisticsInfoListAdapter logisticsInfoListAdapter = new LogisticsInfoListAdapter(this, model.getData(), callback);
        myListView.setAdapter(logisticsInfoListAdapter);
    }

    private LogisticsInfoListAdapter.ConnectCallback callback = new LogisticsInfoListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, LogisticsInfoModel item) {

        }
    };

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", spImp.getToken());
        // The int id is sent as decimal text, so 1024 becomes "1024".
        params.put("order_id", String.valueOf(orderId));
        return params;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

}
