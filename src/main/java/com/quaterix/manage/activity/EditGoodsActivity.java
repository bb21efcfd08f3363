/*
 * Edits an existing goods item: it loads the item's details from the server, fills the form and
 * image grids, lets the user swap pictures from the album or camera, compresses and uploads each
 * picture, and posts the edited fields. onCreate reads the goods id and calls initGoodsInfo, whose
 * answer passes through viewHandler to initView and initImageDataNet. For the detail and other
 * pictures, a local list backs each grid and ends with a "+" add tile, while a parallel list holds
 * the URLs the server returned; the main picture uses one pair of strings. The tag field records
 * which slot the next chosen picture fills: it is set before showPhotoMenu and read in
 * setImageData. releaseGoods validates the form and posts getAjaxParams2, which sends the URL
 * fields and never the local paths.
 */
package com.quaterix.manage.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import com.google.gson.reflect.TypeToken;
import com.dalnotec.app.customviewlibs.view.MyGridView;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;
import com.quaterix.manage.R;
import com.quaterix.manage.adapter.GoodsImageGridAdapter;
import com.quaterix.manage.base.BaseFragmentActivity;
import com.quaterix.manage.model.BaseModel;
import com.quaterix.manage.model.CategoryChildrenModel;
import com.quaterix.manage.model.CategoryModel;
import com.quaterix.manage.model.UpImageModel;
import com.quaterix.manage.model.goods.GoodsModel;
import com.quaterix.manage.utils.SoftKeyboardUtil;
import com.quaterix.manage.utils.TCUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EditGoodsActivity extends BaseFragmentActivity
{
    /**
     * The three tag values name the picture slot a chosen image fills. setImageData compares tag
     * against them, and the switch in UpImage.onPostExecute can use them as case labels because
     * they are compile-time constants.
     */
    public static final String GOODS_IMAGE = "goods_image";//主图
    public static final String GOODS_INFO_IMAGE = "goods_info_image";//详情图
    public static final String GOODS_OTHER_IMAGE = "goods_other_image";//其他图
    /**
     * Set by the slot click handlers just before showPhotoMenu and read when the picture returns
     * to setImageData. It is null until a slot has been tapped, so setImageData must only run
     * after that.
     */
    private String tag;
    private String id;
    private LinearLayout main_view;

    private TextView goodsCategoryEd;
    private SimpleDraweeView addGoodImage;
    private MyGridView addGoodInfoImageGv;
    private MyGridView addGoodsOtherImageGv;
    private EditText goodsNameEd, goodsUnitEd, goodsPriceEd, goodsPrice2Ed, goodsCostEd, goodsInventoryEd;
    private Button releaseGoodsBtn;

    /**
     * The selected parent and child category. They are set together, either from the picker result
     * (request 1000) or from category_ids in the detail answer; releaseGoods needs both, and
     * getAjaxParams2 reads their ids.
     */
    private CategoryModel tagCategoryModel;
    private CategoryChildrenModel tagCategoryChildrenModel;
    /**
     * An empty list added to the photo menu before its two fixed items. Nothing in this class adds
     * to it, so menu positions 0 and 1 stay album and camera.
     */
    private List<PowerMenuItem> list = new ArrayList<PowerMenuItem>();

    /**
     * Grid list for detail pictures, holding local paths or URLs with "+" kept last.
     * goodsOtherUrls plays the same role for the other grid.
     */
    private List<String> goodsInfoUrls = new ArrayList<>();//上传地址
    /**
     * Absolute path of the compressed main picture. Only goodsImageUrlNet, which holds the
     * uploaded URL, is checked and sent.
     */
    private String goodsImageUrl = "";
    private List<String> goodsOtherUrls = new ArrayList<>();//上传地址
    /**
     * Uploaded URLs, each inserted at index 0 so that index i matches index i of the grid list
     * once every shown picture has been uploaded.
     */
    private List<String> goodsInfoUrlsNet = new ArrayList<>();//网络图片
    private String goodsImageUrlNet = "";
    private List<String> goodsOtherUrlsNet = new ArrayList<>();//网络图片

    private GoodsImageGridAdapter goodsImageInfoGridAdapter;//商品详情
    private GoodsImageGridAdapter goodsImageOtherGridAdapter;//商品其他图片

    /**
     * Target Uri made before the album or camera intent starts. The camera writes the photo there,
     * and onActivityResult reads its path.
     */
    private Uri fileUri;
    private Uri cropUri;
    /**
     * getPicFrom starts only IMAGE_STORE and CAPTURE_IMAGE_CAMERA; request 1000 is the category
     * picker, handled in onActivityResult.
     */
    private static final int CAPTURE_IMAGE_CAMERA = 100;
    private static final int CAPTURE_VIDEO_CAMERA = 3000;
    private static final int VIDEO_STORE = 300;
    private static final int CROP_CHOOSE = 10;
    private static final int IMAGE_STORE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The goods id comes from the "0" extra. It is required because both the detail request
        // and the edit request send it as goods_id; without it the screen is set up and closed.
        id = getIntent().getStringExtra("0");
        // super.onCreate still runs on this early path, because an Activity that returns from
        // onCreate without calling it fails with SuperNotCalledException.
        if (TextUtils.isEmpty(id)){
            super.onCreate(savedInstanceState);
            showToast("数据错误");
            finishActivity();
            return;
        }
        super.onCreate(savedInstanceState);
        // The form keeps the empty state from initImageData until the detail answer arrives.
        initGoodsInfo();//初始化商品信息
    }

    @Override
    public void setContentView()
    {
        setContentView(R.layout.edit_goods_activity);
    }

    @Override
    public void findViewById()
    {
        setTitleView("编辑商品");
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

        // The grids start with only the add tile, so they are usable before the detail answer
        // rebuilds them.
        initImageData();
    }

    private void initImageData()
    {
        goodsImageUrl = "";

        goodsInfoUrls.clear();
        // "+" is the add tile. New pictures are inserted at index 0, so it stays last, and the
        // grid callbacks treat only a "+" item as a request to add.
        goodsInfoUrls.add("+");

        goodsOtherUrls.clear();
        goodsOtherUrls.add("+");

        // Each grid gets its own callback, and that callback sets tag to its own slot before
        // opening the photo menu.
        goodsImageInfoGridAdapter = new GoodsImageGridAdapter(EditGoodsActivity.this, goodsInfoUrls, imageInfoCallback);
        addGoodInfoImageGv.setAdapter(goodsImageInfoGridAdapter);

        goodsImageOtherGridAdapter = new GoodsImageGridAdapter(EditGoodsActivity.this, goodsOtherUrls, imageOtherCallback);
        addGoodsOtherImageGv.setAdapter(goodsImageOtherGridAdapter);
    }

    @Override
    public void setListener()
    {
        setLeft_1_Btn(R.drawable.title_left, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishActivity();
            }
        });

        // Tapping the category text fetches the category list and then opens the picker.
        goodsCategoryEd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                initCategory();
            }
        });

        addGoodImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // tag is set before the menu opens, so the returned picture is routed to the main
                // slot.
                tag = GOODS_IMAGE;
                showPhotoMenu();
            }
        });

        // A long press asks for confirmation, then clears both the local path and the uploaded URL
        // of the main picture.
        addGoodImage.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                showSweetDialog("提示", "是否移除此图片？", "取消",
                        "确定", new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog)
                            {
                                dismissInitSweetAlertDialog();//移除会话
                            }
                        }, new SweetAlertDialog.OnSweetClickListener()
                        {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog)
                            {
                                dismissInitSweetAlertDialog();//移除会话

                                goodsImageUrl = "";
                                // Clearing the uploaded URL is what makes the removal count:
                                // releaseGoods then refuses to submit until a new main picture has
                                // been uploaded.
                                goodsImageUrlNet = "";
                                addGoodImage.setImageURI("");
                                showToast("移除完成");
                            }
                        });
                // Returning true consumes the long press, so the normal click, which would open
                // the photo menu, does not also fire.
                return true;
            }
        });

        releaseGoodsBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                releaseGoods();
            }
        });
    }

    /**
     * The same position is used for the uploaded list, since both lists receive new entries at
     * index 0 and a picture whose upload failed leaves the grid. The uploaded entry is removed only
     * when that index exists and is non-empty.
     */
    private void removeGoodsImageInfo(int position, String url)
    {
        if (goodsImageInfoGridAdapter != null)
        {
            goodsInfoUrls.remove(position);
            goodsImageInfoGridAdapter.setListModel(goodsInfoUrls);
        }
        if (goodsInfoUrlsNet.size()>position){
            if (!TextUtils.isEmpty(goodsInfoUrlsNet.get(position))){
                goodsInfoUrlsNet.remove(position);
            }
        }
        showToast("移除成功");
    }

    /**
     * In the detail grid, a tap on "+" opens the photo menu and a tap on a picture does nothing. A
     * long press on a picture asks for confirmation and removes it.
     */
    private GoodsImageGridAdapter.ConnectCallback imageInfoCallback = new GoodsImageGridAdapter.ConnectCallback()
    {
        @Override
        public void itemCallback(int position, String model)
        {
            if (model.equals("+"))
            {
                tag = GOODS_INFO_IMAGE;
                showPhotoMenu();
            }
        }

        @Override
        public void itemLongCallback(final int position, final String model)
        {
            // The add tile cannot be removed, so the grid always keeps a way to add pictures.
            if (model.equals("+")) return;
            showSweetDialog("提示", "是否移除此图片？", "取消",
                    "确定", new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog)
                        {
                            dismissInitSweetAlertDialog();//移除会话
                        }
                    }, new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog)
                        {
                            dismissInitSweetAlertDialog();//移除会话
                            removeGoodsImageInfo(position, model);
                        }
                    });
        }
    };


    /**
     * Works the same way as removeGoodsImageInfo, but for the other grid. Its positions line up
     * because initImageDataNet and the uploads both insert into the two lists at index 0.
     */
    private void removeGoodsImageOther(int position, String url)
    {
        if (goodsImageOtherGridAdapter != null)
        {
            goodsOtherUrls.remove(position);
            goodsImageOtherGridAdapter.setListModel(goodsOtherUrls);
        }
        if (goodsOtherUrlsNet.size()>position){
            if (!TextUtils.isEmpty(goodsOtherUrlsNet.get(position))){
                goodsOtherUrlsNet.remove(position);
            }
        }
        showToast("移除成功");
    }

    /**
     * Same behaviour as imageInfoCallback, but it sets tag to the other-picture slot.
     */
    private GoodsImageGridAdapter.ConnectCallback imageOtherCallback = new GoodsImageGridAdapter.ConnectCallback()
    {
        @Override
        public void itemCallback(int position, String model)
        {
            if (model.equals("+"))
            {
                tag = GOODS_OTHER_IMAGE;
                showPhotoMenu();
            }
        }

        @Override
        public void itemLongCallback(final int position, final String model)
        {
            if (model.equals("+")) return;
            showSweetDialog("提示", "是否移除此图片？", "取消",
                    "确定", new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog)
                        {
                            dismissInitSweetAlertDialog();//移除会话
                        }
                    }, new SweetAlertDialog.OnSweetClickListener()
                    {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog)
                        {
                            dismissInitSweetAlertDialog();//移除会话
                            removeGoodsImageOther(position, model);
                        }
                    });
        }
    };

    /* 菜单和数据初始化  */
    private PowerMenu powerMenuImage;
    /**
     * The listener and the menu are built on first use and reused on each later call.
     */
    private OnMenuItemClickListener<PowerMenuItem> onImageMenuItemClickListener;

    private void showPhotoMenu()
    {
        if (onImageMenuItemClickListener == null)
        {
            onImageMenuItemClickListener = new OnMenuItemClickListener<PowerMenuItem>()
            {
                @Override
                public void onItemClick(int position, PowerMenuItem item)
                {
                    // Position 0 is the album and position 1 is the camera, matching the order of
                    // the two addItem calls after the empty list.
                    switch (position)
                    {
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

        if (powerMenuImage == null)
        {
            powerMenuImage = new PowerMenu.Builder(EditGoodsActivity.this)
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

        // Shown centred over main_view.
        powerMenuImage.showAsAnchorCenter(main_view);
    }


    /**
     * Sends only the token; used by the category request.
     */
    @Override
    public AjaxParams getAjaxParams() throws JSONException
    {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", spImp.getToken());
        return params;
    }

    /**
     * 检查相关权限
     *
     * @return
     */
    private boolean checkPublishPermission()
    {
        // Runtime permissions exist only from API 23. Below that, permissions are granted at
        // install, so the method returns true.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            int write = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int audio = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //如果是6.0以上，则需要申请相机以及读写内存卡权限
            List<String> permissions = new ArrayList<String>();
            if (write != PackageManager.PERMISSION_GRANTED)
            {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (camera != PackageManager.PERMISSION_GRANTED)
            {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (audio != PackageManager.PERMISSION_GRANTED)
            {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            // Every missing permission is requested at once with request code 1, and false is
            // returned. The caller then shows a toast and the chosen action does not continue, so
            // the user has to tap again after granting.
            if (permissions.size() != 0)
            {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        1);
                return false;
            }
        }
        return true;
    }

    /**
     * 从哪里取图片
     */
    private void getPicFrom(int code)
    {
        // Without the permissions, the menu stays open and nothing starts.
        if (!checkPublishPermission())
        {
            showToast(getString(R.string.tip_no_permission));
            return;
        }

        if (powerMenuImage != null)
        {
            powerMenuImage.dismiss();
        }

        switch (code)
        {
            case IMAGE_STORE://img store
                //取图片
                fileUri = createCoverImageUri("_select");
                Intent intentAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                intentAlbum.setType("image/*");
                startActivityForResult(intentAlbum, IMAGE_STORE);

                break;

            case CAPTURE_IMAGE_CAMERA:
                // EXTRA_OUTPUT tells the camera app to write the full photo to fileUri, which
                // onActivityResult then reads instead of the result intent.
                fileUri = createCoverImageUri("");
                Intent intentImg = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentImg.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intentImg.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intentImg, code);
                break;
        }
    }

    /**
     * 生成存储图片的uri
     */
    private Uri createCoverImageUri(String type)
    {
        if (!checkWRITE_EXTERNAL_STORAGE())
        {
            return null;
        }

        Uri imageFileUri = null;
        File imageFile = null;
        try
        {
            imageFile = createImageFile();
        } catch (Exception e)
        {
            e.printStackTrace();
            showToast("照片生成失败");
        }

        if (imageFile != null)
        {
            imageFileUri = FileProvider.getUriForFile(this, "com.quaterix.manage.fileprovider", imageFile);
        }
        return imageFileUri;
    }

    /**
     * Absolute path of the last file made by createImageFile.
     */
    String currentPhotoPath;

    /**
     * 创建图片文件
     */
    private File createImageFile() throws IOException
    {
        // The file is named by the current time in milliseconds, e.g. 1500000000000.jpg. The
        // folder is made here, so the camera can write the file.
        String imageFileName = System.currentTimeMillis() + ".jpg";
        String path = Environment.getExternalStorageDirectory() + "/quateRix/img";
        File image = new File(path, imageFileName);
        image.getParentFile().mkdirs();
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled or failed result is ignored, so tag and fileUri keep their values until the
        // next pick.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case CAPTURE_IMAGE_CAMERA:
                    // The path of a FileProvider content Uri is the provider's root name followed
                    // by the file's relative path, not a real filesystem path; setImageData maps
                    // it back.
                    setImageData(fileUri.getPath());
                    break;
                case IMAGE_STORE:
                    // TCUtils.getPath turns the picked Uri into a file path. An empty result shows
                    // a toast, and nothing is added.
                    String file = TCUtils.getPath(this, data.getData());
                    if (!TextUtils.isEmpty(file))
                    {
                        File mFile = new File(file);
                        setImageData(mFile.getPath());
                    } else
                    {
                        showToast("图片生成失败");
                    }
                    break;
                case CROP_CHOOSE:
                    setImageData(cropUri.getPath());
                    break;

                // The picker returns the parent category under extra "0" and the child under "1".
                // They are shown as "parent -- child", the same format initView uses.
                case 1000://分类
                    tagCategoryModel = (CategoryModel) data.getSerializableExtra("0");
                    tagCategoryChildrenModel = (CategoryChildrenModel) data.getSerializableExtra("1");
                    goodsCategoryEd.setText(tagCategoryModel.getName()+" -- "+tagCategoryChildrenModel.getName());
                    break;
            }
        }
    }


    /**
     * 设置图片
     *
     * @param path
     */
    private void setImageData(String path)
    {
        if (TextUtils.isEmpty(path)){
            showToast("照片生成失败");
            return;
        }
        // This maps a FileProvider path to the storage path, e.g.
        // "/external_files/quateRix/img/1.jpg" becomes "/storage/emulated/0/quateRix/img/1.jpg".
        // Paths without that segment are left unchanged.
        String currentPath = path.replace("external_files", "storage/emulated/0");
        final File newFile = new File(currentPath);
        if (tag.equals(GOODS_IMAGE)){
            Luban.get(this)
                    .load(newFile)                     //传人要压缩的图片
                    .putGear(Luban.THIRD_GEAR)      //设定压缩档次，默认三挡
                    .setCompressListener(new OnCompressListener()
                    { //设置回调
                        @Override
                        public void onSuccess(File file)
                        {
                            // The main picture is shown from the compressed file straight away,
                            // while goodsImageUrlNet is only set once the upload succeeds.
                            addGoodImage.setImageURI(Uri.fromFile(file));
                            goodsImageUrl = file.getAbsolutePath();
                            upImage(goodsImageUrl,GOODS_IMAGE);
                        }
                    }).launch();    //启动压缩
        }else if (tag.equals(GOODS_INFO_IMAGE)){
            Luban.get(this)
                    .load(newFile)                     //传人要压缩的图片
                    .putGear(Luban.THIRD_GEAR)      //设定压缩档次，默认三挡
                    .setCompressListener(new OnCompressListener()
                    { //设置回调
                        @Override
                        public void onSuccess(File file)
                        {
                            // Inserted at index 0 so the add tile stays last, and so this entry
                            // lines up with the URL that UpImage later inserts at index 0 of
                            // goodsInfoUrlsNet.
                            goodsInfoUrls.add(0, file.getAbsolutePath());
                            if (goodsImageInfoGridAdapter != null)
                                goodsImageInfoGridAdapter.notifyDataSetChanged();
                            // If this upload fails, UpImage removes this same path from the grid
                            // again.
                            upImage(file.getAbsolutePath(),GOODS_INFO_IMAGE);
                        }
                    }).launch();    //启动压缩
        }else if (tag.equals(GOODS_OTHER_IMAGE)){
            Luban.get(this)
                    .load(newFile)                     //传人要压缩的图片
                    .putGear(Luban.THIRD_GEAR)      //设定压缩档次，默认三挡
                    .setCompressListener(new OnCompressListener()
                    { //设置回调
                        @Override
                        public void onSuccess(File file)
                        {
                            // Same placement rule as for detail pictures, paired with
                            // goodsOtherUrlsNet.
                            goodsOtherUrls.add(0, file.getAbsolutePath());
                            if (goodsImageOtherGridAdapter != null)
                                goodsImageOtherGridAdapter.notifyDataSetChanged();
                            upImage(file.getAbsolutePath(),GOODS_OTHER_IMAGE);
                        }
                    }).launch();    //启动压缩
        }
    }

    /**
     * Fetches the category tree and, on result 1, opens CategoryDialogActivity with the raw data
     * under "0" and request code 1000. The chosen pair comes back in onActivityResult.
     */
    private void initCategory()
    {
        showSweetDialogLoading("获取中...");
        try
        {
            postDataTask("plugin.store-cashier.frontend.app.store.goods-category.getCategory", getAjaxParams(), new AjaxCallBack<String>()
            {
                @Override
                public void onSuccess(String result)
                {
                    try
                    {

                        BaseModel baseModel = fromJsonGetData(result);
                        if (baseModel.result == 1)
                        {
                            onStartActivityForResult(1000, CategoryDialogActivity.class,"0", baseModel.data);
                        } else
                        {
                            showToast(baseModel.msg);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    // These two calls run on every success answer, including a result other than 1
                    // and a parse error, after the branch above.
                    super.onSuccess(result);
                    onBaseSuccess(null);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg)
                {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null,strMsg);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
            onBaseFailure(null);
        }
    }


    /**
     * 发布商品
     */
    private void releaseGoods()
    {

        if (TextUtils.isEmpty(goodsNameEd.getText().toString().trim()))
        {
            showToast("请输入商品名称");
            return;
        }
        if (TextUtils.isEmpty(goodsUnitEd.getText().toString().trim()))
        {
            showToast("请输入商品单位");
            return;
        }
        if (TextUtils.isEmpty(goodsCategoryEd.getText().toString().trim()))
        {
            showToast("请选择商品分类");
            return;
        }
        // Both models are checked, because getAjaxParams2 reads their ids and the category text
        // alone does not prove they were set.
        if (tagCategoryChildrenModel == null || tagCategoryModel == null)
        {
            showToast("请选择商品分类");
            return;
        }
        if (TextUtils.isEmpty(goodsImageUrlNet))
        {
            showToast("请选择商品图片");
            return;
        }

        if (goodsOtherUrlsNet.size() == 0)
        {
            showToast("请选择商品其他图片");
            return;
        }

        if (TextUtils.isEmpty(goodsPriceEd.getText().toString().trim()))
        {
            showToast("请输入商品现价");
            return;
        }
        if (TextUtils.isEmpty(goodsPrice2Ed.getText().toString().trim()))
        {
            showToast("请输入商品原价");
            return;
        }
        if (TextUtils.isEmpty(goodsCostEd.getText().toString().trim()))
        {
            showToast("请输入商品成本");
            return;
        }
        if (TextUtils.isEmpty(goodsInventoryEd.getText().toString().trim()))
        {
            showToast("请输入商品库存");
            return;
        }

        SoftKeyboardUtil.hideSoftKeyboard(this);

        // The loading dialog is shown only after every check has passed, so a failed check leaves
        // the form editable.
        showSweetDialogLoading("提交中...");

        try
        {
            postDataTask("plugin.store-cashier.frontend.app.store.goods.edit-goods", getAjaxParams2(), new AjaxCallBack<String>()
            {
                @Override
                public void onSuccess(String result)
                {
                    try
                    {
                        BaseModel baseModel = fromJsonGetData(result);
                        if (baseModel.result == 1)
                        {
                            showToast(baseModel.msg);
                            // The screen closes only when the server reports result 1; otherwise
                            // the message is shown and the form stays open for correction.
                            finishActivity();
                        } else
                        {
                            showToast(baseModel.msg);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    super.onSuccess(result);
                    onBaseSuccess(null);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg)
                {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null,strMsg);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
            onBaseFailure(null);
        }
    }

    /**
     * Builds the edit request: the token, goods id, text fields, both category ids as strings, the
     * main URL, and the URL lists as JSON arrays made by gson, for example ["u2","u1"].
     */
    public AjaxParams getAjaxParams2() throws JSONException
    {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", spImp.getToken());
        params.put("goods_id", id);
        params.put("title", goodsNameEd.getText().toString().trim());
        params.put("sku", goodsUnitEd.getText().toString().trim());
        params.put("category_pid", String.valueOf(tagCategoryModel.getId()));
        params.put("category_cid", String.valueOf(tagCategoryChildrenModel.getId()));
        params.put("thumb", goodsImageUrlNet);
        if (goodsInfoUrlsNet.size()>0)
        {
            // The key is left out entirely when the list is empty, rather than being sent as an
            // empty array.
            params.put("good_content", gson.toJson(goodsInfoUrlsNet));
        }
        if (goodsOtherUrlsNet.size()>0){
            params.put("thumb_url", gson.toJson(goodsOtherUrlsNet));
        }
        params.put("price", goodsPriceEd.getText().toString().trim());
        params.put("market_price", goodsPrice2Ed.getText().toString());
        params.put("cost_price", goodsCostEd.getText().toString());
        params.put("stock", goodsInventoryEd.getText().toString());
        return params;
    }

    /**
     * Each picture gets its own UpImage task. The catch covers a failure to start the task and
     * closes the dialog.
     */
    private void upImage(String url, String tag)
    {
        try
        {
            new UpImage(url, tag).execute();
        } catch (Exception e)
        {
            dismissInitSweetAlertDialog();
            showToast("上传失败：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The path and type are stored when the task is created, so if tag changes while the upload
     * runs, the answer still goes to the slot it was started for.
     */
    class UpImage extends AsyncTask<String, String, String>
    {
        private String path, type;

        public UpImage(String path, String type)
        {
            this.path = path;
            this.type = type;
        }

        /**
         * A picture whose upload failed leaves its grid again, so the grid list and the uploaded
         * list keep the same positions.
         */
        private void removeFailed()
        {
            if (GOODS_INFO_IMAGE.equals(type) && goodsInfoUrls.remove(path))
            {
                goodsImageInfoGridAdapter.notifyDataSetChanged();
            } else if (GOODS_OTHER_IMAGE.equals(type) && goodsOtherUrls.remove(path))
            {
                goodsImageOtherGridAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The dialog cannot be cancelled while an upload runs, so the user cannot act on a
            // picture that is half uploaded.
            setSweetDialogCancelable(false);
            showSweetDialogLoading("上传图片...");
        }

        @Override
        protected String doInBackground(String... arg0)
        {
            String result = "";
            try
            {
                // Any exception leaves result empty, and onPostExecute treats that as a failed
                // upload.
                result = upload(path);
                System.out.println(result);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The dialog closes first, whatever the outcome.
            dismissInitSweetAlertDialog();
            if (TextUtils.isEmpty(result)){
                showToast("上传失败");
                removeFailed();
                return;
            }

            try
            {
                BaseModel baseModel = fromJsonGetData(result);
                if (baseModel.result == 1)
                {
                    // The answer's data is parsed into UpImageModel. Its img_url replaces the main
                    // URL, or is inserted at index 0 of the matching list to line up with the
                    // local entry setImageData added.
                    UpImageModel upImageModel = gson.fromJson(baseModel.data, UpImageModel.class);
                    switch (type)
                    {
                        case GOODS_IMAGE:
                            goodsImageUrlNet = upImageModel.getImg_url();
                            break;
                        case GOODS_INFO_IMAGE:
                            goodsInfoUrlsNet.add(0, upImageModel.getImg_url());
                            break;
                        case GOODS_OTHER_IMAGE:
                            goodsOtherUrlsNet.add(0, upImageModel.getImg_url());
                            break;
                    }
                    showToast(baseModel.msg);
                } else
                {
                    showToast(baseModel.msg);
                    removeFailed();
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                showToast("上传失败");
                removeFailed();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Returns null; the requests in this class send AjaxParams instead of a JSON body.
     */
    @Override
    public String getJSONObject() throws JSONException
    {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first closes the photo menu if it is showing; otherwise it finishes the screen.
        // Every path returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (powerMenuImage != null && powerMenuImage.isShowing())
            {
                powerMenuImage.dismiss();
                return false;
            }
            finishActivity();
        }
        return false;
    }


    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so it
     * runs on the main thread's looper. The detail answer therefore reaches initView on the UI
     * thread. A message with what 1 carries the goods JSON string.
     */
    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                String data = (String) msg.obj;
                // Parsed with typeGoodsModel into the model that fills the form.
                GoodsModel goodsModel = gson.fromJson(data, typeGoodsModel);
                initView(goodsModel);
                showToast(baseModel.msg);
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Posts the detail request with getAjaxParams3. On result 1, the data is handed to
     * viewHandler; any other result only shows the server message.
     */
    private void initGoodsInfo()
    {
        showSweetDialogLoading("加载中...");
        try
        {
            postDataTask("plugin.store-cashier.frontend.app.store.goods.get-goods-detail", getAjaxParams3(), new AjaxCallBack<String>()
            {
                @Override
                public void onSuccess(String result)
                {
                    try
                    {

                        BaseModel baseModel = fromJsonGetData(result);
                        if (baseModel.result == 1)
                        {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = baseModel.data;//商品信息
                            viewHandler.sendMessage(message);

                        } else
                        {
                            showToast(baseModel.msg);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        onBaseFailure(null);
                    }
                    super.onSuccess(result);
                    onBaseSuccess(null);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg)
                {
                    super.onFailure(t, errorNo, strMsg);
                    onBaseFailure(null,strMsg);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
            onBaseFailure(null);
        }
    }

    /**
     * Token and goods id, both needed by the detail endpoint.
     */
    public AjaxParams getAjaxParams3() throws JSONException
    {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", spImp.getToken());
        params.put("goods_id", id);
        return params;
    }


    /**
     * Gson type used by viewHandler to parse GoodsModel.
     */
    private Type typeGoodsModel = new TypeToken<GoodsModel>()
    {
    }.getType();

    /**
     * 初始化控件数据
     */
    private void initView(GoodsModel goodsModel)
    {
        goodsNameEd.setText(goodsModel.getTitle());
        goodsUnitEd.setText(goodsModel.getSku());
        goodsPriceEd.setText(String.valueOf(goodsModel.getPrice()));
        goodsPrice2Ed.setText(String.valueOf(goodsModel.getMarket_price()));
        goodsCostEd.setText(String.valueOf(goodsModel.getCost_price()));
        goodsInventoryEd.setText(String.valueOf(goodsModel.getStock()));
        if (goodsModel.getCategory_ids() != null){
            tagCategoryModel = new CategoryModel();
            // The ids arrive as strings. Integer.valueOf throws NumberFormatException when one is
            // not numeric, which stops initView before the images are set.
            tagCategoryModel.setId(Integer.valueOf(goodsModel.getCategory_ids().getParentid()));
            tagCategoryModel.setName(goodsModel.getCategory_ids().getParent_name());

            tagCategoryChildrenModel = new CategoryChildrenModel();
            tagCategoryChildrenModel.setId(Integer.valueOf(goodsModel.getCategory_ids().getChildid()));
            tagCategoryChildrenModel.setName(goodsModel.getCategory_ids().getChild_name());

            goodsCategoryEd.setText(tagCategoryModel.getName()+" -- "+tagCategoryChildrenModel.getName());
        }

        initImageDataNet(goodsModel);
    }

    /**
     * Resets both grid lists to just the add tile, then refills them from the model. Only the main
     * and other pictures come from the model; the detail grid starts with the add tile alone.
     */
    private void initImageDataNet(GoodsModel goodsModel)
    {
        goodsImageUrl = "";

        goodsInfoUrls.clear();
        goodsInfoUrls.add("+");

        goodsOtherUrls.clear();
        goodsOtherUrls.add("+");

        if (!TextUtils.isEmpty(goodsModel.getThumb())){
            addGoodImage.setImageURI(Uri.parse(goodsModel.getThumb()));
            // Setting the uploaded URL here lets an unchanged main picture pass releaseGoods
            // without a new upload.
            goodsImageUrlNet = goodsModel.getThumb();
        }

        if (goodsModel.getThumb_url() != null && goodsModel.getThumb_url().size()>0)
        {
            goodsOtherUrlsNet = new ArrayList<>();
            // Each URL is inserted at index 0 of both lists, so they stay aligned. For example,
            // thumb_url [a, b] gives the grid [b, a, "+"] and the URL list [b, a], so removing
            // position 0 drops b from both.
            for (String url:goodsModel.getThumb_url())
            {
                goodsOtherUrls.add(0, url);
                goodsOtherUrlsNet.add(0, url);
            }
        }


        // New adapters bind the refilled lists to the grids.
        goodsImageInfoGridAdapter = new GoodsImageGridAdapter(EditGoodsActivity.this, goodsInfoUrls, imageInfoCallback);
        addGoodInfoImageGv.setAdapter(goodsImageInfoGridAdapter);

        goodsImageOtherGridAdapter = new GoodsImageGridAdapter(EditGoodsActivity.this, goodsOtherUrls, imageOtherCallback);
        addGoodsOtherImageGv.setAdapter(goodsImageOtherGridAdapter);
    }

    private Type type = new TypeToken<List<String>>()
    {
    }.getType();

    /**
     * The base-class switches: intent animation on, full screen off, title bar on.
     */
    @Override
    protected boolean isIntentAnimation()
    {
        return true;
    }

    @Override
    protected boolean isFullScreen()
    {
        return false;
    }

    @Override
    protected boolean isTitleView()
    {
        return true;
    }
}
