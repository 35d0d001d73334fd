/*
 * Lets the user put an existing car on sale. It loads the car's details from the server, downloads
 * the car's photos, lets the user replace or add photos, and posts everything with a sale price.
 * The flow is initData, then getServerData and paraseCarDetail; setPictureData starts
 * downLoadFromUrl, whose background thread fills the four angle slots in fileSoleMap and the
 * index-aligned fileList/pictureInfoList, then messages handler to redraw. New photos from the
 * camera or the picker return through onActivityResult and loadAdpater. BmpZipTask compresses
 * them, and they go into the slot named by isSolaNum when isSola is set, or are appended as extra
 * photos otherwise. The finish button runs checkImageInfo and then modifyPrice, which turns the
 * slots and the extras into indexed multipart fields.
 */
package cn.rendaren.wholesale.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sollalor.photopicker.ImageCaptureManager;
import cn.sollalor.photopicker.SelectModel;
import cn.sollalor.photopicker.intent.PhotoPickerIntent;
import cn.caltania.dialog.library.WaitDialog;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.CheckReportImageAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.ApplyCarData;
import cn.rendaren.wholesale.domain.CarDetail;
import cn.rendaren.wholesale.domain.ConformData;
import cn.rendaren.wholesale.domain.UploadPicture;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.imagepress.BmpZipTask;
import cn.rendaren.wholesale.interfaceclass.InterClick;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.UIUtils;
import cn.rendaren.wholesale.view.SelectCarPopupWindow;
import cn.rendaren.wholesale.view.SelectPicPopupWindow;
import cn.rendaren.wholesale.view.SelectProvincePopupWindow;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发布车辆
 */
public class PublisCarActivity extends BaseActivity {

    private TextView mTitle;
    private ImageView mBack;
    private Button mFinish;
    private EditText mEtModifyPrice;
    private TextView mTvModifyPrice;
    private TextView mTvSalePrice;
    private TextView mTvSalePriceText;
    private TextView mCarInfoDes;
    private TextView mCarName;
    private GridView mGridView;

    private TextView mAddPicture;
    SelectPicPopupWindow menuWindow;
    private ImageCaptureManager captureManager;
    private static final int REQUEST_CAMERA_CODE = 11;
    private static final int REQUEST_PREVIEW_CODE = 22;
    /**
     * Upload info for the extra (non-slot) photos, kept index-aligned with fileList: entry i
     * describes the same picture as fileList.get(i). carImgId is -1 for a photo taken or picked on
     * the phone, otherwise the server's image id.
     */
    private List<UploadPicture> pictureInfoList = new ArrayList<>();//其他图片的上传信息
    /**
     * Grid data source holding the compressed or downloaded files of the extra photos. Every add
     * here is paired with an add to pictureInfoList, and the grid delete removes the same position
     * from both.
     */
    private List<File> fileList = new ArrayList<>();//适配器数据源
    CheckReportImageAdapter mAdapter;

