/*
 * Lets the user pick gallery images from a grid, newest first, with an optional camera cell at the
 * top. initData reads the mode, limit, preselection and camera flag from the intent, then loads
 * image paths from MediaStore. A tap either returns at once (single mode) or toggles a selection
 * capped at mMaxCount (multi mode). The camera cell goes through the permission check to a capture
 * intent, and a successful photo is added and returned. Every return passes mSelected as
 * "select_result".
 */
package cn.sollalor.photopicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.adapter.CommonAdapter;
import cn.rendaren.wholesale.base.BaseActivity;
import cn.rendaren.wholesale.holder.ViewHolder;
import cn.rendaren.wholesale.util.SdUtils;
import cn.rendaren.wholesale.util.UIUtils;

/*
 * PhotoPickerActivity  从相册选择图片(可拍照),选中的路径以"select_result"返回
 */

public class PhotoPickerActivity extends BaseActivity {

    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;

    private ImageView mBack;
    private TextView mTitle;
    private TextView mDone;
    private GridView mGridView;

    /**
     * An extra "select_count_mode" of 1, or no extra at all, means multi; any other value means
     * single.
     */
    private boolean mMulti; // 多选
    private int mMaxCount;
    /**
     * 相册里的图片,新的在前;显示拍照时第一项是null,即拍照格
     */
    private List<String> mImages = new ArrayList<>();
    private ArrayList<String> mSelected = new ArrayList<>();
    private PhotoAdapter mAdapter;
    /**
     * Created on the first photo request and kept, because onActivityResult reads the photo path
     * from this same instance.
     */
    private ImageCaptureManager mCaptureManager;

    @Override
    public void initView() {
        setContentView(R.layout.activity_photo_picker);
        mBack = (ImageView) findViewById(R.id.iv_my_news_back);
        mTitle = (TextView) findViewById(R.id.tv_my_news_title);
        mDone = (TextView) findViewById(R.id.tv_my_title_login);
        mGridView = (GridView) findViewById(R.id.gv_photo_picker);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        mMulti = intent.getIntExtra("select_count_mode", 1) == 1;
        mMaxCount = intent.getIntExtra("max_select_count", 9);
        ArrayList<String> defaults = intent.getStringArrayListExtra("default_result");
        if (defaults != null) {
            mSelected.addAll(defaults);
        }
        // The null cell is added before the query so that the camera cell is always position 0.
        if (intent.getBooleanExtra("show_camera", false)) {
            mImages.add(null);
        }
        mTitle.setText("选择图片");
        mDone.setVisibility(mMulti ? View.VISIBLE : View.GONE);
        // Needs mMaxCount, so it runs after the extras are read; with no preselection and the
        // default limit the label reads 完成(0/9).
        updateDone();

        // Only the DATA column is requested, so column 0 is the file path. A null cursor leaves
        // only the optional camera cell.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mImages.add(cursor.getString(0));
            }
            cursor.close();
        }
        mAdapter = new PhotoAdapter();
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mDone.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mImages.get(position);
                // In single mode the camera cell opens the camera, and any image returns at once
                // as the only selection.
                if (!mMulti) {
                    if (path == null) {
                        takePhoto();
                    } else {
                        mSelected.clear();
                        mSelected.add(path);
                        finishWithResult();
                    }
                } else if (path != null && mSelected.contains(path)) {
                    mSelected.remove(path);
                    updateDone();
                    mAdapter.notifyDataSetChanged();
                } else if (mSelected.size() >= mMaxCount) {
                    UIUtils.showToastSafe("最多只能选择" + mMaxCount + "张图片");
                } else if (path == null) {
                    takePhoto();
                } else {
                    mSelected.add(path);
                    updateDone();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_news_back:
                // Back finishes without setResult, so the caller gets RESULT_CANCELED and no
                // paths.
                finish();
                break;
            case R.id.tv_my_title_login:
                // Done returns the current selection even when it is empty.
                finishWithResult();
                break;
        }
    }

    private void updateDone() {
        mDone.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", mSelected));
        finish();
    }

    private void takePhoto() {
        // Without camera permission this asks for it and returns; onRequestPermissionsResult calls
        // this method again once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        try {
            if (mCaptureManager == null) {
                mCaptureManager = new ImageCaptureManager(this);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The empty file is created first and handed to the camera as a FileProvider content
            // URI, so the camera app writes the photo into it.
            File photoFile = mCaptureManager.createImageFile();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, SdUtils.getFileProviderName(this), photoFile));
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (IOException e) {
            Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // Only the camera permission was requested, so grantResults[0] is its result; an empty
            // array counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                Toast.makeText(this, "权限拒绝", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍好的照片直接返回
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            // The path comes from the same manager whose createImageFile named the file.
            mCaptureManager.galleryAddPic();
            // Single mode replaces any selection with the photo; multi mode appends it, and
            // takePhoto is only reached in multi mode while the selection is below the limit.
            if (!mMulti) {
                mSelected.clear();
            }
            mSelected.add(mCaptureManager.getCurrentPhotoPath());
            finishWithResult();
        }
    }

    private class PhotoAdapter extends CommonAdapter<String> {

        PhotoAdapter() {
            super(PhotoPickerActivity.this, mImages, R.layout.item_photo_picker);
        }

        @Override
        public void convert(ViewHolder holder, String path) {
            ImageView photo = holder.getView(R.id.iv_item_photo);
            ImageView check = holder.getView(R.id.iv_item_photo_check);
            // Grid views are reused, so each branch resets the scale type, image and check mark.
            // Glide.clear stops a pending load for a reused view from replacing the camera icon.
            if (path == null) {
                // 拍照格
                Glide.clear(photo);
                photo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                photo.setImageResource(R.drawable.takephote);
                check.setVisibility(View.GONE);
            } else {
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(mContext).load(new File(path)).placeholder(R.drawable.no_picture).centerCrop().into(photo);
                // The check mark appears only in multi mode and shows the selected drawable when
                // mSelected holds the path.
                check.setVisibility(mMulti ? View.VISIBLE : View.GONE);
                check.setImageResource(mSelected.contains(path) ? R.drawable.shape_yellow_circle_bg : R.drawable.white_point);
            }
        }
    }
}
