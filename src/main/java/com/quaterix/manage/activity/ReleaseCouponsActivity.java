/*
 * Collects the fields of a new coupon on one form, checks them, and posts the result to the server
 * as a JSON-encoded coupon. The member level, categories and goods are picked in other screens
 * started for a result; onActivityResult routes each reply by request code into checkVip,
 * checkCategory or checkGoods, which fill vipTag and the two id-keyed maps. The radio groups only
 * toggle which inputs are visible, and the checked ids are read again when the release button is
 * pressed. releaseCoupons validates in form order and calls postCoupons only when every check
 * passes. postCoupons then builds the request through getAjaxParams2 and closes the screen when
 * the server reports success.
 */
package com.quaterix.manage.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

public class ReleaseCouponsActivity extends BaseFragmentActivity {
    //序号
    private EditText sortEd;
    //名称
    private EditText nameEd;
    //是否发布
    private Switch switchBtn;
    //满足金额
    private EditText orderPriceEd;
    //适用会员等级
    private TextView vipEd;
    //可用时间
    private RadioGroup dateRg;
    //领取后有效期
    private RelativeLayout effectiveLin;
    /**
     * Number of days the coupon stays valid after it is claimed. It is checked and sent only when
     * effectiveRb is the checked time option, and it must parse to an int above 0.
     */
    private EditText effectiveEd;
    //使用时间范围
    private LinearLayout dateLin;

    /**
     * The two values dateTag can hold, telling checkDate which of the two date fields receives the
     * picked date.
     */
    public static final int DATE_START = 1;
    public static final int DATE_END = 2;
    /**
     * Set by the dateEd or date2Ed click listener just before the picker opens, so it always names
     * the field that opened the current dialog.
     */
    private int dateTag;

    /**
     * Start and end dates shown as yyyy-MM-dd text. They stay empty until a date is picked, and
     * releaseCoupons parses them back with checkFm to compare them.
     */
    private TextView dateEd;
    private TextView date2Ed;
    //单张优惠券组合使用
    private RadioGroup complexRg;
    //优惠方式
    private RadioGroup discountRg;
    //立减
    private RelativeLayout knockLin;
    /**
     * Amount taken off the order. It is sent as trimmed text under deduct and is only checked for
     * being non-empty.
     */
    private EditText knockEd;
    //折扣
    private RelativeLayout discountLin;
    /**
     * Discount value, sent as trimmed text under discount when discountRb is checked and only
     * checked for being non-empty.
     */
    private EditText discountEd;
    //使用范围
    private RadioButton allGoodsRb;
    private RadioButton categoryRb;
    private RadioButton selectGoodsRb;
    //选择分类、选择商品按钮
    private LinearLayout btnLin;
    private Button selectCategoryBtn;
    private Button selectGoodsBtn;
    //分类、商品列表
    private LinearLayout goodsAndCategoryLin;
    private RelativeLayout goodsListLin;
    private RelativeLayout categoryListLin;
    /**
     * Lists of the picked categories and goods. Each one gets its adapter on the first pick rather
     * than in findViewById.
     */
    private MyListView myGoodsListView;
    private MyListView myCategoryListView;
    //是否可领取
    private RadioGroup getTypeRg;
    //每人限领张数、发放总张数
    private EditText getNumberEd;
    private EditText totalEd;
    //提交按钮
    private Button releaseCouponsBtn;


    /**
     * Picked categories and goods keyed by their id, so picking the same id twice keeps one entry.
     * Their sizes gate submission when a limited scope is chosen, and their values become the
     * category or goods list in the request.
     */
    private Map<Integer, CategoryByCouponsModel> categoryModelMap = new HashMap<>();
    private Map<Integer, GoodsByCouponsModel> goodsModelMap = new HashMap<>();
    /**
     * Both adapters stay null until the first matching pick reaches checkCategory or checkGoods.
     */
    private CouponsCategoryListAdapter couponsCategoryListAdapter;
    private CouponsGoodsListAdapter couponsGoodsListAdapter;

