/*
 * Loads one car's detail from the server using carBaseId and the stored token, shows its name,
 * summary and sale price, and lets the user change the sale price and the car's photos before
 * posting everything back. Photos come in two groups. Four fixed slots are keyed 1 to 4 in
 * fileSoleMap and filled one image at a time; a free gallery is kept in fileList and
 * pictureInfoList, aligned by index. Server images are downloaded on a worker thread into these
 * same structures, and the handler then redraws the slots and grid; picked or captured images go
 * through BmpZipTask compression first. isSola and isSolaNum, set when a slot or the add button is
 * tapped, decide where the next chosen images land, and a successful submit deletes the local
 * files and closes the screen.
 */
package cn.rendaren.wholesale.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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
 * Edit screen for an existing car listing; the lifecycle hooks initView, initData and initListener
 * come from BaseActivity, and clicks arrive in processClick keyed by view id.
 */
public class ModifyCarInfoActivity extends BaseActivity {


    private ImageView mBack;
    private TextView mTitle;
    private Button mFinish;
    private EditText mEtModifyPrice;
    private TextView mTvModifyPrice;
    private TextView mTvSalePrice;
    private TextView mTvSalePriceText;
    private TextView mCarInfoDes;
    private TextView mCarName;
    private GridView mGridView;
    private TextView mProvince;
    private TextView mAddPicture;
    /**
     * Holds the most recently built picture-source popup; a new one is made on every tap, and
     * itemsOnClick dismisses whatever this field points to, so it must always be the popup
     * currently shown.
     */
    SelectPicPopupWindow menuWindow;
    SelectProvincePopupWindow mSelectProvincePopupWindow;
    SelectCarPopupWindow mColroPopupWindow;
    ApplyCarData applyCarData;
    /**
     * Used twice: as the request code for the camera permission and as the request code for the
     * photo picker activity, whose result onActivityResult reads under the "select_result" extra.
     * The camera capture itself uses request code 1 instead.
     */
    private static final int REQUEST_CAMERA_CODE = 11;
    /**
     * Request code for the storage permission; onActivityResult also accepts it and reads the
     * "preview_result" extra.
     */
    private static final int REQUEST_PREVIEW_CODE = 22;
    /**
     * Created lazily before the first capture and kept, because onActivityResult for request code
     * 1 reads the current photo path from this same instance after the camera returns.
     */
    private ImageCaptureManager captureManager;
    /**
     * Upload descriptors for the gallery images, kept index-aligned with fileList: entry i here
     * describes file i there. A carImgId of -1 marks an image that is not yet on the server.
     */
    private List<UploadPicture> pictureInfoList=new ArrayList<>();
    /**
     * Files shown by the grid adapter, which was built over this very list, so adds and removes
     * appear after notifyDataSetChanged.
     */
    private List<File> fileList=new ArrayList<>();
    CheckReportImageAdapter mAdapter;
    private ImageView mLeft;
    private ImageView mLeftDelete;
    private ImageView mRight;
    private ImageView mRightDelete;
    private ImageView mAppearance;
    private ImageView mAppearanceDelete;
    private ImageView mCard;
    private ImageView mCardDelete;
    private ImageView tvuploadpicture;
    /**
     * Fixed photo slots keyed 1 to 4 (left front, right front, appearance, card, by the views they
     * feed); a missing key means the slot is empty and blocks submit while isShowPicture is true.
     */
    private HashMap<Integer,UploadPicture> fileSoleMap=new HashMap<>();
    private HashMap<Integer,String> urlSoleMap=new HashMap<>();
    /**
     * Collects the non-empty image URLs from the server detail; cleared after a successful submit.
     */
    private List<String> urlList=new ArrayList<>();
    /**
     * Chooses the submit check: true requires all four slot images, false instead requires at
     * least four gallery images.
     */
    private boolean isShowPicture=true;
    /**
     * Car to load; -1 when the starting intent carried no "carBaseId" extra.
     */
    int carBaseId;
    /**
     * Session token from preferences, sent with both requests; null when none is stored.
     */
    String token;

