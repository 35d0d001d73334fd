/*
 * Screen where the user applies to buy a car: a VIN lookup fills in the car's attributes, the user
 * enters a buy price checked against a balance loaded at start, and the form is then posted
 * directly or passed on to a combined ("spell") order screen. initView binds the widgets, initData
 * hides the optional rows and starts the balance request, and initListener wires the clicks that
 * processClick dispatches by view id. A VIN comes from SearchVINActivity, reached by tapping the
 * VIN field or by photographing the VIN. The photo path is takePhoto, camera result, BmpZipTask
 * compression, base64 OCR request in getVinData, then a confirm dialog. Lookup results are held in
 * this activity's public fields, and saveApplyCar copies them with the form text into static
 * ApplyBuyCar fields, which submit then reads. Province and colour choices also go through the
 * static Constant.Province and Constant.CarColor fields.
 */
package cn.rendaren.wholesale.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sollalor.photopicker.ImageCaptureManager;
import cn.caltania.dialog.library.ConfirmDialog;
import cn.caltania.dialog.library.WaitDialog;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.CheckReportImageAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.ApplyBuyCar;
import cn.rendaren.wholesale.domain.ApplyCarAmount;
import cn.rendaren.wholesale.domain.ApplyCarData;
import cn.rendaren.wholesale.domain.ConformData;
import cn.rendaren.wholesale.domain.VINSearchData;
import cn.rendaren.wholesale.domain.VinData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.imagepress.BmpZipTask;
import cn.rendaren.wholesale.util.ImagesUtils;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.StringUtils;
import cn.rendaren.wholesale.util.UIUtils;
import cn.rendaren.wholesale.view.SelectCarPopupWindow;
import cn.rendaren.wholesale.view.SelectProvincePopupWindow;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 申请收车
 */