    //适用会员等级
    private int vipTag;

    @Override
    public void setContentView() {
        setContentView(R.layout.release_coupons_activity);
    }

    @Override
    public void findViewById() {
        // The title is set here, together with the lookups, before setListener attaches any
        // handlers.
        setTitleView("优惠券发布");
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
        setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back arrow in the title bar closes the screen without posting anything.
                finishActivity();
            }
        });

        vipEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Member levels are fetched from the server first, and VipLevelActivity opens only
                // after a successful response.
                initVip();
            }
        });

        // Only switches which time input is visible. releaseCoupons and getAjaxParams2 read the
        // checked id again rather than the visibility.
        dateRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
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

        // Empty listener. The single or multiple choice is read only at submit time.
        complexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });

        // Shows the amount row for knockRb or the discount row for discountRb, hiding the other.
        discountRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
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
        // Each scope button's listener unchecks the other two, so after a click at most one scope
        // is checked. All-goods hides both the picker buttons and the lists.
        allGoodsRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryRb.setChecked(false);
                selectGoodsRb.setChecked(false);
                btnLin.setVisibility(View.GONE);
                goodsAndCategoryLin.setVisibility(View.GONE);
            }
        });
        // Category scope shows only the category button and list. Goods picked earlier stay in
        // goodsModelMap but are sent only when selectGoodsRb is checked.
        categoryRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        selectGoodsRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Empty listener. Whether the coupon can be claimed is read from getTypeRg at submit time.
        getTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });

        selectCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2000 brings back one CategoryByCouponsModel per trip, handled in
                // onActivityResult.
                onStartActivityForResult(2000, CategorySelectByCouponsActivity.class);
            }
        });

        selectGoodsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3000 brings back one GoodsByCouponsModel per trip.
                onStartActivityForResult(3000, GoodsSelectByCouponsActivity.class);
            }
        });

        releaseCouponsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseCoupons();
            }
        });

        dateEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dateTag must be set before showDateDialog, because the callback reads it only
                // after the user confirms.
                dateTag = DATE_START;
                showDateDialog();
            }
        });

        date2Ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTag = DATE_END;
                showDateDialog();
            }
        });
    }

    private void showDateDialog() {
        // The picker always opens on the current date, even if the field already holds a different
        // one.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(ReleaseCouponsActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The callback's year, month and day shadow the outer locals and carry the user's
                // choice, with the month zero-based.
                checkDate(year, monthOfYear, dayOfMonth);

            }
        }, year, month, day).show();
    }

    private void checkDate(int year, int monthOfYear, int dayOfMonth) {
        // The month arrives zero-based, so 1 is added, and month and day are zero-padded to two
        // digits. For example, monthOfYear 2 and dayOfMonth 5 give the parts 03 and 05. The result
        // matches the yyyy-MM-dd pattern that checkFm parses.
        String strDate = year + "-" + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : monthOfYear + 1 + "") + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "");
        // Any dateTag other than the two constants writes nothing.
        switch (dateTag) {
            case DATE_START:
                dateEd.setText(strDate);
                break;
            case DATE_END:
                date2Ed.setText(strDate);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or other result codes are ignored, and so are request codes other than 1000,
        // 2000 and 3000.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                if (data == null) {
                    showToast("数据错误，请重新选择");
                    return;
                }
                // Each picker returns its choice as a Serializable extra under the key "0". A
                // missing intent or extra shows a toast and leaves the current choice as it was.
                VipLevelModel vipLevelModel = (VipLevelModel) data.getSerializableExtra("0");
                if (vipLevelModel == null) {
                    showToast("数据错误，请重新选择");
                    return;
                }
                checkVip(vipLevelModel);
            } else if (requestCode == 2000) {
                if (data == null) {
                    showToast("数据错误，请重新选择");
                    return;
                }
                CategoryByCouponsModel categoryByCouponsModel = (CategoryByCouponsModel) data.getSerializableExtra("0");
                if (categoryByCouponsModel == null) {
                    showToast("数据错误，请重新选择");
                    return;
                }
                checkCategory(categoryByCouponsModel);
            } else if (requestCode == 3000) {
                if (data == null) {
                    showToast("数据错误，请重新选择");
                    return;
                }
                GoodsByCouponsModel goodsByCouponsModel = (GoodsByCouponsModel) data.getSerializableExtra("0");
                if (goodsByCouponsModel == null) {
                    showToast("数据错误，请重新选择");
                    return;
                }
                checkGoods(goodsByCouponsModel);
            }
        }
    }

    private void checkVip(VipLevelModel vipLevelModel) {
        // The level name is shown for the user, and the id is kept twice: as a string tag that
        // releaseCoupons checks, and as vipTag, which is sent as level_limit.
        vipEd.setText(vipLevelModel.getLevel_name());
        vipEd.setTag(String.valueOf(vipLevelModel.getId()));
        vipTag = vipLevelModel.getId();
    }

    /**
     * Removal from either list asks for confirmation first, and the left button only dismisses the
     * dialog.
     */
    private CouponsCategoryListAdapter.ConnectCallback callbackCategory = new CouponsCategoryListAdapter.ConnectCallback() {
        @Override
        public void itemBtnCallback(final int position, final CategoryByCouponsModel entity) {
            showSweetDialog("提示", "确定移除当前分类？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                    // The dialog is dismissed before removal so that the toast shown by
                    // removeCategory is not covered by it.
                    removeCategory(position, entity);
                }
            });
        }

        // Tapping the row itself does nothing. Only the row's button removes an item.
        @Override
        public void itemCallback(final int position, CategoryByCouponsModel model) {

        }
    };
    private CouponsGoodsListAdapter.ConnectCallback callbackGoods = new CouponsGoodsListAdapter.ConnectCallback() {
        @Override
        public void itemBtnCallback(final int position, final GoodsByCouponsModel entity) {
            showSweetDialog("提示", "确定移除当前商品？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                    removeGoods(position, entity);
                }
            });
        }

        @Override
        public void itemCallback(final int position, GoodsByCouponsModel model) {

        }
    };

    private void checkCategory(CategoryByCouponsModel categoryByCouponsModel) {
        // An id already in the map keeps its first model, so a repeated pick only refreshes the
        // list.
        if (categoryModelMap.get(categoryByCouponsModel.getId()) == null) {
            categoryModelMap.put(categoryByCouponsModel.getId(), categoryByCouponsModel);
        }
        // The adapter is created on the first pick and bound to the list. Later picks hand it the
        // same map again and notify it.
        if (couponsCategoryListAdapter != null) {
            couponsCategoryListAdapter.setCategoryModelMap(categoryModelMap);
            couponsCategoryListAdapter.notifyDataSetChanged();
        } else {
            couponsCategoryListAdapter = new CouponsCategoryListAdapter(ReleaseCouponsActivity.this, categoryModelMap, callbackCategory);
            myCategoryListView.setAdapter(couponsCategoryListAdapter);
        }
    }

    private void removeCategory(int position, CategoryByCouponsModel entity) {
        // Removal goes through the adapter by entity. The position argument is not used here.
        couponsCategoryListAdapter.removeItem(entity);
        couponsCategoryListAdapter.notifyDataSetChanged();
        showToast("移除成功");
    }

    private void checkGoods(GoodsByCouponsModel goodsByCouponsModel) {
        if (goodsModelMap.get(goodsByCouponsModel.getId()) == null) {
            goodsModelMap.put(goodsByCouponsModel.getId(), goodsByCouponsModel);
        }
        if (couponsGoodsListAdapter != null) {
            couponsGoodsListAdapter.setGoodsModelMap(goodsModelMap);
            couponsGoodsListAdapter.notifyDataSetChanged();
        } else {
            couponsGoodsListAdapter = new CouponsGoodsListAdapter(ReleaseCouponsActivity.this, goodsModelMap, callbackGoods);
            myGoodsListView.setAdapter(couponsGoodsListAdapter);
        }
    }

    private void removeGoods(int position, GoodsByCouponsModel entity) {
        couponsGoodsListAdapter.removeItem(entity);
        couponsGoodsListAdapter.notifyDataSetChanged();
        showToast("移除成功");
    }

    /**
     * Both use the same pattern. todayFm turns the current time into a date string, and checkFm
     * parses that string and the picked fields.
     */
    private SimpleDateFormat todayFm = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat checkFm = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Checks run in form order. The first failing check shows its toast and stops, and postCoupons
     * runs only after every check passes. ParseException can come only from the date parsing in
     * the fixed-range branch, NumberFormatException from a count too long for an int.
     */
    private void releaseCoupons() {
        try {
            // Each text field is trimmed before checking, so input made only of spaces counts as
            // empty.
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
            // The tag is set only by checkVip. Until a level is picked, the empty level text fails
            // this check.
            if (TextUtils.isEmpty(vipEd.getText().toString().trim()) || TextUtils.isEmpty(String.valueOf(vipEd.getTag()))) {
                showToast("请选择会员等级");
                return;
            }
            // getCheckedRadioButtonId returns -1 when nothing in the group is checked, so this
            // catches a form with no time option chosen.
            if (dateRg.getCheckedRadioButtonId() != R.id.effectiveRb && dateRg.getCheckedRadioButtonId() != R.id.dateRb) {
                showToast("请选择使用时间");
                return;
            }
            if (dateRg.getCheckedRadioButtonId() == R.id.effectiveRb) {
                // Text that is not a whole number makes Integer.valueOf throw
                // NumberFormatException, which the outer catch shows as an error toast. Zero or a
                // negative number shows this message.
                if (TextUtils.isEmpty(effectiveEd.getText().toString().trim()) || Integer.valueOf(effectiveEd.getText().toString().trim()) <= 0) {
                    showToast("请输入有效期并且有限期大于0");
                    return;
                }
            }
            if (dateRg.getCheckedRadioButtonId() == R.id.dateRb) {
                if (TextUtils.isEmpty(dateEd.getText().toString().trim())) {
                    showToast("请选择开始时间");
                    return;
                } else if (TextUtils.isEmpty(date2Ed.getText().toString().trim())) {
                    showToast("请选择结束时间");
                    return;
                } else {
                    // Formatting the current time and parsing it back gives midnight of today, so
                    // a start date of today passes while earlier days fail.
                    String todayFmStr = todayFm.format(new Date());
                    Date todayDate = checkFm.parse(todayFmStr);
                    Date date = checkFm.parse(dateEd.getText().toString().trim());
                    Date date2 = checkFm.parse(date2Ed.getText().toString().trim());
                    // The end date may equal the start date, and only an end date earlier than the
                    // start is refused.
                    if (date.getTime() < todayDate.getTime()) {
                        showToast("请选择一个正确的开始时间");
                        return;
                    } else if (date2.getTime() < date.getTime()) {
                        showToast("请选择一个正确的结束时间");
                        return;
                    }
                }
            }
            // Both the use mode and the discount method must have a choice, or -1 fails these
            // checks.
            if (complexRg.getCheckedRadioButtonId() != R.id.singleRb && complexRg.getCheckedRadioButtonId() != R.id.multipleRb) {
                showToast("请选择使用方式");
                return;
            }
            if (discountRg.getCheckedRadioButtonId() != R.id.knockRb && discountRg.getCheckedRadioButtonId() != R.id.discountRb) {
                showToast("请选择优惠方式");
                return;
            }
            // Only the input that belongs to the chosen discount method has to be filled.
            if (discountRg.getCheckedRadioButtonId() == R.id.knockRb) {
                if (TextUtils.isEmpty(knockEd.getText().toString().trim())) {
                    showToast("请输入优惠金额");
                    return;
                }
            }
            if (discountRg.getCheckedRadioButtonId() == R.id.discountRb) {
                if (TextUtils.isEmpty(discountEd.getText().toString().trim())) {
                    showToast("请输入优惠折扣");
                    return;
                }
            }
            // The three scope buttons are checked one by one, because each one's listener clears
            // the other two.
            if (!allGoodsRb.isChecked() && !categoryRb.isChecked() && !selectGoodsRb.isChecked()) {
                showToast("请选择使用范围");
                return;
            }
            // A limited scope needs at least one picked entry in its own map, and the other map is
            // not looked at.
            if (categoryRb.isChecked()) {
                if (categoryModelMap.size() == 0) {
                    showToast("请选使用分类");
                    return;
                }
            }
            if (selectGoodsRb.isChecked()) {
                if (goodsModelMap.size() == 0) {
                    showToast("请选使用商品");
                    return;
                }
            }
            if (getTypeRg.getCheckedRadioButtonId() != R.id.receiveRb && getTypeRg.getCheckedRadioButtonId() != R.id.unReceiveRb) {
                showToast("请选可否领取");
                return;
            }
            // Both counts must parse to an int above 0. Digits past the int range throw
            // NumberFormatException and end in the error toast.
            if (TextUtils.isEmpty(getNumberEd.getText().toString().trim()) || Integer.valueOf(getNumberEd.getText().toString().trim()) <= 0) {
                showToast("请输入限领账张数且张数大于0");
                return;
            }
            if (TextUtils.isEmpty(totalEd.getText().toString().trim()) || Integer.valueOf(totalEd.getText().toString().trim()) <= 0) {
                showToast("请输入发放总数且张数大于0");
                return;
            }
            // Reached only when no check above has returned.
            postCoupons();
        } catch (ParseException | NumberFormatException e) {
            e.printStackTrace();
            showToast("error:" + e.getMessage());
        }
    }

    private void initVip() {
        // The loading dialog opens before the request, and the base-class success or failure hooks
        // run after it.
        showSweetDialogLoading("获取中...");
        try {
            // The request carries only the token from getAjaxParams.
            postDataTask("plugin.store-cashier.frontend.store.center.coupon.getMemberLevel", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel baseModel = fromJsonGetData(t);
                        // A result of 1 passes the returned level data to VipLevelActivity under
                        // the key "0" with request code 1000. Any other result shows the server
                        // message.
                        if (baseModel.result == 1) {
                            onStartActivityForResult(1000, VipLevelActivity.class, "0", baseModel.data);
                        } else {
                            showToast(baseModel.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    // Runs after every success response, including one whose parsing threw.
                    super.onSuccess(t);
                    onBaseSuccess(null);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Network failures pass the library's message to onBaseFailure.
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
        // The stored token is the only parameter of the level request.
        ajaxParams.put("yz_token", spImp.getToken());
        return ajaxParams;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    private void postCoupons() {
        // The keyboard is hidden before the loading dialog is shown.
        SoftKeyboardUtil.hideSoftKeyboard(ReleaseCouponsActivity.this);
        showSweetDialogLoading("提交中...");
        try {
            // getAjaxParams2 runs inside this try, so a field that fails to parse there ends in
            // onBaseFailure and sends no request.
            postDataTask("plugin.store-cashier.frontend.app.store.coupon.save", getAjaxParams2(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    try {
                        BaseModel baseModel = fromJsonGetData(t);
                        // On success the server message is shown, result code 2000 is returned to
                        // the caller, and the screen closes. Otherwise the form stays open with
                        // the server message.
                        if (baseModel.result == 1) {
                            showToast(baseModel.msg);
                            setResult(2000);
                            finishActivity();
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

    public AjaxParams getAjaxParams2() throws JSONException {
        CouponsPostModel couponsPostModel = new CouponsPostModel();
        // The sort order is parsed here with Integer.valueOf. releaseCoupons only checks that it
        // is non-empty.
        couponsPostModel.setDisplay_order(Integer.valueOf(sortEd.getText().toString().trim()));
        couponsPostModel.setName(nameEd.getText().toString().trim());
        // The switch maps to status 1 when on and 0 when off.
        couponsPostModel.setStatus(switchBtn.isChecked() ? 1 : 0);
        couponsPostModel.setEnough(orderPriceEd.getText().toString().trim());
        couponsPostModel.setLevel_limit(vipTag);
        // time_limit 0 sends the day count, and time_limit 1 sends the start and end date strings
        // as entered.
        if (dateRg.getCheckedRadioButtonId() == R.id.effectiveRb) {
            couponsPostModel.setTime_limit(0);
            couponsPostModel.setTime_days(Integer.valueOf(effectiveEd.getText().toString().trim()));
        } else if (dateRg.getCheckedRadioButtonId() == R.id.dateRb) {
            couponsPostModel.setTime_limit(1);
            couponsPostModel.setTime_start(dateEd.getText().toString().trim());
            couponsPostModel.setTime_end(date2Ed.getText().toString().trim());
        }
        // is_complex is 0 for single and 1 for multiple.
        if (complexRg.getCheckedRadioButtonId() == R.id.singleRb) {
            couponsPostModel.setIs_complex(0);
        } else if (complexRg.getCheckedRadioButtonId() == R.id.multipleRb) {
            couponsPostModel.setIs_complex(1);
        }

        // coupon_method 1 sends deduct and coupon_method 2 sends discount, so only the matching
        // value field is filled.
        if (discountRg.getCheckedRadioButtonId() == R.id.knockRb) {
            couponsPostModel.setCoupon_method(1);
            couponsPostModel.setDeduct(knockEd.getText().toString().trim());
        } else if (discountRg.getCheckedRadioButtonId() == R.id.discountRb) {
            couponsPostModel.setCoupon_method(2);
            couponsPostModel.setDiscount(discountEd.getText().toString().trim());
        }

        // use_type is 5 for all goods, 1 for categories and 2 for picked goods. Since the scope
        // buttons clear each other, at most one of these branches runs.
        if (allGoodsRb.isChecked()) {
            couponsPostModel.setUse_type(5);
        }
        if (categoryRb.isChecked()) {
            couponsPostModel.setUse_type(1);
            // Each picked category becomes an id and name pair. The order follows the HashMap's
            // value order, not the order of picking.
            List categories = new ArrayList(categoryModelMap.values());
            List<CouponsInfoCategoryModel> categoryList = new ArrayList<CouponsInfoCategoryModel>();
            for (Iterator it = categories.iterator(); it.hasNext(); ) {
                CategoryByCouponsModel category = (CategoryByCouponsModel) it.next();
                categoryList.add(new CouponsInfoCategoryModel(category.getId(), category.getName()));
            }
            couponsPostModel.setCategory(categoryList);
        }
        if (selectGoodsRb.isChecked()) {
            couponsPostModel.setUse_type(2);
            List goodss = new ArrayList(goodsModelMap.values());
            List<CouponsInfoGoodsModel> goodsList = new ArrayList<CouponsInfoGoodsModel>();
            for (Iterator it = goodss.iterator(); it.hasNext(); ) {
                GoodsByCouponsModel goods = (GoodsByCouponsModel) it.next();
                goodsList.add(new CouponsInfoGoodsModel(goods.getId(), goods.getTitle()));
            }
            couponsPostModel.setGoods(goodsList);
        }

        // get_type is 1 when the coupon can be claimed and 0 when it cannot.
        if (getTypeRg.getCheckedRadioButtonId() == R.id.receiveRb) {
            couponsPostModel.setGet_type(1);
        } else if (getTypeRg.getCheckedRadioButtonId() == R.id.unReceiveRb) {
            couponsPostModel.setGet_type(0);
        }

        // Both counts are parsed again here. releaseCoupons has already checked that they are
        // positive ints.
        couponsPostModel.setGet_max(Integer.valueOf(getNumberEd.getText().toString().trim()));
        couponsPostModel.setTotal(Integer.valueOf(totalEd.getText().toString().trim()));
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("yz_token", spImp.getToken());
        // The whole coupon is sent as a single gson-serialized JSON string under "coupon", next to
        // the token.
        ajaxParams.put("coupon", gson.toJson(couponsPostModel));
        return ajaxParams;
    }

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
