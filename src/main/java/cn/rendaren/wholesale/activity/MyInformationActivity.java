/*
 * Fetches the broker's details by posting the saved token, then fills the screen from the first
 * entry returned. Tapping the head row opens a popup with two routes. The camera route checks the
 * camera permission and captures into a FileProvider file. The gallery route checks storage
 * permission and opens a one-picture picker. Both routes end in onActivityResult, which hands a
 * path list to zipHeadImage; BmpZipTask compresses it and changeHeadImage uploads the first
 * compressed file with the token. After a successful upload the result is set to 1 and the details
 * are fetched again, so the new head picture shows.
 */
package cn.rendaren.wholesale.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.caltania.dialog.library.WaitDialog;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.domain.BrokeInfo;
import cn.rendaren.wholesale.domain.ConformData;
import cn.rendaren.wholesale.globle.Constant;
import cn.rendaren.wholesale.imagepress.BmpZipTask;
import cn.rendaren.wholesale.util.PreferUtils;
import cn.rendaren.wholesale.util.SdUtils;
import cn.rendaren.wholesale.util.UIUtils;
import cn.rendaren.wholesale.view.SelectPicPopupWindow;
import cn.sollalor.photopicker.ImageCaptureManager;
import cn.sollalor.photopicker.SelectModel;
import cn.sollalor.photopicker.intent.PhotoPickerIntent;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The broker's own details. The head picture can be replaced from the camera or the gallery; a
 * changed picture sets result 1 so the person page reloads.
 */
