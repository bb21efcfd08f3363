/*
 * Loads the current store's profile from the server, shows it in editable form, and posts the
 * whole profile back when the user saves. On creation, initStore requests the profile, and
 * viewHandler parses the reply into a StoreInfoModel that initStoreView spreads across the views
 * and into the shared fields province, city, area, street, logoUrl and bannerUrl. Region and
 * street choices come back through onActivityResult under request codes 1000 and 2000, coordinates
 * come from a one-shot AMap fix, and the logo or banner goes through pick, Luban compression and
 * the UpImage upload task, which stores the returned URL. save validates the views and those
 * shared fields, then getAjaxParams2 packs them into one JSON string for the edit request.
 */
package com.quaterix.manage.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;
import com.quaterix.manage.R;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.UpImageModel;
import com.quaterix.manage.model.district.Address2Model;
import com.quaterix.manage.model.district.Address3Model;
import com.quaterix.manage.model.district.AddressModel;
import com.quaterix.manage.model.district.StreetModel;
import com.quaterix.manage.model.store.StoreInfoModel;
import com.quaterix.manage.service.AudioService;
import com.quaterix.manage.utils.TCUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Store settings screen; most state lives in fields so that values from the loaded profile,
 * dialogs and uploads meet in getAjaxParams2 at save time.
 */
public class StoreSettingActivity extends BaseFragmentActivity {

    /**
     * Display-only views filled from the profile, the region and street pickers, the location fix
     * and the time picker; save reads their text back.
     */
    private TextView storeManageNameEd, storeManagePhoneEd,  storeAddTv,storeAddStreetTv, longitudeTv, latitudeTv, businessStartTimeTv, businessEndTimeTv;
    private EditText storeNameEd, storeAdd2Ed, storePhoneEd, storeIntroductionEd;
    private SimpleDraweeView addStoreLogoIv, addStoreBannerIv;
    private Button locationBtn;

    private Button saveBtn,audioBtn;
    private Switch voiceSwitch, businessSwitch;
    private LinearLayout main_view;
    private OnMenuItemClickListener<PowerMenuItem> onImageMenuItemClickListener;
    private PowerMenu powerMenuImage;
    /**
     * Nothing adds to this list in this class, so the photo menu holds only the two items added
     * after it, at positions 0 and 1.
     */
    private List<PowerMenuItem> list = new ArrayList<>();


    /**
     * Request codes for startActivityForResult; onActivityResult branches on these values and also
     * on the literals 1000 (region) and 2000 (street), so any new code must not collide with them.
     */
    private static final int CAPTURE_IMAGE_CAMERA = 100;
    private static final int IMAGE_STORE = 200;
    private static final int PHOTO_ZOOM = 300;
    private static final int CROP_CHOOSE = 10;
    /**
     * Both tags serve as switch case labels in UpImage.onPostExecute, which needs compile-time
     * constants, so they must stay static final.
     */
    public static final String LOGO_IMAGE = "logo_image";
    public static final String BANNER_IMAGE = "banner_image";
    /**
     * Passed with the coarse location permission request in initLocation.
     */
    public static final int WRITE_COARSE_LOCATION_REQUEST_CODE = 123;
    /**
     * imageTag is set by the logo or banner click listener before the menu opens and decides where
     * the picked image goes; logoUrl and bannerUrl hold server URLs, first from the loaded profile
     * and later from uploads, and save refuses to submit while either is empty.
     */
    private String imageTag, logoUrl,bannerUrl;

    /**
     * Last profile parsed by viewHandler.
     */
    private StoreInfoModel storeInfoModel;
    /**
     * timeTag is set to one of these by the start and end time listeners just before the dialog
     * opens, and checkTime reads it to choose which view gets the picked time.
     */
    public static final int START_TAG = 0;
    public static final int END_TAG = 1;
    private int timeTag;

    /**
     * Region ids sent by getAjaxParams2; they are seeded from the profile, then replaced by
     * checkAddress and by the street result. The street listener treats an area of 0 as no
     * district chosen.
     */
    private int province,city,area,street;
    /**
     * Chosen province, city and district; checkAddress acts only when all three are non-null, and
     * the district's getV value is the id handed to initStreet.
     */
    private AddressModel tagAddressModel;
    private Address2Model tagAddressModel2;
    private Address3Model tagAddressModel3;


