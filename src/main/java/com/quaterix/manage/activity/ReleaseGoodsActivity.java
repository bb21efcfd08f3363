/*
 * Collects a new product's text fields, its category and three kinds of pictures, uploads each
 * picture once it has been compressed, and then posts the whole product to the server. A pick
 * starts from the main image or a grid's "+" cell: the tap sets tag, shows the photo menu and
 * launches the gallery or camera. onActivityResult passes the returned path to setImageData, which
 * compresses the file and starts an UpImage task. That task stores the server URL in
 * goodsImageUrlNet or at the front of the matching Net list. Categories come from initCategory
 * through a dialog activity that replies with request code 1000, and releaseGoods checks both the
 * local and the uploaded picture state before it posts getAjaxParams2.
 */
package com.quaterix.manage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnotec.app.customviewlibs.view.MyGridView;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;
import com.quaterix.manage.R;
import com.quaterix.manage.adapter.GoodsImageGridAdapter;
import com.quaterix.manage.adapter.GoodsImageGridAdapter.ConnectCallback;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.CategoryChildrenModel;
import com.quaterix.manage.model.CategoryModel;
import com.quaterix.manage.model.UpImageModel;
import com.quaterix.manage.utils.SoftKeyboardUtil;
import com.quaterix.manage.utils.TCUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 发布商品
 */
public class ReleaseGoodsActivity extends BaseFragmentActivity {


    /**
     * Request codes let onActivityResult tell which screen returned. The category dialog uses the
     * literal 1000 instead of a constant here.
     */
    private static final int IMAGE_STORE = 200;    // 从相册中选图
    private static final int CAPTURE_IMAGE_CAMERA = 100;  // 启动拍照
    private static final int VIDEO_STORE = 300;    // 从相册中选视频
    private static final int CAPTURE_VIDEO_CAMERA = 3000;  // 启动摄像
    private static final int CROP_CHOOSE = 10; // 裁剪
    private LinearLayout main_view;
    private TextView goodsCategoryEd;
    private SimpleDraweeView addGoodImage;
    private MyGridView addGoodInfoImageGv;
    private MyGridView addGoodsOtherImageGv;
    private EditText goodsNameEd;
    private EditText goodsUnitEd;
    private EditText goodsPriceEd;
    private EditText goodsPrice2Ed;
    private EditText goodsCostEd;
    private EditText goodsInventoryEd;
    private Button releaseGoodsBtn;

    private PowerMenu powerMenuImage;
    private OnMenuItemClickListener<PowerMenuItem> onImageMenuItemClickListener;
    private List<PowerMenuItem> list = new ArrayList<>();


    private GoodsImageGridAdapter goodsImageInfoGridAdapter;
    private GoodsImageGridAdapter goodsImageOtherGridAdapter;
    /**
     * Records which target the next picked picture fills. It holds one of the three constants
     * below, is set just before showPhotoMenu, and is read in setImageData, so it must be set
     * before any picker result arrives.
     */
    private String tag;
    /**
     * These strings also serve as the type given to UpImage, and onPostExecute switches on them.
     * They must stay compile-time constants to work as case labels.
     */
    public static final String GOODS_IMAGE = "goods_image";
    public static final String GOODS_INFO_IMAGE = "goods_info_image";
    public static final String GOODS_OTHER_IMAGE = "goods_other_image";

    /**
     * Filled only by the category dialog result. Both must be non-null before publishing, because
     * getAjaxParams2 reads their ids.
     */
    private CategoryModel tagCategoryModel;
    private CategoryChildrenModel tagCategoryChildrenModel;
    /**
     * goodsImageUrl is the compressed local file of the main picture, and goodsImageUrlNet is its
     * server URL after upload. An empty string means none.
     */
    private String goodsImageUrl = "";
    /**
     * The grids show these lists, which hold local paths with a "+" sentinel as the last entry.
     * The adapters are built on these same list objects, so a change here followed by
     * notifyDataSetChanged redraws the grid.
     */
    private List<String> goodsInfoUrls = new ArrayList<>();
    private List<String> goodsOtherUrls = new ArrayList<>();
    private String goodsImageUrlNet = "";
    /**
     * Server URLs of uploaded detail and extra pictures, newest first. getAjaxParams2 sends them
     * as JSON arrays.
     */
    private List<String> goodsInfoUrlsNet = new ArrayList<>();
    private List<String> goodsOtherUrlsNet = new ArrayList<>();