    CarDetail carDetail;
    CarDetail.DataBean dataBean;
    /**
     * Server image list from the first detail entry, read by the download thread.
     */
    List<CarDetail.DataBean.CarImgsBean> carImgs;
    /**
     * Built without an explicit looper, so it is bound to the thread that creates the activity,
     * the main thread, and its redraw runs there. downLoadFromUrl sends it one message when
     * downloads finish; the message content is not read.
     */
    Handler handler = new Handler() {
        // Redraws all four slots from fileSoleMap and refreshes the grid, so it reflects whatever
        // the download thread stored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A filled slot gets its delete button and its file loaded with a center crop; an
            // empty slot only hides the delete button and keeps its current image.
            if (fileSoleMap.containsKey(1)){
                mLeftDelete.setVisibility(View.VISIBLE);
                Glide.with(ModifyCarInfoActivity.this).load(fileSoleMap.get(1).file).centerCrop().crossFade().into(mLeft);
            }else {
                mLeftDelete.setVisibility(View.GONE);
            }
            if (fileSoleMap.containsKey(2)){
                mRightDelete.setVisibility(View.VISIBLE);
                Glide.with(ModifyCarInfoActivity.this).load(fileSoleMap.get(2).file).centerCrop().crossFade().into(mRight);
            }else {
                mRightDelete.setVisibility(View.GONE);
            }
            if (fileSoleMap.containsKey(3)){
                mAppearanceDelete.setVisibility(View.VISIBLE);
                Glide.with(ModifyCarInfoActivity.this).load(fileSoleMap.get(3).file).centerCrop().crossFade().into(mAppearance);
            }else {
                mAppearanceDelete.setVisibility(View.GONE);
            }
            if (fileSoleMap.containsKey(4)){
                mCardDelete.setVisibility(View.VISIBLE);
                Glide.with(ModifyCarInfoActivity.this).load(fileSoleMap.get(4).file).centerCrop().crossFade().into(mCard);
            }else {
                mCardDelete.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    private boolean isSola=false;//是否是单独的车牌照，行驶证等，为true时上传单张照片
    /**
     * Holds 1 to 4, matching the fileSoleMap keys; it is read only when compression finishes, and
     * only while isSola is true.
     */
    private int isSolaNum=1;//判断是几号图片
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
        mLeft= (ImageView) findViewById(R.id.iv_apply_buy_car_left);//左前
        mLeftDelete= (ImageView) findViewById(R.id.iv_apply_buy_car_left_delete);//左删除
        mRight= (ImageView) findViewById(R.id.iv_apply_buy_car_right);//右前
        mRightDelete= (ImageView) findViewById(R.id.iv_apply_buy_car_right_delete);//右删除
        mAppearance= (ImageView) findViewById(R.id.iv_apply_buy_car_appearance);//车身外观
        mAppearanceDelete= (ImageView) findViewById(R.id.iv_apply_buy_car_appearance_delete);//车身外观删除
        mCard= (ImageView) findViewById(R.id.iv_apply_buy_car_card);//评估表卡
        mCardDelete= (ImageView) findViewById(R.id.iv_apply_buy_car_card_delete);//评估表卡删除

    }

    @Override
    public void initData() {
        mTitle.setText("修改车辆信息");
        carBaseId = getIntent().getIntExtra("carBaseId", -1);
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        mAdapter = new CheckReportImageAdapter(getApplicationContext(), fileList, R.layout.item_grid_image, new InterClick() {
            @Override
            public void submitClick(View v) {

            }
            @Override
            public void deleteClick(View v) {
                // The delete view's tag holds the grid position; the cast makes this the index
                // overload of remove, and deletePicture removes the same index from
                // pictureInfoList, keeping the two lists aligned. Example: tag 2 drops the third
                // file and the third descriptor.
                fileList.remove((int)v.getTag());
                deletePicture((int)v.getTag());
                mAdapter.notifyDataSetChanged();
            }
        });
        mGridView.setAdapter(mAdapter);
        getServerData();


    }

    /**
     * Both branches remove the entry at pos, so a deleted image, whether local or from the server,
     * is simply left out of the next submit request.
     */
    private void deletePicture(int pos){
        UploadPicture uploadPicture= pictureInfoList.get(pos);
        if (uploadPicture.carImgId==-1){
            pictureInfoList.remove(pos);//服务器没有的图片直接删除
        }else {
            pictureInfoList.remove(pos);//服务器有的图片也删除
        }
    }
    /**
     * Deletes the gallery files and every filled slot file from disk. It must run before the lists
     * are cleared, because the lists hold the only File references here; i runs 1 to 4 to cover
     * each slot key.
     */
    private void removeAllFiles(){
        for (int i=0;i<fileList.size();i++){
            File file=fileList.get(i);
            file.delete();
        }
        for (int i=1;i<5;i++){
            if (fileSoleMap.containsKey(i)){
                File file=fileSoleMap.get(i).file;
                file.delete();
            }
        }
    }

    /**
     * A failure shows a toast, while cancellation is ignored and an empty response body is not
     * parsed. In each case the screen keeps its empty fields.
     */
    private void getServerData() {
        String url = Constant.RequestCarDetail;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        // Sent as a string; when the intent lacked the extra this is "-1".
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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Only the first element of data is used. Images are handled before base info, so the
     * downloads start even when carBase is missing.
     */
    private void paraseCarDetail(String result) {
        Gson gson = new Gson();
        carDetail = gson.fromJson(result, CarDetail.class);
        if (carDetail != null) {
            // The nested checks stop on a null data list or null first entry; the screen then
            // stays empty and checkImageInfo later refuses to submit because dataBean is still
            // null.
            if (carDetail != null && carDetail.data != null && carDetail.data.get(0) != null) {
                dataBean = carDetail.data.get(0);
                if (dataBean.carImgs != null) {
                    setPictureData();
                }
                if (dataBean.carBase != null) {
                    CarDetail.getBaseInfo(dataBean.carBase);
                    setBaseInfo();
                }
            }
        }
    }

    /**
     * Builds the summary line from the car base and the sale price from applyCar. Example:
     * licensingTime 2015, mileage 3.5 and carBelong X give "2015年上牌 | 3.5万公里 | X".
     */
    private void setBaseInfo() {
        CarDetail.DataBean.CarBaseBean carBase = dataBean.carBase;
        CarDetail.DataBean.ApplyCarBean carApply = dataBean.applyCar;
        mCarName.setText(carBase.carName);
        mCarInfoDes.setText(carBase.licensingTime + "年上牌 | " + carBase.mileage + "万公里 | " + carBase.carBelong);
        // Shows the server price; modifyPrice sends this same value again when the edit box is
        // left empty.
        mTvSalePrice.setText(carApply.sellPrice + "");
    }

    /**
     * Collects the non-empty URLs, then starts the background download. The notifyDataSetChanged
     * here runs before any file arrives; the handler refreshes the grid again once the thread
     * ends.
     */
    private void setPictureData() {
        if (carDetail!=null&&carDetail.data.get(0).carImgs!=null&&carDetail.data.get(0).carImgs.size()>0){
            carImgs = carDetail.data.get(0).carImgs;
            for (int i=0;i<carImgs.size();i++){
                String imgPath=carImgs.get(i).imgPath;
                if (!TextUtils.isEmpty(imgPath)){
                    urlList.add(imgPath);
                }
            }
            downLoadFromUrl();
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void initListener() {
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
        switch (v.getId()){
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.bt_modify_car_info_finish:
                checkImageInfo();
                break;
            // The add button sets isSola to false, so the next chosen images go to the gallery
            // lists rather than a slot.
            case R.id.tv_upload_picture:
                //点击图片
                isSola=false;
                menuWindow = new SelectPicPopupWindow(ModifyCarInfoActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_modify_car_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Each slot tap records its number before opening the popup, because the compression
            // callback reads isSolaNum only later; tapping another slot before that callback fires
            // sends the result to the newer slot.
            case R.id.iv_apply_buy_car_left:
                isSolaNum=1;
                isSola=true;
                menuWindow = new SelectPicPopupWindow(ModifyCarInfoActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_modify_car_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Removing the key empties the slot, so with isShowPicture true the submit check stops
            // at this slot until a new image is chosen.
            case R.id.iv_apply_buy_car_left_delete:
                mLeft.setImageResource(R.drawable.add_image);
                fileSoleMap.remove(1);
                urlSoleMap.remove(1);
                mLeftDelete.setVisibility(View.GONE);
                break;
            case R.id.iv_apply_buy_car_right:
                isSolaNum=2;
                isSola=true;
                menuWindow = new SelectPicPopupWindow(ModifyCarInfoActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_modify_car_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_apply_buy_car_right_delete:
                Glide.with(ModifyCarInfoActivity.this).load(R.drawable.add_image).into(mRight);
                fileSoleMap.remove(2);
                urlSoleMap.remove(2);
                mRightDelete.setVisibility(View.GONE);
                break;
            case R.id.iv_apply_buy_car_appearance:
                isSolaNum=3;
                isSola=true;
                menuWindow = new SelectPicPopupWindow(ModifyCarInfoActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_modify_car_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_apply_buy_car_appearance_delete:
                Glide.with(ModifyCarInfoActivity.this).load(R.drawable.add_image).into(mAppearance);
                fileSoleMap.remove(3);
                urlSoleMap.remove(3);
                mAppearanceDelete.setVisibility(View.GONE);
                break;
            case R.id.iv_apply_buy_car_card:
                isSolaNum=4;
                isSola=true;
                menuWindow = new SelectPicPopupWindow(ModifyCarInfoActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_modify_car_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_apply_buy_car_card_delete:
                Glide.with(ModifyCarInfoActivity.this).load(R.drawable.add_image).into(mCard);
                fileSoleMap.remove(4);
                urlSoleMap.remove(4);
                mCardDelete.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Checks run in order and only the first failure is reported. Example: slot 1 filled and slot
     * 2 empty shows the second message. dataBean must be set because modifyPrice reads the
     * applyCar id from the parsed detail, and the wait dialog opened here is closed by the request
     * callbacks.
     */
    private void checkImageInfo() {
        if (!fileSoleMap.containsKey(1)&&isShowPicture) {
            UIUtils.showToastSafe("请上传左前图片");
        }else if (!fileSoleMap.containsKey(2)&&isShowPicture) {
            UIUtils.showToastSafe("请上传正前图片");
        }else if (!fileSoleMap.containsKey(3)&&isShowPicture) {
            UIUtils.showToastSafe("请上传侧面图片");
        }else if (!fileSoleMap.containsKey(4)&&isShowPicture) {
            UIUtils.showToastSafe("请上传右后图片");
        }else if (fileList.size()<4&&!isShowPicture){
            UIUtils.showToastSafe("至少上传4张图片");
        }else if (dataBean==null){
            UIUtils.showToastSafe("提交失败,请重新提交");
        }else {
            WaitDialog.showDialog(this,"提交中...");
            modifyPrice();
        }
    }

    private void modifyPrice() {
        // Trimmed text of the price box; an empty value or a lone "." keeps the server price
        // instead.
        String price = mEtModifyPrice.getText().toString().trim();
        int id = carDetail.data.get(0).applyCar.id;
        String url = Constant.RequestModifySellPrice;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        params.addBodyParameter("applyCar.id", "" + id);
        // Example: an empty box with a server sellPrice of 12.5 sends "12.5"; typing "13" sends
        // "13".
        if (TextUtils.isEmpty(price) || ".".equals(price)) {
            params.addBodyParameter("applyCar.sellPrice", "" + carDetail.data.get(0).applyCar.sellPrice);
        } else {
            params.addBodyParameter("applyCar.sellPrice", price);
        }

        // Slot k is sent as carImgs[k-1] with imgType k and its file as file[k]; an id is added
        // only when carImgId is not -1, that is when the image came from the server, so it is
        // linked to the existing record rather than added as new.
        boolean hasLeftPicture=fileSoleMap.containsKey(1);
        if (hasLeftPicture){
            UploadPicture uploadPicture=fileSoleMap.get(1);
                params.addBodyParameter("carImgs[0].imgType", "1");
                params.addBodyParameter("carImgs[0].imgName", uploadPicture.imgName);
                params.addBodyParameter("file[1]", uploadPicture.file);
                if (uploadPicture.carImgId!=-1){
                    params.addBodyParameter("carImgs[0].id", "" + uploadPicture.carImgId);
                }
        }
        boolean hasRightPicture=fileSoleMap.containsKey(2);
        if (hasRightPicture){
            UploadPicture uploadPicture=fileSoleMap.get(2);
                params.addBodyParameter("carImgs[1].imgType", "2");
                params.addBodyParameter("carImgs[1].imgName", uploadPicture.imgName);
                params.addBodyParameter("file[2]", uploadPicture.file);
                if (uploadPicture.carImgId!=-1){
                    params.addBodyParameter("carImgs[1].id", "" + uploadPicture.carImgId);
                }
        }
        boolean hasAppearancePicture=fileSoleMap.containsKey(3);
        if (hasAppearancePicture){
            UploadPicture uploadPicture=fileSoleMap.get(3);
                params.addBodyParameter("carImgs[2].imgType", "3");
                params.addBodyParameter("carImgs[2].imgName", uploadPicture.imgName);
                params.addBodyParameter("file[3]", uploadPicture.file);
                if (uploadPicture.carImgId!=-1){
                    params.addBodyParameter("carImgs[2].id", "" + uploadPicture.carImgId);
                }
        }
        boolean hasCardPicture=fileSoleMap.containsKey(4);
        if (hasCardPicture){
            UploadPicture uploadPicture=fileSoleMap.get(4);
                params.addBodyParameter("carImgs[3].imgType", "4");
                params.addBodyParameter("carImgs[3].imgName", uploadPicture.imgName);
                params.addBodyParameter("file[4]", uploadPicture.file);

                if (uploadPicture.carImgId!=-1){
                    params.addBodyParameter("carImgs[3].id", "" + uploadPicture.carImgId);
                }
        }
        // Gallery entry i follows the four slots as carImgs[i+4] with imgType "0" and file[i+5].
        // Example: two gallery images use carImgs[4] and carImgs[5] with file[5] and file[6].
        // Indices start at 4 even when some slots are absent.
        for (int i = 0; i < pictureInfoList.size(); i++) {
            UploadPicture uploadPicture = pictureInfoList.get(i);
            // 如果存在说明原来服务器有，先传id，如果不存在，那么上传时候不传carImgId，因为没有，就是新上传的
            params.addBodyParameter("carImgs[" + (i+4) + "].imgType", "0");
            params.addBodyParameter("carImgs[" + (i+4) + "].imgName", uploadPicture.imgName);
                params.addBodyParameter("file[" + (i+5) +"]", uploadPicture.file);

            if (uploadPicture.carImgId!=-1){
                params.addBodyParameter("carImgs[" + (i+4) + "].id", "" + uploadPicture.carImgId);
            }
        }

        // An errorCode of 0 means success: local files are deleted, the lists are emptied and the
        // screen closes; otherwise the server's errorText is shown. dismissDialog is called on
        // every path, so the dialog closes whatever the outcome.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ConformData conformData = gson.fromJson(result, ConformData.class);
                if (conformData.errorCode == 0) {
                    UIUtils.showToastSafe("修改成功");
                    // Deletion comes before the clears because the lists hold the only references
                    // to these files.
                    removeAllFiles();
                    fileList.clear();
                    pictureInfoList.clear();
                    urlList.clear();
                    mAdapter.notifyDataSetChanged();
                    finish();
                } else {
                    UIUtils.showToastSafe(conformData.errorText);
                }
                WaitDialog.dismissDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WaitDialog.dismissDialog();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                WaitDialog.dismissDialog();
            }

            @Override
            public void onFinished() {
                WaitDialog.dismissDialog();
            }
        });
    }

    /**
     * On API 23 and above without CAMERA permission it only asks for it, and
     * onRequestPermissionsResult repeats the capture once it is granted. Otherwise it creates the
     * target file, hands the camera a FileProvider content Uri for it, and waits for request code
     * 1. The authority string must match the provider declared for the app.
     */
    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ModifyCarInfoActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
            } else {
                try {
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = captureManager.createImageFile();
                    Uri uri= FileProvider.getUriForFile(this,"cn.rendaren.wholesale.provider",photoFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, 1);
                } catch (IOException e) {
                    Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } else {
            try {
                if (captureManager == null) {
                    captureManager = new ImageCaptureManager(this);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photoFile = captureManager.createImageFile();
                Uri uri= FileProvider.getUriForFile(this,"cn.rendaren.wholesale.provider",photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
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
        switch (requestCode) {
            case REQUEST_CAMERA_CODE: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        if (captureManager == null) {
                            captureManager = new ImageCaptureManager(this);
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File photoFile = captureManager.createImageFile();
                        Uri uri= FileProvider.getUriForFile(this,"cn.rendaren.wholesale.provider",photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "权限拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case REQUEST_PREVIEW_CODE: {
                // The picker is capped at one image for a slot and twenty for the gallery, and it
                // is launched with REQUEST_CAMERA_CODE, so its result is read from
                // "select_result".
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true);
                    if (isSola){
                        intent.setMaxTotal(1);
                    }else {
                        intent.setMaxTotal(20);
                    }
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);
                } else {
                    Toast.makeText(this, "权限拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Mirrors takePhoto for the album: on API 23 and above without READ_EXTERNAL_STORAGE it
     * requests that permission under REQUEST_PREVIEW_CODE; otherwise it opens the multi-select
     * picker with the camera shortcut enabled.
     */
    private void pickPhoto() {
        if (Build.VERSION.SDK_INT >= 23) {
            int check = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (check != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ModifyCarInfoActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PREVIEW_CODE);
            } else {
                try {
                    PhotoPickerIntent intent = new PhotoPickerIntent(this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true);
                    // One image in slot mode, because setSola writes every result into the same
                    // key and only the last one would remain.
                    if (isSola){
                        intent.setMaxTotal(1);
                    }else {
                        intent.setMaxTotal(20);
                    }
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } else {
            PhotoPickerIntent intent = new PhotoPickerIntent(this);
            intent.setSelectModel(SelectModel.MULTI);
            intent.setShowCarema(true);
            if (isSola){
                intent.setMaxTotal(1);
            }else {
                intent.setMaxTotal(20);
            }
            startActivityForResult(intent, REQUEST_CAMERA_CODE);
        }
    }
    /**
     * Shared by every popup; it closes the current popup before starting the capture or pick, and
     * other ids only close it.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    //拍照
                    takePhoto();
                    break;
                case R.id.btn_pick_photo:
                    //相册选择图片
                    pickPhoto();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode ==Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    loadAdpater(data.getStringArrayListExtra("select_result"));
                    break;
                case REQUEST_PREVIEW_CODE:
                    loadAdpater(data.getStringArrayListExtra("preview_result"));
                    break;
                case 1:
                    // The path is null when no capture file was created; in that case nothing is
                    // added.
                    if (captureManager.getCurrentPhotoPath()!=null) {
                        captureManager.galleryAddPic();
                        ArrayList<String> paths= new ArrayList<>();
                        paths.add(captureManager.getCurrentPhotoPath());
                        loadAdpater(paths);
                    }
                    break;
                default:
                    break;
            }
        }else if(resultCode==1){
            setResult(1);
            finish();
        }
    }

    /**
     * Returns the current time in milliseconds followed by ".png".
     */
    private String getPhotoFileName() {
        return System.currentTimeMillis()+".png";
    }

    /**
     * An empty list does nothing; otherwise isSola sends the paths to the current slot or to the
     * gallery.
     */
    private void loadAdpater(ArrayList<String> paths) {
        if (paths.size()>0){
           if (isSola){setSola(paths);//单张照片
           }else{
               clickBtnStartZip(paths);
           }
    }
    }

    /**
     * Compresses into getZipPath and, when done, stores each result in slot isSolaNum with
     * carImgId -1 and the file name as imgName, then shows it. With more than one path, each
     * overwrites the same key and the last one remains.
     */
    private void setSola(ArrayList<String> path){
        BmpZipTask zipTask = new BmpZipTask(handler);
        zipTask.setZipPath(getZipPath());
        zipTask.execute(path);
        zipTask.setLoadDataComplete(new BmpZipTask.isLoadDataListener() {
            @Override
            public void loadComplete(List<String> compressPaths) {
                for (int i=0;i<compressPaths.size();i++){
                    File file= new File(compressPaths.get(i));
                    String path=compressPaths.get(i);
                    if (isSolaNum==1){
                        UploadPicture uploadPicture= UploadPicture.setUpLoadPicture(file,-1,getSplitPath(path));
                        fileSoleMap.put(1,uploadPicture);
                        mLeftDelete.setVisibility(View.VISIBLE);
                        Glide.with(ModifyCarInfoActivity.this).load(file).centerCrop().crossFade().into(mLeft);
                    }else if (isSolaNum==2){
                        UploadPicture uploadPicture= UploadPicture.setUpLoadPicture(file,-1,getSplitPath(path));
                        fileSoleMap.put(2,uploadPicture);
                        mRightDelete.setVisibility(View.VISIBLE);
                        Glide.with(ModifyCarInfoActivity.this).load(file).centerCrop().crossFade().into(mRight);
                    }else if (isSolaNum==3){
                        UploadPicture uploadPicture= UploadPicture.setUpLoadPicture(file,-1,getSplitPath(path));
                        fileSoleMap.put(3,uploadPicture);
                        mAppearanceDelete.setVisibility(View.VISIBLE);
                        Glide.with(ModifyCarInfoActivity.this).load(file).centerCrop().crossFade().into(mAppearance);
                    }else if (isSolaNum==4){
                        UploadPicture uploadPicture= UploadPicture.setUpLoadPicture(file,-1,getSplitPath(path));
                        fileSoleMap.put(4,uploadPicture);
                        mCardDelete.setVisibility(View.VISIBLE);
                        Glide.with(ModifyCarInfoActivity.this).load(file).centerCrop().crossFade().into(mCard);
                    }
                }
            }
        });
    }

    /**
     * Returns the part after the last '/'. Example: "/a/b/c.jpg" gives "c.jpg". A path with no '/'
     * is returned whole, and a trailing '/' is ignored because split drops trailing empty strings,
     * so "/a/b/" gives "b".
     */
    public String getSplitPath(String path){
        String[] split = path.split("/");
        return split[split.length-1];
    }


    /**
     * Compresses the chosen images and appends each result to fileList and pictureInfoList in the
     * same step, keeping them aligned; carImgId -1 marks them as new for modifyPrice.
     */
    private void clickBtnStartZip(ArrayList<String> path) {
        //开始压缩
        BmpZipTask zipTask = new BmpZipTask(handler);
        zipTask.setZipPath(getZipPath());
        zipTask.execute(path);
        zipTask.setLoadDataComplete(new BmpZipTask.isLoadDataListener() {
            @Override
            public void loadComplete(List<String> compressPaths) {
                for (int i=0;i<compressPaths.size();i++){
                    File file= new File(compressPaths.get(i));
                    fileList.add(file);
                    UploadPicture uploadPicture= UploadPicture.setUpLoadPicture(file,-1,getSplitPath(compressPaths.get(i)));
                    pictureInfoList.add(uploadPicture);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 图片压缩后的位置，字节数组可以保存文件
     */
    private String getZipPath(){
        // The result stays null when external storage is not mounted and getCacheDir returns null.
        String path = null;
        // 判断储存位置，优先放在外置位置
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = this.getExternalCacheDir() + "/ImageZipDemo/";
        } else {
            if (this.getCacheDir() != null) {
                path = this.getCacheDir() + "/ImageZipDemo/";
            }
        }
        return path;
    }



//-----------------------------------网络图片处理---------------------------------


    public void downLoadFromUrl() {

        // Runs on a worker thread. Each server image is saved under its imgName in external
        // storage. Types 1 to 4 go into fileSoleMap under the same key, and every other type is
        // added to fileList and pictureInfoList together. If two images share a type from 1 to 4,
        // the later one replaces the earlier one. An image that throws is skipped, and the rest
        // are still downloaded.
        new Thread(){
            @Override
            public void run() {
                super.run();
                for (int i=0;i<carImgs.size();i++){
                    try {
                        //把网络资源下载到sd卡
                        //下载的网页内容，就放在文件里面
                        //定义下载文件的保存位置  获取sd卡的目录
                        File tempFile = resolveInDirectory(Environment.getExternalStorageDirectory(), carImgs.get(i).imgName);
                        // A null result, from an empty name or a name resolving outside the
                        // storage root, skips this image without a request.
                        if (tempFile == null) {
                            continue;
                        }
                        //根据地址创建URL对象（网络访问的url）
                        URL url=new URL(carImgs.get(i).imgPath);
                        //根据URL打开连接，强转成HttpURLConnection
                        HttpURLConnection conn= (HttpURLConnection) url.openConnection();
                        // Only a connect timeout of 3000 ms is set, so an unreachable host fails
                        // this image after about three seconds and the loop moves on.
                        conn.setConnectTimeout(3000);
                        conn.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)"); //设置请求的头
                        //获取一个输入流
                        InputStream inputStream=conn.getInputStream();
                        // The whole response body is buffered in memory before anything is written
                        // to the file.
                        byte[] getData=readInputStream(inputStream);//读取到了二进制数据
                        //文件输出流
                        FileOutputStream fos=new FileOutputStream(tempFile);
                        fos.write(getData);//把二进制数据写入到文件中
                        // The server id is kept as carImgId, so modifyPrice sends it back as
                        // carImgs[n].id for this image.
                        if (carImgs.get(i).imgType==1){
                            //网络图片1号位图片，只能有1份
                            UploadPicture uploadPicture= UploadPicture.setUpLoadPicture(tempFile,carImgs.get(i).id,carImgs.get(i).imgName);
                            fileSoleMap.put(1,uploadPicture);
                        }else if (carImgs.get(i).imgType==2){
                            UploadPicture uploadPicture= UploadPicture.setUpLoadPicture(tempFile,carImgs.get(i).id,carImgs.get(i).imgName);
                            fileSoleMap.put(2,uploadPicture);
                        }else if (carImgs.get(i).imgType==3){
                            UploadPicture uploadPicture= UploadPicture.setUpLoadPicture(tempFile,carImgs.get(i).id,carImgs.get(i).imgName);
                            fileSoleMap.put(3,uploadPicture);
                        }else if (carImgs.get(i).imgType==4){
                            UploadPicture uploadPicture= UploadPicture.setUpLoadPicture(tempFile,carImgs.get(i).id,carImgs.get(i).imgName);
                            fileSoleMap.put(4,uploadPicture);
                        }else {
                            fileList.add(tempFile);
                            UploadPicture uploadPicture= UploadPicture.setUpLoadPicture(tempFile,carImgs.get(i).id,carImgs.get(i).imgName);
                            pictureInfoList.add(uploadPicture);
                        }

                        if(fos!=null){
                            fos.close();
                        }
                        if(inputStream!=null){
                            inputStream.close();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Sent once after the loop, even when every image failed, so the handler redraws
                // from whatever was stored.
                handler.sendEmptyMessage(1);
            }
        }.start();
    }
    /**
     * Returns the file only when its canonical path stays inside dir, and null for an empty name.
     * A name such as "../x.jpg" resolves outside dir and gives null, so the caller skips that
     * image. The separator is appended so that a sibling such as "/sdcard2/a.jpg" does not pass a
     * prefix test against base "/sdcard". getCanonicalPath may throw IOException, which makes the
     * caller skip that image.
     */
    private static File resolveInDirectory(File dir, String name) throws IOException {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File file = new File(dir, name);
        // Canonical paths resolve ".." segments and symbolic links, so the prefix test compares
        // real locations.
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base) ? file : null;
    }

    /**
     * Copies the stream in reads of up to 1024 bytes until read returns -1, then returns all
     * bytes. Example: a 2500-byte body may arrive as 1024, 1024 and 452. The input stream is left
     * open for the caller to close, and closing a ByteArrayOutputStream has no effect.
     */
    public static byte[] readInputStream(InputStream inputStream) throws IOException {
        byte[] buffer=new byte[1024];
        int len=0;
        ByteArrayOutputStream bos=new ByteArrayOutputStream();
        while((len=inputStream.read(buffer))!=-1){
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }
}