    /**
     * Content URI the camera writes into; onActivityResult reads it back after capture, so it must
     * still be set when the result arrives.
     */
    private Uri fileUri;
    private Uri cropUri;

    /**
     * Absolute path of the most recent file made by createImageFile.
     */
    String currentPhotoPath;


    /**
     * Requests the store profile as soon as the activity is created; the reply reaches the views
     * later through viewHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStore();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.store_setting_activity);
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.white);
        setTitleView("门店设置");
        main_view = (LinearLayout) findViewById(R.id.main_view);
        //基本信息
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // The client uses the one-shot options from getDefaultOption and reports every result to
        // mLocationListener.
        mLocationOption = getDefaultOption();
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(mLocationOption);
        storeManageNameEd = (TextView) findViewById(R.id.storeManageNameEd);
        storeManagePhoneEd = (TextView) findViewById(R.id.storeManagePhoneEd);
        storeNameEd = (EditText) findViewById(R.id.storeNameEd);
        addStoreLogoIv = (SimpleDraweeView) findViewById(R.id.addStoreLogoIv);
        addStoreBannerIv = (SimpleDraweeView) findViewById(R.id.addStoreBannerIv);

        //营业设置
        storeAddTv = (TextView) findViewById(R.id.storeAddTv);
        storeAddStreetTv = (TextView) findViewById(R.id.storeAddStreetTv);
        storeAdd2Ed = (EditText) findViewById(R.id.storeAdd2Ed);
        longitudeTv = (TextView) findViewById(R.id.longitudeTv);
        latitudeTv = (TextView) findViewById(R.id.latitudeTv);
        locationBtn = (Button) findViewById(R.id.locationBtn);
        storePhoneEd = (EditText) findViewById(R.id.storePhoneEd);
        storeIntroductionEd = (EditText) findViewById(R.id.storeIntroductionEd);
        voiceSwitch = (Switch) findViewById(R.id.voiceSwitch);
        businessSwitch = (Switch) findViewById(R.id.businessSwitch);
        businessStartTimeTv = (TextView) findViewById(R.id.businessStartTimeTv);
        businessEndTimeTv = (TextView) findViewById(R.id.businessEndTimeTv);

        saveBtn = (Button) findViewById(R.id.saveBtn);

        audioBtn =(Button) findViewById(R.id.audioBtn);
    }

    @Override
    public void setListener() {
        setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's back button leaves the screen without saving.
                finishActivity();
            }
        });

        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for location permission if needed, otherwise starts a fix.
                initLocation();

            }
        });

        //省市区三级联动
        storeAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1000 is matched in onActivityResult, which reads the three region
                // models from the extras "0", "1" and "2".
                onStartActivityForResult(1000, DistrictDialogActivity.class);
            }
        });

        voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The label follows the state with the same words initStoreView uses, so the text
                // stays in step with the switch.
                compoundButton.setText(b ? "开启" : "关闭");
            }
        });

        businessSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checked means open for business; getAjaxParams2 sends that as operating_state 0
                // and unchecked as 1.
                compoundButton.setText(b ? "营业" : "休息");
            }
        });

        //营业时间
        businessStartTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // timeTag must be set before the dialog opens, because the dialog's callback only
                // passes the time and checkTime uses timeTag to choose the target view.
                timeTag = START_TAG;
                showDateTimeDialog();

            }
        });

        businessEndTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeTag = END_TAG;
                showDateTimeDialog();
            }
        });

        addStoreLogoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set before the menu opens because the photo result arrives later in
                // onActivityResult, and setImageData reads the tag to decide which image to
                // replace.
                imageTag = LOGO_IMAGE;
                showPhotoMenu();
            }
        });

        addStoreBannerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageTag = BANNER_IMAGE;
                showPhotoMenu();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        audioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testAudio();
            }
        });

        //所属街道
        storeAddStreetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Streets are fetched per district, so a district id, its model and the region
                // text are all required first; for example, a profile loaded with district_id 0
                // makes this show the toast asking to choose the store region first.
                if (area != 0 && tagAddressModel3 != null && !TextUtils.isEmpty(storeAddTv.getText().toString().trim())){
                    initStreet(tagAddressModel3.getV());
                }else {
                    showToast("请先选择门店地区");
                }
            }
        });
    }

    //营业时间选择框
    private void showDateTimeDialog() {
        // The picker opens at the current time of day in 24-hour mode, the last argument being
        // true.
        final Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        checkTime(hourOfDay, minute);
                    }
                }, hour, minute, true);
        timePickerDialog.show();
    }

    @SuppressLint("SetTextI18n")
    private void checkTime(int hour, int minute) {
        // Builds zero-padded HH:mm text; for example, hour 9 and minute 5 give "09:05", and 14 and
        // 30 give "14:30". If timeTag matches neither tag, nothing changes.
        if (timeTag == START_TAG) {
            businessStartTimeTv.setText((hour<10 ? "0" +hour : hour + "") + ":" + (minute<10 ? "0" +minute : minute + ""));
        } else if (timeTag == END_TAG) {
            businessEndTimeTv.setText((hour<10 ? "0" +hour : hour + "") + ":" + (minute<10 ? "0" +minute : minute + ""));
        }
    }

    /**
     * Posts the profile request with only the token; on result 1 the raw data string is handed to
     * viewHandler as message 1, otherwise the server's message is shown as a toast.
     */
    private void initStore() {
        showSweetDialogLoading("获取中...");
        try {
            postDataTask("plugin.store-cashier.frontend.store.center.store.index", getAjaxParams(), new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String s) {
                    try {
                        BaseModel baseModel = fromJsonGetData(s);
                        // Only result 1 counts as success; any other value leaves the views empty
                        // and shows the server's text.
                        if (baseModel.result == 1) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = baseModel.data;
                            viewHandler.sendMessage(msg);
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

    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // msg.obj is the data string placed in the message by initStore, parsed here with
                // Gson into the store model.
                String data = (String) msg.obj;
                storeInfoModel = gson.fromJson(data, StoreInfoModel.class);
                initStoreView(storeInfoModel);
                showToast(baseModel.msg);
            }
            super.handleMessage(msg);
        }
    };


    @SuppressLint("SetTextI18n")
    private void initStoreView(StoreInfoModel storeInfoModel) {
        storeManageNameEd.setText(storeInfoModel.getHas_one_member().getNickname());
        storeManagePhoneEd.setText(storeInfoModel.getHas_one_member().getMobile());
        storeNameEd.setText(storeInfoModel.getStore_name());
        addStoreLogoIv.setImageURI(Uri.parse(storeInfoModel.getThumb()));
        // Keeping the server URLs lets save pass its logo and banner checks without a new upload.
        logoUrl = storeInfoModel.getThumb();
        addStoreBannerIv.setImageURI(Uri.parse(storeInfoModel.getBanner_thumb()));
        bannerUrl = storeInfoModel.getBanner_thumb();
        province = storeInfoModel.getProvince_id();
        city = storeInfoModel.getCity_id();
        area = storeInfoModel.getDistrict_id();
        street = storeInfoModel.getStreet_id();
        tagAddressModel = new AddressModel();
        tagAddressModel.setV(province);
        tagAddressModel.setN(storeInfoModel.getProvince_name());
        tagAddressModel2 = new Address2Model();
        tagAddressModel2.setV(city);
        tagAddressModel2.setN(storeInfoModel.getCity_name());
        tagAddressModel3 = new Address3Model();
        tagAddressModel3.setV(area);
        tagAddressModel3.setN(storeInfoModel.getDistrict_name());
        storeAddTv.setText(storeInfoModel.getProvince_name() + " " + storeInfoModel.getCity_name() + " " + storeInfoModel.getDistrict_name());
        storeAddStreetTv.setText(storeInfoModel.getStreet_name());
        storeAdd2Ed.setText(storeInfoModel.getAddress());
        longitudeTv.setText(storeInfoModel.getLongitude());
        latitudeTv.setText(storeInfoModel.getLatitude());
        storePhoneEd.setText(storeInfoModel.getMobile());
        storeIntroductionEd.setText(storeInfoModel.getStore_introduce());
        // audio_open 1 means the voice switch is on; any other value shows it off.
        voiceSwitch.setChecked(storeInfoModel.getAudio_open() == 1);
        voiceSwitch.setText(storeInfoModel.getAudio_open() == 1 ? "开启" : "关闭");
        // operating_state 0 means open, so it maps to checked; for example, state 1 shows
        // unchecked with the rest label and is sent back as 1 by getAjaxParams2.
        businessSwitch.setChecked(storeInfoModel.getOperating_state() == 0);
        businessSwitch.setText(storeInfoModel.getOperating_state() == 0 ? "营业" : "休息");
        businessStartTimeTv.setText(storeInfoModel.getBusiness_hours_start());
        businessEndTimeTv.setText(storeInfoModel.getBusiness_hours_end());
    }

    //地图相关操作
    private AMapLocationClient mLocationClient = null;
    //声明定位回调监听器
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            dismissInitSweetAlertDialog();
            if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                longitudeTv.setText(String.valueOf(aMapLocation.getLongitude()));
                latitudeTv.setText(String.valueOf(aMapLocation.getLatitude()));
                showToast("定位成功");
                mLocationClient.stopLocation();
            } else if (null != aMapLocation) {
                showToast("定位失败:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    };
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption;


    /**
     * One-shot, high-accuracy settings with reverse geocoding and a 30000 ms network timeout;
     * Wi-Fi scanning and cached fixes are allowed, and GPS is not preferred.
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式

        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置gps不优先

        mOption.setGpsFirst(false);
        //设置网络请求超时时间

        mOption.setHttpTimeOut(30000);
        //设置返回逆地理地址信息
        mOption.setNeedAddress(true);
        //设置单次定位
        mOption.setOnceLocation(true);
        //设置不等待wifi刷新

        mOption.setOnceLocationLatest(false);
        //设置定位协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);

        //设置不使用传感器
        mOption.setSensorEnable(false);
        //设置开启wifi扫描

        mOption.setWifiScan(true);
        //设置使用缓存定位

        mOption.setLocationCacheEnable(true);
        //设置逆地理信息的语言为默认语言

        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return mOption;
    }

    /**
     * Starts locating only when coarse location is already granted; otherwise it requests the
     * permission under WRITE_COARSE_LOCATION_REQUEST_CODE and returns without starting.
     */
    private void initLocation() {
        //开始定位
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    WRITE_COARSE_LOCATION_REQUEST_CODE);
        } else {
            startLocation();
        }
    }