    @Override
    public void setContentView() {
        setContentView(R.layout.release_goods_activity);
    }

    @Override
    public void findViewById() {
        setTitleView("商品发布");
        setSysTitleColor(R.color.white);

        main_view = (LinearLayout) findViewById(R.id.main_view);
        goodsCategoryEd = (TextView) findViewById(R.id.goodsCategoryEd);
        addGoodImage = (SimpleDraweeView) findViewById(R.id.addGoodImage);
        addGoodInfoImageGv = (MyGridView) findViewById(R.id.addGoodsInfoImageGv);
        addGoodsOtherImageGv = (MyGridView) findViewById(R.id.addGoodsOtherImageGv);
        goodsNameEd = (EditText) findViewById(R.id.goodsNameEd);
        goodsUnitEd = (EditText) findViewById(R.id.goodsUnitEd);
        goodsPriceEd = (EditText) findViewById(R.id.goodsPriceEd);
        goodsPrice2Ed = (EditText) findViewById(R.id.goodsPrice2Ed);
        goodsCostEd = (EditText) findViewById(R.id.goodsCostEd);
        goodsInventoryEd = (EditText) findViewById(R.id.goodsInventoryEd);
        releaseGoodsBtn = (Button) findViewById(R.id.releaseGoodsBtn);

        // Runs after the lookups above because it attaches adapters to the two grid views.
        initImageData();
    }

    /**
     * Resets all picture state. A grid list that holds only "+" means no picture was picked, which
     * releaseGoods tests with size() == 1.
     */
    private void initImageData() {
        goodsImageUrl = "";
        goodsInfoUrls.clear();
        // The "+" cell opens the photo menu. The callbacks compare a cell's path with this exact
        // string.
        goodsInfoUrls.add("+");
        goodsOtherUrls.clear();
        goodsOtherUrls.add("+");

        goodsImageInfoGridAdapter = new GoodsImageGridAdapter(this, goodsInfoUrls, imageInfoCallback);
        addGoodInfoImageGv.setAdapter(goodsImageInfoGridAdapter);

        goodsImageOtherGridAdapter = new GoodsImageGridAdapter(this, goodsOtherUrls, imageOtherCallback);
        addGoodsOtherImageGv.setAdapter(goodsImageOtherGridAdapter);
    }


