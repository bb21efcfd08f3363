/*
 * Runs a three-level cascading region picker, shown as a full-width bottom sheet with one ListView
 * per level, and returns the three chosen models. The first level is parsed with Gson from a JSON
 * string resource. Picking an item at any level loads that item's children, read through getC(),
 * into the next list and clears every selection below it. Each adapter's tag marks its selected
 * row, and the three tagAddressModel fields hold the chosen models. Confirm succeeds only once a
 * third-level item is chosen; it then returns the three levels under keys "0", "1" and "2" with
 * RESULT_OK.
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
import com.quaterix.manage.adapter.DistrictSelectList2Adapter;
import com.quaterix.manage.adapter.DistrictSelectList3Adapter;
import com.quaterix.manage.adapter.DistrictSelectListAdapter;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.district.Address2Model;
import com.quaterix.manage.model.district.Address3Model;
import com.quaterix.manage.model.district.AddressModel;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class DistrictDialogActivity extends BaseFragmentActivity {
    private ListView myListView;
    private ListView myListView2;
    private ListView myListView3;
    private DistrictSelectListAdapter districtSelectListAdapter;
    private DistrictSelectList2Adapter districtSelectListAdapter2;
    private DistrictSelectList3Adapter districtSelectListAdapter3;

    private Type typeAdd = new TypeToken<List<AddressModel>>(){}.getType();
    /**
     * One selection per level. A choice at a higher level nulls the lower ones, so a non-null
     * tagAddressModel3 implies that both levels above it are set.
     */
    private AddressModel tagAddressModel;
    private Address2Model tagAddressModel2;
    private Address3Model tagAddressModel3;

    private String districtJson;



    private DistrictSelectListAdapter.ConnectCallback callback = new DistrictSelectListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, AddressModel addressModel) {
            // A new top-level pick makes the lower choices invalid. Both lower models are dropped
            // and the lower adapters' tags reset to -1 before the second list is refilled.
            tagAddressModel = addressModel;
            tagAddressModel2 = null;
            tagAddressModel3 = null;
            districtSelectListAdapter.setTag(position);
            if(districtSelectListAdapter2!=null){
                districtSelectListAdapter2.setTag(-1);
            }
            if(districtSelectListAdapter3!=null){
                districtSelectListAdapter3.setTag(-1);
            }
            initSecondAddress(addressModel.getC());
        }
    };

    private DistrictSelectList2Adapter.ConnectCallback callback2 = new DistrictSelectList2Adapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, Address2Model addressModel2) {
            // A new second-level pick clears only the third level; the top-level choice stays.
            tagAddressModel2 = addressModel2;
            tagAddressModel3 = null;
            districtSelectListAdapter2.setTag(position);
            if(districtSelectListAdapter3!=null){
                districtSelectListAdapter3.setTag(-1);
            }
            initThirdAddress(addressModel2.getC());
        }
    };

    private DistrictSelectList3Adapter.ConnectCallback callback3 = new DistrictSelectList3Adapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, Address3Model addressModel3) {
            tagAddressModel3 = addressModel3;
            districtSelectListAdapter3.setTag(position);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initAddress1 calls setAdapter on myListView, so it relies on findViewById having
        // assigned that field before this line.
        initJsonData();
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
    public void setContentView() {
        setContentView(R.layout.district_dialog_activity);
    }

    @Override
    public void findViewById() {
        setTitleView("选择地区");

        Window mWindow = getWindow();
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        mWindow.setAttributes(lp);
        myListView = (ListView) findViewById(R.id.myListView);
        myListView2 = (ListView) findViewById(R.id.myListView2);
        myListView3 = (ListView) findViewById(R.id.myListView3);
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
                // Without a third-level choice the confirm is refused, and the dialog stays open
                // with a toast.
                if(tagAddressModel3==null){
                    showToast("请选择地区");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("0", tagAddressModel);
                intent.putExtra("1", tagAddressModel2);
                intent.putExtra("2", tagAddressModel3);
                setResult(RESULT_OK, intent);
                finishActivity();
            }
        });
    }

    /**
     * JSON拿到地区数据
     */
    private void initJsonData() {
        initAddress1();
    }

    private void initAddress1() {
        districtJson = getResources().getString(R.string.district_json);
        // An empty resource string closes the picker with a toast instead of passing empty input
        // to Gson, and no list is set up.
        if(TextUtils.isEmpty(districtJson)){
            showToast("数据错误");
            finishActivity();
            return;
        }
        List<AddressModel> models = gson.fromJson(districtJson,typeAdd);
        districtSelectListAdapter = new DistrictSelectListAdapter(this,models,callback);
        myListView.setAdapter(districtSelectListAdapter);
    }
    private void initSecondAddress(List<Address2Model> list) {
        // The second-level adapter is created once and then reused with new models, so myListView2
        // keeps the same adapter across top-level picks.
        if(districtSelectListAdapter2!=null){
            districtSelectListAdapter2.setModels(list);
            districtSelectListAdapter2.notifyDataSetChanged();
        }else{
            districtSelectListAdapter2 = new DistrictSelectList2Adapter(this,list,callback2);
            myListView2.setAdapter(districtSelectListAdapter2);
        }
        // The third list is emptied rather than refilled, because no second-level item is selected
        // yet. Dropping the adapter also makes the null checks in the callbacks skip it until
        // initThirdAddress creates a new one.
        if(districtSelectListAdapter3!=null){
            districtSelectListAdapter3 = null;
            myListView3.setAdapter(null);
        }
    }
    private void initThirdAddress(List<Address3Model> list) {
        // Same reuse pattern as the second level, but this adapter is rebuilt each time
        // initSecondAddress has discarded it.
        if(districtSelectListAdapter3!=null){
            districtSelectListAdapter3.setModels(list);
            districtSelectListAdapter3.notifyDataSetChanged();
        }else{
            districtSelectListAdapter3 = new DistrictSelectList3Adapter(this,list,callback3);
            myListView3.setAdapter(districtSelectListAdapter3);
        }
    }


    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams params = new AjaxParams();
        // The stored token is sent as yz_token, and nothing else is added.
        params.put("yz_token",spImp.getToken());
        return params;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }
}
