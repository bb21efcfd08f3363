/*
 * Shows and edits the signed-in member's profile. On create it posts member.member.getUserInfo
 * with the stored token. A success result is passed to viewHandler as a what=1 message, parsed
 * into userInfoModel and written into the form by initView, which also sets the gender code, the
 * region ids and the three tag address models. Gender is picked from a PowerMenu, birthday from a
 * DatePickerDialog and region from DistrictDialogActivity through request code 1000. submit checks
 * that every field is filled, then posts member.member.updateUserInfo with the form packed as JSON
 * by getAjaxParams2, which reads userInfoModel and the address models set earlier.
 */
package com.quaterix.manage.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;
import com.quaterix.manage.R;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.UserInfoModel;
import com.quaterix.manage.model.district.Address2Model;
import com.quaterix.manage.model.district.Address3Model;
import com.quaterix.manage.model.district.AddressModel;
import com.quaterix.manage.utils.SoftKeyboardUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseFragmentActivity {
    private LinearLayout main_view;
    private EditText userNameEd, phoneNameEd, weChatEd, aliPayEd, aliPayNameEd, addressEd;
    private TextView sexEd, birthdayEd, regionEd;
    private Button submitBtn;
    private RelativeLayout cardLin;
    /**
     * Numeric codes sent on submit: province, city and area come from initView or a district pick,
     * and gender is 0, 1 or 2 from initView or the gender menu position.
     */
    private int province, city, area, gender;
    /**
     * The chosen region's value (v) and name (n) at each of the three levels; getAjaxParams2 sends
     * their names, so they must be set before submit.
     */
    private AddressModel tagAddressModel;
    private Address2Model tagAddressModel2;
    private Address3Model tagAddressModel3;
    private UserInfoModel userInfoModel;

    /**
     * Created lazily on the first showGender call and reused afterwards.
     */
    private OnMenuItemClickListener<PowerMenuItem> onGenderMenuItemClickListener;

    @Override
    public void setContentView() {
        setContentView(R.layout.my_info_activity);
    }

    @Override
    public void findViewById() {
        setTitleView("我的信息");
        setSysTitleColor(R.color.white);

        main_view = findViewById(R.id.main_view);
        cardLin = findViewById(R.id.cardLin);
        userNameEd = findViewById(R.id.userNameEd);
        phoneNameEd = findViewById(R.id.phoneNameEd);
        sexEd = findViewById(R.id.sexEd);
        birthdayEd = findViewById(R.id.birthdayEd);
        weChatEd = findViewById(R.id.weChatEd);
        aliPayEd = findViewById(R.id.aliPayEd);
        aliPayNameEd = findViewById(R.id.aliPayNameEd);
        regionEd = findViewById(R.id.regionEd);
        addressEd = findViewById(R.id.addressEd);
        submitBtn = findViewById(R.id.submitBtn);
    }

    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        setRight_2_Btn("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(SettingActivity.class);
            }
        });

        cardLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpActivity(CardActivity.class);
            }
        });

        sexEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGender();
            }
        });

        birthdayEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        regionEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1000 is the one onActivityResult checks for the district result.
                onStartActivityForResult(1000, DistrictDialogActivity.class);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fetch starts right after super.onCreate, so the form stays empty until the response
        // arrives.
        initData();
    }

    /**
     * Added to the gender menu ahead of its three fixed items; the shown code never adds to it, so
     * menu positions 0, 1 and 2 line up with the gender codes.
     */
    private List<PowerMenuItem> list = new ArrayList<>();

    private void initData() {
        showSweetDialogLoading("获取中...");

        try {
            postDataTask("member.member.getUserInfo", getAjaxParams(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        // Only result == 1 fills the form, and any other result just shows the
                        // server message. A parse error goes to onBaseFailure, and onBaseSuccess
                        // still runs after either branch.
                        BaseModel baseModel = fromJsonGetData(s);
                        //判断返回状态
                        if (baseModel.result == 1) {
                            Message message = new Message();
                            message.what = 1;
                            // The raw data string is handed on, so parsing and view updates happen
                            // in handleMessage rather than in the callback.
                            message.obj = baseModel.data;
                            viewHandler.sendMessage(message);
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

    /**
     * 显示数据
     */
    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled, and its obj must be the data JSON string from
            // getUserInfo.
            if (msg.what == 1) {
                String resultStr = (String) msg.obj;
                userInfoModel = gson.fromJson(resultStr, UserInfoModel.class);
                initView(userInfoModel);
                showToast(baseModel.msg);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Copies the profile into the form and sets the state that submit depends on. A gender code
     * outside 0 to 2 leaves sexEd unchanged, although gender still keeps that code.
     */
    @SuppressLint("SetTextI18n")
    private void initView(UserInfoModel userInfoModel) {
        userNameEd.setText(userInfoModel.getRealname());
        phoneNameEd.setText(userInfoModel.getMobile());

        gender = userInfoModel.getGender();
        if (userInfoModel.getGender() == 0) {
            sexEd.setText("保密");
        } else if (userInfoModel.getGender() == 1) {
            sexEd.setText("男");
        } else if (userInfoModel.getGender() == 2) {
            sexEd.setText("女");
        }

        birthdayEd.setText(userInfoModel.getBirthday());
        weChatEd.setText(userInfoModel.getWechat());
        aliPayEd.setText(userInfoModel.getAlipay());
        aliPayNameEd.setText(userInfoModel.getAlipay_name());

        province = userInfoModel.getProvince();
        city = userInfoModel.getCity();
        area = userInfoModel.getArea();

        // Built from the profile so that submit has names and ids even if the user never opens the
        // district picker.
        tagAddressModel = new AddressModel();
        tagAddressModel.setV(province);
        tagAddressModel.setN(userInfoModel.getProvince_name());

        tagAddressModel2 = new Address2Model();
        tagAddressModel2.setV(city);
        tagAddressModel2.setN(userInfoModel.getCity_name());

        tagAddressModel3 = new Address3Model();
        tagAddressModel3.setV(area);
        tagAddressModel3.setN(userInfoModel.getArea_name());

        // Province, city and area names joined with single spaces, the same format checkAddress
        // uses after a new pick.
        regionEd.setText(userInfoModel.getProvince_name() + " " + userInfoModel.getCity_name() + " " + userInfoModel.getArea_name());

        addressEd.setText(userInfoModel.getAddress());
    }

    private PowerMenu powerMenuGender;
    private void showGender() {
        if (onGenderMenuItemClickListener == null) {
            onGenderMenuItemClickListener = new OnMenuItemClickListener<PowerMenuItem>() {
                @Override
                public void onItemClick(int position, PowerMenuItem item) {
                    // Position doubles as the gender code (0 undisclosed, 1 male, 2 female),
                    // matching the mapping in initView.
                    sexEd.setText(item.getTitle());
                    gender = position;

                    powerMenuGender.dismiss();
                }
            };
        }

        // Built only once. Later calls just show the same menu again, centered on main_view.
        if (powerMenuGender == null) {
            powerMenuGender = new PowerMenu.Builder(this)
                    .addItemList(list)
                    .addItem(new PowerMenuItem("保密", false))
                    .addItem(new PowerMenuItem("男", false))
                    .addItem(new PowerMenuItem("女", false))
                    .setWidth(1000)
                    .setMenuRadius(10f)
                    .setMenuShadow(10f)
                    .setTextColor(getResources().getColor(R.color.black))
                    .setSelectedTextColor(Color.BLACK)
                    .setMenuColor(Color.WHITE)
                    .setSelectedMenuColor(getResources().getColor(R.color.white))
                    .setOnMenuItemClickListener(onGenderMenuItemClickListener)
                    .build();
        }

        powerMenuGender.showAsAnchorCenter(main_view);
    }

    private void showDateDialog() {
        // The dialog opens on today's date, not on the birthday already shown.
        Calendar mycalendar = Calendar.getInstance(); //获取Calendar实例
        //获取系统的日期
        int year = mycalendar.get(Calendar.YEAR); //年
        int month = mycalendar.get(Calendar.MONTH); //月
        int day = mycalendar.get(Calendar.DAY_OF_MONTH); //日

        //显示日期对话框
        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        checkDate(year, monthOfYear, dayOfMonth);
                    }
                }
                , year, month, day);
        dialog.show();
    }

    /**
     * Formats the picked date as yyyy-MM-dd. DatePicker months start at 0, so one is added before
     * zero-padding; for example year 1990, monthOfYear 2 and dayOfMonth 5 give "1990-03-05".
     */
    private void checkDate(int year, int monthOfYear, int dayOfMonth) {
        String monthHint;
        String dayHint;

        if (monthOfYear + 1 < 10) {
            monthHint = "0" + (monthOfYear + 1);
        } else {
            monthHint = (monthOfYear + 1) + "";
        }

        if (dayOfMonth < 10) {
            dayHint = "0" + dayOfMonth;
        } else {
            dayHint = dayOfMonth + "";
        }

        String formatStr = year + "-" + monthHint + "-" + dayHint;
        birthdayEd.setText(formatStr);
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams params = new AjaxParams();
        // Carries only the stored token; the getUserInfo request sends nothing else.
        params.put("yz_token", spImp.getToken());
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request code 1000 matches the one regionEd uses to start DistrictDialogActivity. The
        // picker returns the province, city and area models under the extras "0", "1" and "2".
        if (resultCode == RESULT_OK && requestCode == 1000) {
            if (data != null) {
                tagAddressModel = (AddressModel) data.getSerializableExtra("0");
                tagAddressModel2 = (Address2Model) data.getSerializableExtra("1");
                tagAddressModel3 = (Address3Model) data.getSerializableExtra("2");

                checkAddress();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void checkAddress() {
        // The region text and ids change only when all three levels came back; otherwise the
        // earlier selection stays in place.
        if (tagAddressModel != null && tagAddressModel2 != null && tagAddressModel3 != null) {
            regionEd.setText(tagAddressModel.getN() + " " + tagAddressModel2.getN() + " " + tagAddressModel3.getN());
            province = tagAddressModel.getV();
            city = tagAddressModel2.getV();
            area = tagAddressModel3.getV();
        }
    }

    private void submit() {
        // Fields are checked in form order, and the first one that is blank after trimming stops
        // the submit with a toast. There are no format checks, for example on the phone number.
        if (TextUtils.isEmpty(userNameEd.getText().toString().trim())) {
            showToast("请输入姓名");
            return;
        }

        if (TextUtils.isEmpty(phoneNameEd.getText().toString().trim())) {
            showToast("请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(sexEd.getText().toString().trim())) {
            showToast("请选择性别");
            return;
        }

        if (TextUtils.isEmpty(birthdayEd.getText().toString().trim())) {
            showToast("请选择生日");
            return;
        }

        if (TextUtils.isEmpty(weChatEd.getText().toString().trim())) {
            showToast("请输入微信号");
            return;
        }

        if (TextUtils.isEmpty(aliPayEd.getText().toString().trim())) {
            showToast("请输入支付宝账号");
            return;
        }

        if (TextUtils.isEmpty(aliPayNameEd.getText().toString().trim())) {
            showToast("请输入支付宝名称");
            return;
        }

        if (TextUtils.isEmpty(regionEd.getText().toString().trim())) {
            showToast("请选择所在地区");
            return;
        }

        if (TextUtils.isEmpty(addressEd.getText().toString().trim())) {
            showToast("请输入地址详情");
            return;
        }

        // The keyboard is hidden before the loading dialog appears over the form.
        SoftKeyboardUtil.hideSoftKeyboard(this);

        showSweetDialogLoading("提交中...");

        try {
            // Both result branches only show the server message, and the form is not reloaded
            // afterwards. An exception thrown while building the parameters is caught below and
            // reported through onBaseFailure.
            postDataTask("member.member.updateUserInfo", getAjaxParams2(), new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        BaseModel baseModel = fromJsonGetData(s);
                        //判断返回状态
                        if (baseModel.result == 1) {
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

    /**
     * Sends the token plus one data field holding a JSON object whose values are all strings; the
     * ids and the gender code go through String.valueOf. It reads uid from userInfoModel and the
     * region names from the tag models, so initView must have run first.
     */
    public AjaxParams getAjaxParams2() throws JSONException {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", spImp.getToken());

        JSONObject json = new JSONObject();
        json.put("uid", String.valueOf(userInfoModel.getUid()));
        json.put("realname", userNameEd.getText().toString().trim());
        json.put("mobile", phoneNameEd.getText().toString().trim());
        json.put("gender", String.valueOf(gender));
        json.put("birthday", birthdayEd.getText().toString().trim());
        json.put("wx", weChatEd.getText().toString().trim());
        json.put("alipay", aliPayEd.getText().toString().trim());
        json.put("alipay_name", aliPayNameEd.getText().toString().trim());
        // Names come from the tag models, while the ids come from the int fields; checkAddress and
        // initView keep the two in step.
        json.put("province_name", tagAddressModel.getN());
        json.put("city_name", tagAddressModel2.getN());
        json.put("area_name", tagAddressModel3.getN());
        json.put("province", String.valueOf(province));
        json.put("city", String.valueOf(city));
        json.put("area", String.valueOf(area));
        json.put("address", addressEd.getText().toString().trim());

        params.put("data", json.toString());

        return params;
    }

}