    @Override
    public void setListener() {

        setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        goodsCategoryEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initCategory();
            }
        });

        addGoodImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is set before the menu opens, so the picker result is routed to the main
                // picture.
                tag = GOODS_IMAGE;
                showPhotoMenu();
            }
        });

        // The long press clears both the local path and the uploaded URL. releaseGoods then
        // refuses to publish until a new main picture has uploaded. Returning true consumes the
        // press, so the click listener does not also fire.
        addGoodImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSweetDialog("提示", "是否移除此图片？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        dismissInitSweetAlertDialog();
                        goodsImageUrl = "";
                        goodsImageUrlNet = "";
                        addGoodImage.setImageURI("");
                        showToast("移除完成");
                    }
                });
                return true;
            }
        });

        releaseGoodsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseGoods();
            }
        });
    }

    /**
     * Called only after the user confirms removal of a non-"+" cell. position is the cell's index
     * in the grid list.
     */
    private void removeGoodsImageInfo(int position, String path) {
        if (goodsImageInfoGridAdapter != null) {
            // position indexes the grid list, which includes the "+" entry. goodsInfoUrlsNet holds
            // only uploaded URLs, also inserted at the front. A picture whose upload failed leaves
            // the grid, so the two lists line up once every pick has finished uploading.
            goodsInfoUrls.remove(position);
            goodsImageInfoGridAdapter.setListModel(goodsInfoUrls);
        }

        // The size check keeps a position past the end of the uploaded list from being read.
        if (goodsInfoUrlsNet.size() > position) {
            if (!TextUtils.isEmpty(goodsInfoUrlsNet.get(position))) {
                goodsInfoUrlsNet.remove(position);
            }
        }
        showToast("移除成功");
    }

    /**
     * Same as removeGoodsImageInfo, but for the extra-picture grid and goodsOtherUrlsNet. It
     * relies on the same front-insertion alignment between the two lists.
     */
    private void removeGoodsImageOther(int position, String path) {
        if (goodsImageOtherGridAdapter != null) {
            goodsOtherUrls.remove(position);
            goodsImageOtherGridAdapter.setListModel(goodsOtherUrls);
        }

        // The size check keeps a position past the end of the uploaded list from being read.
        if (goodsOtherUrlsNet.size() > position) {
            if (!TextUtils.isEmpty(goodsOtherUrlsNet.get(position))) {
                goodsOtherUrlsNet.remove(position);
            }
        }
        showToast("移除成功");
    }

    /**
     * Receives taps from the detail-picture grid adapter. A tap on "+" starts a pick, and a long
     * press on a picture asks whether to remove it.
     */
    private ConnectCallback imageInfoCallback = new ConnectCallback() {
        @Override
        public void itemCallback(int position, String path) {


            // Tapping an existing picture does nothing. Only the "+" cell opens the menu.
            if (path.equals("+")) {
                tag = GOODS_INFO_IMAGE;
                showPhotoMenu();
            }
        }

        @Override
        public void itemLongCallback(final int position, final String path) {
            // The "+" cell can't be removed, so the sentinel stays in the list.
            if (path.equals("+")) {
                return;
            }

            showSweetDialog("提示", "是否移除此图片？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                    removeGoodsImageInfo(position, path);
                }
            });


        }
    };

    /**
     * Mirrors imageInfoCallback for the extra-picture grid, with GOODS_OTHER_IMAGE as the tag.
     */
    private ConnectCallback imageOtherCallback = new ConnectCallback() {
        @Override
        public void itemCallback(int position, String path) {
            if (path.equals("+")) {
                tag = GOODS_OTHER_IMAGE;
                showPhotoMenu();
            }
        }

        @Override
        public void itemLongCallback(final int position, final String path) {
            if (path.equals("+")) {
                return;
            }
            showSweetDialog("提示", "是否移除此图片？", "取消", "确定", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    dismissInitSweetAlertDialog();
                    removeGoodsImageOther(position, path);
                }
            });


        }
    };


    /**
     * The listener and the menu are built once, on the first call, and reused after that. The
     * field list is still empty when the menu is built, so the two added rows sit at positions 0
     * (gallery) and 1 (camera), matching the switch below.
     */
    private void showPhotoMenu() {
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
        // Shows the menu centred over the root layout. The back key closes it again through
        // onKeyDown.
        powerMenuImage.showAsAnchorCenter(main_view);
    }


    @Override
    protected boolean isTitleView() {
        return true;
    }


    /**
     * No JSON body is built. Both requests here send form parameters from AjaxParams.
     */
    @Override
    public String getJSONObject() throws JSONException {
        return null;
    }

    /**
     * The category request carries only the token from spImp. getAjaxParams2 starts from the same
     * token for the publish request.
     */
    @Override
    public AjaxParams getAjaxParams() throws JSONException {
        AjaxParams ap = new AjaxParams();
        ap.put("yz_token", spImp.getToken());
        return ap;
    }

    /**
     * Returns true below Android 6, where permissions are granted at install. Otherwise it returns
     * true only when every checked permission is granted. If any is missing it requests the
     * gathered list with code 1 and returns false at once, without waiting for the user's answer.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<String>();
            int readPermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraPermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            int micPermission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.CAMERA);
            }
            if (micPermission != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (list.size() == 0) {
                return true;
            } else {
                String[] permissions = new String[list.size()];
                permissions = list.toArray(permissions);
                ActivityCompat.requestPermissions(this, permissions, 1);
                return false;
            }
        } else {
            return true;
        }
    }


    /**
     * fileUri is where the camera writes its picture, and onActivityResult reads it back for
     * CAPTURE_IMAGE_CAMERA. cropUri is read for CROP_CHOOSE.
     */
    private Uri fileUri;
    private Uri cropUri;

    /**
     * On a failed permission check it shows a toast and stops, so the user has to choose again
     * once access is granted. The menu is closed before the next screen starts.
     */
    private void getPicFrom(int requestCode) {
        if (!checkPublishPermission()) {
            showToast(getString(R.string.tip_no_permission));
            return;
        }
        if (powerMenuImage != null) {
            powerMenuImage.dismiss();
        }
        switch (requestCode) {
            // The camera saves the full-size picture to the FileProvider Uri. The read grant lets
            // the camera app open that content Uri.
            case CAPTURE_IMAGE_CAMERA:  // 拍照 获得原图
            {
                fileUri = createCoverImageUri("");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(cameraIntent, CAPTURE_IMAGE_CAMERA);
                break;
            }
            // The gallery returns the picked item in the result Intent. It is read from
            // data.getData() rather than from fileUri.
            case IMAGE_STORE: // 图库 获得原图
            {
                fileUri = createCoverImageUri("_select");
                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, IMAGE_STORE);
                break;
            }
        }
    }

    /**
     * Returns a FileProvider content Uri for a new, empty image file. It returns null when
     * checkWRITE_EXTERNAL_STORAGE reports false or the file can't be prepared. The authority
     * string must match the provider declared in the manifest, or getUriForFile throws.
     */
    private Uri createCoverImageUri(String str) {
        if (!checkWRITE_EXTERNAL_STORAGE()) {
            return null;
        }
        File coverImage = null;
        try {
            coverImage = createImageFile();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("照片生成失败");
        }
        Uri imgUri = null;
        if (coverImage != null) {
            imgUri = FileProvider.getUriForFile(this, "com.quaterix.manage.fileprovider", coverImage);
        }
        return imgUri;
    }

    /**
     * Set by createImageFile to the absolute path of the most recently prepared file.
     */
    String currentPhotoPath;

    private File createImageFile() throws IOException {
        // The file name is the current time in milliseconds, so two captures in the same
        // millisecond would share a name. For example, 1700000000000.jpg is placed under <external
        // storage>/quateRix/img.
        String filename = System.currentTimeMillis() + ".jpg";
        String path = Environment.getExternalStorageDirectory() + "/quateRix/img";
        File file = new File(path, filename);
        // The folder is made here, so the camera can write the file.
        file.getParentFile().mkdirs();
        currentPhotoPath = file.getAbsolutePath();
        return file;
    }


    /**
     * Only RESULT_OK is handled, so a cancelled pick leaves every field as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_STORE:
                    // TCUtils.getPath turns the gallery's content Uri into a file path. An empty
                    // result ends in a toast and nothing is uploaded.
                    String path = TCUtils.getPath(this, data.getData());
                    if (!TextUtils.isEmpty(path)) {
                        setImageData(new File(path).getPath());
                    } else {
                        showToast("图片生成失败");
                    }
                    break;
                case CROP_CHOOSE:
                    setImageData(cropUri.getPath());
                    break;
                case CAPTURE_IMAGE_CAMERA:
                    // This is the path part of the FileProvider Uri, not a file path. setImageData
                    // maps it back to storage.
                    setImageData(fileUri.getPath());
                    break;
                case CAPTURE_VIDEO_CAMERA:
                    break;
                // Extras "0" and "1" hold the parent and child category. With parent "Fruit" and
                // child "Apples", the label reads "Fruit -- Apples", and releaseGoods later checks
                // that the label is non-empty.
                case 1000:
                    tagCategoryModel = (CategoryModel) data.getSerializableExtra("0");
                    tagCategoryChildrenModel = (CategoryChildrenModel) data.getSerializableExtra("1");
                    goodsCategoryEd.setText(tagCategoryModel.getName() + " -- " + tagCategoryChildrenModel.getName());
                    break;
            }
        }

    }

    /**
     * Compresses the picture with Luban, then shows or stores the result for the target in tag and
     * starts its upload. Only the success callback is handled, so nothing is added unless
     * compression finishes.
     */
    private void setImageData(String path) {

        if (TextUtils.isEmpty(path)) {
            showToast("照片生成失败");
            return;
        }

        // Rewrites a FileProvider-style path into a storage path. For example,
        // "/external_files/quateRix/img/1700000000000.jpg" becomes
        // "/storage/emulated/0/quateRix/img/1700000000000.jpg".
        if (path.contains("external_files")) {
            path = path.replace("external_files", "storage/emulated/0");
        }

        final File file = new File(path);

        // tag is read here, before compression starts, so the branch is fixed even if another pick
        // changes tag while Luban runs.
        if (tag.equals(GOODS_IMAGE)) {
            Luban.get(this).load(file).putGear(Luban.THIRD_GEAR)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onSuccess(File fi) {
                            addGoodImage.setImageURI(Uri.fromFile(fi));
                            // The local path is set at once, but goodsImageUrlNet only after the
                            // upload succeeds. Both must be non-empty to publish.
                            goodsImageUrl = fi.getAbsolutePath();
                            upImage(goodsImageUrl, GOODS_IMAGE);
                        }
                    }).launch();
        } else if (tag.equals(GOODS_INFO_IMAGE)) {
            Luban.get(this).load(file).putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() {
                @Override
                public void onSuccess(File fi) {
                    // Inserting at index 0 keeps "+" last. UpImage also inserts the server URL at
                    // index 0, so the grid and uploaded lists keep the same order when uploads
                    // finish in pick order.
                    goodsInfoUrls.add(0, fi.getAbsolutePath());
                    if (goodsImageInfoGridAdapter != null) {
                        goodsImageInfoGridAdapter.notifyDataSetChanged();
                    }
                    upImage(fi.getAbsolutePath(), GOODS_INFO_IMAGE);
                }
            }).launch();
        } else if (tag.equals(GOODS_OTHER_IMAGE)) {
            Luban.get(this).load(file).putGear(Luban.THIRD_GEAR).setCompressListener(new OnCompressListener() {
                @Override
                public void onSuccess(File fi) {
                    // Same front insertion as the detail grid, keeping "+" last and matching
                    // goodsOtherUrlsNet's order.
                    goodsOtherUrls.add(0, fi.getAbsolutePath());
                    if (goodsImageOtherGridAdapter != null) {
                        goodsImageOtherGridAdapter.notifyDataSetChanged();
                    }
                    upImage(fi.getAbsolutePath(), GOODS_OTHER_IMAGE);
                }
            }).launch();
        }
    }


    //获取商品分类
    private void initCategory() {
        showSweetDialogLoading("获取中...");
        try {
            postDataTask("plugin.store-cashier.frontend.app.store.goods-category.getCategory",
                    getAjaxParams(), new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            try {
                                BaseModel baseModel = fromJsonGetData(t);

                                // A parse error in the try block reports failure, but
                                // super.onSuccess and onBaseSuccess still run after it.
                                if (baseModel.result == 1) {
                                    onStartActivityForResult(1000, CategoryDialogActivity.class, "0", baseModel.data);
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

    //商品发布
    private void releaseGoods() {
        if (TextUtils.isEmpty(goodsNameEd.getText().toString().trim())) {
            showToast("请输入商品名称");
            return;
        }
        if (TextUtils.isEmpty(goodsUnitEd.getText().toString().trim())) {
            showToast("请输入商品单位");
            return;
        }
        if (TextUtils.isEmpty(goodsCategoryEd.getText().toString().trim())) {
            showToast("请选择商品分类");
            return;
        }
        // The label alone is not enough. The models must be present because getAjaxParams2 reads
        // their ids.
        if (tagCategoryChildrenModel == null || tagCategoryModel == null) {
            showToast("请选择商品分类");
            return;
        }

        if (TextUtils.isEmpty(goodsImageUrl) || TextUtils.isEmpty(goodsImageUrlNet)) {
            showToast("请选择商品图片");
            return;
        }
        // A size of 1 means only the "+" sentinel is left. An empty uploaded list means no upload
        // has succeeded yet, even if local pictures are shown.
        if (goodsInfoUrls.size() == 1 || goodsInfoUrlsNet.size() == 0) {
            showToast("请选择商品详情图片");
            return;
        }
        if (goodsOtherUrls.size() == 1 || goodsOtherUrlsNet.size() == 0) {
            showToast("请选择商品其他图片");
            return;
        }
        if (TextUtils.isEmpty(goodsPriceEd.getText().toString().trim())) {
            showToast("请输入商品现价");
            return;
        }
        if (TextUtils.isEmpty(goodsPrice2Ed.getText().toString().trim())) {
            showToast("请输入商品原价");
            return;
        }
        if (TextUtils.isEmpty(goodsCostEd.getText().toString().trim())) {
            showToast("请输入商品成本");
            return;
        }
        if (TextUtils.isEmpty(goodsInventoryEd.getText().toString().trim())) {
            showToast("请输入商品库存");
            return;
        }
        // The keyboard is hidden before the loading dialog appears so it does not cover the
        // dialog.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        showSweetDialogLoading("提交中...");
        try {
            postDataTask("plugin.store-cashier.frontend.app.store.goods.add-goods",
                    getAjaxParams2(), new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            try {
                                BaseModel baseModel = fromJsonGetData(t);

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

    /**
     * Sends the unit field as "sku" and the parent and child category ids as category_pid and
     * category_cid. Gson turns the URL lists into JSON arrays: for example, ["a.jpg","b.jpg"] is
     * sent as the string ["a.jpg","b.jpg"], newest first.
     */
    public AjaxParams getAjaxParams2() throws JSONException {
        AjaxParams ap = new AjaxParams();
        ap.put("yz_token", spImp.getToken());
        ap.put("title", goodsNameEd.getText().toString().trim());
        ap.put("sku", goodsUnitEd.getText().toString().trim());
        ap.put("category_pid", String.valueOf(tagCategoryModel.getId()));
        ap.put("category_cid", String.valueOf(tagCategoryChildrenModel.getId()));
        ap.put("thumb", goodsImageUrlNet);
        if (goodsInfoUrlsNet.size() > 0) {
            ap.put("good_content", gson.toJson(goodsInfoUrlsNet));
        }
        if (goodsOtherUrlsNet.size() > 0) {
            ap.put("thumb_url", gson.toJson(goodsOtherUrlsNet));
        }
        ap.put("price", goodsPriceEd.getText().toString().trim());
        ap.put("market_price", goodsPrice2Ed.getText().toString());
        ap.put("cost_price", goodsCostEd.getText().toString());
        ap.put("stock", goodsInventoryEd.getText().toString());
        return ap;
    }

    /**
     * One task is started per picture. If starting the task throws, the loading dialog is closed
     * and the exception message is shown.
     */
    private void upImage(String up_img_path, String type) {
        try {
            new UpImage(up_img_path, type).execute();
        } catch (Exception e) {
            dismissInitSweetAlertDialog();
            showToast("上传失败：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * path and type are fixed at construction, and the execute() arguments are not read. The
     * loading dialog is made non-cancelable in onPreExecute so it stays up until onPostExecute
     * closes it.
     */
    class UpImage extends AsyncTask<String, String, String> {
        private String path;
        private String type;

        public UpImage(String path, String type) {
            this.path = path;
            this.type = type;
        }

        /**
         * A picture whose upload failed leaves its grid again, so the grid list and the uploaded
         * list keep the same positions.
         */
        private void removeFailed() {
            // The first list entry equal to path is removed. The adapter is refreshed only if
            // something was actually removed.
            if (GOODS_INFO_IMAGE.equals(type) && goodsInfoUrls.remove(path)) {
                goodsImageInfoGridAdapter.notifyDataSetChanged();
            } else if (GOODS_OTHER_IMAGE.equals(type) && goodsOtherUrls.remove(path)) {
                goodsImageOtherGridAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setSweetDialogCancelable(false);
            showSweetDialogLoading("上传图片...");
        }

        @Override
        protected String doInBackground(String... params) {
            // r stays empty if upload throws, and onPostExecute treats an empty string as a failed
            // upload.
            String r = "";
            try {
                r = upload(path);
                System.out.println(r);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return r;
        }

        @Override
        protected void onPostExecute(String s) {
            dismissInitSweetAlertDialog();
            // On failure the picture is taken back out of its grid. The main picture keeps its
            // preview and local path, but goodsImageUrlNet stays empty, so releaseGoods still
            // refuses to publish.
            if (TextUtils.isEmpty(s)) {
                showToast("上传失败");
                removeFailed();
                return;
            }
            try {
                BaseModel baseModel = fromJsonGetData(s);
                if (baseModel.result == 1) {
                    // The data field of the response is parsed a second time into UpImageModel to
                    // get the stored image URL.
                    UpImageModel upImageModel = gson.fromJson(baseModel.data, UpImageModel.class);

                    switch (type) {
                        case GOODS_IMAGE:
                            goodsImageUrlNet = upImageModel.getImg_url();
                            break;
                        case GOODS_INFO_IMAGE:
                            // Front insertion mirrors the grid list, where setImageData placed the
                            // local path at index 0.
                            goodsInfoUrlsNet.add(0, upImageModel.getImg_url());
                            break;
                        case GOODS_OTHER_IMAGE:
                            goodsOtherUrlsNet.add(0, upImageModel.getImg_url());
                            break;
                    }
                    showToast(baseModel.msg);
                } else {
                    showToast(baseModel.msg);
                    removeFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("上传失败");
                removeFailed();
            }
            super.onPostExecute(s);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the photo menu if it is open. Otherwise it leaves the screen through
        // finishActivity, the same path as the title bar's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (powerMenuImage != null && powerMenuImage.isShowing()) {
                powerMenuImage.dismiss();
            } else {
                finishActivity();
            }

        }
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }


}
