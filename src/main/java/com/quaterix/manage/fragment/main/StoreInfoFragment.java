package com.quaterix.manage.fragment.main;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaterix.manage.R;
import com.quaterix.manage.activity.MyInfoActivity;
import com.quaterix.manage.activity.StoreSettingActivity;
import com.quaterix.manage.base.BaseFragment;
import com.quaterix.manage.model.StoreInfoModel;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 首页:门店信息
 */
public class StoreInfoFragment extends BaseFragment {

    private SimpleDraweeView storeThumbIv;
    private TextView storeNameTv, addressTv;

    @Override
    public int setFragmentContentView() {
        return R.layout.store_info_fragment;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        storeThumbIv = (SimpleDraweeView) view.findViewById(R.id.storeThumbIv);
        storeNameTv = (TextView) view.findViewById(R.id.storeNameTv);
        addressTv = (TextView) view.findViewById(R.id.addressTv);
    }

    @Override
    public void setFragmentListener() {
        root_view.findViewById(R.id.myInfoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(MyInfoActivity.class);
            }
        });
        root_view.findViewById(R.id.storeSettingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(StoreSettingActivity.class);
            }
        });
    }

    @Override
    public void onFragmentCreate() {
    }

    @Override
    public void onFragmentActivityCreated() {
    }

    /**
     * Empty because this fragment does not load anything itself; its data arrives through
     * post(Object).
     */
    @Override
    public void post() {
    }

    /**
     * 显示MainActivity加载的门店信息
     */
    @Override
    public void post(Object model) {
        // The argument must be a StoreInfoModel. Any other type throws ClassCastException, and
        // null throws on the next line.
        StoreInfoModel storeInfoModel = (StoreInfoModel) model;
        // A null or empty thumb leaves the previously shown image in place instead of clearing it.
        if (!TextUtils.isEmpty(storeInfoModel.getStore_thumb())) {
            storeThumbIv.setImageURI(Uri.parse(storeInfoModel.getStore_thumb()));
        }
        // Set unconditionally. A null name or address shows as empty text.
        storeNameTv.setText(storeInfoModel.getStore_name());
        addressTv.setText(storeInfoModel.getFull_address());
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        // No request parameters, since post() sends nothing.
        return null;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }
}
