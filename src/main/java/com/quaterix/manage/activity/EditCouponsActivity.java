/*
 * Loads one existing coupon by the integer id passed in the launching Intent, fills an edit form
 * from the server's reply, checks the edited form, and posts it back as a single JSON-encoded
 * coupon. Control runs from onCreate to initCoupons to initCouponsData, whose success handler
 * decodes a CouponsPostModel and hands it to initView to set text fields, radio groups and the
 * category or goods list. The user can pick a member level, categories or goods in child screens
 * started for result with request codes 1000, 2000 and 3000; onActivityResult routes each reply to
 * checkVip, checkCategory or checkGoods, which update vipTag and two id-keyed maps shared with the
 * list adapters. The release button runs releaseCoupons, and only when every check passes does
 * postCoupons send the payload that getAjaxParams2 builds from the same fields.
 */
package com.quaterix.manage.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.dalnotec.app.customviewlibs.view.MyListView;
import com.quaterix.manage.R;
import com.quaterix.manage.adapter.CouponsCategoryListAdapter;
import com.quaterix.manage.adapter.CouponsGoodsListAdapter;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.VipLevelModel;
import com.quaterix.manage.model.coupon.CategoryByCouponsModel;
import com.quaterix.manage.model.coupon.CouponsInfoCategoryModel;
import com.quaterix.manage.model.coupon.CouponsInfoGoodsModel;
import com.quaterix.manage.model.coupon.CouponsPostModel;
import com.quaterix.manage.model.coupon.GoodsByCouponsModel;
import com.quaterix.manage.utils.SoftKeyboardUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * Edit screen for a single coupon, built on BaseFragmentActivity through the overridden
 * setContentView, findViewById and setListener; the view fields assigned in findViewById must be
 * set before setListener or any network reply uses them.
 */
public class EditCouponsActivity extends BaseFragmentActivity {

    private EditText sortEd,nameEd,orderPriceEd,effectiveEd,knockEd,discountEd,getNumberEd,totalEd;
    private TextView vipEd,dateEd,date2Ed;
    private RadioGroup dateRg,complexRg,discountRg,getTypeRg;
    private Button selectCategoryBtn,selectGoodsBtn,releaseCouponsBtn;
    private RelativeLayout discountLin,knockLin,effectiveLin;
    private RelativeLayout categoryListLin,goodsListLin;
    private LinearLayout btnLin,dateLin,goodsAndCategoryLin;
    private RadioButton allGoodsRb,categoryRb,selectGoodsRb;
    private Switch switchBtn;
    private MyListView myCategoryListView,myGoodsListView;
    /**
     * Records which date text view the next picked date is written to; the click handlers set it
     * to DATE_START or DATE_END just before showDateDialog, and checkDate reads it.
     */
    private int dateTag;
    public static final int DATE_START = 1;
    public static final int DATE_END = 2;
    /**
     * Member-level id posted as level_limit. initView sets it to -1 when the server reports
     * level_limit -1, otherwise to the id of the matching level; checkVip overwrites it after a
     * pick. It stays 0 until one of them runs.
     */
    private int vipTag;
    /**
     * Keyed by category or goods id, so picking the same entry twice keeps only the first model.
     * The adapters are given these same map references, and getAjaxParams2 builds the posted lists
     * from their values.
     */
    private Map<Integer,CategoryByCouponsModel> categoryModelMap = new HashMap<>();
    private Map<Integer,GoodsByCouponsModel> goodsModelMap = new HashMap<>();
    private CouponsCategoryListAdapter couponsCategoryListAdapter;
    private CouponsGoodsListAdapter couponsGoodsListAdapter;

