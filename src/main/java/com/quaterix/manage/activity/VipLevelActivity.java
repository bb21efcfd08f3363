/*
 * Shows a full-width list, anchored to the bottom of the screen, for picking a member level. The
 * levels arrive as JSON in intent extra "0". initVip parses them with Gson, puts a synthetic entry
 * with id -1 at the top and hands the list to VipLevelListAdapter. When the adapter reports a tap,
 * the callback marks that row, returns the chosen VipLevelModel under result extra "0" with
 * RESULT_OK and closes the screen.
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
import com.quaterix.manage.adapter.VipLevelListAdapter;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.VipLevelModel;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class VipLevelActivity extends BaseFragmentActivity {

    private ListView myListView;
    private VipLevelListAdapter vipLevelListAdapter;
    private String jsonData;
    /**
     * Captures the generic List<VipLevelModel> type so Gson can build a typed list; a plain class
     * literal would lose the element type to erasure.
     */
    private Type type = new TypeToken<List<VipLevelModel>>(){}.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVip();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.vip_level_activity);
    }

    @Override
    public void findViewById() {
        setTitleView("选择会员等级");
        // The window is resized to match the parent's width, wrap its content's height and sit at
        // the bottom, so it looks like a sheet. The decor padding is cleared so the list reaches
        // the edges.
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度                    
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度                    
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        myListView = (ListView) findViewById(R.id.myListView);
    }

    @Override
    public void setListener() {
        setRight_1_Btn(R.drawable.fork, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private void initVip(){
        jsonData = getIntent().getStringExtra("0");
        // With a missing or empty extra no adapter is set, so the list stays empty and only the
        // toast shows.
        if(TextUtils.isEmpty(jsonData)){
            showToast("数据错误");
            return;
        }
        List<VipLevelModel> models = gson.fromJson(jsonData, type);
        VipLevelModel model = new VipLevelModel();
        model.setId(-1);
        model.setLevel_name("全部会员");
        // Inserting at index 0 shifts every parsed level down one place, so an adapter position
        // equals the JSON index plus one. Gson builds an ArrayList for a List type, which allows
        // the insert.
        models.add(0, model);
        vipLevelListAdapter = new VipLevelListAdapter(this, models, callback);
        myListView.setAdapter(vipLevelListAdapter);
    }

    private VipLevelListAdapter.ConnectCallback callback = new VipLevelListAdapter.ConnectCallback() {
        @Override
        public void itemCallback(int position, VipLevelModel model) {
            vipLevelListAdapter.setTag(position);
            Intent i = new Intent();
            i.putExtra("0", model);
            setResult(RESULT_OK, i);
            finishActivity();
        }
    };

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    protected boolean isTitleView() {
        return true;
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