    /**
     * Keys 1 to 4 are the fixed angle slots (left front, front, side, right rear, per the view
     * comments). The same number is sent as imgType on submit, and checkImageInfo tests only
     * whether each key is present.
     */
    private HashMap<Integer, UploadPicture> fileSoleMap = new HashMap<>();
    private HashMap<Integer, String> urlSoleMap = new HashMap<>();
    private List<String> urlList = new ArrayList<>();
    /**
     * Nothing in this class reassigns this flag, so submission always demands the four slots and
     * the "at least 4 pictures" branch in checkImageInfo is not reached as the code stands.
     */
    private boolean isShowPicture = true;//true: 必须上传左前、正前、侧面、右后四张图片；false: 至少上传4张图片
    /**
     * Created on the main thread during construction, so handleMessage runs on the UI thread even
     * when the download thread sends to it. It ignores msg.what and redraws all four slots from
     * fileSoleMap, then the grid. It is also handed to each BmpZipTask.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A slot that is present shows its file and its delete icon. A missing slot only hides
            // the icon and keeps whatever image the view already had.
            if (fileSoleMap.containsKey(1)) {
                mLeftDelete.setVisibility(View.VISIBLE);
                Glide.with(PublisCarActivity.this).load(fileSoleMap.get(1).file).centerCrop().crossFade().into(mLeft);
            } else {
                mLeftDelete.setVisibility(View.GONE);
            }
            if (fileSoleMap.containsKey(2)) {
                mRightDelete.setVisibility(View.VISIBLE);
                Glide.with(PublisCarActivity.this).load(fileSoleMap.get(2).file).centerCrop().crossFade().into(mRight);
            } else {
                mRightDelete.setVisibility(View.GONE);
            }
            if (fileSoleMap.containsKey(3)) {
                mAppearanceDelete.setVisibility(View.VISIBLE);
                Glide.with(PublisCarActivity.this).load(fileSoleMap.get(3).file).centerCrop().crossFade().into(mAppearance);
            } else {
                mAppearanceDelete.setVisibility(View.GONE);
            }
            if (fileSoleMap.containsKey(4)) {
                mCardDelete.setVisibility(View.VISIBLE);
                Glide.with(PublisCarActivity.this).load(fileSoleMap.get(4).file).centerCrop().crossFade().into(mCard);
            } else {
                mCardDelete.setVisibility(View.GONE);
            }
            // Picks up extra photos the download thread appended to fileList while the grid was
            // already showing.
            mAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Set by processClick just before the photo menu opens. When true, the next compressed result
     * goes into slot isSolaNum and the picker allows only one photo. When false, results are
     * appended as extra photos with up to 20 per pick.
     */
    private boolean isSola = false;
    /**
     * Slot 1 to 4 that a single-photo result fills. It is read only while isSola is true, so its
     * leftover value does not matter for the extra-photo button.
     */
    private int isSolaNum = 1;

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before the camera or picker starts, so it is not left open
            // behind them.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_pick_photo:
                    pickPhoto();
                    break;
                case R.id.btn_take_photo:
                    takePhoto();
                    break;
            }
        }
    };
    private String getPhotoFileName() {
        return System.currentTimeMillis() + ".png";
    }

    // 车辆基础信息id
    int carBaseId;
    String token;
    // 服务端返回的车辆详情
    CarDetail carDetail;
    CarDetail.DataBean dataBean;
    List<CarDetail.DataBean.CarImgsBean> carImgs;

    // 颜色选择框
    SelectCarPopupWindow mColroPopupWindow;
    // 省份选择弹窗
    SelectProvincePopupWindow mSelectProvincePopupWindow;
    private TextView mProvince;

    //车辆申请信息
    ApplyCarData applyCarData;
    private EditText mDescribe;

    private ImageView mLeft, mRight, mAppearance, mCard;
    private ImageView mLeftDelete, mRightDelete, mAppearanceDelete, tvuploadpicture,mCardDelete;

    // 申请价格
    String applyPrice;
    private Button mSubmit;

    @Override
    public void initView() {
        setContentView(R.layout.activity_modify_car_info);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mFinish = (Button) findViewById(R.id.bt_modify_car_info_finish);
        mEtModifyPrice = (EditText) findViewById(R.id.modify_car_info_modify_price);
        mTvModifyPrice = (TextView) findViewById(R.id.modify_car_info_modify_price_text);
        mTvSalePrice = (TextView) findViewById(R.id.modify_car_info_sale_price);
        mTvSalePriceText = (TextView) findViewById(R.id.modify_car_info_sale_price_text);
        mCarInfoDes = (TextView) findViewById(R.id.modify_car_info_des);
        mCarName = (TextView) findViewById(R.id.modify_car_info_name);
        mAddPicture = (TextView) findViewById(R.id.tv_upload_picture);
        mGridView = (GridView) findViewById(R.id.gv_apply_buy_car_picture);

        mLeft = (ImageView) findViewById(R.id.iv_apply_buy_car_left);// 左前
        mLeftDelete = (ImageView) findViewById(R.id.iv_apply_buy_car_left_delete);
        mRight = (ImageView) findViewById(R.id.iv_apply_buy_car_right);// 正前
        mRightDelete = (ImageView) findViewById(R.id.iv_apply_buy_car_right_delete);
        mAppearance = (ImageView) findViewById(R.id.iv_apply_buy_car_appearance);//侧面
        mAppearanceDelete = (ImageView) findViewById(R.id.iv_apply_buy_car_appearance_delete);
        mCard = (ImageView) findViewById(R.id.iv_apply_buy_car_card);//右后
        mCardDelete = (ImageView) findViewById(R.id.iv_apply_buy_car_card_delete);

        mDescribe = (EditText) findViewById(R.id.et_apply_buy_car_describe);
    }

    @Override
    public void initData() {
        mTitle.setText("立即上架");
        mTvSalePriceText.setText("收车放款金额:");
        mTvModifyPrice.setText("编辑售价");
        mEtModifyPrice.setHint("请输入销售价格");
        // Missing extra gives -1, which is still posted to the server as the car id.
        carBaseId = getIntent().getIntExtra("carBaseId", -1);
        token = PreferUtils.getString(getApplicationContext(), "token", null);

        // The adapter is given fileList, so every change to that list in this class is followed by
        // notifyDataSetChanged.
        mAdapter = new CheckReportImageAdapter
                (getApplicationContext(), fileList, R.layout.item_grid_image, new InterClick() {

                    @Override
                    public void submitClick(View v) {

                    }

                    @Override
                    public void deleteClick(View v) {
                        // The tag holds the grid position. The int cast selects List.remove(int
                        // index) rather than remove(Object), and the same position then drops the
                        // matching entry from pictureInfoList, keeping the two lists aligned.
                        fileList.remove((int) (v.getTag()));
                        deletePicture((Integer) v.getTag());
                        mAdapter.notifyDataSetChanged();
                    }
                });
        mGridView.setAdapter(mAdapter);
        getServerData();
    }

    /**
     * Removes entry pos from pictureInfoList for a phone photo (carImgId -1) and for a server
     * image alike, so modifyPrice will no longer send it either way.
     */
    private void deletePicture(int pos) {
        UploadPicture uploadPicture = pictureInfoList.get(pos);
        if (uploadPicture.carImgId == -1) { // 手机图片
            pictureInfoList.remove(pos);
        } else { // 服务器返回图片
            pictureInfoList.remove(pos);
        }
    }

    // 清空本地所有文件
    private void removeAllFiles() {
        // Deletes the compressed and downloaded extra-photo files from disk; the lists themselves
        // are cleared by the caller afterwards.
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            file.delete();
        }
        // Runs over slot keys 1 to 4 and deletes each present slot's file.
        for (int i = 1; i < 5; i++) {
            if (fileSoleMap.containsKey(i)) {
                fileSoleMap.get(i).file.delete();
            }
        }
    }

    /**
     * Posts the token and carBaseId to fetch the car detail. A non-empty body is parsed, and an
     * error only shows a toast, so dataBean stays null and checkImageInfo later refuses to submit.
     */
    private void getServerData() {
        String url = Constant.RequestCarDetail;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        params.addBodyParameter("carBaseId", "" + carBaseId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    paraseCarDetail(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtils.showToastSafe("获取车辆信息失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 解析车辆详情
     */
    private void paraseCarDetail(String result) {
        Gson gson = new Gson();
        // Each level is null-checked in turn. Pictures are handled before base info, and each part
        // is skipped independently when its field is absent.
        carDetail = gson.fromJson(result, CarDetail.class);
        if (carDetail != null) {
            if (carDetail.data != null) {
                if (carDetail.data.get(0) != null) {
                    dataBean = carDetail.data.get(0);
                    if (dataBean.carImgs != null) {
                        setPictureData();
                    }
                    if (dataBean.carBase != null) {
                        // Called with the parsed carBase before the text fields are filled from
                        // it.
                        CarDetail.getBaseInfo(dataBean.carBase);
                        setBaseInfo();
                    }
                }
            }
        }
    }

    /**
     * 设置车辆信息数据
     */
    private void setBaseInfo() {
        // Both beans come from the first data entry; applyCar supplies the price shown and the
        // remark.
        CarDetail.DataBean.CarBaseBean carBase = dataBean.carBase;
        CarDetail.DataBean.ApplyCarBean carApply = dataBean.applyCar;
        // 设置车名
        mCarName.setText(carBase.carName);
        // Joins three fields into one line, for example licensingTime 2015, mileage 3.5 and
        // carBelong X give "2015年上牌 | 3.5万公里 | X".
        mCarInfoDes.setText(carBase.licensingTime + "年上牌 | " + carBase.mileage + "万公里 | " + carBase.carBelong);
        // 设置申请价格
        mTvSalePrice.setText(carApply.applyPrice + "");
        // 设置备注
        mDescribe.setText(carApply.remark);
    }

    private void setPictureData() {
        // Only a non-empty image list starts a download. For example, three images with one empty
        // imgPath put two URLs in urlList, while downLoadFromUrl still loops over all three
        // carImgs.
        if (carDetail.data.get(0).carImgs != null && carDetail.data.get(0).carImgs.size() > 0) {
            carImgs = carDetail.data.get(0).carImgs;
            for (int i = 0; i < carImgs.size(); i++) {
                String imgPath = carImgs.get(i).imgPath;
                if (!TextUtils.isEmpty(imgPath)) {
                    urlList.add(imgPath);
                }
            }
            // The download runs on its own thread, so this refresh happens before any file
            // arrives; the handler message sent at the end of the download does the real redraw.
            downLoadFromUrl();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener() {
        // The grid's delete buttons are not registered here; they go through the adapter's
        // InterClick instead.
        mBack.setOnClickListener(this);
        mAddPicture.setOnClickListener(this);
        mLeft.setOnClickListener(this);
        mLeftDelete.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mRightDelete.setOnClickListener(this);
        mAppearance.setOnClickListener(this);
        mAppearanceDelete.setOnClickListener(this);
        mCard.setOnClickListener(this);
        mCardDelete.setOnClickListener(this);
        mFinish.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            // Extra-photo button: clearing isSola makes the result append to the grid lists.
            case R.id.tv_upload_picture: //上传图片
                isSola = false;
                menuWindow = new SelectPicPopupWindow(PublisCarActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_modify_car_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_apply_buy_car_left: //左前
                // The slot number is set before the menu opens, because the compressed result is
                // routed by isSolaNum only after the camera or picker returns.
                isSolaNum = 1;
                isSola = true;
                menuWindow = new SelectPicPopupWindow(PublisCarActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_modify_car_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_apply_buy_car_left_delete: //左前删除
                // Deleting a slot resets the placeholder, drops the slot key so checkImageInfo
                // asks for that angle again, and hides the delete icon.
                mLeft.setImageResource(R.drawable.add_image);
                fileSoleMap.remove(1);
                urlSoleMap.remove(1);
                mLeftDelete.setVisibility(View.GONE);
                break;
            case R.id.iv_apply_buy_car_right: //正前
                isSolaNum = 2;
                isSola = true;
                menuWindow = new SelectPicPopupWindow(PublisCarActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_modify_car_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_apply_buy_car_right_delete: //正前删除
                Glide.with(PublisCarActivity.this).load(R.drawable.add_image).into(mRight);
                fileSoleMap.remove(2);
                urlSoleMap.remove(2);
                mRightDelete.setVisibility(View.GONE);
                break;
            case R.id.iv_apply_buy_car_appearance: //侧面
                isSolaNum = 3;
                isSola = true;
                menuWindow = new SelectPicPopupWindow(PublisCarActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_modify_car_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_apply_buy_car_appearance_delete: //侧面删除
                Glide.with(PublisCarActivity.this).load(R.drawable.add_image).into(mAppearance);
                fileSoleMap.remove(3);
                urlSoleMap.remove(3);
                mAppearanceDelete.setVisibility(View.GONE);
                break;
            case R.id.iv_apply_buy_car_card: //右后
                isSolaNum = 4;
                isSola = true;
                menuWindow = new SelectPicPopupWindow(PublisCarActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_modify_car_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_apply_buy_car_card_delete: //右后删除
                Glide.with(PublisCarActivity.this).load(R.drawable.add_image).into(mCard);
                fileSoleMap.remove(4);
                urlSoleMap.remove(4);
                mCardDelete.setVisibility(View.GONE);
                break;
            case R.id.bt_modify_car_info_finish:
                checkImageInfo();
                break;
        }
    }

    // 检查图片数量是否符合要求,车辆信息是否完整
    private void checkImageInfo() {
        // The price is trimmed before the emptiness test, so a field of spaces counts as empty.
        String price = mEtModifyPrice.getText().toString().trim();
        // 检查上传图片
        if (!fileSoleMap.containsKey(1) && isShowPicture) {
            UIUtils.showToastSafe("请上传左前图片");
            return;
        }
        if (!fileSoleMap.containsKey(2) && isShowPicture) {
            UIUtils.showToastSafe("请上传正前图片");
            return;
        }
        if (!fileSoleMap.containsKey(3) && isShowPicture) {
            UIUtils.showToastSafe("请上传侧面图片");
            return;
        }
        if (!fileSoleMap.containsKey(4) && isShowPicture) {
            UIUtils.showToastSafe("请上传右后图片");
            return;
        }
        if (fileList.size() < 4 && !isShowPicture) {
            UIUtils.showToastSafe("至少上传4张图片");
            return;
        }
        if (TextUtils.isEmpty(price)) {
            UIUtils.showToastSafe("请输入销售价格");
            return;
        }
        // dataBean is null when the detail request failed or was empty. modifyPrice reads
        // carDetail.data.get(0), so this check keeps it from running without details.
        if (dataBean == null) {
            UIUtils.showToastSafe("提交失败,请重新提交");
            return;
        }
        // The wait dialog opened here is dismissed by every callback of the request in
        // modifyPrice.
        WaitDialog.showDialog(this, "提交中...");
        modifyPrice();
    }

    /**
     * 提交上架请求
     */
    private void modifyPrice() {
        String descripe = mDescribe.getText().toString().trim();
        String price = mEtModifyPrice.getText().toString().trim();
        // The car id comes from the server's detail, not from the carBaseId extra.
        int id = carDetail.data.get(0).carBase.id;
        String url = Constant.RequestPublishCar;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        params.addBodyParameter("carBase.id", id + "");
        params.addBodyParameter("applyCar.remark", descripe);
        // checkImageInfo already rejected an empty price; a lone "." is also skipped here, so
        // currentPrice is then left out of the request.
        if (!TextUtils.isEmpty(price) && !".".equals(price)) {
            params.addBodyParameter("carBase.currentPrice", price);
        }

        // Slot k goes out as carImgs[k-1] with imgType "k" and its file as file[k]. The id field
        // is added only for a picture that came from the server, because local pictures carry -1.
        boolean hasLeftPicture = fileSoleMap.containsKey(1);
        if (hasLeftPicture) {
            UploadPicture uploadPicture = fileSoleMap.get(1);
            params.addBodyParameter("carImgs[0].imgType", "1");
            params.addBodyParameter("carImgs[0].imgName", uploadPicture.imgName);
            params.addBodyParameter("file[1]", uploadPicture.file);
            if (uploadPicture.carImgId != -1) { // 说明该图片是已上传图片修改
                params.addBodyParameter("carImgs[0].id", "" + uploadPicture.carImgId);
            }
        }
        boolean hasRightPicture = fileSoleMap.containsKey(2);
        if (hasRightPicture) {
            UploadPicture uploadPicture = fileSoleMap.get(2);

            params.addBodyParameter("carImgs[1].imgType", "2");
            params.addBodyParameter("carImgs[1].imgName", uploadPicture.imgName);
            params.addBodyParameter("file[2]", uploadPicture.file);
            if (uploadPicture.carImgId != -1) { // 说明该图片是已上传图片修改
                params.addBodyParameter("carImgs[1].id", "" + uploadPicture.carImgId);
            }
        }
        boolean hasAppearancePicture = fileSoleMap.containsKey(3);
        if (hasAppearancePicture) {
            UploadPicture uploadPicture = fileSoleMap.get(3);
            params.addBodyParameter("carImgs[2].imgType", "3");
            params.addBodyParameter("carImgs[2].imgName", uploadPicture.imgName);
            params.addBodyParameter("file[3]", uploadPicture.file);
            if (uploadPicture.carImgId != -1) { // 说明该图片是已上传图片修改
                params.addBodyParameter("carImgs[2].id", "" + uploadPicture.carImgId);
            }
        }
        boolean hasCardPicture = fileSoleMap.containsKey(4);
        if (hasCardPicture) {
            UploadPicture uploadPicture = fileSoleMap.get(4);
            params.addBodyParameter("carImgs[3].imgType", "4");
            params.addBodyParameter("carImgs[3].imgName", uploadPicture.imgName);
            params.addBodyParameter("file[4]", uploadPicture.file);
            if (uploadPicture.carImgId != -1) { // 说明该图片是已上传图片修改
                params.addBodyParameter("carImgs[3].id", "" + uploadPicture.carImgId);
            }
        }
        // Extra photos follow the four slots: entry i becomes carImgs[i+4] with imgType "0" and
        // file[i+5]. For example, two extras give carImgs[4], carImgs[5], file[5] and file[6].
        for (int i = 0; i < pictureInfoList.size(); i++) {
            UploadPicture uploadPicture = pictureInfoList.get(i);
            params.addBodyParameter("carImgs[" + (i + 4) + "].imgType", "0");
            params.addBodyParameter("carImgs[" + (i + 4) + "].imgName", uploadPicture.imgName);
            params.addBodyParameter("file[" + (i + 5) + "]", uploadPicture.file);
            if (uploadPicture.carImgId != -1) { // 说明该图片是已上传图片修改
                params.addBodyParameter("carImgs[" + (i + 4) + "].id", "" + uploadPicture.carImgId);
            }
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // errorCode 0 means the car is on sale; any other code shows the server's
                // errorText and keeps the screen open so the user can retry.
                Gson gson = new Gson();
                ConformData conformData = gson.fromJson(result, ConformData.class);
                if (conformData.errorCode == 0) {
                    UIUtils.showToastSafe("上架成功");
                    // Files are deleted while the lists still reference them; only then are the
                    // lists cleared and the screen closed.
                    removeAllFiles();
                    fileList.clear();
                    pictureInfoList.clear();
                    urlList.clear();
                    mAdapter.notifyDataSetChanged();
                    finish();
                } else {
                    UIUtils.showToastSafe(conformData.errorText);
                }
                // Dismissed in every callback, including onFinished, so the dialog closes whether
                // the request succeeds, fails or is cancelled.
                WaitDialog.dismissDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WaitDialog.dismissDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                WaitDialog.dismissDialog();
            }

            @Override
            public void onFinished() {
                WaitDialog.dismissDialog();
            }
        });
    }

    private void takePhoto() {
        // From API 23 the camera permission is checked at runtime. If it is missing, it is
        // requested and onRequestPermissionsResult starts the camera once it is granted.
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
            } else {
                try {
                    // Created once and kept, because onActivityResult reads its current photo path
                    // after the camera returns.
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = captureManager.createImageFile();
                    // The camera app writes the full-size photo into photoFile through a content
                    // URI from FileProvider, instead of returning a thumbnail.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.rendaren.wholesale.provider",
                            photoFile));
                    // Request code 1 marks a direct camera capture, separate from the picker's
                    // code 11 in onActivityResult.
                    startActivityForResult(intent, 1);
                } catch (IOException e) {
                    Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } else {
            // Below API 23 no runtime permission is needed, so the camera starts directly the same
            // way.
            try {
                if (captureManager == null) {
                    captureManager = new ImageCaptureManager(this);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photoFile = captureManager.createImageFile();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.rendaren.wholesale.provider",
                        photoFile));
                startActivityForResult(intent, 1);
            } catch (IOException e) {
                Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Here the request code is a permission request id: 11 for the camera and 22 for storage.
        // The same numbers are reused as activity request codes elsewhere.
        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        if (captureManager == null) {
                            captureManager = new ImageCaptureManager(this);
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File photoFile = captureManager.createImageFile();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.rendaren.wholesale.provider",
                                photoFile));
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PublisCarActivity.this, "权限拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PREVIEW_CODE:
                // Storage granted: the picker opens with the same settings as in pickPhoto, so the
                // result returns on code 11.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    PhotoPickerIntent intent = new PhotoPickerIntent(PublisCarActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true); // 是否显示拍照
                    if (isSola) {
                        intent.setMaxTotal(1); // 最多选择照片数量
                    } else {
                        intent.setMaxTotal(20); // 最多选择照片数量
                    }
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);
                } else {
                    Toast.makeText(PublisCarActivity.this, "权限拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    private void pickPhoto() {
        // From API 23 storage read permission is checked. The picker is always started with
        // REQUEST_CAMERA_CODE, so its results come back on 11 rather than 22.
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PREVIEW_CODE);
            } else {
                try {
                    PhotoPickerIntent intent = new PhotoPickerIntent(PublisCarActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true); // 是否显示拍照
                    if (isSola) {
                        intent.setMaxTotal(1); // 最多选择照片数量
                    } else {
                        intent.setMaxTotal(20); // 最多选择照片数量
                    }
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } else {
            PhotoPickerIntent intent = new PhotoPickerIntent(PublisCarActivity.this);
            intent.setSelectModel(SelectModel.MULTI);
            intent.setShowCarema(true); // 是否显示拍照
            if (isSola) {
                intent.setMaxTotal(1); // 最多选择照片数量
            } else {
                intent.setMaxTotal(20); // 最多选择照片数量
            }
            startActivityForResult(intent, REQUEST_CAMERA_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are read. A child that finishes with result code 1 makes this
        // screen also return 1 to its caller and close.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    //MULTI模式
                    loadAdpater(data.getStringArrayListExtra("select_result"));
                    break;
                // 预览返回
                case REQUEST_PREVIEW_CODE:
                    loadAdpater(data.getStringArrayListExtra("preview_result"));
                    break;
                // 拍照返回
                case 1:
                    // The path is taken from captureManager, added to the gallery, then fed
                    // through loadAdpater as a one-item list like a picker result.
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(captureManager.getCurrentPhotoPath());
                        loadAdpater(paths);
                    }
                    break;
            }
        } else if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * 设置车辆图片
     */
    private void loadAdpater(ArrayList<String> paths) {

        // An empty selection does nothing, so a pick with nothing chosen leaves the slots and the
        // grid unchanged.
        if (paths.size() > 0) {
            if (isSola) {
                setSola(paths);//单张选择图片
            } else {
                clickBtnStartZip(paths);//所有图片
            }
        }
    }

    private void setSola(ArrayList<String> path) {

        // Compresses into the directory from getZipPath; the listener receives the compressed
        // paths, not the originals.
        BmpZipTask zipTask = new BmpZipTask(handler);
        zipTask.setZipPath(getZipPath());
        zipTask.execute(path);
        zipTask.setLoadDataComplete(new BmpZipTask.isLoadDataListener() {
            @Override
            public void loadComplete(List<String> compressPaths) {
                // Every compressed path writes the same slot, so if several came back the last one
                // would win; the picker limits a slot pick to one photo.
                for (int i = 0; i < compressPaths.size(); i++) {
                    File file = new File(compressPaths.get(i));
                    String path = compressPaths.get(i);
                    if (isSolaNum == 1) {
                        // -1 marks the picture as local, so modifyPrice sends no id for it, and
                        // the file name becomes its imgName.
                        UploadPicture uploadPicture = UploadPicture.setUpLoadPicture(file, -1, getSplitPath(path));
                        fileSoleMap.put(1, uploadPicture);
                        mLeftDelete.setVisibility(View.VISIBLE);
                        Glide.with(PublisCarActivity.this).load(file).centerCrop().crossFade().into(mLeft);
                    } else if (isSolaNum == 2) {
                        UploadPicture uploadPicture = UploadPicture.setUpLoadPicture(file, -1, getSplitPath(path));
                        fileSoleMap.put(2, uploadPicture);
                        mRightDelete.setVisibility(View.VISIBLE);
                        Glide.with(PublisCarActivity.this).load(file).centerCrop().crossFade().into(mRight);
                    } else if (isSolaNum == 3) {
                        UploadPicture uploadPicture = UploadPicture.setUpLoadPicture(file, -1, getSplitPath(path));
                        fileSoleMap.put(3, uploadPicture);
                        mAppearanceDelete.setVisibility(View.VISIBLE);
                        Glide.with(PublisCarActivity.this).load(file).centerCrop().crossFade().into(mAppearance);
                    } else if (isSolaNum == 4) {
                        UploadPicture uploadPicture = UploadPicture.setUpLoadPicture(file, -1, getSplitPath(path));
                        fileSoleMap.put(4, uploadPicture);
                        mCardDelete.setVisibility(View.VISIBLE);
                        Glide.with(PublisCarActivity.this).load(file).centerCrop().crossFade().into(mCard);
                    }
                }
            }
        });

    }

    /**
     * 截取图片名字
     */
    public String getSplitPath(String path) {
        // Returns the text after the last "/", for example "/a/b/c.png" gives "c.png". A path
        // without "/" is returned whole, and a trailing "/" is ignored because split drops
        // trailing empty strings.
        String[] split = path.split("/");
        return split[split.length - 1];
    }

    /**
     * 对图片进行压缩
     */
    private void clickBtnStartZip(ArrayList<String> path) {

        // Each compressed file is added to fileList and pictureInfoList in the same order, which
        // keeps index i of both lists on the same picture.
        BmpZipTask zipTask = new BmpZipTask(handler);
        zipTask.setZipPath(getZipPath());
        zipTask.execute(path);
        zipTask.setLoadDataComplete(new BmpZipTask.isLoadDataListener() {
            @Override
            public void loadComplete(List<String> compressPaths) {
                for (int i = 0; i < compressPaths.size(); i++) {
                    File file = new File(compressPaths.get(i));
                    fileList.add(file);
                    UploadPicture uploadPicture = UploadPicture.setUpLoadPicture(file, -1, getSplitPath(compressPaths.get(i)));
                    pictureInfoList.add(uploadPicture);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private String getZipPath() {
        String path = null;
        // Prefers the external cache when storage is mounted, else the internal cache. The result
        // is null when neither is available.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = getExternalCacheDir() + "/ImageZipDemo/";
        } else if (getCacheDir() != null) {
            path = getCacheDir() + "/ImageZipDemo/";
        }
        return path;
    }

    /**
     * 根据url下载图片文件
     */
    public void downLoadFromUrl() {
        // The network reads run off the main thread, since Android throws
        // NetworkOnMainThreadException for network I/O on the UI thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // An image that throws is skipped, and the remaining images are still handled.
                for (int i = 0; i < carImgs.size(); i++) {
                    try {

                        // Each image is saved in the external storage root under its server
                        // imgName, so two images with the same name share one file.
                        File baseDir = Environment.getExternalStorageDirectory();
                        File tempFile = new File(baseDir, carImgs.get(i).imgName);
                        // Resolves the name against the base directory; a name such as "../x"
                        // resolves outside it and that image is skipped.
                        if (!isInsideDirectory(baseDir, tempFile)) {
                            continue;
                        }
                        // 创建URL
                        URL url = new URL(carImgs.get(i).imgPath);
                        // 创建连接
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        // Fails the connect step after 3 seconds; the exception is caught below
                        // and only that image is skipped.
                        conn.setConnectTimeout(3000);
                        conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                        InputStream inputStream = conn.getInputStream();
                        byte[] getData = readInputStream(inputStream);
                        // 文件保存位置
                        FileOutputStream fos = new FileOutputStream(tempFile);
                        fos.write(getData);
                        // imgType 1 to 4 fills the matching slot and keeps the server id. Any
                        // other type becomes an extra photo added to both fileList and
                        // pictureInfoList in the same order.
                        if (carImgs.get(i).imgType == 1) {
                            UploadPicture uploadPicture = UploadPicture.setUpLoadPicture(tempFile, carImgs.get(i).id, carImgs.get(i).imgName);
                            fileSoleMap.put(1, uploadPicture);
                        } else if (carImgs.get(i).imgType == 2) {
                            UploadPicture uploadPicture = UploadPicture.setUpLoadPicture(tempFile, carImgs.get(i).id, carImgs.get(i).imgName);
                            fileSoleMap.put(2, uploadPicture);
                        } else if (carImgs.get(i).imgType == 3) {
                            UploadPicture uploadPicture = UploadPicture.setUpLoadPicture(tempFile, carImgs.get(i).id, carImgs.get(i).imgName);
                            fileSoleMap.put(3, uploadPicture);
                        } else if (carImgs.get(i).imgType == 4) {
                            UploadPicture uploadPicture = UploadPicture.setUpLoadPicture(tempFile, carImgs.get(i).id, carImgs.get(i).imgName);
                            fileSoleMap.put(4, uploadPicture);
                        } else {
                            fileList.add(tempFile);
                            UploadPicture uploadPicture = UploadPicture.setUpLoadPicture(tempFile, carImgs.get(i).id, carImgs.get(i).imgName);
                            pictureInfoList.add(uploadPicture);
                        }
                        if (fos != null)
                            fos.close();
                        if (inputStream != null)
                            inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sent once after the whole loop, so the UI redraws a single time with every slot
                // and extra that downloaded.
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Compares canonical paths so "." and ".." segments are resolved first. The separator is
     * appended to the base so that, for example, base "/sd/0" gives prefix "/sd/0/" and a sibling
     * "/sd/0abc/x" does not match.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * 从输入流中获取字节数组
     */
    public static byte[] readInputStream(InputStream inputStream) throws IOException {
        // Copies in 1024-byte chunks until read returns -1; an empty stream yields an empty array.
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns all bytes
        // written.
        bos.close();
        return bos.toByteArray();
    }

}