    /**
     * The loading dialog opened here stays up until mLocationListener receives a result.
     */
    private void startLocation() {
        showSweetDialogLoading("获取定位中...");
        mLocationClient.startLocation();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client built in findViewById once the activity is gone.
        mLocationClient.onDestroy();
    }

    @SuppressLint("SetTextI18n")
    private void checkAddress() {
        if (tagAddressModel != null && tagAddressModel2 != null && tagAddressModel3 != null) {
            storeAddTv.setText(tagAddressModel.getN() + " " + tagAddressModel2.getN() + " " + tagAddressModel3.getN());
            province = tagAddressModel.getV();
            city = tagAddressModel2.getV();
            area =tagAddressModel3.getV();
        }
    }

    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("yz_token", spImp.getToken());
        return ajaxParams;
    }

    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * Builds the listener and the menu once and reuses them on every later tap; because the same
     * menu serves both images, imageTag alone decides which one is replaced. Position 0 opens the
     * gallery and position 1 the camera.
     */
    private void showPhotoMenu() {
        //图片来源选择菜单
        if (onImageMenuItemClickListener == null) {
            onImageMenuItemClickListener = new OnMenuItemClickListener<PowerMenuItem>() {
                @Override
                public void onItemClick(int position, PowerMenuItem item) {
                    switch (position) {
                        case 0:
                            getPicFrom(IMAGE_STORE);
                            break;
                        case 1:
                            getPicFrom(CAPTURE_IMAGE_CAMERA);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        if (powerMenuImage == null) {
            powerMenuImage = new PowerMenu.Builder(this)
                    .addItemList(list)
                    .addItem(new PowerMenuItem("打开相册", false))
                    .addItem(new PowerMenuItem("打开相机", false))
                    .setWidth(1000)
                    .setMenuRadius(10f)
                    .setMenuShadow(10f)
                    .setTextColor(getResources().getColor(R.color.black))
                    .setSelectedTextColor(Color.BLACK)
                    .setMenuColor(Color.WHITE)
                    .setSelectedMenuColor(getResources().getColor(R.color.white))
                    .setOnMenuItemClickListener(onImageMenuItemClickListener)
                    .build();
        }

        // The menu is shown centred over the root layout.
        powerMenuImage.showAsAnchorCenter(main_view);

    }

    /**
     * Below Android M, permissions are granted at install time, so it returns true at once.
     * Otherwise it requests every missing permission in one call with code 1 and returns false, so
     * the caller abandons this attempt.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> denyPermission = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            denyPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            denyPermission.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            denyPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        // An empty list means everything needed is already granted.
        if (denyPermission.size() != 0) {
            ActivityCompat.requestPermissions(this, denyPermission.toArray(new String[]{}), 1);
            return false;
        }
        return true;
    }

    /**
     * Stops with a toast when permissions are missing, closes the menu, then starts the camera or
     * gallery with the same code as the request code, so onActivityResult can tell them apart.
     */
    private void getPicFrom(int requestCode) {
        if (!checkPublishPermission()) {
            showToast(getString(R.string.tip_no_permission));
            return;
        }

        if (powerMenuImage != null) {
            powerMenuImage.dismiss();
        }
        Intent intent = null;
        switch (requestCode) {
            case CAPTURE_IMAGE_CAMERA:
                fileUri = createCoverImageUri("");

                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full image into fileUri, and the read
                // grant lets the camera app use that content URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, requestCode);

                break;
            case IMAGE_STORE:
                fileUri = createCoverImageUri("_select");
                // The gallery result carries its own URI in data.getData(), which onActivityResult
                // resolves to a file path.
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, requestCode);
                break;
        }
    }

    /**
     * Returns null when checkWRITE_EXTERNAL_STORAGE fails or the file cannot be made. Otherwise it
     * wraps the file in a FileProvider content URI, whose authority string must match the provider
     * the app declares.
     */
    private Uri createCoverImageUri(String fileNamePrefix) {
        Uri imageFileUri = null;

        if (!checkWRITE_EXTERNAL_STORAGE()) {
            return null;
        }

        File imageFile = null;
        try {
            imageFile = createImageFile();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("照片生成失败");
        }
        if (imageFile != null) {
            imageFileUri = FileProvider.getUriForFile(
                    this, "com.quaterix.manage.fileprovider", imageFile);
        }

        return imageFileUri;
    }


    /**
     * The millisecond timestamp keeps names distinct between captures, for example
     * 1700000000000.jpg under the img folder in external storage.
     */
    private File createImageFile() throws IOException {

        String imageFileName = System.currentTimeMillis() + ".jpg";
        String path = Environment.getExternalStorageDirectory() + "/quateRix/img";
        File file = new File(path, imageFileName);
        // The folder is made here, so the camera can write the file.
        file.getParentFile().mkdirs();
        // Recorded before the file exists, since the camera creates the file itself.
        currentPhotoPath = file.getAbsolutePath();
        return file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IMAGE_STORE:    //打开相册
                    // Turns the gallery's content URI into a file path; an empty result means the
                    // image cannot be read as a file.
                    String path = TCUtils.getPath(this, data.getData());
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        setImageData(file.getPath());
                    } else {
                        showToast("图片生成失败");
                    }
                    break;
                case CAPTURE_IMAGE_CAMERA:
                    // Passes the path part of the camera's content URI rather than a file path;
                    // setImageData maps it to a real file path.
                    setImageData(fileUri.getPath());
                    break;
                case CROP_CHOOSE:
                    setImageData(cropUri.getPath());
                    break;

                case 1000:
                    if (data != null) {
                        // The district dialog returns province, city and district under the keys
                        // "0", "1" and "2"; checkAddress applies them only when all three are
                        // present.
                        tagAddressModel = (AddressModel) data.getSerializableExtra("0");
                        tagAddressModel2 = (Address2Model) data.getSerializableExtra("1");
                        tagAddressModel3 = (Address3Model) data.getSerializableExtra("2");
                        checkAddress();
                    }
                    break;

                case 2000:
                    if (data != null) {
                        // The street list returns one StreetModel under "0"; its id goes into
                        // street for save and its name into the view.
                        StreetModel streetModel = (StreetModel) data.getSerializableExtra("0");
                        street = streetModel.getId();
                        storeAddStreetTv.setText(streetModel.getAreaname());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * An empty path shows a toast and stops. Otherwise the file is compressed with Luban, and on
     * success the compressed copy is shown in the matching view and uploaded with its tag; a tag
     * that matches neither image does nothing.
     */
    private void setImageData(String path) {
        if (TextUtils.isEmpty(path)) {
            showToast("照片生成失败");
            return;
        }
        // This rewrites a FileProvider-style path segment into the primary external storage path.
        // For example, "/external_files/quateRix/img/1700000000000.jpg" becomes
        // "/storage/emulated/0/quateRix/img/1700000000000.jpg". A path without "external_files"
        // passes through unchanged.
        path = path.replace("external_files", "storage/emulated/0");
        File file = new File(path);
        if (imageTag.equals(LOGO_IMAGE)) {
            // The preview changes as soon as compression ends, but logoUrl only changes after the
            // upload succeeds, so save keeps sending the earlier URL until then.
            Luban.get(this).load(file).putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() {
                @Override
                public void onSuccess(File file) {
                    addStoreLogoIv.setImageURI(Uri.fromFile(file));
                    upImage(file.getAbsolutePath(), LOGO_IMAGE);
                }

            }).launch();

        } else if (imageTag.equals(BANNER_IMAGE)) {
            Luban.get(this).load(file).putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() {
                @Override
                public void onSuccess(File file) {
                    addStoreBannerIv.setImageURI(Uri.fromFile(file));
                    upImage(file.getAbsolutePath(), BANNER_IMAGE);
                }
            }).launch();

        }
    }

    /**
     * Only exceptions thrown while starting the task are caught here; upload failures surface in
     * UpImage.onPostExecute.
     */
    private void upImage(String path, String type) {
        try {
            new UpImage(path, type).execute();
        } catch (Exception e) {
            dismissInitSweetAlertDialog();
            showToast("上传失败：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Uploads one compressed image off the main thread and records the returned URL under its tag.
     * The path and tag come from the constructor, and the execute arguments are ignored.
     */
    class UpImage extends AsyncTask<String, String, String> {

        private String path;
        private String type;

        public UpImage(String path, String type) {
            this.path = path;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog cannot be cancelled, so the user cannot leave it while the upload
            // runs.
            setSweetDialogCancelable(false);
            showSweetDialogLoading("上传图片...");

        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // Any exception leaves result empty, which onPostExecute reports as a failed
                // upload.
                result = upload(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread, so it can close the dialog and update fields directly.
            dismissInitSweetAlertDialog();
            if (TextUtils.isEmpty(s)) {
                showToast("上传失败");
                return;
            }
            try {
                BaseModel baseModel = fromJsonGetData(s);
                if (baseModel.result == 1) {
                    UpImageModel imageModel = gson.fromJson(baseModel.data, UpImageModel.class);
                    // The tag chooses which URL field save will send; the server's message is
                    // shown either way.
                    switch (type) {
                        case LOGO_IMAGE:
                           logoUrl = imageModel.getImg_url();
                            break;
                        case BANNER_IMAGE:
                            bannerUrl = imageModel.getImg_url();
                            break;
                    }
                    showToast(baseModel.msg);
                } else {
                    showToast(baseModel.msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("上传失败");
            }
            super.onPostExecute(s);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (powerMenuImage!=null && powerMenuImage.isShowing()){
                powerMenuImage.dismiss();
                return false;
            }
            finishActivity();
        }
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_ZOOM);
    }


    //保存
    private void save() {
        if (TextUtils.isEmpty(storeNameEd.getText().toString().trim())) {
            showToast("请输入门店名称");
            return;
        }
        if (TextUtils.isEmpty(logoUrl)) {
            showToast("请选择门店LOGO");
            return;
        }
        if (TextUtils.isEmpty(bannerUrl)) {
            showToast("请选择门店Banner");
            return;
        }
        if (TextUtils.isEmpty(storeAddTv.getText().toString().trim())) {
            showToast("请选择门店地区");
            return;
        }
        if (TextUtils.isEmpty(storeAddStreetTv.getText().toString().trim())) {
            showToast("请选择门店街道");
            return;
        }
        if (TextUtils.isEmpty(storeAdd2Ed.getText().toString().trim())) {
            showToast("请输入详细地址");
            return;
        }
        // Both coordinates are required; they come from the profile or from a location fix.
        if (TextUtils.isEmpty(longitudeTv.getText().toString().trim()) || TextUtils.isEmpty(latitudeTv.getText().toString().trim())) {
            showToast("请确定门店位置信息");
            return;
        }
        if (TextUtils.isEmpty(storePhoneEd.getText().toString().trim())) {
            showToast("请输入店铺电话");
            return;
        }
        if (TextUtils.isEmpty(storeIntroductionEd.getText().toString().trim())) {
            showToast("请输入店铺简介");
            return;
        }
        if (TextUtils.isEmpty(businessStartTimeTv.getText().toString().trim()) || TextUtils.isEmpty(businessEndTimeTv.getText().toString().trim())) {
            showToast("请选择门店营业时间");
            return;
        }

        //提交门店信息
        showSweetDialogLoading("提交中...");
        try {
            postDataTask("plugin.store-cashier.frontend.store.center.store.edit", getAjaxParams2(), new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String s) {
                    try {
                        BaseModel baseModel = fromJsonGetData(s);
                        if (baseModel.result == 1) {
                            // Result 1 and any other result both show the server's message; only a
                            // parse failure goes to onBaseFailure.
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
     * Sends the token plus one "store" parameter holding the whole profile as a JSON string. For
     * example, voice on and business open give audio_open 1 and operating_state 0, and the ids
     * come from the shared fields, not from the region text.
     */
    public AjaxParams getAjaxParams2() throws JSONException {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("yz_token", spImp.getToken());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("store_name", storeNameEd.getText().toString().trim());
        jsonObject.put("thumb", logoUrl);
        jsonObject.put("banner_thumb", bannerUrl);
        jsonObject.put("province_id", province);
        jsonObject.put("city_id", city);
        jsonObject.put("district_id", area);
        jsonObject.put("street_id", street);
        jsonObject.put("address", storeAdd2Ed.getText().toString().trim());
        jsonObject.put("latitude", latitudeTv.getText().toString().trim());
        jsonObject.put("longitude", longitudeTv.getText().toString().trim());
        jsonObject.put("mobile", storePhoneEd.getText().toString().trim());
        jsonObject.put("store_introduce", storeIntroductionEd.getText().toString().trim());
        jsonObject.put("audio_open", voiceSwitch.isChecked() ? 1 : 0);
        jsonObject.put("operating_state", businessSwitch.isChecked() ? 0 : 1);
        jsonObject.put("business_hours_start", businessStartTimeTv.getText().toString().trim());
        jsonObject.put("business_hours_end", businessEndTimeTv.getText().toString().trim());
        // The nested JSON is sent as a single string value, not as separate form fields.
        ajaxParams.put("store", jsonObject.toString());
        return ajaxParams;
    }

    //获取所属区域下的所有街道
    private void initStreet(int district_id) {
        showSweetDialogLoading("获取中...");
        try {
            postDataTask("member.memberAddress.street", getAjaxParams3(district_id), new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String s) {
                    try {
                        BaseModel baseModel = fromJsonGetData(s);
                        if (baseModel.result == 1) {
                            onStartActivityForResult(2000, StreetListDialogActivity.class, "0", baseModel.data);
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
     * Sends the token and the district id as a decimal string.
     */
    public AjaxParams getAjaxParams3(int district_id) throws JSONException {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("yz_token", spImp.getToken());
        ajaxParams.put("district_id", String.valueOf(district_id));
        return ajaxParams;
    }

    /**
     * Starts AudioService through the application context, with the same test phrase under the
     * extras "0", "1" and "2".
     */
    private void testAudio() {
        Intent intent = new Intent(getApplicationContext(), AudioService.class);
        intent.putExtra("0", "测试语音");
        intent.putExtra("1", "测试语音");
        intent.putExtra("2", "测试语音");
        getApplication().startService(intent);
    }
}