public class MyInformationActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private RelativeLayout mRlHead;
    private RoundedImageView mIvHead;
    private TextView mName;
    private RelativeLayout mRlPhone;
    private TextView mPhone;
    private TextView mCard;
    private TextView mDepart;
    /**
     * A new popup is created on each tap of the head row. itemsOnClick is attached only to that
     * popup, so menuWindow is set whenever one of its buttons fires.
     */
    SelectPicPopupWindow menuWindow;
    /**
     * Serves two roles: the permission request code for the camera and the activity request code
     * for the picker. They return through different callbacks (onRequestPermissionsResult and
     * onActivityResult), so they do not clash.
     */
    private static final int REQUEST_CAMERA_CODE = 11;
    /**
     * Permission request code for storage access; only onRequestPermissionsResult reads it.
     */
    private static final int REQUEST_PREVIEW_CODE = 22;
    /**
     * Created lazily in startCamera and then kept, because onActivityResult case 1 reads the path
     * of the file it created for the capture.
     */
    private ImageCaptureManager captureManager;
    /**
     * Login token from preferences, sent with both the details request and the head upload; null
     * if none was saved.
     */
    String token;

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_information);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mRlHead = (RelativeLayout) findViewById(R.id.rl_my_information_head);
        mIvHead = (RoundedImageView) findViewById(R.id.iv_my_information_head);
        mName = (TextView) findViewById(R.id.tv_my_information_name);
        mRlPhone = (RelativeLayout) findViewById(R.id.rl_my_information_phone);
        mPhone = (TextView) findViewById(R.id.tv_my_information_phone);
        mCard = (TextView) findViewById(R.id.tv_my_information_card);
        mDepart = (TextView) findViewById(R.id.tv_my_information_depart);
    }

    @Override
    public void initData() {
        mTitle.setText("个人信息");
        token = PreferUtils.getString(getApplicationContext(), "token", null);
        getServerData();
    }

    /**
     * Posts the token and parses the reply on success. Errors and cancellation do nothing, so the
     * fields keep what they last showed. Also called again after a head upload succeeds.
     */
    private void getServerData() {
        String url = Constant.RequestBrokerInfo;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                paraseData(result);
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

    private void paraseData(String result) {
        Gson gson = new Gson();
        BrokeInfo brokeInfo = gson.fromJson(result, BrokeInfo.class);
        // Only the first entry is shown.
        if (brokeInfo != null && brokeInfo.errorCode == 0 && brokeInfo.data != null && brokeInfo.data.size() > 0) {
            BrokeInfo.DataBean dataBean = brokeInfo.data.get(0);
            // No cross-fade: RoundedImageView does not round the transition drawable Glide would hand it.
            Glide.with(this).load(dataBean.portraitUrl).placeholder(R.drawable.icon).dontAnimate().into(mIvHead);
            mName.setText(dataBean.name);
            mPhone.setText(dataBean.phone);
            mCard.setText(dataBean.idCard);
            mDepart.setText(dataBean.departName);
        }
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mRlHead.setOnClickListener(this);
        mRlPhone.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                finish();
                break;
            case R.id.rl_my_information_head:
                //点击头像
                menuWindow = new SelectPicPopupWindow(MyInformationActivity.this, itemsOnClick);
                // Anchored to the root view with BOTTOM and CENTER_HORIZONTAL, so the popup sits
                // at the bottom edge, centred.
                menuWindow.showAtLocation(findViewById(R.id.activity_my_information), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_my_information_phone:
                // Started without asking for a result, so nothing on this screen is reloaded when
                // it returns.
                Intent intentPhone = new Intent(this, ResetPhoneActivity.class);
                startActivity(intentPhone);
                break;
            default:
                break;
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Closed before either action, so the popup does not remain over the camera or picker
            // screen.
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

    private void takePhoto() {
        // Runtime permissions exist from API 23; on older versions the install-time grant applies
        // and the camera starts at once.
        if (Build.VERSION.SDK_INT >= 23) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // The capture starts from onRequestPermissionsResult once the permission is granted.
                ActivityCompat.requestPermissions(MyInformationActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
            } else {
                startCamera();
            }
        } else {
            startCamera();
        }
    }

    /**
     * The photo is written to the file of captureManager; request code 1 brings it back.
     */
    private void startCamera() {
        try {
            // Reused once made, so the path of the most recently created file stays readable in
            // onActivityResult.
            if (captureManager == null) {
                captureManager = new ImageCaptureManager(this);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // createImageFile is the call here that can throw IOException; the catch turns that
            // into the no-camera toast.
            File photoFile = captureManager.createImageFile();
            // The camera app receives a content URI from the FileProvider rather than a file path,
            // because from API 24 passing a file URI to another app throws
            // FileUriExposedException. The authority from SdUtils must match the provider declared
            // for the app.
            Uri uri = FileProvider.getUriForFile(this, SdUtils.getFileProviderName(this), photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 1 differs from REQUEST_CAMERA_CODE (11), so onActivityResult can tell a
            // direct capture from a picker result.
            startActivityForResult(intent, 1);
        } catch (IOException e) {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void pickPhoto() {
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 reading the gallery needs READ_EXTERNAL_STORAGE. If it is missing, the
            // picker starts only after the grant arrives in onRequestPermissionsResult.
            int check = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (check != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MyInformationActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PREVIEW_CODE);
            } else {
                startPicker();
            }
        } else {
            startPicker();
        }
    }

    /**
     * One picture only; the picker's result comes back under REQUEST_CAMERA_CODE.
     */
    private void startPicker() {
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        // With MULTI mode and a maximum of one, onActivityResult still reads the choice as the
        // string list "select_result" and passes it on unchanged.
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCarema(true);
        intent.setMaxTotal(1);
        startActivityForResult(intent, REQUEST_CAMERA_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each code restarts the action that asked for the permission. A denial only shows a
        // toast, and the user must tap again.
        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    Toast.makeText(this, "权限拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_PREVIEW_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPicker();
                } else {
                    Toast.makeText(this, "权限拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick returns another result code and changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    zipHeadImage(data.getStringArrayListExtra("select_result"));
                    break;
                // Direct camera capture from startCamera: the photo is in captureManager's file.
                case 1:
                    // A null path means no file was created for this capture, so nothing is
                    // compressed or uploaded.
                    if (captureManager.getCurrentPhotoPath() != null) {
                        captureManager.galleryAddPic();
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(captureManager.getCurrentPhotoPath());
                        zipHeadImage(paths);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Compresses the chosen picture, then uploads the compressed copy. An empty selection is
     * ignored.
     */
    private void zipHeadImage(ArrayList<String> paths) {
        if (paths.size() > 0) {
            // The task runs on execute(paths) and reports the compressed paths to loadComplete.
            // Only the first path is uploaded, matching the one-picture selection; an empty result
            // uploads nothing.
            BmpZipTask zipTask = new BmpZipTask();
            zipTask.setZipPath(getZipPath());
            zipTask.setLoadDataComplete(new BmpZipTask.isLoadDataListener() {
                @Override
                public void loadComplete(List<String> compressPaths) {
                    if (compressPaths.size() > 0) {
                        changeHeadImage(compressPaths.get(0));
                    }
                }
            });
            zipTask.execute(paths);
        }
    }

    /**
     * 图片压缩后的位置
     */
    private String getZipPath() {
        String path = null;
        // 判断储存位置，优先放在外置位置
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = this.getExternalCacheDir() + "/ImageZipDemo/";
        } else {
            if (this.getCacheDir() != null) {
                path = this.getCacheDir() + "/ImageZipDemo/";
            }
        }
        // External cache is preferred when storage is mounted, otherwise the internal cache. If
        // neither is available the result is null, and it is handed to BmpZipTask as is.
        return path;
    }

    private void changeHeadImage(String path) {
        // The wait dialog is dismissed in onSuccess, onError and onCancelled; onFinished does
        // nothing.
        WaitDialog.showDialog(MyInformationActivity.this, "提交中...");
        String url = Constant.RequestchangHeadImage;
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("token", token);
        // Posted together with the token as a file part named "file".
        params.addBodyParameter("file", new File(path));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                WaitDialog.dismissDialog();
                Gson gson = new Gson();
                ConformData conformData = gson.fromJson(result, ConformData.class);
                // errorCode 0 means the picture was accepted; any other code shows the server's
                // errorText instead.
                if (conformData.errorCode == 0) {
                    UIUtils.showToastSafe("修改成功");
                    // The person page reloads its head picture on result 1.
                    setResult(1);
                    // Fetching the details again brings back the new portrait URL, which Glide
                    // then loads into the head view.
                    getServerData();
                } else {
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
}