    /**
     * Coupon id read from the Intent extra "0", with -1 meaning absent; it is sent as "id" when
     * loading and set on the model when saving.
     */
    private int id;
    /**
     * The remove button on a category row asks for confirmation first. Both dialog buttons close
     * the dialog, and only the confirm button goes on to removeCategory with the row's position
     * and model.
     */
    private CouponsCategoryListAdapter.ConnectCallback callbackCategory = new CouponsCategoryListAdapter.ConnectCallback() {
        @Override
        public void itemBtnCallback(final int position,final CategoryByCouponsModel entity) {
            showSweetDialog("提示", "确定移除当前分类？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                    removeCategory(position,entity);
                }
            });
        }

        @Override
        public void itemCallback(int position, CategoryByCouponsModel entity) {

        }
    };

    /**
     * Same confirmation flow as for categories, for goods rows; only the confirm button calls
     * removeGoods.
     */
    private CouponsGoodsListAdapter.ConnectCallback callbackGoods = new CouponsGoodsListAdapter.ConnectCallback() {
        @Override
        public void itemBtnCallback(final int position,final GoodsByCouponsModel entity) {
            showSweetDialog("提示", "确定移除当前商品？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                    removeGoods(position,entity);
                }
            });
        }

        @Override
        public void itemCallback(int position, GoodsByCouponsModel entity) {

        }
    };
    /**
     * Both formats share the same day-only pattern. Formatting now with todayFm and parsing it
     * back with checkFm drops the time of day, so a start date of today compares equal to today
     * rather than earlier.
     */
    private SimpleDateFormat todayFm = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat checkFm = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Gson target type used by initCouponsData to decode the reply's data field into a
     * CouponsPostModel.
     */
    private Type type = new TypeToken<CouponsPostModel>() {}.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the load; the reply later writes into the view fields through initView.
        initCoupons();
    }


    private void initCoupons(){
        // The id is passed as an int extra under the key "0"; the default -1 marks it as missing.
        id = getIntent().getIntExtra("0", -1);
        if (id == -1) {
            showToast("数据错误");
            // Returning here keeps the activity from sending a load request with the -1 id.
            finishActivity();
            return;
        }
        initCouponsData();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.edit_coupons_activity);
    }

    @Override
    public void findViewById() {
        setTitleView("优惠券编辑");
        setSysTitleColor(R.color.white);

        sortEd = (EditText) findViewById(R.id.sortEd);
        nameEd = (EditText) findViewById(R.id.nameEd);
        switchBtn = (Switch) findViewById(R.id.switchBtn);
        orderPriceEd = (EditText) findViewById(R.id.orderPriceEd);
        vipEd = (TextView) findViewById(R.id.vipEd);
        dateRg = (RadioGroup) findViewById(R.id.dateRg);
        effectiveLin = (RelativeLayout) findViewById(R.id.effectiveLin);
        effectiveEd = (EditText) findViewById(R.id.effectiveEd);
        dateLin = (LinearLayout) findViewById(R.id.dateLin);
        dateEd = (TextView) findViewById(R.id.dateEd);
        date2Ed = (TextView) findViewById(R.id.date2Ed);
        complexRg = (RadioGroup) findViewById(R.id.complexRg);
        discountRg = (RadioGroup) findViewById(R.id.discountRg);
        knockLin = (RelativeLayout) findViewById(R.id.knockLin);
        knockEd = (EditText) findViewById(R.id.knockEd);
        discountLin = (RelativeLayout) findViewById(R.id.discountLin);
        discountEd = (EditText) findViewById(R.id.discountEd);
        allGoodsRb = (RadioButton) findViewById(R.id.allGoodsRb);
        categoryRb = (RadioButton) findViewById(R.id.categoryRb);
        selectGoodsRb = (RadioButton) findViewById(R.id.selectGoodsRb);
        btnLin = (LinearLayout) findViewById(R.id.btnLin);
        selectCategoryBtn = (Button) findViewById(R.id.selectCategoryBtn);
        selectGoodsBtn = (Button) findViewById(R.id.selectGoodsBtn);
        goodsAndCategoryLin = (LinearLayout) findViewById(R.id.goodsAndCategoryLin);
        goodsListLin = (RelativeLayout) findViewById(R.id.goodsListLin);
        categoryListLin = (RelativeLayout) findViewById(R.id.categoryListLin);
        getTypeRg = (RadioGroup) findViewById(R.id.getTypeRg);
        getNumberEd = (EditText) findViewById(R.id.getNumberEd);
        totalEd = (EditText) findViewById(R.id.totalEd);
        releaseCouponsBtn = (Button) findViewById(R.id.releaseCouponsBtn);
        myCategoryListView = (MyListView) findViewById(R.id.myCategoryListView);
        myGoodsListView = (MyListView) findViewById(R.id.myGoodsListView);
    }

    @Override
    public void setListener() {
        // The left title button closes the screen without saving anything.
        setLeft_1_Btn(R.drawable.title_left,new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        // Tapping the level field does not open a picker directly; initVip first fetches the level
        // list and then starts VipLevelActivity with request 1000.
        vipEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initVip();
            }
        });

        // Switches between a number-of-days validity and a fixed start and end date, keeping
        // exactly one of effectiveLin and dateLin visible. Because setChecked on a child button
        // fires this listener, initView also drives these panels.
        dateRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.effectiveRb:
                        effectiveLin.setVisibility(View.VISIBLE);
                        dateLin.setVisibility(View.GONE);
                        break;
                    case R.id.dateRb:
                        effectiveLin.setVisibility(View.GONE);
                        dateLin.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        complexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.singleRb:

                        break;
                    case R.id.multipleRb:

                        break;
                }
            }
        });

        // Shows only the input that matches the chosen method; getAjaxParams2 later maps knockRb
        // to coupon_method 1 with deduct, and discountRb to coupon_method 2 with discount.
        discountRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.discountRb:
                        knockLin.setVisibility(View.GONE);
                        discountLin.setVisibility(View.VISIBLE);
                        break;
                    case R.id.knockRb:
                        knockLin.setVisibility(View.VISIBLE);
                        discountLin.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // The three scope buttons are managed by hand rather than by a RadioGroup, so each click
        // handler unchecks the other two to keep only one checked. The all-goods scope hides the
        // pick buttons and both lists.
        allGoodsRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categoryRb.setChecked(false);
                selectGoodsRb.setChecked(false);
                btnLin.setVisibility(View.GONE);
                goodsAndCategoryLin.setVisibility(View.GONE);
            }
        });

        // Category scope shows the category pick button and list and hides the goods ones;
        // goodsModelMap is not cleared, only hidden.
        categoryRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allGoodsRb.setChecked(false);
                selectGoodsRb.setChecked(false);
                btnLin.setVisibility(View.VISIBLE);
                selectCategoryBtn.setVisibility(View.VISIBLE);
                selectGoodsBtn.setVisibility(View.GONE);
                goodsAndCategoryLin.setVisibility(View.VISIBLE);
                categoryListLin.setVisibility(View.VISIBLE);
                goodsListLin.setVisibility(View.GONE);
            }
        });


        // Goods scope mirrors the category handler: the goods button and list are shown and the
        // category ones hidden, with categoryModelMap left as it is.
        selectGoodsRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allGoodsRb.setChecked(false);
                categoryRb.setChecked(false);
                btnLin.setVisibility(View.VISIBLE);
                selectCategoryBtn.setVisibility(View.GONE);
                selectGoodsBtn.setVisibility(View.VISIBLE);
                goodsAndCategoryLin.setVisibility(View.VISIBLE);
                categoryListLin.setVisibility(View.GONE);
                goodsListLin.setVisibility(View.VISIBLE);
            }
        });

        getTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.receiveRb:
                        break;
                    case R.id.unReceiveRb:
                        break;
                }
            }
        });


        // Request code 2000 comes back in onActivityResult carrying a CategoryByCouponsModel under
        // "0".
        selectCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStartActivityForResult(2000, CategorySelectByCouponsActivity.class);
            }
        });

        // Request code 3000 comes back in onActivityResult carrying a GoodsByCouponsModel under
        // "0".
        selectGoodsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStartActivityForResult(3000, GoodsSelectByCouponsActivity.class);
            }
        });

        // All checks and the upload happen in releaseCoupons; nothing is sent from here directly.
        releaseCouponsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseCoupons();
            }
        });

        // Both date fields share one picker, so the tag set before opening it is the only thing
        // that tells checkDate which field receives the result.
        dateEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateTag = DATE_START;
                showDateDialog();
            }
        });

        date2Ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateTag = DATE_END;
                showDateDialog();
            }
        });
    }

    /**
     * Opens a DatePickerDialog preset to the current day; the listener's parameters shadow the
     * locals of the same names and carry the picked date to checkDate.
     */
    private void showDateDialog(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, with January as 0, which is the form DatePickerDialog
        // expects and returns.
        int monthOfYear = calendar.get(Calendar.MONTH);//某月表示第几个月
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(EditCouponsActivity.this,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                checkDate(year,monthOfYear,dayOfMonth);
            }
        },year,monthOfYear,dayOfMonth).show();
    }

    /**
     * Builds the text in the yyyy-MM-dd form that releaseCoupons later parses. The zero-based
     * month is increased by one and both month and day are padded to two digits, so a month index
     * of 8 becomes "09" and day 12 stays "12".
     */
    private void checkDate(int year, int month, int day){
        String msg = year + "-"+
                ((month + 1 < 10) ? ("0" + (month + 1)) : ((month + 1) + ""))+
                "-" + ((day < 10) ? ("0" + day) : (day + ""));
        // Any dateTag other than the two constants leaves both fields unchanged.
        switch (dateTag){
            case DATE_START:
                dateEd.setText(msg);
                break;
            case DATE_END:
                date2Ed.setText(msg);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. Each of the three request codes expects a
        // Serializable model under the extra "0" and shows the same error toast when the Intent or
        // the model is null.
        if (resultCode == RESULT_OK) {
            // 1000 is the member-level pick started from initVip.
            if (requestCode == 1000) {
                if (data == null) {
                    showToast("数据错误，请重新选择");
                    return;
                }
                VipLevelModel entity = (VipLevelModel) data.getSerializableExtra("0");
                if (entity == null) {
                    showToast("数据错误，请重新选择");
                    return;
                }
                checkVip(entity);
            }else if (requestCode == 2000) {
                if (data == null) {
                    showToast("数据错误，请重新选择");
                    return;
                }
                CategoryByCouponsModel categoryModel = (CategoryByCouponsModel) data.getSerializableExtra("0");
                if (categoryModel == null) {
                    showToast("数据错误，请重新选择");
                    return;
                }
                checkCategory(categoryModel);
            }else if (requestCode == 3000) {
                if (data == null) {
                    showToast("数据错误，请重新选择");
                    return;
                }
                GoodsByCouponsModel goodsModel = (GoodsByCouponsModel) data.getSerializableExtra("0");
                if (goodsModel == null) {
                    showToast("数据错误，请重新选择");
                    return;
                }
                checkGoods(goodsModel);
            }
        }
    }

    /**
     * Shows the level name and stores the id both as the view's tag and in vipTag; vipTag is what
     * getAjaxParams2 posts.
     */
    private void checkVip(VipLevelModel model){
        vipEd.setText(model.getLevel_name());
        vipEd.setTag(model.getId() + "");
        vipTag = model.getId();
    }

    /**
     * Adds the category only when its id is not already in the map. The first call creates the
     * adapter over the map and attaches it to the list; later calls pass the same map in again and
     * refresh the list.
     */
    private void checkCategory(CategoryByCouponsModel model){
        if (categoryModelMap.get(model.getId()) == null) {
            categoryModelMap.put(model.getId(), model);
        }
        if (couponsCategoryListAdapter != null) {
            couponsCategoryListAdapter.setCategoryModelMap(categoryModelMap);
            couponsCategoryListAdapter.notifyDataSetChanged();
        }else {
            couponsCategoryListAdapter = new CouponsCategoryListAdapter(EditCouponsActivity.this, categoryModelMap, callbackCategory);
            myCategoryListView.setAdapter(couponsCategoryListAdapter);
        }
    }

    /**
     * Removal goes through the adapter by model rather than by position, and the list is redrawn
     * before the toast.
     */
    private void removeCategory(int position,CategoryByCouponsModel model){
        couponsCategoryListAdapter.removeItem(model);
        couponsCategoryListAdapter.notifyDataSetChanged();
        showToast("移除成功");
    }

    /**
     * Same add-once and create-or-refresh steps as checkCategory, for the goods list.
     */
    private void checkGoods(GoodsByCouponsModel model){

        if (goodsModelMap.get(model.getId()) == null) {
            goodsModelMap.put(model.getId(), model);
        }
        if (couponsGoodsListAdapter != null) {
            couponsGoodsListAdapter.setGoodsModelMap(goodsModelMap);
            couponsGoodsListAdapter.notifyDataSetChanged();
        }else {
            couponsGoodsListAdapter = new CouponsGoodsListAdapter(EditCouponsActivity.this, goodsModelMap, callbackGoods);
            myGoodsListView.setAdapter(couponsGoodsListAdapter);
        }
    }

    /**
     * Like removeCategory, removal goes through the goods adapter by model, then the list is
     * redrawn.
     */
    private void removeGoods(int position,GoodsByCouponsModel model){
        couponsGoodsListAdapter.removeItem(model);
        couponsGoodsListAdapter.notifyDataSetChanged();
        showToast("移除成功");
    }

    /**
     * Checks the form from top to bottom and stops at the first failure with a toast, so only one
     * problem is shown per press; postCoupons runs only after every check passes. Non-numeric text
     * given to Integer.valueOf throws NumberFormatException and a bad date string throws
     * ParseException, and the catch below turns both into a toast.
     */
    private void releaseCoupons(){
        try {
            if (TextUtils.isEmpty(sortEd.getText().toString().trim())) {
                showToast("请输入排序");
                return;
            }
            if (TextUtils.isEmpty(nameEd.getText().toString().trim())) {
                showToast("请输入名称");
                return;
            }
            if (TextUtils.isEmpty(orderPriceEd.getText().toString().trim())) {
                showToast("请输入订单金额");
                return;
            }
            if (TextUtils.isEmpty(vipEd.getText().toString().trim())
                    || TextUtils.isEmpty(vipEd.getTag() + "")) {
                showToast("请选择会员等级");
                return;
            }
            // getCheckedRadioButtonId returns -1 when no button in the group is checked, which
            // fails both comparisons.
            if (dateRg.getCheckedRadioButtonId() != R.id.effectiveRb
                    && dateRg.getCheckedRadioButtonId() != R.id.dateRb) {
                showToast("请选择使用时间");
                return;
            }
            // The days field must be an integer greater than zero: "0" or "-3" gets this toast,
            // while "abc" throws and ends in the catch.
            if ((dateRg.getCheckedRadioButtonId() == R.id.effectiveRb)
                    && (TextUtils.isEmpty(effectiveEd.getText().toString().trim())
                    || Integer.valueOf(effectiveEd.getText().toString().trim()) <= 0)) {
                showToast("请输入有效期并且有限期大于0");
                return;
            }
            if (dateRg.getCheckedRadioButtonId() == R.id.dateRb) {
                if (TextUtils.isEmpty(dateEd.getText().toString().trim())) {
                    showToast("请选择开始时间");
                    return;
                }
                if (TextUtils.isEmpty(date2Ed.getText().toString().trim())) {
                    showToast("请选择结束时间");
                    return;
                }
                // The start must be today or later, and the end must not be before the start.
                // Equal start and end pass, so a one-day range is accepted.
                Date today = new Date();
                String todayStr = todayFm.format(today);
                Date date1 = checkFm.parse(todayStr);
                Date startTime = checkFm.parse(dateEd.getText().toString().trim());
                Date endTime = checkFm.parse(date2Ed.getText().toString().trim());
                if (startTime.getTime() < date1.getTime()) {
                    showToast("请选择一个正确的开始时间");
                    return;
                }
                if (endTime.getTime() < startTime.getTime()) {
                    showToast("请选择一个正确的结束时间");
                    return;
                }
            }
            // Same unchecked-group test as above, for the usage-mode and discount-method groups.
            if (complexRg.getCheckedRadioButtonId() != R.id.singleRb
                    && complexRg.getCheckedRadioButtonId() != R.id.multipleRb) {
                showToast("请选择使用方式");
                return;
            }
            if (discountRg.getCheckedRadioButtonId() != R.id.knockRb
                    && discountRg.getCheckedRadioButtonId() != R.id.discountRb) {
                showToast("请选择优惠方式");
                return;
            }
            // Only the amount field for the chosen method is required; the hidden one may stay
            // empty.
            if ((discountRg.getCheckedRadioButtonId() == R.id.knockRb)
                    && TextUtils.isEmpty(knockEd.getText().toString().trim())) {
                showToast("请输入优惠金额");
                return;
            }
            if ((discountRg.getCheckedRadioButtonId() == R.id.discountRb)
                    && TextUtils.isEmpty(discountEd.getText().toString().trim())) {
                showToast("请输入优惠折扣");
                return;
            }
            // Scope is read from the three separate buttons, since they are not in one RadioGroup.
            if (!allGoodsRb.isChecked()
                    && !categoryRb.isChecked()
                    && !selectGoodsRb.isChecked()) {
                showToast("请选择使用范围");
                return;
            }
            // A category or goods scope needs at least one picked entry in the matching map.
            if (categoryRb.isChecked()
                    && categoryModelMap.size() == 0 ) {
                showToast("请选使用分类");
                return;
            }
            if (selectGoodsRb.isChecked()
                    && goodsModelMap.size() == 0 ) {
                showToast("请选使用商品");
                return;
            }
            if (getTypeRg.getCheckedRadioButtonId() != R.id.receiveRb
                    && getTypeRg.getCheckedRadioButtonId() != R.id.unReceiveRb) {
                showToast("请选可否领取");
                return;
            }
            // The per-user limit and the total must both parse as integers greater than zero, with
            // the same toast or exception paths as the days field.
            if (TextUtils.isEmpty(getNumberEd.getText().toString().trim())
                    || Integer.valueOf(getNumberEd.getText().toString().trim()) <= 0) {
                showToast("请输入限领账张数且张数大于0");
                return;
            }
            if (TextUtils.isEmpty(totalEd.getText().toString().trim())
                    || Integer.valueOf(totalEd.getText().toString().trim()) <= 0) {
                showToast("请输入发放总数且张数大于0");
                return;
            }

            postCoupons();

        }catch (ParseException | NumberFormatException e){
            e.printStackTrace();
            showToast("error:"+e.getMessage());
        }
    }

    /**
     * Fetches the member-level list with only the token. On result 1 it starts VipLevelActivity
     * for request 1000 with the raw data passed as extra "0"; otherwise it shows the server
     * message. A parse exception goes to onBaseFailure, yet super.onSuccess and onBaseSuccess
     * still run afterwards on every success path.
     */
    private void initVip(){
        showSweetDialogLoading("获取中...");
        try {
            postDataTask("plugin.store-cashier.frontend.store.center.coupon.getMemberLevel", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    try {

                        BaseModel baseModel = fromJsonGetData(s);
                        if (baseModel.result == 1) {
                            onStartActivityForResult(1000, VipLevelActivity.class, "0", baseModel.data);
                        } else {
                            showToast(baseModel.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    super.onSuccess(s);
                    onBaseSuccess(null);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String errMsg) {
                    super.onFailure(t, errorNo, errMsg);
                    onBaseFailure(null, errMsg);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            onBaseFailure(null);
        }
    }

    /**
     * Shared request parameters holding only the stored token; used by initVip.
     */
    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("yz_token", spImp.getToken());
        return ajaxParams;
    }

    /**
     * Hides the keyboard and shows a loading dialog, then posts the payload from getAjaxParams2.
     * On result 1 it shows the server message and closes the screen; otherwise it shows the
     * message and stays so the form can be corrected. Exceptions thrown while building the
     * parameters are caught by the outer catch.
     */
    private void postCoupons(){
        SoftKeyboardUtil.hideSoftKeyboard(this);
        showSweetDialogLoading("提交中...");
        try {
            postDataTask("plugin.store-cashier.frontend.app.store.coupon.save", getAjaxParams2(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    try {

                        BaseModel baseModel = fromJsonGetData(s);
                        if (baseModel.result == 1) {
                            showToast(baseModel.msg);
                            finishActivity();
                        } else {
                            showToast(baseModel.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    super.onSuccess(s);
                    onBaseSuccess(null);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String errMsg) {
                    super.onFailure(t, errorNo, errMsg);
                    onBaseFailure(null, errMsg);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            onBaseFailure(null);
        }
    }

    /**
     * Builds the save payload from the form and relies on releaseCoupons having checked it first.
     * Each choice is stored as a code: time_limit 0 with time_days or 1 with start and end,
     * is_complex 0 single or 1 multiple, coupon_method 1 with deduct or 2 with discount, use_type
     * 5 all, 1 category or 2 goods, get_type 1 or 0. The whole model goes to the server as one
     * Gson-encoded "coupon" parameter next to the token.
     */
    public AjaxParams getAjaxParams2() throws JSONException {
        CouponsPostModel couponsPostModel = new CouponsPostModel();
        couponsPostModel.setId(id);
        couponsPostModel.setDisplay_order(Integer.valueOf(sortEd.getText().toString().trim()));
        couponsPostModel.setName(nameEd.getText().toString().trim());
        couponsPostModel.setStatus(switchBtn.isChecked()?1:0);
        couponsPostModel.setEnough(orderPriceEd.getText().toString().trim());
        couponsPostModel.setLevel_limit(vipTag);
        if (dateRg.getCheckedRadioButtonId() == R.id.effectiveRb) {
            couponsPostModel.setTime_limit(0);
            couponsPostModel.setTime_days(Integer.valueOf(effectiveEd.getText().toString().trim()));
        }else if (dateRg.getCheckedRadioButtonId() == R.id.dateRb) {
            couponsPostModel.setTime_limit(1);
            couponsPostModel.setTime_start(dateEd.getText().toString().trim());
            couponsPostModel.setTime_end(date2Ed.getText().toString().trim());
        }
        if (complexRg.getCheckedRadioButtonId() == R.id.singleRb) {
            couponsPostModel.setIs_complex(0);
        }else if (complexRg.getCheckedRadioButtonId() == R.id.multipleRb) {
            couponsPostModel.setIs_complex(1);
        }
        if (discountRg.getCheckedRadioButtonId() == R.id.knockRb) {
            couponsPostModel.setCoupon_method(1);
            couponsPostModel.setDeduct(knockEd.getText().toString().trim());
        }else if (discountRg.getCheckedRadioButtonId() == R.id.discountRb) {
            couponsPostModel.setCoupon_method(2);
            couponsPostModel.setDiscount(discountEd.getText().toString().trim());
        }
        // These are separate if statements rather than else-if; the click handlers keep a single
        // scope button checked, so only one use_type is set.
        if (allGoodsRb.isChecked() ) {
            couponsPostModel.setUse_type(5);
        }
        if (categoryRb.isChecked() ) {
            couponsPostModel.setUse_type(1);
            List<CouponsInfoCategoryModel> categoryInfoList = new ArrayList<>();
            // The posted list follows the HashMap's iteration order, not the order in which
            // entries were picked.
            for (CategoryByCouponsModel entity : categoryModelMap.values()) {
                categoryInfoList.add(new CouponsInfoCategoryModel(entity.getId(),entity.getName()));
            }
            couponsPostModel.setCategory(categoryInfoList);
        }
        if (selectGoodsRb.isChecked() ) {
            couponsPostModel.setUse_type(2);
            List<CouponsInfoGoodsModel> goodsInfoList = new ArrayList<>();
            for (GoodsByCouponsModel entity : goodsModelMap.values()) {
                goodsInfoList.add(new CouponsInfoGoodsModel(entity.getId(),entity.getTitle()));
            }
            couponsPostModel.setGoods(goodsInfoList);
        }
        if (getTypeRg.getCheckedRadioButtonId() == R.id.receiveRb) {
            couponsPostModel.setGet_type(1);
        }else if (getTypeRg.getCheckedRadioButtonId() == R.id.unReceiveRb) {
            couponsPostModel.setGet_type(0);
        }
        couponsPostModel.setGet_max(Integer.valueOf(getNumberEd.getText().toString().trim()));
        couponsPostModel.setTotal(Integer.valueOf(totalEd.getText().toString().trim()));

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("yz_token", spImp.getToken());
        ajaxParams.put("coupon", gson.toJson(couponsPostModel));
        return ajaxParams;
    }

    /**
     * Fetches the coupon for id. On result 1 the data is decoded with the stored type and passed
     * to initView; a decode or form-fill exception is logged and reported through onBaseFailure.
     */
    private void initCouponsData(){
        showSweetDialogLoading("获取中...");
        try {
            postDataTask("plugin.store-cashier.frontend.store.center.coupon.edit", getAjaxParams3(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        BaseModel baseModel = fromJsonGetData(s);
                        if (baseModel.result == 1) {
                            CouponsPostModel couponsInfoModel = gson.fromJson(baseModel.data,type);
                            initView(couponsInfoModel);
                            showToast(baseModel.msg);
                        } else {
                            showToast(baseModel.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    super.onSuccess(s);
                    onBaseSuccess(null);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String errMsg) {
                    super.onFailure(t, errorNo, errMsg);
                    onBaseFailure(null, errMsg);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            onBaseFailure(null);
        }
    }

    /**
     * Load request parameters: the token plus the coupon id as text.
     */
    public AjaxParams getAjaxParams3() throws JSONException {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("yz_token", spImp.getToken());
        ajaxParams.put("id", id+"");
        return ajaxParams;
    }

    /**
     * Reverses getAjaxParams2, turning the stored codes back into checked buttons and filled
     * fields. Radio buttons are looked up locally because only their groups are kept as fields;
     * their setChecked calls fire the group listeners, so the date and discount panels update as
     * well.
     */
    private void initView(CouponsPostModel couponsPostModel){
        RadioButton effectiveRb = (RadioButton) findViewById(R.id.effectiveRb);
        RadioButton dateRb = (RadioButton) findViewById(R.id.dateRb);
        RadioButton singleRb = (RadioButton) findViewById(R.id.singleRb);
        RadioButton multipleRb = (RadioButton) findViewById(R.id.multipleRb);
        RadioButton knockRb = (RadioButton) findViewById(R.id.knockRb);
        RadioButton discountRb = (RadioButton) findViewById(R.id.discountRb);
        RadioButton receiveRb = (RadioButton) findViewById(R.id.receiveRb);
        RadioButton unReceiveRb = (RadioButton) findViewById(R.id.unReceiveRb);

        sortEd.setText(couponsPostModel.getDisplay_order()+"");
        nameEd.setText(couponsPostModel.getName());
        switchBtn.setChecked(couponsPostModel.getStatus() == 1);
        orderPriceEd.setText(couponsPostModel.getEnough());
        // A level_limit of -1 means all members. Any other value is matched against the levels
        // sent with the coupon, and when none matches vipEd and vipTag keep their earlier values.
        if (couponsPostModel.getLevel_limit() == -1) {
            vipEd.setText("全部会员");
            vipTag = -1;
        }else {
            for (VipLevelModel model :couponsPostModel.getMemberLevels()) {
                if (couponsPostModel.getLevel_limit() == model.getId()) {
                    vipEd.setText(model.getLevel_name());
                    vipTag = model.getId();
                }
            }
        }
        // Any time_limit other than 0 is treated as a date range; is_complex, coupon_method and
        // get_type below fall back to their second option in the same way.
        if (couponsPostModel.getTime_limit() == 0) {
            effectiveRb.setChecked(true);
            effectiveEd.setText(couponsPostModel.getTime_days()+"");
        }else {
            dateRb.setChecked(true);
            dateEd.setText(couponsPostModel.getTime_start());
            date2Ed.setText(couponsPostModel.getTime_end());
        }
        if (couponsPostModel.getIs_complex() == 0) {
            singleRb.setChecked(true);
        }else {
            multipleRb.setChecked(true);
        }
        if (couponsPostModel.getCoupon_method() == 1) {
            knockRb.setChecked(true);
            knockEd.setText(couponsPostModel.getDeduct());
        }else {
            discountRb.setChecked(true);
            discountEd.setText(couponsPostModel.getDiscount());
        }
        // The scope buttons have click listeners only, and setChecked does not fire them, so
        // visibility is set here by hand. A use_type other than 5, 1 or 2 leaves the scope
        // untouched.
        if (couponsPostModel.getUse_type() == 5) {
            allGoodsRb.setChecked(true);
            categoryRb.setChecked(false);
            selectGoodsRb.setChecked(false);
            btnLin.setVisibility(View.GONE);
            goodsAndCategoryLin.setVisibility(View.GONE);
        }else if (couponsPostModel.getUse_type() == 1) {
            allGoodsRb.setChecked(false);
            categoryRb.setChecked(true);
            selectGoodsRb.setChecked(false);
            btnLin.setVisibility(View.VISIBLE);
            selectCategoryBtn.setVisibility(View.VISIBLE);
            selectGoodsBtn.setVisibility(View.GONE);
            goodsAndCategoryLin.setVisibility(View.VISIBLE);
            categoryListLin.setVisibility(View.VISIBLE);
            goodsListLin.setVisibility(View.GONE);

            // Clearing first makes the loaded categories replace any earlier picks; the adapter is
            // then created or refreshed in the same way as in checkCategory.
            categoryModelMap.clear();
            for (CouponsInfoCategoryModel entity : couponsPostModel.getCategory()) {
                CategoryByCouponsModel model = new CategoryByCouponsModel();
                model.setId(entity.getId());
                model.setName(entity.getName());
                categoryModelMap.put(entity.getId(), model);
            }
            if (couponsCategoryListAdapter != null) {
                couponsCategoryListAdapter.setCategoryModelMap(categoryModelMap);
                couponsCategoryListAdapter.notifyDataSetChanged();
            }else {
                couponsCategoryListAdapter = new CouponsCategoryListAdapter(EditCouponsActivity.this, categoryModelMap, callbackCategory);
                myCategoryListView.setAdapter(couponsCategoryListAdapter);
            }

        }else if (couponsPostModel.getUse_type() == 2) {
            allGoodsRb.setChecked(false);
            categoryRb.setChecked(false);
            selectGoodsRb.setChecked(true);
            btnLin.setVisibility(View.VISIBLE);
            selectCategoryBtn.setVisibility(View.GONE);
            selectGoodsBtn.setVisibility(View.VISIBLE);
            goodsAndCategoryLin.setVisibility(View.VISIBLE);
            categoryListLin.setVisibility(View.GONE);
            goodsListLin.setVisibility(View.VISIBLE);

            // Same replace-then-create-or-refresh steps for the loaded goods list.
            goodsModelMap.clear();
            for (CouponsInfoGoodsModel entity : couponsPostModel.getGoods()) {
                GoodsByCouponsModel model = new GoodsByCouponsModel();
                model.setId(entity.getId());
                model.setTitle(entity.getTitle());
                goodsModelMap.put(entity.getId(), model);
            }
            if (couponsGoodsListAdapter != null) {
                couponsGoodsListAdapter.setGoodsModelMap(goodsModelMap);
                couponsGoodsListAdapter.notifyDataSetChanged();
            }else {
                couponsGoodsListAdapter = new CouponsGoodsListAdapter(EditCouponsActivity.this, goodsModelMap, callbackGoods);
                myGoodsListView.setAdapter(couponsGoodsListAdapter);
            }

        }
        if (couponsPostModel.getGet_type() == 1) {
            receiveRb.setChecked(true);
        }else {
            unReceiveRb.setChecked(true);
        }
        // Numbers are turned into text by concatenation, so a limit of 3 shows as "3".
        getNumberEd.setText(couponsPostModel.getGet_max()+"");
        totalEd.setText(couponsPostModel.getTotal()+"");
    }

    /**
     * No JSON body is given; the requests here send AjaxParams instead.
     */
    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Settings read by the base class for this screen: a title bar and transition animation are
     * used, and it is not full screen.
     */
    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }
}
