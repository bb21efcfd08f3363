/*
 * Shows a small wrap-content popup with three coupon actions, anchored near a point the caller
 * passes, and acts on the coupon it was given. onCreate reads the list position and the coupon.
 * findViewById reads the anchor coordinates, then sizes and places the window. setListener wires
 * the three rows. Edit and send open other screens with the coupon id under key "0". Delete does
 * no removal itself: it only returns the position and coupon with RESULT_OK and closes.
 */
package com.quaterix.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quaterix.manage.R;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.coupon.CouponsModel;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class CouponsSettingDialogActivity extends BaseFragmentActivity {
    private int x,y;
    private int position;
    private CouponsModel couponsModel;

    private LinearLayout editLin;
    private LinearLayout deleteLin;
    private LinearLayout sendLin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate, so they are already set if the base class
        // runs the setup hooks from there; position falls back to -1 when the extra is absent.
        position = getIntent().getIntExtra("0",-1);
        couponsModel = (CouponsModel) getIntent().getSerializableExtra("1");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.coupons_setting_dialog_activity);
    }

    @Override
    public void findViewById() {
        // Touching outside the window closes the activity, so it behaves as a dismissible popup.
        setFinishOnTouchOutside(true);

        x = getIntent().getIntExtra("3",0);
        y = getIntent().getIntExtra("4",0);
        Window mWindow = getWindow();
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With RIGHT and TOP gravity, lp.x is measured from the right edge and lp.y from the top,
        // so the caller's x must already be a distance from the right edge and y a screen y.
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        lp.x = getX(x);
        lp.y = getY(y);
        mWindow.setAttributes(lp);

        editLin = (LinearLayout) findViewById(R.id.editLin);
        deleteLin = (LinearLayout) findViewById(R.id.deleteLin);
        sendLin = (LinearLayout) findViewById(R.id.sendLin);
    }

    /**
     * Returns x unchanged, so the horizontal offset is used exactly as the caller sent it.
     */
    private int getX(int x){
        return x;
    }

    private int getY(int y){
        // getY lifts the caller's y by a fixed offset: 72 px plus 14 dp plus 120 dp in jt, and a 2
        // dp gap in s. If dip2px scales at density 2, jt = 72 + 28 + 240 = 340 and s = 4, so y =
        // 800 gives lp.y = 456. Any y below jt + s gives a negative result.
        int jt = 72+dip2px(this,14)+dip2px(this,120);
        int s = dip2px(this,2);
        return y-(jt+s);
    }

    @Override
    public void setListener() {
        editLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("0",couponsModel.getId());
                jumpActivity(EditCouponsActivity.class, true, map);
            }
        });
        deleteLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position and coupon go back under the same keys "0" and "1" they arrived on,
                // so the caller can match the result to its list row.
                Intent intent = new Intent();
                intent.putExtra("0", position);
                intent.putExtra("1", couponsModel);
                setResult(RESULT_OK, intent);
                finishActivity();
            }
        });
        sendLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("0",couponsModel.getId());
                jumpActivity(CouponsGrantActivity.class, true, map);
            }
        });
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