public class ApplyBuyCarActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private Button mSpell, mBuyCar;
    private LinearLayout mLLTime;
    private TextView mTime;
    private LinearLayout mLLColor,mLLSellPrice;
    private TextView mColor;
    private EditText mTransfer,mMileage,mPlateNumber,mCarvin,mBuycarprice,mDescribe;
    private TextView mAvailmoney;
    private LinearLayout mLLEmission,mLLEmissionStand,mLLGearbox;
    private TextView mTvEmission,mTvEmissionStand,mTvearbox,mProvince;
    ApplyCarData applyCarData;//车源基本信息
    /**
     * Balance response from getApplyAmount; it stays null until that request succeeds, and the
     * price watcher skips its check while it is null or has no data entries.
     */
    ApplyCarAmount applyCarAmount;
    /**
     * Car attributes filled from the bean returned by SearchVINActivity under request 111;
     * saveApplyCar copies them into ApplyBuyCar as they are, nulls included if no VIN was picked.
     */
    public String carType,carColor,brand,modelName,sellName,modelYear;
    /**
     * displacementUnit starts as an empty string and becomes "L" or "T" in onActivityResult
     * depending on the fuel injection type.
     */
    public String gearboxType,oilType,emissionStandard,displacement,guidingPrice,seriesName,displacementUnit = "";
    /**
     * beforeColor is the colour last confirmed in the colour popup; cancelling the popup restores
     * it to the text view and to Constant.CarColor.
     */
    public String beforeColor = "",plateNumber,levelId;
    SelectCarPopupWindow mColroPopupWindow;
    List<String> listColor = new ArrayList<>();
    /**
     * Login token read from preferences in initData (null if absent) and sent with both the
     * balance and the submit requests.
     */
    String token;
    /**
     * Holds the last picked date so the date dialog reopens on it; it starts at the current date.
     */
    private Calendar calendar;
    SelectProvincePopupWindow mSelectProvincePopupWindow;
    View mPlateNumberLine;
    ImageView mIvScan;
    /**
     * Result code for a preview screen returning a "preview_result" path list; the camera capture
     * itself uses the literal request code 1.
     */
    private static final int REQUEST_PREVIEW_CODE = 22;
    private static final int REQUEST_CAMERA_CODE = 11;
    private List<File> fileList = new ArrayList<>();
    private HashMap<Integer, File> fileSoleMap = new HashMap<>();
    CheckReportImageAdapter mAdapter;
    LinearLayout mLLPlateNumber,mLLMileage,mLLTransfer;
    private HashMap<Integer, String> urlSoleMap = new HashMap<>();
    private List<String> urlList = new ArrayList<>();
    /**
     * Created lazily on the first capture and reused; it keeps the path of the last photo file,
     * which onActivityResult reads back under request code 1.
     */
    private ImageCaptureManager captureManager;
    /**
     * Binds every widget field; initData, initListener and processClick dereference these, so they
     * depend on this having run first.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_apply_buy_car);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mSpell = (Button) findViewById(R.id.bt_apply_buy_car_spell);
        mBuyCar = (Button) findViewById(R.id.bt_apply_buy_car);
        mLLTime = (LinearLayout) findViewById(R.id.ll_apply_buy_car_time);
        mTime = (TextView) findViewById(R.id.tv_apply_buy_car_time);
        mLLColor = (LinearLayout) findViewById(R.id.ll_apply_buy_car_color);
        mLLSellPrice = (LinearLayout) findViewById(R.id.ll_apply_buy_sell_price);
        mColor = (TextView) findViewById(R.id.tv_apply_buy_car_color);
        mTransfer = (EditText) findViewById(R.id.et_apply_buy_car_transfer);
        mMileage = (EditText) findViewById(R.id.et_apply_buy_car_mileage);
        mPlateNumber = (EditText) findViewById(R.id.et_apply_buy_car_plate_number);
        mCarvin = (EditText) findViewById(R.id.et_apply_buy_car_vin);
        mBuycarprice = (EditText) findViewById(R.id.et_apply_buy_car_price);
        mAvailmoney = (TextView) findViewById(R.id.tv_apply_buy_car_avail_money);
        mDescribe = (EditText) findViewById(R.id.et_apply_buy_car_describe);
        mLLEmission = (LinearLayout) findViewById(R.id.ll_apply_buy_car_emission);
        mTvEmission = (TextView) findViewById(R.id.tv_apply_buy_car_emission);
        mLLEmissionStand = (LinearLayout) findViewById(R.id.ll_apply_buy_car_emission_stand);
        mTvEmissionStand = (TextView) findViewById(R.id.tv_apply_buy_car_emission_stand);
        mLLGearbox = (LinearLayout) findViewById(R.id.ll_apply_buy_car_gearbox);
        mTvearbox = (TextView) findViewById(R.id.tv_apply_buy_car_gearbox);
        mProvince = (TextView) findViewById(R.id.tv_apply_buy_car_province);
        mLLPlateNumber = (LinearLayout) findViewById(R.id.ll_apply_buy_car_plate_number);
        mLLMileage = (LinearLayout) findViewById(R.id.ll_apply_buy_car_mileage);
        mLLTransfer = (LinearLayout) findViewById(R.id.ll_apply_buy_car_transfer);
        mPlateNumberLine = findViewById(R.id.view_apply_buy_car_plate_number);
        mIvScan = (ImageView) findViewById(R.id.iv_scanner);
    }

    /**
     * Hides the plate number, mileage, transfer, colour, time, description and sell-price rows, so
     * the visible form is mostly price and VIN, then starts the asynchronous balance request.
     */
    @Override
    public void initData() {
        mTitle.setText("申请收车");
        mLLPlateNumber.setVisibility(View.GONE);
        mPlateNumberLine.setVisibility(View.GONE);
        mLLMileage.setVisibility(View.GONE);
        mLLTransfer.setVisibility(View.GONE);
        mLLColor.setVisibility(View.GONE);
        mLLTime.setVisibility(View.GONE);
        token = PreferUtils.getString(getApplicationContext(),"token",null);
        calendar = Calendar.getInstance();
        mDescribe.setVisibility(View.GONE);
        mLLSellPrice.setVisibility(View.GONE);
        getApplyAmount();
    }

    /**
     * Registers this activity as click listener for the back, time, colour, both submit buttons,
     * VIN, province and scanner views, and adds two text watchers for price and mileage.
     */
    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mLLTime.setOnClickListener(this);
        mLLColor.setOnClickListener(this);
        mBuyCar.setOnClickListener(this);
        mSpell.setOnClickListener(this);
        mCarvin.setOnClickListener(this);
        mProvince.setOnClickListener(this);
        mIvScan.setOnClickListener(this);

        // Enables or disables only the apply button (not the spell button) by comparing the typed
        // price with the loaded balance; with a balance of 12.5, typing 13 greys it out and typing
        // 12 turns it yellow and enabled again.
        mBuycarprice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trim = s.toString().trim();
                // Empty text and a lone "." are skipped because Double.parseDouble would throw on
                // them; in that case the button keeps its previous state.
                if ((trim.equals(".")||TextUtils.isEmpty(trim))){
                }else {
                    double price = Double.parseDouble(trim);
                    //余额尚未加载时不做比较
                    if (applyCarAmount == null || applyCarAmount.data == null || applyCarAmount.data.isEmpty()){
                        return;
                    }
                    // Only the first entry of the balance data is used as the available amount.
                    double balanceAmount = applyCarAmount.data.get(0).balanceAmount;
                    if (price > balanceAmount){
                        mBuyCar.setEnabled(false);
                        mBuyCar.setBackgroundResource(R.drawable.shape_gray_bg_44);

                    }else {
                        mBuyCar.setEnabled(true);
                        mBuyCar.setBackgroundResource(R.drawable.shape_yellow_bg_44);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Trims the mileage to at most two decimal places.
        mMileage.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable edt) {

                String temp = edt.toString();
                int posDot = temp.indexOf(".");
                // Example: for "12.345" posDot is 2, 6 - 2 - 1 = 3 digits follow the dot, so
                // delete(5, 6) drops the last digit giving "12.34"; deleting re-triggers the
                // watcher, so a longer fraction is cut one digit per pass. A leading dot (posDot
                // 0) is not trimmed.
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2)
                    {
                        edt.delete(posDot + 3, posDot + 4);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                String trim = arg0.toString().trim();
                if ((trim.equals(".")||TextUtils.isEmpty(trim))){
                }else {
                    double mileage = Double.parseDouble(trim);
                    // A mileage above 100 only raises a toast; the value stays in the field and is
                    // still submitted.
                    if (mileage>100){
                        UIUtils.showToastSafe("里程数不能大于100");
                    }
                }
            }
        });
    }

    @Override
    public void processClick(View v) {
        // Dispatches clicks by view id; flag 0 on checkApplyEmpty means a direct application and
        // flag 1 a combined order.
        switch (v.getId()) {
            case R.id.iv_my_news_back: //返回
                finish();
                break;
            case R.id.ll_apply_buy_car_time: //日期选择
                setDate();
                break;

            case R.id.ll_apply_buy_car_color: //颜色选择
                // Hides the soft keyboard before the colour popup slides up from the bottom.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                mColor.setInputType(InputType.TYPE_NULL);
                // Removes the first entry of the list returned by Constant.getSearchColor before
                // offering the rest as colour choices.
                List<String> searchColor = Constant.getSearchColor();
                searchColor.remove(0);
                listColor = searchColor;
                chooseColor(listColor, "CarColor");
                break;
            case R.id.bt_apply_buy_car: //申请收车
                checkApplyEmpty(0);
                break;
            case R.id.bt_apply_buy_car_spell: //拼单
                checkApplyEmpty(1);
                break;
            case R.id.et_apply_buy_car_vin: //车架号
                // Tapping the VIN field opens SearchVINActivity with the current text; the chosen
                // vehicle comes back under request code 111.
                Intent intent = new Intent(this, SearchVINActivity.class);
                intent.putExtra("vin",mCarvin.getText().toString().trim());
                startActivityForResult(intent,111);
                break;
            case R.id.tv_apply_buy_car_province:
                showProvinceDialog("province",Constant.getProvince());
                break;
                case R.id.iv_scanner:
                    takePhoto();
                break;
        }
    }

    /**
     * On API 23 and above, checks the CAMERA permission first; if it is missing the permission is
     * requested and capture resumes in onRequestPermissionsResult, otherwise both branches run the
     * same capture steps.
     */
    private void takePhoto() {
        if (Build.VERSION.SDK_INT>=23){
            int permissionState = ContextCompat.checkSelfPermission(ApplyBuyCarActivity.this, Manifest.permission.CAMERA);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(ApplyBuyCarActivity.this, new String[]{Manifest.permission.CAMERA, }, REQUEST_CAMERA_CODE);
            } else {
                try {

                    if (captureManager == null) {
                        captureManager = new ImageCaptureManager(ApplyBuyCarActivity.this);
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = captureManager.createImageFile();

                    // The new image file is exposed to the camera app as a content URI through the
                    // FileProvider authority, and the photo returns under request code 1; an
                    // IOException from creating the file only shows a toast.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ApplyBuyCarActivity.this,"cn.rendaren.wholesale.provider",photoFile));
                    startActivityForResult(intent, 1);
                } catch (IOException e) {
                    Toast.makeText(ApplyBuyCarActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }else {
            try {

                if (captureManager == null) {
                    captureManager = new ImageCaptureManager(ApplyBuyCarActivity.this);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File photoFile = captureManager.createImageFile();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ApplyBuyCarActivity.this,"cn.rendaren.wholesale.provider",photoFile));
                startActivityForResult(intent, 1);
            } catch (IOException e) {
                Toast.makeText(ApplyBuyCarActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles the camera permission request made by takePhoto; other codes go to the
        // superclass.
        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                // When granted, repeats the same capture sequence as takePhoto; when denied, only
                // a toast is shown.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED){ //同意权限申请
                    try {
                        if (captureManager == null){
                            captureManager = new ImageCaptureManager(ApplyBuyCarActivity.this);
                        }
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File photoFile = captureManager.createImageFile();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ApplyBuyCarActivity.this,"cn.rendaren.wholesale.provider",photoFile));
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        Toast.makeText(ApplyBuyCarActivity.this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }else{//拒绝权限申请
                    Toast.makeText(ApplyBuyCarActivity.this,"权限拒绝",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }



    /**
     * Empty path lists are ignored; a non-empty list is passed on for compression.
     */
    private void loadAdpater(ArrayList<String> paths) {
        if (paths.size() > 0) {
            setSola(paths);
        }
    }

    /**
     * Compresses the images with BmpZipTask into the directory from getZipPath, then sends the
     * first compressed file, base64-encoded, to getVinData; an empty result does nothing.
     */
    private void setSola(ArrayList<String> path) {
        BmpZipTask zipTask = new BmpZipTask(handler);
        zipTask.setZipPath(getZipPath());
        zipTask.execute(path);

        zipTask.setLoadDataComplete(new BmpZipTask.isLoadDataListener() {
            @Override
            public void loadComplete(List<String> sdCompose) {
                if (sdCompose.size() > 0) {
                    String path = sdCompose.get(0);
                    String base64Image = ImagesUtils.fileToBase64(path);
                    getVinData(base64Image);

                }
            }
        });
    }

    /**
     * Posts a JSON body of the form {"image": base64} with an APPCODE authorization header to a
     * VIN recognition web service, parses the reply into VinData and shows its vin for
     * confirmation.
     */
    private void getVinData(String base64Image) {
        WaitDialog.showDialog(this,"识别中...");
        String appcode = "YOUR_APPCODE";
        String url = "https://vin.market.alicloudapi.com/api/predict/ocr_vin";
        RequestParams params = new RequestParams(url);
        params.addHeader("Authorization",("APPCODE " + appcode));
        params.addHeader("Content-Type","application/json; charset=UTF-8");
        params.setBodyContent("{\"image\":\""+base64Image+"\"}");
        // The wait dialog opened above is dismissed on success, error and cancel.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                VinData vinData = gson.fromJson(result, VinData.class);
                WaitDialog.dismissDialog();
                showConfirmDialog(vinData.vin);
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
     * Confirm writes the recognised VIN into the field and opens SearchVINActivity exactly as
     * tapping the field does; the retake button starts takePhoto again.
     */
    private void showConfirmDialog(final String vin) {
        ConfirmDialog.showDialog(ApplyBuyCarActivity.this, "确定", "车架号:"+vin, "重拍", new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onCancel() {
                takePhoto();
            }

            @Override
            public void onConfirm() {
                mCarvin.setText(vin);
                Intent intent = new Intent(ApplyBuyCarActivity.this, SearchVINActivity.class);
                intent.putExtra("vin",mCarvin.getText().toString().trim());
                startActivityForResult(intent,111);
            }
        });
    }

    /**
     * Uses the external cache directory when external storage reports "mounted", otherwise the
     * internal cache, and returns null if neither applies; either way the images go in an
     * "ImageZipDemo" subfolder.
     */
    private String getZipPath() {
        String path = null;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            path = getExternalCacheDir() + "/ImageZipDemo/";
        } else if (getCacheDir() != null) {
            path = getCacheDir() + "/ImageZipDemo/";
        }
        return path;
    }





    /**
     * Bottom popup for picking a province; the choice goes into the static Constant.Province,
     * which saveApplyCar later puts in front of the plate number.
     */
    private void showProvinceDialog(final String choose, final List<String> list) {
        mSelectProvincePopupWindow = new SelectProvincePopupWindow(this, choose, list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView mSelect = (TextView) view.findViewById(R.id.tv_item_list_select_province);
                mSelect.setBackgroundColor(Color.rgb(214, 227, 238));
                if (choose.equals("province")) {
                    // The selection is stored and shown at once; the tapped row is also tinted
                    // light blue before the adapter refreshes.
                    Constant.Province = list.get(position);
                    mProvince.setText(Constant.Province);
                }
                mSelectProvincePopupWindow.mAdapter.notifyDataSetChanged();
            }
        });
        //设置Popupwindow显示位置（从底部弹出）
        mSelectProvincePopupWindow.showAtLocation(findViewById(R.id.activity_apply_buy_car), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Three separate switches run in turn, so one result can match more than one of them: photo
     * results need RESULT_OK, the VIN lookup only needs data, and a result code of 1 closes this
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // After a capture the photo is added to the gallery, then its single path is
                // compressed and sent for VIN recognition.
                case 1:
                    //拍完照把原图路径加载界面
                    if (captureManager != null && captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(captureManager.getCurrentPhotoPath());
                        loadAdpater(paths);
                    }
                    break;
                case REQUEST_PREVIEW_CODE:
                    ArrayList<String> paths = data.getStringArrayListExtra("preview_result");
                    loadAdpater(paths);
                    break;

            }
        }
        // The VIN lookup result is handled whatever the result code, as long as data is present.
        switch (requestCode){
            case 111:
                // The "vin" extra carries the selected vehicle bean and the "vinData" string is
                // written into the VIN field; the bean's values fill the attribute fields that
                // saveApplyCar later copies.
                if (data != null) {
                    Bundle extras = data.getExtras();
                    VINSearchData.ResultBean.VehicleListBean vin = (VINSearchData.ResultBean.VehicleListBean) extras.getSerializable("vin");
                    String vinData = data.getStringExtra("vinData");
                    mCarvin.setText(vinData);
                    brand = vin.brandName;
                    modelName = vin.standardName;
                    // Both modelName and sellName take the bean's standardName.
                    sellName = vin.standardName;
                    modelYear = vin.yearPattern;
                    carColor = vin.vehicleColor;
                    carType = vin.bodyType;
                    gearboxType = vin.gearboxType; //变速箱型号
                    oilType = vin.fuelJetType; //燃油喷射
                    emissionStandard = vin.effluentStandard; //排放标准
                    // String concatenation turns the displacement into text, so a null
                    // displacement becomes the string "null".
                    displacement = vin.displacement + "";//排量
                    guidingPrice = vin.purchasePrice; //新车购置价
                    if (!TextUtils.isEmpty(vin.effluentStandard)){
                        mLLEmissionStand.setVisibility(View.VISIBLE);
                        mTvEmissionStand.setText(vin.effluentStandard);
                    }
                    if (!TextUtils.isEmpty(vin.gearboxType)){
                        mLLGearbox.setVisibility(View.VISIBLE);
                        mTvearbox.setText(vin.gearboxType);
                    }
                    if (!TextUtils.isEmpty(vin.displacement)){
                        mLLEmission.setVisibility(View.VISIBLE);
                    }
                    // Naturally aspirated and multipoint injection give unit "L", turbocharged
                    // gives "T"; for example displacement 2.0 with the turbo type shows "2.0"
                    // followed by that type and sets unit T. Any other type leaves the unit and
                    // the displacement text as they were.
                    if ("自然吸气".equals(vin.fuelJetType) || "多点电喷".equals(vin.fuelJetType)){
                        mTvEmission.setText(vin.displacement + vin.fuelJetType);
                        displacementUnit = "L";
                    }else if ("涡轮增压".equals(vin.fuelJetType)){
                        displacementUnit = "T";
                        mTvEmission.setText(vin.displacement + vin.fuelJetType);
                    }


                }
                break;
        }
        // A child screen returning result code 1 (the combined-order chooser or the success
        // screen, both started with request 1) makes this screen return 1 as well and finish.
        switch (resultCode) {
            case 1:
                setResult(1);
                finish();
                break;
            default:
                break;
        }
    }

    //颜色选择popupwindow用到的参数
    private void chooseColor(final List<String> list, final String choose) {
        // Tapping an item sets Constant.CarColor and the text view at once; cancel puts back
        // beforeColor, while confirm makes the current text the new beforeColor, so cancel undoes
        // every pick made since the last confirm.
        mColroPopupWindow = new SelectCarPopupWindow(this, choose, list, new AdapterView.OnItemClickListener() {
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
                    case R.id.tv_item_list_depart_confirm: //确定

                        String trim = mColor.getText().toString().trim();
                        beforeColor = trim;
                        mColroPopupWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        //设置Popupwindow显示位置（从底部弹出）
        mColroPopupWindow.showAtLocation(findViewById(R.id.activity_apply_buy_car), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }



    /**
     * Only the buy price and the VIN are required here; a price of just "." counts as empty. The
     * other fields are read but not checked.
     */
    public void checkApplyEmpty(int flag){ //1表示拼单 0表示申请车辆
        //收车价格
        String buyPrice = mBuycarprice.getText().toString().trim();
        //车辆颜色
        String color = mColor.getText().toString().trim();
        //车驾号
        String vin = mCarvin.getText().toString().trim();
        //车牌号码
        String plateNumber = mPlateNumber.getText().toString().trim();
        //里程数
        String mileage = mMileage.getText().toString().trim();
        //过户次数
        String transfer = mTransfer.getText().toString().trim();
        //上牌时间
        String time = mTime.getText().toString().trim();

        // The first missing field found gets a toast and stops the flow; only when both are
        // present does saveApplyCar run.
        if (TextUtils.isEmpty(buyPrice) || buyPrice.equals(".")){
            UIUtils.showToastSafe("收车价不能为空");
        }else if (TextUtils.isEmpty(vin)){
            UIUtils.showToastSafe("车架号不能为空");
        }else {
            saveApplyCar(flag);
        }
    }


    /**
     * Copies the form text and the VIN lookup fields into the static ApplyBuyCar fields, then
     * either opens the combined-order chooser or posts the application.
     */
    private void saveApplyCar(int flag){

        //收车价格
        String buyPrice = mBuycarprice.getText().toString().trim();
        //车架号
        String vin = mCarvin.getText().toString().trim();
        //车牌号码
        String plateNumber = mPlateNumber.getText().toString().trim();
        //车辆颜色
        String color = mColor.getText().toString().trim();
        //里程数
        String mieage = mMileage.getText().toString().trim();
        //过户次数
        String transfer = mTransfer.getText().toString().trim();
        //上牌时间
        String time = mTime.getText().toString().trim();

        // The source type is fixed to "3", the same value submit uses in the URL and the body.
        ApplyBuyCar.type ="3";//车源类型
        ApplyBuyCar.applyPrice = buyPrice;//卖车单价(万为单位)
        ApplyBuyCar.vin = vin;//车源vin
        ApplyBuyCar.levelId = levelId;//车源levelId
        ApplyBuyCar.brandName = brand;//车源品牌
        ApplyBuyCar.modelName = modelName;//车源车系
        ApplyBuyCar.sellName = sellName;//车源车型
        ApplyBuyCar.modelYear = modelYear;//车源款型年份
        ApplyBuyCar.mileage = mieage;//车源里程
        ApplyBuyCar.transferNum = transfer;//车源过户次数
        ApplyBuyCar.licensingTime = time; //上牌时间
        ApplyBuyCar.carColor = color; //车源颜色
        ApplyBuyCar.carType = carType; //车源车型
        ApplyBuyCar.gearboxType = gearboxType; //变速箱型号
        ApplyBuyCar.oilType = oilType; //燃油喷射
        ApplyBuyCar.emissionStandard = emissionStandard; //排放标准
        ApplyBuyCar.displacement = displacement;//排量
        ApplyBuyCar.guidingPrice = guidingPrice; //新车购置价
        ApplyBuyCar.seriesName = seriesName; //车源车系名
        ApplyBuyCar.displacementUnit = displacementUnit;
        // The province text held in Constant.Province is put in front of the typed plate number.
        ApplyBuyCar.plateNumber = Constant.Province+plateNumber; //车牌号

        // For a combined order the price goes to ChooseSpellPersonActivity as a double under
        // "money"; checkApplyEmpty has already rejected an empty price or a lone ".".
        if (flag == 1){//拼单
            Intent intentSpell = new Intent(this, ChooseSpellPersonActivity.class);
            intentSpell.putExtra("money",Double.parseDouble(ApplyBuyCar.applyPrice));
            startActivityForResult(intentSpell,1);
        }else //0申请车辆
        {
            // A direct application shows the wait dialog that the submit callbacks dismiss.
            WaitDialog.showDialog(this,"提交中...");
            submit();
        }
    }

    /**
     * Posts the application as form fields read from the static ApplyBuyCar values together with
     * the token.
     */
    private void submit() {
        // The type "3" is appended to the request URL and is also sent as a body parameter.
        String url = Constant.RequestApplyCar+"3";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token",token);
        params.addBodyParameter("type","3");
        params.addBodyParameter("applyCar.applyPrice",ApplyBuyCar.applyPrice);//卖车单价(万为单位)
        params.addBodyParameter("applyCar.plateNumber",ApplyBuyCar.plateNumber); //车源车牌号
        // isCombine is fixed to "0" here, meaning the applicant does not actively join a combined
        // order.
        params.addBodyParameter("applyCar.isCombine","0"); //0=不主动参与，1=主动拼车
        params.addBodyParameter("carBase.vin",ApplyBuyCar.vin);//车源vin
        params.addBodyParameter("carBase.levelId",ApplyBuyCar.levelId);//车源levelId
        params.addBodyParameter("carBase.brandName",ApplyBuyCar.brandName);//车源品牌
        params.addBodyParameter("carBase.modelName",ApplyBuyCar.modelName);//车源车系
        params.addBodyParameter("carBase.sellName",ApplyBuyCar.sellName);//车源车型
        params.addBodyParameter("carBase.carType",ApplyBuyCar.carType); //车源车型
        params.addBodyParameter("carBase.gearboxType",ApplyBuyCar.gearboxType); //变速箱型号
        params.addBodyParameter("carBase.oilType",ApplyBuyCar.oilType); //燃油喷射
        params.addBodyParameter("carBase.emissionStandard",ApplyBuyCar.emissionStandard); //排放标准
        params.addBodyParameter("carBase.displacement",ApplyBuyCar.displacement);//排量
        params.addBodyParameter("carBase.guidingPrice",ApplyBuyCar.guidingPrice); //新车购置价
        params.addBodyParameter("carBase.seriesName",ApplyBuyCar.seriesName); //车源车系名
        params.addBodyParameter("carBase.displacementUnit",ApplyBuyCar.displacementUnit);// 排气量单位 L：升  T：涡轮增压
        // errorCode 0 counts as success and opens SubmitSpellSuccessActivity under request 1; any
        // other code shows the server's errorText. The wait dialog is dismissed in every callback
        // path.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ConformData conformData = gson.fromJson(result, ConformData.class);
                if (conformData.errorCode == 0){
                    UIUtils.showToastSafe("提交成功");
                    WaitDialog.dismissDialog();
                    Intent intent = new Intent(ApplyBuyCarActivity.this,SubmitSpellSuccessActivity.class);
                    intent.putExtra("type",Constant.ApplyCar);
                    startActivityForResult(intent,1);
                }else {
                    UIUtils.showToastSafe(conformData.errorText);
                }
                WaitDialog.dismissDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                UIUtils.showToastSafe("提交失败,请重新提交");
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
     * The date picker opens on the stored calendar date and cannot go past today.
     */
    private void setDate() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.time_dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // monthOfYear is zero-based, so index 2 is written as 3; the parts are not
                // zero-padded, giving text in the form year-3-5.
                String time = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                mTime.setText(time);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }


    /**
     * Fetches the available balance with the token and shows it; failures are silent, so
     * applyCarAmount stays null and the price watcher never disables the apply button.
     */
    private void getApplyAmount() {

        String url = Constant.RequestBalanceAmount;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token",token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The first data entry's balanceAmount is formatted by StringUtils.getWanFormat
                // and shown with the 万 (ten thousand) unit.
                applyCarAmount = gson.fromJson(result, ApplyCarAmount.class);
                if (applyCarAmount != null){
                    if (applyCarAmount.data != null && !applyCarAmount.data.isEmpty()){
                         mAvailmoney.setText(StringUtils.getWanFormat(""+applyCarAmount.data.get(0).balanceAmount)+"万");
                    }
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
     * Passed to BmpZipTask; handleMessage only defers to the superclass, so messages sent to it
     * have no effect here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }

    };
}
