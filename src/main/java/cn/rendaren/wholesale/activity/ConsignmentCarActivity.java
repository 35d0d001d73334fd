/*
 * Collects a car listing form (VIN, plate, mileage, transfer count, licensing date, color, price,
 * remark) plus photos, and posts it as one multipart request to an endpoint chosen by the `type`
 * intent extra. On start it fetches any saved application for that type, fills the fields, and
 * downloads the saved images on a worker thread, which then posts a message to `handler` to redraw
 * the photo slots. Each new photo comes from the camera or a multi-picker and is compressed by
 * BmpZipTask. It then lands in one of five fixed slots (`fileSoleMap`/`urlSoleMap` keyed 1–5) or
 * in the free grid (`fileList`/`urlList`, kept index-aligned). `isSola` and `isSolaNum`, set by
 * the tapped view before the chooser opens, pick the destination, and slot 6 sends the photo to
 * VIN recognition and then to SearchVINActivity.
 */
package cn.rendaren.wholesale.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sollalor.photopicker.ImageCaptureManager;
import cn.sollalor.photopicker.SelectModel;
import cn.sollalor.photopicker.intent.PhotoPickerIntent;
import cn.caltania.dialog.library.ConfirmDialog;
import cn.caltania.dialog.library.WaitDialog;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.CheckReportImageAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.ApplyCarData;
import cn.rendaren.wholesale.domain.ConformData;
import cn.rendaren.wholesale.domain.VINSearchData;
import cn.rendaren.wholesale.domain.VinData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.imagepress.BmpZipTask;
import cn.rendaren.wholesale.interfaceclass.InterClick;
import cn.rendaren.wholesale.util.ImagesUtils;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.UIUtils;
import cn.rendaren.wholesale.view.SelectCarPopupWindow;
import cn.rendaren.wholesale.view.SelectPicPopupWindow;
import cn.rendaren.wholesale.view.SelectProvincePopupWindow;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kernal.smartvision.ocr.CameraActivity;
import com.kernal.smartvision.ocr.CheckPermission;
import com.kernal.smartvision.ocr.PermissionActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ConsignmentCarActivity extends BaseActivity {
    /**
     * Used twice: as the request code when asking for camera permission, and as the request code
     * for the photo picker; in onActivityResult it means a picker result read from the
     * "select_result" extra.
     */
    private static final int REQUEST_CAMERA_CODE = 11;
    /**
     * Request code for the storage permission asked for in pickPhoto; in onActivityResult it
     * selects the "preview_result" extra.
     */
    private static final int REQUEST_PREVIEW_CODE = 22;
    /**
     * Permission set handed to the OCR library's CheckPermission and PermissionActivity in
     * showCarameActivity, not to the capture or picker paths.
     */
    static final String[] PERMISSION = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA",
            "android.permission.READ_PHONE_STATE", "android.permission.VIBRATE", "android.permission.INTERNET"};
    private Button mSubmit;
    private TextView mAddPicture;
    private GridView mGridView;
    private ImageView mBack;
    private TextView mTitle;
    private ImageView mLeft;
    private ImageView mLeftDelete;
    private ImageView mRight;
    private ImageView mRightDelete;
    private ImageView mAppearance;
    private ImageView mAppearanceDelete;
    private ImageView mCard;
    private ImageView mCardDelete;
    private LinearLayout mLLTime;
    private TextView mTime;
    private LinearLayout mLLColor;
    private TextView mColor;
    private EditText mTransfer;
    private EditText mMileage;
    private EditText mPlateNumber;
    private EditText mCarvin;
    private EditText mDescribe;
    private EditText mSellPrice;
    private LinearLayout mLLEmission;
    private TextView mTvEmission;
    private LinearLayout mLLEmissionStand;
    private TextView mTvEmissionStand;
    private LinearLayout mLLGearbox;
    private TextView mTvearbox;
    private TextView mProvince;
    /**
     * Read from preferences in initData and sent with both the fetch and the submit request; null
     * if nothing was stored.
     */
    private String token;
    /**
     * Compressed grid photos shown by `mAdapter`; entry i pairs with `urlList` entry i and is
     * uploaded as form file index 6+i.
     */
    private List<File> fileList = new ArrayList<>();
    /**
     * Slot number to local file: 1 `mLeft`, 2 `mRight`, 3 `mAppearance`, 4 `mCard`, 5 `mMing`.
     * Each put or remove in this class updates `urlSoleMap` with the same key at the same time.
     */
    private HashMap<Integer, File> fileSoleMap = new HashMap<>();
    /**
     * Same keys as `fileSoleMap`, holding the bare file name sent as imgName; checkApplyEmpty
     * requires keys 1 to 4 here before submitting.
     */
    private HashMap<Integer, String> urlSoleMap = new HashMap<>();
    private List<String> urlList = new ArrayList<>();
    CheckReportImageAdapter mAdapter;
    SelectPicPopupWindow menuWindow;
    /**
     * Created lazily on the first capture; its current photo path is read back when the capture
     * result arrives under request code 1.
     */
    private ImageCaptureManager captureManager; // 相机拍照处理类
    private String mCurrentPhotoPath;// 路径
    ApplyCarData applyCarData;
    /**
     * Keeps the last picked date so the date dialog reopens on it instead of on today.
     */
    private Calendar calendar;
    /**
     * `brand` and the other public model strings below are set only by setBaseData or by a VIN
     * search result, never by a view, and saveApplyCar sends them back unchanged as carBase
     * fields.
     */
    public String brand;
    private ImageView mMing;
    public String modelName;
    public String sellName;
    public String modelYear;
    public String carColor;
    public String carType;
    public String gearboxType;
    public String oilType;
    public String emissionStandard;
    public String displacement;
    SelectCarPopupWindow mColroPopupWindow;
    SelectProvincePopupWindow mSelectProvincePopupWindow;
    public String guidingPrice;
    /**
     * Saved images of the loaded application; the download thread iterates it and files each one
     * by its imgType.
     */
    List<ApplyCarData.DataBean.CarImages> carImgs;
    public String levelId;
    public String seriesName;
    LinearLayout mPlate;
    View mPlateNumberLine;
    LinearLayout mLLPlateNumber;
    LinearLayout mLLMileage;
    LinearLayout mLLTransfer;
    /**
     * Tapping it captures a photo for VIN recognition instead of a listing photo.
     */
    ImageView mIvScan;

    /**
     * Name is the current millisecond time plus ".png", so a time of 1234567 ms gives
     * "1234567.png".
     */
    private String getPhotoFileName() {
        return System.currentTimeMillis() + ".png";
    }

    /**
     * Binds every view field; initData and initListener dereference these fields, so this has to
     * run first.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_consignment_car);
        mSubmit = (Button) findViewById(R.id.bt_apply_city_car);
        mAddPicture = (TextView) findViewById(R.id.tv_upload_picture);
        mGridView = (GridView) findViewById(R.id.gv_apply_buy_car_picture);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mLeft = (ImageView) findViewById(R.id.iv_apply_buy_car_left);
        mLeftDelete = (ImageView) findViewById(R.id.iv_apply_buy_car_left_delete);
        mRight = (ImageView) findViewById(R.id.iv_apply_buy_car_right);
        mRightDelete = (ImageView) findViewById(R.id.iv_apply_buy_car_right_delete);
        mAppearance = (ImageView) findViewById(R.id.iv_apply_buy_car_appearance);
        mAppearanceDelete = (ImageView) findViewById(R.id.iv_apply_buy_car_appearance_delete);
        mCard = (ImageView) findViewById(R.id.iv_apply_buy_car_card);
        mCardDelete = (ImageView) findViewById(R.id.iv_apply_buy_car_card_delete);
        mMing = (ImageView) findViewById(R.id.tv_upload_picture_ming);
        mLLTime = (LinearLayout) findViewById(R.id.ll_apply_buy_car_time);
        mTime = (TextView) findViewById(R.id.tv_apply_buy_car_time);
        mLLColor = (LinearLayout) findViewById(R.id.ll_apply_buy_car_color);
        mColor = (TextView) findViewById(R.id.tv_apply_buy_car_color);
        mTransfer = (EditText) findViewById(R.id.et_apply_buy_car_transfer);
        mMileage = (EditText) findViewById(R.id.et_apply_buy_car_mileage);
        mPlateNumber = (EditText) findViewById(R.id.et_apply_buy_car_plate_number);
        mCarvin = (EditText) findViewById(R.id.et_apply_buy_car_vin);
        mDescribe = (EditText) findViewById(R.id.et_apply_buy_car_describe);
        mSellPrice = (EditText) findViewById(R.id.et_apply_buy_car_sell_price);
        mLLEmission = (LinearLayout) findViewById(R.id.ll_apply_buy_car_emission);
        mTvEmission = (TextView) findViewById(R.id.tv_apply_buy_car_emission);
        mLLEmissionStand = (LinearLayout) findViewById(R.id.ll_apply_buy_car_emission_stand);
        mTvEmissionStand = (TextView) findViewById(R.id.tv_apply_buy_car_emission_stand);
        mLLGearbox = (LinearLayout) findViewById(R.id.ll_apply_buy_car_gearbox);
        mTvearbox = (TextView) findViewById(R.id.tv_apply_buy_car_gearbox);
        mProvince = (TextView) findViewById(R.id.tv_apply_buy_car_province);
        mPlate = (LinearLayout) findViewById(R.id.ll_consignment_plate);
        mLLPlateNumber = (LinearLayout) findViewById(R.id.ll_apply_buy_car_plate_number);
        mPlateNumberLine = findViewById(R.id.view_apply_buy_car_plate_number);
        mLLMileage = (LinearLayout) findViewById(R.id.ll_apply_buy_car_mileage);
        mLLTransfer = (LinearLayout) findViewById(R.id.ll_apply_buy_car_transfer);
        mIvScan = (ImageView) findViewById(R.id.iv_scanner);
    }

    /**
     * 1表示寄售车申请  2：表示发布同城车
     */
    int type;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views. It rebuilds
     * every slot from `fileSoleMap`: for keys 1 to 4 it shows the delete icon and loads the file,
     * or hides the icon when the key is absent; slot 5 has no delete icon. The download thread
     * sends the message that triggers it, and BmpZipTask also receives this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (fileSoleMap.containsKey(1)) {
                mLeftDelete.setVisibility(View.VISIBLE);
                Glide.with(ConsignmentCarActivity.this)
                        .load(fileSoleMap.get(1)).centerCrop()
                        .crossFade()
                        .into(mLeft);
            } else {
                mLeftDelete.setVisibility(View.GONE);
            }
            if (fileSoleMap.containsKey(2)) {
                mRightDelete.setVisibility(View.VISIBLE);
                Glide.with(ConsignmentCarActivity.this)
                        .load(fileSoleMap.get(2)).centerCrop()
                        .crossFade()
                        .into(mRight);
            } else {
                mRightDelete.setVisibility(View.GONE);
            }

            if (fileSoleMap.containsKey(3)) {
                mAppearanceDelete.setVisibility(View.VISIBLE);
                Glide.with(ConsignmentCarActivity.this)
                        .load(fileSoleMap.get(3)).centerCrop()
                        .crossFade()
                        .into(mAppearance);

            } else {
                mAppearanceDelete.setVisibility(View.GONE);
            }
            if (fileSoleMap.containsKey(4)) {

                mCardDelete.setVisibility(View.VISIBLE);
                Glide.with(ConsignmentCarActivity.this)
                        .load(fileSoleMap.get(4)).centerCrop()
                        .crossFade()
                        .into(mCard);

            } else {
                mCardDelete.setVisibility(View.GONE);
            }
            // Slot 5 has no delete view, so an absent key simply leaves `mMing` showing whatever
            // it had.
            if (fileSoleMap.containsKey(5)) {
                Glide.with(ConsignmentCarActivity.this)
                        .load(fileSoleMap.get(5)).centerCrop()
                        .crossFade()
                        .into(mMing);
            }
            // The download thread may have appended to `fileList`, so the grid is refreshed here
            // on the main thread.
            mAdapter.notifyDataSetChanged();
        }
    };
    private double totalMoney = 0;
    /**
     * True when the next picked or captured image belongs to one slot (chosen by `isSolaNum`)
     * rather than the grid; it also caps the picker at one photo.
     */
    private boolean isSola = false;
    /**
     * 1 to 5 select a photo slot and 6 selects VIN recognition; setSola sends any value other than
     * 1 to 5 down the recognition branch.
     */
    private int isSolaNum = 1;
    /**
     * Set to "L" or "T" from the fuel-injection value of a VIN search result, or copied from the
     * loaded record; stays empty otherwise.
     */
    public String displacementUnit="";

    /**
     * Type 1 hides the plate, province, mileage, transfer, color and date rows; type 2 hides only
     * the province row. Any other value, including the -1 default when the extra is missing,
     * leaves every row visible with the layout's title. The grid adapter is built before the fetch
     * so downloaded grid images have something to refresh.
     */
    @Override
    public void initData() {
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        type = getIntent().getIntExtra("type", -1);
        if (type == 1) {//寄售
            mTitle.setText("发布寄售车");
            mLLPlateNumber.setVisibility(View.GONE);
            mPlateNumberLine.setVisibility(View.GONE);
            mPlate.setVisibility(View.GONE);
            mLLMileage.setVisibility(View.GONE);
            mLLTransfer.setVisibility(View.GONE);
            mLLColor.setVisibility(View.GONE);
            mLLTime.setVisibility(View.GONE);
            mSubmit.setText("提交寄售车申请");
        } else if (type == 2) {//同城车
            mTitle.setText("发布同城车");
            mPlate.setVisibility(View.GONE);
            mSubmit.setText("提交同城车申请");
        }
        calendar = Calendar.getInstance();
        mAdapter = new CheckReportImageAdapter(getApplicationContext(), fileList, R.layout.item_grid_image, new InterClick() {
            @Override
            public void submitClick(View v) {

            }

            @Override
            public void deleteClick(View v) {
                // The tag holds the grid position; the `(int)` cast makes these calls use
                // remove(int index) rather than remove(Object), and removing from both lists keeps
                // file i and name i paired.
                fileList.remove((int) v.getTag());
                urlList.remove((int) v.getTag());
                mAdapter.notifyDataSetChanged();
            }
        });
        mGridView.setAdapter(mAdapter);
        getServerData();
    }

    /**
     * Posts the token, type and channel "1" to the search endpoint suffixed with the type. Only a
     * non-empty body is parsed; errors and cancellations are ignored, so the form simply stays
     * blank.
     */
    private void getServerData() {

        String url = Constant.RequestSearchApply + type;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("tsChannel", "1");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    parseData(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * 解析数据
     *
     * @param result
     */
    private void parseData(String result) {
        // The fields and images are filled only when Gson produced a top-level `data` object.
        Gson gson = new Gson();
        applyCarData = gson.fromJson(result, ApplyCarData.class);
        if (applyCarData != null && applyCarData.data != null) {
            setBaseData();
            setPictureData();
        }
    }

    /**
     * 配置图片数据
     */
    private void setPictureData() {
        // Does nothing for a null or empty image list. Otherwise it starts the download thread;
        // the notify here runs before any download finishes, so the refresh that shows the images
        // is the handler message the thread sends at the end.
        if (applyCarData.data.carImgs != null && applyCarData.data.carImgs.size() > 0) {
            carImgs = applyCarData.data.carImgs;
            for (int i = 0; i < carImgs.size(); i++) {
                String imgPath = carImgs.get(i).imgPath;
                if (TextUtils.isEmpty(imgPath)) {
                    continue;
                } else {
                }
            }
            downLoadFromUrl();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 配置基础数据
     */
    private void setBaseData() {
        // `data.carBase` and `data.applyCar` must both be non-null here, because their fields are
        // read without checks. Emission standard, displacement and gearbox rows are revealed only
        // when the value is non-empty.
        ApplyCarData.DataBean.CarBase carBase = applyCarData.data.carBase;
        mCarvin.setText(carBase.vin);
        // A stored mileage of "0.0" is shown as an empty field so the hint appears; "12.5" would
        // be shown as is.
        if ("0.0".equals(carBase.mileage)) {
            mMileage.setText("");
        } else {
            mMileage.setText(carBase.mileage);
        }
        if (!TextUtils.isEmpty(carBase.emissionStandard)) {//排放标准
            mLLEmissionStand.setVisibility(View.VISIBLE);
            mTvEmissionStand.setText(carBase.emissionStandard);
        }
        if (!TextUtils.isEmpty(carBase.displacement)) {//排量
            mLLEmission.setVisibility(View.VISIBLE);
            mTvEmission.setText(carBase.displacement);
        }
        if (!TextUtils.isEmpty(carBase.gearboxType)) {//变速箱
            mLLGearbox.setVisibility(View.VISIBLE);
            mTvearbox.setText(carBase.gearboxType);
        }
        mTransfer.setText(carBase.transferNum);
        mTime.setText(carBase.licensingTime);
        mColor.setText(carBase.carColor);
        // Seeds both the shared color and `beforeColor`, so cancelling the color popup later
        // restores the loaded color.
        Constant.CarColor = carBase.carColor;
        beforeColor = carBase.carColor;
        ApplyCarData.DataBean.ApplyCar applyCar = applyCarData.data.applyCar;
        mPlateNumber.setText(applyCar.plateNumber);

        levelId = carBase.levelId;
        brand = carBase.brandName;
        modelName = carBase.modelName;
        sellName = carBase.sellName;
        modelYear = carBase.modelYear;
        carColor = carBase.carColor;
        carType = carBase.carType;
        gearboxType = carBase.gearboxType;
        oilType = carBase.oilType;
        emissionStandard = carBase.emissionStandard;
        guidingPrice = carBase.guidingPrice;
        seriesName = carBase.seriesName;
        displacement = carBase.displacement;
        displacementUnit = carBase.displacementUnit;
        plateNumber = applyCar.plateNumber;
    }

    @Override
    public void initListener() {
        // Each view registers the activity as its click listener; processClick below switches on
        // these view ids.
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
        mLLColor.setOnClickListener(this);
        mLLTime.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mCarvin.setOnClickListener(this);

        mProvince.setOnClickListener(this);
        mMing.setOnClickListener(this);
        mIvScan.setOnClickListener(this);
        // afterTextChanged cuts a third decimal digit. For "12.345", posDot is 2 and 6-2-1 = 3 >
        // 2, so delete(5,6) leaves "12.34". The edit fires the watcher again, so a pasted
        // "1.23456" loses one digit per pass until two remain. A leading dot (posDot 0) is not
        // checked.
        mMileage.addTextChangedListener(new TextWatcher() {
                                            @Override
                                            public void afterTextChanged(Editable edt) {
                                                String temp = edt.toString();
                                                int posDot = temp.indexOf(".");
                                                // 小数点后最多保留两位
                                                if (posDot > 0 && temp.length() - posDot - 1 > 2) {
                                                    edt.delete(posDot + 3, posDot + 4);
                                                }
                                            }

                                            @Override
                                            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                                            }

                                            @Override
                                            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                                                // Values above 100 only show a warning toast; the
                                                // text is kept and can still be submitted.
                                                String trim = arg0.toString().trim();
                                                if (!trim.equals(".") && !TextUtils.isEmpty(trim)) {
                                                    double mileage = Double.parseDouble(trim);
                                                    if (mileage > 100) {
                                                        UIUtils.showToastSafe("里程数不能大于100");
                                                    }
                                                }
                                            }
                                        }
        );
    }

    /**
     * 属于谁
     */
    String carBelong;
    public String plateNumber;

    /**
     * 检查输入
     */
    public void checkApplyEmpty() {

        String color = mColor.getText().toString().trim();
        String vin = mCarvin.getText().toString().trim();
        String plateNumber =  mPlateNumber.getText().toString().trim();
        String mieage = mMileage.getText().toString().trim();
        String transfer = mTransfer.getText().toString().trim();
        String time = mTime.getText().toString().trim();
        if (TextUtils.isEmpty(vin)) {
            UIUtils.showToastSafe("车架号不能为空");
        } else if (TextUtils.isEmpty(plateNumber) && type == 2) {
            UIUtils.showToastSafe("车牌号不能为空");
        } else if (!urlSoleMap.containsKey(1)) {
            UIUtils.showToastSafe("请上传左前图片");
        } else if (!urlSoleMap.containsKey(2)) {
            UIUtils.showToastSafe("请上传正前图片");
        } else if (!urlSoleMap.containsKey(3)) {
            UIUtils.showToastSafe("请上传侧面图片");
        } else if (!urlSoleMap.containsKey(4)) {
            UIUtils.showToastSafe("请上传右后图片");
        } else {
            //提交
            WaitDialog.showDialog(ConsignmentCarActivity.this, "提交中...");
            saveApplyCar(1);
        }
    }

    /**
     * Builds one multipart POST to the apply endpoint suffixed with the type. Mileage and transfer
     * count are added only when non-empty, and the model fields come from the public strings set
     * by setBaseData or the VIN search.
     */
    private void saveApplyCar(int flag) {

        String vin = mCarvin.getText().toString().trim();
        String plateNumber = mPlateNumber.getText().toString().trim();
        String color = mColor.getText().toString().trim();
        String mieage = mMileage.getText().toString().trim();
        String transfer = mTransfer.getText().toString().trim();
        String time = mTime.getText().toString().trim();
        String sellprice = mSellPrice.getText().toString().trim();
        String descripe = mDescribe.getText().toString().trim();

        String url = Constant.RequestApplyCar + type;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("token", token);
        params.addBodyParameter("applyCar.tsChannel", "1");
        params.addBodyParameter("applyCar.remark", descripe);
        params.addBodyParameter("applyCar.sellPrice", sellprice);
        // The id and status are sent only when an existing application was loaded.
        if (applyCarData != null && applyCarData.data != null && applyCarData.data.applyCar != null) {
            int id = applyCarData.data.applyCar.id;
            int status = applyCarData.data.applyCar.status;
            params.addBodyParameter("applyCar.id", id + "");
            params.addBodyParameter("applyCar.status", status + "");
        }
        params.addBodyParameter("applyCar.plateNumber", plateNumber + "");

        params.addBodyParameter("carBase.vin", vin);
        params.addBodyParameter("carBase.levelId", levelId);
        params.addBodyParameter("carBase.brandName", brand);
        params.addBodyParameter("carBase.modelName", modelName);
        params.addBodyParameter("carBase.sellName", sellName);
        params.addBodyParameter("carBase.modelYear", modelYear);
        if (!TextUtils.isEmpty(mieage)) {
            params.addBodyParameter("carBase.mileage", mieage);
        }
        if (!TextUtils.isEmpty(transfer)) {
            params.addBodyParameter("carBase.transferNum", transfer);
        }
        params.addBodyParameter("carBase.licensingTime", time);
        params.addBodyParameter("carBase.carBelong", carBelong);
        params.addBodyParameter("carBase.carColor", color);
        params.addBodyParameter("carBase.carType", carType);
        params.addBodyParameter("carBase.gearboxType", gearboxType);
        params.addBodyParameter("carBase.oilType", oilType);
        params.addBodyParameter("carBase.emissionStandard", emissionStandard);
        params.addBodyParameter("carBase.displacement", displacement);
        params.addBodyParameter("carBase.guidingPrice", guidingPrice);
        params.addBodyParameter("carBase.seriesName", seriesName);
        params.addBodyParameter("carBase.displacementUnit", displacementUnit);

        // Slot n is sent as carImgs[n-1] with imgType n, its name from `urlSoleMap` and its file
        // as file[n]; the two maps are always filled and cleared together, so checking one map
        // covers both.
        boolean hasImg1 = fileSoleMap.containsKey(1);
        if (hasImg1) {
            params.addBodyParameter("carImgs[0].imgType", "1");
            params.addBodyParameter("carImgs[0].imgName", urlSoleMap.get(1));
            params.addBodyParameter("file[1]", fileSoleMap.get(1));
        }

        boolean hasImg2 = fileSoleMap.containsKey(2);
        if (hasImg2) {
            params.addBodyParameter("carImgs[1].imgType", "2");
            params.addBodyParameter("carImgs[1].imgName", urlSoleMap.get(2));
            params.addBodyParameter("file[2]", fileSoleMap.get(2));
        }
        boolean hasImg3 = fileSoleMap.containsKey(3);
        if (hasImg3) {
            params.addBodyParameter("carImgs[2].imgType", "3");
            params.addBodyParameter("carImgs[2].imgName", urlSoleMap.get(3));
            params.addBodyParameter("file[3]", fileSoleMap.get(3));
        }
        boolean hasImg4 = fileSoleMap.containsKey(4);
        if (hasImg4) {
            params.addBodyParameter("carImgs[3].imgType", "4");
            params.addBodyParameter("carImgs[3].imgName", urlSoleMap.get(4));
            params.addBodyParameter("file[4]", fileSoleMap.get(4));
        }
        boolean hasImg5 = fileSoleMap.containsKey(5);
        if (hasImg5) {
            params.addBodyParameter("carImgs[4].imgType", "5");
            params.addBodyParameter("carImgs[4].imgName", urlSoleMap.get(5));
            params.addBodyParameter("file[5]", fileSoleMap.get(5));
        }

        // Grid photos use imgType "0" and file indexes after the five slots, so two grid photos
        // become file[6] and file[7].
        for (int i = 0; i < fileList.size(); i++) {
            params.addBodyParameter("carImgs[+" + (5 + i) + "].imgType", "0");
            params.addBodyParameter("carImgs[+" + (5 + i) + "].imgName", urlList.get(i));
            params.addBodyParameter("file[" + (6 + i) + "]", fileList.get(i));
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ConformData conformData = gson.fromJson(result, ConformData.class);
                // Only errorCode 0 counts as success; any other code shows the server's errorText
                // and keeps the form as it is.
                if (conformData.errorCode == 0) {
                    WaitDialog.dismissDialog();
                    UIUtils.showToastSafe("提交成功");
                    // Deletes the compressed local copies once the server has accepted them.
                    removeAllFiles();
                    Intent intent = new Intent(ConsignmentCarActivity.this, SubmitSpellSuccessActivity.class);
                    intent.putExtra("type", type);
                    // If the success screen returns result code 1, onActivityResult passes it on
                    // and closes this screen as well.
                    startActivityForResult(intent, 1);
                } else {
                    WaitDialog.dismissDialog();
                    UIUtils.showToastSafe(conformData.errorText);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                WaitDialog.dismissDialog();
                UIUtils.showToastSafe("提交失败,请重新提交");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                WaitDialog.dismissDialog();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 清空所有图片
     */
    private void removeAllFiles() {
        for (int i = 0; i < fileList.size(); i++) {

            File file = fileList.get(i);
            file.delete();
        }
        for (int i = 1; i < 5; i++) {
            if (fileSoleMap.containsKey(i)) {
                fileSoleMap.get(i).delete();
            }
        }
    }

    /**
     * 设置日期
     */
    private void setDate() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.time_dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String time = (year) + "-" + (monthOfYear + 1) + "-" + dayOfMonth + "";
                mTime.setText(time);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Slot views set `isSolaNum` and `isSola` before opening the chooser popup, because the chosen
     * image is routed only later, when the result returns. The upload text clears `isSola` so
     * results go to the grid. Each delete icon resets its image and removes its key from both
     * maps.
     */
    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.tv_upload_picture:
                isSola = false;
                menuWindow = new SelectPicPopupWindow(ConsignmentCarActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_confignment_car), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_apply_buy_car_left:
                isSolaNum = 1;
                isSola = true;
                menuWindow = new SelectPicPopupWindow(ConsignmentCarActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_confignment_car), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_apply_buy_car_left_delete:
                mLeft.setImageResource(R.drawable.add_image);
                fileSoleMap.remove(1);
                urlSoleMap.remove(1);
                mLeftDelete.setVisibility(View.GONE);
                break;
            case R.id.iv_apply_buy_car_right:
                isSolaNum = 2;
                isSola = true;
                menuWindow = new SelectPicPopupWindow(ConsignmentCarActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_confignment_car), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_apply_buy_car_right_delete:
                Glide.with(ConsignmentCarActivity.this).load(R.drawable.add_image).into(mRight);
                fileSoleMap.remove(2);
                urlSoleMap.remove(2);
                mRightDelete.setVisibility(View.GONE);
                break;
            case R.id.iv_apply_buy_car_appearance:
                isSolaNum = 3;
                isSola = true;
                menuWindow = new SelectPicPopupWindow(ConsignmentCarActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_confignment_car), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_apply_buy_car_appearance_delete:
                Glide.with(ConsignmentCarActivity.this).load(R.drawable.add_image).into(mAppearance);
                fileSoleMap.remove(3);
                urlSoleMap.remove(3);
                mAppearanceDelete.setVisibility(View.GONE);
                break;
            case R.id.iv_apply_buy_car_card:
                isSolaNum = 4;
                isSola = true;
                menuWindow = new SelectPicPopupWindow(ConsignmentCarActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_confignment_car), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_apply_buy_car_card_delete:
                Glide.with(ConsignmentCarActivity.this).load(R.drawable.add_image).into(mCard);
                fileSoleMap.remove(4);
                urlSoleMap.remove(4);
                mCardDelete.setVisibility(View.GONE);
                break;
            case R.id.tv_upload_picture_ming:
                isSolaNum = 5;
                isSola = true;
                menuWindow = new SelectPicPopupWindow(ConsignmentCarActivity.this, itemsOnClick);
                menuWindow.showAtLocation(findViewById(R.id.activity_confignment_car), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_apply_buy_car_time:
                setDate();
                break;
            case R.id.bt_apply_city_car:
                checkApplyEmpty();
                break;
            case R.id.ll_apply_buy_car_color:
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                mColor.setInputType(InputType.TYPE_NULL);
                // The first entry of the color list is dropped before it is shown.
                List<String> searchColor = Constant.getSearchColor();
                searchColor.remove(0);
                listColor = searchColor;
                chooseColor(listColor,"CarColor");
                break;
            case R.id.et_apply_buy_car_vin:
                Intent intent = new Intent(this, SearchVINActivity.class);
                intent.putExtra("vin", mCarvin.getText().toString().trim());
                // 0x6f (111) is the request code onActivityResult uses to copy the chosen
                // vehicle's data.
                startActivityForResult(intent, 0x6f);
                break;
            case R.id.tv_apply_buy_car_province:
                showProvinceDialog("province", Constant.getProvince());
                break;
            case R.id.iv_scanner:
                isSola = true;
                // Slot 6 makes setSola send the captured photo to VIN recognition instead of a
                // slot.
                isSolaNum = 6;
                takePhoto();
                break;
            default:
                break;
        }
    }

    /**
     * 显示省/城市弹窗
     *
     * @param choose
     * @param list
     */
    private void showProvinceDialog(final String choose, final List<String> list) {
        mSelectProvincePopupWindow = new SelectProvincePopupWindow(ConsignmentCarActivity.this, choose, list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView mSelect = (TextView) view.findViewById(R.id.tv_item_list_select_province);
                mSelect.setBackgroundColor(Color.rgb(214, 227, 238));
                if (choose.equals("province")) {
                    Constant.Province = list.get(position);
                    mProvince.setText(Constant.Province);
                }
                mSelectProvincePopupWindow.mAdapter.notifyDataSetChanged();
            }
        });
        mSelectProvincePopupWindow.showAtLocation(findViewById(R.id.activity_confignment_car), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Starts the OCR camera screen. On API 23+, when CheckPermission.permissionSet reports true
     * for `PERMISSION`, it goes through PermissionActivity with request code 0 instead. Animations
     * are looked up by name at runtime, and getIdentifier returns 0 for a missing name, which
     * means no animation.
     */
    private void showCarameActivity() {
        Intent cameraintent = new Intent(this, CameraActivity.class);
        //android6.0以上的手机可能出现权限问题，所以做此判断
        if (Build.VERSION.SDK_INT >= 23) {
            CheckPermission checkPermission = new CheckPermission(this);
            if (checkPermission.permissionSet(PERMISSION)) {
                PermissionActivity.startActivityForResult(this, 0, "CameraActivity", PERMISSION);
            } else {
                startActivity(cameraintent);
                this.overridePendingTransition(getResources().getIdentifier("zoom_enter", "anim", this.getApplication().getPackageName()), getResources().getIdentifier("push_down_out", "anim", this.getApplication().getPackageName()));
            }
        } else {
            startActivity(cameraintent);
            this.overridePendingTransition(getResources().getIdentifier("zoom_enter", "anim", this.getApplication().getPackageName()), getResources().getIdentifier("push_down_out", "anim", this.getApplication().getPackageName()));
        }
    }

    List<String> listColor = new ArrayList<>();
    /**
     * Last confirmed color; the color popup's cancel button restores it.
     */
    public String beforeColor = "";
    /**
     * Dismisses the popup held in `menuWindow`, then opens the gallery or the camera; routing the
     * result still depends on `isSola` and `isSolaNum` set when the popup opened.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_pick_photo:
                    pickPhoto();
                    break;
                case R.id.btn_take_photo:
                    takePhoto();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * On API 23+ without camera permission it only requests it and returns; the capture resumes in
     * onRequestPermissionsResult. Otherwise it creates the target file and passes it to the camera
     * app, and the result arrives under request code 1. An IOException from file creation shows a
     * toast instead.
     */
    private void takePhoto() {
        //Android 6.0需要获取照相机权限
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
            } else {
                try {
                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(this);
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = captureManager.createImageFile();
                    // The camera app gets a content URI from FileProvider rather than a file path;
                    // the authority string must match the provider declared in the manifest.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.rendaren.wholesale.provider", photoFile));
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
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.rendaren.wholesale.provider", photoFile));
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
            case REQUEST_CAMERA_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        if (captureManager == null) {
                            captureManager = new ImageCaptureManager(this);
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File photoFile = captureManager.createImageFile();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "cn.rendaren.wholesale.provider", photoFile));
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "权限拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PREVIEW_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setShowCarema(true); // 是否显示拍照
                    if (isSola) {
                        intent.setMaxTotal(1); // 最多选择照片数量
                    } else {
                        intent.setMaxTotal(20); // 最多选择照片数量
                    }
                    // The picker result comes back under REQUEST_CAMERA_CODE, the same number as
                    // the camera permission request, but through onActivityResult instead.
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);
                } else {
                    Toast.makeText(this, "权限拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * On API 23+ without storage permission it requests it under REQUEST_PREVIEW_CODE and returns.
     * Otherwise it opens the picker with the same 1-or-20 limit used after a grant.
     */
    private void pickPhoto() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            int hasStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PREVIEW_CODE);
            } else {
                try {
                    PhotoPickerIntent intent = new PhotoPickerIntent(this);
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
            PhotoPickerIntent intent = new PhotoPickerIntent(this);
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

    /**
     * Only RESULT_OK results are routed. Result code 1 from the success screen is passed on with
     * setResult(1) and closes this screen too. A capture (request 1) is added to the gallery and
     * then handled like a one-item pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add(captureManager.getCurrentPhotoPath());
                        loadAdpater(paths);
                    }
                    break;
                case REQUEST_CAMERA_CODE:
                    loadAdpater(data.getStringArrayListExtra("select_result"));
                    break;
                case REQUEST_PREVIEW_CODE:
                    loadAdpater(data.getStringArrayListExtra("preview_result"));
                    break;
                // Copies the selected vehicle's fields into the model strings sent on submit. The
                // emission standard and gearbox rows are shown only for non-empty values. The
                // displacement label and unit are set only for the three listed fuel-injection
                // values: "L" for the first two and "T" for the third. Any other value leaves the
                // previous unit and label text.
                case 0x6f:
                    if (data != null) {
                        VINSearchData.ResultBean.VehicleListBean vin = (VINSearchData.ResultBean.VehicleListBean) data.getExtras().getSerializable("vin");
                        String vinData = data.getStringExtra("vinData");
                        mCarvin.setText(vinData);
                        brand = vin.brandName;
                        modelName = vin.standardName;
                        sellName = vin.standardName;
                        modelYear = vin.yearPattern;
                        carColor = vin.vehicleColor;
                        carType = vin.bodyType;
                        gearboxType = vin.engineModel;
                        oilType = vin.fuelJetType;
                        emissionStandard = vin.effluentStandard;
                        displacement = vin.displacement + "";
                        guidingPrice = vin.purchasePrice;
                        if (!TextUtils.isEmpty(vin.effluentStandard)) {//排放标准
                            mLLEmissionStand.setVisibility(View.VISIBLE);
                            mTvEmissionStand.setText(vin.effluentStandard);
                        }
                        if (!TextUtils.isEmpty(vin.gearboxType)) {//变速箱
                            mLLGearbox.setVisibility(View.VISIBLE);
                            mTvearbox.setText(vin.gearboxType);
                        }
                        if (!TextUtils.isEmpty(vin.displacement)) {//排量
                            mLLEmission.setVisibility(View.VISIBLE);
                        }
                        if ("自然吸气".equals(vin.fuelJetType) || "多点电喷".equals(vin.fuelJetType)) {//排量
                            mTvEmission.setText(vin.displacement + vin.fuelJetType);
                            displacementUnit = "L";
                        } else if ("涡轮增压".equals(vin.fuelJetType)){
                            displacementUnit = "T";
                            mTvEmission.setText(vin.displacement + vin.fuelJetType);
                        }
                    }
                    break;
            }
        } else if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * An empty selection is ignored; slot mode goes through setSola and grid mode through
     * clickBtnStartZip.
     */
    private void loadAdpater(ArrayList<String> paths) {
        if (paths.size() > 0) {
            if (isSola) {
                setSola(paths);
            } else {
                clickBtnStartZip(paths);
            }
        }
    }

    /**
     * Compresses into getZipPath, then places each result by `isSolaNum`, which is read when
     * compression completes rather than when it starts. Slots 1 to 4 also show their delete icon;
     * slot 5 only loads the image.
     */
    private void setSola(ArrayList<String> path) {
        BmpZipTask zipTask = new BmpZipTask(handler);
        zipTask.setZipPath(getZipPath());
        zipTask.execute(path);
        zipTask.setLoadDataComplete(new BmpZipTask.isLoadDataListener() {
            @Override
            public void loadComplete(List<String> compressPaths) {
                for (int i = 0; i < compressPaths.size(); i++) {
                    final File file = new File(compressPaths.get(i));
                    final String path = compressPaths.get(i);
                    if (isSolaNum == 1) {
                        fileSoleMap.put(1, file);
                        // Only the last path segment is kept as the upload name, so
                        // "/cache/zip/a.png" becomes "a.png".
                        urlSoleMap.put(1, getSplitPath(path));
                        mLeftDelete.setVisibility(View.VISIBLE);
                        Glide.with(ConsignmentCarActivity.this)
                                .load(file).centerCrop()
                                .crossFade()
                                .into(mLeft);
                    } else if (isSolaNum == 2) {
                        fileSoleMap.put(2, file);
                        urlSoleMap.put(2, getSplitPath(path));
                        mRightDelete.setVisibility(View.VISIBLE);
                        Glide.with(ConsignmentCarActivity.this)
                                .load(file).centerCrop()
                                .crossFade()
                                .into(mRight);

                    } else if (isSolaNum == 3) {
                        fileSoleMap.put(3, file);
                        urlSoleMap.put(3, getSplitPath(path));
                        mAppearanceDelete.setVisibility(View.VISIBLE);
                        Glide.with(ConsignmentCarActivity.this)
                                .load(file).centerCrop()
                                .crossFade()
                                .into(mAppearance);
                    } else if (isSolaNum == 4) {
                        fileSoleMap.put(4, file);
                        urlSoleMap.put(4, getSplitPath(path));
                        mCardDelete.setVisibility(View.VISIBLE);
                        Glide.with(ConsignmentCarActivity.this)
                                .load(file).centerCrop()
                                .crossFade()
                                .into(mCard);

                    }else if (isSolaNum == 5) {
                        fileSoleMap.put(5, file);
                        urlSoleMap.put(5, getSplitPath(path));
                        Glide.with(ConsignmentCarActivity.this)
                                .load(file).centerCrop()
                                .crossFade()
                                .into(mMing);

                    } else {
                        // 扫描车架号：图片转base64后识别
                        String path1 = compressPaths.get(0);
                        // The first compressed image is base64-encoded and sent for recognition.
                        String base64Image = ImagesUtils.fileToBase64(path1);
                        getVinData(base64Image);
                    }
                }
            }
        });
    }

    /**
     * Shows a wait dialog, then posts the image as a JSON body with an APPCODE authorization
     * header. On success the recognized VIN goes to a confirmation dialog; errors and
     * cancellations only close the dialog.
     */
    private void getVinData(final String base64Image) {
        WaitDialog.showDialog(ConsignmentCarActivity.this, "识别中...");
        String appcode = "YOUR_APPCODE";
        String url = "https://vin.market.alicloudapi.com/api/predict/ocr_vin";
        RequestParams params = new RequestParams(url);
        params.addHeader("Authorization", "APPCODE " + appcode);
        params.addHeader("Content-Type", "application/json; charset=UTF-8");
        params.setBodyContent("{\"image\":\"" + base64Image + "\"}");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                WaitDialog.dismissDialog();
                Gson gson = new Gson();
                VinData vinData = gson.fromJson(result, VinData.class);
                final String vin = vinData.vin;
                showConfirmDialog(vin);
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
            }
        });

    }

    /**
     * "Retake" calls takePhoto again with `isSolaNum` still 6, so the next capture is recognized
     * again. Confirm puts the VIN into the field and opens the VIN search, whose result returns
     * under 0x6f.
     */
    private void showConfirmDialog(final String vin) {
        ConfirmDialog.showDialog(ConsignmentCarActivity.this, "确定", "车架号:" + vin, "重拍", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onCancel() {
                takePhoto();
            }

            @Override
            public void onConfirm() {
                mCarvin.setText(vin);
                Intent intent = new Intent(ConsignmentCarActivity.this, SearchVINActivity.class);
                intent.putExtra("vin", mCarvin.getText().toString().trim());
                startActivityForResult(intent, 0x6f);
            }
        });
    }

    /**
     * Text after the last "/" is returned. A path with no slash is returned whole, and split drops
     * trailing empty strings, so "dir/" gives "dir".
     */
    public String getSplitPath(String path) {
        String[] split = path.split("/");
        return split[split.length - 1];
    }

    /**
     * Appends each compressed file and its name to the grid lists in the same step, keeping index
     * i paired, then refreshes the grid.
     */
    private void clickBtnStartZip(ArrayList<String> path) {
        BmpZipTask zipTask = new BmpZipTask(handler);
        zipTask.setZipPath(getZipPath());
        zipTask.execute(path);
        zipTask.setLoadDataComplete(new BmpZipTask.isLoadDataListener() {
            @Override
            public void loadComplete(List<String> compressPaths) {
                for (int i = 0; i < compressPaths.size(); i++) {
                    final File file = new File(compressPaths.get(i));
                    fileList.add(file);
                    urlList.add(getSplitPath(compressPaths.get(i)));
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 压缩图片存放路径
     *
     * @return
     */
    private String getZipPath() {
        String path = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = getExternalCacheDir() + "/ImageZipDemo/";
        } else {
            if (getCacheDir() != null) {
                path = getCacheDir() + "/ImageZipDemo/";
            }
        }
        return path;
    }

    /**
     * 从网络图片地址下载图片到本地
     */
    public void downLoadFromUrl() {
        // This runs on a worker thread. The slot maps and lists are filled here, but the views are
        // refreshed only through the handler message at the end. An image that throws is skipped,
        // and the remaining images are still downloaded and shown.
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < carImgs.size(); i++) {
                    try {
                        // Each image is saved under its imgName in the external storage root; a
                        // name that resolves outside that root, such as "../x.png", is skipped.
                        File baseDir = Environment.getExternalStorageDirectory();
                        File tempFile = new File(baseDir, carImgs.get(i).imgName);
                        if (!isInsideDir(baseDir, tempFile)) {
                            continue;
                        }
                        URL url = new URL(carImgs.get(i).imgPath);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(3000);
                        conn.setRequestProperty("User-Agent",
                                "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
                        InputStream inputStream = conn.getInputStream();
                        byte[] getData = readInputStream(inputStream);
                        FileOutputStream fos = new FileOutputStream(tempFile);
                        fos.write(getData);
                        // imgType "1" to "4" fill the matching slot; any other value, including
                        // "0", goes to the grid lists. A null imgType throws inside the try, so
                        // that image is skipped.
                        if (carImgs.get(i).imgType.equals("1")) {
                            fileSoleMap.put(1, tempFile);
                            urlSoleMap.put(1, carImgs.get(i).imgName);

                        } else if (carImgs.get(i).imgType.equals("2")) {
                            fileSoleMap.put(2, tempFile);
                            urlSoleMap.put(2, carImgs.get(i).imgName);
                        } else if (carImgs.get(i).imgType.equals("3")) {
                            fileSoleMap.put(3, tempFile);
                            urlSoleMap.put(3, carImgs.get(i).imgName);
                        } else if (carImgs.get(i).imgType.equals("4")) {
                            fileSoleMap.put(4, tempFile);
                            urlSoleMap.put(4, carImgs.get(i).imgName);
                        } else {
                            fileList.add(tempFile);
                            urlList.add(carImgs.get(i).imgName);
                        }

                        if (fos != null) {
                            fos.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Canonical paths resolve ".." segments and links before comparing. The trailing separator
     * keeps a sibling such as "/data0/a" from matching base "/data". With base "/s/0", the name
     * "../1/a.png" resolves to "/s/1/a.png", which fails the "/s/0/" prefix.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * 从输入流中获取字节数组
     *
     * @param inputStream
     * @return
     * @throws IOException
     */
    public static byte[] readInputStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }

    /**
     * Each row tap updates the shared color and the label at once. Cancel restores `beforeColor`
     * in both places, and confirm stores the label text as the new `beforeColor`.
     */
    private void chooseColor(final List<String> list,final String choose) {
        mColroPopupWindow = new SelectCarPopupWindow(ConsignmentCarActivity.this,  choose,list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView mSelect = (TextView) view.findViewById(R.id.tv_item_car_pop);
                mSelect.setBackgroundColor(Color.rgb(214, 227, 238));
                if (choose.equals("CarColor")) {
                    Constant.CarColor = list.get(position);
                  mColor.setText(Constant.CarColor);
                }
                mColroPopupWindow.mAdapter.notifyDataSetChanged();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_item_list_depart_cancel:
                        mColor.setText(beforeColor);
                        Constant.CarColor = beforeColor;
                        mColroPopupWindow.dismiss();
                        break;
                    case R.id.tv_item_list_depart_confirm:
                        String trim = mColor.getText().toString().trim();
                        beforeColor = trim;
                        mColroPopupWindow.dismiss();
                        break;
                }
            }
        });
        mColroPopupWindow.showAtLocation(findViewById(R.id.activity_confignment_car), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
