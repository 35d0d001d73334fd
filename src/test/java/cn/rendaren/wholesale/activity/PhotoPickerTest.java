/*
 * Exercises photo picking from the consignment form with the device gallery played by the test. A
 * content provider serves the paths of 21 JPEGs that setup writes to DCIM. pick() taps a photo
 * place, chooses the album button in the popup and starts the picker by hand with the captured
 * intent; tap() selects grid cells and done() hands the picker's result back to the form for that
 * same intent. A single slot takes one photo and the picture grid twenty, with toasts past either
 * limit.
 */
package cn.rendaren.wholesale.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.rendaren.wholesale.AppTest;
import cn.rendaren.wholesale.R;
import cn.sollalor.photopicker.PhotoPickerActivity;

import static cn.rendaren.wholesale.activity.ConsignmentCarActivityTest.jpeg;
import static cn.rendaren.wholesale.activity.ConsignmentCarActivityTest.openForm;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PhotoPickerTest extends AppTest {

    /** The device's MediaStore, played by the test: the images' paths, newest first. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric builds reads the same list that setup
         * fills; the paths go in as IMG_0 to IMG_20, and query returns them in that order.
         */
        static final List<String> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Selection, arguments and sort are ignored: every query returns all paths in list
            // order, one value per row, under the columns the caller asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : images) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes change nothing: insert gives back no uri, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ConsignmentCarActivity form;
    /**
     * The intent the form started for the picker; pick() stores it so that done() can answer the
     * same request.
     */
    private Intent request;

    @Before
    public void phoneWithGallery() throws Exception {
        cameraStorage();
        // "media" is the MediaStore authority, so content queries against media URIs reach Gallery
        // instead of a real store.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // Grants storage read on the shadow application, so permission checks see it as already
        // given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The list is static, so without clearing it each test would add another 21 paths on top
        // of the earlier ones.
        Gallery.images.clear();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        // 21 images are one more than the grid's limit of 20, so the tests can tap past that
        // limit.
        for (int i = 0; i < 21; i++) {
            File image = new File(dcim, "IMG_" + i + ".jpg");
            try (FileOutputStream os = new FileOutputStream(image)) {
                // The red channel runs from 0 to 200 over the 21 files, so no two images have the
                // same content.
                jpeg(Color.rgb(10 * i, 100, 200)).compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            Gallery.images.add(image.getAbsolutePath());
        }
        form = openForm(login("13800000001", "123456"), R.id.agent_consignment_car_ll);
    }

    @Test
    public void galleryPhotosFillASlotAndTheGridWhereOneIsDeleted() {
        PhotoPickerActivity picker = pick(R.id.iv_apply_buy_car_left);
        assertEquals("选择图片", text(picker, R.id.tv_my_news_title));
        GridView photos = picker.findViewById(R.id.gv_photo_picker);
        // 22 cells are 1 camera cell plus 21 images, so grid position n is gallery image n-1, and
        // position 0 is never a photo.
        assertEquals(22, photos.getAdapter().getCount()); // the camera cell, then the gallery
        tap(picker, 3);
        // The done button reads chosen/limit: here 1 photo chosen out of 1 allowed for the slot.
        assertEquals("完成(1/1)", text(picker, R.id.tv_my_title_login));
        done(picker);
        // The slot's delete icon turning visible is the sign that the form took the chosen photo.
        waitFor(() -> form.findViewById(R.id.iv_apply_buy_car_left_delete).getVisibility() == View.VISIBLE);

        picker = pick(R.id.tv_upload_picture);
        tap(picker, 1);
        tap(picker, 2);
        assertEquals("完成(2/20)", text(picker, R.id.tv_my_title_login));
        done(picker);
        GridView grid = form.findViewById(R.id.gv_apply_buy_car_picture);
        // Both counts must reach 2: getChildAt below needs the row views laid out, not only the
        // adapter filled.
        waitFor(() -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2);
        grid.getChildAt(0).findViewById(R.id.iv_item_grid_delete).performClick();
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void aSlotTakesOnePhotoAndTheGridTwenty() {
        PhotoPickerActivity picker = pick(R.id.iv_apply_buy_car_card);
        tap(picker, 1);
        // A second photo in a one-photo slot is refused with a toast, and the count stays at 1/1.
        tap(picker, 2);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", text(picker, R.id.tv_my_title_login));
        // Tapping the chosen photo again unselects it, so the count drops to 0/1.
        tap(picker, 1);
        assertEquals("完成(0/1)", text(picker, R.id.tv_my_title_login));

        picker = pick(R.id.tv_upload_picture);
        for (int i = 1; i <= 20; i++) {
            tap(picker, i);
        }
        assertEquals("完成(20/20)", text(picker, R.id.tv_my_title_login));
        // Position 21 is the last image, the 21st pick, one past the limit of 20.
        tap(picker, 21);
        assertEquals("最多只能选择20张图片", ShadowToast.getTextOfLatestToast());
        done(picker);
        GridView grid = form.findViewById(R.id.gv_apply_buy_car_picture);
        waitFor(() -> grid.getAdapter().getCount() == 20);
    }

    /** Taps a photo place and chooses 从相册选择: the picker opens. */
    private PhotoPickerActivity pick(int place) {
        click(form, place);
        // The photo place opens a popup, and the album button is found in the most recently shown
        // popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        request = shadowOf(form).getNextStartedActivity();
        // Robolectric only records started activities, so the picker is built here from the
        // recorded intent.
        return start(PhotoPickerActivity.class, request);
    }

    private static void tap(PhotoPickerActivity picker, int position) {
        GridView photos = picker.findViewById(R.id.gv_photo_picker);
        // The view argument is null; the listener gets the position, and the id is set to that
        // same number.
        photos.performItemClick(null, position, position);
    }

    private void done(PhotoPickerActivity picker) {
        click(picker, R.id.tv_my_title_login);
        // The picker's result intent goes back to the form by hand, with RESULT_OK, against the
        // stored request.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }
}
